package com.fennelin.web;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennelin.f.provider.Providers;

final class ActivityWebViewClient extends WebViewClient
{
  final fennelinWebAcitivity activity;

  ActivityWebViewClient(fennelinWebAcitivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onLoadResource(WebView view, String url)
  {
    super.onLoadResource(view, url);
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    if ((this.activity.webView.getVisibility() != View.VISIBLE) && (!this.activity.isMiddleUrl(url)))
      this.activity.webView.setVisibility(View.VISIBLE);
    super.onPageFinished(view, url);
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
	  this.activity.currentUrl = url;
    if (TextUtils.equals(url, Providers.getProviderCenter().getHomeUrl()))
      view.setVisibility(View.INVISIBLE);
    this.activity.statusTask.startNamed(null, new Object[] { url });
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    this.activity.showLoadFailed();
    this.activity.webView.setVisibility(View.INVISIBLE);
    super.onReceivedError(view, errorCode, description, failingUrl);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    this.activity.webView.loadUrl(url);
    return true;
  }
}
