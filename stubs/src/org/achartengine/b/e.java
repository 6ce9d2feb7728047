/*
 * Stand-in for AChartEngine's XYSeries (org.achartengine.model.XYSeries, obfuscated as
 * org.achartengine.b.e): a titled list of (x, y) points.
 * Called member: a(double, double) = add(x, y); the line chart reads the points back.
 */
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class e {
    private final String title;
    private final List<double[]> points = new ArrayList<double[]>();

    public e(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** add(x, y) */
    public synchronized void a(double x, double y) {
        points.add(new double[] { x, y });
    }

    public synchronized int getItemCount() {
        return points.size();
    }

    public synchronized double getX(int index) {
        return points.get(index)[0];
    }

    public synchronized double getY(int index) {
        return points.get(index)[1];
    }
}
