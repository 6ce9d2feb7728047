/*
 * Opens the item menu for whichever row of the MyBooksActivity list is long-pressed.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class BookItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final MyBooksActivity activity;

    BookItemLongClickListener(MyBooksActivity activity) {
        this.activity = activity;
    }

    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        activity.showItemMenu(i);
        // Returning true consumes the long press, so it is not also treated as a regular click.
        return true;
    }
}
