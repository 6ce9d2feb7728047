/*
 * Keeps survey navigation inside the WebView and hides the loading header once a page finishes.
 * Every link is loaded in place and true is returned, so the WebView keeps the navigation; the
 * activity's httpHeaders go with each request where the platform allows.
 */
package com.fenneLin.activityComm;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SurveyWebViewClient extends WebViewClient {
    final SurveyWebView surveyWebView;
    SurveyWebViewClient(SurveyWebView surveywebview)
    {
        surveyWebView = surveywebview;
    }

    @Override
    public final void onPageFinished(WebView webview, String s)
    {
        surveyWebView.findViewById(R.id.loading_header).setVisibility(View.GONE);
        super.onPageFinished(webview, s);
    }

    // extra headers can only be passed from API level 8 on
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        if(android.os.Build.VERSION.SDK_INT >= 8)
            webview.loadUrl(s, surveyWebView.httpHeaders);
        else
            webview.loadUrl(s);
        return true;
    }
}
