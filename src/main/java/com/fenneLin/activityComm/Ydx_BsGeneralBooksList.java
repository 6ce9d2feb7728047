/*
 * Lists books for a grouping chosen by the bookorgtype extra, with booktypename used as title text
 * or author and booktypekey as an id. onCreate and onNewIntent read the extras, set the title for
 * the type and start a fresh load. Page changes and the empty view's retry load further pages.
 * Each successful response is added to books, the whole list is regrouped and the adapter is
 * refreshed or created. Only types 3, 4 and 7 send a request.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.adapter.ListBookItemAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.bookstore.ProgressCounter;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Ydx_BsGeneralBooksList extends BookstoreCmccBase implements IndexListener {
	/**
	 * Pages received since the last fresh load; loadBooks(true) drops it so the next response
	 * starts a new list.
	 */
	private List<BookMeta.MBookSimpleInfo> books;
	int bookOrgType;
	String title;
	int typeKey;
	PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	/**
	 * Clears state only when isNewData is set, then picks the request by bookOrgType: 4 asks by
	 * typeKey, 3 by the title as author name, and 7 by typeKey without a paging flag.
	 */
	private void loadBooks(boolean isNewData) {
		ListBookItemAdapter adapter = (ListBookItemAdapter)listView.getInnerAdapter();
		if(isNewData) {
			books = null;
		}
		if(adapter != null) {
			// The adapter's rows are cleared here. The books field is reset above, so the next
			// response groups only the new page.
			if(isNewData) {
				adapter.host.items.clear();
				adapter.notifyDataSetChanged();
			}
		}
		if(bookOrgType == 4) {
			BookstoreApi.getInstance().requestCustomCategoryBooks(typeKey, isNewData, this);
		}
		else if(bookOrgType == 5 || bookOrgType == 2 || bookOrgType == 1) {
			// nothing is requested for these types
		}
		else if(bookOrgType == 3) {
			BookstoreApi.getInstance().requestAuthorBooks(title, isNewData, this);
		}
		else if(bookOrgType == 6) {
			// nothing is requested for this type
		}
		else if(bookOrgType == 7) {
			BookstoreApi.getInstance().requestRecBooks(typeKey, this);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_old_channel);
		
		Bundle bundle = getIntent().getExtras();
		// A missing key reads as 0 from the Bundle, which matches no request in loadBooks and
		// takes the last title case.
		bookOrgType = bundle.getInt("bookorgtype");
		title = bundle.getString("booktypename");
		typeKey = bundle.getInt("booktypekey");
		
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		listView.setDivider(SkinManager.getInstance().getDrawable(17));
		listView.setOnRefreshListener(this);
		
		emptyView = (NetRequestEmptyView)findViewById(R.id.netrequest_empty_view);
		emptyView.setRetryListener(this);
		listView.setEmptyView(emptyView);
		
		TextView titleView = (TextView)findViewById(R.id.text_title_left);
		if(bookOrgType == 4) {
			titleView.setText("分类: " + title);
		}
		else if(bookOrgType == 5) {
			titleView.setText("书单: " + title);
		}
		else if(bookOrgType == 2 || bookOrgType == 1) {
			titleView.setText("标签: " + title);
		}
		else if(bookOrgType == 3){
			titleView.setText(String.format("\"%s\"的全部作品", title));
		}
		else if(bookOrgType == 6){
			titleView.setText("特权书单");
		}
		else {
			// Types not matched above, such as 7, get this title form and no list footer.
			titleView.setText("专题: " + title);
			listView.setFooterEnabled(false);
		}

		initViews();
		rightButton.setVisibility(View.INVISIBLE);
		loadBooks(true);
	}
	@Override
	public final void onIndexChanged(int newIndex) {
		loadBooks(false);
	}
	@Override
	public final boolean onResponse(int method, int errorcode, Object result, Object... extra) {
		listView.onRefreshComplete();
		// No method code is checked, so every response reaching this activity is read as a page of
		// books.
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
			// Integer.MIN_VALUE is the no-more-data case: a toast while rows are showing, the
			// empty view's state when it is visible.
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
		return true;
	}
	@Override
	public final boolean handleBackClick(View btn) {
		if(!super.handleBackClick(btn)) {
			if(btn == emptyView) {
				// A retry does not reset books, so a successful result is added to what is already
				// kept.
				loadBooks(false);
			}
		}
		return true;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		bookOrgType = bundle.getInt("bookorgtype");
		title = bundle.getString("booktypename");
		typeKey = bundle.getInt("booktypekey");
		
		TextView titleView = (TextView)findViewById(R.id.text_title_left);
		// The activity may be reused for another type, so the footer is turned back on before the
		// title branch decides whether to disable it again.
		listView.setFooterEnabled(true);
		if(bookOrgType == 4) {
			titleView.setText("分类: " + title);
		}
		else if(bookOrgType == 5) {
			titleView.setText("书单: " + title);
		}
		else if(bookOrgType == 2 || bookOrgType == 1) {
			titleView.setText("标签: " + title);
		}
		else if(bookOrgType == 3){
			titleView.setText(String.format("\"%s\"的全部作品", title));
		}
		else if(bookOrgType == 6){
			titleView.setText("特权书单");
		}
		else {
			titleView.setText("专题: " + title);
			listView.setFooterEnabled(false);
		}
		// Starts over: loadBooks(true) drops the earlier books and clears the rows.
		loadBooks(true);
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		// ProgressCounter is reset only when the activity is leaving, not on every pause.
		if (isFinishing()) {
			ProgressCounter.reset();
		}
	}
}
