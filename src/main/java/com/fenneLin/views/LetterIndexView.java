package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The alphabet strip beside the bookshelf search list: "#" and A to Z from top to bottom. Touching
 * it reports the letter under the finger to the listener: onPasswordSet on the first touch,
 * onPasswordFailed each time the finger moves onto another letter, onReset when it lifts. While not
 * interactive (the list is filtered) touches are ignored and the letters are greyed.
 */
public class LetterIndexView extends View {
	private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PasswordCallback listener;
	private boolean interactive = true;
	private int touchedIndex = -1;

	public LetterIndexView(Context context) {
		super(context);
		init();
	}

	public LetterIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LetterIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
				getResources().getDisplayMetrics()));
	}

	public String[] getLetters() {
		return LETTERS.clone();
	}

	public void setListener(PasswordCallback listener) {
		this.listener = listener;
	}

	public void setInteractive(boolean interactive) {
		if (this.interactive != interactive) {
			this.interactive = interactive;
			if (!interactive && touchedIndex != -1) {
				touchedIndex = -1;
				if (listener != null) {
					listener.onReset();
				}
			}
			invalidate();
		}
	}

	private int indexAt(float y) {
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (h <= 0) {
			return -1;
		}
		int i = (int) ((y - getPaddingTop()) * LETTERS.length / h);
		return Math.max(0, Math.min(LETTERS.length - 1, i));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!interactive || !isEnabled()) {
			return false;
		}
		int index = indexAt(event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchedIndex = index;
			if (listener != null && index >= 0) {
				listener.onPasswordSet(LETTERS[index]);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (index >= 0 && index != touchedIndex) {
				touchedIndex = index;
				if (listener != null) {
					listener.onPasswordFailed(LETTERS[index]);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchedIndex = -1;
			if (listener != null) {
				listener.onReset();
			}
			invalidate();
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (h <= 0) {
			return;
		}
		float step = h / (float) LETTERS.length;
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		float baseline = (step - (fm.descent - fm.ascent)) / 2f - fm.ascent;
		for (int i = 0; i < LETTERS.length; i++) {
			if (!interactive) {
				paint.setColor(Color.LTGRAY);
			} else if (i == touchedIndex) {
				paint.setColor(0xffd09327);
			} else {
				paint.setColor(Color.GRAY);
			}
			canvas.drawText(LETTERS[i], x, getPaddingTop() + i * step + baseline, paint);
		}
	}
}
