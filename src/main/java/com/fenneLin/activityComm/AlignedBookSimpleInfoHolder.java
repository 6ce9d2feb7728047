/*
 * List item binder that shows a book name in an AlignedTextView from the item_text_2 layout;
 * onViewInflated must run before bind, because bind writes to the view it looks up.
 */
package com.fenneLin.activityComm;

import com.fenneLin.adapter.ItemBinder;
import com.fenneLin.adapter.ListItem;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

public class AlignedBookSimpleInfoHolder extends ItemBinder {

	@Override
	protected final int getLayoutId() {
		return R.layout.item_text_2;
	}

	private AlignedTextView alignedView;

	@Override
	public final void bind(ListItem data) {
		final BookMeta.MBookSimpleInfo info = (BookMeta.MBookSimpleInfo) data;
		// As in the plain holder, any item that is not a BookMeta.MBookSimpleInfo throws
		// ClassCastException here.
		alignedView.setTextLazy(info.name);
	}

	@Override
	public final void onViewInflated() {
		alignedView = (AlignedTextView) itemView.findViewById(R.id.txtv_item_text);
		// The 10dp indent is converted to pixels for the screen density, and the skin color is set
		// once here, not on each bind.
		alignedView.setIndent(1, CommonUtils.dpToPx(10));
		alignedView.setTextColor(SkinManager.getInstance().colors[2]);
	}

}
