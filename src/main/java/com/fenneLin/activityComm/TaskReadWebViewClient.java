package com.fenneLin.activityComm;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TaskReadWebViewClient
  extends WebViewClient
{
  final TaskReadWebView webView;
  
  TaskReadWebViewClient(TaskReadWebView paramTaskReadWebView)
  {
    this.webView = paramTaskReadWebView;
  }
  
  public final void onPageFinished(WebView paramWebView, String url)
  {
    this.webView.findViewById(2131362105).setVisibility(8);
    super.onPageFinished(paramWebView, url);
    // A pending reload fires only when the page that finished matches baseUrl, ignoring case.
    // Clearing the flag keeps the reload from running again on the next finish.
    if ((this.webView.pendingReload) && (url.equalsIgnoreCase(this.webView.baseUrl)))
    {
      // The reload is posted rather than called here, so it runs after this callback returns.
      paramWebView.post(new PageLoadRunnable(this, paramWebView, url));
      this.webView.clearPendingReload();
    }
  }
  
  public final void onPageStarted(WebView paramWebView, String url, Bitmap paramBitmap)
  {
    super.onPageStarted(paramWebView, url, paramBitmap);
  }
  
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String url)
  {
    if (url.startsWith("login://"))
    {
      this.webView.handleLoginUrl(url);
    }
    else if (url.startsWith("quest://"))
    {
      this.webView.handleQuestUrl(url);
    }
    else
    {
      paramWebView.loadUrl(url, this.webView.headers);
    }
    return true;
  }
}
