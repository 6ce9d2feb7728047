package com.fenneLin.activityComm;

import android.content.DialogInterface;

import com.fenneLin.config.Config;

/**
 * Saves the global Config whenever the dialog is dismissed, so settings changed in the dialog are
 * kept.
 */
final class ConfigSaveOnDismissListener implements DialogInterface.OnDismissListener {
    final TextReader reader;

    ConfigSaveOnDismissListener(TextReader reader) {
        this.reader = reader;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // This runs on every dismissal, including cancel by back key or an outside touch.
        Config.Save();
    }
};
