package com.fenneLin.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Opens its content like a folder out of a snapshot of the bookshelf. The snapshot is cut at the
 * cover top (the bottom edge of the tapped shelf item): the part above stays in place, the part
 * below slides down and uncovers the content, which is laid out below the cut. Closing slides it
 * back. The listener hears true once the folder is open and false once it is shut.
 * Without a snapshot nothing animates: open and close return false and the content shows at once.
 */
public class FolderCoverView extends FrameLayout {
	private static final long DURATION = 300L;
	private Bitmap cover;
	private int containerHeight;
	private int coverTop;
	/** 0 is shut, 1 is open. */
	private float openness = 1f;
	private StateChangeListener listener;
	private ValueAnimator animator;
	private final Rect src = new Rect();
	private final Rect dst = new Rect();

	public FolderCoverView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public FolderCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public FolderCoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public void setStateChangeListener(StateChangeListener listener) {
		this.listener = listener;
	}

	public void setCoverBitmap(Bitmap bitmap) {
		cover = bitmap;
		invalidate();
	}

	public void setContainerHeight(int height) {
		containerHeight = height;
	}

	/** The content is laid out below this line. */
	public void setCoverTop(int top) {
		coverTop = Math.max(0, top);
		setPadding(getPaddingLeft(), coverTop, getPaddingRight(), getPaddingBottom());
		invalidate();
	}

	/** Returns true when an opening animation runs; the listener then hears true at its end. */
	public boolean openFolder() {
		if (cover == null || cover.isRecycled()) {
			openness = 1f;
			invalidate();
			return false;
		}
		animateTo(0f, 1f, true);
		return true;
	}

	/** Returns true when a closing animation runs; the listener then hears false at its end. */
	public boolean closeFolder() {
		if (cover == null || cover.isRecycled()) {
			return false;
		}
		animateTo(openness, 0f, false);
		return true;
	}

	public void release() {
		if (animator != null) {
			animator.removeAllListeners();
			animator.cancel();
			animator = null;
		}
		cover = null;
	}

	private void animateTo(float from, float to, final boolean opened) {
		if (animator != null) {
			animator.removeAllListeners();
			animator.cancel();
		}
		openness = from;
		animator = ValueAnimator.ofFloat(from, to);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				openness = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					listener.onStateChanged(opened);
				}
			}
		});
		animator.start();
	}

	private int gap() {
		int h = containerHeight > 0 ? containerHeight : getHeight();
		return (int) ((h - coverTop) * openness);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (cover == null || cover.isRecycled()) {
			super.dispatchDraw(canvas);
			return;
		}
		int gap = gap();
		// The content shows only in the opened gap below the cut.
		canvas.save();
		canvas.clipRect(0, coverTop, getWidth(), coverTop + gap);
		super.dispatchDraw(canvas);
		canvas.restore();
		int cut = Math.min(coverTop, cover.getHeight());
		// Part above the cut stays.
		src.set(0, 0, cover.getWidth(), cut);
		dst.set(0, 0, cover.getWidth(), cut);
		canvas.drawBitmap(cover, src, dst, null);
		// Part below the cut slides down by the gap.
		if (cover.getHeight() > cut) {
			src.set(0, cut, cover.getWidth(), cover.getHeight());
			dst.set(0, cut + gap, cover.getWidth(), cover.getHeight() + gap);
			canvas.drawBitmap(cover, src, dst, null);
		}
	}
}
