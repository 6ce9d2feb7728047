/*
 * Row tap handler for MyBooksActivity: in selection mode the tapped row goes to setItemChecked,
 * otherwise the book at that position is opened.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class MyBooksItemClickListener implements AdapterView.OnItemClickListener {
    final MyBooksActivity activity;

    MyBooksItemClickListener(MyBooksActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if(activity.selectionMode)
            activity.setItemChecked(i);
        else
            activity.openBookAt(i);
    }
}
