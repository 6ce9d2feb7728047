package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView that can also set its text in a column, one character under the other, as book titles
 * on a spine. Horizontal mode is the plain TextView. In vertical mode the characters run from the
 * top padding down and are centred across the width; characters that do not fit are left out.
 */
public class VerticalTextView extends TextView {
	private boolean vertical = false;

	public VerticalTextView(Context context) {
		super(context);
	}

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isVertical() {
		return vertical;
	}

	public void setVertical(boolean vertical) {
		if (this.vertical != vertical) {
			this.vertical = vertical;
			requestLayout();
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!vertical) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		TextPaint paint = getPaint();
		CharSequence text = getText();
		float charWidth = 0;
		for (int i = 0; i < text.length(); i++) {
			charWidth = Math.max(charWidth, paint.measureText(text, i, i + 1));
		}
		int wantW = (int) Math.ceil(charWidth) + getPaddingLeft() + getPaddingRight();
		int wantH = (int) Math.ceil(lineHeight() * text.length()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(wantW, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(wantH, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	private float lineHeight() {
		Paint.FontMetrics fm = getPaint().getFontMetrics();
		return fm.descent - fm.ascent;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!vertical) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		CharSequence text = getText();
		Paint.FontMetrics fm = paint.getFontMetrics();
		float step = fm.descent - fm.ascent;
		int usableH = getHeight() - getPaddingTop() - getPaddingBottom();
		int count = Math.min(text.length(), step > 0 ? (int) (usableH / step) : 0);
		float columnH = count * step;
		float y = getPaddingTop();
		int vGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		if (vGravity == Gravity.CENTER_VERTICAL) {
			y += (usableH - columnH) / 2f;
		} else if (vGravity == Gravity.BOTTOM) {
			y += usableH - columnH;
		}
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		for (int i = 0; i < count; i++) {
			float w = paint.measureText(text, i, i + 1);
			canvas.drawText(text, i, i + 1, centerX - w / 2f, y - fm.ascent, paint);
			y += step;
		}
	}
}
