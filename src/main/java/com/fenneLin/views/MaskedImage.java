package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture shows only where the mask of createMask() is opaque (the mask is
 * made once, at the view's size).
 */
public abstract class MaskedImage extends ImageView {
	private final Paint maskPaint = new Paint();
	private Bitmap mask;

	public MaskedImage(Context context) {
		super(context);
		init();
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		maskPaint.setFilterBitmap(false);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	/** The mask, at the view's current size. */
	public abstract Bitmap createMask();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth();
		int h = getHeight();
		if (drawable == null || w <= 0 || h <= 0)
			return;
		int saved = canvas.saveLayer(0, 0, w, h, null);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		if (mask == null || mask.isRecycled())
			mask = createMask();
		canvas.drawBitmap(mask, 0, 0, maskPaint);
		canvas.restoreToCount(saved);
	}
}
