/*
 * Stand-in for AChartEngine's XYSeriesRenderer (org.achartengine.renderer.XYSeriesRenderer,
 * obfuscated as org.achartengine.c.f): the look of one line: point style, filled points, the area
 * filled along it.
 * Called members: a(int) = setColor (inherited), a(PointStyle) = setPointStyle, l() = setFillPoints
 * (its constant, true, folded away by ProGuard), a(FillOutsideLine) = addFillOutsideLine.
 */
package org.achartengine.c;

import org.achartengine.a.g;

public class f extends c_2 {
    private g pointStyle;
    private boolean fillPoints;
    private org.achartengine.c.g fillOutsideLine;

    /** setPointStyle */
    public void a(g style) {
        pointStyle = style;
    }

    /** setFillPoints(true) */
    public void l() {
        fillPoints = true;
    }

    /** addFillOutsideLine; the stand-in fills one area per line */
    public void a(org.achartengine.c.g fill) {
        fillOutsideLine = fill;
    }

    public g getPointStyle() {
        return pointStyle;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public org.achartengine.c.g getFillOutsideLine() {
        return fillOutsideLine;
    }
}
