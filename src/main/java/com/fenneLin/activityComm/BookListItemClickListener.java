/*
 * Opens the book at the clicked position of a list of MBookSimpleInfo by passing it to
 * reader.applyBookInfo.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnItemClickCallback;

import java.util.List;

final class BookListItemClickListener implements OnItemClickCallback {
    final TextReader reader;
    private final List bookList;
    
    BookListItemClickListener(TextReader reader, List list) {
        this.reader = reader;
        bookList = list;
    }

    @Override
    public void onItemClick(MyAdapterView<?> parent, View view, int position) {
        // Position is an index into the list given at construction, so that list must match the
        // adapter's rows.
        MBookSimpleInfo book = (MBookSimpleInfo) bookList.get(position);
        reader.applyBookInfo(book);
    }
}
