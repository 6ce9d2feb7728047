package com.welravia.sdk.main.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Drives the loading dialog only until the first page finishes.
 */
class WebViewActivity$4 extends WebChromeClient {
    final WebViewActivity this$0;

    WebViewActivity$4(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // isFirstIn is static. Once a load reaches 100 it is cleared, and later loads no longer
        // touch mLoadingDialog.
        if (WebViewActivity.isFirstIn) {
            if (newProgress == 100) {
                if (this.this$0.mLoadingDialog != null && this.this$0.mLoadingDialog.isShowing()) {
                    this.this$0.mLoadingDialog.dismiss();
                }
                WebViewActivity.isFirstIn = false;
            } else if (this.this$0.mLoadingDialog != null && this.this$0.mLoadingDialog.isShowing()) {
                this.this$0.mLoadingDialog.setText("\u9875\u9762\u52a0\u8f7d\u4e2d:" + newProgress + "%");
            }
        }
        // Runs on every completed load, first or not.
        if (newProgress == 100) {
            this.this$0.flash_bg_image.clearAnimation();
        }
        super.onProgressChanged(view, newProgress);
    }
}
