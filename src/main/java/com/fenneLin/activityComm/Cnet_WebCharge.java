package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.CnetBookApi;
import com.fenneLin.util.SkinManager;

/**
 * Top-up of the telecom store account: the store's recharge page for the signed-in user in a
 * WebView (ChargeWebViewClient keeps navigation inside it). Until the first page has loaded a
 * loading bar stands where the title bar goes; the close button ends the screen.
 */
public class Cnet_WebCharge extends BaseActivity implements View.OnClickListener {
	boolean pageLoaded;
	View toolbarView;
	View toolbarLayout;
	private ImageView closeButton;

	@Override
	public void onReady() {
		pageLoaded = true;
		toolbarLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0, new boolean[0]));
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
		((TextView) findViewById(R.id.old_activity_title)).setText("天翼阅读充值");
		toolbarLayout = findViewById(R.id.title_panel);
		toolbarView = findViewById(R.id.loading_bar);
		toolbarLayout.setVisibility(View.GONE);
		closeButton = (ImageView) findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.web_view_id);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ChargeWebViewClient(this));
		webView.loadUrl(CnetBookApi.HOST + "/account/recharge?userId=" + CnetBookApi.getInstance().userId);
	}
}
