package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;

/**
 * The help pages (personal centre "帮助", the cloud shelf's "how to upload"): a web page in the
 * app, its links kept inside (HelpWebViewClient). The page to open comes as "default_intent_key";
 * a page address ending in "nightmode=" gets 1 or 0 for the current mode.
 */
public class WebHelp extends BaseActivity {
	static final String DEFAULT_URL = "http://www.help-site.example/index/help/index.htm?nightmode=";

	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webhelp);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new HelpWebViewClient(this));
		String url = getIntent().getStringExtra("default_intent_key");
		if (url == null)
			url = DEFAULT_URL;
		if (url.endsWith("nightmode="))
			url += Config.ReaderSec.iNightmode ? "1" : "0";
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
