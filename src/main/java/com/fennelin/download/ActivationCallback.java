/*
 * Receives the result of one app activation that DownloadTaskManager.onInstalled requests, and
 * reports it to the host app. Errors are turned into numeric codes for the manager's active
 * listener. On success the award is reported, a toast is shown, the app is launched, the award is
 * added to the stored balance, and the task listeners are notified.
 */
package com.fennelin.download;

import android.content.Context;

import com.fennelin.apps.AppInfo;
import com.fennelin.balance.BalanceStore;
import com.fennelin.net.request.ActivationError;
import com.fennelin.net.request.ActivationResultListener;
import com.fennelin.util.AppUtils;
import com.fennelin.util.ToastUtil;

/**
 * 软件安装激活回调
 */
final class ActivationCallback implements ActivationResultListener<Object> {
    final DownloadTaskManager outer;
    final AppInfo task;
    final Context context;

    ActivationCallback(DownloadTaskManager outer, AppInfo task, Context context) {
        this.outer = outer;
        this.task = task;
        this.context = context;
    }

    /**
     * The enum is mapped to codes as follows: NET_ERROR gives 0, DUPLICATE_ACTIVATION gives 1,
     * ADVERTSING_EXPIRED gives 3, and ACTIVATION_FAILURE or any other value gives 2. Nothing is
     * reported when no active listener is set.
     */
    @Override
    public final void onError(ActivationError error) {
        if (this.outer.activeListener != null) {
            switch (error) {
                case DUPLICATE_ACTIVATION:
                    this.outer.activeListener.onError(1, error.message);
                    break;
                case ACTIVATION_FAILURE:
                    this.outer.activeListener.onError(2, error.message);
                    break;
                case ADVERTSING_EXPIRED:
                    this.outer.activeListener.onError(3, error.message);
                    break;
                case NET_ERROR:
                    this.outer.activeListener.onError(0, error.message);
                    break;
                default:
                    this.outer.activeListener.onError(2, error.message);
                    break;
            }
        }
    }

    @Override
    public final void onSuccess(Object param) {
        if (this.outer.activeListener != null) {
            this.outer.activeListener.onSuccess(ActivationCallback.this.task.awardCount);
        }
        // The toast and the launch sit inside their own try, so a failure there still lets the
        // balance be credited and the listeners be notified.
        try {
            ToastUtil.showToast(context, "激活成功");
            AppUtils.launchApp(context, task.packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The balance is credited whether or not an active listener is registered.
        BalanceStore.getInstance().addBalance(context, ActivationCallback.this.task.awardCount);
        this.outer.notifyListeners(ActivationCallback.this.task);
    }
}
