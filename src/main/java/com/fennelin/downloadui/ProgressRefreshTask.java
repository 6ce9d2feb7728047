/*
 * Redraws a ProgressBarView's fill when refresh posts it to the UI thread.
 */
package com.fennelin.downloadui;

final class ProgressRefreshTask implements Runnable {
    final ProgressBarView progressView;

    ProgressRefreshTask(ProgressBarView progressView) {
        this.progressView = progressView;
    }

    public final void run() {
        progressView.updateForeground();
    }
}
