/*
 * Dialog-style activity group with two tabs, the shadow parameter panel and the shadow colour
 * picker, each hosted as a child activity. onCreate builds the tabs with custom indicators tagged
 * by tab index, opens the tab index stored in Config, and routes indicator clicks to onClick,
 * which switches tabs by tag. setupViews then styles the indicators and the tab strip. A release
 * outside the window's area finishes the activity, and the static instance is set only while it
 * exists.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.config.Config;

public class FontShadowSettingTab extends BaseActivityGroup implements View.OnClickListener
{
	private static FontShadowSettingTab instance;
	/**
	 * These indexes match the order in which the tabs are added, so an indicator's tag equals its
	 * tab index.
	 */
	private static int paramTabIndex = 0, colorTabIndex = 1;
	private TabHost tabHost;
	private Rect drawingRect = new Rect();
	
	@Override
	public final void setupViews()
	{
		TabWidget tabWidget = tabHost.getTabWidget();
		int k = tabWidget.getChildCount();
		for(int i=0;i<k;i++)
		{
			LinearLayout vLayout = (LinearLayout)tabHost.getTabWidget().getChildAt(i);
			TextView textView = (TextView)vLayout.findViewById(R.id.tab_text_view);
			textView.setTextColor(getResources().getColorStateList(2131099735));
			vLayout.setBackgroundResource(2130838373);
		}
		tabWidget.setBackgroundResource(2130838369);
	}
	
	@Override
	public void onClick(View view)
	{
		// The tab is chosen by the tag set in onCreate and is changed only when it differs from
		// the current one.
		int currentId = (Integer)view.getTag();
		if(currentId != tabHost.getCurrentTab())
		{
			tabHost.setCurrentTab(currentId);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.topsettingtab);
		Window window = getWindow();
		WindowManager.LayoutParams wlManager = window.getAttributes();
		wlManager.gravity = Gravity.CENTER;
		window.setAttributes(wlManager);
		
		tabHost = (TabHost) findViewById(R.id.tab_host);
		// setup must be given the local activity manager before tabs whose content is an Intent
		// can be added.
		tabHost.setup(getLocalActivityManager());
		tabHost.getTabWidget().setDividerDrawable(null);
		
		TabHost.TabSpec  tabSpec_1 = tabHost.newTabSpec("TAB_1");
		LinearLayout paramLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.top_tab_indicator, null);
		paramLayout.setTag(paramTabIndex);
		TextView tv = (TextView)paramLayout.findViewById(R.id.tab_text_view);
		tv.setText("\u5b57\u4f53\u9634\u5f71");
		tabSpec_1.setIndicator(paramLayout);
		tabSpec_1.setContent(new Intent(this, FontShadowParamPanel.class));
		tabHost.addTab(tabSpec_1);
		
		TabHost.TabSpec  tabSpec_2 = tabHost.newTabSpec("TAB_2");
		LinearLayout colorLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.top_tab_indicator, null);
		colorLayout.setTag(colorTabIndex);
		tv = (TextView)colorLayout.findViewById(R.id.tab_text_view);
		tv.setText("\u9634\u5f71\u989c\u8272");
		tabSpec_2.setIndicator(colorLayout);
		tabSpec_2.setContent(new Intent(this, ColorPickerForShadow.class));
		tabHost.addTab(tabSpec_2);
		
		tabHost.setCurrentTab(Config.ReaderSec.iLayoutPaneLastIndex);
		
		int k = tabHost.getTabWidget().getChildCount();
		for(int i=0;i<k;i++)
		{
			// Setting this activity as each indicator's click listener makes onClick handle tab
			// changes.
			tabHost.getTabWidget().getChildAt(i).setOnClickListener(this);
		}
		
		setupViews();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		instance = null;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
		case MotionEvent.ACTION_UP:
			getWindow().getDecorView().getDrawingRect(drawingRect);
			// getDrawingRect gives the decor view's area in its own coordinates, the same frame as
			// the event's x and y, so a release outside it closes the activity; every touch is
			// consumed.
			if(!drawingRect.contains((int)event.getX(), (int)event.getY()))
				finish();
			break;
		}
		return true;
	}
}
