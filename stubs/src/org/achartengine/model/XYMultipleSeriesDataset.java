/*
 * Stand-in for AChartEngine's XYMultipleSeriesDataset (org.achartengine.model.XYMultipleSeriesDataset):
 * the series of an XY chart. Called members: addSeries, clear(), getSeriesCount(); getSeriesAt is
 * read by the line chart.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<XYSeries>();

    public synchronized void addSeries(XYSeries s) {
        series.add(s);
    }

    /** Removes every series. */
    public synchronized void clear() {
        series.clear();
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
