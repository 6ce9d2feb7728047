/*
 * Handles taps on bookshelf items. In check mode a tap toggles the item's selection; otherwise the
 * item is opened through openItem. When OpenBookActivity.isOpening is set and the shelf is not in
 * list view, it first measures the tapped cover's on-screen rectangle and the cover position in
 * the first or second child of shelvesView. It stores these in the owner's transferBundle for the
 * opening animation.
 */
package com.fenneLin.activityComm;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class BookshelfItemClickListener implements AdapterView.OnItemClickListener
{
	final Bookshelf owner;
	BookshelfItemClickListener(Bookshelf owner)
	{
		this.owner = owner;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id)
	{
		if(owner.checkMode)
		{
			owner.selectCheckItem(position);
		}
		else
		{
			boolean bStartAnimation = OpenBookActivity.isOpening&&!Bookshelf.isListViewType();
			if(bStartAnimation)
			{
				// record the cover's start and end coordinates for the opening animation
				View listView;
				// On the shelf whose id is Integer.MAX_VALUE the target is the second child of
				// shelvesView; on other shelves it is the first.
				if(Integer.MAX_VALUE==owner.currentShelfId())
				{
					listView = owner.shelvesView.getChildAt(1);
				}
				else
				{
					listView = owner.shelvesView.getChildAt(0);
				}
				RelativeLayout coverFrame = (RelativeLayout)((RelativeLayout)view).getChildAt(0);
				View coverView = coverFrame.getChildAt(0);
				OpenBookActivity.setCloseBitmap(((BitmapDrawable)((ImageView)coverView).getDrawable()).getBitmap());
				int x = view.getLeft()+coverFrame.getLeft()+coverView.getPaddingLeft();
				// The top bar height is added so that y also counts the bar above the shelf list.
				int y = view.getTop()+coverFrame.getTop()+owner.topBar.getHeight()+coverView.getPaddingTop();
				// Width and height are the size of the cover image inside its padding.
				int width = coverView.getWidth()-coverView.getPaddingLeft()-coverView.getPaddingRight();
				int height = coverView.getHeight()-coverView.getPaddingTop()-coverView.getPaddingBottom();
				
				coverFrame = (RelativeLayout)((RelativeLayout)listView).getChildAt(0);
				coverView = coverFrame.getChildAt(0);
				int x2 = listView.getLeft()+coverFrame.getLeft()+coverView.getPaddingLeft();
				int y2 = listView.getTop()+coverFrame.getTop()+coverView.getPaddingTop()+owner.topBar.getHeight();
				// Only the start point is shifted by the expanded navigation list and header
				// panel; the end point is not.
				if(owner.isScrollExpanded())
				{
					x += owner.navList.getWidth();////考虑目前NaviList的展开状态
				}
				if(owner.headerScroll.isExpanded())
				{
					y += owner.headerScroll.getPanelSize();
				}
				owner.transferBundle.putInt("click_position", position);
				owner.transferBundle.putInt("start_x", x);
				owner.transferBundle.putInt("end_x", x2);
				owner.transferBundle.putInt("start_y", y);
				owner.transferBundle.putInt("end_y", y2);
				owner.transferBundle.putInt("width", width);
				owner.transferBundle.putInt("height", height);
			}
			owner.openItem(null, position);
		}
	}

}
