package com.fennelin.web;

import android.view.View;

import com.fennelin.net.request.ActivationError;
import com.fennelin.net.request.ActivationResultListener;

 final class PostAuthCallback
  implements ActivationResultListener
{
  final fennelinWebAcitivity activity;
  final String url;

  PostAuthCallback(fennelinWebAcitivity activity, String url)
  {
    this.activity = activity;
    this.url = url;
  }

  @Override
  public final void onError(ActivationError error)
  {
    this.activity.showLoadFailed();
    this.activity.webView.setVisibility(View.INVISIBLE);
  }

  @Override
  public final void onSuccess(Object result)
  {
    this.activity.postAuthenticatedUrl(this.url);
  }
}
