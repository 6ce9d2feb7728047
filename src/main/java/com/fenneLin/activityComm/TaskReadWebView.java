package com.fenneLin.activityComm;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.entity.PointsTask;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.SkinManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The reading tasks page ("任务", opened from the store's header): the server's task list in a
 * WebView, for the signed-in user (user id sent as a header). The page talks to the app through
 * links: "quest://<action>?questId=..&params0=.." takes a task (it is recorded, and a book task
 * opens the book), "login://" asks to sign in. TaskNotifyTask reloads the page once finished tasks
 * were reported.
 */
public class TaskReadWebView extends BaseActivity implements View.OnClickListener {
	public static final String TASKS_URL = "http://api.reader.example/quest/list";

	final Map<String, String> headers = new HashMap<String, String>();
	String baseUrl;
	boolean pendingReload;
	private WebView webView;
	private ImageView closeButton;

	@Override
	public void onReady() {
		View title = findViewById(R.id.title_panel);
		title.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		((TextView) title.findViewById(R.id.old_activity_title)).setTextColor(SkinManager.getInstance().colors[0]);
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
		setContentView(R.layout.task_read_web);
		((TextView) findViewById(R.id.old_activity_title)).setText("任务");
		closeButton = (ImageView) findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.web_view_id);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new TaskReadWebViewClient(this));
		onReady();
		baseUrl = TASKS_URL;
		reloadPage();
	}

	/** Loads the task list again for the current user. */
	public final void reloadPage() {
		headers.put("userid", String.valueOf(InforSyn.getInstance().getUser().getUserId()));
		findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
		webView.loadUrl(baseUrl, headers);
	}

	final void clearPendingReload() {
		pendingReload = false;
	}

	/**
	 * "login://": the task needs a signed-in user (the account is signed in from the personal
	 * center); the page reloads when it is next loaded.
	 */
	final void handleLoginUrl(String url) {
		pendingReload = true;
		Toast.makeText(this, "请先在个人中心登录", Toast.LENGTH_SHORT).show();
	}

	/**
	 * "quest://action?questId=..&params0=..": records the task (not complete yet) so the reader
	 * and detail screens can complete it; a "readbook" task opens the book (params0: its id).
	 */
	final void handleQuestUrl(String url) {
		Uri uri = Uri.parse(url);
		String action = uri.getHost();
		PointsTask task = new PointsTask();
		long questId = Long.parseLong(uri.getQueryParameter("questId"));
		task.iParamsMap.put("questId", questId);
		task.iParamsMap.put("action", action);
		task.iParamsMap.put("complete", 0);
		for (int i = 0; i < 3; i++) {
			String param = uri.getQueryParameter("params" + i);
			if (param != null) {
				task.iParamsMap.put("params" + i, param);
			}
		}
		Config.CacheTaskRecord(task);
		String bookId = uri.getQueryParameter("params0");
		if ("readbook".equals(action) && bookId != null) {
			BookMeta.MBookSimpleInfo book = new BookMeta.MBookSimpleInfo();
			book.bookId = Long.parseLong(bookId);
			book.bookstore = 3;
			Bundle bundle = new Bundle();
			bundle.putParcelable("bookinfo", book);
			bundle.putLong("questid", questId);
			bundle.putString("action", action);
			bundle.putLong("questbid", book.bookId);
			ActivityStack.getInstance().startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
		}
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
