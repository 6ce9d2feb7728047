/*
 * Stand-in for AChartEngine's XYSeriesRenderer (org.achartengine.renderer.XYSeriesRenderer) and its
 * nested FillOutsideLine and FillOutsideLine.Type: the look of one line: point style, filled
 * points, the area filled along it.
 * Called members: setColor (inherited), setPointStyle, l() (its constant, true, folded away by
 * ProGuard; the stand-in takes it for setFillPoints), addFillOutsideLine.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    /**
     * The area filled between a line and the bottom of the chart.
     * Called members: the constructor with its type, setColor() (its constant folded away by
     * ProGuard; the stand-in fills with the line's colour made translucent).
     */
    public static class FillOutsideLine {
        /** Which area along a line is filled. Only the type the app uses. */
        public enum Type {
            /** the whole area between the line and the bottom of the chart */
            BOUNDS_ALL
        }

        private final Type type;
        private boolean lineColor;

        public FillOutsideLine(Type type) {
            this.type = type;
        }

        /** A translucent shade of the line's own colour. */
        public void setColor() {
            lineColor = true;
        }

        public Type getType() {
            return type;
        }

        /** The fill colour for a line drawn in lineColour. */
        public int getColor(int lineColour) {
            return lineColor ? (lineColour & 0x00ffffff) | 0x50000000 : 0x7d0000c8;
        }
    }

    private PointStyle pointStyle;
    private boolean fillPoints;
    private FillOutsideLine fillOutsideLine;

    public void setPointStyle(PointStyle style) {
        pointStyle = style;
    }

    /** setFillPoints(true) */
    public void l() {
        fillPoints = true;
    }

    /** The stand-in fills one area per line. */
    public void addFillOutsideLine(FillOutsideLine fill) {
        fillOutsideLine = fill;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public FillOutsideLine getFillOutsideLine() {
        return fillOutsideLine;
    }
}
