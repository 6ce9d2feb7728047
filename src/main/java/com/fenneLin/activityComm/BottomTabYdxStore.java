/*
 * Builds a bookstore screen with four bottom tabs (recommended, hot books, free books and a fourth
 * partner tab), each hosting its own activity inside this activity group. onCreate sets
 * MyApplication.enabled from the savetraffic setting and network type, then adds the tabs in the
 * order given by the tab constants. It selects selectedTab through a reflection workaround,
 * applies skin and night-mode icons in setupViews, and hands indicator taps to onClick. Positions
 * and indicator tags are the same numbers, so the addTab order must follow the constants.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.Logger;
import com.fenneLin.util.SkinManager;

import java.lang.reflect.Field;

public class BottomTabYdxStore extends BaseActivityGroup implements View.OnClickListener{

	private static BottomTabYdxStore instance;
	
	/**
	 * Tab positions, also stored as the indicator tags that onClick turns back into an index for
	 * setCurrentTab.
	 */
	public static int tabRecommend = 0;
	public static int tabHot = 1;
	public static int tabFree = 2;
	public static int tabJd = 3;
	
	/**
	 * Colors the bar and the first four indicators and sets their icons, using the _n variants in
	 * night mode. Nothing beyond the bar background changes when fewer than four indicators exist.
	 * tabHost must be set first.
	 */
	@Override
	public final void setupViews() {	
		findViewById(android.R.id.tabs).setBackgroundDrawable(SkinManager.getInstance().getDrawable(2));
		TabWidget tabWidget = tabHost.getTabWidget();
		int nCount = tabWidget.getChildCount();
		if (nCount >= 4) {
			View view = tabWidget.getChildAt(0);
			view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(8, false));
			((TextView)view.findViewById(R.id.tab_text)).setTextColor(SkinManager.getInstance().colors[5]);
			if (Config.ReaderSec.iNightmode) {
				((ImageView)view.findViewById(R.id.tab_image)).setImageResource(R.drawable.menu_bookstore_recommend_n);
			}
			else {
				((ImageView)view.findViewById(R.id.tab_image)).setImageResource(R.drawable.menu_bookstore_recommend);
			}
			
			view = tabWidget.getChildAt(1);
			view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(8, false));
			((TextView)view.findViewById(R.id.tab_text)).setTextColor(SkinManager.getInstance().colors[5]);
			if (Config.ReaderSec.iNightmode) {
				((ImageView)view.findViewById(R.id.tab_image)).setImageResource(R.drawable.menu_bookstore_hotbooks_n);
			}
			else {
				((ImageView)view.findViewById(R.id.tab_image)).setImageResource(R.drawable.menu_bookstore_hotbooks);
			}
			
			view = tabWidget.getChildAt(2);
			view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(8, false));
			((TextView)view.findViewById(R.id.tab_text)).setTextColor(SkinManager.getInstance().colors[5]);
			if (Config.ReaderSec.iNightmode) {
				((ImageView)view.findViewById(R.id.tab_image)).setImageResource(R.drawable.menu_bookstore_limitfree_n);
			}
			else {
				((ImageView)view.findViewById(R.id.tab_image)).setImageResource(R.drawable.menu_bookstore_limitfree);
			}
			
			view = tabWidget.getChildAt(3);
			view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(8, false));
			((TextView)view.findViewById(R.id.tab_text)).setTextColor(SkinManager.getInstance().colors[5]);
			if (Config.ReaderSec.iNightmode) {
				((ImageView)view.findViewById(R.id.tab_image)).setImageResource(R.drawable.menu_bookstore_corwith_jd_n);
			}
			else {
				((ImageView)view.findViewById(R.id.tab_image)).setImageResource(R.drawable.menu_bookstore_corwith_jd);
			}
		}
	}
	
	
	/**
	 * Set in onCreate; setupViews and onClick read it.
	 */
	public TabHost tabHost;
	/**
	 * Index of the tab to show; onCreate resets it and onClick updates it.
	 */
	private int selectedTab = 0;
	
	/**
	 * The tapped indicator's tag is its position, so tapping the fourth tab gives tabJd (3) and
	 * shows it. Tapping the tab already shown is ignored.
	 */
	@Override  
	public void onClick(View v) { 
		
		int tab = (Integer)v.getTag();
		if (tab != tabHost.getCurrentTab()) {
			selectedTab = tab;
			tabHost.setCurrentTab(tab);
		}
	} 
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
        setContentView(R.layout.tab_layout);
		// When savetraffic is on (true if unset), enabled is true only for network types 1 and 3;
		// type 2 gives false and shows the tip. When it is off, enabled is always true.
		if (Config.GetBoolean("savetraffic", true)) {
			int net = CommonUtils.getNetworkType();
			// network types 1 and 3 count as Wi-Fi
	        MyApplication.enabled = net == 1 || net == 3;
	        Logger.logWithCaller("++++++++BottomTabCmccStore vIsWifi = "+MyApplication.enabled);
	        // network type 2 is a 2G connection
	        if (net == 2) {
				// The tip is tracked under the key savetraffic_tip.
				DialogHelper.showTipOnce(this,"当前网络为2G连接，已为您开启智能节流功能。若您想显示真实书籍封面，可以在\"设置/在线阅读设置\"中关闭该功能","savetraffic_tip",1);
			}
		}
		else {
			MyApplication.enabled = true;
		}
		
		// Each creation starts on the recommended tab, whatever value selectedTab held before.
		selectedTab = tabRecommend;
		
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// Intent-based tab content needs the local activity manager attached before addTab is
		// called.
		tabHost.setup(getLocalActivityManager());
		tabHost.getTabWidget().setDividerDrawable(null);
		try {
			// The platform TabHost's addTab selects tab 0 while mCurrentTab is -1, which would
			// launch that tab's activity immediately. Writing -2 into the hidden field keeps every
			// tab idle until the chosen tab is selected below. A failed reflection call is only
			// printed.
			Field curTab = tabHost.getClass().getDeclaredField("mCurrentTab");
			curTab.setAccessible(true);
			curTab.setInt(tabHost, -2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 1.定义一个TabSpec，name用以设置TabSpec的唯一标识
		TabHost.TabSpec recbooks = tabHost.newTabSpec("0");
		// The icon is left unset here and filled in by setupViews; the tag is the index onClick
		// reads back.
		View btn1 = getLayoutInflater().inflate(R.layout.tabhost_button, null);
		btn1.setTag(tabRecommend);
		TextView tv = (TextView) btn1.findViewById(R.id.tab_text);
		tv.setText("推荐");
		recbooks.setIndicator(btn1); 
		// 4.设置Item的内容 
		Intent i1 = new Intent(this, Ydx_BsRecBooks.class); 
		recbooks.setContent(i1);
		tabHost.addTab(recbooks);
		
		
			TabHost.TabSpec hotbooks = tabHost.newTabSpec("1");
			View btn2 = getLayoutInflater().inflate(R.layout.tabhost_button, null);
			btn2.setTag(tabHot);
			TextView tv2 = (TextView) btn2.findViewById(R.id.tab_text);
			tv2.setText(R.string.HotBooks);
			hotbooks.setIndicator(btn2); 
			Intent i2 = new Intent(this, Ydx_BsHotbooks.class); 
			hotbooks.setContent(i2);
			tabHost.addTab(hotbooks);

		// Spec names are only identifiers; position comes from the addTab order. This tab sits at
		// index 2, which is why its tag is tabFree (2).
		TabHost.TabSpec book_style = tabHost.newTabSpec("3");
		View btn = getLayoutInflater().inflate(R.layout.tabhost_button, null);
		btn.setTag(tabFree);
		TextView tv3 = (TextView) btn.findViewById(R.id.tab_text);
		tv3.setText("限免");
		book_style.setIndicator(btn); 
		Intent i4 = new Intent(this, Ydx_BsFreebooks.class); 
		book_style.setContent(i4);
		tabHost.addTab(book_style);		
		
		// Added last, at index 3, matching tabJd.
		TabHost.TabSpec jd = tabHost.newTabSpec("4");
		View btn5 = getLayoutInflater().inflate(R.layout.tabhost_button, null);
		btn5.setTag(tabJd);
		TextView tv5 = (TextView) btn5.findViewById(R.id.tab_text);
		tv5.setText("京东");
		jd.setIndicator(btn5); 
		Intent i5 = new Intent(this, Ydx_CorpWith_JD.class); 
		jd.setContent(i5);
		tabHost.addTab(jd);		
		
		try {
			// setCurrentTab does nothing for an index equal to mCurrentTab, so the field is first
			// set to another valid index: 1 when selectedTab is 0, otherwise 0. The following
			// setCurrentTab(selectedTab) therefore switches and launches that tab's activity.
			Field curTab = tabHost.getClass().getDeclaredField("mCurrentTab");
			curTab.setAccessible(true);
			if (selectedTab == 0) {
				curTab.setInt(tabHost, 1);
			}
			else {
				curTab.setInt(tabHost, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tabHost.setCurrentTab(selectedTab);
		
		// Called once all four tabs exist, so each indicator gets its colors and icon.
		setupViews();
        
		int tabCount = tabHost.getTabWidget().getChildCount();
		// Overriding each indicator's listener sends every tap through onClick, keeping
		// selectedTab in line with the visible tab.
		for (int index=0; index<tabCount; index++) {
			tabHost.getTabWidget().getChildAt(index).setOnClickListener(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		// BookstoreApi.clearInstance runs before the superclass destroy work.
		BookstoreApi.clearInstance();
		super.onDestroy();
	}
}
