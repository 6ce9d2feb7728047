/*
 * Confirm-dialog handler that wipes a book's table of contents. On button 0 it deletes the stored
 * items for the manager's file. Only if that delete returns true does it empty the shown list,
 * redraw it and toggle edit mode.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class ClearContentsListener extends SimpleButtonListener
{

    ClearContentsListener(BookContentsManager bookcontentsmanager)
    {
        super();
        manager = bookcontentsmanager;
    }

    @Override
    public final void onButtonClick(BaseDialog basedialog, Object obj, Object obj1, int i)
    {
        if(i == 0 && Config.DeleteContentItem(manager.fileName, -1))
        {
            manager.contents.clear();
            BookContentsManager.unwrapAdapter(manager.listView).notifyDataSetChanged();
            manager.toggleEditMode();
        }
    }

    final BookContentsManager manager;
}
