/*
 * Stand-in for AChartEngine's CategorySeries (org.achartengine.model.CategorySeries, obfuscated as
 * org.achartengine.b.a; the decompiler calls it a_2): named values, one pie slice each.
 * Called members: a() = clear(), b() = getItemCount(), a(String, double) = add(category, value),
 * b(int) = getCategory(index); getValue is read by the pie chart.
 */
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final String title;
    private final List<String> categories = new ArrayList<String>();
    private final List<Double> values = new ArrayList<Double>();

    public a_2(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** clear */
    public synchronized void a() {
        categories.clear();
        values.clear();
    }

    /** getItemCount */
    public synchronized int b() {
        return categories.size();
    }

    /** add(category, value) */
    public synchronized void a(String category, double value) {
        categories.add(category);
        values.add(value);
    }

    /** getCategory */
    public synchronized String b(int index) {
        return categories.get(index);
    }

    public synchronized double getValue(int index) {
        return values.get(index);
    }
}
