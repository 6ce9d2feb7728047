/*
 * Leaves the reader for the store tab: BottomTabCmccStore is restarted on top of ActivityStack,
 * and then the reader is finished.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.activityManager.ActivityStack;

final class StoreNavigateClickListener implements View.OnClickListener {
    final TextReader reader;

    StoreNavigateClickListener(TextReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View view)
    {
        // The store is brought up before finish, so there is an activity to show when the reader
        // closes.
        ActivityStack.getInstance().restartOnTop(BottomTabCmccStore.class);
        reader.finish();
    }
}
