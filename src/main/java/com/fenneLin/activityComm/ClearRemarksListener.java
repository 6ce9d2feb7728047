/*
 * Handles the confirm button of a clear-remarks dialog for a BookRemarkManager. When a TextReader
 * activity is on the stack, the list is cleared only if that reader has a saved position, and
 * nothing stored is deleted. With no reader, all stored remarks for the book id are deleted, and
 * the list is cleared only when that delete succeeds.
 */
package com.fenneLin.activityComm;

import android.widget.BaseAdapter;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class ClearRemarksListener extends SimpleButtonListener
{

    ClearRemarksListener(BookRemarkManager bookremarkmanager)
    {
        super();
        manager = bookremarkmanager;
    }

    @Override
    public final void onButtonClick(BaseDialog basedialog, Object obj, Object obj1, int i)
    {
        // Any button other than index 0 leaves the remarks untouched.
        if(i != 0)
            return;
        ActivityStack.getInstance();
        TextReader reader = (TextReader)ActivityStack.findActivity(TextReader.class);
        if(reader != null)
        {
            if(reader.hasSavedPosition())
            {
                manager.remarks.clear();
                ((BaseAdapter)manager.listView.getAdapter()).notifyDataSetChanged();
            }
        } else
        if(Config.DeleteAllBookRemarks(manager.bookUniqueId))
        {
            manager.remarks.clear();
            ((BaseAdapter)manager.listView.getAdapter()).notifyDataSetChanged();
            return;
        }
    }

    final BookRemarkManager manager;
}
