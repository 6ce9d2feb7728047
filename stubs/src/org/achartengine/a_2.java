/*
 * Stand-in for AChartEngine's GraphicalView (org.achartengine.GraphicalView, shipped obfuscated as
 * org.achartengine.a; the decompiler calls it a_2). AChartEngine is not served on Maven Central
 * under these names, so this small version draws the reading-history charts itself with Canvas.
 * Only the members the app calls: the constructor, a() = getCurrentSeriesAndPoint(),
 * f() = repaint().
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.a.AbstractChart;

public class a_2 extends View {
    private final AbstractChart chart;
    private final Paint paint = new Paint();
    /** Where the last touch went down; the chart answers which item lies there. */
    private float downX = -1, downY = -1;

    public a_2(Context context, AbstractChart chart) {
        super(context);
        this.chart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.reset();
        paint.setAntiAlias(true);
        chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /** getCurrentSeriesAndPoint: the item under the last touch, or null. */
    public org.achartengine.b.c_2 a() {
        return chart.getSeriesAndPointForScreenCoordinate(downX, downY);
    }

    /** repaint: redraws from the current dataset and renderer, from any thread. */
    public void f() {
        postInvalidate();
    }
}
