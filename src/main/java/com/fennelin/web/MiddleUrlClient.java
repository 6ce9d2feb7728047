package com.fennelin.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

 final class MiddleUrlClient extends WebViewClient
{
  final fennelinWebAcitivity activity;

  MiddleUrlClient(fennelinWebAcitivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    if (url.startsWith("http://middle/?params="))
      this.activity.handleMiddleUrl(view, url);
    else if (url.startsWith("http://middle2/?params="))
      this.activity.handleMiddle2Url(view, url);
    super.onPageStarted(view, url, favicon);
  }
}
