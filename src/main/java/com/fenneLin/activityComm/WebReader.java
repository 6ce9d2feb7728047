/*
 * Browser screen with back, forward and close buttons around a WebView. onCreate wires the
 * buttons, enables JavaScript and zoom, and installs a ReaderWebViewClient built with this
 * activity. It then loads the intent's URL, using defaultUrl when the extra is absent.
 * loadingView, container and pageLoaded are package-visible. onCreate only looks up the two views
 * and leaves pageLoaded false.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;

public class WebReader extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private final String defaultUrl = "http://reader.example";
	private Button backButton, forwardButton, closeButton;
	View loadingView;
	LinearLayout container;
	// set to true by ReaderWebViewClient
	boolean pageLoaded = false;

	@Override
	public final void onReady() {
		// Transparent, so the layout behind the WebView shows wherever the page draws no
		// background.
		webView.setBackgroundColor(0);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			if (webView.canGoBack())
				webView.goBack();
		} else if (v == forwardButton) {
			if (webView.canGoForward())
				webView.goForward();
		} else if (v == closeButton) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.show_progress);
		// A missing extra falls back to defaultUrl.
		String url = getIntent().getStringExtra("default_intent_key");
		if (url == null)
			url = defaultUrl;
		container = (LinearLayout) findViewById(R.id.show_progress_container);
		loadingView = findViewById(R.id.show_progress_dialog);
		backButton = (Button) this.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		forwardButton = (Button) this.findViewById(R.id.button_forward);
		forwardButton.setOnClickListener(this);
		closeButton = (Button) this.findViewById(R.id.button_close);
		closeButton.setOnClickListener(this);

		webView = (WebView) this.findViewById(R.id.web_view_id2);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		// The client is given this activity so it can set pageLoaded.
		webView.setWebViewClient(new ReaderWebViewClient(this));
		this.onReady();
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks WebView history first; once none is left, the key goes to BaseActivity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
