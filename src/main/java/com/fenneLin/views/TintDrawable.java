/*
 * Shape drawable that fills a right triangle in the bottom-right corner of its bounds with a
 * chosen colour. The triangle path is rebuilt only when the bounds change, so setTriangleSize
 * takes effect at the next bounds change, while setColor applies at the next draw.
 */
package com.fenneLin.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.Shape;

public final class TintDrawable extends ShapeDrawable {
    private int color = -16777216;
    private int triangleWidth = 0;
    private int triangleHeight = 0;

    public final void setColor(int c) {
        this.color = c;
    }

    public final void setTriangleSize(int w, int h) {
        this.triangleWidth = w;
        this.triangleHeight = h;
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // A size of zero or less falls back to the full bounds, and that value is stored, so later
        // bounds changes keep using it.
        if (this.triangleWidth <= 0) {
            this.triangleWidth = bounds.width();
        }
        if (this.triangleHeight <= 0) {
            this.triangleHeight = bounds.height();
        }
        // Triangle in the bottom-right corner of the bounds
        Path p = new Path();
        // Example: bounds 0,0,100,50 with a 40x20 triangle give the points (100,30), (100,50) and
        // (60,50).
        p.moveTo((float) bounds.right, (float) (bounds.height() - this.triangleHeight));
        p.lineTo((float) bounds.right, (float) bounds.bottom);
        p.lineTo((float) (bounds.width() - this.triangleWidth), (float) bounds.bottom);
        p.close();
        // The standard size equals the bounds, so the path is drawn without scaling.
        setShape(new PathShape(p, (float) bounds.width(), (float) bounds.height()));
    }

    @Override
    protected final void onDraw(Shape s, Canvas c, Paint p) {
        // The colour is set on the paint at each draw, so the shape does not need rebuilding when
        // it changes.
        p.setColor(this.color);
        s.draw(c, p);
    }
}
