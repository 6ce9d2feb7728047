/*
 * Shows the list of boards from BookstoreManager in a pull-to-refresh list. onCreate makes the
 * first request with true, while reloads and index changes make it with false. Each result with
 * action 1002 is appended to the boards list. The list adapter is built on the first such result
 * and only notified after that.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.c.BookListAdapter;
import com.fenneLin.p.ThemeManager;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

/**所有榜单Activity*/
public class BsAllBoards extends BookstoreBase implements IndexListener
{
	private PullToRefreshListView boardList;
	List<BookMeta.MBoardInfo> boards;
	@Override
	protected final void showLoading(int loadingType) {
		super.showLoading(loadingType);
		// Unlike the request in onCreate, a reload asks with false.
		BookstoreManager.getInstance().requestBoards(false, this);
	}
	@Override
	public final boolean showResult(int action, int status, Object data, Object... addition) {
		// Ends the pull-to-refresh state before the result is checked, so the indicator stops even
		// when the result is not used.
		boardList.onRefreshComplete();
		// A result the base class did not handle is used only when its action is 1002 and it
		// carries data; anything else is dropped.
		if (!super.showResult(action, status, data) && 1002 == action && null != data) {
			List<BookMeta.MBoardInfo> newboards = (List<BookMeta.MBoardInfo>)data;
			if (null == boards) {
				// The first list received becomes the boards list itself, and later pages are
				// appended to that same object.
				boards = newboards;
			} else {
				for (int i = 0, iend = newboards.size(); i < iend; ++i) {
					boards.add(newboards.get(i));
				}
			}
			BookListAdapter adapterWrapper = (BookListAdapter)boardList.getInnerAdapter();
			if (null != adapterWrapper) {
				// The adapter already holds the boards list, so a notify is enough after
				// appending.
				adapterWrapper.notifyDataSetChanged();
			} else {
				BoardListBinder adapter = new BoardListBinder(this, BsAllBoards.this, boards);
				adapterWrapper = new BookListAdapter(adapter, R.layout.bs_board_item);
				boardList.setAdapter(adapterWrapper);
			}
		}
		// Returns true on every path.
		return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_boards);
        boardList = (PullToRefreshListView)findViewById(R.id.list);
        boardList.setSelector(ThemeManager.getInstance().getDrawable(32, false));
        boardList.setDivider(ThemeManager.getInstance().getDrawable(17));
        boardList.setRefreshCallback(this);
		boardList.setOnItemClickListener(new BoardItemClickListener(this));
		initViews();
		BookstoreManager.getInstance().requestBoards(true, this);
	}
	@Override
	public final void onIndexChanged(int type) {
		BookstoreManager.getInstance().requestBoards(false, this);
	}
}
