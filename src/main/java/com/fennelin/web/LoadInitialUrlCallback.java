package com.fennelin.web;

import com.fennelin.f.provider.Providers;
import com.fennelin.net.request.ActivationError;
import com.fennelin.net.request.ActivationResultListener;

final class LoadInitialUrlCallback
  implements ActivationResultListener
{
  final fennelinWebAcitivity activity;

  LoadInitialUrlCallback(fennelinWebAcitivity paramibookstarWebAcitivity)
  {
    this.activity = paramibookstarWebAcitivity;
  }

  @Override
  public final void onError(ActivationError paramActivationError)
  {
    this.activity.hideLoading();
    this.activity.showLoadFailed();
    this.activity.webView.setVisibility(4);
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    this.activity.url = Providers.getProviderCenter().getHomeUrl();
    this.activity.postInitialUrl();
  }
}
