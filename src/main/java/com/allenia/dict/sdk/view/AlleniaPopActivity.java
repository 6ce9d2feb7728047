/*
 * Shows a popup dictionary lookup over the caller's screen and drives every network step from it.
 * onCreate reads credentials, the search key and display flags from the launching Intent, binds
 * the tagged views of a layout looked up by name, then starts a search at once. Each background
 * job is a DataTask tagged with a task id; onSuccess and onFailure route on that id to fill the
 * result list, empty tip, recommendation panel and bottom-bar count, and defer follow-up work
 * through the handler. Search and pronunciation share the searchTask field, so starting one
 * cancels the other. A separate path installs or downloads the dictionary package and listens for
 * download broadcasts until the popup closes.
 */
package com.allenia.dict.sdk.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.allenia.dict.sdk.tool.ApkDownloader;
import com.allenia.dict.sdk.tool.ApkInstaller;
import com.allenia.dict.sdk.tool.CommonUtil;
import com.allenia.dict.sdk.tool.DataTask;
import com.allenia.dict.sdk.tool.DigestUtil;
import com.allenia.dict.sdk.tool.FileHelper;
import com.allenia.dict.sdk.tool.JsonParserUtil;
import com.allenia.dict.sdk.tool.KeyboardAdjuster;
import com.allenia.dict.sdk.tool.LogUtil;
import com.allenia.dict.sdk.tool.NetworkUtil;
import com.allenia.dict.sdk.tool.ResourceUtil;
import com.allenia.dict.sdk.tool.SdkUrlBuilder;
import com.allenia.dict.sdk.tool.SearchResult;
import com.allenia.dict.sdk.tool.SearchStatsValuesBuilder;
import com.allenia.dict.sdk.tool.TaskCallback;
import com.allenia.dict.sdk.tool.TaskResult;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements TaskCallback so every DataTask created here, which receives this as its callback,
 * reports back into onSuccess or onFailure with the id it was built with.
 */
public class AlleniaPopActivity extends Activity implements TaskCallback {

	private static final String logTag = "AlleniaPopActivity";

	/**
	 * Task ids given to DataTask and echoed back in the callbacks; SEARCH_TASK and SOUND_TASK both
	 * live in searchTask, so only one of them can be pending.
	 */
	private static final int SEARCH_TASK = 1;
	private static final int SOUND_TASK = 2;
	private static final int RECOMMEND_TASK = 3;
	private static final int INIT_TASK = 4;

	/**
	 * Message codes for the handler, a separate namespace from the task ids above even where
	 * numbers coincide: INIT_FAILED follows a search with no result, GET_RECOMMEND_RESULT follows
	 * a search that reports more, START_SEARCH_ALL follows a successful init.
	 */
	private static final int GET_RECOMMEND_RESULT = 0;
	private static final int INIT_FAILED = 1;
	private static final int START_SEARCH_ALL = 3;

	AlleniaResizeLayout rootLayout = null;
	private View contentView = null;
	private View downloadView = null;
	TextView downloadTip1 = null;
	TextView downloadTip2 = null;
	View downloadProgress = null;
	TextView downloadProgressText = null;
	TextView downloadButton = null;
	TextView cancelButton = null;

	private View resultView = null;
	private View inputView = null;
	EditText searchEdit = null;
	ImageView deleteButton = null;
	private ImageView searchButton = null;
	private TextView searchKeyText = null;

	private View resultContent = null;
	private ListView resultList = null;
	private ResultAdapter resultAdapter = null;
	private TextView emptyTip = null;

	private View recommendView = null;
	private TextView recommendLabel = null;
	private TextView recommendDefine = null;

	private View bottomView = null;
	private View bottomContent = null;
	private TextView bottomText = null;
	private TextView bottomNumText = null;
	private ImageView bottomReq = null;

	View requestWaitView = null;
	private TextView requestWaitTip = null;

	private DataTask searchTask = null;
	private DataTask recommendTask = null;
	private DataTask initTask = null;

	private ApkDownloader apkDownloader = null;

	private PopDownloadReceiver downloadReceiver = null;

	/**
	 * Filled from Intent extras; searchWord refuses to run when appId or appSecret is empty, and
	 * every task args array carries these values.
	 */
	String appSecret = null;
	String appId = null;
	String subId = null;
	String deviceId = null;
	String searchKey = null;
	/**
	 * Turned into "" in showResultView when absent, before the search results hand it to the
	 * adapter.
	 */
	String relatedKeys = null;

