/*
 * Stand-in for AChartEngine's SimpleSeriesRenderer (org.achartengine.renderer.SimpleSeriesRenderer,
 * obfuscated as org.achartengine.c.c; the decompiler calls it c_2): the colour of one series or pie
 * slice, the format of its values and whether it is highlighted.
 * Called members: a(int) = setColor, a(NumberFormat) = setChartValuesFormat,
 * a(boolean) = setHighlighted.
 */
package org.achartengine.c;

import java.text.NumberFormat;

public class c_2 {
    private int color = 0xff0000c8;
    private NumberFormat chartValuesFormat;
    private boolean highlighted;

    /** setColor */
    public void a(int color) {
        this.color = color;
    }

    /** setChartValuesFormat */
    public void a(NumberFormat format) {
        chartValuesFormat = format;
    }

    /** setHighlighted */
    public void a(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public int getColor() {
        return color;
    }

    public NumberFormat getChartValuesFormat() {
        return chartValuesFormat;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
