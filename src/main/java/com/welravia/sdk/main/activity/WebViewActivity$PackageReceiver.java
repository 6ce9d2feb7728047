package com.welravia.sdk.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welravia.sdk.main.bean.PluginBean;

/**
 * Keeps plugins in step with installs and removals of the player package.
 */
public class WebViewActivity$PackageReceiver extends BroadcastReceiver {
    final WebViewActivity this$0;

    public WebViewActivity$PackageReceiver(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            String data = intent.getDataString();
            Log.i("Test", "---------------" + data);
            // Matched with contains on the data string, which for these broadcasts holds a
            // "package:" URI.
            if (!data.contains("com.welravia.sdk.plugin")) {
                Log.i("Tag", "\u5b89\u88c5\u4e86\u975e\u672c\u7a0b\u5e8f\u7684\u5305");
                return;
            }
            // The list is replaced by one entry for the player, so the plugins.get(0) check in the
            // link handler sees it at once without a rescan.
            this.this$0.plugins.clear();
            PluginBean plugin = new PluginBean();
            plugin.setLabel("");
            plugin.setPakageName("com.welravia.sdk.plugin");
            this.this$0.plugins.add(plugin);
            WebViewActivity.isAnZhuanBack = true;
        }
        if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            Log.i("Test", "---------------PACKAGE_REMOVED" + intent.getDataString());
            // On any removal, the list is rebuilt from findPlugins rather than dropping one entry.
            this.this$0.plugins = this.this$0.findPlugins();
        }
    }
}
