package com.fenneLin.activityComm;

import android.widget.TextView;

import com.fenneLin.adapter.ItemBinder;
import com.fenneLin.adapter.ListItem;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.SkinManager;

public class BookSimpleInfoHolder extends ItemBinder {

	@Override
	protected final int getLayoutId() {
		return R.layout.item_text_1;
	}

	private TextView titleView;

	@Override
	public final void bind(ListItem data) {
		// The cast throws ClassCastException unless every item in this list is a
		// BookMeta.MBookSimpleInfo. Text color is set once in findViews, not on each bind.
		final BookMeta.MBookSimpleInfo info = (BookMeta.MBookSimpleInfo) data;
		titleView.setText(info.name);
	}

	@Override
	public final void onViewInflated() {
		titleView = (TextView) itemView.findViewById(R.id.txtv_item_text);
		titleView.setTextColor(SkinManager.getInstance().colors[3]);
	}

}
