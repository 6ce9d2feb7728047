/*
 * Keeps link navigation inside the same WebView and hides the owner's banner and tag layout after
 * each page finishes.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PrepareChargeWebClient extends WebViewClient {
        PrepareChargeWebClient(Cmcc_PrepareCharge owner) {
			this.owner = owner;
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the URL is handled here, after it is loaded in this
			// view.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public final void onPageFinished(WebView view, String url) {
			owner.findViewById(R.id.layout_banner).setVisibility(View.GONE);
			owner.findViewById(R.id.dynamic_tag_layout).setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
		

		final Cmcc_PrepareCharge owner;
}
