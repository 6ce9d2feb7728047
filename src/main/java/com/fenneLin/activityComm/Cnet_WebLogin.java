package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.CnetBookApi;
import com.fenneLin.util.SkinManager;

/**
 * Sign-in to the telecom store: its OAuth page in a WebView. LoginWebViewClient reads the
 * "#access_token=..&user_id=.." the page redirects to, hands both to CnetBookApi, tells the
 * previous screen (200031) and closes this one. Until the first page has loaded a loading bar
 * stands where the title bar goes.
 */
public class Cnet_WebLogin extends BaseActivity implements View.OnClickListener {
	boolean pageLoaded;
	View toolbarView;
	View toolbarLayout;
	private WebView webView;
	private ImageView closeButton;

	@Override
	public void onReady() {
		pageLoaded = true;
		toolbarLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		((TextView) findViewById(R.id.old_activity_title)).setTextColor(SkinManager.getInstance().colors[0]);
		closeButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, new boolean[]{false}));
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cnet_web_login);
		((TextView) findViewById(R.id.old_activity_title)).setText(title());
		toolbarLayout = findViewById(R.id.title_panel);
		toolbarView = findViewById(R.id.loading_bar);
		toolbarLayout.setVisibility(View.GONE);
		closeButton = (ImageView) findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.web_view_id);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(client());
		webView.loadUrl(startUrl());
	}

	/** The page's title, its client and where it starts; the recharge screen gives its own. */
	String title() {
		return "天翼阅读登录";
	}

	WebViewClient client() {
		return new LoginWebViewClient(this);
	}

	String startUrl() {
		return CnetBookApi.loginUrl();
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
