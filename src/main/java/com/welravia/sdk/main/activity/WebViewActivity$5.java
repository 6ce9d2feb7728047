package com.welravia.sdk.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.welravia.sdk.main.download.DownloadTask;
import com.welravia.sdk.main.download.DownloadTaskListener;

import java.io.File;

/**
 * Listener for the player download started from the link handler.
 */
class WebViewActivity$5 implements DownloadTaskListener {
    final WebViewActivity this$0;

    WebViewActivity$5(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public void preDownload(DownloadTask task) {
    }

    @Override
    public void updateProcess(DownloadTask downloadTask) {
        // The task's percent is appended to the fixed label, e.g. 42 becomes "...42%".
        this.this$0.mDownloadLoadingDialog.setText("\u4e0b\u8f7d\u64ad\u653e\u5668:" + downloadTask.getDownloadPercent() + "%");
    }

    @Override
    public void finishDownload(DownloadTask task) {
        Log.i("Tag", "finishDownload");
        // Clears the flag set when the download began, so links are handled again.
        WebViewActivity.isLoginingOrPlaying = false;
        if (this.this$0.mDownloadLoadingDialog != null && this.this$0.mDownloadLoadingDialog.isShowing()) {
            this.this$0.mDownloadLoadingDialog.dismiss();
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        // Hands the file at the static WebViewActivity.fileName to the system installer. The path
        // must match where the task wrote it.
        intent.setDataAndType(Uri.fromFile(new File(WebViewActivity.fileName)), "application/vnd.android.package-archive");
        this.this$0.startActivity(intent);
    }

    @Override
    public void errorDownload(DownloadTask task, Throwable error) {
        WebViewActivity.isLoginingOrPlaying = false;
        if (this.this$0.mDownloadLoadingDialog != null && this.this$0.mDownloadLoadingDialog.isShowing()) {
            this.this$0.mDownloadLoadingDialog.dismiss();
        }
        // A null error closes the dialog without a toast. Duration 1 is Toast.LENGTH_LONG.
        if (error != null) {
            Toast.makeText(this.this$0.mContext, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u4e0b\u8f7d\u5931\u8d25\u3002", 1).show();
        }
    }
}
