package com.fennelin.web;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennelin.f.provider.Providers;

final class ActivityWebViewClient extends WebViewClient
{
  final fennelinWebAcitivity activity;

  ActivityWebViewClient(fennelinWebAcitivity paramibookstarWebAcitivity)
  {
    this.activity = paramibookstarWebAcitivity;
  }

  @Override
  public final void onLoadResource(WebView paramWebView, String paramString)
  {
    super.onLoadResource(paramWebView, paramString);
  }

  @Override
  public final void onPageFinished(WebView paramWebView, String url)
  {
    if ((this.activity.webView.getVisibility() != 0) && (!this.activity.isMiddleUrl(url)))
      this.activity.webView.setVisibility(0);
    super.onPageFinished(paramWebView, url);
  }

  @Override
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
	  this.activity.currentUrl = paramString;
    if (TextUtils.equals(paramString, Providers.getProviderCenter().getHomeUrl()))
      paramWebView.setVisibility(4);
    this.activity.statusTask.startNamed(null, new Object[] { paramString });
    super.onPageStarted(paramWebView, paramString, paramBitmap);
  }

  @Override
  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    this.activity.showLoadFailed();
    this.activity.webView.setVisibility(4);
    super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    this.activity.webView.loadUrl(paramString);
    return true;
  }
}
