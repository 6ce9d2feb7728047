/*
 * Turns a click on an ActionButton into a DownloadTaskManager call chosen by the button's mode and
 * its task's state, then forwards the click to the button's extra listener. In NORMAL mode,
 * DISPLAY, PAUSE, FAILED and UPDATEABLE start the download, DOWNLOADING pauses it and COMPLETED
 * installs it. CANCEL and DELETE both call finishTask, passing true and false respectively.
 */
package com.fennelin.downloadui;

import android.view.View;

import com.fennelin.download.DownloadTaskManager;

final class ActionClickListener implements View.OnClickListener {
    final ActionButton button;

    ActionClickListener(ActionButton button) {
        this.button = button;
    }

    public final void onClick(View v) {
        switch (button.mode) {
            case NORMAL:
                // Reads button.task directly, so a click in NORMAL mode needs a task already
                // bound.
                switch (button.task.state) {
                    case DISPLAY:
                    case PAUSE:
                    case FAILED:
                    case UPDATEABLE:
                        DownloadTaskManager.getInstance().startDownload(
                                button.getContext(),
                                button.task
                        );
                        // Rebinds right after the call, so the label follows task.state if it has
                        // already changed. If the label text is unchanged, bindTask leaves the
                        // views alone.
                        button.bindTask(button.task);
                        break;

                    case DOWNLOADING:
                        DownloadTaskManager.getInstance().pauseTask(
                                button.getContext(),
                                button.task
                        );
                        button.bindTask(button.task);
                        break;

                    // No rebind follows the install call, unlike the start and pause branches.
                    case COMPLETED:
                        DownloadTaskManager.getInstance().installTask(
                                button.getContext(),
                                button.task
                        );
                        break;

                    default:
                        break;

                }
                break;
            case CANCEL:
                DownloadTaskManager.getInstance().finishTask(
                        button.getContext(),
                        button.task,
                        true
                );
                break;

            case DELETE:
                DownloadTaskManager.getInstance().finishTask(
                        button.getContext(),
                        button.task,
                        false
                );
                break;
        }

        // Runs after the built-in action in every mode, including the default branch where nothing
        // else happened.
        if (button.clickListener != null) {
            button.clickListener.onClick(v);
        }
    }
}
