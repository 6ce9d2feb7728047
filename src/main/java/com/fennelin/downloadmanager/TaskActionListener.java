/*
 * Reacts to a tap on a row's action button: when the button's task is paused, waiting or failed,
 * it clears the size text and shows the state's name as the status; for any other state it does
 * nothing.
 */
package com.fennelin.downloadmanager;

import android.view.View;

import com.fennelin.apps.AppState;
import com.fennelin.downloadui.DownloadItemView;

final class TaskActionListener implements View.OnClickListener {

    final DownloadListAdapter adapter;

    final DownloadItemView progressView;

    TaskActionListener(DownloadListAdapter adapter, DownloadItemView progressView) {
        this.adapter = adapter;
        this.progressView = progressView;
    }

    @Override
    public final void onClick(View v) {
        if (progressView.getActionButton().getTask().state == AppState.PAUSE
                || progressView.getActionButton().getTask().state == AppState.WAITTING
                || progressView.getActionButton().getTask().state == AppState.FAILED) {
            progressView.getSizeView().setText("");
            progressView.getStatusView().setText(progressView.getActionButton().getTask().state.stateName);
        }
    }
}
