package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.RecentWatchItems;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.SlidingMenu;
import com.google.gson.Gson;
import com.welravia.sdk.main.http.HttpHelper;

import java.util.List;
import java.util.Map;

/**
 * The main screen. A side bar switches the content between the fragments Bookshelf (tab 0),
 * BookStore (tab 1) and RecommendFragment (tab 2); the personal centre (PersonalCenterActivity)
 * is the menu that slides in from the left (side bar "我的", the MENU key or a drag from the
 * left edge). Back closes an open menu, lets the shown fragment handle it, and otherwise quits
 * on a second press within 3.5 s (with the backup check of CheckBackupAndQuit).
 */
public class MainSlidingActivity extends SlidingFragmentActivity implements View.OnClickListener {

	public static final int TAB_BOOKSHELF = 0;
	public static final int TAB_BOOKSTORE = 1;
	public static final int TAB_RECOMMEND = 2;

	/** Shelf id of the comic shelf, filled from the recent-watch records. */
	private static final int COMIC_SHELF_ID = 2147483646;
	/** 7 days: the backup reminder of backup type 2 shows after this long without a backup. */
	private static final long BACKUP_REMIND_INTERVAL = 604800000L;
	private static final long DOUBLE_BACK_INTERVAL = 3500L;

	private static MainSlidingActivity instance = null;

	/** The live main screen, or null when none is open. */
	public static MainSlidingActivity getInstance() {
		return instance;
	}

	private final BaseFragment[] tabs = new BaseFragment[3];
	private TextView[] tabButtons;
	private TextView personalButton;
	private View sideBar;
	private PersonalCenterActivity personalCenter;
	private int currentTab = -1;
	private long lastBackPressTime = 0;
	private boolean recentWatchLoading = false;
	private final Handler recentWatchHandler = new RecentWatchHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// the tab fragments and the personal centre are created anew below, so none are restored
		super.onCreate(null);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		applyFullScreen();
		ActivityStack.getInstance();
		ActivityStack.pushActivity(this);

