package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.CnetBookApi;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

/**
 * Telecom store: the books most read today, one list; pulling down reloads it. A tap opens the
 * book's detail.
 */
public class Cnet_BsHotBooks extends BookstoreCnetBase implements IndexListener, AdapterView.OnItemClickListener {
	PullToRefreshListView listView;

	private void loadBooks() {
		if (listView.getInnerAdapter() == null) {
			showLoading();
		}
		CnetBookApi.getInstance().getHotBooks(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boostorecnet_books_list_layout_other);
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		listView.setDivider(SkinManager.getInstance().getDrawable(17));
		listView.setSelector(SkinManager.getInstance().getDrawable(32, false));
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		initViews();
		loadBooks();
	}

	@Override
	public final void onIndexChanged(int index) {
		loadBooks();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HolderAdapter adapter = (HolderAdapter) listView.getInnerAdapter();
		if (adapter != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("bookinfo", (BookMeta.MBookSimpleInfo) adapter.holderData.items.get(position));
			ActivityStack.getInstance().startOnTopOfClass(Cnet_BsBookDetail.class, bundle);
		}
	}

	@Override
	public final boolean onResponse(int requestId, int resultCode, Object obj, Object... extra) {
		listView.onRefreshComplete();
		if (super.onResponse(requestId, resultCode, obj) || requestId != 56) {
			return true;
		}
		HolderAdapter adapter = (HolderAdapter) listView.getInnerAdapter();
		if (adapter == null) {
			listView.setAdapter(new HolderAdapter(new HotBooksAdapter(this, this, (List) obj), R.layout.boostorecnet_books_item_layout_other));
		} else {
			adapter.holderData.items = (List) obj;
			adapter.notifyDataSetChanged();
		}
		return true;
	}
}
