/*
 * Shows book search results in a window anchored to the bottom of the screen, and closes when the
 * user presses outside it. When OnlineParams.iEnableOpenSearch is on, results come from two
 * requests: BookstoreApi.requestQueryBooks, answered as action 100106, and the paged
 * BookstoreManager.requestSearch, answered as action 11. Books from the paged search are held in
 * pendingBooks until loadedBooks reaches maxCount, the total that the first open-search response
 * reports. They are then appended after the open-search books. totalCount adds the totals from
 * both sources and is shown in the header.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.adapter.ListBookItemAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Cmcc_BsSearchResult extends BookstoreCmccBase implements
		IndexListener {
	TextView countText;
	PullToRefreshListView resultList;
	int sourceType;
	String keyword;
	/**
	 * Last page of the regular search that was accepted; it moves forward only after a load-more
	 * request succeeds.
	 */
	int pageIndex = 1;
	int totalCount = 0;
	/**
	 * Set by loadBooks and read in onResponse to choose between advancing pageIndex and adding a
	 * first-load total.
	 */
	boolean loadMore;
	List<BookMeta.MBookSimpleInfo> pendingBooks = new ArrayList<BookMeta.MBookSimpleInfo>();
	List<BookMeta.MBookSimpleInfo> loadedBooks = new ArrayList<BookMeta.MBookSimpleInfo>();
	private NetRequestEmptyView emptyView;
	/**
	 * -1 until the first open-search response arrives; 0 when open search is disabled or its first
	 * request failed, so regular results no longer wait.
	 */
	int maxCount = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sourceType = getIntent().getIntExtra("default_intent_key", 1);
		keyword = getIntent().getStringExtra("default_intent_key2");
		// With the default of 0 the window is as tall as the whole display.
		int miniHeight = getIntent().getIntExtra("default_intent_key3", 0);

		Window aWindow = getWindow();
		WindowManager.LayoutParams lp = aWindow.getAttributes();
		lp.dimAmount = 0.1f;
		// For example, a 1920-pixel display with miniHeight 400 gives a 1520-pixel window sitting
		// at the bottom.
		lp.height = this.getResources().getDisplayMetrics().heightPixels
				- miniHeight;
		lp.gravity = Gravity.BOTTOM;
		aWindow.setAttributes(lp);
		setContentView(R.layout.cmcc_bssearchresult);
		countText = (TextView) findViewById(R.id.headtitle_tv);
		countText.setTextColor(SkinManager.getInstance().colors[4]);

		resultList = (PullToRefreshListView) findViewById(R.id.listView);
		resultList.setDivider(SkinManager.getInstance().getDrawable(17));
		resultList.setOnRefreshListener(this);

		emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
		emptyView.setMessage("正在搜索书籍");
		emptyView.setRetryListener(this);
		resultList.setEmptyView(emptyView);
		onReady();
		// The first load requests page pageIndex rather than the next page.
		loadBooks(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!isTouchInsideWindow(event)) {
				finish();
				return false;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public final void onReady() {
		getWindow().getDecorView().setBackgroundDrawable(
				SkinManager.getInstance().getDrawable(1));
	}

	@Override
	public final void onIndexChanged(int index) {
		loadBooks(true);
	}

	@Override
	public final boolean onResponse(int aActionID, int aErrCode,
			Object aContent, Object... aParam) {
		// Ends the pull-to-refresh indicator for every response, whatever its action ID.
		resultList.onRefreshComplete();
		if (aActionID == 100106) {
			if (aErrCode == 0) {
				// Only the first successful response sets the total, taken from aParam[0], and
				// adds it once to totalCount.
				if (maxCount == -1) {
					maxCount = (Integer) aParam[0];
					totalCount += maxCount;
				}
				List<BookMeta.MBookSimpleInfo> books = (List<BookMeta.MBookSimpleInfo>) aContent;
				if (null != books && books.size() > 0) {
					loadedBooks.addAll(books);
					countText.setText(String.format("共搜索到【%d】本相关书籍",
							totalCount));
					ListBookItemAdapter adapter = (ListBookItemAdapter) resultList
							.getInnerAdapter();
					if (null != adapter) {
						List<BookMeta.MBookSimpleInfo> booksOld = (List<BookMeta.MBookSimpleInfo>) adapter.host.items;
						booksOld.addAll(books);
						// For example, with maxCount 30 and 10 books loaded, pending regular
						// results stay back; once 30 are loaded they follow the open-search books.
						if (loadedBooks.size() >= maxCount) {
							booksOld.addAll(pendingBooks);
							pendingBooks.clear();
						}
						adapter.notifyDataSetChanged();
					} else {
						if (loadedBooks.size() >= maxCount) {
							// With no adapter yet, the received list itself becomes the adapter's
							// item list.
							books.addAll(pendingBooks);
							pendingBooks.clear();
						}
						ListBookItemAdapter bookListAdapter2 = new ListBookItemAdapter(
								new NaviHolder(Cmcc_BsSearchResult.this, books));
						resultList.setAdapter(bookListAdapter2);
					}
				}
			} else {
				if (maxCount == -1) {
					maxCount = 0;
					totalCount += maxCount;
				}
			}
			// Flushes waiting regular results once open search is exhausted or has failed.
			if (!pendingBooks.isEmpty() && loadedBooks.size() >= maxCount) {
				List<BookMeta.MBookSimpleInfo> books = new ArrayList<BookMeta.MBookSimpleInfo>(pendingBooks);
				pendingBooks.clear();
				showResults(books);
			}
		} else if (aActionID == 11) {
			// Integer.MIN_VALUE from the regular search: the activity closes if neither source
			// found anything; otherwise a toast appears only once all open-search books are shown.
			if (aErrCode == Integer.MIN_VALUE) {
				if (totalCount <= 0) {
					Toast.makeText(this, "找不到相关书籍", Toast.LENGTH_SHORT).show();
					finish();
				} else if (maxCount != -1 && loadedBooks.size() >= maxCount) {
					Toast.makeText(this, "没有更多书籍", Toast.LENGTH_SHORT).show();
				}
			} else if (aErrCode == 0) {
				if (loadMore)
					pageIndex++;
				else {
					// Only a first load adds its total from aParam[0], so later pages don't count
					// the same results twice.
					totalCount += (Integer) aParam[0];
				}
				List<BookMeta.MBookSimpleInfo> books = (List<BookMeta.MBookSimpleInfo>) aContent;
				if (null != books && books.size() > 0) {
					countText.setText(String.format("共搜索到【%d】本相关书籍",
							totalCount));
					// results of the regular search wait until the open search results are all shown
					if (maxCount == -1 || loadedBooks.size() < maxCount) {
						pendingBooks.addAll(books);
					} else {
						showResults(books);
					}
				}
			} else {
				// If the list already shows books, a toast reports the failure; otherwise the
				// empty view switches to state 2, whose retry comes back through handleBackClick.
				if (emptyView.getVisibility() != View.VISIBLE)
					Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				else {
					emptyView.setState(2);
				}
			}

		}
		return true;
	}

	/** Adds the books after those shown, or shows them as the first results. */
	@SuppressWarnings("unchecked")
	private void showResults(List<BookMeta.MBookSimpleInfo> books) {
		ListBookItemAdapter adapter = (ListBookItemAdapter) resultList
				.getInnerAdapter();
		if (null != adapter) {
			List<BookMeta.MBookSimpleInfo> booksOld = (List<BookMeta.MBookSimpleInfo>) adapter.host.items;
			// The adapter's item list is changed in place, so notifyDataSetChanged is enough to
			// show the new rows.
			booksOld.addAll(books);
			adapter.notifyDataSetChanged();
		} else {
			ListBookItemAdapter bookListAdapter2 = new ListBookItemAdapter(
					new NaviHolder(Cmcc_BsSearchResult.this,
							books));
			resultList.setAdapter(bookListAdapter2);

		}
	}

	private void loadBooks(boolean aFromStartPage) {
		// The open search is asked first while it still has books, and once its total is known the
		// method returns early; with it disabled, maxCount becomes 0 and only the regular search
		// runs.
		if (OnlineParams.iEnableOpenSearch) {
			// the open search is queried first; the regular search only runs on the first load or once it is exhausted
			if (maxCount == -1 || loadedBooks.size() < maxCount) {
				BookstoreApi.getInstance().requestQueryBooks(keyword,
						sourceType, maxCount == -1, this);
				if (maxCount != -1)
					return;
			}
		} else
			maxCount = 0;
		loadMore = aFromStartPage;
		// For example, with pageIndex 1 a load-more asks for page 2, but pageIndex becomes 2 only
		// on success, so a failed page is asked for again.
		int pageIndex1 = loadMore ? pageIndex + 1 : pageIndex;
		BookstoreManager.getInstance().requestSearch(keyword, sourceType,
				pageIndex1, this);
	}

	@Override
	public final boolean handleBackClick(View aSrcView) {
		if (!super.handleBackClick(aSrcView)) {
			// A retry press on the empty view repeats the first load.
			if (aSrcView == emptyView) {
				loadBooks(false);
			}
		}
		return true;
	}
}
