package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnItemClickCallback;

import java.util.List;

/**
 * A candidate chosen in the reader's "perfect title page" bar: its details and cover become the
 * book's (TextReader.applyBookInfo) and the bar goes away.
 */
final class ChapterGalleryClickListener implements OnItemClickCallback {
	final TextReader reader;
	private final List<?> books;

	ChapterGalleryClickListener(TextReader reader, List<?> books) {
		this.reader = reader;
		this.books = books;
	}

	@Override
	public final void onItemClick(MyAdapterView<?> parent, View view, int position) {
		if (position >= 0 && position < books.size()) {
			reader.applyBookInfo((BookMeta.MBookSimpleInfo) books.get(position));
			reader.removeToolbar();
		}
	}
}
