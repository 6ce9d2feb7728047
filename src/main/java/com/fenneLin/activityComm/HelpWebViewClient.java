/*
 * Keeps help pages inside the WebView by loading each clicked URL itself, and hides the help
 * progress indicator when a page finishes loading.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenneLin.R;

final class HelpWebViewClient extends WebViewClient {
   final WebHelp host;

   HelpWebViewClient(WebHelp host) {
      super();
      this.host = host;
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      host.findViewById(R.id.help_progress).setVisibility(View.GONE);
      super.onPageFinished(view, url);
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      view.loadUrl(url);
      // Returning true tells the WebView that this load has already been handled.
      return true;
   }
}
