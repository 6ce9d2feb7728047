/*
 * Keeps the tab indicator in step with the pager and loads comments for a page that has nothing to
 * show yet; the scroll callbacks are left empty.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.adapter.HolderAdapter;

final class CommentBookPageChangeListener implements ViewPager.OnPageChangeListener
{
	final Comm_CommentBook book;
	
	CommentBookPageChangeListener(Comm_CommentBook tieba)
	{
		this.book = tieba;
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
		
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		
	}

	@Override
	public final void onPageSelected(int position) 
	{
		book.tabIndex = position;
		book.indicator.setCurrentTab(book.tabIndex);
		PullToRefreshListView ripple = (PullToRefreshListView)book.pages.get(book.tabIndex);
		HolderAdapter ad = (HolderAdapter) ripple.getInnerAdapter();
				// A page whose adapter is missing or empty gets the shared emptyView in state 1 as
				// its empty view and calls loadComments(0, 0); a filled page just hides emptyView.
				if(ad != null && !ad.isEmpty()){
					book.emptyView.setVisibility(View.GONE);
				}else{
					book.emptyView.setState(1);
					ripple.setEmptyView(book.emptyView);
					book.loadComments(0, 0);
				}				
	}
   	    
}
