/*
 * Stand-in for AChartEngine's SeriesSelection (org.achartengine.model.SeriesSelection): the item a
 * touch landed on. Called member: getPointIndex().
 */
package org.achartengine.model;

public class SeriesSelection {
    private final int seriesIndex;
    private final int pointIndex;
    private final double value;

    public SeriesSelection(int seriesIndex, int pointIndex, double value) {
        this.seriesIndex = seriesIndex;
        this.pointIndex = pointIndex;
        this.value = value;
    }

    /** For a pie, the slice's index in its CategorySeries. */
    public int getPointIndex() {
        return pointIndex;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public double getValue() {
        return value;
    }
}
