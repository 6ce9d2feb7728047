/*
 * Row holder for the chapter list of Cnet_BsBookDetail that shows each ChapterInfo's title and
 * price. The public constructor builds the adapter over the items; createHolder makes one instance
 * per row view through the private constructor, and bindItem fills that instance's two text views.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.download.ChapterInfo;

import java.util.List;

final class BookDetailAdapter extends ViewHolderBase {
        private BookDetailAdapter(Cnet_BsBookDetail owner) {
			// Per-row holders pass null context and items; bindItem uses only the row's two views.
			super(null, null);
			this.owner = owner;
		}
		public BookDetailAdapter(Cnet_BsBookDetail owner, Context context, List items) {
			super(context, items);
			this.owner = owner;
		}

		@Override
		public final ViewHolderBase createHolder(View itemView) {
			BookDetailAdapter holder = new BookDetailAdapter(owner);
			holder.nameView = (TextView) itemView.findViewById(R.id.txtv_item_text);
			holder.valueView = (TextView) itemView.findViewById(R.id.txtv_value);
			return holder;
		}
		
		@Override
		public final void bindItem(int position, Object data) {
			ChapterInfo chapter = (ChapterInfo)data;
			nameView.setText(chapter.title);
			valueView.setText(chapter.price);
		}
		
		private TextView nameView;
		private TextView valueView;
		final Cnet_BsBookDetail owner;
}
