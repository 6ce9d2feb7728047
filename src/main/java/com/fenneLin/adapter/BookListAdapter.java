/*
 * Adapter for book lists with three row kinds: a cover row made from a nested list, ranking rows
 * and detail rows. groupBooks prepares the data by folding the first four books into one nested
 * list and tagging the rest with a view type. getItemViewType reads those tags, and getView
 * inflates or reuses the matching row view and passes it the item with a display index.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenneLin.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.Navi_BookWithCover;
import com.fenneLin.views.Navi_BookWithDetail;
import com.fenneLin.views.Navi_BookWithRanking;
import com.fenneLin.views.IndexedItemCallback;

import java.util.ArrayList;
import java.util.List;

public final class BookListAdapter extends BaseAdapter {
	/**
	 * 临时数据
	 */
	public ViewHolderBase holderData = null;
	/**
	 * 布局填充器
	 */
	private LayoutInflater inflater;

	public BookListAdapter(ViewHolderBase holderData) {
		this.holderData = holderData;
		this.inflater = LayoutInflater.from(this.holderData.context);
	}
	
	/**
	 * With fewer than four books, the same list is returned and every book is tagged. Otherwise
	 * item 0 is subList(0, 4), a view backed by books, and only books from index 4 on are tagged.
	 * Six books give three items: the first four as one list, then books 4 and 5.
	 */
	@SuppressWarnings("unchecked")
    public static <T> List<T> groupBooks(List<BookMeta.MBookSimpleInfo> books, int kind) {
		int size = books.size();
		List<Object> res = null;
		if (size < 4) {
			for (BookMeta.MBookSimpleInfo item : books) {
				item.viewType = kind;
			}
			res = (List)books;
		} else {
			res = new ArrayList<Object>();
			res.add(books.subList(0, 4));
			for (int i = 4;i < size;i++) {
				BookMeta.MBookSimpleInfo item = books.get(i);
				item.viewType = kind;
				res.add(item);
			}
		}
		return (List<T>) res;
	}

	@Override
	public int getCount() {
		return holderData.items!=null?holderData.items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return holderData.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		// Nested lists are cover rows (1), books tagged 2 are ranking rows (2), and every other
		// book is a detail row (0), so only the three types counted by getViewTypeCount occur.
		if (item instanceof BookMeta.MBookSimpleInfo) {
			return ((BookMeta.MBookSimpleInfo)item).viewType==2?2:0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = convertView;
		if (convertView == null) {
			switch (type) {
			case 0:
				view = inflater.inflate(R.layout.navi_book_detail, parent, false);
				break;
			case 1:
				view = inflater.inflate(R.layout.navi_book_cover, parent, false);
				break;
			case 2:
				view = inflater.inflate(R.layout.navi_book_with_ranking, parent, false);
				break;
			}
		} else {
			// A recycled view is reused only when its class matches the needed type; otherwise a
			// new row is inflated.
			if (type == 0 && !(convertView instanceof Navi_BookWithDetail)) {
				view = inflater.inflate(R.layout.navi_book_detail, parent, false);
			} else if (type == 1 && !(convertView instanceof Navi_BookWithCover)) {
				view = inflater.inflate(R.layout.navi_book_cover, parent, false);
			} else if (type == 2 && !(convertView instanceof Navi_BookWithRanking)) {
				view = inflater.inflate(R.layout.navi_book_with_ranking, parent, false);
			} else {
				view = convertView;
			}
		}
		Object item = getItem(position);
		// Ranking rows count from 1: after the cover row of a grouped list, or from the first row.
		int index = type == 2 && !(holderData.items.get(0) instanceof List) ? position + 1 : position;
		((IndexedItemCallback) view).onItemEvent(index, item);
		return view;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Detail-row stripe state is reset before each data change is announced.
		Navi_BookWithDetail.resetStripe();
		super.notifyDataSetChanged();
	}

}
