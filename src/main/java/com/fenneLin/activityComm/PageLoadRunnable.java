/*
 * Loads a URL in a WebView with the extra request headers held by the client's TaskReadWebView.
 * TaskReadWebViewClient posts it to repeat a load of the base page.
 */
package com.fenneLin.activityComm;

import android.webkit.WebView;

final class PageLoadRunnable
  implements Runnable
{
  final TaskReadWebViewClient client;
  private final String url;
  private final WebView webView;
  
  PageLoadRunnable(TaskReadWebViewClient client, WebView webView, String url)
  {
    this.client = client;
    this.webView = webView;
    this.url = url;
  }
  
  public final void run()
  {
    WebView view = this.webView;
    view.loadUrl(this.url, this.client.webView.headers);
  }
}
