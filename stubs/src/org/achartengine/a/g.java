/*
 * Stand-in for AChartEngine's PointStyle (org.achartengine.chart.PointStyle, obfuscated as
 * org.achartengine.a.g): how a line chart marks its points. Only the style the app uses.
 */
package org.achartengine.a;

public enum g {
    /** a small dot at each point */
    POINT
}
