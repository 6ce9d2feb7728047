/*
 * Opens FilePathSelect from MyBooksActivity with request code 100. The configured starting search
 * path is passed under "begin_path" in the argument Bundle.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.Config;

final class FilePathClickListener implements View.OnClickListener {
    final MyBooksActivity activity;

    FilePathClickListener(MyBooksActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
    	Bundle args;
        args = new Bundle();
        args.putString("begin_path", Config.SystemSec.iBeginSearchPath);
        ActivityStack.getInstance();
        ActivityStack.launchActivity(activity, FilePathSelect.class, 100, args);
    }
}
