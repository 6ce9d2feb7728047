/*
 * Lists the monthly-subscription reading channels in a pull-to-refresh list. onCreate,
 * onIndexChanged and a retry tap on the empty view all request the same category list. onResponse
 * shows the reply, and once the adapter exists each later reply replaces the earlier items. Item
 * taps go to a separate click listener, and a successful result from a child activity started with
 * request code 0 is passed on as this activity's own result.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

public class Activity_MonthPay extends BookstoreCmccBase implements IndexListener {
	private NetRequestEmptyView emptyView;
	PullToRefreshListView listView;
	/**
	 * Read from the intent in onCreate; it is -1 when the extra is absent.
	 */
	long channelId = -1;

	@Override
	public final void onIndexChanged(int index) {
		// Requests the category list with no offset, and the reply replaces the shown items in onResponse.
		BookstoreManager.getInstance().requestMpCates(this);
	}

	@Override
	public final boolean onResponse(int what, int status, Object response, Object... obj) {
		listView.onRefreshComplete();
		// The reply code is not checked, so any reply delivered here is treated as the category
		// list. Integer.MIN_VALUE means no more data and other non-zero statuses mean failure;
		// each is shown by a toast while items are visible, otherwise by state 0 or 2 on the empty
		// view.
		if (0 != status) {
			if (Integer.MIN_VALUE == status) {
				if (emptyView.getVisibility() != View.VISIBLE)
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				else
					emptyView.setState(0);
			} else if (emptyView.getVisibility() != View.VISIBLE)
				Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
			else
				emptyView.setState(2);
		} else if (null != response) {
			List pkgItems = (List)response;
			// An empty reply leaves the list as it was.
			if (pkgItems.size() > 0) {
				HolderAdapter adapter = (HolderAdapter) listView.getInnerAdapter();
				if (adapter != null) {
					// Later responses replace the items already shown.
					adapter.holderData.items.clear();
					adapter.holderData.items.addAll(pkgItems);
					adapter.notifyDataSetChanged();
				} else {
					// The first non-empty reply wraps the items in a holder adapter that uses
					// R.layout.pkg_item for each row.
					PkgItemHolderAdapter wrapperAdapter = new PkgItemHolderAdapter(this, this, pkgItems);
					adapter = new HolderAdapter(wrapperAdapter, R.layout.pkg_item);
					listView.setAdapter(adapter);
				}
			}
		}
		return true;
	}
	
	/**
	 * Created when the activity object is constructed and given this activity.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new MonthPayItemClickListener(this);
	
	@Override
	public final boolean handleBackClick(View v) {
		// The base class handles its buttons first; after that the right button opens search and
		// the empty view requests the list again. True is returned in every case.
		if (!super.handleBackClick(v)) {
			if (v == rightButton) {
				ActivityStack.getInstance();
				ActivityStack.restartOnTop(Cmcc_BsGoSearch.class);
			} else if (v == emptyView) {
				BookstoreManager.getInstance().requestMpCates(this);
			}
		}
		return true;
	}
	
	@Override
	public final void notifyPreviousActivity(int code) {
		super.notifyPreviousActivity(code);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK passes success on; other results leave this
		// activity's result unchanged.
		if (requestCode==0 && resultCode==RESULT_OK)
			setResult(RESULT_OK);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmcc_pkg_items);
		TextView tv = (TextView)findViewById(R.id.title);
		tv.setText("包月读书频道");
		listView = (PullToRefreshListView) findViewById(R.id.pkg_list);
		listView.setOnItemClickListener(itemClickListener);
		emptyView = (NetRequestEmptyView) findViewById(R.id.net_request_empty_view);
		emptyView.setRetryListener(this);
		listView.setEmptyView(emptyView);
		channelId = getIntent().getLongExtra("default_intent_key3",-1);
		
		initViews();
		rightButton.setVisibility(View.INVISIBLE);
		BookstoreManager.getInstance().requestMpCates(this);
	}
}
