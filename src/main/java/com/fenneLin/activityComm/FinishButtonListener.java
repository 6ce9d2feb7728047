/*
 * Dialog handler that finishes MainSlidingActivity when button 0 is clicked and ignores every
 * other button.
 */
package com.fenneLin.activityComm;

final class FinishButtonListener extends com.fenneLin.dialog.SimpleButtonListener {
    final MainSlidingActivity activity;

    FinishButtonListener(MainSlidingActivity activity) {
        this.activity = activity;
    }

    public final void onButtonClick(com.fenneLin.dialog.BaseDialog basedialog, Object obj, Object obj1, int i) {
        if(i == 0)
            activity.finish();
    }
}
