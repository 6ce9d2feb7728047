/*
 * On button 0, resets and restarts the main screen. It re-parses Config, reloads the skin,
 * destroys BooksDatabase and logs out of FileSynHelper. It then finishes MainSlidingActivity and
 * starts a new instance of it; other buttons do nothing.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;

final class LogoutRestartButtonListener extends com.fenneLin.dialog.SimpleButtonListener {
    final MainSlidingActivity activity;

    LogoutRestartButtonListener(MainSlidingActivity mainslidingactivity1){
        activity = mainslidingactivity1;
    }

    public final void onButtonClick(com.fenneLin.dialog.BaseDialog basedialog, Object obj, Object obj1, int i){
        if(i == 0) {
            Config.Parse();
            SkinManager.reloadSkin();
            BooksDatabase.Destroy();
            FileSynHelper.getInstance().logout(true, false);
            activity.finish();
            // The intent is built on the application context but started from the activity that is
            // finishing.
            Intent i2 = new Intent(MyApplication.getInstance(), com.fenneLin.activityComm.MainSlidingActivity.class);
            activity.startActivity(i2);
        }
    }
}
