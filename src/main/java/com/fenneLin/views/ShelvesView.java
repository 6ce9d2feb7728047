package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * The bookshelf grid: every row of covers stands on a wooden board. The board image (skin
 * resource 3) is stretched across each row, the optional left and right edge images (skin
 * resources 24 and 25, which a skin may leave out) are drawn over its ends. Without children the
 * boards are laid out at the board image's own height, so an empty shelf still shows boards.
 */
public class ShelvesView extends GridView {
	private Bitmap shelfImage;
	private Bitmap leftEdge;
	private Bitmap rightEdge;
	private final Rect src = new Rect();
	private final Rect dst = new Rect();

	public ShelvesView(Context context) {
		super(context);
	}

	public ShelvesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShelvesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Any of the three may be null; a null board leaves the background as it is. */
	public void setShelfImages(Bitmap shelf, Bitmap left, Bitmap right) {
		shelfImage = shelf;
		leftEdge = left;
		rightEdge = right;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		drawShelves(canvas);
		super.dispatchDraw(canvas);
	}

	private void drawShelves(Canvas canvas) {
		if (shelfImage == null || shelfImage.isRecycled()) {
			return;
		}
		final int width = getWidth();
		final int height = getHeight();
		int rowHeight;
		int top;
		View first = getChildCount() > 0 ? getChildAt(0) : null;
		if (first != null && first.getHeight() > 0) {
			rowHeight = first.getHeight() + getVerticalSpacing();
			top = first.getTop();
		} else {
			rowHeight = shelfImage.getHeight();
			top = getPaddingTop();
		}
		if (rowHeight <= 0 || width <= 0) {
			return;
		}
		// Start with the row that reaches into view from above, so a scrolled grid keeps its boards.
		while (top > 0) {
			top -= rowHeight;
		}
		for (int y = top; y < height; y += rowHeight) {
			src.set(0, 0, shelfImage.getWidth(), shelfImage.getHeight());
			dst.set(0, y, width, y + rowHeight);
			canvas.drawBitmap(shelfImage, src, dst, null);
			if (leftEdge != null && !leftEdge.isRecycled()) {
				src.set(0, 0, leftEdge.getWidth(), leftEdge.getHeight());
				dst.set(0, y, leftEdge.getWidth(), y + rowHeight);
				canvas.drawBitmap(leftEdge, src, dst, null);
			}
			if (rightEdge != null && !rightEdge.isRecycled()) {
				src.set(0, 0, rightEdge.getWidth(), rightEdge.getHeight());
				dst.set(width - rightEdge.getWidth(), y, width, y + rowHeight);
				canvas.drawBitmap(rightEdge, src, dst, null);
			}
		}
	}
}
