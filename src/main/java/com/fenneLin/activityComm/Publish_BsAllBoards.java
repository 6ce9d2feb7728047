/*
 * Bookstore screen that shows a list of boards in a collapsible side panel and the books of the
 * selected board in a pull-to-refresh list. onCreate hides the panel and sends the first request;
 * onResponse treats event 412 as the board list and 413 as a page of books. When the board list
 * arrives, the panel is set up, one nav item is built per board and the selected board is loaded.
 * Each BookListItem caches its own books, so switching back to a board redraws from memory, while
 * paging and refresh ask for more from an offset. The empty view doubles as a retry button handled
 * in handleBackClick.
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
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class Publish_BsAllBoards extends BookstoreCmccBase implements
		IndexListener {

	/**
	 * Stays null until a 412 response delivers at least one board; handleBackClick uses that null
	 * to choose which request to retry.
	 */
	private List<BookListItem> boards;
	ListView navList;
	PullToRefreshListView pullList;
	private NetRequestEmptyView emptyView;

	/**
	 * Null or empty pages change nothing. The list counts as fresh when there is no adapter, the
	 * adapter has no items or refresh is true; a fresh page replaces the board's books, otherwise
	 * it is appended, and the whole list is regrouped. Example: 20 cached books plus a 20-book
	 * page with refresh false gives 40 grouped books and keeps the scroll position.
	 */
	private void showBooks(List<BookMeta.MBookSimpleInfo> books, boolean refresh) {
		if (null != books && books.size() > 0) {
			BookListItem board = boards.get(selectedBoard);
			ListBookItemAdapter adapter = (ListBookItemAdapter) pullList.getInnerAdapter();

			boolean freshList = (null == adapter || null == adapter.host.items) ? true
					: false;
			// 参数refresh也需要考虑
			freshList = (freshList || (refresh == true)) ? true : false;
			if (freshList) {
				// When selectBoard passes board.books itself, this assigns the same list back, so
				// a cached board is redrawn unchanged.
				board.books = books;
			} else {
				board.books.addAll(books);
			}
			List<Object> items = ListBookItemAdapter.groupBooks(board.books);
			if (null != adapter) {
				adapter.host.items = items;
				adapter.notifyDataSetChanged();
			} else {
				adapter = new ListBookItemAdapter(new NaviHolder(Publish_BsAllBoards.this,items));
				pullList.setAdapter(adapter);
			}
			// Only a fresh list scrolls back to the top; an appended page keeps the current
			// position.
			if (freshList) {
				pullList.setSelection(0);
			}
		}
	}

	/**
	 * A refresh starts at offset 0; otherwise the offset is the number of books already loaded,
	 * e.g. 40 cached books ask for the page starting at 40. board.books must already be non-null
	 * on this path.
	 */
	private void requestBooks(boolean refresh) {
		BookListItem board = boards.get(selectedBoard);
		int offset = refresh ? 0 : board.books.size();
		BookstoreManager.getInstance().requestRecommendById(board.id, true,
				offset, 0, Publish_BsAllBoards.this);
	}

	/**
	 * Index into boards; a new board list resets it to 0 when it points past the end.
	 */
	int selectedBoard = 0;
	/**
	 * The first visit to a board clears the shown list and requests from offset 0; later visits
	 * redraw its cached books without a request.
	 */
	final void selectBoard(int cat) {
		BookListItem board = boards.get(cat);
		if (null == board.books) {
			ListBookItemAdapter adapter = (ListBookItemAdapter) pullList.getInnerAdapter();
			if (null != adapter) {
				// Clearing the items also makes showBooks treat the coming response as a fresh
				// list.
				adapter.host.items = null;
				adapter.notifyDataSetChanged();
			}
			BookstoreManager.getInstance().requestRecommendById(
					board.id, true, 0, 0, Publish_BsAllBoards.this);
		} else {
			showBooks(board.books, true);
		}
	}

	@Override
	public final void onIndexChanged(int index) {
		requestBooks(false);
	}

	@Override
	public final boolean onResponse(int event, int code, Object out,
			Object... in) {
		// Stops the refresh indicator for every event, before the event is even checked.
		pullList.onRefreshComplete();
		switch (event) {
		case 412: {
			if (0 == code) {
				List<BookListItem> cats = (List<BookListItem>) out;
				if (null != cats && cats.size() > 0) {
					((View) navList.getParent()).setVisibility(View.VISIBLE);
					
					ScrollableLinearLayout t = (ScrollableLinearLayout)findViewById(R.id.synclayout);
					t.setListener(new BoardsAnchor(Publish_BsAllBoards.this));
					t.setDirection(13);
					t.setPeekOffset(CommonUtils.dpToPx(
							Publish_BsAllBoards.this, 4.0F));
					t.setPanelContent((View) navList.getParent(), true);
					t.setFractions(0.3, 0.2);
					t.setSlowDuration();
					t.setCollapsible(true);
					
					boards = cats;
					int catCount = boards.size();
					List<DataMeta.MNavItem> cat = new ArrayList<DataMeta.MNavItem>();
					for (int i = 0; i < catCount; i++) {
						BookListItem board = boards.get(i);
						cat.add(new DataMeta.MNavItem(board.id, board.name, -1));
					}
					// Keeps the previous selection when it still fits the new list; otherwise the
					// first board is chosen.
					if (selectedBoard >= catCount) {
						selectedBoard = 0;
					}
					HolderAdapter adapter = new HolderAdapter(
							new UnderlineTextHolder(Publish_BsAllBoards.this,cat),
							R.layout.simple_text_item);
					// Marks the selected board in the nav adapter before the list shows it.
					adapter.setMode(selectedBoard);
					navList.setAdapter(adapter);

					selectBoard(selectedBoard);
				}
			} else {
				// A failed board-list request uses the same empty-view state as a failed book
				// request while the empty view is showing.
				emptyView.setState(2);
			}
		}
			break;
		case 413: {
			if (code == 0) {
				showBooks((List<BookMeta.MBookSimpleInfo>) out, false);
			} else if (code == Integer.MIN_VALUE) {
				if (View.VISIBLE != emptyView.getVisibility()) {
					Toast.makeText(Publish_BsAllBoards.this, "~没有更多数据~",
							Toast.LENGTH_SHORT).show();
				} else {
					emptyView.setState(0);
				}
			} else {
				if (View.VISIBLE != emptyView.getVisibility()) {
					Toast.makeText(Publish_BsAllBoards.this, "获取数据失败，请重试",
							Toast.LENGTH_SHORT).show();
				} else {
					emptyView.setState(2);
				}
			}
		}
			break;
		default:
			break;
		}

		// Returns true for every event, handled or not.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_bsallboardslayout);
		((TextView) findViewById(R.id.head_title)).setText(getString(R.string.secondpage_board));
		navList = (ListView) findViewById(R.id.class_list);
		((View) navList.getParent()).setVisibility(View.GONE);
		
		pullList = (PullToRefreshListView) findViewById(R.id.allbooklistt);
		pullList.setDivider(SkinManager.getInstance().getDrawable(17));
		pullList.setOnRefreshListener(Publish_BsAllBoards.this);

		emptyView = (NetRequestEmptyView) findViewById(R.id.emptyView);
		emptyView.setRetryListener(Publish_BsAllBoards.this);
		// The pull list shows the empty view, which is also the retry target, whenever it has no
		// rows.
		pullList.setEmptyView(emptyView);

		initViews();
		navList.setOnItemClickListener(new BoardsItemClickListener(Publish_BsAllBoards.this));
		
		// First request of the screen; its response feeds onResponse.
		BookstoreManager.getInstance().requestSynthesizeRecommend(210, 6,
				false, 20, true, Publish_BsAllBoards.this);
	}

	@Override
	public final boolean handleBackClick(View v) {
		if(!super.handleBackClick(v)){
			if (v == rightButton) {
				ActivityStack.getInstance().restartOnTop(Cmcc_BsGoSearch.class);
			} else if (v == emptyView) {
				// Without boards the retry asks for the navigation again; once boards exist, it
				// reloads the selected board from offset 0.
				if (null == boards) {
					BookstoreManager.getInstance().requestChoiceNavigation(
							2, true,
							Publish_BsAllBoards.this);
				} else {
					requestBooks(true);
				}
			}
		}
		return true;
	}
}
