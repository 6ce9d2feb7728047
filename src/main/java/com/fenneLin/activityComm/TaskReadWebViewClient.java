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
  
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    this.webView.findViewById(2131362105).setVisibility(8);
    super.onPageFinished(paramWebView, paramString);
    // A pending reload fires only when the page that finished matches baseUrl, ignoring case.
    // Clearing the flag keeps the reload from running again on the next finish.
    if ((this.webView.pendingReload) && (paramString.equalsIgnoreCase(this.webView.baseUrl)))
    {
      // The reload is posted rather than called here, so it runs after this callback returns.
      paramWebView.post(new PageLoadRunnable(this, paramWebView, paramString));
      this.webView.clearPendingReload();
    }
  }
  
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    super.onPageStarted(paramWebView, paramString, paramBitmap);
  }
  
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    if (paramString.startsWith("login://"))
    {
      this.webView.handleLoginUrl(paramString);
    }
    else if (paramString.startsWith("quest://"))
    {
      this.webView.handleQuestUrl(paramString);
    }
    else
    {
      paramWebView.loadUrl(paramString, this.webView.headers);
    }
    return true;
  }
}