		setContentView(R.layout.mainactivity);
		setBehindContentView(R.layout.menu_frame);
		SlidingMenu menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		int menuWidth = Math.min(dp(360), getResources().getDisplayMetrics().widthPixels * 4 / 5);
		menu.setBehindWidth(menuWidth);
		menu.setShadowWidth(dp(10));
		menu.setShadowDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[] { 0x00000000, 0x55000000 }));
		menu.setBehindScrollScale(0.25f);
		menu.setFadeDegree(0.35f);

		sideBar = findViewById(R.id.tab_host);
		tabButtons = new TextView[] { (TextView) findViewById(R.id.navitem_rl_1),
				(TextView) findViewById(R.id.navitem_rl_2), (TextView) findViewById(R.id.navitem_rl_3) };
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setTag(i);
			tabButtons[i].setOnClickListener(this);
		}
		personalButton = (TextView) findViewById(R.id.navitem_rl_4);
		personalButton.setOnClickListener(this);

		personalCenter = new PersonalCenterActivity();
		getSupportFragmentManager().beginTransaction().add(R.id.menu_frame, personalCenter).commit();
		SetCurrentTab(TAB_BOOKSHELF);
		UpdateSkin(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	/** The shown tab starts its screens from this activity (request 100 ...): it gets their results. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BaseFragment current = getCurrentFragment();
		if (current != null)
			current.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		recentWatchHandler.removeMessages(70);
		recentWatchHandler.removeMessages(71);
		if (instance == this)
			instance = null;
		super.onDestroy();
		// The last screen leaving the stack ends the app (ActivityStack.removeActivity).
		ActivityStack.getInstance();
		ActivityStack.removeActivity(this);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private void applyFullScreen() {
		if (Config.SystemSec.iAppFullscreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	private BaseFragment createTab(int index) {
		switch (index) {
		case TAB_BOOKSTORE:
			return new BookStore();
		case TAB_RECOMMEND:
			return new RecommendFragment();
		default:
			return new Bookshelf();
		}
	}

	/** The fragment of the tab shown, or null before the first tab is set. */
	final BaseFragment getCurrentFragment() {
		return currentTab < 0 ? null : tabs[currentTab];
	}

	final int getCurrentTab() {
		return currentTab;
	}

	/**
	 * Shows the tab's fragment (created on its first showing) and hides the one shown before;
	 * an open menu closes. A fragment shown again gets reset() to catch up with skin changes.
	 */
	public final void SetCurrentTab(int index) {
		if (index < 0 || index >= tabs.length)
			return;
		if (getSlidingMenu().isMenuShowing())
			showContent();
		if (index == currentTab)
			return;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (currentTab >= 0 && tabs[currentTab] != null)
			ft.hide(tabs[currentTab]);
		boolean created = tabs[index] == null;
		if (created) {
			tabs[index] = createTab(index);
			ft.add(R.id.mainView, tabs[index]);
		} else {
			ft.show(tabs[index]);
		}
		ft.commit();
		currentTab = index;
		if (!created && tabs[index].getView() != null)
			tabs[index].reset();
		updateTabButtons();
	}

	private void updateTabButtons() {
		int[] colors = SkinManager.getInstance().colors;
		for (int i = 0; i < tabButtons.length; i++) {
			boolean selected = i == currentTab;
			tabButtons[i].setSelected(selected);
			tabButtons[i].setTextColor(selected ? 0xFFE98100 : colors[3]);
		}
		personalButton.setTextColor(colors[3]);
	}

	@Override
	public void onClick(View v) {
		if (v == personalButton) {
			toggle();
		} else if (v.getTag() instanceof Integer) {
			SetCurrentTab((Integer) v.getTag());
		}
	}

	/**
	 * Applies the current skin to the side bar; with resetAll also to every fragment created so
	 * far (MyApplication.applySkin after a skin change).
	 */
	public final void UpdateSkin(boolean resetAll) {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		sideBar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(2));
		updateTabButtons();
		if (resetAll) {
			for (BaseFragment f : tabs) {
				if (f != null && f.getView() != null)
					f.reset();
			}
			if (personalCenter != null && personalCenter.getView() != null)
				personalCenter.reset();
		}
	}

	/**
	 * Toggles (toggle true) or re-applies the full-screen setting, saves it and applies it to this
	 * window; the other screens apply it when they open (BaseActivity.onCreate).
	 */
	public final void SwitchFullScreen(boolean toggle) {
		if (toggle)
			Config.SystemSec.iAppFullscreen = !Config.SystemSec.iAppFullscreen;
		applyFullScreen();
		Config.Save();
		Toast.makeText(this, Config.SystemSec.iAppFullscreen ? "已切换为全屏显示" : "已退出全屏显示",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Applies the skin after the current one among the installed skins (the default skin first);
	 * false when no skin besides the default is installed.
	 */
	public final boolean SwitchToNextSkin() {
		List<Map<String, Object>> skins = MyApplication.cachedItems;
		int current = Config.GetAppThemes(skins);
		int count = skins.size();
		if (count <= 1)
			return false;
		int next = (current + 1) % count;
		if (next == 0) {
			MyApplication.applySkin("reservename");
		} else {
			MyApplication.applySkin((String) skins.get(next).get("name"));
		}
		return true;
	}

	/**
	 * Fetches the comic records watched lately (for the signed-in user) through the comic
	 * portal; they are saved (Config.SaveDm189Records) and the comic shelf reloads. force
	 * fetches all records, otherwise only those after the last fetch.
	 */
	public final void UpdateRecentWatch(boolean force) {
		if (recentWatchLoading || !InforSyn.getInstance().isLogin(this))
			return;
		int startTime = 0;
		if (!force) {
			try {
				startTime = Integer.parseInt(Config.GetString("dm189_timestamp", "0"));
			} catch (NumberFormatException e) {
				startTime = 0;
			}
		}
		recentWatchLoading = true;
		// the portal SDK is set up (app id, secret, context) by SdkManager on first use
		com.fenneLin.sdk.SdkManager.getSdk();
		HttpHelper.RequestTokenAndRecentWatch(recentWatchHandler, "1", "50", startTime);
	}

	/** The portal's answer: 70 carries the JSON body, any other code is a failure. */
	final void onRecentWatchResult(Message msg) {
		recentWatchLoading = false;
		if (msg.what != 70 || !(msg.obj instanceof String))
			return;
		try {
			RecentWatchItems items = new Gson().fromJson((String) msg.obj,
					new RecentWatchTypeToken(this).getType());
			if (Config.SaveDm189Records("dm189", items))
				MyApplication.notifyBookshelf(COMIC_SHELF_ID);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** Asks whether to quit (personal centre's quit button); yes goes on to CheckBackupAndQuit. */
	public final void ShowQuitTips() {
		BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 200, "退出",
				"确定要退出阅读星HD吗？", new String[] { "确定", "取消" },
				new BackupQuitButtonListener(this), null);
		dialog.setDismissOnClick(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Quits, with the backup policy (FilemanSec.iSysBackupType): 1 backs up automatically on
	 * exit (MyApplication.exitApp); 2 reminds once 7 days have passed since the last backup
	 * (time seeded on the first check), offering to back up now before quitting.
	 */
	public final void CheckBackupAndQuit() {
		long now = System.currentTimeMillis();
		long last = Config.GetLong("syspref_backup_timestap", 0);
		if (last == 0) {
			Config.PutLong("syspref_backup_timestap", now);
			last = now;
		}
		if (Config.FilemanSec.iSysBackupType == 2 && now - last >= BACKUP_REMIND_INTERVAL) {
			BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 200, "备份提醒",
					"您已超过7天没有备份过阅读核心数据，为了您的数据安全和错误时恢复，请及时进行备份。"
							+ "您可以在\"设置/备份策略\"开启自动备份功能",
					new String[] { "立即备份", "退出应用" },
					new ExitConfirmButtonListener(this, now), null);
			dialog.setDismissOnClick(true);
			dialog.show();
			return;
		}
		finish();
	}

	/**
	 * Quits from another screen (the reader): with confirm the user is asked first, and yes
	 * closes every screen above this one and this one; without, that happens at once.
	 */
	public final void ExitApp(Activity from, boolean confirm) {
		if (confirm) {
			Context ctx = from != null && !from.isFinishing() ? from : this;
			BaseDialog dialog = DialogFactory.createDialogWithMessage(ctx, 200, "退出",
					"确定要退出阅读星HD吗？", new String[] { "确定", "取消" },
					new ClearStackButtonListener(this), null);
			dialog.setDismissOnClick(true);
			dialog.show();
		} else {
			ActivityStack.getInstance();
			ActivityStack.finishAbove(MainSlidingActivity.class);
			finish();
		}
	}

	/**
	 * The storage card went away (StorageReceiver): the app can't go on, the only way out is to
	 * quit (button or Back).
	 */
	public final void ForceQuitConfirm() {
		BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 200, "警告",
				"存储卡已移除或处于USB模式，无法加载存储卡，请退出软件", new String[] { "退出软件" },
				new FinishButtonListener(this), null);
		dialog.setDismissOnClick(true);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new BackKeyListener(this));
		dialog.show();
	}

	/** After data was restored: the restored settings take effect on a restart of this screen. */
	public final void ShowRestartTips() {
		BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 200, "提示",
				"数据恢复成功,重启软件后生效", new String[] { "立即重启" },
				new LogoutRestartButtonListener(this), null);
		dialog.setDismissOnClick(true);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isMenuShowing()) {
				showContent();
				return true;
			}
			BaseFragment current = getCurrentFragment();
			if (current != null && current.handleBack(keyCode))
				return true;
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				toggle();
				return true;
			}
			if (event.getRepeatCount() == 0) {
				onBackPressedTwice();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** First Back shows a hint; a second one within 3.5 s quits (if "quit confirm" is on). */
	private void onBackPressedTwice() {
		if (!Config.GetBoolean("syspref_quitconfirm", true)) {
			CheckBackupAndQuit();
			return;
		}
		long now = System.currentTimeMillis();
		if (lastBackPressTime > 0 && now - lastBackPressTime < DOUBLE_BACK_INTERVAL) {
			lastBackPressTime = 0;
			CheckBackupAndQuit();
			return;
		}
		lastBackPressTime = now;
		Toast.makeText(this, "再次按返回键退出应用", Toast.LENGTH_SHORT).show();
	}

	/** Hands the portal's answers of UpdateRecentWatch to the screen. */
	static final class RecentWatchHandler extends Handler {
		private final MainSlidingActivity owner;

		RecentWatchHandler(MainSlidingActivity owner) {
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			owner.onRecentWatchResult(msg);
		}
	}
}
