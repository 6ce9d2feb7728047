package com.fennelin.web;

import android.text.TextUtils;
import android.view.View;

import com.fennelin.f.provider.Providers;
import com.fennelin.web.handler.ResponseCallback;
import com.fennelin.web.model.BridgeRequest;

import org.json.JSONObject;

final class ActionCallback
  implements ResponseCallback
{
  final fennelinWebAcitivity activity;

  ActionCallback(fennelinWebAcitivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onResult(BridgeRequest req, String result)
  {
    if (!activity.destroyed)
    {
    	String url = "javascript:" + req.callback;
      if (!TextUtils.isEmpty(req.callback)) {
    	  
        if (!TextUtils.isEmpty(result)) {
        	url += ("(" + JSONObject.quote(result) + ")");
        }
        if ((req.action == ActionType.SHOW_LIST.act) && (TextUtils.equals(this.activity.webView.getUrl(), Providers.getProviderCenter().getHomeUrl())))
          this.activity.webView.setVisibility(View.VISIBLE);
        if ((!TextUtils.isEmpty(this.activity.webView.getUrl())) && (!this.activity.isMiddleUrl(this.activity.webView.getUrl())))
          this.activity.webView.loadUrl(url);
      }
      else
      {
        if (req.action == ActionType.REFRESH.act)
          this.activity.loadInitialUrl();
        else if (req.action == ActionType.BACK.act)
          this.activity.finish();
        if (req.action == ActionType.REFRESH_DETAIL.act)
          this.activity.fetchAndLoadUrl(this.activity.currentUrl);
      }
    }
  }
}
