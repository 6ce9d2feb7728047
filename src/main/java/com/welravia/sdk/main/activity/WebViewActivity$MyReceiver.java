package com.welravia.sdk.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * Receives player download events sent with the action checked in handleIntent.
 */
public class WebViewActivity$MyReceiver extends BroadcastReceiver {
    final WebViewActivity this$0;

    public WebViewActivity$MyReceiver(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    private void handleIntent(Intent intent) {
        Log.i("TAG", "com.welravia.sdk.main.download.DownloadListActivity  type = " + intent.getIntExtra("type", -1));
        if (intent != null && intent.getAction().equals("com.welravia.sdk.main.download.DownloadListActivity")) {
            // "type" selects the event: 0 is progress, 1 is finished, and 9 or anything else is
            // ignored. -1 stands in when the extra is missing.
            switch (intent.getIntExtra("type", -1)) {
                case 0:
                    String url = intent.getStringExtra("url");
                    // process_progress is read as a string. String.valueOf turns a missing extra
                    // into "null", so the label shows "null%" instead of throwing.
                    this.this$0.mDownloadLoadingDialog.setText("\u4e0b\u8f7d\u64ad\u653e\u5668:" + new StringBuilder(String.valueOf(intent.getStringExtra("process_progress"))).append("%").toString());
                    return;
                case 1:
                    String url1 = intent.getStringExtra("url");
                    this.this$0.mDownloadLoadingDialog.dismiss();
                    Intent intent0 = new Intent("android.intent.action.VIEW");
                    // Opens the installer for the same fileName used by the download listener.
                    intent0.setDataAndType(Uri.fromFile(new File(WebViewActivity.fileName)), "application/vnd.android.package-archive");
                    this.this$0.startActivity(intent0);
                    return;
                case 9:
                    String url2 = intent.getStringExtra("url");
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(intent);
    }
}
