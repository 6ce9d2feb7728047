/*
 * Builds a bookstore screen with four bottom tabs (recommended, hot books, all boards and book
 * categories), each hosting its own activity inside this activity group. onCreate sets
 * MyApplication.enabled from the savetraffic setting and the network type, then adds the tabs in
 * the order of the tab constants. It selects selectedTab through a reflection workaround, skins
 * the bar and icons in setupViews, and routes indicator taps to onClick. The constants act both as
 * positions and as indicator tags, so the addTab order must match them.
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
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.Logger;
import com.fenneLin.util.SkinManager;

import java.lang.reflect.Field;

public class BottomTabPublishStore extends BaseActivityGroup implements View.OnClickListener{

	private static BottomTabPublishStore instance;
	
	/**
	 * Each constant is both the tab's position in the bar and the Integer tag on its indicator.
	 * onClick passes the tag straight to setCurrentTab, so the two must stay equal.
	 */
	public static int tabRecommend = 0;
	public static int tabHot = 1;
	public static int tabBoards = 2;
	public static int tabCategory = 3;
	public static int tabExtra = 4;
	
	/**
	 * Skins the bar, then the first four indicators, picking the _n icon variants when night mode
	 * is on. onCreate sets no icons, so the indicator images come only from here. With fewer than
	 * four indicators only the bar background changes; tabHost must already be assigned.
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
				((ImageView)view.findViewById(R.id.tab_image)).setImageResource(R.drawable.menu_bookstore_allboards_n);
			}
			else {
				((ImageView)view.findViewById(R.id.tab_image)).setImageResource(R.drawable.menu_bookstore_allboards);
			}
			
			view = tabWidget.getChildAt(3);
			view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(8, false));
			((TextView)view.findViewById(R.id.tab_text)).setTextColor(SkinManager.getInstance().colors[5]);
			if (Config.ReaderSec.iNightmode) {
				((ImageView)view.findViewById(R.id.tab_image)).setImageResource(R.drawable.menu_bookstore_category_n);
			}
			else {
				((ImageView)view.findViewById(R.id.tab_image)).setImageResource(R.drawable.menu_bookstore_category);
			}
			
			
		}
	}
	
	/**
	 * Assigned in onCreate and used by setupViews and onClick.
	 */
	public TabHost tabHost;
	/**
	 * Tab to show at start and after taps.
	 */
	private int selectedTab = 0;
	
	/**
	 * Indicator taps land here once onCreate has replaced their listeners. The tag is the tab
	 * index, e.g. tapping the boards tab gives tabBoards (2). A tap on the current tab changes
	 * nothing.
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
        
        //初始化流量
    	if (Config.GetBoolean("savetraffic", true)) {
    		int net = CommonUtils.getNetworkType();
    		// network types 1 and 3 count as Wi-Fi
            MyApplication.enabled = net == 1 || net == 3;
            Logger.logWithCaller("BottomTabPublishStore vIsWifi = "+MyApplication.enabled);
            // network type 2 is a 2G connection
            if (net == 2) {
    			// The tip is tracked under the key savetraffic_tip.
    			DialogHelper.showTipOnce(this,"当前网络为2G连接，已为您开启智能节流功能。若您想显示真实书籍封面，可以在\"设置/在线阅读设置\"中关闭该功能","savetraffic_tip",1);
    		}
    	}
    	else {
    		MyApplication.enabled = true;
    	}
    
		// Overwrites any earlier value, so each creation starts on the recommended tab.
		selectedTab = tabRecommend;
		
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// A LocalActivityManager must be attached before tabs with Intent content are added, or
		// TabHost cannot launch their activities.
		tabHost.setup(getLocalActivityManager());
		tabHost.getTabWidget().setDividerDrawable(null);
		try {
			// The platform TabHost's addTab selects tab 0 while mCurrentTab is -1, starting its
			// activity at once. Setting -2 through reflection avoids that early launch until the
			// real selection below. A reflection failure is only printed, and TabHost then behaves
			// normally.
			Field curTab = tabHost.getClass().getDeclaredField("mCurrentTab");
			curTab.setAccessible(true);
			curTab.setInt(tabHost, -2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 1.定义一个TabSpec，name用以设置TabSpec的唯一标识
		TabHost.TabSpec recbooks = tabHost.newTabSpec("0");
		// No icon is set on this indicator here; setupViews supplies it. The tag is the value
		// onClick reads back.
		View btn1 = getLayoutInflater().inflate(R.layout.tabhost_button, null);
		btn1.setTag(tabRecommend);
		TextView tv = (TextView) btn1.findViewById(R.id.tab_text);
		tv.setText("推荐");
		recbooks.setIndicator(btn1); 
		// 4.设置Item的内容 
		Intent i1 = new Intent(this, Publish_BsRecBooks.class); 
		recbooks.setContent(i1);
		tabHost.addTab(recbooks);
		
		
			// Added second, so its position is 1, matching tabHot.
			TabHost.TabSpec hotbooks = tabHost.newTabSpec("1");
			View btn2 = getLayoutInflater().inflate(R.layout.tabhost_button, null);
			btn2.setTag(tabHot);
			TextView tv2 = (TextView) btn2.findViewById(R.id.tab_text);
			tv2.setText(R.string.HotBooks);
			hotbooks.setIndicator(btn2); 
			Intent i2 = new Intent(this, Publish_BsHotbooks.class); 
			hotbooks.setContent(i2);
			tabHost.addTab(hotbooks);
		if (true) {
			// Added third, at position 2, matching tabBoards.
			TabHost.TabSpec boards = tabHost.newTabSpec("2");
			View btn = getLayoutInflater().inflate(R.layout.tabhost_button, null);
			btn.setTag(tabBoards);
			TextView tv3 = (TextView) btn.findViewById(R.id.tab_text);
			tv3.setText(R.string.BSAllLists);
			boards.setIndicator(btn); 
			Intent i3 = new Intent(this, Publish_BsAllBoards.class); 
			boards.setContent(i3);
			tabHost.addTab(boards);
		}
		if (true) {
			// Added fourth, at position 3, matching tabCategory.
			TabHost.TabSpec book_style = tabHost.newTabSpec("3");
			View btn = getLayoutInflater().inflate(R.layout.tabhost_button, null);
			btn.setTag(tabCategory);
			TextView tv4 = (TextView) btn.findViewById(R.id.tab_text);
			tv4.setText(R.string.BSBookCategory);
			book_style.setIndicator(btn); 
			Intent i4 = new Intent(this, Publish_BsBookCategory.class); 
			book_style.setContent(i4);
			tabHost.addTab(book_style);
		}
		try {
			// Because setCurrentTab ignores an index equal to mCurrentTab, the field gets a
			// different valid index first. For selectedTab 0 it stores 1, otherwise 0, so the call
			// below really switches and starts the chosen tab's activity.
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
		
		// Runs after all four tabs exist, so the nCount >= 4 branch styles every indicator.
		setupViews();
        
		int tabCount = tabHost.getTabWidget().getChildCount();
		// Each indicator's listener is replaced so that every tap goes through onClick and updates
		// selectedTab.
		for (int index=0; index<tabCount; index++) {
			tabHost.getTabWidget().getChildAt(index).setOnClickListener(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		// BookstoreManager.release runs before the superclass destroy work.
		BookstoreManager.release();
		super.onDestroy();
	}
}
