/*
 * Stand-in for AChartEngine's SeriesSelection (org.achartengine.model.SeriesSelection, obfuscated
 * as org.achartengine.b.c; the decompiler calls it c_2): the item a touch landed on.
 * Called member: a() = getPointIndex().
 */
package org.achartengine.b;

public class c_2 {
    private final int seriesIndex;
    private final int pointIndex;
    private final double value;

    public c_2(int seriesIndex, int pointIndex, double value) {
        this.seriesIndex = seriesIndex;
        this.pointIndex = pointIndex;
        this.value = value;
    }

    /** getPointIndex: for a pie, the slice's index in its CategorySeries. */
    public int a() {
        return pointIndex;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public double getValue() {
        return value;
    }
}
