package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour chooser: a saturation/brightness square for the current hue, a hue strip beside it and a
 * swatch of the chosen colour along the bottom. Touching the square or the strip picks a colour
 * and reports it to the callback given to init (onPageChanged carries the colour as ARGB).
 */
public class UniversalColorView extends View {
	private PageChangeCallback callback;
	/** Hue, saturation and value of the chosen colour. */
	private final float[] hsv = new float[] { 0f, 0f, 0f };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF squareRect = new RectF();
	private final RectF hueRect = new RectF();
	private final RectF swatchRect = new RectF();
	/** 0 = nothing, 1 = square, 2 = hue strip: the part the current touch began in. */
	private int dragging;

	public UniversalColorView(Context context) {
		super(context);
	}

	public UniversalColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UniversalColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Starts on color; picks are reported to callback. */
	public final void init(PageChangeCallback callback, int color) {
		this.callback = callback;
		setPreviewColor(color);
	}

	/** Shows color as the chosen one, without reporting it. */
	public final void setPreviewColor(int color) {
		Color.colorToHSV(color, hsv);
		invalidate();
	}

	public final int getColor() {
		return Color.HSVToColor(hsv);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (240 * getResources().getDisplayMetrics().density);
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int wanted = width * 3 / 4;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = wanted;
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(wanted, height);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		float gap = 8 * getResources().getDisplayMetrics().density;
		float swatch = h / 6f;
		float hueWidth = w / 8f;
		squareRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight() - hueWidth - gap, h - getPaddingBottom() - swatch - gap);
		hueRect.set(w - getPaddingRight() - hueWidth, getPaddingTop(), w - getPaddingRight(), squareRect.bottom);
		swatchRect.set(getPaddingLeft(), h - getPaddingBottom() - swatch, w - getPaddingRight(), h - getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (squareRect.width() <= 0 || squareRect.height() <= 0) {
			return;
		}
		// saturation runs left to right, value top to bottom
		int pure = Color.HSVToColor(new float[] { hsv[0], 1f, 1f });
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(new LinearGradient(squareRect.left, 0, squareRect.right, 0, Color.WHITE, pure, Shader.TileMode.CLAMP));
		canvas.drawRect(squareRect, paint);
		paint.setShader(new LinearGradient(0, squareRect.top, 0, squareRect.bottom, 0x00000000, Color.BLACK, Shader.TileMode.CLAMP));
		canvas.drawRect(squareRect, paint);
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++) {
			hues[i] = Color.HSVToColor(new float[] { i * 60f % 360f, 1f, 1f });
		}
		paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
		canvas.drawRect(hueRect, paint);
		paint.setShader(null);
		paint.setColor(getColor());
		canvas.drawRect(swatchRect, paint);
		// markers of the current choice
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
		float x = squareRect.left + hsv[1] * squareRect.width();
		float y = squareRect.top + (1f - hsv[2]) * squareRect.height();
		canvas.drawCircle(x, y, 6 * getResources().getDisplayMetrics().density, paint);
		paint.setColor(Color.BLACK);
		float hy = hueRect.top + hsv[0] / 360f * hueRect.height();
		canvas.drawLine(hueRect.left, hy, hueRect.right, hy, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = squareRect.contains(x, y) ? 1 : hueRect.contains(x, y) ? 2 : 0;
			if (dragging == 0) {
				return false;
			}
			pick(x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
			pick(x, y);
			return dragging != 0;
		case MotionEvent.ACTION_UP:
			pick(x, y);
			boolean picked = dragging != 0;
			dragging = 0;
			if (picked && callback != null) {
				callback.onPageChanged(getColor());
			}
			return picked;
		case MotionEvent.ACTION_CANCEL:
			dragging = 0;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void pick(float x, float y) {
		if (dragging == 1) {
			hsv[1] = clamp((x - squareRect.left) / squareRect.width());
			hsv[2] = 1f - clamp((y - squareRect.top) / squareRect.height());
		} else if (dragging == 2) {
			hsv[0] = clamp((y - hueRect.top) / hueRect.height()) * 359.9f;
		} else {
			return;
		}
		invalidate();
	}

	private static float clamp(float v) {
		return v < 0f ? 0f : (v > 1f ? 1f : v);
	}
}
