package com.welravia.sdk.main.activity;

import android.content.BroadcastReceiver;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.welravia.sdk.main.BaseActivity;
import com.welravia.sdk.main.IntentActionUtils;
import com.welravia.sdk.main.bean.AuthListBean;
import com.welravia.sdk.main.bean.AuthenBean;
import com.welravia.sdk.main.bean.PluginBean;
import com.welravia.sdk.main.download.DownloadTask;
import com.welravia.sdk.main.download.DownloadTaskListener;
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
 * play_comic|play_anime|exit..." are actions (PortalWebViewClient): order and unsubscribe need the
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

	private PortalWebViewClient mWebViewClient;
	private MyReceiver mDownloadReceiver;
	private PackageReceiver mPackageReceiver;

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
		mWebViewClient = new PortalWebViewClient(this);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(new ProgressChromeClient(this));

		mDownloadReceiver = new MyReceiver(this);
		registerReceiver(mDownloadReceiver, new IntentFilter("com.welravia.sdk.main.download.DownloadListActivity"));
		mPackageReceiver = new PackageReceiver(this);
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

	/** Downloads the player plugin's APK; PlayerDownloadListener shows the progress and installs it. */
	void toDownloadTask(String downloadUrl) throws MalformedURLException {
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		fileName = new File(dir, "player.apk").getPath();
		DownloadTask task = new DownloadTask(this, downloadUrl, fileName, new PlayerDownloadListener(this));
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

	static class PortalWebViewClient extends WebViewClient {
		final WebViewActivity activity;

		PortalWebViewClient(WebViewActivity webViewActivity) {
			this.activity = webViewActivity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!WebViewActivity.isLoginingOrPlaying) {
				Log.i("url", "\u52a0\u8f7d\u9875\u9762\uff1a" + url);
				WebViewActivity.url = url;
				if (url.contains("type=exit")) {
					Intent intent = new Intent();
					intent.putExtra("isplayed", this.activity.mIsPlayed);
					this.activity.setResult(-1, intent);
					this.activity.finish();
				} else if (url.contains("type=unsubscribe")) {
					this.activity.mDownloadType = 4;
					if (TextUtils.isEmpty(BaseApplicationUtils.mUid)) {
						Log.i("TAG", "\u767b\u9646");
						Intent intent2 = new Intent("com.fenneLin.189dm.login");
						intent2.setPackage(this.activity.getPackageName());
						this.activity.startActivityForResult(intent2, WebViewActivity.requestCode);
					} else {
						if (!(this.activity.mTuiDinLoadingDialog == null || this.activity.mTuiDinLoadingDialog.isShowing())) {
							this.activity.mTuiDinLoadingDialog.show();
						}
						this.activity.serie_id = this.activity.getFromUrl(url, "productid");
						HttpHelper.RequestUnsubscribe(this.activity.serie_id, this.activity.mHandler);
					}
				} else if (url.contains("type=order")) {
					this.activity.mDownloadType = 3;
					if (TextUtils.isEmpty(BaseApplicationUtils.mUid)) {
						Log.i("TAG", "\u767b\u9646");
						Intent intent3 = new Intent("com.fenneLin.189dm.login");
						intent3.setPackage(this.activity.getPackageName());
						this.activity.startActivityForResult(intent3, WebViewActivity.requestCode);
					} else {
						this.activity.serie_id = this.activity.getFromUrl(url, "productid");
						if (!TextUtils.isEmpty(this.activity.serie_id)) {
							if (!(this.activity.mTuiDinLoadingDialog == null || this.activity.mTuiDinLoadingDialog.isShowing())) {
								this.activity.mTuiDinLoadingDialog.show();
							}
							HttpHelper.RequestAuth(this.activity.mHandler, "0", this.activity.serie_id, 1, 2);
						}
					}
				} else if (url.contains("type=play_comic")) {
					this.activity.mDownloadType = 1;
					Log.i("TAG", "\u8df3\u8f6c\u5230\u6f2b\u753b\u64ad\u653e\u5668");
					if (!this.activity.plugins.isEmpty() && this.activity.plugins.get(0).pakageName.equals("com.welravia.sdk.plugin")) {
						Log.i("TAG", "\u5b58\u5728\u6f2b\u753b\u64ad\u653e\u5668");
						Intent intent4 = new Intent();
						intent4.setAction(IntentActionUtils.ACTION_SDK_COMIC);
						intent4.setPackage(this.activity.plugins.get(0).pakageName);
						Bundle bundle = new Bundle();
						this.activity.serie_id = this.activity.getFromUrl(url, "contentid");
						if (this.activity.serie_id != null) {
							bundle.putString("serial_id", this.activity.serie_id);
							bundle.putString("uid", BaseApplicationUtils.mUid);
							bundle.putString("app_id", BaseApplicationUtils.getAppId());
							System.out.println("sdk main Intent comic mAppId====>" + BaseApplicationUtils.getAppId());
							bundle.putString("app_key", BaseApplicationUtils.getAppKey());
							System.out.println("sdk main Intent comic mAppKey set");
							intent4.putExtras(bundle);
							this.activity.startActivityForResult(intent4, 1);
							this.activity.mIsPlayed = true;
							WebViewActivity.isLoginingOrPlaying = true;
						}
					} else {
						Log.i("TAG", "\u53bb\u4e0b\u8f7d\u6f2b\u753b\u64ad\u653e\u5668");
						WebViewActivity.isLoginingOrPlaying = true;
						this.activity.mDownloadLoadingDialog.show();
						this.activity.mDownloadLoadingDialog.setText("\u4e0b\u8f7d\u64ad\u653e\u5668:0%");
						try {
							Log.e("35hwm", "mDownloadUrl1=http://downloads.example/apk/player.apk");
							this.activity.toDownloadTask("http://downloads.example/apk/player.apk");
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}
				} else if (url.contains("type=play_anime")) {
					this.activity.mDownloadType = 2;
					Log.i("TAG", "\u8df3\u8f6c\u5230\u52a8\u753b\u64ad\u653e\u5668");
					if (!this.activity.plugins.isEmpty() && this.activity.plugins.get(0).pakageName.equals("com.welravia.sdk.plugin")) {
						Log.i("TAG", "\u5b58\u5728\u52a8\u753b\u64ad\u653e\u5668");
						Intent intent5 = new Intent();
						intent5.setAction(IntentActionUtils.ACTION_SDK_CARTOON);
						intent5.setPackage(this.activity.plugins.get(0).pakageName);
						Bundle bundle2 = new Bundle();
						this.activity.serie_id = this.activity.getFromUrl(url, "contentid");
						if (this.activity.serie_id != null) {
							bundle2.putString("serial_id", this.activity.serie_id);
							bundle2.putString("uid", BaseApplicationUtils.mUid);
							bundle2.putString("app_id", BaseApplicationUtils.getAppId());
							System.out.println("sdk main Intent cartoon mAppId====>" + BaseApplicationUtils.getAppId());
							bundle2.putString("app_key", BaseApplicationUtils.getAppKey());
							System.out.println("sdk main Intent cartoon mAppKey set");
							intent5.putExtras(bundle2);
							this.activity.startActivityForResult(intent5, 1);
							this.activity.mIsPlayed = true;
							WebViewActivity.isLoginingOrPlaying = true;
						}
					} else {
						Log.i("TAG", "\u53bb\u4e0b\u8f7d\u52a8\u753b\u64ad\u653e\u5668");
						WebViewActivity.isLoginingOrPlaying = true;
						this.activity.mDownloadLoadingDialog.show();
						this.activity.mDownloadLoadingDialog.setText("\u4e0b\u8f7d\u64ad\u653e\u5668:0%");
						try {
							Log.e("35hwm", "mDownloadUrl1=http://downloads.example/apk/player.apk");
							this.activity.toDownloadTask("http://downloads.example/apk/player.apk");
						} catch (MalformedURLException e2) {
							e2.printStackTrace();
						}
					}
				} else {
					Log.i("url", "view.loadUrl " + this.activity.getUrlWithUid(url));
					this.activity.mLastNotApiUrl = url;
					view.loadUrl(this.activity.getUrlWithUid(url));
				}
			}
			return true;
		}
	}

	static class ProgressChromeClient extends WebChromeClient {
		final WebViewActivity activity;

		ProgressChromeClient(WebViewActivity webViewActivity) {
			this.activity = webViewActivity;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (WebViewActivity.isFirstIn) {
				if (newProgress == 100) {
					if (this.activity.mLoadingDialog != null && this.activity.mLoadingDialog.isShowing()) {
						this.activity.mLoadingDialog.dismiss();
					}
					WebViewActivity.isFirstIn = false;
				} else if (this.activity.mLoadingDialog != null && this.activity.mLoadingDialog.isShowing()) {
					this.activity.mLoadingDialog.setText("\u9875\u9762\u52a0\u8f7d\u4e2d:" + newProgress + "%");
				}
			}
			if (newProgress == 100) {
				this.activity.flash_bg_image.clearAnimation();
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	static class PlayerDownloadListener implements DownloadTaskListener {
		final WebViewActivity activity;

		PlayerDownloadListener(WebViewActivity webViewActivity) {
			this.activity = webViewActivity;
		}

		@Override
		public void preDownload(DownloadTask task) {
		}

		@Override
		public void updateProcess(DownloadTask downloadTask) {
			this.activity.mDownloadLoadingDialog.setText("\u4e0b\u8f7d\u64ad\u653e\u5668:" + downloadTask.getDownloadPercent() + "%");
		}

		@Override
		public void finishDownload(DownloadTask task) {
			Log.i("Tag", "finishDownload");
			WebViewActivity.isLoginingOrPlaying = false;
			if (this.activity.mDownloadLoadingDialog != null && this.activity.mDownloadLoadingDialog.isShowing()) {
				this.activity.mDownloadLoadingDialog.dismiss();
			}
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.fromFile(new File(WebViewActivity.fileName)), "application/vnd.android.package-archive");
			this.activity.startActivity(intent);
		}

		@Override
		public void errorDownload(DownloadTask task, Throwable error) {
			WebViewActivity.isLoginingOrPlaying = false;
			if (this.activity.mDownloadLoadingDialog != null && this.activity.mDownloadLoadingDialog.isShowing()) {
				this.activity.mDownloadLoadingDialog.dismiss();
			}
			if (error != null) {
				Toast.makeText(this.activity.mContext, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u4e0b\u8f7d\u5931\u8d25\u3002", Toast.LENGTH_LONG).show();
			}
		}
	}

	public static class MyReceiver extends BroadcastReceiver {
		final WebViewActivity activity;

		public MyReceiver(WebViewActivity webViewActivity) {
			this.activity = webViewActivity;
		}

		private void handleIntent(Intent intent) {
			Log.i("TAG", "com.welravia.sdk.main.download.DownloadListActivity  type = " + intent.getIntExtra("type", -1));
			if (intent != null && intent.getAction().equals("com.welravia.sdk.main.download.DownloadListActivity")) {
				switch (intent.getIntExtra("type", -1)) {
					case 0:
						String url = intent.getStringExtra("url");
						this.activity.mDownloadLoadingDialog.setText("\u4e0b\u8f7d\u64ad\u653e\u5668:" + new StringBuilder(String.valueOf(intent.getStringExtra("process_progress"))).append("%").toString());
						return;
					case 1:
						String url1 = intent.getStringExtra("url");
						this.activity.mDownloadLoadingDialog.dismiss();
						Intent intent0 = new Intent("android.intent.action.VIEW");
						intent0.setDataAndType(Uri.fromFile(new File(WebViewActivity.fileName)), "application/vnd.android.package-archive");
						this.activity.startActivity(intent0);
						return;
					case 9:
						String url2 = intent.getStringExtra("url");
						return;
					default:
						return;
				}
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}
	}

	public static class PackageReceiver extends BroadcastReceiver {
		final WebViewActivity activity;

		public PackageReceiver(WebViewActivity webViewActivity) {
			this.activity = webViewActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				String data = intent.getDataString();
				Log.i("Test", "---------------" + data);
				if (!data.contains("com.welravia.sdk.plugin")) {
					Log.i("Tag", "\u5b89\u88c5\u4e86\u975e\u672c\u7a0b\u5e8f\u7684\u5305");
					return;
				}
				this.activity.plugins.clear();
				PluginBean plugin = new PluginBean();
				plugin.setLabel("");
				plugin.setPakageName("com.welravia.sdk.plugin");
				this.activity.plugins.add(plugin);
				WebViewActivity.isAnZhuanBack = true;
			}
			if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
				Log.i("Test", "---------------PACKAGE_REMOVED" + intent.getDataString());
				this.activity.plugins = this.activity.findPlugins();
			}
		}
	}
}
