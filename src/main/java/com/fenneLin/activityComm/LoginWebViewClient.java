/*
 * Web client for Cnet_WebLogin. On a finished load while owner.pageLoaded is false, it finishes
 * the owner's setup. It also checks each navigation for a '#' fragment. A url without one is
 * loaded into the same WebView. A url with one is split into '&'-separated pieces: user_id is
 * stored in CnetBookApi and in Config under "cnet_userid", and access_token goes to
 * setAccessToken. The owner then notifies the previous activity and finishes.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenneLin.bookstore.CnetBookApi;
import com.fenneLin.config.Config;
import com.fenneLin.util.Logger;

final class LoginWebViewClient extends WebViewClient {
	final Cnet_WebLogin owner;

	LoginWebViewClient(Cnet_WebLogin cnet_weblogin) {
		owner = cnet_weblogin;
	}

	public final void onPageFinished(WebView webview, String s) {
        if(!owner.pageLoaded)
        {
            owner.onReady();
            owner.toolbarView.setVisibility(View.GONE);
            owner.toolbarLayout.setVisibility(View.VISIBLE);
        }
        super.onPageFinished(webview, s);
	}

	public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
		 // the fragment carries the access token, so it is left out of the log
		 Logger.logWithCaller((new StringBuilder("1 url = ")).append(s.indexOf('#') != -1 ? s.substring(0, s.indexOf('#')) : s).toString());
	        boolean flag = false;
	        String s1 = null;
	        String s2 = null;
	        int i = s.indexOf('#');
	        if(i != -1)
	        {
	            // Example: a fragment of "access_token=abc&user_id=42" gives the pieces
	            // "access_token=abc" and "user_id=42". substring(13) and substring(8) cut off
	            // those key names and leave "abc" and "42".
	            String as[] = s.substring(i + 1).split("&");
	            int j = 0;
	            do
	            {
	                if(j >= as.length)
	                    break;
	                String s3 = as[j];
	                if(s3.contains("user_id="))
	                {
	                    s1 = s3.substring(8);
	                    CnetBookApi.getInstance().userId = s1;
	                    Config.PutString("cnet_userid", s1);
	                } else
	                if(s3.contains("access_token="))
	                {
	                    s2 = s3.substring(13);
	                    CnetBookApi.getInstance().setAccessToken(s2);
	                }
	                j++;
	            } while(true);
	            // Any fragment, even one that has neither key, marks the login as done and closes
	            // the screen.
	            flag = true;
	        } else
	        {
	            webview.loadUrl(s);
	        }
	        if(flag)
	        {
	            owner.notifyPreviousActivity(200031);
	            owner.finish();
	        }
	        return true;
	}
}
