package com.fennelin.web;

import com.fennelin.apps.AppInfo;
import com.fennelin.apps.AppState;
import com.fennelin.download.TaskCompleteListener;
import com.fennelin.f.provider.Providers;
import com.fennelin.web.handler.InstallStatusUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class DownloadStateListener
  implements TaskCompleteListener
{
  final fennelinWebAcitivity activity;

  DownloadStateListener(fennelinWebAcitivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onComplete(AppInfo app)
  {
    if ((app.state != AppState.WAITTING) && (app.state != AppState.PAUSE) && (app.state != AppState.DOWNLOADING))
    {
      JSONObject json = new JSONObject();
      try
      {
        int status = InstallStatusUtils.getStatus(this.activity, app.packageName, app.serverAppVersion, app.isOpen);
        json.put("id", app.appId);
        json.put("status", status);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }

      String url = "javascript:" + Providers.getProviderCenter().getStatusCallback(this.activity) + "(" + JSONObject.quote(json.toString()) + ")";
      this.activity.webView.loadUrl(url);
    }
  }
}
