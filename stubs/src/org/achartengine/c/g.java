/*
 * Stand-in for AChartEngine's XYSeriesRenderer.FillOutsideLine
 * (org.achartengine.renderer.XYSeriesRenderer$FillOutsideLine, obfuscated as org.achartengine.c.g):
 * the area filled between a line and the bottom of the chart.
 * Called members: the constructor with its type, b() = setColor (its constant folded away by
 * ProGuard; the stand-in fills with the line's colour made translucent).
 */
package org.achartengine.c;

public class g {
    private final h type;
    private boolean lineColor;

    public g(h type) {
        this.type = type;
    }

    /** setColor: a translucent shade of the line's own colour */
    public void b() {
        lineColor = true;
    }

    public h getType() {
        return type;
    }

    /** The fill colour for a line drawn in lineColour. */
    public int getColor(int lineColour) {
        return lineColor ? (lineColour & 0x00ffffff) | 0x50000000 : 0x7d0000c8;
    }
}
