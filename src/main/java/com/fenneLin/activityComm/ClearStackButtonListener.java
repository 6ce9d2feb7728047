/*
 * On button 0, closes every activity above MainSlidingActivity in the ActivityStack and then
 * MainSlidingActivity itself; any other button leaves everything open.
 */
package com.fenneLin.activityComm;

import com.fenneLin.activityManager.ActivityStack;

final class ClearStackButtonListener extends com.fenneLin.dialog.SimpleButtonListener {
    final MainSlidingActivity activity;

    ClearStackButtonListener(MainSlidingActivity activity) {
        this.activity = activity;
    }

    public final void onButtonClick(com.fenneLin.dialog.BaseDialog basedialog, Object obj, Object obj1, int i) {
        if(i == 0) {
            ActivityStack.getInstance();
            ActivityStack.finishAbove(MainSlidingActivity.class);
            activity.finish();
        }
    }
}
