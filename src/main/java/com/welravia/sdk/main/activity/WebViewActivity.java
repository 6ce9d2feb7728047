package com.welravia.sdk.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.welravia.sdk.main.BaseActivity;
import com.welravia.sdk.main.bean.AuthListBean;
import com.welravia.sdk.main.bean.AuthenBean;
import com.welravia.sdk.main.bean.PluginBean;
import com.welravia.sdk.main.download.DownloadTask;
import com.welravia.sdk.main.http.HttpHelper;
import com.welravia.sdk.main.http.Urls;
import com.welravia.sdk.main.util.BaseApplicationUtils;
import com.welravia.sdk.main.util.DownloadLoadingDialog;
import com.welravia.sdk.main.util.LoadingDialog;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The portal: a WebView on the portal's pages. Links of the form "...type=order|unsubscribe|
 * play_comic|play_anime|exit..." are actions (WebViewActivity$3): order and unsubscribe need the
 * host's login ("com.fenneLin.189dm.login") and an access token, play opens the player plugin or
 * downloads it first. Returns RESULT_OK with "isplayed".
 */
public class WebViewActivity extends BaseActivity {

	/** Request code of the host's login screen. */
	static int requestCode = 2;
	/** Request code of the order dialog. */
	static final int ORDER_REQUEST = 3;

	/** Set while the login, the player or its download is under way: links are ignored. */
	public static boolean isLoginingOrPlaying = false;
	/** The last page or action link. */
	static String url = Urls.host_url_offprinr + "/index.html";
	/** Path of the downloaded player APK. */
	static String fileName;
	/** Until the first page has loaded: the loading dialog shows its progress. */
	static boolean isFirstIn = true;
	/** The player plugin was just installed. */
	static boolean isAnZhuanBack = false;

	Context mContext;
	WebView mWebView;
	ImageView flash_bg_image;
	LoadingDialog mLoadingDialog;
	LoadingDialog mTuiDinLoadingDialog;
	DownloadLoadingDialog mDownloadLoadingDialog;
	List<PluginBean> plugins = new ArrayList<PluginBean>();
	/** 1 comic, 2 animation, 3 order, 4 unsubscribe. */
	int mDownloadType;
	boolean mIsPlayed;
	/** Product or content id taken from the action link. */
	String serie_id;
	String mLastNotApiUrl;

	private WebViewActivity$3 mWebViewClient;
	private WebViewActivity$MyReceiver mDownloadReceiver;
	private WebViewActivity$PackageReceiver mPackageReceiver;

