/*
 * Handles the storage broadcasts registered in StorageDisplay.init. It refreshes the shared state;
 * on mount it dismisses and clears any stored dialog, and otherwise asks the main activity, when
 * one exists, to confirm quitting.
 */
package com.fenneLin.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenneLin.activityComm.MainSlidingActivity;

//android存储
final class StorageReceiver extends BroadcastReceiver
{

    StorageReceiver(StorageDisplay storage)
    {
        state = storage;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Must come first so that mounted reflects the new state.
        state.refreshStorageState();
        if(state.mounted)
        {
            if(StorageDisplay.getInstance().dialog != null)
            {
                StorageDisplay.getInstance().dialog.dismiss();
                StorageDisplay.getInstance().dialog = null;
            }
        } else
        if(MainSlidingActivity.getInstance() != null)
            MainSlidingActivity.getInstance().ForceQuitConfirm();
    }

    final StorageDisplay state;
}
