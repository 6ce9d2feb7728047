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
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    if (paramString.startsWith("http://middle/?params="))
      this.activity.handleMiddleUrl(paramWebView, paramString);
    else if (paramString.startsWith("http://middle2/?params="))
      this.activity.handleMiddle2Url(paramWebView, paramString);
    super.onPageStarted(paramWebView, paramString, paramBitmap);
  }
}