	private boolean hideMoreDictionary = false;
	private boolean hideInput = false;

	/**
	 * Reset to 0 by each searchWord, then set either from the search's own count when it reports
	 * no more, or from the recommend task's count.
	 */
	int resultCount;

	// 默认启用全屏，即最顶部不会为手机的状态栏预留空间
	private boolean fullScreen = true;

	/**
	 * Keeps closePopup to one call even though an outside tap delivers several events (down, move,
	 * up) through dispatchTouchEvent.
	 */
	private boolean dismissing = false;

	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * Stays 0 in full-screen mode; otherwise it is added to the content view's bounds so they line
	 * up with window-relative touch coordinates.
	 */
	private int statusBarHeight = 0;

	private AnimationDrawable loadingAnimation = null;
	private int loadingAnimationRes = 0;
	private int idleDrawableRes = 0;

	/**
	 * Set true only when init succeeds with a key still to search, and cleared by a successful
	 * search or by any failure; while true, back and outside taps do not close the popup.
	 */
	private boolean searching = false;

	/**
	 * Set true in showResultView once the result view is configured and just before the first
	 * search starts.
	 */
	boolean contentReady = false;

	boolean enabled = true;

	private View.OnClickListener itemClickListener = new SearchTagClickListener(
			this);

	private View.OnClickListener clickListener = new PopClickListener(this);

	Handler handler = new PopMessageHandler(this);

	/**
	 * Finds every view by its tag, so the tags must match the layout resolved by name in onCreate.
	 * It reads screenWidth and screenHeight, so readIntentExtras has to run first.
	 */
	private void bindViews(View root) {
		rootLayout = (AlleniaResizeLayout) root
				.findViewWithTag("allenia_pop_view_parent");

		KeyboardAdjuster.attach(rootLayout);

		ViewTreeObserver vto = rootLayout.getViewTreeObserver();

		// 注册屏幕尺寸变化监听器
		vto.addOnGlobalLayoutListener(new PopGlobalLayoutListener(this));

		contentView = root.findViewWithTag("allenia_pop_content");

		// Sizing is skipped if either dimension is unknown. Integer math, e.g. a 1080x1920 screen
		// gives 15*1080/16 = 1012 wide and 3*1920/5 = 1152 tall.
		if (screenWidth > 0 && screenHeight > 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView
					.getLayoutParams();
			params.width = 15 * screenWidth / 16;
			params.height = 3 * screenHeight / 5;
			contentView.setLayoutParams(params);
		}

		// download
		downloadView = root.findViewWithTag("allenia_pop_downlaod");
		downloadTip1 = (TextView) root
				.findViewWithTag("allenia_pop_downlaod_tip1");
		downloadTip2 = (TextView) root
				.findViewWithTag("allenia_pop_downlaod_tip2");
		downloadProgress = root.findViewWithTag("allenia_pop_downlaod_progress");
		downloadProgressText = (TextView) root
				.findViewWithTag("allenia_pop_downlaod_progress_text");
		downloadButton = (TextView) root.findViewWithTag("allenia_pop_downlaod_btn");
		// Download, cancel and several result controls share one PopClickListener, which must tell
		// them apart by the clicked view.
		downloadButton.setOnClickListener(clickListener);
		cancelButton = (TextView) root.findViewWithTag("allenia_pop_cancel_btn");
		cancelButton.setOnClickListener(clickListener);

		downloadTip1.setText("本功能需安装示例词典");
		downloadTip2.setText("(支持上百本权威词典快速查询)");
		downloadButton.setText("继续");
		cancelButton.setText(Html.fromHtml("<u>取消</u>"));

		// result
		resultView = root.findViewWithTag("allenia_pop_result");
		inputView = root.findViewWithTag("allenia_pop_result_input_view");
		searchEdit = (EditText) root
				.findViewWithTag("allenia_pop_result_input_view_edittext");
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		deleteButton = (ImageView) root
				.findViewWithTag("allenia_pop_result_input_view_delete_btn");
		deleteButton.setOnClickListener(clickListener);
		searchButton = (ImageView) root
				.findViewWithTag("allenia_pop_result_input_view_search_btn");
		searchButton.setOnClickListener(clickListener);

		resultContent = root.findViewWithTag("allenia_pop_result_content");
		searchKeyText = (TextView) root.findViewWithTag("allenia_pop_result_key");

		bottomView = root.findViewWithTag("allenia_pop_result_bottom");
		bottomContent = root.findViewWithTag("allenia_pop_result_bottom_content");
		bottomContent.setOnClickListener(clickListener);
		bottomText = (TextView) root.findViewWithTag("allenia_pop_result_bottom_text");
		bottomNumText = (TextView) root.findViewWithTag("allenia_pop_result_bottom_num_text");
		// The count label and loading indicator start hidden; searchRecommend, showLoading and the
		// callbacks make them visible.
		bottomNumText.setVisibility(View.GONE);
		bottomReq = (ImageView) root.findViewWithTag("allenia_pop_result_bottom_req");
		bottomReq.setVisibility(View.GONE);

		resultList = (ListView) root.findViewWithTag("allenia_pop_result_listview");
		resultAdapter = new ResultAdapter(getApplicationContext(), clickListener,
				itemClickListener);
		resultList.setAdapter(resultAdapter);
		emptyTip = (TextView) root.findViewWithTag("allenia_pop_result_tip");

		recommendView = root.findViewWithTag("allenia_pop_result_recommend");
		recommendView.setOnClickListener(clickListener);
		recommendLabel = (TextView) root
				.findViewWithTag("allenia_pop_result_recommend_label");
		recommendDefine = (TextView) root
				.findViewWithTag("allenia_pop_result_recommend_define");

		bottomText.setText("词典管理");
		emptyTip.setText("未找到");

		// request wait
		requestWaitView = root.findViewWithTag("allenia_pop_requestwait");
		requestWaitTip = (TextView) root
				.findViewWithTag("allenia_pop_requestwait_tip");
	}

