package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

final class PostCommentItemClickListener implements AdapterView.OnItemClickListener
{
	final Comm_PostBookComment comment;
	
	PostCommentItemClickListener(Comm_PostBookComment comment)
	 {
		 this.comment=comment;
	 }
	
	@Override
	public final void onItemClick(AdapterView<?> l, View v, int p, long i)
	{
		// Tapping the selected row again does nothing; any other row rebinds the list against the
		// new selectedPosition.
		if(p != comment.selectedPosition)
		{
			comment.selectedPosition = p;
			((BaseAdapter) comment.bookList.getAdapter()).notifyDataSetChanged();
		}
	}

}
