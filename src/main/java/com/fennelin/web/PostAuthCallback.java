package com.fennelin.web;

import com.fennelin.net.request.ActivationError;
import com.fennelin.net.request.ActivationResultListener;

 final class PostAuthCallback
  implements ActivationResultListener
{
  final fennelinWebAcitivity activity;
  final String url;

  PostAuthCallback(fennelinWebAcitivity paramibookstarWebAcitivity, String url)
  {
    this.activity = paramibookstarWebAcitivity;
    this.url = url;
  }

  @Override
  public final void onError(ActivationError paramActivationError)
  {
    this.activity.showLoadFailed();
    this.activity.webView.setVisibility(4);
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    this.activity.postAuthenticatedUrl(this.url);
  }
}
