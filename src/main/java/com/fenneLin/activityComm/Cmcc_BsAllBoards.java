/*
 * Shows a set of book boards: a collapsible side panel lists the board names and a pull-to-refresh
 * list shows the selected board's books. The board list arrives as action 412 and builds the
 * panel. selectBoard then either reuses a board's cached books or requests them. Book pages arrive
 * as action 413, and showBooks merges them into that board's cache. selectedIndex is the shared
 * cursor that showBooks and requestBooks read, so it must point at the board being loaded. The
 * empty view also acts as the retry button.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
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
import com.fenneLin.config.DataMeta;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class Cmcc_BsAllBoards extends BookstoreCmccBase implements com.fenneLin.views.IndexListener {

	ListView listView;
	/**
	 * Boards from the last 412 response, in panel order; each keeps its own loaded books, and
	 * selectBoard treats a null books as not yet loaded.
	 */
	private List<BookListItem> boards;
	PullToRefreshListView refreshListView;
	private NetRequestEmptyView emptyView;
	/**
	 * Index into boards of the board on screen; it survives a board-list reload unless the new
	 * list is too short for it.
	 */
	int selectedIndex = 0;
	
	/**
	 * Merges one page into the selected board and refreshes the list. A page counts as initial,
	 * and replaces the board's books, when no adapter exists yet, when selectBoard has cleared the
	 * adapter's items, or when replace is set. Otherwise it is appended, so board.books must
	 * already be non-null. Null or empty pages are ignored and leave the view as it was.
	 */
	private void showBooks(List<BookMeta.MBookSimpleInfo> books, boolean replace) {
		if (books == null || books.size() <= 0) {
			return;
		}
		BookListItem board = boards.get(selectedIndex);
		boolean initial = true;
		ListBookItemAdapter adapter = (ListBookItemAdapter)refreshListView.getInnerAdapter();
		if (adapter == null || adapter.host.items == null || replace) {
			initial = true;
		}
		else {
			initial = false;
		}
		if (initial) {
			// The received list itself becomes the cache, so later pages are appended into it.
			board.books = books;
		}
		else {
			board.books.addAll(books);
		}
		// The whole accumulated list is regrouped on every page, not just the new items.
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
		if (initial) {			
			// Only a fresh board scrolls back to the top; appended pages keep the scroll position.
			refreshListView.setSelection(0);
		}
	}
	
	/**
	 * Pages by offset: 0 on a fresh load, otherwise the number of books already held. For example,
	 * 20 cached books ask for the page starting at 20. The non-initial case needs books already
	 * loaded.
	 */
	private void requestBooks(boolean initial) {
		BookListItem board = boards.get(selectedIndex);
		int from = initial?0:board.books.size();
		BookstoreManager.getInstance().requestRecommendById(board.id, true, from, 0, this);
	}
	
	/**
	 * A board with no cached books has the list blanked, with items set to null so its next page
	 * counts as initial, and is requested from offset 0. A cached board is redrawn at once with
	 * replace. Either way the books land in boards.get(selectedIndex), not boards.get(mode).
	 */
	final void selectBoard(int mode) {
		BookListItem board = boards.get(mode);
		if (board.books == null) {
			ListBookItemAdapter adapter = (ListBookItemAdapter)refreshListView.getInnerAdapter();
			if (adapter!=null) {
				adapter.host.items = null;
				adapter.notifyDataSetChanged();
			}
			BookstoreManager.getInstance().requestRecommendById(board.id, true, 0, 0, this);
		}
		else {			
			showBooks(board.books, true);
		}
	}
	
	@Override
	public final void onIndexChanged(int selId) {
		// Loads the next page of the current board; selId is not used.
		requestBooks(false);
	}
	
	@Override
	public final boolean onResponse(int action, int err, Object data, Object... args) {
		// Ends the pull-to-refresh indicator for every response, whatever its action or error.
		refreshListView.onRefreshComplete();
		switch (action) {
		case 412:
		{
			if (err == 0) {
				@SuppressWarnings("unchecked")
				List<BookListItem> items = (List<BookListItem>) data;
				
				if (items != null && items.size() > 0) {
					((View)listView.getParent()).setVisibility(View.VISIBLE);					
					// The side panel is configured only once a non-empty board list arrives; until
					// then its parent stays hidden as onCreate left it.
					ScrollableLinearLayout vg = (ScrollableLinearLayout) findViewById(R.id.MyScrollLayout);					
					vg.setListener(new AllBoardsViewProvider(this));
					vg.setDirection(13);
					vg.setPeekOffset(CommonUtils.dpToPx(this, 4));
					vg.setPanelContent((View)listView.getParent(), true);
					vg.setFractions(0.3, 0.2);
					vg.setSlowDuration();
					vg.setCollapsible(true);
					
					boards = items;
					int size = boards.size();
					List<DataMeta.MNavItem> list = new ArrayList<DataMeta.MNavItem>();
					for (int i = 0; i < size; i++) {
						BookListItem booklist = boards.get(i);
						list.add(new DataMeta.MNavItem(booklist.id, booklist.name, -1));
					}
					
					// A board list shorter than before resets the selection to the first board,
					// e.g. index 5 with 3 boards becomes 0.
					if (selectedIndex >= size) {
						selectedIndex = 0;
					}
					UnderlineTextHolder holder = new UnderlineTextHolder(this, list);
					HolderAdapter adapter = new HolderAdapter(holder, R.layout.navbar_listitem);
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
			
		case 413:
		{
			if (err == 0) {				
				@SuppressWarnings("unchecked")
				List<BookMeta.MBookSimpleInfo> result = (List<BookMeta.MBookSimpleInfo>) data;
				showBooks(result, false);
			}
			else if (err == -2147483648) {
				// This error code means no more data. It shows a toast when books are already
				// listed; otherwise the empty view is put into state 0.
				if (emptyView.getVisibility() != View.VISIBLE) {
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				}
				else {
					emptyView.setState(0);
				}
			}
			else if (emptyView.getVisibility() != View.VISIBLE) {
				// Any other failure shows a toast over listed books, or puts the empty view into
				// state 2 when nothing is listed.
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
				// Retry re-requests the board list if it never arrived; otherwise it reloads the
				// current board from offset 0.
				if (boards == null) {
					BookstoreManager.getInstance().requestChoiceNavigation(3, true, this);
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
		
		setContentView(R.layout.cmcc_bsallboards);
		
		((TextView)findViewById(R.id.title_tv)).setText(getString(R.string.griditem_1));
		
		listView = (ListView)findViewById(R.id.navi_lv);		
		((View)listView.getParent()).setVisibility(View.GONE);
		
		refreshListView = (PullToRefreshListView)findViewById(R.id.detail_lv);
		refreshListView.setDivider(SkinManager.getInstance().getDrawable(17));
		refreshListView.setOnRefreshListener(this);
		emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
		emptyView.setRetryListener(this);
		refreshListView.setEmptyView(emptyView);
		initViews();
		
		listView.setOnItemClickListener(new AllBoardsItemClickListener(this));
		
		// Only the board list is requested here; books follow once it arrives.
		BookstoreManager.getInstance().requestSynthesizeRecommend(209, 6, false, 20, true, this);
	}
	
}
