/*
 * Stand-in for AChartEngine's XYSeriesRenderer.FillOutsideLine.Type
 * (org.achartengine.renderer.XYSeriesRenderer$FillOutsideLine$Type, obfuscated as
 * org.achartengine.c.h): which area along a line is filled. Only the type the app uses.
 */
package org.achartengine.c;

public enum h {
    /** the whole area between the line and the bottom of the chart */
    BOUNDS_ALL
}
