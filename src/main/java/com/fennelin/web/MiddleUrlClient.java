package com.fennelin.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

 final class MiddleUrlClient extends WebViewClient
{
  final fennelinWebAcitivity activity;

  MiddleUrlClient(fennelinWebAcitivity paramibookstarWebAcitivity)
  {
    this.activity = paramibookstarWebAcitivity;
  }

  @Override
  public final void onPageStarted(WebView paramWebView, String url, Bitmap paramBitmap)
  {
    if (url.startsWith("http://middle/?params="))
      this.activity.handleMiddleUrl(paramWebView, url);
    else if (url.startsWith("http://middle2/?params="))
      this.activity.handleMiddle2Url(paramWebView, url);
    super.onPageStarted(paramWebView, url, paramBitmap);
  }
}
