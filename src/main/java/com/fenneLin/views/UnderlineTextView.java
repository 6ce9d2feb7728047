package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView used as a link ("更多", author names, reload): it draws a line under its text in the
 * current text colour. The line is on by default; setUnderlineEnabled(false) hides it, for
 * example until a row is selected.
 */
public class UnderlineTextView extends TextView {
	private final Paint linePaint = new Paint();
	private boolean underlineEnabled = true;

	public UnderlineTextView(Context context) {
		super(context);
	}

	public UnderlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setUnderlineEnabled(boolean enabled) {
		if (underlineEnabled != enabled) {
			underlineEnabled = enabled;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!underlineEnabled || getLayout() == null || getText().length() == 0) {
			return;
		}
		// One line per text line, from the first to the last glyph of that line, just below the
		// baseline.
		linePaint.setColor(getCurrentTextColor());
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
		int left = getCompoundPaddingLeft();
		int top = getTotalPaddingTop();
		for (int i = 0; i < getLayout().getLineCount(); i++) {
			float y = top + getLayout().getLineBaseline(i) + linePaint.getStrokeWidth() * 2;
			float x0 = left + getLayout().getLineLeft(i);
			float x1 = left + getLayout().getLineRight(i);
			canvas.drawLine(x0, y, x1, y, linePaint);
		}
	}
}
