/*
 * Runs the init provider's initialize in the background part of a BackgroundTask, then rebuilds
 * the activity's list when the result arrives.
 */
package com.fennelin.downloadmanager;

import android.content.Context;

import com.common.base.task.BackgroundTask;
import com.fennelin.f.provider.Providers;

/**
 * 加载下载任务
 */
final class LoadDownloadsTask extends BackgroundTask {

    final fennelinDownloadManager manager;

    final Context context;

    LoadDownloadsTask(fennelinDownloadManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void onResult(Object result, String code) {
        // The list is built only here, after initialization, so refreshList reads the task manager
        // once it is ready; the null result is not used.
        manager.refreshList();
        super.onResult(result, code);
    }

    @Override
    public final Object doInBackground(Object... params) {
        Providers.getInitProvider().initialize(context);
        return null;
    }

}
