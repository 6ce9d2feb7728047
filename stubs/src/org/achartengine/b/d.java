/*
 * Stand-in for AChartEngine's XYMultipleSeriesDataset (org.achartengine.model.XYMultipleSeriesDataset,
 * obfuscated as org.achartengine.b.d): the series of an XY chart.
 * Called members: a(e) = addSeries, a() = clear(), b() = getSeriesCount(); getSeriesAt is read by
 * the line chart.
 */
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class d {
    private final List<e> series = new ArrayList<e>();

    /** addSeries */
    public synchronized void a(e s) {
        series.add(s);
    }

    /** clear: removes every series */
    public synchronized void a() {
        series.clear();
    }

    /** getSeriesCount */
    public synchronized int b() {
        return series.size();
    }

    public synchronized e getSeriesAt(int index) {
        return series.get(index);
    }
}
