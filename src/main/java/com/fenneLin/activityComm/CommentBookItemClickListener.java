/*
 * Opens the comment detail screen for the tapped row of the tab shown now.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.config.DataMeta;
import com.fenneLin.views.PullToRefreshListView;

final class CommentBookItemClickListener implements AdapterView.OnItemClickListener
{
	final Comm_CommentBook book;
	
	CommentBookItemClickListener(Comm_CommentBook tieba)
	{
		this.book = tieba;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> l, View v, int p, long i) 
	{

		// Uses the adapter of pages[tabIndex] rather than the clicked AdapterView, so tabIndex
		// must match the visible page, and p indexes holderData.items directly.
		HolderAdapter mAdapter = (HolderAdapter) ((PullToRefreshListView)book.pages.get(book.tabIndex)).getInnerAdapter();
		if (mAdapter != null)
		{
			DataMeta.MBookCommentItem comment = (DataMeta.MBookCommentItem)mAdapter.holderData.items.get(p);
			Intent intent = new Intent(book,Comm_BookCommentDetail.class);
			// Comm_BookCommentDetail has to read the item back under this same key.
			intent.putExtra("default_intent_key", comment);
			book.startActivity(intent);
		}
	}    	
   	    
}
