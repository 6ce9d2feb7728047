package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Gesture lock: a 3x3 grid of points, numbered 0..8 row by row, joined by dragging a finger.
 * On release a pattern of at least the minimum length is handed to the listener as the string of
 * its point numbers ("0124"); a shorter one is shown in red. Either way the drawing is cleared
 * shortly after.
 */
public class LocusPassWordView extends View {

	/** Minimum number of points of a pattern, as the screens tell the user. */
	public static final int DEFAULT_MIN_LENGTH = 3;
	private static final long CLEAR_DELAY = 600;

	private int minLength = 1;
	private TextResultCallback listener;
	private final List<Integer> selected = new ArrayList<Integer>();
	private boolean error;
	private boolean moving;
	private float touchX, touchY;
	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Timer timer;

	public LocusPassWordView(Context context) {
		this(context, null);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LocusPassWordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pointPaint.setStyle(Paint.Style.STROKE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public final void setDefaultMinLength() {
		minLength = DEFAULT_MIN_LENGTH;
	}

	public final void setPasswordListener(TextResultCallback l) {
		listener = l;
	}

	/** Drops the drawn pattern (also run by LocusPassWordTimerTask on the timer thread). */
	final synchronized void clearSelection() {
		selected.clear();
		error = false;
		moving = false;
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float originX() {
		return (getWidth() - cellSize() * 3) / 2f;
	}

	private float originY() {
		return (getHeight() - cellSize() * 3) / 2f;
	}

	private float centerX(int index) {
		return originX() + (index % 3 + 0.5f) * cellSize();
	}

	private float centerY(int index) {
		return originY() + (index / 3 + 0.5f) * cellSize();
	}

	/** The point under (x, y), within a third of a cell of its centre, or -1. */
	private int pointAt(float x, float y) {
		float radius = cellSize() / 3f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius * radius)
				return i;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			cancelTimer();
			clearSelection();
			moving = true;
			addPoint(pointAt(touchX, touchY));
			break;
		case MotionEvent.ACTION_MOVE:
			if (moving)
				addPoint(pointAt(touchX, touchY));
			break;
		case MotionEvent.ACTION_UP:
			if (moving) {
				moving = false;
				finishPattern();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearSelection();
			break;
		}
		invalidate();
		return true;
	}

	private synchronized void addPoint(int index) {
		if (index >= 0 && !selected.contains(index))
			selected.add(index);
	}

	private void finishPattern() {
		if (selected.isEmpty())
			return;
		if (selected.size() < minLength) {
			error = true;
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i : selected)
				sb.append(i);
			if (listener != null)
				listener.onResult(sb.toString());
		}
		cancelTimer();
		timer = new Timer();
		timer.schedule(new LocusPassWordTimerTask(this), CLEAR_DELAY);
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelTimer();
		super.onDetachedFromWindow();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float cell = cellSize();
		float radius = cell / 4f;
		pointPaint.setStrokeWidth(Math.max(2f, cell / 30f));
		linePaint.setStrokeWidth(Math.max(4f, cell / 12f));
		int activeColor = error ? Color.RED : 0xFF3BA3E8;
		linePaint.setColor(activeColor);
		for (int i = 1; i < selected.size(); i++) {
			int a = selected.get(i - 1);
			int b = selected.get(i);
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), linePaint);
		}
		if (moving && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			pointPaint.setColor(on ? activeColor : 0xFF9C9C9C);
			canvas.drawCircle(centerX(i), centerY(i), radius, pointPaint);
			if (on) {
				pointPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX(i), centerY(i), radius / 3f, pointPaint);
				pointPaint.setStyle(Paint.Style.STROKE);
			}
		}
	}
}
