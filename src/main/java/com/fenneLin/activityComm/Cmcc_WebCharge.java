/*
 * Shows a web page in a titled panel with a close button and a back button, all skinned from
 * SkinManager. onCreate looks up the views, enables JavaScript and zoom, installs a default
 * WebViewClient, applies the skin through onReady, then loads the URL from the intent extra. When
 * a second extra is present, its bytes are posted as the request body. Back navigation steps
 * through WebView history. The hardware key falls through to BaseActivity once history is empty,
 * while the back button then does nothing.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.util.SkinManager;

public class Cmcc_WebCharge extends BaseActivity implements
		View.OnClickListener {
	private WebView webView;
	private ImageView closeButton,backButton;

	@Override
	public void onReady() {
		View title = findViewById(R.id.title_panel);
		title.setBackgroundDrawable(SkinManager.getInstance().getDrawable(
				0));
		((TextView) title.findViewById(R.id.old_activity_title))
				.setTextColor(SkinManager.getInstance().colors[0]);
		getWindow().getDecorView().setBackgroundDrawable(
				SkinManager.getInstance().getDrawable(1));
		closeButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(
				33, new boolean[] { false }));
		closeButton.setImageDrawable(SkinManager.getInstance().getDrawable(
				35, new boolean[] { false }));
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(34, new boolean[] { false }));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(47, new boolean[] { false }));
		// A color of 0 is fully transparent, so the skinned decor background shows wherever the
		// page draws no background of its own.
		webView.setBackgroundColor(0);
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			finish();
		}else if(v==backButton){
			// With no history the back button does nothing; only closeButton leaves the screen.
			if(webView.canGoBack())
				webView.goBack();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.panel_title_activity);
		((TextView) this.findViewById(R.id.old_activity_title)).setText("手机阅读充值");

		closeButton = (ImageView) this.findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);

		backButton=(ImageView)findViewById(R.id.addr_refresh);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		webView = (WebView) this.findViewById(R.id.web_view_id);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        webView.setWebViewClient(new android.webkit.WebViewClient());
        // Runs after all views are looked up because onReady dereferences closeButton,
        // backButton and webView.
        this.onReady();
		String url = getIntent().getStringExtra("default_intent_key");
		// When posted, params is turned into bytes by getBytes with the platform default charset.
		String params=getIntent().getStringExtra("default_intent_key2");
		// post data is sent when given, otherwise a plain GET
		if(params!=null)    webView.postUrl(url, params.getBytes());
        else webView.loadUrl(url);
    }

	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back while the page has history; otherwise the key goes to BaseActivity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
