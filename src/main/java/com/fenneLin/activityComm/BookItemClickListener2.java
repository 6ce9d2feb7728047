package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class BookItemClickListener2 implements AdapterView.OnItemClickListener {
    final MyBooksActivity activity;

    BookItemClickListener2(MyBooksActivity activity) {
        this.activity = activity;
    }

    /**
     * In selection mode a tap toggles the row's check state. Otherwise it opens the item.
     */
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if(activity.selectionMode)
            activity.setItemChecked(i);
        else
            activity.openBookAt(i);
    }
}
