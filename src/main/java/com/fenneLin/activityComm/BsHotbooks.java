/*
 * Shows a pull-to-refresh list of hot books that grows page by page. The first request goes out
 * from onResume while nothing is loaded, and later ones come from onIndexChanged or showLoading.
 * Each reply with id 1001 is appended to books: the first reply builds the adapters, and later
 * ones only notify the existing adapter.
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

public class BsHotbooks extends BookstoreBase implements IndexListener{

	private PullToRefreshListView listView;
	/**
	 * Null until the first reply. After that it is the list received first, to which later pages
	 * are appended.
	 */
	List<BookMeta.MBookSimpleInfo> books;
	
	/**
	 * Ignores requestId and always asks for hot books.
	 */
	@Override
	protected final void showLoading(int requestId)
	{
		super.showLoading(requestId);
		BookstoreManager.getInstance().requestHotBooks(false, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final boolean showResult(int aRequestId, int aErrCode,
			Object data, Object... datas) {
		// Runs before the base check so the refresh indicator stops on every reply, including ones
		// the base handles.
		listView.onRefreshComplete();
		if(!super.showResult(aRequestId, aErrCode, data))
		{
			if(aRequestId == 1001)//获取热门书籍
			{
				if(null != data)
				{
					List<BookMeta.MBookSimpleInfo> tmpBooks = (List<BookMeta.MBookSimpleInfo>)data;
					if(books == null)
						books = tmpBooks;
					else
					{
						int bookSize = tmpBooks.size();
						for(int i = 0 ; i < bookSize; i ++)
							books.add(tmpBooks.get(i));
					}
					BookListAdapter topListAdapter = (BookListAdapter)listView.getInnerAdapter();


					if(topListAdapter != null)
					{
						topListAdapter.notifyDataSetChanged();
						return true;
					}
					HotbooksAdapter hotbooksAdapter = new HotbooksAdapter(this,this, books);
					BookListAdapter listAdapter = new BookListAdapter(hotbooksAdapter, R.layout.booklist_item);
					listView.setAdapter(listAdapter);
				}
			}
		}
		return true;
	}
	@Override
	public final void onIndexChanged(int direction) {
		BookstoreManager.getInstance().requestHotBooks(false, this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotbooks);
		listView = (PullToRefreshListView)findViewById(R.id.hotbooks_listview);
		listView.setSelector(ThemeManager.getInstance().getDrawable(32, false));
		listView.setDivider(ThemeManager.getInstance().getDrawable(17));
		listView.setRefreshCallback(this);
		listView.setOnItemClickListener(new CmccHotbooksItemClickListener(this));
		initViews();
	}

	/**
	 * Requests only while nothing is loaded, so returning to the screen does not fetch again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(books == null)
		{
			BookstoreManager.getInstance().requestHotBooks(true, this);
		}
	}

}
