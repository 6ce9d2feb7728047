/*
 * Closes MainSlidingActivity when Back is pressed while a dialog is showing. onKey returns true
 * only for the Back key-down, which consumes it; any other key or action is left unhandled.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final MainSlidingActivity activity;

    BackKeyListener(MainSlidingActivity activity) {
        this.activity = activity;
    }

    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        boolean flag = false;
        if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
            flag = true;
        }
        return flag;
    }
}