	/**
	 * Needs the button to carry a SearchItem with uwid, word, dictionary id and package name; if
	 * any is missing nothing happens and no wait overlay appears. The args order matters because
	 * onSuccess reads the package name back as args[9]. Reusing searchTask cancels any pending
	 * search.
	 */
	void playPronunciation(AlleniaImageView button) {
		if (button == null) {
			return;
		}

		SearchItem item = button.searchItem;
		if (item == null) {
			return;
		}

		String uwid = item.getUwid();
		String key = item.getWord();
		String bookId = item.getDictId();
		int rank = item.getSoundIndex();
		String packageName = item.getPackageName();

		if (CommonUtil.isEmpty(uwid) || CommonUtil.isEmpty(key)
			|| CommonUtil.isEmpty(bookId) || CommonUtil.isEmpty(packageName)) {
			return;
		}

		Object[] args = { getApplicationContext(), appId, appSecret, subId,
			deviceId, uwid, key, bookId, rank, packageName };

		showRequestWait(null);

		if (searchTask != null) {
			searchTask.cancelTask();
			searchTask = null;
		}

		searchTask = new DataTask(SOUND_TASK, args, this);

		searchTask.execute("");
	}

	/**
	 * Starts a new PopLookDetailThread on every call; nothing here tracks or cancels it.
	 */
	void fetchWordDetail(SearchItem item) {
		PopLookDetailThread thread = new PopLookDetailThread(this, item);
		thread.start();
	}

