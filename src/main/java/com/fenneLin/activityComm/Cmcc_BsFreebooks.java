/*
 * Shows one pull-to-refresh list of books loaded by requestRecByType(1). Each successful action-25
 * response is appended to books, and the whole list is regrouped into the adapter. onCreate, a
 * list index change and a retry tap on the empty view all issue this same request.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.ListBookItemAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Cmcc_BsFreebooks extends BookstoreCmccBase implements com.fenneLin.views.IndexListener {

	/**
	 * Every book received so far; created on the first non-empty page and never cleared in this
	 * class.
	 */
	private List<BookMeta.MBookSimpleInfo> books;
	private PullToRefreshListView refreshListView;
	private NetRequestEmptyView emptyView;
	
	private void loadBooks() {
		// The request carries no offset, so each call asks for the same type, and nothing in this
		// class pages it.
		BookstoreManager.getInstance().requestRecByType(1, this);
	}
	
	@Override
	public final void onIndexChanged(int selId) {
		// Triggered by the list; selId is not used.
		loadBooks();
	}
	
	@Override
	public final boolean onResponse(int action, int err, Object data, Object... args) {
		// Stops the refresh indicator for every response.
		refreshListView.onRefreshComplete();

		switch (action) {
		case 25:
		{
			if (err == 0) {
				if (data != null) {					
					@SuppressWarnings("unchecked")
					List<BookMeta.MBookSimpleInfo> items = (List<BookMeta.MBookSimpleInfo>) data;
					if (items != null && items.size() > 0) {
						// books is created lazily, then the full accumulated list is regrouped so
						// the adapter always sees every page.
						if (books == null) {
							books = new ArrayList<BookMeta.MBookSimpleInfo>();
						}
						books.addAll(items);
						List<Object> list = ListBookItemAdapter.groupBooks(books);

						ListBookItemAdapter adapter = (ListBookItemAdapter) refreshListView.getInnerAdapter();
						// An existing adapter is updated in place; the first page creates one.
						if (adapter != null) {
							adapter.host.items = list;
							adapter.notifyDataSetChanged();
						}
						else {
							NaviHolder host = new NaviHolder(this, list);
							adapter = new ListBookItemAdapter(host);
							refreshListView.setAdapter(adapter);
						}
					}
				}
			}
			else if (err == Integer.MIN_VALUE) {
				// Integer.MIN_VALUE marks no more data: a toast if books are already listed,
				// otherwise empty-view state 0. Other errors show a toast or set state 2 in the
				// same way.
				if (emptyView.getVisibility() != View.VISIBLE) {
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				}
				else {
					emptyView.setState(0);
				}
			}
			else if (emptyView.getVisibility() != View.VISIBLE) {
				Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
			}
			else {
				emptyView.setState(2);
			}
		}
			break;
		}
		return true;
	}
	
	@Override
	public final boolean handleBackClick(View view) {
		if (!super.handleBackClick(view)) {
			if (view == rightButton) {
				ActivityStack.getInstance().restartOnTop(Cmcc_BsGoSearch.class);
			}
			else if(view == emptyView){				
				// Retry simply repeats the request.
				loadBooks();
			}
		}
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cmcc_bsfreebooks);
		
		((TextView)findViewById(R.id.title_tv)).setText(getString(R.string.griditem_1));
		
		refreshListView = (PullToRefreshListView)findViewById(R.id.listview);
		refreshListView.setDivider(SkinManager.getInstance().getDrawable(17));
		refreshListView.setOnRefreshListener(this);
		emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
		emptyView.setRetryListener(this);
		refreshListView.setEmptyView(emptyView);
		initViews();
		loadBooks();
	}
	
}
