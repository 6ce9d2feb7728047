/*
 * Stand-in for AChartEngine's GraphicalView (org.achartengine.GraphicalView). AChartEngine is not
 * served on Maven Central, so this small version draws the reading-history charts itself with
 * Canvas. Only the members the app calls: the constructor, getCurrentSeriesAndPoint(), repaint().
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.AbstractChart;
import org.achartengine.model.SeriesSelection;

public class GraphicalView extends View {
    private final AbstractChart chart;
    private final Paint paint = new Paint();
    /** Where the last touch went down; the chart answers which item lies there. */
    private float downX = -1, downY = -1;

    public GraphicalView(Context context, AbstractChart chart) {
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

    /** The item under the last touch, or null. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        return chart.getSeriesAndPointForScreenCoordinate(downX, downY);
    }

    /** Redraws from the current dataset and renderer, from any thread. */
    public void repaint() {
        postInvalidate();
    }
}
