/*
 * Chapter tap handler for Cnet_BsBookDetail: a chapter with a nonempty price string is loaded by
 * its list position, and any other chapter shows a short toast instead.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.download.ChapterInfo;

final class CnetChapterPreviewClickListener implements AdapterView.OnItemClickListener {
        CnetChapterPreviewClickListener(Cnet_BsBookDetail owner) {
			this.owner = owner;
		}

		@Override
		@SuppressWarnings("unchecked")
		public final void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HolderAdapter adapter = (HolderAdapter)owner.listView.getInnerAdapter();
			ChapterInfo chapter = (ChapterInfo)adapter.holderData.items.get(position);
			// A null price and an empty one are both treated as not previewable.
			if (chapter.price != null && chapter.price.length() > 0)
				owner.loadChapter(position);
			else
				Toast.makeText(owner, "本章节不能预览,请先加入书架后打开阅读", Toast.LENGTH_SHORT).show();
		}
		

		final Cnet_BsBookDetail owner;
}
