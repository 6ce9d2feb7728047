/*
 * Handles completion messages for DownloadService downloads. Message what 0 means a finished
 * package download: its notification is cancelled, a VIEW intent for the file with the Android
 * package MIME type is started and an attached points task is saved; what 1 posts a failure
 * notification. Every message then counts one task down and, once none are left, clears the saved
 * task list and stops the service.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.fenneLin.config.Config;
import com.fenneLin.entity.PointsTask;

import java.io.File;

final class DownloadNotifyHandler extends Handler {
    final DownloadService service;

    DownloadNotifyHandler(DownloadService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        // message.obj must be a DownloadNotifyMessage for every what value, since its filePath is
        // read after the switch.
        DownloadNotifyMessage notifyMessage = (DownloadNotifyMessage) message.obj;
        switch (message.what) {
            case 0:
                this.service.notificationManager.cancel(notifyMessage.notificationId);
                Uri uri = Uri.fromFile(new File(notifyMessage.filePath));
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.setFlags(intent.getFlags() | 268435456);
                this.service.startActivity(intent);
                if (notifyMessage.pointsTask != null) {
                    PointsTask pointsTask = new PointsTask();
                    pointsTask.iParamsMap.put("questId", notifyMessage.pointsTask.iParamsMap.get("questId"));
                    // A fresh task keyed only by questId is filled from the saved record; if that
                    // record says complete is 1, the completed flag is carried onto the message's
                    // task before that task is saved again.
                    if (Config.GetTaskRecord(pointsTask) && ((Integer) pointsTask.iParamsMap.get("complete")).intValue() == 1) {
                        notifyMessage.pointsTask.iParamsMap.put("complete", Integer.valueOf(1));
                    }
                    notifyMessage.pointsTask.iParamsMap.put("params3", String.valueOf(System.currentTimeMillis()));
                    Config.CacheTaskRecord(notifyMessage.pointsTask);
                    break;
                }
                break;
            case 1:
                notifyMessage.notification.flags = 16;
                notifyMessage.notification.defaults = 1;
                notifyMessage.notification.setLatestEventInfo(this.service, notifyMessage.title, "下载失败", this.service.contentIntent);
                this.service.notificationManager.notify(notifyMessage.notificationId, notifyMessage.notification);
                break;
        }
        service.activeTaskCount--;
        Config.RemoveDownloadTask(notifyMessage.filePath);
        if (service.activeTaskCount <= 0) {
            Config.DeleteDownloadTask();
            this.service.stopSelf();
        }
    }
}
