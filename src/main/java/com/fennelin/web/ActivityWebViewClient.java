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
  public final void onLoadResource(WebView paramWebView, String url)
  {
    super.onLoadResource(paramWebView, url);
  }

  @Override
  public final void onPageFinished(WebView paramWebView, String url)
  {
    if ((this.activity.webView.getVisibility() != 0) && (!this.activity.isMiddleUrl(url)))
      this.activity.webView.setVisibility(0);
    super.onPageFinished(paramWebView, url);
  }

  @Override
  public final void onPageStarted(WebView paramWebView, String url, Bitmap paramBitmap)
  {
	  this.activity.currentUrl = url;
    if (TextUtils.equals(url, Providers.getProviderCenter().getHomeUrl()))
      paramWebView.setVisibility(4);
    this.activity.statusTask.startNamed(null, new Object[] { url });
    super.onPageStarted(paramWebView, url, paramBitmap);
  }

  @Override
  public final void onReceivedError(WebView paramWebView, int errorCode, String description, String failingUrl)
  {
    this.activity.showLoadFailed();
    this.activity.webView.setVisibility(4);
    super.onReceivedError(paramWebView, errorCode, description, failingUrl);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String url)
  {
    this.activity.webView.loadUrl(url);
    return true;
  }
}
