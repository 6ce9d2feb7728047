package com.fennelin.web;

import android.view.View;

import com.fennelin.f.provider.Providers;
import com.fennelin.net.request.ActivationError;
import com.fennelin.net.request.ActivationResultListener;

final class LoadInitialUrlCallback
  implements ActivationResultListener
{
  final fennelinWebAcitivity activity;

  LoadInitialUrlCallback(fennelinWebAcitivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onError(ActivationError error)
  {
    this.activity.hideLoading();
    this.activity.showLoadFailed();
    this.activity.webView.setVisibility(View.INVISIBLE);
  }

  @Override
  public final void onSuccess(Object result)
  {
    this.activity.url = Providers.getProviderCenter().getHomeUrl();
    this.activity.postInitialUrl();
  }
}
