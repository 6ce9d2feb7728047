/*
 * Closes the download manager screen by finishing its activity when the title bar's back button is
 * tapped.
 */
package com.fennelin.downloadmanager;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final fennelinDownloadManager manager;

    BackClickListener(fennelinDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        manager.finish();
    }
}
