/*
 * Stand-in for AChartEngine's SimpleSeriesRenderer (org.achartengine.renderer.SimpleSeriesRenderer):
 * the colour of one series or pie slice, the format of its values and whether it is highlighted.
 * Called members: setColor, setChartValuesFormat, setHighlighted.
 */
package org.achartengine.renderer;

import java.text.NumberFormat;

public class SimpleSeriesRenderer {
    private int color = 0xff0000c8;
    private NumberFormat chartValuesFormat;
    private boolean highlighted;

    public void setColor(int color) {
        this.color = color;
    }

    public void setChartValuesFormat(NumberFormat format) {
        chartValuesFormat = format;
    }

    public void setHighlighted(boolean highlighted) {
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
