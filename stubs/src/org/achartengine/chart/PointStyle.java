/*
 * Stand-in for AChartEngine's PointStyle (org.achartengine.chart.PointStyle): how a line chart
 * marks its points. Only the style the app uses.
 */
package org.achartengine.chart;

public enum PointStyle {
    /** a small dot at each point */
    POINT
}