	/** Results of HttpHelper's requests. */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // token: exchange it for an access token
				HttpHelper.RequestAccessToken((String) msg.obj, mHandler);
				break;
			case 2: // access token: repeat the action that needed it
				if (mDownloadType == 3) {
					HttpHelper.RequestAuth(mHandler, "0", serie_id, 1, 2);
				} else if (mDownloadType == 4) {
					HttpHelper.RequestUnsubscribe(serie_id, mHandler);
				}
				break;
			case 54: // order state of the product
				dismissRequestDialog();
				onAuthResult((AuthenBean) msg.obj);
				break;
			case 10003: // unsubscribed
				dismissRequestDialog();
				Toast.makeText(mContext, "\u9000\u8ba2\u6210\u529f", Toast.LENGTH_SHORT).show();
				reloadPage();
				break;
			case 1:
			case 3:
			case 55:
			case 10004:
				dismissRequestDialog();
				Toast.makeText(mContext, "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (BaseApplicationUtils.getInstance() == null) {
			BaseApplicationUtils.init(getApplicationContext());
		}
		FrameLayout root = new FrameLayout(this);
		mWebView = new WebView(this);
		flash_bg_image = new ImageView(this);
		root.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(flash_bg_image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		mLoadingDialog = new LoadingDialog(this, "\u9875\u9762\u52a0\u8f7d\u4e2d:0%");
		mTuiDinLoadingDialog = new LoadingDialog(this, "\u8bf7\u6c42\u4fe1\u606f\u4e2d..");
		mDownloadLoadingDialog = new DownloadLoadingDialog(this, "\u4e0b\u8f7d\u64ad\u653e\u5668:0%");

		plugins = findPlugins();
		isLoginingOrPlaying = false;
		isFirstIn = true;

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		mWebViewClient = new WebViewActivity$3(this);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(new WebViewActivity$4(this));

		mDownloadReceiver = new WebViewActivity$MyReceiver(this);
		registerReceiver(mDownloadReceiver, new IntentFilter("com.welravia.sdk.main.download.DownloadListActivity"));
		mPackageReceiver = new WebViewActivity$PackageReceiver(this);
		IntentFilter packages = new IntentFilter();
		packages.addAction(Intent.ACTION_PACKAGE_ADDED);
		packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packages.addDataScheme("package");
		registerReceiver(mPackageReceiver, packages);

		mLoadingDialog.show();
		mLastNotApiUrl = url;
		mWebView.loadUrl(getUrlWithUid(url));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isAnZhuanBack) {
			// back from installing the player: links work again
			isAnZhuanBack = false;
			isLoginingOrPlaying = false;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mDownloadReceiver);
		unregisterReceiver(mPackageReceiver);
		if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
		if (mTuiDinLoadingDialog.isShowing()) mTuiDinLoadingDialog.dismiss();
		if (mDownloadLoadingDialog.isShowing()) mDownloadLoadingDialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		if (reqCode == requestCode) {
			// back from the host's login: with a user now, show the page as that user and repeat
			// the action link that asked for the login
			isLoginingOrPlaying = false;
			if (!TextUtils.isEmpty(BaseApplicationUtils.mUid)) {
				String action = url;
				reloadPage();
				mWebViewClient.shouldOverrideUrlLoading(mWebView, action);
			}
		} else if (reqCode == 1) {
			// back from the player
			isLoginingOrPlaying = false;
		} else if (reqCode == ORDER_REQUEST) {
			reloadPage();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				Intent intent = new Intent();
				intent.putExtra("isplayed", mIsPlayed);
				setResult(RESULT_OK, intent);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The value of query parameter key in url, or null. */
	String getFromUrl(String url, String key) {
		try {
			return Uri.parse(url).getQueryParameter(key);
		} catch (UnsupportedOperationException e) {
			return null;
		}
	}

	/** The url with the host's user id as parameter "uid" (unchanged without a user). */
	String getUrlWithUid(String url) {
		String uid = BaseApplicationUtils.mUid;
		if (TextUtils.isEmpty(uid) || url == null || getFromUrl(url, "uid") != null) {
			return url;
		}
		return url + (url.indexOf('?') == -1 ? "?" : "&") + "uid=" + Uri.encode(uid);
	}

	/** Downloads the player plugin's APK; WebViewActivity$5 shows the progress and installs it. */
	void toDownloadTask(String downloadUrl) throws MalformedURLException {
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		fileName = new File(dir, "player.apk").getPath();
		DownloadTask task = new DownloadTask(this, downloadUrl, fileName, new WebViewActivity$5(this));
		mDownloadLoadingDialog.setTask(task);
		task.execute();
	}

	/** The player plugin, when installed. */
	List<PluginBean> findPlugins() {
		List<PluginBean> found = new ArrayList<PluginBean>();
		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.welravia.sdk.plugin", 0);
			PluginBean plugin = new PluginBean();
			plugin.setPakageName(info.packageName);
			plugin.setLabel(info.applicationInfo != null
					? String.valueOf(info.applicationInfo.loadLabel(getPackageManager())) : "");
			found.add(plugin);
		} catch (PackageManager.NameNotFoundException e) {
			// not installed
		}
		return found;
	}

	/** Not ordered yet ("-1"): offer the product in the order dialog; else it is ordered. */
	private void onAuthResult(AuthenBean auth) {
		if ("-1".equals(auth.resultcode) && auth.products != null && !auth.products.isEmpty()) {
			AuthListBean product = auth.products.get(0);
			Intent intent = new Intent(this, OrderDialogActivity.class);
			intent.putExtra("serial_id", product.productid);
			intent.putExtra("content_id", serie_id);
			intent.putExtra("orderFrom", 0);
			intent.putExtra("price", product.productprice);
			intent.putExtra("productName", product.productname);
			intent.putExtra("prodcutdescription", product.prodcutdescription);
			startActivityForResult(intent, ORDER_REQUEST);
		} else if (!"-1".equals(auth.resultcode)) {
			Toast.makeText(mContext, "\u5df2\u8ba2\u8d2d", Toast.LENGTH_SHORT).show();
		}
	}

	private void dismissRequestDialog() {
		if (mTuiDinLoadingDialog != null && mTuiDinLoadingDialog.isShowing()) {
			mTuiDinLoadingDialog.dismiss();
		}
	}

	private void reloadPage() {
		if (mLastNotApiUrl != null) {
			mWebView.loadUrl(getUrlWithUid(mLastNotApiUrl));
		}
	}
}
