/*
 * Lists recommended books in a pull-to-refresh list, with an empty view shown while the list has
 * no rows. onCreate, page changes and the empty view's retry all send the same request. Each
 * successful 100008 response adds its books to the kept list, regroups the whole list and
 * refreshes or creates the adapter. Failures show a toast once rows are visible, and otherwise set
 * the empty view's state.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.ListBookItemAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Ydx_BsFreebooks extends BookstoreYdxBase implements IndexListener {
	private PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	/**
	 * Every page received so far, in arrival order; it is never cleared, so each response adds to
	 * it.
	 */
	private List<BookMeta.MBookSimpleInfo> books;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bookstore_old_channel2);
		((TextView)findViewById(R.id.text_title_left)).setText(getString(R.string.default_book_stored_name));
			
		listView = (PullToRefreshListView)findViewById(R.id.free_list_view);
		listView.setDivider(SkinManager.getInstance().getDrawable(17));
		listView.setOnRefreshListener(this);
			
		emptyView = (NetRequestEmptyView)findViewById(R.id.netrequest_empty_view);
		emptyView.setRetryListener(this);
		listView.setEmptyView(emptyView);
		
		
		initViews();
		BookstoreApi.getInstance().requestRecommendSynth(this);
	}
	@Override
	public final void onIndexChanged(int newIndex) {
		// The new index is not passed on; the same recommendation request is sent again and its
		// result is appended.
		BookstoreApi.getInstance().requestRecommendSynth(this);
	}
	@Override
	public final boolean onResponse(int method, int errorcode, Object result, Object... extra) {
		listView.onRefreshComplete();
		// Responses for other methods are ignored apart from stopping the refresh indicator above.
		if(method == 100008) {
			if(errorcode == 0) {
				List<BookMeta.MBookSimpleInfo> newData = (List<BookMeta.MBookSimpleInfo>)result;
				if(newData!=null && newData.size()>0) {
					if(books == null) {
						books = new ArrayList<BookMeta.MBookSimpleInfo>();
					}
					books.addAll(newData);
					List groups = ListBookItemAdapter.groupBooks(books);
					ListBookItemAdapter adapter = (ListBookItemAdapter)listView.getInnerAdapter();
					if(adapter != null) {
						// The grouping is rebuilt from all books each time, so the adapter's rows
						// are replaced rather than extended.
						adapter.host.items = groups;
						adapter.notifyDataSetChanged();
					} else {
						com.fenneLin.adapter.NaviHolder holder = new com.fenneLin.adapter.NaviHolder(this, groups);
						adapter = new ListBookItemAdapter(holder);
						listView.setAdapter(adapter);
					}
				}
			}
			else if(errorcode == Integer.MIN_VALUE) {
				// Integer.MIN_VALUE is handled as the no-more-data case: a toast when the list has
				// content, the empty view's state otherwise.
				if(emptyView.getVisibility() != View.VISIBLE) {
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				}
				else {
					emptyView.setState(0);
				}
			}
			else {
				if(emptyView.getVisibility() != View.VISIBLE) {
					Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				}
				else {
					emptyView.setState(2);
				}
			}
		}
		return true;
	}
	@Override
	public final boolean handleBackClick(View btn) {
		if(!super.handleBackClick(btn)) {
			if(btn == rightButton) {
				ActivityStack.getInstance().restartOnTop(Cmcc_BsGoSearch.class);
			}
			else if(btn == emptyView) {
				BookstoreApi.getInstance().requestRecommendSynth(this);
			}
		}
		return true;
	}
}
