package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnItemClickCallback;

import java.util.List;

/**
 * Opens the book at the clicked position. The list must be in the same order as the adapter that
 * shows it.
 */
final class BookListItemClickListener implements OnItemClickCallback {
    final TextReader reader;
    private final List bookList;
    
    BookListItemClickListener(TextReader reader, List list) {
        this.reader = reader;
        bookList = list;
    }

    @Override
    public void onItemClick(MyAdapterView<?> arg0, View arg1, int arg2) {
        // Elements must be MBookSimpleInfo.
        MBookSimpleInfo book = (MBookSimpleInfo) bookList.get(arg2);
        reader.applyBookInfo(book);
    }
}