	/**
	 * A null or empty message shows the overlay with its text line hidden rather than empty.
	 */
	private void showRequestWait(String msg) {
		if (requestWaitView.getVisibility() != View.VISIBLE) {
			requestWaitView.setVisibility(View.VISIBLE);
		}

		if (!CommonUtil.isEmpty(msg)) {
			requestWaitTip.setVisibility(View.VISIBLE);
			requestWaitTip.setText(msg);
		} else {
			requestWaitTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Hands the sound file path and key to a new PopPlaySoundThread; an empty path or key does
	 * nothing.
	 */
	void prepareDownload(String filePath, String key) {
		if (CommonUtil.isEmpty(filePath) || CommonUtil.isEmpty(key)) {
			return;
		}

		PopPlaySoundThread thread = new PopPlaySoundThread(this, filePath, key);
		thread.start();
	}

	/**
	 * A blank key or missing credentials only hide the wait overlay and return, leaving any
	 * earlier task running. The key is normalized before searching; the read-only label shows the
	 * raw key, while the edit box gets the normalized one, fully selected so typing replaces it. A
	 * new search cancels the previous search or pronunciation request.
	 */
	void searchWord(String key, boolean showWait) {
		if (key == null || key.trim().length() == 0) {
			hideRequestWait();
			return;
		}

		if (CommonUtil.isEmpty(appSecret) || CommonUtil.isEmpty(appId)) {
			hideRequestWait();
			return;
		}

		// Kept in the field so the recommend task and the adapter later use the same normalized
		// key the search used.
		searchKey = CommonUtil.normalizeKey(key);

		if (searchKeyText.getVisibility() == View.VISIBLE) {
			searchKeyText.setText(key);
		} else {
			searchEdit.setText(searchKey);
			searchEdit.selectAll();
			hideSoftInput(searchEdit);
		}

		
		LogUtil.info(logTag, "开始查词cur_search_key：" + searchKey);
		
		resultCount = 0;
		Object[] args = { getApplicationContext(), appId, appSecret, subId,
				deviceId, searchKey };
		
		if (showWait) {
			showRequestWait(null);
		}

		if (searchTask != null) {
			searchTask.cancelTask();
			searchTask = null;
		}

		searchTask = new DataTask(SEARCH_TASK, args, this);

		searchTask.execute("");
	}

	/**
	 * Adds the item's word to a word book through a content provider insert and reads the outcome
	 * from the returned URI. A null ContentValues from the builder returns quietly with no log; a
	 * null URI, an unknown status or any exception ends in a warning log.
	 */
	final void addToWordbook(AlleniaImageView button) {
		if (button == null) {
			return;
		}

		SearchItem item = button.searchItem;
		if (item == null) {
			return;
		}

		String uwid = item.getUwid();
		String packageName = item.getPackageName();

		if (CommonUtil.isEmpty(uwid) || CommonUtil.isEmpty(packageName)) {
			return;
		}

		try {
			ContentValues values = SearchStatsValuesBuilder.build(appId,
					appSecret, deviceId, subId);

			if (values == null) {
				return;
			}

			values.put("search_uwid", uwid);
			values.put("search_packagename", packageName);

			Uri uri = getApplicationContext().getContentResolver().insert(
					Uri.parse("content://cn.dict.android.pro.contentprovider_searchword/add_scb"), values);

			if (uri == null) {
				LogUtil.warn(logTag, "添加单词失败");
				return;
			}

			LogUtil.info(logTag, uri.toString());
			// the status is the path part after the second "/"
			int index = uri.getPath().indexOf("/", 1);
			if (index > 0) {
				String status = uri.getPath().substring(index + 1);
				if ("1".equals(status)) {// "1" -- success
					LogUtil.warn(logTag, "添加成功");
					// success, update flag
					button.searchItem.setAdded(true);

					Drawable drawable = ResourceUtil.getResourceDrawable(
							getApplicationContext(), "drawable",
							"allenia_pop_already_add");
					if (drawable != null) {
						button.setImageDrawable(drawable);
					}
					return;
				} else if ("0".equals(status)) {// "0" -- the dictionary is not activated
					LogUtil.warn(logTag, "该词典未激活,不能添加到生词本");
					Toast.makeText(getApplicationContext(),
							"该词典未激活,不能添加到生词本", Toast.LENGTH_LONG).show();
					return;
				}
			}
		} catch (Exception e) {
			LogUtil.error(logTag, e);
		}

		LogUtil.warn(logTag, "添加单词失败，返回数据错误或发生异常");
	}

	/**
	 * Must run before bindViews, which sizes the content from screenWidth and screenHeight.
	 * Display flags default to full screen with input shown and the dictionary bar visible when
	 * the extras are absent.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		appId = intent.getStringExtra("allenia_sdk_id");
		appSecret = intent.getStringExtra("allenia_sdk_secret");
		subId = intent.getStringExtra("allenia_sdk_sub_id");
		deviceId = intent.getStringExtra("allenia_sdk_deviceId");
		searchKey = intent.getStringExtra("search_key");
		relatedKeys = intent.getStringExtra("related_keys");
		fullScreen = intent.getBooleanExtra(
				"allenia_flag_fullscreen", true);
		hideInput = intent.getBooleanExtra("hide_input", false);
		hideMoreDictionary = intent.getBooleanExtra("hide_more_dictionary",
				false);

		// 如果显示状态栏，则为状态栏预留空间的高度
		if (!fullScreen) {
			// Only measured when the status bar stays visible, since in full screen the content
			// starts at the window top.
			statusBarHeight = getStatusBarHeight();
		}

		WindowManager wm = this.getWindowManager();

		screenWidth = wm.getDefaultDisplay().getWidth();

		screenHeight = wm.getDefaultDisplay().getHeight();

		// Both ids may come back 0 if the drawables are missing; showLoading catches the failed
		// lookup and hideLoading checks for a positive id.
		loadingAnimationRes = ResourceUtil.getResourceId(
				getApplicationContext(), "drawable",
				"allenia_pop_req_animation");
		idleDrawableRes = ResourceUtil.getResourceId(getApplicationContext(),
				"drawable", "allenia_pop_req1");

		if (fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// ADJUST_RESIZE lets the window shrink when the keyboard opens, and STATE_HIDDEN keeps the
		// keyboard closed when the popup appears.
		getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Switches from the download panel to results and then starts the first search with the key
	 * from the Intent. hideInput decides whether the label or the edit box is shown, which in turn
	 * decides where searchWord writes the key. Hiding the bottom bar also stops searchRecommend,
	 * which only runs while that bar is visible.
	 */
	private void showResultView() {
		downloadView.setVisibility(View.GONE);
		resultView.setVisibility(View.VISIBLE);

		if (hideInput) {
			inputView.setVisibility(View.GONE);
			searchKeyText.setVisibility(View.VISIBLE);
		} else {
			inputView.setVisibility(View.VISIBLE);
			searchKeyText.setVisibility(View.GONE);
		}

		Drawable drawable = null;
		if (hideMoreDictionary) {
			bottomView.setVisibility(View.GONE);
			drawable = ResourceUtil.getResourceDrawable(getApplicationContext(),
					"drawable", "allenia_pop_result_bottom_bg2");
		} else {
			bottomView.setVisibility(View.VISIBLE);
			drawable = ResourceUtil.getResourceDrawable(getApplicationContext(),
					"drawable", "allenia_pop_result_center_bg");
		}

		if (drawable != null) {
			resultContent.setBackgroundDrawable(drawable);
		}

		if (relatedKeys == null) {
			relatedKeys = "";
		}

		contentReady = true;

		searchWord(searchKey, true);

	}

	private void hideRequestWait() {
		if (requestWaitView.getVisibility() == View.VISIBLE) {
			requestWaitView.setVisibility(View.GONE);
		}
	}

	/**
	 * Order: stop the package download, cancel all tasks so no callback touches views after
	 * finish, drop the receiver, then finish.
	 */
	final void closePopup() {
		cancelApkDownload();

		cancelTasks();

		unregisterDownloadReceiver();

		this.finish();
	}

	private void cancelTasks() {
		if (searchTask != null) {
			searchTask.cancelTask();
			searchTask = null;
		}

		if (recommendTask != null) {
			recommendTask.cancelTask();
			recommendTask = null;
		}

		if (initTask != null) {
			initTask.cancelTask();
			initTask = null;
		}
	}

	/**
	 * If a package with the expected name is already on disk it is installed and the popup closes.
	 * Otherwise it needs a storage path, a network and a download URL, stopping at the first one
	 * missing. It registers the receiver before starting, and starts a download only when the
	 * shared downloader is idle, so a repeat tap joins the running download.
	 */
	final void checkDictInstalled() {
		String fileName = buildApkName();

		String filePath = FileHelper.findExistingFile(getApplicationContext(),
				fileName);

		if (filePath != null) {
			ApkInstaller.installApk(getApplicationContext(), filePath);
			closePopup();
		} else {
			String path = FileHelper
					.getStorageOrFilesDir(getApplicationContext());
			if (CommonUtil.isEmpty(path)) {
				return;
			}

			if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "无有效网络,请检查您的网络连接",
						Toast.LENGTH_LONG).show();
				return;
			}

			String url = SdkUrlBuilder.buildDownloadUrl(
					getApplicationContext(), appId, appSecret, deviceId, subId);

			if (CommonUtil.isEmpty(url)) {
				return;
			}

			apkDownloader = ApkDownloader.getInstance(getApplicationContext());
			registerDownloadReceiver();

			if (!apkDownloader.isDownloading()) {
				apkDownloader.startDownload(url, path, fileName, getPackageName());
			}
		}
	}

