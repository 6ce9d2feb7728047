package com.fenneLin.activityComm;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TaskReadWebViewClient
  extends WebViewClient
{
  final TaskReadWebView webView;
  
  TaskReadWebViewClient(TaskReadWebView webView)
  {
    this.webView = webView;
  }
  
  public final void onPageFinished(WebView view, String url)
  {
    this.webView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
    super.onPageFinished(view, url);
    // The URL is compared with baseUrl ignoring case, so a finished load that differs only in
    // letter case still triggers the reload.
    if ((this.webView.pendingReload) && (url.equalsIgnoreCase(this.webView.baseUrl)))
    {
      view.post(new PageLoadRunnable(this, view, url));
      this.webView.clearPendingReload();
    }
  }
  
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    super.onPageStarted(view, url, favicon);
  }
  
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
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
      view.loadUrl(url, this.webView.headers);
    }
    return true;
  }
}
