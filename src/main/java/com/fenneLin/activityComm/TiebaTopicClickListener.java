/*
 * Opens Comm_AskBookDetail for a tapped topic of tieba.topicList.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.config.DataMeta;

final class TiebaTopicClickListener implements AdapterView.OnItemClickListener
{
	final Comm_BookTieba tieba;
	
	TiebaTopicClickListener(Comm_BookTieba tieba)
	{
		this.tieba = tieba;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> l, View v, int p, long i) 
	{
		HolderAdapter mAdapter = (HolderAdapter) tieba.topicList.getAdapter();
		if (mAdapter != null)
		{
			// Items of topicList's adapter must be DataMeta.MTopicItem, and p indexes
			// holderData.items directly; the detail screen has to read the item back under
			// default_intent_key.
			DataMeta.MTopicItem comment = (DataMeta.MTopicItem)mAdapter.holderData.items.get(p);
			Intent intent = new Intent(tieba,Comm_AskBookDetail.class);
			intent.putExtra("default_intent_key", comment);
			tieba.startActivity(intent);
		}
	}    	
   	    
}