	private void cancelApkDownload() {
		if (apkDownloader != null) {
			apkDownloader.cancel();
			apkDownloader = null;
		}
	}

	/**
	 * String.valueOf writes a null id or secret as "null" instead of throwing. The same
	 * credentials always digest to the same name, which lets checkDictInstalled find an earlier
	 * download.
	 */
	private String buildApkName() {
		String mask = String.valueOf(appId) + String.valueOf(appSecret)
				+ "5.3.0";
		mask = DigestUtil.digest(mask);
		return mask + ".apk";
	}

	private void registerDownloadReceiver() {
		downloadReceiver = new PopDownloadReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.dict.android.pro.sdk.download_apk");
		registerReceiver(downloadReceiver, filter);
	}

	/**
	 * Clears the field after unregistering, so a second call, as from onDestroy after closePopup,
	 * does nothing.
	 */
	final void unregisterDownloadReceiver() {
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}

		downloadReceiver = null;
	}

	/**
	 * Runs PopMoreDictionaryThread on a new thread each call.
	 */
	final void startInitCheck() {
		PopMoreDictionaryThread thread = new PopMoreDictionaryThread(this);
		thread.start();
	}

	/**
	 * Runs only while the bottom bar is visible and a key exists. It hides the old count and
	 * starts the spinner, which the recommend task's onSuccess stops again.
	 */
	final void searchRecommend() {
		if (bottomView.getVisibility() == View.VISIBLE && !CommonUtil.isEmpty(searchKey)) {
			bottomNumText.setVisibility(View.GONE);
			showLoading();

			if (recommendTask != null) {
				recommendTask.cancelTask();
				recommendTask = null;
			}

			LogUtil.info(logTag, "开始查询推荐词典的个数");
			
			Object[] args = { getApplicationContext(), appId, appSecret, subId,
				deviceId, searchKey };

			recommendTask = new DataTask(RECOMMEND_TASK, args, this);

			recommendTask.execute("");
		}
	}

	/**
	 * Shows a wait message and hides the list, empty tip and recommendation so nothing stale shows
	 * during init. On success with a key, onSuccess posts START_SEARCH_ALL to search again.
	 */
	final void initDictionaryFirstTime() {
		showRequestWait("首次使用\n正在初始化词典，请稍候...");

		if (initTask != null) {
			initTask.cancelTask();
			initTask = null;
		}

		resultList.setVisibility(View.GONE);
		emptyTip.setVisibility(View.GONE);
		recommendView.setVisibility(View.GONE);

		LogUtil.info(logTag, "开始初始化示例词典");
		
		Object[] args = { getApplicationContext(), appId, appSecret, subId,
		deviceId, searchKey };

		initTask = new DataTask(INIT_TASK, args, this);

		initTask.execute("");
	}

	/**
	 * Uses the top of the visible display frame; when that is 0 it reads the status_bar_height
	 * dimension through reflection. Any exception there leaves the result at 0.
	 */
	private int getStatusBarHeight() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;// 获取状态栏高度
		if (statusBarHeight == 0) {
			// 获取状态栏高度
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	/**
	 * requestWindowFeature must come before content is set. readIntentExtras must precede
	 * bindViews for the screen size, and bindViews must precede showResultView, which uses the
	 * bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// While the popup is in front, the volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		int layoutId = ResourceUtil.getResourceId(getApplication(), "layout",
				"allenia_pop_layout");

		View root = getLayoutInflater().inflate(layoutId, null);

		setContentView(root);

		readIntentExtras();

		bindViews(root);

		showResultView();
	}

	@Override
	protected void onDestroy() {
		unregisterDownloadReceiver();
		super.onDestroy();
	}

	/**
	 * Back is always consumed. While the download panel shows its cancel button, it does nothing.
	 * During init or the search that follows it, it is ignored. If the wait overlay is up, it
	 * hides the overlay and cancels searchTask; otherwise it closes the popup.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键：关闭等待提示或关闭弹窗
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!(downloadView.getVisibility() == View.VISIBLE && cancelButton
					.getVisibility() == View.VISIBLE)) {
				if (initTask != null || searching) {
					// 初始化词典时，不可关闭窗口
					return true;
				}

				if (requestWaitView.getVisibility() == View.VISIBLE) {
					requestWaitView.setVisibility(View.GONE);

					if (searchTask != null) {
						searchTask.cancelTask();
						searchTask = null;
					}
				} else {
					closePopup();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Watches taps on the result view. A tap outside the content rectangle closes the popup once,
	 * and the event is still passed on. Content bounds come from the parent, so the status bar
	 * offset is added to compare them with window coordinates.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (contentView == null || resultView.getVisibility() != View.VISIBLE) {
			return super.dispatchTouchEvent(ev);
		}

		if (initTask != null || searching) {
			// 初始化词典时，不可关闭窗口
			return super.dispatchTouchEvent(ev);
		}

		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int contentTop = contentView.getTop() + statusBarHeight;// 顶部距离点击位置加上statusbar
		int contentBottom = contentView.getBottom() + statusBarHeight;// 底部距离点击位置加上statusbar
		int contentLeft = contentView.getLeft();
		int contentRight = contentView.getRight();

		if (x < contentLeft || x > contentRight || y < contentTop
				|| y > contentBottom) {// 判断点击位置是否在弹出对话框以外
			if (!dismissing) {
				dismissing = true;
				closePopup();
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Resolves the animation each time; if the resource is missing or is not an AnimationDrawable,
	 * the indicator stays visible without animating.
	 */
	public void showLoading() {
		bottomReq.setVisibility(View.VISIBLE);

		try {
			loadingAnimation = (AnimationDrawable) getApplicationContext()
					.getResources().getDrawable(loadingAnimationRes);
		} catch (Exception e) {
			loadingAnimation = null;
		}

		if (loadingAnimation != null) {
			bottomReq.setBackgroundDrawable(loadingAnimation);
			loadingAnimation.start();
		}
	}

	/**
	 * Restores the idle drawable only when its id resolved, and stops the animation so it does not
	 * keep running behind a hidden view.
	 */
	public void hideLoading() {
		bottomReq.setVisibility(View.GONE);

		if (idleDrawableRes > 0) {
			bottomReq.setBackgroundResource(idleDrawableRes);
		}

		if (loadingAnimation != null) {
			loadingAnimation.stop();
			loadingAnimation = null;
		}
	}

	/**
	 * Routes on taskId. For a search, any pending recommend request belongs to the old key and is
	 * cancelled. A noResult reply posts INIT_FAILED after 100 ms. If data is null, more stays
	 * true, so a recommend lookup is still posted after 200 ms. Otherwise a positive count is
	 * shown directly, e.g. 5 becomes "(5)".
	 */
	@Override
	public void onSuccess(int taskId, TaskResult result) {
		if (taskId == SEARCH_TASK) {
			searching = false;
			
			LogUtil.info(logTag, "得到查词返回结果");

			searchTask = null;

			hideRequestWait();

			if (recommendTask != null) {
				recommendTask.cancelTask();
				recommendTask = null;
				
				hideLoading();
			}

			if (result.noResult) {
				handler.sendEmptyMessageDelayed(INIT_FAILED, 100);
			} else {
				List<SearchItem> list = null;
				int count = 0;
				boolean more = true;
				SearchResult data = (SearchResult) result.data;
				if (data != null) {
					list = data.getItems();
					more = data.hasMore();
					count = data.getCount();
				}
				if (!CommonUtil.isEmpty(list)) {
					LogUtil.info(logTag, "查询到单词");
					
					resultAdapter.setRelatedKeys(relatedKeys);
					resultAdapter.setSearchKey(searchKey);
					resultAdapter.setResults(list);
					resultList.setVisibility(View.VISIBLE);
					emptyTip.setVisibility(View.GONE);
					recommendView.setVisibility(View.GONE);
				} else {
					LogUtil.info(logTag, "没有查询到单词");
					
					resultList.setVisibility(View.GONE);
					emptyTip.setVisibility(View.VISIBLE);
					recommendView.setVisibility(View.GONE);
				}

				if (more) {
					handler.sendEmptyMessageDelayed(GET_RECOMMEND_RESULT, 200);
				} else if (count > 0) {
					resultCount = count;
					bottomNumText.setText("(" + count + ")");
					bottomNumText.setVisibility(View.VISIBLE);
				}
			}
		} else if (taskId == SOUND_TASK) {
			searchTask = null;
			hideRequestWait();
			if ("ok".equals(result.status)) {
				String filePath = (String) result.data;
				if ("0".equals(filePath)) {
					Toast.makeText(getApplicationContext(),
							"该词典未激活,每天只能发音一次", Toast.LENGTH_LONG).show();
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("filePath", filePath);
					bundle.putString("packageName", (String) result.args[9]);
					msg.setData(bundle);
					msg.what = 2;
					handler.sendMessageDelayed(msg, 100);
				}
			} else {
				Toast.makeText(getApplicationContext(), "获取单词发音失败",
						Toast.LENGTH_LONG).show();
			}
		} else if (taskId == RECOMMEND_TASK) {
			// A negative count is clamped, e.g. -1 shows "(0)". When the list is showing with
			// fewer than 3 rows, the recommendation is appended as a row; otherwise it replaces
			// the empty tip with the dedicated panel, but only when both label and definition are
			// non-empty.
			LogUtil.info(logTag, "得到查询推荐词典的返回结果");
			
			recommendTask = null;
			hideLoading();

			if ("ok".equals(result.status)) {
				JSONObject json = JsonParserUtil.parseObject((String) result.data);

				int count = JsonParserUtil.getInt(json, "count");
				if (count < 0) {
					count = 0;
				}

				resultCount = count;
				bottomNumText.setText("(" + count + ")");
				bottomNumText.setVisibility(View.VISIBLE);

				LogUtil.info(logTag, "推荐词典个数：" + count);
				
				// 推荐词典
				if (resultList.getVisibility() == View.VISIBLE) {
					if (resultAdapter != null && resultAdapter.getCount() < 3) {
						String name = JsonParserUtil.getString(json, "label");
						String desc = JsonParserUtil.getString(json, "define");

						if (!CommonUtil.isEmpty(name) && !CommonUtil.isEmpty(desc)) {
							LogUtil.info(logTag, "显示查词ListView推荐词典");
							
							resultAdapter.addRecommend(name, desc, true);
						} else {
							LogUtil.info(logTag, "没有查到推荐词典");
						}
					}
				} else {
					String name = JsonParserUtil.getString(json, "label");
					String desc = JsonParserUtil.getString(json, "define");

					if (!CommonUtil.isEmpty(name) && !CommonUtil.isEmpty(desc)) {
						LogUtil.info(logTag, "显示查词结果页推荐词典");
						
						resultList.setVisibility(View.GONE);
						emptyTip.setVisibility(View.GONE);
						recommendView.setVisibility(View.VISIBLE);
						recommendLabel.setText("推荐词典：" + name);
						recommendDefine.setText("释义：" + desc);
					}
				}
			} else {
				LogUtil.info(logTag, "没有查到推荐词典");
			}
		} else if (taskId == INIT_TASK) {
			initTask = null;
			if ("ok".equals(result.status)) {
				LogUtil.info(logTag, "初始化示例词典成功");
				
				if (!CommonUtil.isEmpty(searchKey)) {
					searching = true;
					
					handler.sendEmptyMessageDelayed(START_SEARCH_ALL, 100);
				} else {
					hideRequestWait();
				}
			} else {
				LogUtil.info(logTag, "初始化示例词典失败");
				
				hideRequestWait();
			}
		}
	}

	/**
	 * Clears searching for every task id. A recommend failure only drops the task reference.
	 */
	@Override
	public void onFailure(int taskId, TaskResult result) {
		searching = false;
		
		if (taskId == SEARCH_TASK) {
			searchTask = null;
			hideRequestWait();
			Toast.makeText(getApplicationContext(), "没有找到所查询的单词",
					Toast.LENGTH_LONG).show();
		} else if (taskId == SOUND_TASK) {
			searchTask = null;
			hideRequestWait();
			Toast.makeText(getApplicationContext(), "获取单词发音失败",
					Toast.LENGTH_LONG).show();
		} else if (taskId == RECOMMEND_TASK) {
			recommendTask = null;
		} else if (taskId == INIT_TASK) {
			initTask = null;
			hideRequestWait();
			Toast.makeText(getApplicationContext(), "初始化词典失败",
					Toast.LENGTH_LONG).show();
		}
	}

	public void showSoftInput(View view){
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		im.showSoftInput(view, 0);
	}

	/**
	 * Hides only while an input method is active; HIDE_NOT_ALWAYS leaves a keyboard the user
	 * opened explicitly.
	 */
	public void hideSoftInput(View view){
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		if (im.isActive()) {
			im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
