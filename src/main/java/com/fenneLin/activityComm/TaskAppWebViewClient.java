/*
 * Keeps navigation inside the TaskAppWebView: every link is loaded in the same WebView and
 * reported as handled, and the progress bar is hidden once a page finishes.
 */
package com.fenneLin.activityComm;

import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TaskAppWebViewClient
  extends WebViewClient
{
  final TaskAppWebView webView;
  
  TaskAppWebViewClient(TaskAppWebView paramTaskAppWebView)
  {
    this.webView = paramTaskAppWebView;
  }
  
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    this.webView.findViewById(R.id.progressBar1).setVisibility(8);
    super.onPageFinished(paramWebView, paramString);
  }
  
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    // loadUrl with a header map exists only from API level 8, so older devices load the link
    // without extraHeaders.
    if (Build.VERSION.SDK_INT < 8) {
      paramWebView.loadUrl(paramString);
    } else {
      paramWebView.loadUrl(paramString, this.webView.extraHeaders);
    }
    return true;
  }
}
