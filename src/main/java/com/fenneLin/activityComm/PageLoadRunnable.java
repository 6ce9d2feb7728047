package com.fenneLin.activityComm;

import android.webkit.WebView;

/**
 * Reloads a URL with the reader web view's headers. The headers are read when run, not when
 * posted.
 */
final class PageLoadRunnable
  implements Runnable
{
  final TaskReadWebViewClient client;
  private final String url;
  private final WebView webView;
  
  PageLoadRunnable(TaskReadWebViewClient paramTaskReadWebViewClient, WebView paramWebView, String url)
  {
    this.client = paramTaskReadWebViewClient;
    this.webView = paramWebView;
    this.url = url;
  }
  
  public final void run()
  {
    WebView localWebView = this.webView;
    localWebView.loadUrl(this.url, this.client.webView.headers);
  }
}
