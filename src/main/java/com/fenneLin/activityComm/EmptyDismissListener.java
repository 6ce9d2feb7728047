package com.fenneLin.activityComm;

import android.content.DialogInterface;

/**
 * Dismiss listener that does nothing. It is for places that need a listener but have no action to
 * take.
 */
final class EmptyDismissListener implements DialogInterface.OnDismissListener {
    final TextReader reader;

    EmptyDismissListener(TextReader reader) {
        this.reader = reader;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
    }
};
