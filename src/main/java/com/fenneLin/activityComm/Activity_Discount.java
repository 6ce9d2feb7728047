/*
 * Shows the books of one promotion in a pull-to-refresh list, with a header that carries the
 * promotion's description. The promotion kind and title come from the starting intent. onCreate
 * issues the first request, onIndexChanged asks for the next page, and a tap on the empty view
 * restarts from offset 0. Replies arrive in onResponse, which appends the raw items to mItems,
 * regroups them for the list adapter, and reports end of data or failure by a toast or by the
 * empty view.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.adapter.ListBookItemAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 运营商业务,促销活动
 *
 */
public class Activity_Discount extends BookstoreCmccBase implements IndexListener {
	private PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	private AlignedTextView headerView;
	
	/**
	 * Promotion kind read from the intent and sent with every request.
	 */
	private int actKind = 0;
	/**
	 * Every raw item received so far, ungrouped; its size is the offset for the next page.
	 */
	private final List mItems = new ArrayList();
	private void loadPage(boolean reload) {
		int mStart = 0;
		// A page continues at the number of items received so far, while reload restarts at 0. The
		// fourth argument is true exactly when starting at 0.
		if (!reload) mStart = mItems.size();
		BookstoreManager.getInstance().requestActivities(1,actKind,mStart, mStart == 0,this);
		emptyView.setState(1);
	}

	@Override
	public final void onIndexChanged(int index) {
		loadPage(false);
	}
	
	@Override
	public final boolean onResponse(int what, int status, Object response, Object... obj) {
		// The refresh indicator is cleared on every reply, whatever its code or status.
		listView.onRefreshComplete();
		if (what == 415) {
			if (0 == status) {
				// An optional first extra string becomes the header text, after a fixed label.
				if (obj.length>0 && obj[0] instanceof String) {
					headerView.setTextLazy(" 促销详情 "+(String)obj[0]);
				}
				List groups = (List)response;
				// An empty page changes nothing; the first non-empty page builds the adapter from
				// its own grouped items.
				if (groups != null && groups.size() > 0) {
					ListBookItemAdapter adapter = (ListBookItemAdapter) listView.getInnerAdapter();
					mItems.addAll(groups);
					if (adapter != null) {
						// New items are appended to the items received so far, and the
						// combined list is grouped again before the refresh.
						List newGroups = ListBookItemAdapter.groupBooks(new ArrayList(mItems));
						adapter.host.items = newGroups;
						adapter.notifyDataSetChanged();
					} else {
						groups = ListBookItemAdapter.groupBooks(groups);
						NaviHolder holder = new NaviHolder(this, groups);
						adapter = new ListBookItemAdapter(holder);
						listView.setAdapter(adapter);
					}
				}
			} else if (Integer.MIN_VALUE == status) {
				if (emptyView.getVisibility() != View.VISIBLE)
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				else
					emptyView.setState(0);
			} else if (emptyView.getVisibility() != View.VISIBLE)
				Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
			else
				emptyView.setState(2);
		}
		return true;
	}
	
	@Override
	public final boolean handleBackClick(View v) {
		// The base class handles its own buttons first; only an unhandled tap on the empty view
		// reloads from offset 0. True is returned in every case.
		if (!super.handleBackClick(v)) {
			if (v == emptyView) {
				loadPage(true);
			}
		}
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmcc_activity_detail);
		
		actKind = getIntent().getIntExtra("default_intent_key",0);
		String actName = getIntent().getStringExtra("default_intent_key2");
		TextView tv = (TextView)findViewById(R.id.title);
		tv.setText(actName);
		
		listView = (PullToRefreshListView) findViewById(R.id.refresh_list);
		
		// Header for the promotion description, limited to three lines with 6dp line spacing and a
		// text colour chosen by night mode; onResponse fills in its text.
		headerView = new AlignedTextView(this);
		headerView.setLineSpacing(CommonUtils.dpToPx(this, 6));
		headerView.setThreeLines();
		headerView.setBackgroundResource(R.drawable.panel_back);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		headerView.setTextColor(SkinManager.getInstance().colors[3]);
		headerView.setTextSizeDp(20);
		if (Config.ReaderSec.iNightmode)
			headerView.setTextColorOverride(0xFFC4C4C4);
		else
			headerView.setTextColorOverride(0xFFffffff);
		headerView.setIndentBackgroundColor(0x99CB0808);
		headerView.setClickable(true);
		int pad = CommonUtils.dpToPx(this, 8);
		int pady = CommonUtils.dpToPx(this, 12);
		headerView.setPadding(pad, pady, pad, pady);
		headerView.setParagraphIndent(6);
		listView.addHeaderView(headerView);
		
		
		listView.setDivider(SkinManager.getInstance().getDrawable(17));
		listView.setOnRefreshListener(this);
		emptyView = (NetRequestEmptyView) findViewById(R.id.net_request_empty_view);
		emptyView.setRetryListener(this);
		listView.setEmptyView(emptyView);
		
		initViews();
		rightButton.setVisibility(View.INVISIBLE);
		
		// The first request starts at offset 0 with the flag true, as loadPage(true) would send.
		BookstoreManager.getInstance().requestActivities(1,actKind, 0, true,this);
	}
}
