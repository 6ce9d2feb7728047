/*
 * Handler that brackets a contents scan. Message 34567890 shows a loading dialog, and 34567891
 * closes it and reloads the contents.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.fenneLin.dialog.DialogHelper;

final class ProgressHandler extends Handler
{

    ProgressHandler(BookContentsManager bookcontentsmanager)
    {
        super();
        manager = bookcontentsmanager;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if(message.what == 34567890)
        {
            progressDialog = DialogHelper.createLoadingDialog(manager, "\u6B63\u5728\u626B\u63CF\u76EE\u5F55\uFF0C\u8BF7\u7A0D\u5019...");
        } else
        if(message.what == 34567891)
        {
            // A finish message with no dialog showing still reloads the contents. Clearing the
            // field keeps a later finish message from dismissing the same dialog again.
            if(progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
            manager.loadContents();
        }
    }

    final BookContentsManager manager;
    Dialog progressDialog = null;
}
