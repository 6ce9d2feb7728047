/*
 * Completes a switch between list and shelf view. It shows the view that matches the current mode,
 * hides the other one and refreshes the shown view's adapter. It then plays a 200 ms 3D flip on
 * shelfScroll around its centre.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.BaseAdapter;

import com.fenneLin.anim.Flip3DAnimation;

final class FlipAnimationRunnable
	implements Runnable
{
	final Bookshelf bookshelf;

	FlipAnimationRunnable(Bookshelf bookshelf)
	{
		super();
		this.bookshelf = bookshelf;
	}

	@Override
	public final void run()
	{
		// This is the pivot at the centre of the container; for example, a 720 by 1280 view gives
		// 360, 640.
		float centerX = (float)bookshelf.shelfScroll.getWidth() / 2.0F;
		float centerY = (float)bookshelf.shelfScroll.getHeight() / 2.0F;
		if(Bookshelf.isListViewType())
		{
			bookshelf.listView.setVisibility(View.VISIBLE);
			bookshelf.shelvesView.setVisibility(View.GONE);
			BaseAdapter adapter = (BaseAdapter)bookshelf.listView.getAdapter();
			// The adapter may not be set yet, in which case the refresh is skipped.
			if(adapter != null)
				adapter.notifyDataSetChanged();
		} else
		{
			bookshelf.shelvesView.setVisibility(View.VISIBLE);
			bookshelf.listView.setVisibility(View.GONE);
			BaseAdapter adapter = (BaseAdapter)bookshelf.shelvesView.getAdapter();
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
		Flip3DAnimation flip3danimation;
		// The parity of flipToggle picks the rotation: even runs from 90 to 0 degrees and odd from
		// 270 to 360, so both end face-on.
		if(bookshelf.flipToggle % 2 == 0)
			flip3danimation = new Flip3DAnimation(90F, 0.0F, centerX, centerY, false);
		else
			flip3danimation = new Flip3DAnimation(270F, 360F, centerX, centerY, false);
		flip3danimation.setDuration(200L);
		bookshelf.shelfScroll.startAnimation(flip3danimation);
	}
}
