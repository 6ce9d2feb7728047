package com.welravia.sdk.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welravia.sdk.main.IntentActionUtils;
import com.welravia.sdk.main.bean.PluginBean;
import com.welravia.sdk.main.http.HttpHelper;
import com.welravia.sdk.main.util.BaseApplicationUtils;

import java.net.MalformedURLException;

class WebViewActivity$3 extends WebViewClient {
    final WebViewActivity this$0;

    WebViewActivity$3(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!WebViewActivity.isLoginingOrPlaying) {
            Log.i("url", "\u52a0\u8f7d\u9875\u9762\uff1a" + url);
            WebViewActivity.url = url;
            if (url.contains("type=exit")) {
                Intent intent = new Intent();
                intent.putExtra("isplayed", this.this$0.mIsPlayed);
                this.this$0.setResult(-1, intent);
                this.this$0.finish();
            } else if (url.contains("type=unsubscribe")) {
                this.this$0.mDownloadType = 4;
                if (TextUtils.isEmpty(BaseApplicationUtils.mUid)) {
                    Log.i("TAG", "\u767b\u9646");
                    Intent intent2 = new Intent("com.fenneLin.189dm.login");
                    intent2.setPackage(this.this$0.getPackageName());
                    this.this$0.startActivityForResult(intent2, WebViewActivity.requestCode);
                } else {
                    if (!(this.this$0.mTuiDinLoadingDialog == null || this.this$0.mTuiDinLoadingDialog.isShowing())) {
                        this.this$0.mTuiDinLoadingDialog.show();
                    }
                    this.this$0.serie_id = this.this$0.getFromUrl(url, "productid");
                    HttpHelper.RequestUnsubscribe(this.this$0.serie_id, this.this$0.mHandler);
                }
            } else if (url.contains("type=order")) {
                this.this$0.mDownloadType = 3;
                if (TextUtils.isEmpty(BaseApplicationUtils.mUid)) {
                    Log.i("TAG", "\u767b\u9646");
                    Intent intent3 = new Intent("com.fenneLin.189dm.login");
                    intent3.setPackage(this.this$0.getPackageName());
                    this.this$0.startActivityForResult(intent3, WebViewActivity.requestCode);
                } else {
                    this.this$0.serie_id = this.this$0.getFromUrl(url, "productid");
                    if (!TextUtils.isEmpty(this.this$0.serie_id)) {
                        if (!(this.this$0.mTuiDinLoadingDialog == null || this.this$0.mTuiDinLoadingDialog.isShowing())) {
                            this.this$0.mTuiDinLoadingDialog.show();
                        }
                        HttpHelper.RequestAuth(this.this$0.mHandler, "0", this.this$0.serie_id, 1, 2);
                    }
                }
            } else if (url.contains("type=play_comic")) {
                this.this$0.mDownloadType = 1;
                Log.i("TAG", "\u8df3\u8f6c\u5230\u6f2b\u753b\u64ad\u653e\u5668");
                if (!this.this$0.plugins.isEmpty() && ((PluginBean) this.this$0.plugins.get(0)).pakageName.equals("com.welravia.sdk.plugin")) {
                    Log.i("TAG", "\u5b58\u5728\u6f2b\u753b\u64ad\u653e\u5668");
                    Intent intent4 = new Intent();
                    intent4.setAction(IntentActionUtils.ACTION_SDK_COMIC);
                    intent4.setPackage(((PluginBean) this.this$0.plugins.get(0)).pakageName);
                    Bundle bundle = new Bundle();
                    this.this$0.serie_id = this.this$0.getFromUrl(url, "contentid");
                    if (this.this$0.serie_id != null) {
                        bundle.putString("serial_id", this.this$0.serie_id);
                        bundle.putString("uid", BaseApplicationUtils.mUid);
                        bundle.putString("app_id", BaseApplicationUtils.getAppId());
                        System.out.println("sdk main Intent comic mAppId====>" + BaseApplicationUtils.getAppId());
                        bundle.putString("app_key", BaseApplicationUtils.getAppKey());
                        System.out.println("sdk main Intent comic mAppKey set");
                        intent4.putExtras(bundle);
                        this.this$0.startActivityForResult(intent4, 1);
                        this.this$0.mIsPlayed = true;
                        WebViewActivity.isLoginingOrPlaying = true;
                    }
                } else {
                    Log.i("TAG", "\u53bb\u4e0b\u8f7d\u6f2b\u753b\u64ad\u653e\u5668");
                    WebViewActivity.isLoginingOrPlaying = true;
                    this.this$0.mDownloadLoadingDialog.show();
                    this.this$0.mDownloadLoadingDialog.setText("\u4e0b\u8f7d\u64ad\u653e\u5668:0%");
                    try {
                        Log.e("35hwm", "mDownloadUrl1=http://downloads.example/apk/player.apk");
                        this.this$0.toDownloadTask("http://downloads.example/apk/player.apk");
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            } else if (url.contains("type=play_anime")) {
                this.this$0.mDownloadType = 2;
                Log.i("TAG", "\u8df3\u8f6c\u5230\u52a8\u753b\u64ad\u653e\u5668");
                if (!this.this$0.plugins.isEmpty() && ((PluginBean) this.this$0.plugins.get(0)).pakageName.equals("com.welravia.sdk.plugin")) {
                    Log.i("TAG", "\u5b58\u5728\u52a8\u753b\u64ad\u653e\u5668");
                    Intent intent5 = new Intent();
                    intent5.setAction(IntentActionUtils.ACTION_SDK_CARTOON);
                    intent5.setPackage(((PluginBean) this.this$0.plugins.get(0)).pakageName);
                    Bundle bundle2 = new Bundle();
                    this.this$0.serie_id = this.this$0.getFromUrl(url, "contentid");
                    if (this.this$0.serie_id != null) {
                        bundle2.putString("serial_id", this.this$0.serie_id);
                        bundle2.putString("uid", BaseApplicationUtils.mUid);
                        bundle2.putString("app_id", BaseApplicationUtils.getAppId());
                        System.out.println("sdk main Intent cartoon mAppId====>" + BaseApplicationUtils.getAppId());
                        bundle2.putString("app_key", BaseApplicationUtils.getAppKey());
                        System.out.println("sdk main Intent cartoon mAppKey set");
                        intent5.putExtras(bundle2);
                        this.this$0.startActivityForResult(intent5, 1);
                        this.this$0.mIsPlayed = true;
                        WebViewActivity.isLoginingOrPlaying = true;
                    }
                } else {
                    Log.i("TAG", "\u53bb\u4e0b\u8f7d\u52a8\u753b\u64ad\u653e\u5668");
                    WebViewActivity.isLoginingOrPlaying = true;
                    this.this$0.mDownloadLoadingDialog.show();
                    this.this$0.mDownloadLoadingDialog.setText("\u4e0b\u8f7d\u64ad\u653e\u5668:0%");
                    try {
                        Log.e("35hwm", "mDownloadUrl1=http://downloads.example/apk/player.apk");
                        this.this$0.toDownloadTask("http://downloads.example/apk/player.apk");
                    } catch (MalformedURLException e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                Log.i("url", "view.loadUrl " + this.this$0.getUrlWithUid(url));
                this.this$0.mLastNotApiUrl = url;
                view.loadUrl(this.this$0.getUrlWithUid(url));
            }
        }
        return true;
    }
}
