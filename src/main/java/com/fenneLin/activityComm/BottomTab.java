/*
 * Hosts the file manager, bookshelf and bookstore screens as tabs of one activity group, and keeps
 * a static reference to the live instance and its TabHost for other screens to reach. onCreate
 * builds three header views and three tabs, then applies the skin. onClick and onTabChanged then
 * keep the selected tab and the visible header in step. A bottom popup menu is opened by the menu
 * button or the menu key, and its choices are run by handleMenuItem. The back key and the quit
 * entry both end in checkBackupAndExit, which may show a backup reminder instead of finishing.
 */
package com.fenneLin.activityComm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.adapter.BookListAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookstoreRegistry;
import com.fenneLin.config.BackupSettings;
import com.fenneLin.dialog.ChoiceDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.http.NetworkStatus;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.StorageState;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BottomTab extends BaseActivityGroup implements
		View.OnClickListener, TabHost.OnTabChangeListener {
	/**
	 * Time of the first back press in a double-press exit; zero means no press is pending.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Assigned in onCreate, so getTabHost returns null before the first instance is created.
	 */
	public static TabHost tabHost;
	/**
	 * Set in onCreate and cleared in onDestroy only when it still points to the instance being
	 * destroyed, so destroying an older instance does not clear a newer one.
	 */
	private static BottomTab instance = null;

	/**
	 * These indexes follow the order in which onCreate adds the tabs, and are stored as tags on
	 * the indicator views so that onClick can read them back.
	 */
	private static int filemanTabIndex = 0;
	private static int bookshelfTabIndex = 1;
	private static int bookstoreTabIndex = 2;
	private int currentTabIndex;

	private LinearLayout tabContainer;
	private ImageView menuButton;

	public static BottomTab getInstance() {
		return instance;
	}

	public static TabHost getTabHost() {
		return tabHost;
	}

	/**
	 * A stored timestamp of zero is replaced by now, so the seven-day check counts from the first
	 * exit. Mode 1 records the backup time, flags a pending backup and finishes. Mode 2 finishes
	 * at once unless a week has passed, in which case it shows a reminder and leaves the exit to
	 * the listener. Any other mode finishes directly.
	 */
	final void checkBackupAndExit() {
		long now = System.currentTimeMillis();
		long time = com.fenneLin.config.SearchHistory.getLong(
				"syspref_backup_timestap", 0);
		if (time == 0) {
			com.fenneLin.config.SearchHistory.putLong("syspref_backup_timestap",
					now);
			time = now;
		}
		if (BackupSettings.mode == 1) {
			SystemSetting.setBackupTime(BottomTab.this, now);
			MyApplication.backupPending = true;
		} else if (BackupSettings.mode == 2) {
			// 7 days × 86,400,000 ms per day = 604,800,000 ms.
			long oneWeek = 604800000L;
			if (now - time >= oneWeek) {
				ChoiceDialog b = DialogFactory.createChoiceDialog(
						BottomTab.this, 0, "备份提醒", "您已超过7天没有备份过阅读核心数据，为了您的数据安全和错误时恢复，请及时进行备份。您可以在\"设置/备份策略\"开启自动备份功能", new String[] {
								"立即备份", "退出应用" },
						new BackupReminderListener(
								BottomTab.this, now), null);
				b.prepare();
				b.show();
				// Returning here keeps the activity open while the reminder is shown, because
				// BackupReminderListener handles the choice.
				return;
			}
		}
		finish();
	}

	/**
	 * The dialog can also close through a touch outside it, so toggleMenuDialog checks isShowing
	 * and not just null.
	 */
	Dialog menuDialog;
	/**
	 * Built on the first opening and reused afterwards, so the entry order stays the same for the
	 * whole life of the activity.
	 */
	private ArrayList<Map<String, Object>> menuItems;

	private void toggleMenuDialog() {
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
			menuDialog = null;
		} else {
			// The eight entries are added in a fixed order. Each map holds a "text" label and an
			// "image" resource for the grid adapter.
			if (menuItems == null) {
				menuItems = new ArrayList<Map<String, Object>>();
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("text", (String) getString(2131361813));
				item.put("image", 2130837582);
				menuItems.add(item);
				item = new HashMap<String, Object>();
				item.put("text", (String) getString(2131361814));
				item.put("image", 2130837586);
				menuItems.add(item);
				item = new HashMap<String, Object>();
				item.put("text", (String) getString(2131361815));
				item.put("image", 2130837588);
				menuItems.add(item);
				item = new HashMap<String, Object>();
				// This fourth entry's label depends on whether the dark theme is active.
				if (ThemeManager.getInstance().isDarkTheme())
					item.put("text", (String) getString(2131361816));
				else
					item.put("text", (String) getString(2131361817));
				item.put("image", 2130837585);
				menuItems.add(item);
				item = new HashMap<String, Object>();
				item.put("text", (String) getString(2131361818));
				item.put("image", 2130837587);
				menuItems.add(item);
				item = new HashMap<String, Object>();
				item.put("text", (String) getString(2131361824));
				item.put("image", 2130837845);
				menuItems.add(item);
				item = new HashMap<String, Object>();
				item.put("text", (String) getString(2131361821));
				item.put("image", 2130837584);
				menuItems.add(item);
				item = new HashMap<String, Object>();
				item.put("text", (String) getString(2131361825));
				item.put("image", 2130837583);
				menuItems.add(item);
			} else {
				// On later openings only entry 3 is relabelled, because the theme may have changed
				// since the list was built. The other labels do not depend on state.
				Map<String, Object> item = menuItems.get(3);
				if (ThemeManager.getInstance().isDarkTheme())
					item.put("text", (String) getString(2131361816));
				else
					item.put("text", (String) getString(2131361817));
			}
			// A fresh Dialog is created on every opening, with the theme picked from the
			// night-mode flag.
			menuDialog = new Dialog(this);
			if (com.fenneLin.config.AppConfig.nightMode)
				menuDialog.getContext().setTheme(2131427339);
			else
				menuDialog.getContext().setTheme(2131427338);
			menuDialog.setCanceledOnTouchOutside(true);
			menuDialog.setContentView(R.layout.bookcontents_listitem);
			menuDialog.setOnKeyListener(new MenuKeyListener(BottomTab.this));
			GridView menuList = (GridView) menuDialog
					.findViewById(R.id.grid_menubox_items);
			MenuAdapter adapter = new MenuAdapter(BottomTab.this, menuItems);
			BookListAdapter mAdapter = new BookListAdapter(
					adapter, R.layout.booklistview);
			menuList.setAdapter(mAdapter);

			Window window = menuDialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			// With BOTTOM|RIGHT gravity, x is the offset from the right edge. A width of the decor
			// width minus 6 dp, shifted 3 dp from the right, therefore leaves 3 dp of margin on
			// each side.
			wl.width = getWindow().getDecorView().getWidth()
					- UiUtils.dpToPx(this, 6);
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wl.y = (int) getResources().getDimensionPixelOffset(2131296319);
			wl.x = UiUtils.dpToPx(this, 3);
			wl.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			window.setAttributes(wl);
			window.setWindowAnimations(2131427348);

			// Taps on grid items go to FilemanOptionsMenuListener.
			menuList.setOnItemClickListener(new FilemanOptionsMenuListener(this));
			menuDialog.show();
		}
	}

	// Runs the action of the shortcut menu entry at the given position.
	public final boolean handleMenuItem(int position) {
		// The method returns false in every case. Position 40 opens the about dialog, and
		// positions with no case do nothing.
		switch (position) {
		case 0: {
			startActivity(new Intent(getBaseContext(),
					DownloadManagerActivity.class));
		}
			break;
		case 1: {
			startActivity(new Intent(getBaseContext(), ExtraReader.class));
		}
			break;
		case 2:
			Intent ftpserverIntent = new Intent(BottomTab.this,
					FtpServer.class);
			startActivity(ftpserverIntent);
			break;
		case 3:
			switchSkin();
			break;
		case 4:
			startActivity(new Intent(getBaseContext(),
					GroupSetting.class));
			break;
		case 5:
			startActivity(new Intent(BottomTab.this,
					PersonalCenterActivity.class));
			break;
		case 6:
			updateSkin(true);
			break;
		// The quit text gets a download warning when tasks are pending or there is no network, and
		// gets the confirmation text when quit confirmation is on. If none of these hold (pref
		// off, 0 pending, connected), the text stays empty and the code goes straight to
		// checkBackupAndExit.
		case 7: {
			String text = "";
			int downloadCount = 0;
			downloadCount = BookstoreRegistry.getPendingCount();
			boolean netAvail = NetworkStatus.isConnected();
			if (downloadCount > 0 || !netAvail)
				text += "下载任务未完成,";
			boolean validate = com.fenneLin.config.SearchHistory.getBoolean(
					"syspref_quitconfirm", true);
			if (validate)
				text += getResources().getString(2131361803);
			if (validate || downloadCount > 0 || !netAvail) {
				ChoiceDialog b = DialogFactory.createChoiceDialog(
						BottomTab.this, 0, getString(2131361793), text, new String[] { "确定", "取消" },
						new QuitConfirmListener(BottomTab.this), null);
				b.prepare();
				b.show();
			} else {
				checkBackupAndExit();
			}
		}
			break;
		// Inflates the about layout and fills its labels with the site, the version name plus
		// build suffix, and the contact text.
		case 40: {
			View aboutView =
					(View) (LayoutInflater.from(this).inflate(R.layout.about,
							null));
			((TextView) aboutView.findViewById(R.id.about_function_lbl)).setText("www.reader.example");
			((TextView) aboutView.findViewById(R.id.about_update_lbl)).setText(new StringBuilder().append(MyApplication.versionName).append(MyApplication.buildSuffix).toString());
			((TextView) aboutView.findViewById(R.id.about_copyright_lbl)).setText(new StringBuilder().append("【欢迎各种电子阅读相关方咨询洽谈阅读内容、正版出售、资源互换等合作事宜】").append('\n').append('\n').append("商务合作：").append('\n').append("QQ:\u3000\u3000   12345678").append('\n').append("Email:\u3000   contact@reader.example").append('\n').append("新浪微博: Paperleaf").toString());

			AlertDialog aboutDialog = new AlertDialog.Builder(
					BottomTab.this)
					.setTitle(2131361793)
					.setView(aboutView)
					.setPositiveButton(
							R.id.center,
							new AboutDialogOkListener(BottomTab.this)).create();
			aboutDialog.setCanceledOnTouchOutside(true);
			aboutDialog.show();
		}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public final void applySkin() {
		// The tab container's background comes from the theme.
		TabWidget tabWidget = tabHost.getTabWidget();
		LinearLayout ll = (LinearLayout) tabWidget.getParent();
		ll.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(2));
		// The three tab indicators are styled only when at least three exist. Each gets the themed
		// background and text colour, plus a night or day icon chosen by the night-mode flag.
		if (tabWidget.getChildCount() >= 3) {
			View child = tabWidget.getChildAt(0);
			child.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
					8, false));

			((TextView) child.findViewById(R.id.tab_text)).setTextColor(ThemeManager
					.getInstance().textColors[5]);
			if (com.fenneLin.config.AppConfig.nightMode)
				((ImageView) child.findViewById(R.id.tab_icon))
						.setImageResource(2130837756);
			else
				((ImageView) child.findViewById(R.id.tab_icon))
						.setImageResource(2130837755);
			child = tabWidget.getChildAt(1);
			child.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
					8, false));
			((TextView) child.findViewById(R.id.tab_text)).setTextColor(ThemeManager
					.getInstance().textColors[5]);
			if (com.fenneLin.config.AppConfig.nightMode)
				((ImageView) child.findViewById(R.id.tab_icon))
						.setImageResource(2130837760);
			else
				((ImageView) child.findViewById(R.id.tab_icon))
						.setImageResource(2130837759);
			child = tabWidget.getChildAt(2);
			child.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
					8, false));
			((TextView) child.findViewById(R.id.tab_text)).setTextColor(ThemeManager
					.getInstance().textColors[5]);
			ImageView icon = (ImageView) (child.findViewById(R.id.tab_icon));
			if (com.fenneLin.config.AppConfig.nightMode)
				icon.setImageResource(2130837565);
			else
				icon.setImageResource(2130837564);
		}

		// The menu button icon is themed even when the tab guard above skips the indicators.
		menuButton.setImageDrawable(ThemeManager.getInstance().getDrawable(18));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The instance is published right after super.onCreate, so getInstance works for code that
		// runs during the rest of setup.
		super.onCreate(savedInstanceState);
		instance = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view must be set before any findViewById call below.
		setContentView(R.layout.bookcontents);
		updateSkin(false);
		tabContainer = (LinearLayout) findViewById(R.id.view_container);

		filemanView = LayoutInflater.from(this).inflate(R.layout.dlg_toast,
				null);
		bookshelfView = LayoutInflater.from(this).inflate(
				R.layout.autoread_panel, null);
		bookstoreView = LayoutInflater.from(this).inflate(
				R.layout.dlg_toast, null);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				getResources().getDimensionPixelSize(2131296320));
		// Each view is inserted at index 0, which pushes the earlier ones down. The final order in
		// the container is therefore bookstore, bookshelf, fileman.
		tabContainer.addView(filemanView, 0, lp);
		tabContainer.addView(bookshelfView, 0, lp);
		tabContainer.addView(bookstoreView, 0, lp);
		// Only the bookshelf header starts visible, to match the bookshelf tab selected below.
		filemanView.setVisibility(View.GONE);
		bookshelfView.setVisibility(View.VISIBLE);
		bookstoreView.setVisibility(View.GONE);

		menuButton = (ImageView) findViewById(R.id.menu_btn);
		menuButton.setOnClickListener(this);

		tabHost = (TabHost) findViewById(R.id.tabhost);
		// Tab contents are activity intents, so the TabHost needs the group's
		// LocalActivityManager.
		tabHost.setup(this.getLocalActivityManager());
		tabHost.setOnTabChangedListener(this);

		tabHost.getTabWidget().setDividerDrawable(null);

		TabHost.TabSpec spec = tabHost.newTabSpec("TAB_FILEMAN");
		View v = getLayoutInflater().inflate(R.layout.global_search_panel, null);
		// This tag is the Integer that onClick unboxes to learn which tab was tapped.
		v.setTag(filemanTabIndex);
		((TextView) v.findViewById(R.id.tab_text))
				.setText(2131361906);
		spec.setIndicator(v);
		spec.setContent(new Intent(this, Fileman.class));
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("TAB_BOOKSHELF");
		v = getLayoutInflater().inflate(R.layout.global_search_panel, null);
		v.setTag(bookshelfTabIndex);
		((TextView) v.findViewById(R.id.tab_text))
				.setText(2131361856);
		spec.setIndicator(v);
		spec.setContent(new Intent(this, Bookshelf.class));
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("TAB_BOOKSTORE");
		v = getLayoutInflater().inflate(R.layout.global_search_panel, null);
		v.setTag(bookstoreTabIndex);
		((TextView) v.findViewById(R.id.tab_text))
				.setText(2131361988);
		spec.setIndicator(v);
		spec.setContent(new Intent(this, BookStore.class));
		tabHost.addTab(spec);
		// Skinning runs after all three tabs exist, so the three-tab guard in applySkin passes.
		applySkin();
		currentTabIndex = bookshelfTabIndex;
		tabHost.setCurrentTab(currentTabIndex);
		int tab_num = tabHost.getTabWidget().getChildCount();
		// Each indicator's click goes to onClick, which switches tabs itself and can react to a
		// tap on the tab that is already selected.
		for (int i = 0; i < tab_num; i++) {
			tabHost.getTabWidget().getChildAt(i).setOnClickListener(this);
		}

		// The default of -1 never equals a day of the month (1 to 31), so the first run triggers
		// the update request and login. The check compares only the day of the month, so the same
		// day number in a later month does not trigger it.
		int lastUpdateDay = com.fenneLin.config.SearchHistory.getInt(
				"lastupdateday", -1);
		Time t = new Time();
		t.setToNow();
		if (t.monthDay != lastUpdateDay) {
			com.fenneLin.config.SearchHistory.putInt("lastupdateday", t.monthDay);
			ServerApiUtil mServerApiUtil = new ServerApiUtil();
			mServerApiUtil.requestUpdate(this, MyApplication.serverUrl,
					true);
			InforSyn.getInstance().login();
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		Bookshelf.getInstance();
		Fileman.getInstance();
		// Shows the header that matches the tab id and hides the other two. An unknown id leaves
		// visibility unchanged.
		if ("TAB_FILEMAN".equals(tabId)) {
			filemanView.setVisibility(View.VISIBLE);
			bookshelfView.setVisibility(View.GONE);
			bookstoreView.setVisibility(View.GONE);

		} else if ("TAB_BOOKSHELF".equals(tabId)) {

			filemanView.setVisibility(View.GONE);
			bookshelfView.setVisibility(View.VISIBLE);
			bookstoreView.setVisibility(View.GONE);
		} else if ("TAB_BOOKSTORE".equals(tabId)) {

			filemanView.setVisibility(View.GONE);
			bookshelfView.setVisibility(View.GONE);
			bookstoreView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Kept between calls. If the current skin name is not found in the list, the previous value is
	 * advanced.
	 */
	private int skinIndex;

	public final boolean switchSkin() {

		// An empty skin list is loaded from preferences first. With fewer than two skins there is
		// nothing to cycle to, so the method returns false.
		int skinCount = MyApplication.skinList.size();
		if (skinCount <= 0) {
			com.fenneLin.config.SearchHistory.loadSkins(MyApplication.skinList);
			skinCount = MyApplication.skinList.size();
		}
		if (skinCount > 1) {
			Map<String, Object> item = null;
			int i;

			for (i = 0; i < skinCount; ++i) {
				item = MyApplication.skinList.get(i);
				if (((String) item.get("name"))
						.equalsIgnoreCase(ThemeManager.getInstance().skinName)) {
					skinIndex = i;
					break;
				}
			}

			// This is a pre-increment followed by a modulo. With 3 skins and the current skin at
			// index 2, (2+1) % 3 = 0, which wraps to the first skin.
			skinIndex = ++skinIndex % skinCount;
			final Map<String, Object> o = MyApplication.skinList.get(skinIndex);
			// Index 0 is applied under the fixed name "reservename" and not under the entry's own
			// name.
			if (skinIndex == 0) {
				MyApplication.getInstance();
				MyApplication.setSkin("reservename");
			} else {
				MyApplication.getInstance();
				MyApplication.setSkin((String) o.get("name"));
			}
			return true;
		}
		return false;
	}

	private View filemanView;
	private View bookshelfView;
	private View bookstoreView;

	public final View getFilemanView() {
		return filemanView;
	}

	public final View getBookshelfView() {
		return bookshelfView;
	}

	public final View getBookstoreView() {
		return bookstoreView;
	}

	public final void quitApp() {
		com.fenneLin.config.SearchHistory.getBoolean("syspref_quitconfirm", true);
		// Asks ActivityNavigator to finish its tracked activities, then finishes this one.
		ActivityNavigator.finishAll();
		ActivityNavigator.finishAllExcept(BottomTab.class);
		finish();
	}

	public final void showUsbWarningDialog() {
		WarningDialogListener usbWarningListener = new WarningDialogListener(
				this);

		// A single-button warning tagged "warningDialog", shown from onStart while storage is not
		// ready.
		ChoiceDialog b = DialogFactory.createChoiceDialog(
				this, 0, "警告",
				"USB模式下无法加载存储卡，退出USB模式后将自动恢复", new String[] { "退出软件" },
				usbWarningListener, "warningDialog");
		b.prepare();
		b.show();
		b.setCancelable(false);
		b.show();
	}

	public final void showRestartDialog() {
		RestartDialogListener restartListener = new RestartDialogListener(this);

		ChoiceDialog b = DialogFactory.createChoiceDialog(
				this, 0, getString(2131361793),
				"数据恢复成功,重启软件后生效", new String[] { "立即重启" },
				restartListener, "restartDialog");
		b.prepare();
		// The dialog cannot be cancelled by back or by an outside touch, so the restart button and
		// its RestartDialogListener are the only way out.
		b.setCancelable(false);
		b.setCanceledOnTouchOutside(false);
		b.show();
	}

	@Override
	public void onClick(View v) {
		if (v == menuButton) {
			toggleMenuDialog();
			return;
		} else {
			// Any view other than the menu button is taken to be a tab indicator whose tag holds
			// its Integer index.
			int index = (Integer) v.getTag();
			int tc = tabHost.getCurrentTab();
			if (index != tc) {
				tabHost.setCurrentTab(index);
				currentTabIndex = index;

				// Moving to the file manager or bookshelf tab shows the shortcut-menu tip, which
				// is tracked under the key "shortcut_menu_tip".
				if (index == filemanTabIndex || index == bookshelfTabIndex) {
					DialogHelper.showTipOnce(BottomTab.this, "聚焦导航栏带有向上指示箭头时，再次点击弹出快捷菜单",
							"shortcut_menu_tip", 1, new int[] {  });
				}

			} else if (index == bookshelfTabIndex) {
				// A tap on the already-selected bookshelf tab refreshes it, and one on the file
				// manager reloads it. A repeat tap on the bookstore does nothing.
				Bookshelf.getInstance().refresh();
				return;
			} else if (index == filemanTabIndex) {
				Fileman.getInstance().reload();
				return;
			}
		}
	}

	@Override
	protected void onResume() {
		if (MyApplication.pendingShowBookshelf) {
			// The flag is cleared first so that one request switches to and reloads the bookshelf
			// only once.
			MyApplication.pendingShowBookshelf = false;
			tabHost.setCurrentTab(bookshelfTabIndex);
			Bookshelf.getInstance().reload();
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Preferences are flushed before state is saved and again in onDestroy, so pending values
		// are written before the process can be killed.
		com.fenneLin.config.SearchHistory.flush();
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		com.fenneLin.config.SearchHistory.flush();
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				// With confirmation on, the first press stores the time and shows a toast. A
				// second press within 3500 ms exits: presses at 1000 and 3000 are 2000 ms apart,
				// so the app exits. Presses at 1000 and 6000 are 5000 ms apart, so the window
				// restarts at 6000.
				if (com.fenneLin.config.SearchHistory.getBoolean(
						"syspref_quitconfirm", true)) {
					if (lastBackPressTime <= 0) {
						lastBackPressTime = System.currentTimeMillis();
						Toast.makeText(BottomTab.this, "再次按返回键退出应用",
								Toast.LENGTH_SHORT).show();
						return true;
					} else {
						long currentTime = System.currentTimeMillis();
						if (currentTime - lastBackPressTime < 3500) {
							checkBackupAndExit();
							return true;
						}
						lastBackPressTime = currentTime;
						Toast.makeText(BottomTab.this, "再次按返回键退出应用",
								Toast.LENGTH_SHORT).show();
						return true;
					}
				}
				// With confirmation off, a single back press goes straight to the exit path.
				checkBackupAndExit();
				return true;
			}
		}
		// Back presses with a repeat count above zero are consumed. Every other key goes to the
		// default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu key opens or closes the custom popup. Returning false keeps the system options
		// menu from appearing.
		toggleMenuDialog();
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Storage readiness is checked on every start, not just on creation.
		if (!StorageState.getInstance().ready) {
			showUsbWarningDialog();
		}
	}
}
