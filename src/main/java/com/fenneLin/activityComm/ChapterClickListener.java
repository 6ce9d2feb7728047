/*
 * Handles taps on the detail page's chapter list. A book with a positive uniqueId opens in the
 * reader. Otherwise the tapped chapter is requested for preview if it has a price, or a toast is
 * shown instead.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.download.ChapterInfo;

final class ChapterClickListener implements AdapterView.OnItemClickListener {
	final Cmcc_BsBookDetail detail;
	
	ChapterClickListener(final Cmcc_BsBookDetail b) {
		detail = b;
	}
	
	@Override
	public final void onItemClick(final AdapterView<?> a,final View v, final int pos,final long id) {
		if (detail.uniqueId > 0L)
			detail.openReader();
		else{
			ChapterInfo chap;
			// The chapter is taken from the inner HolderAdapter's items by pos, so pos must index
			// that list directly.
			chap = (ChapterInfo) ((HolderAdapter)detail.chapterListView.getInnerAdapter()).holderData.items.get(pos);
			// A null or empty price means the chapter cannot be previewed.
			if (chap.price != null && chap.price.length() > 0){
				Cmcc_BsBookDetail.requestChapterOf(detail, chap.chapterId, chap.title, pos);
			}else{
				Toast.makeText(detail, "本章不支持预览,请先加入书架", Toast.LENGTH_SHORT).show();
			}
		}		
	}
}
