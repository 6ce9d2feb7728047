/*
 * Forwards each clicked remark row's list position to BookRemarkManager.openRemark, which does the
 * opening.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class RemarkItemClickListener
    implements AdapterView.OnItemClickListener
{

    RemarkItemClickListener(BookRemarkManager bookremarkmanager)
    {
        manager = bookremarkmanager;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        manager.openRemark(i);
    }

    final BookRemarkManager manager;
}
