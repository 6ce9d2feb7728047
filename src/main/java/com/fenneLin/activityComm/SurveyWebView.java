/*
 * Shows a titled web page in a WebView with back and close buttons, and sends device and user
 * details as request headers. onCreate builds the header map and appends a night flag to the URL
 * taken from the intent. It then wires the buttons and calls onReady to apply skin drawables and
 * the background colour before loading the page. Back navigation, by button or by hardware key,
 * walks the WebView history first.
 */
package com.fenneLin.activityComm;

import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.http.Md5Util;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.SkinManager;

import java.util.HashMap;
import java.util.Map;

public class SurveyWebView extends BaseActivity implements OnClickListener{
	private WebView webView;
	/**
	 * Filled once in onCreate and sent with the page load.
	 */
	Map<String, String> httpHeaders=new HashMap<String, String>();
	private ImageView backButton;
	private ImageView closeButton;
	@Override
	public final void onReady(){
		View topBar=findViewById(R.id.top_bar);
		topBar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));

		TextView pageTitle=(TextView)topBar.findViewById(R.id.page_title);
		pageTitle.setTextColor(SkinManager.getInstance().colors[0]);
		if(Config.ReaderSec.iNightmode){
			webView.setBackgroundColor(0xff282828);
		}else{
			webView.setBackgroundColor(0xffededed);
		}
		closeButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33,false));
		closeButton.setImageDrawable(SkinManager.getInstance().getDrawable(35,false));
		
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(34,false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(47,false));
	}
	public void onClick(View v){
		if(v==closeButton){
			finish();
		}else if(v==backButton){
			// The button does nothing when there is no history, while the back key then falls
			// through to default handling.
			if(webView.canGoBack()){
				webView.goBack();
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		httpHeaders.put("info-imei", MyApplication.deviceId);
		httpHeaders.put("info-channel", OnlineParams.KChannelKey);
		httpHeaders.put("info-version", String.valueOf(MyApplication.versionCode));
		httpHeaders.put("info-subversion", String.valueOf(MyApplication.counter));
		httpHeaders.put("info-model", android.os.Build.MODEL);
		httpHeaders.put("info-os", android.os.Build.VERSION.RELEASE);
		httpHeaders.put("info-platform", "android");
		httpHeaders.put("info-dt", "pad");

		Time now=new Time();
		now.setToNow();
		// The timestamp is in milliseconds. info-vcode is the MD5 of this string joined with the
		// version code; for example, "12345" with version 42 hashes "1234542".
		String timeStamp=String.valueOf(now.toMillis(true));
		httpHeaders.put("info-time", timeStamp);

		String vcode = Md5Util.md5(timeStamp + MyApplication.versionCode);
		httpHeaders.put("info-vcode", vcode);
		long userId=InforSyn.getInstance().getUser().getUserId();
		httpHeaders.put("info-userid", String.valueOf(userId));
        // The access token header is added only when the user id is above zero.
        if(userId>0){
            httpHeaders.put("info-ac",FileSynHelper.getInstance().getBaiduAccessToken());
        }

		// The title and URL come from the two intent extras; the URL must not be null.
		String pageTitleStr=getIntent().getStringExtra("default_intent_key");
		String url=getIntent().getStringExtra("default_intent_key2");
		// A URL ending in "?" gets "night=1" directly, and any other URL gets "&night=1"; for
		// example, "a?x=2" becomes "a?x=2&night=1".
		if(Config.ReaderSec.iNightmode){
			if(url.endsWith("?")){
				url = url + "night=1";
			}else{
				url = url + "&night=1";
			}
		}else{
			if(url.endsWith("?")){
				url = url + "night=0";
			}else{
				url = url + "&night=0";
			}
		}
		TextView pageTitle=(TextView)findViewById(R.id.page_title);
		pageTitle.setText(pageTitleStr);

		closeButton=(ImageView)findViewById(R.id.close_wnd);
		closeButton.setOnClickListener(this);
		backButton=(ImageView)findViewById(R.id.toolbox_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		webView=(WebView)findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new SurveyWebViewClient(this));
		// Must run after webView is found, since onReady sets its background.
		onReady();
		// Below API 8, the page loads without the header map.
		if (Build.VERSION.SDK_INT < 8) {
			webView.loadUrl(url);
		} else {
			webView.loadUrl(url,httpHeaders);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps back in history when possible; otherwise default handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
