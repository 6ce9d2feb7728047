/*
 * Flips the adapter's edit mode and relabels the title bar button, showing 完成 while editing and 编辑
 * otherwise.
 */
package com.fennelin.downloadmanager;

import android.view.View;

final class EditToggleListener implements View.OnClickListener {

    final fennelinDownloadManager manager;

    EditToggleListener(fennelinDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        manager.adapter.toggleEditMode();
        manager.editButton.setText(manager.adapter.isEditMode() ? "完成" : "编辑");
    }
}
