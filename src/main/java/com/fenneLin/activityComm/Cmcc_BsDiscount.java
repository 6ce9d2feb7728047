/*
 * Shows discount campaigns in the same two-pane form as the board page. A collapsible side panel
 * lists campaign names, and a pull-to-refresh list shows the selected campaign's books under a
 * header with its description. onCreate requests the campaign list; action 414 fills the panel and
 * selects a campaign. Action 415 brings book pages, which showBooks merges into that campaign's
 * cache. selectedIndex decides which campaign every page is written to, and the empty view goes to
 * state 1 whenever books are requested.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.ListBookItemAdapter;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.adapter.UnderlineTextHolder;
import com.fenneLin.bookstore.BookListItem;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class Cmcc_BsDiscount extends BookstoreCmccBase implements com.fenneLin.views.IndexListener {

	ListView listView;
	/**
	 * Campaigns from the last 414 response; each keeps its loaded books, and a null books means
	 * the campaign has not been requested yet.
	 */
	List<BookListItem> discounts;
	/**
	 * List header showing the selected campaign's description; onCreate adds it to the list before
	 * any adapter is set.
	 */
	private AlignedTextView headerView;
	PullToRefreshListView refreshListView;
	NetRequestEmptyView emptyView;
	int selectedIndex = 0;

	/**
	 * Uses the same merge rule as the board page. A page is initial, and replaces the cache, when
	 * there is no adapter, its items were cleared, or replace is set; only then is the header text
	 * reset and the list scrolled to the top. Other pages are appended. Null or empty pages change
	 * nothing.
	 */
	private void showBooks(List<BookMeta.MBookSimpleInfo> books, boolean replace) {
		if (books == null || books.size() <= 0) {
			return;
		}
		BookListItem board = discounts.get(selectedIndex);
		boolean initial = true;
		ListBookItemAdapter adapter = (ListBookItemAdapter)refreshListView.getInnerAdapter();
		if (adapter == null || adapter.host.items == null || replace) {
			initial = true;
		}
		else {
			initial = false;
		}
		if (initial) {
			headerView.setTextLazy(" 促销详情 " + board.description);
			refreshListView.setSelection(0);
			board.books = books;
		}
		else {
			// Appending needs board.books already set by an earlier initial page.
			board.books.addAll(books);
		}
		// The full cache is regrouped on each page.
		List<Object> items = ListBookItemAdapter.groupBooks(board.books);
		if (adapter != null) {
			adapter.host.items = items;
			adapter.notifyDataSetChanged();
		}
		else {
			NaviHolder host = new NaviHolder(this, items);
			adapter = new ListBookItemAdapter(host);
			refreshListView.setAdapter(adapter);
		}
	}
	
	/**
	 * Pages by offset: 0 on a fresh load, otherwise the number of books held. For example, 40
	 * loaded books request from 40. The empty view is put into state 1 right after the request.
	 */
	private void requestBooks(boolean initial) {
		BookListItem board = discounts.get(selectedIndex);
		int from = initial?0:board.books.size();
		BookstoreManager.getInstance().requestActivities(1, board.id, from, false, this);
		emptyView.setState(1);
	}
	
	/**
	 * A campaign that was never loaded clears the list, with items set to null so its first page
	 * is treated as initial, and is requested from offset 0. A loaded campaign is redrawn from
	 * cache with replace. Pages land in discounts.get(selectedIndex), so selectedIndex has to
	 * match index.
	 */
	void selectBoard(int index) {
		BookListItem board = discounts.get(index);
		if (board.books == null) {
			ListBookItemAdapter adapter = (ListBookItemAdapter)refreshListView.getInnerAdapter();
			if (adapter != null) {
				adapter.host.items = null;
				adapter.notifyDataSetChanged();
			}
			BookstoreManager.getInstance().requestActivities(1, board.id, 0, false, this);
			emptyView.setState(1);
		}
		else {
			showBooks(board.books, true);
		}
	}
	
	@Override
	public final void onIndexChanged(int selId) {
		// Fetches the next page for the current campaign; selId is ignored.
		requestBooks(false);
	}
	
	@Override
	public final boolean onResponse(int action, int err, Object data, Object... args) {
		// The refresh indicator is stopped before any action is examined.
		refreshListView.onRefreshComplete();
		switch (action) {
		case 414:
		{
			if (err == 0) {
				@SuppressWarnings("unchecked")
				List<BookListItem> items = (List<BookListItem>) data;
				
				// The panel is configured only for a non-empty campaign list; otherwise it stays
				// hidden as onCreate left it.
				if (items != null && items.size() > 0) {
					((View)listView.getParent()).setVisibility(View.VISIBLE);
					ScrollableLinearLayout vg = (ScrollableLinearLayout) findViewById(R.id.MyScrollLayout);
					vg.setListener(new DiscountAnchorView(this));
					vg.setDirection(13);
					vg.setPeekOffset(CommonUtils.dpToPx(this, 4));
					vg.setPanelContent((View)listView.getParent(), true);
					vg.setFractions(0.3, 0.2);
					vg.setSlowDuration();
					vg.setCollapsible(true);
					
					discounts = items;
					int size = discounts.size();
					List<DataMeta.MNavItem> list = new ArrayList<DataMeta.MNavItem>();
					for (int i = 0; i < size; i++) {
						BookListItem booklist = discounts.get(i);
						list.add(new DataMeta.MNavItem(booklist.id, booklist.name, -1));
					}
					UnderlineTextHolder holder = new UnderlineTextHolder(this, list);
					HolderAdapter adapter = new HolderAdapter(holder, R.layout.navbar_listitem);
					// The panel highlights the current selectedIndex, and that campaign is loaded
					// at once.
					adapter.setMode(selectedIndex);
					listView.setAdapter(adapter);
					
					selectBoard(selectedIndex);
				}
			}
			else {
				emptyView.setState(2);
			}
		}
			break;
			
		case 415:
		{
			if (err == 0) {
				@SuppressWarnings("unchecked")
				List<BookMeta.MBookSimpleInfo> result = (List<BookMeta.MBookSimpleInfo>) data;
				showBooks(result, false);
			}
			else if (err == -2147483648) {
				// This error code signals the end of the data: a toast when books are on screen,
				// otherwise empty-view state 0. Other failures show a toast over listed books, or
				// set state 2 when nothing is listed.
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
				// Retry re-requests the campaign list if none has arrived yet; otherwise it
				// reloads the current campaign from offset 0.
				if (discounts == null) {
					BookstoreManager.getInstance().requestChoiceNavigation(1, false, this);
				}
				else {
					requestBooks(true);
				}
			}
		}
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cmcc_bsdiscount);
		
		((TextView)findViewById(R.id.title_tv)).setText("免费促销 每日更新");
		
		listView = (ListView)findViewById(R.id.navi_lv);		
		((View)listView.getParent()).setVisibility(View.GONE);
		
		refreshListView = (PullToRefreshListView)findViewById(R.id.detail_lv);
		headerView = new AlignedTextView(this);
		headerView.setTextSizeDip(CommonUtils.dpToPx(this, 6));
		headerView.setThreeLines();
		headerView.setBackgroundResource(2130837866);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		headerView.setTextColor(SkinManager.getInstance().colors[3]);
		headerView.setTextSizeDp(20.0f);
		// The header text colour override depends on night mode.
		if (Config.ReaderSec.iNightmode) {
			headerView.setTextColorOverride(0xffc4c4c4);
		}
		else {
			headerView.setTextColorOverride(0xffffffff);
		}
		headerView.setIndentBackgroundColor(0x99cb0808);
		headerView.setClickable(true);
		int padd = CommonUtils.dpToPx(this, 8), paddv = CommonUtils.dpToPx(this, 12);
		headerView.setPadding(padd, paddv, padd, paddv);
		headerView.setParagraphIndent(6);
		refreshListView.addHeaderView(headerView);
		refreshListView.setDivider(SkinManager.getInstance().getDrawable(17));
		refreshListView.setOnRefreshListener(this);
		emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
		emptyView.setRetryListener(this);
		refreshListView.setEmptyView(emptyView);
		initViews();
		
		listView.setOnItemClickListener(new DiscountItemClickListener(this));
		
		// The first request uses type 0 with id and offset 0, while per-campaign book requests use
		// type 1.
		BookstoreManager.getInstance().requestActivities(0, 0, 0, false, this);
	}
	
}
