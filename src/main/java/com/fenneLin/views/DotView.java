/*
 * Draws a filled oval stretched to the view's size, in a colour set at construction and changeable
 * afterwards.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;

public final class DotView extends View {
    private ShapeDrawable dot = new ShapeDrawable(new OvalShape());

    public DotView(Context context, int color) {
        super(context);
        this.dot.getPaint().setColor(color);
    }

    public final void setColor2(int color) {
        this.dot.getPaint().setColor(color);
        // Changing the paint alone does not repaint the view, so a redraw is requested here.
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Bounds are reapplied on every draw so the oval follows the view's current size.
        this.dot.setBounds(0, 0, getWidth(), getHeight());
        this.dot.draw(canvas);
    }
}
