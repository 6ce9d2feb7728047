/*
 * Stand-in for AChartEngine's AbstractChart (org.achartengine.chart.AbstractChart), the common
 * type of the charts a GraphicalView shows. Part of the small Canvas version of the library used by
 * the reading-history screen.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.SeriesSelection;

public abstract class AbstractChart {
    /** Draws the chart into the rectangle (x, y, width, height). */
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /** The item drawn at the given view coordinate, or null. */
    public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y) {
        return null;
    }

    /** Draws text centred on cx with its baseline at y. */
    static void drawCentered(Canvas canvas, String text, float cx, float y, Paint paint) {
        if (text == null || text.length() == 0)
            return;
        canvas.drawText(text, cx - paint.measureText(text) / 2, y, paint);
    }
}
