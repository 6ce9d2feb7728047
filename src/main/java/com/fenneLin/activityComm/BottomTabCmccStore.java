/*
 * Bottom-tab container for the bookstore: five tabs each host a child activity started from an
 * Intent. The indicator views are tagged with their index and skinned by setupViews for day or
 * night mode. onCreate first sets the traffic-saving flag MyApplication.enabled from the network
 * type and the savetraffic setting. It then builds the tabs and uses reflection on TabHost's
 * private mCurrentTab so that adding tabs does not open tab 0 by itself and the requested starting
 * tab really switches. Tab clicks are routed through onClick, which switches by the view's tag,
 * and onDestroy releases BookstoreManager.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.Logger;
import com.fenneLin.util.SkinManager;

import java.lang.reflect.Field;

public class BottomTabCmccStore extends BaseActivityGroup implements OnClickListener
{
	/**
	 * Set in onCreate and never cleared in the code shown, so it keeps pointing at the last
	 * created instance.
	 */
	private static BottomTabCmccStore instance;
	/**
	 * Each tab constant is also that tab's position in tabHost and the tag on its indicator view;
	 * onClick relies on these matching.
	 */
	public static int tabOriginal = 0;
	public static int tabHot = 1;
	public static int tabBoards = 2;
	public static int tabCategory = 3;
	public static int tabCpCategory = 4;
	/**
	 * Starts as the intent extra "default_intent_key", or tabOriginal when the extra is absent,
	 * and is later updated by onClick.
	 */
	private int selectedTab = 0;
	public TabHost tabHost;

	@Override
	public final void setupViews()
	{
		findViewById(android.R.id.tabs).setBackgroundDrawable(SkinManager.getInstance().getDrawable(2));
		TabWidget tabWidget = tabHost.getTabWidget();
		// Skins the indicators only when all five exist; with fewer, nothing beyond the tab bar
		// background is changed.
		if (tabWidget.getChildCount() >= 5)
		{
			View rlBookOriginal = tabWidget.getChildAt(0);
			rlBookOriginal.setBackgroundDrawable(SkinManager.getInstance().getDrawable(8, false));
			((TextView) rlBookOriginal.findViewById(R.id.cmcctabTV)).setTextColor(SkinManager.getInstance().colors[5]);
			// Night mode picks the btn2 icon variant and day mode the btn1 variant; the same
			// pattern is repeated for each tab below.
			if (Config.ReaderSec.iNightmode) {
				((ImageView) rlBookOriginal.findViewById(R.id.cmcctabIV)).setImageResource(R.drawable.cmcc_indicator_bottomtab_botoriginal_btn2);
			} else {
				((ImageView) rlBookOriginal.findViewById(R.id.cmcctabIV)).setImageResource(R.drawable.cmcc_indicator_bottomtab_botoriginal_btn1);
			}
			View rlBookHot = tabWidget.getChildAt(1);
			rlBookHot.setBackgroundDrawable(SkinManager.getInstance().getDrawable(8, false));
			((TextView) rlBookHot.findViewById(R.id.cmcctabTV)).setTextColor(SkinManager.getInstance().colors[5]);
			if (Config.ReaderSec.iNightmode) {
				((ImageView) rlBookHot.findViewById(R.id.cmcctabIV)).setImageResource(R.drawable.cmcc_indicator_bottomtab_hotbooks_btn2);
			} else {
				((ImageView) rlBookHot.findViewById(R.id.cmcctabIV)).setImageResource(R.drawable.cmcc_indicator_bottomtab_hotbooks_btn1);
			}
			View rlBookBoards = tabWidget.getChildAt(2);
			rlBookBoards.setBackgroundDrawable(SkinManager.getInstance().getDrawable(8, false));
			((TextView) rlBookBoards.findViewById(R.id.cmcctabTV)).setTextColor(SkinManager.getInstance().colors[5]);
			if (Config.ReaderSec.iNightmode) {
				((ImageView) rlBookBoards.findViewById(R.id.cmcctabIV)).setImageResource(R.drawable.cmcc_indicator_bottomtab_boards_btn2);
			} else {
				((ImageView) rlBookBoards.findViewById(R.id.cmcctabIV)).setImageResource(R.drawable.cmcc_indicator_bottomtab_boards_btn1);
			}
			View rlBookCategory = tabWidget.getChildAt(3);
			rlBookCategory.setBackgroundDrawable(SkinManager.getInstance().getDrawable(8, false));
			((TextView) rlBookCategory.findViewById(R.id.cmcctabTV)).setTextColor(SkinManager.getInstance().colors[5]);
			if (Config.ReaderSec.iNightmode) {
				((ImageView) rlBookCategory.findViewById(R.id.cmcctabIV)).setImageResource(R.drawable.cmcc_indicator_bottomtab_bookcategory_btn2);
			} else {
				((ImageView) rlBookCategory.findViewById(R.id.cmcctabIV)).setImageResource(R.drawable.cmcc_indicator_bottomtab_bookcategory_btn1);
			}
			View rlCpCategory = tabWidget.getChildAt(4);
			rlCpCategory.setBackgroundDrawable(SkinManager.getInstance().getDrawable(8, false));
			((TextView) rlCpCategory.findViewById(R.id.cmcctabTV)).setTextColor(SkinManager.getInstance().colors[5]);
			if (Config.ReaderSec.iNightmode) {
				((ImageView) rlCpCategory.findViewById(R.id.cmcctabIV)).setImageResource(R.drawable.cmcc_indicator_bottomtab_cpcategory_btn2);
			} else {
				((ImageView) rlCpCategory.findViewById(R.id.cmcctabIV)).setImageResource(R.drawable.cmcc_indicator_bottomtab_cpcategory_btn1);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// The tag set in onCreate is the tab index; a view without an Integer tag would fail this
		// cast.
		int index = (Integer) v.getTag();
		// Clicking the tab that is already current does nothing.
		if (index != tabHost.getCurrentTab())
		{
			selectedTab = index;
			tabHost.setCurrentTab(index);
		}
	}
	
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		instance = this;
		setContentView(R.layout.bottomtab);
		// With savetraffic on (its default), only network types 1 and 3 set MyApplication.enabled
		// to true. Type 2 also shows the tip stored under "savetraffic_tip" once.
		if (Config.GetBoolean("savetraffic", true)) 
		{
			boolean isWifi = false;
			int type = CommonUtils.getNetworkType();
			isWifi = (type == 1 || type == 3);
			MyApplication.enabled = isWifi;
			Logger.logWithCaller("++++++++BottomTabCmccStore vIsWifi = "+MyApplication.enabled);
			if(type == 2) {
				// 2G 连接时提示已开启智能节流
				DialogHelper.showTipOnce(this, "当前网络为2G连接，已为您开启智能节流功能。若您想显示真实书籍封面，可以在\"设置/在线阅读设置\"中关闭该功能", "savetraffic_tip", 1);
			}
		}
		else {
			// With the setting off, the flag is always true whatever the network.
			MyApplication.enabled = true;
		}
		selectedTab = (getIntent().getIntExtra("default_intent_key",tabOriginal));
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup(getLocalActivityManager());
		tabHost.getTabWidget().setDividerDrawable(null);

		try {
			// Setting mCurrentTab to -2 instead of TabHost's -1 default stops addTab from
			// selecting tab 0 by itself, which would launch the first tab's activity before the
			// requested one.
			Field field = tabHost.getClass().getDeclaredField("mCurrentTab");
			field.setAccessible(true);
			field.setInt(tabHost, -2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		TabSpec ts_0 = tabHost.newTabSpec("0");
		View view_0 = getLayoutInflater().inflate(R.layout.cmcc_tabitem, null);
		// The tag equals the tab's position, which onClick reads back as the index.
		view_0.setTag(tabOriginal);
		((TextView) view_0.findViewById(R.id.cmcctabTV)).setText(R.string.cmcc_bookstore_bookOriginal);
		ts_0.setIndicator(view_0);
		ts_0.setContent(new Intent(this, Cmcc_BsOriginalBooks.class));
		tabHost.addTab(ts_0);

		TabSpec ts_1 = tabHost.newTabSpec("1");
		View view_1 = getLayoutInflater().inflate(R.layout.cmcc_tabitem, null);
		view_1.setTag(tabHot);
		((TextView) view_1.findViewById(R.id.cmcctabTV)).setText(R.string.cmcc_bookstore_bookHot);
		ts_1.setIndicator(view_1);
		ts_1.setContent(new Intent(this, Cmcc_BsHotbooks.class));
		tabHost.addTab(ts_1);

		TabSpec ts_2 = tabHost.newTabSpec("2");
		View view_2 = getLayoutInflater().inflate(R.layout.cmcc_tabitem, null);
		view_2.setTag(tabBoards);
		((TextView) view_2.findViewById(R.id.cmcctabTV)).setText(R.string.cmcc_bookstore_bookBoards);
		ts_2.setIndicator(view_2);
		ts_2.setContent(new Intent(this, Cmcc_BsAllBoards.class));
		tabHost.addTab(ts_2);

		TabSpec ts_3 = tabHost.newTabSpec("3");
		View view_3 = getLayoutInflater().inflate(R.layout.cmcc_tabitem, null);
		view_3.setTag(tabCategory);
		((TextView) view_3.findViewById(R.id.cmcctabTV)).setText(R.string.cmcc_bookstore_bookCategory);
		ts_3.setIndicator(view_3);
		ts_3.setContent(new Intent(this, Cmcc_BsBookCategory.class));
		tabHost.addTab(ts_3);

		TabSpec ts_4 = tabHost.newTabSpec("4");
		View view_4 = getLayoutInflater().inflate(R.layout.cmcc_tabitem, null);
		view_4.setTag(tabCpCategory);
		((TextView) view_4.findViewById(R.id.cmcctabTV)).setText(R.string.cmcc_bookstore_cpCategory);
		ts_4.setIndicator(view_4);
		ts_4.setContent(new Intent(this, Activity_CpCategory.class));
		tabHost.addTab(ts_4);

		try {
			// TabHost.setCurrentTab returns early when the index equals mCurrentTab, so this sets
			// a different value first. For selectedTab 0 it sets 1; for 3 it sets 0. Either way
			// the next call really switches and starts that tab's activity.
			Field field = tabHost.getClass().getDeclaredField("mCurrentTab");
			field.setAccessible(true);
			if (selectedTab == 0) field.setInt(tabHost, 1); else field.setInt(tabHost, 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		tabHost.setCurrentTab(selectedTab);

		// Runs after all five tabs are added, because it skins the indicators by child position.
		setupViews();

		int count = tabHost.getTabWidget().getChildCount();
		// Replaces the click handling TabWidget installed on each indicator, so every tab switch
		// goes through onClick.
		for (int i = 0; i < count; i++)
		{
			View v = tabHost.getTabWidget().getChildAt(i);
			v.setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Released before the superclass tears down the tab activities.
		BookstoreManager.release();
		super.onDestroy();
	}
}
