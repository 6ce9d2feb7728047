/*
 * Draws a horizontal bar from a full-size track image with a fill image on top, whose width is the
 * progress fraction of the measured width. setProgress clamps the value to the range 0 to max and
 * redraws, either directly on the creating thread or by posting a ProgressRefreshTask to the
 * activity's UI thread. onMeasure redraws whenever the width changes.
 */
package com.fennelin.downloadui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ProgressBarView extends FrameLayout {
    private ImageView fillView2;
    private ImageView trackView;
    /**
     * The current progress value, not a view, held between 0 and max.
     */
    private float fillView;
    private int max = 100;
    private int measuredWidth;
    /**
     * The thread that built the view; refresh compares against it to decide whether it may update
     * directly.
     */
    private long threadId = Thread.currentThread().getId();


    public ProgressBarView(Context context) {
        super(context);
        fillView2 = new ImageView(context);
        fillView2.setVisibility(ImageView.INVISIBLE);
        trackView = new ImageView(context);
        trackView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(trackView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        addView(fillView2, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
    }


    final void updateForeground() {
        // The fill shows only when wider than 10 px. For example, 40% of a 300 px bar gives 120
        // px, while 3% gives 9 px and hides the fill.
        if (measuredWidth * (fillView / max) > 10 && measuredWidth != 0) {
            int newWidth = (int) (measuredWidth * (fillView / max));
            if (fillView2.getVisibility() != ImageView.VISIBLE) {
                fillView2.setVisibility(ImageView.VISIBLE);
            }
            fillView2.setLayoutParams(new LayoutParams(newWidth, LayoutParams.FILL_PARENT));
        } else {
            if (fillView2.getVisibility() == ImageView.VISIBLE) {
                fillView2.setVisibility(ImageView.INVISIBLE);
            }
        }
    }

    /**
     * From another thread the redraw is posted through runOnUiThread, which needs the view's
     * context to be an Activity.
     */
    public synchronized void refresh() {
        if (threadId == Thread.currentThread().getId()) {
            updateForeground();
        } else {
            ((Activity) getContext()).runOnUiThread(new ProgressRefreshTask(this));
        }
    }

    public synchronized void setProgress(float progress) {
        if (progress < 0) {
            fillView = 0;
        } else if (progress > max) {
            fillView = max;
        } else {
            fillView = progress;
        }
        refresh();
    }

    public void setMax(int max) {
        // A negative max is ignored and the previous one kept. The current progress is neither
        // re-clamped nor redrawn.
        if (max >= 0) {
            this.max = max;
        }
    }

    public void setProgressDrawable(Drawable d) {
        fillView2.setImageDrawable(d);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the size from the width spec, not the measured result, and redraws only when that
        // size changes.
        if (measuredWidth == 0 || measuredWidth != MeasureSpec.getSize(widthMeasureSpec)) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            updateForeground();
        }
    }

    /**
     * Overridden so the given drawable goes to the track image instead of the frame's own
     * background.
     */
    @Override
    public void setBackgroundDrawable(Drawable d) {
        trackView.setImageDrawable(d);
    }
}
