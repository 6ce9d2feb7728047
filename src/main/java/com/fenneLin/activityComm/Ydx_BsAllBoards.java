/*
 * Shows a bookstore screen with a sliding side panel of boards and a pull-to-refresh list of the
 * chosen board's books under a description header. onCreate builds both lists and requests the
 * board list. When the list arrives, onResponse fills the panel, keeps selectedIndex in range and
 * asks for that board's first page. A book page with the new-data flag replaces the rows, sets the
 * header and scrolls to the top, while other pages are appended. Paging goes through
 * onIndexChanged and loadBoard(false), and reload asks for the board list again until one has
 * loaded.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.UnderlineTextHolder;
import com.fenneLin.bookstore.BookListItem;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.config.DataMeta;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class Ydx_BsAllBoards extends BookstoreYdxBase implements IndexListener {
	private AlignedTextView headerView;
	PullToRefreshListView listView;
	ListView boardListView;
	private List<BookListItem> boards;
	/**
	 * Index into boards of the board whose books are shown; loadBoard and the header text read it,
	 * and a new board list puts it back to 0 when it no longer fits.
	 */
	int selectedIndex = 0;
	private AdapterView.OnItemClickListener indexItemClickListener = new BoardItemClickListener(this);
	
	/**
	 * Requests the selected board with force as the new-data flag, as selectBoard passes true. The loading view
	 * is shown only when force is set, so page changes load quietly.
	 */
	private void loadBoard(boolean force) {
		BookListItem item = boards.get(selectedIndex);
		BookstoreApi.getInstance().requestChoiceNavigationDetail(item.id, force, this);
		if (force) {
			showLoading();
		}
	}
	/**
	 * Asks for the first page of the board at the given index and shows the loading view; it reads
	 * boards by the argument and leaves selectedIndex unchanged.
	 */
	final void selectBoard(int selected) {
		BookListItem item = boards.get(selected);
		BookstoreApi.getInstance().requestChoiceNavigationDetail(item.id, true, this);
		showLoading();
	}
	@Override
	public final void onIndexChanged(int newIndex) {
		// The new index is not read; the request goes out without the new-data flag, so its rows
		// are appended to the current board's list.
		loadBoard(false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bookstore_all_boards);
		((TextView)findViewById(R.id.text_title_left)).setText("开放书城");
		boardListView = (ListView)findViewById(R.id.boardList);
		listView = (PullToRefreshListView)findViewById(R.id.list);
		
		headerView = new AlignedTextView(this);
		headerView.setTextSizeDip(CommonUtils.dpToPx(this, 6));
		headerView.setThreeLines();
		headerView.setBackgroundResource(R.drawable.donation_title_bg_repeatx);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT
                , AbsListView.LayoutParams.WRAP_CONTENT));
		headerView.setTextColor(SkinManager.getInstance().colors[4]);
		headerView.setTextSizeDp(16);
		headerView.setClickable(true);
		int padding = CommonUtils.dpToPx(this, 8);
		headerView.setPadding(padding, padding, padding, padding);
		listView.addHeaderView(headerView);
		
		listView.setSelector(SkinManager.getInstance().getDrawable(32, false));
		listView.setDivider(SkinManager.getInstance().getDrawable(17));
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(indexItemClickListener);
		
		ScrollableLinearLayout scrollableLayout = (ScrollableLinearLayout)findViewById(R.id.scroll_layout);
		scrollableLayout.setListener(new BoardParentViewProvider(this));
		scrollableLayout.setDirection(13);
		scrollableLayout.setPeekOffset(CommonUtils.dpToPx(this, 4));
		scrollableLayout.setPanelContent((View)boardListView.getParent(), true);
		scrollableLayout.setFractions(0.3, 0.2);
		scrollableLayout.setSlowDuration();
		scrollableLayout.setCollapsible(true);
		
		initViews();
		listView.setOnItemClickListener(indexItemClickListener);
		boardListView.setOnItemClickListener(new BoardSelectListener(this));
		
		BookstoreApi.getInstance().requestChoiceNavigations(this);
	}
	@Override
	public final boolean onResponse(int method, int errorcode, Object result, Object... extra) {
		// The pull-to-refresh indicator is stopped for every response, including those the base
		// class handles.
		listView.onRefreshComplete();
		if(!super.onResponse(method, errorcode, result)) {
			boolean isNewData = false;
			// Requests can pass a Boolean new-data flag as the first extra; with no extras the
			// response is treated as a further page.
			if(extra.length > 0) {
				isNewData = (Boolean)extra[0];
			}
			if(method == 100005) {
				List<BookListItem> boards = (List<BookListItem>)result;
				// A null or empty board list leaves the earlier boards and panel as they were.
				if(boards!=null && boards.size()>0) {
					this.boards = boards;
					int size = this.boards.size();
					List<DataMeta.MNavItem> items = new ArrayList<DataMeta.MNavItem>();
					for(int i=0;i<size;i++) {
						BookListItem booksetItem = this.boards.get(i);
						items.add(new DataMeta.MNavItem(booksetItem.id, booksetItem.name, -1));
					}
					// Example: if board 5 was selected and the new list has 3 boards, selection
					// goes back to 0; with 8 boards it stays at 5.
					selectedIndex = selectedIndex>=size?0:selectedIndex;
					UnderlineTextHolder holder = new UnderlineTextHolder(this, items);
					HolderAdapter adapter = new HolderAdapter(holder, R.layout.left_category_single_selection);
					adapter.setMode(selectedIndex);
					boardListView.setAdapter(adapter);
					selectBoard(selectedIndex);
					return true;
				}
			}
			else if(method == 100006) {
				List<BookListItem> items = (List<BookListItem>)result;
				if(items!=null && items.size()>0) {
					// With an adapter already set, its item list is changed in place: it is
					// cleared first on new data, then the page is appended.
					HolderAdapter adapter = (HolderAdapter)listView.getInnerAdapter();
					if(adapter != null) {
						List oldValues = adapter.holderData.items;
						if (isNewData) {
							oldValues.clear();
						}
						oldValues.addAll(items);
						adapter.notifyDataSetChanged();
					} else {
						BoardBookAdapter holder = new BoardBookAdapter(this, this, items);
						adapter = new HolderAdapter(holder, R.layout.index_list_item_0);
						listView.setAdapter(adapter);
					}
					// Only a fresh board load updates the header and jumps to the top; appended
					// pages keep the scroll position.
					if(isNewData) {
						BookListItem item = this.boards.get(selectedIndex);
						headerView.setTextLazy(item.description);
						listView.setSelection(0);
					}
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
		}
		return true;
	}
	@Override
	protected final void reload(int way) {
		super.reload(way);
		// If no board list has arrived yet there is nothing to select, so the list is requested
		// again; otherwise the current board is reloaded from its first page.
		if(boards == null) {
            BookstoreApi.getInstance().requestChoiceNavigations(this);
        }
        else {
            loadBoard(true);
        }
	}
}
