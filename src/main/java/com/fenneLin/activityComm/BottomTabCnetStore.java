/*
 * Builds a bookstore screen whose four bottom tabs each host their own activity (recommended,
 * ranking, category and free books) inside this activity group. onCreate first sets
 * MyApplication.enabled from the savetraffic setting and the network type. It then adds the tabs,
 * selects selectedTab through a reflection workaround, skins the bar in setupViews and sends
 * indicator taps to onClick. selectedTab is the state shared by onClick and the first selection.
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
import com.fenneLin.bookstore.CnetBookApi;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.Logger;
import com.fenneLin.util.SkinManager;

import java.lang.reflect.Field;

public class BottomTabCnetStore extends BaseActivityGroup implements View.OnClickListener{

	private static BottomTabCnetStore instance;
	
	/**
	 * Assigned in onCreate; setupViews and onClick both dereference it, so neither can run before
	 * onCreate has set it.
	 */
	public TabHost tabHost;
	/**
	 * Index of the tab to show; onClick updates it, and onCreate passes it to setCurrentTab once
	 * all tabs exist.
	 */
	private int selectedTab = 0;
	
	/**
	 * Applies the current skin to the tab bar and to every indicator present at call time, so it
	 * must run after the tabs are added; an indicator added later would keep its default look.
	 */
	@Override
	public final void setupViews() {
		findViewById(android.R.id.tabs).setBackgroundDrawable(SkinManager.getInstance().getDrawable(2));
		TabWidget tabWidget = tabHost.getTabWidget();
		int count = tabWidget.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = tabWidget.getChildAt(i);
			view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(8, false));
			((TextView)view.findViewById(R.id.tab_text)).setTextColor(SkinManager.getInstance().colors[5]);
		}
	}
	/**
	 * Handles taps on the indicators in place of TabWidget's own handling. Each indicator's
	 * Integer tag equals its position, so tapping the third tab gives tag 2 and setCurrentTab(2);
	 * tapping the tab already shown does nothing.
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
		// With savetraffic on (the default when the key is absent), enabled ends up true only on
		// network types 1 and 3. Type 2, for example, gives false and also shows the tip. With
		// savetraffic off, enabled is always true.
		if (Config.GetBoolean("savetraffic", true)) {
			int net = CommonUtils.getNetworkType();
			// network types 1 and 3 count as Wi-Fi
	        MyApplication.enabled = net == 1 || net == 3;
	        Logger.logWithCaller("BottomTabCnetStore vIsWifi = "+MyApplication.enabled);
	        // network type 2 is a 2G connection
	        if (net == 2) {
				// The tip is tracked under the key savetraffic_tip.
				DialogHelper.showTipOnce(this,"当前网络为2G连接，已为您开启智能节流功能。若您想显示真实书籍封面，可以在\"设置/在线阅读设置\"中关闭该功能","savetraffic_tip",1);
			}
		}
		else {
			MyApplication.enabled = true;
		}
		
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// Tabs whose content is an Intent need setup with a LocalActivityManager before addTab;
		// without it TabHost cannot start the tab activities.
		tabHost.setup(getLocalActivityManager());
		tabHost.getTabWidget().setDividerDrawable(null);
		try {
			// In the platform TabHost, addTab selects tab 0 while mCurrentTab is -1, which would
			// start that tab's activity at once. Storing -2 in the hidden field skips this, so no
			// tab activity starts before selectedTab is chosen below. If reflection fails, the
			// exception is only printed and the default behavior applies.
			Field curTab = tabHost.getClass().getDeclaredField("mCurrentTab");
			curTab.setAccessible(true);
			curTab.setInt(tabHost, -2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 1.定义一个TabSpec，name用以设置TabSpec的唯一标识
		TabHost.TabSpec recbooks = tabHost.newTabSpec("0");
		// Inflated without a parent; TabWidget supplies the layout params when addTab adds the
		// view. The tag set next is the index that onClick reads back.
		View btn1 = getLayoutInflater().inflate(R.layout.tabhost_button, null);
		btn1.setTag(0);
		ImageView iv = (ImageView) btn1.findViewById(R.id.tab_image);
		TextView tv = (TextView) btn1.findViewById(R.id.tab_text);
		tv.setText(R.string.recommendbook);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.menu_bookstore_recommend));
		recbooks.setIndicator(btn1); 
		// 4.设置Item的内容 
		Intent i1 = new Intent(this, Cnet_BsRecBooks.class); 
		recbooks.setContent(i1);
		tabHost.addTab(recbooks);
		
		TabHost.TabSpec rank = tabHost.newTabSpec("1");
		View btn2 = getLayoutInflater().inflate(R.layout.tabhost_button, null);
		btn2.setTag(1);
		ImageView iv2 = (ImageView) btn2.findViewById(R.id.tab_image);
		TextView tv2 = (TextView) btn2.findViewById(R.id.tab_text);
		tv2.setText(R.string.ranking_booknavi);
		iv2.setImageDrawable(getResources().getDrawable(R.drawable.menu_bookstore_rank));
		rank.setIndicator(btn2); 
		Intent i2 = new Intent(this, Cnet_BsRankingBooks.class); 
		rank.setContent(i2);
		tabHost.addTab(rank);
		
		TabHost.TabSpec category = tabHost.newTabSpec("2");
		View btn3 = getLayoutInflater().inflate(R.layout.tabhost_button, null);
		btn3.setTag(2);
		ImageView iv3 = (ImageView) btn3.findViewById(R.id.tab_image);
		TextView tv3 = (TextView) btn3.findViewById(R.id.tab_text);
		tv3.setText(R.string.BSCategory);
		iv3.setImageDrawable(getResources().getDrawable(R.drawable.menu_bookstore_category));
		category.setIndicator(btn3); 
		Intent i3 = new Intent(this, Cnet_BsCategory.class); 
		category.setContent(i3);
		tabHost.addTab(category);
		
		TabHost.TabSpec free = tabHost.newTabSpec("3");
		View btn4 = getLayoutInflater().inflate(R.layout.tabhost_button, null);
		btn4.setTag(3);
		ImageView iv4 = (ImageView) btn4.findViewById(R.id.tab_image);
		TextView tv4 = (TextView) btn4.findViewById(R.id.tab_text);
		tv4.setText(R.string.BSFreebook);
		iv4.setImageDrawable(getResources().getDrawable(R.drawable.menu_bookstore_free));
		free.setIndicator(btn4); 
		Intent i4 = new Intent(this, Cnet_BsFreeBooks.class); 
		free.setContent(i4); 
		tabHost.addTab(free);
		
		try {
			// setCurrentTab returns early when its index equals mCurrentTab, so the field is first
			// set to a different valid index. A selectedTab of 0 stores 1, and any other value
			// stores 0, so setCurrentTab(selectedTab) really switches and launches that activity.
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
		setupViews();
        
		int tabCount = tabHost.getTabWidget().getChildCount();
		// Replacing each indicator's click listener routes every tap through onClick, which keeps
		// selectedTab in step with the shown tab.
		for (int index=0; index<tabCount; index++) {
			tabHost.getTabWidget().getChildAt(index).setOnClickListener(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		// CnetBookApi.clearInstance runs before the superclass destroy work.
		CnetBookApi.clearInstance();
		super.onDestroy();
	}
}
