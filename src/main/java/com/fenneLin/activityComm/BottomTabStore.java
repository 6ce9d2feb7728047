/*
 * Builds the bookstore's bottom tab bar. onCreate prepares the window and sets
 * MyApplication.enabled from the "savetraffic" setting and the network type. It then adds four
 * intent-backed tabs, plus a fifth when TipStrings.IS_SWITCH_ON is true, and styles them through
 * updateTabIcons. updateTabIcons reads tabs by position, so it relies on onCreate adding them in
 * that fixed order, and it can be called again to restyle the bar from SkinManager and the
 * night-mode flag. applyFullscreen can flip the stored fullscreen setting before applying it to
 * the window, and onDestroy releases the BookstoreManager.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.f.TipStrings;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.util.Logger;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;

/**书城页面TabView*/
public class BottomTabStore extends BaseActivityGroup
{
	private TabHost tabHost;
	/**
	 * Starts at 0 and is never changed in this class, so the first tab is always the one selected
	 * on creation.
	 */
	private int currentTab = 0;
	/**
	 * Set to the newest activity in onCreate.
	 */
	private static BottomTabStore instance;
	public final void updateTabIcons() {
		findViewById(android.R.id.tabs).setBackgroundDrawable(SkinManager.getInstance().getDrawable(2));
		TabWidget tabs = tabHost.getTabWidget();
		// Skips restyling until at least the four fixed tabs exist, so calling this before
		// onCreate has added them does nothing past the bar background.
		if (tabs.getChildCount() >= 4)
		{
			// Child indexes follow the order of addTab in onCreate: 0 hot books, 1 boards, 2
			// rankings, 3 categories; reordering the tabs there means changing these indexes too.
			View view = tabs.getChildAt(0);
			view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(8, false));
			((TextView)view.findViewById(R.id.label)).setTextColor(SkinManager.getInstance().colors[5]);
			if (Config.ReaderSec.iNightmode)
			{
				((ImageView)view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_hot__night);
			} else {
				((ImageView)view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_hot_);
			}
			view = tabs.getChildAt(1);
			view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(8, false));
			((TextView)view.findViewById(R.id.label)).setTextColor(SkinManager.getInstance().colors[5]);
			if (Config.ReaderSec.iNightmode)
			{
				((ImageView)view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_board__night);
			} else {
				((ImageView)view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_board_);
			}
			view = tabs.getChildAt(2);
			view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(8, false));
			((TextView)view.findViewById(R.id.label)).setTextColor(SkinManager.getInstance().colors[5]);
			if (Config.ReaderSec.iNightmode)
			{
				((ImageView)view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_rank__night);
			} else {
				((ImageView)view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_rank_);
			}
			view = tabs.getChildAt(3);
			view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(8, false));
			((TextView)view.findViewById(R.id.label)).setTextColor(SkinManager.getInstance().colors[5]);
			if (Config.ReaderSec.iNightmode)
			{
				((ImageView)view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_flat__night);
			} else {
				((ImageView)view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_flat_);
			}
			// The fifth tab exists only under the same flag that makes onCreate add it, so
			// getChildAt(4) is read only when that tab is there.
			if (TipStrings.IS_SWITCH_ON)
			{
				view = tabs.getChildAt(4);
				view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(8, false));
				((TextView)view.findViewById(R.id.label)).setTextColor(SkinManager.getInstance().colors[5]);
				((ImageView)view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_search);
			}
		}
	}
	public final void applyFullscreen(boolean withState) {
		// With true, the stored setting is flipped first, so each such call alternates fullscreen
		// on and off; with false, the current setting is only re-applied.
		if (withState) {
			Config.SystemSec.iAppFullscreen = !Config.SystemSec.iAppFullscreen;
		}		
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (Config.SystemSec.iAppFullscreen) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		// The changed flags take effect only once the attributes are set back on the window.
		getWindow().setAttributes(attrs);
	}
	@Override
	public
	void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.bookstore_tab);
		applyFullscreen(false);
		boolean isSaveTraffic = Config.GetBoolean("savetraffic", true);
		if (isSaveTraffic) {
			final int type = CommonUtils.getNetworkType();
			// Only network types 1 and 3 set enabled to true; any other type sets it false.
			MyApplication.enabled = (type == 1 || 
					type == 3);
			Logger.logWithCaller("BottomTabStore vIsWifi = " + MyApplication.enabled);
			// For type 2 a tip is shown, and the "savetraffic_tip" key limits it to a single
			// showing.
			if (type == 2) {
				DialogHelper.showTipOnce(BottomTabStore.this, "当前网络为2G连接，已为您开启智能节流功能。若您想显示真实书籍封面，可以在\"设置/在线阅读设置\"中关闭该功能", "savetraffic_tip", 1);
			}
		} else {
			// With saving turned off, enabled is true on every network.
			MyApplication.enabled = true;
		}
		tabHost = (TabHost)findViewById(R.id.tab_host);
		// Tabs whose content is an Intent need the TabHost set up with the group's local activity
		// manager, so this must precede every addTab.
		tabHost.setup(getLocalActivityManager());
		TabWidget tabs = tabHost.getTabWidget();
		tabs.setDividerDrawable(null);
		TabHost.TabSpec spec = tabHost.newTabSpec("TAB_HOTBOOKS");
		View v1 = getLayoutInflater().inflate(R.layout.book_store_tabbar_item,null);
		((TextView)v1.findViewById(R.id.label)).setText(R.string.t_mainpage);
		spec.setIndicator(v1);
		Intent hots = new Intent(this, Cmcc_BsHotbooks.class);
		spec.setContent(hots);
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec("TAB_BOARD");
		v1 = getLayoutInflater().inflate(R.layout.book_store_tabbar_item,null);
		((TextView)v1.findViewById(R.id.label)).setText(R.string.t_allboards);
		spec.setIndicator(v1);
		Intent boards = new Intent(this, Cmcc_BsAllBoards.class);
		spec.setContent(boards);
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec("TAB_RANKING");
		v1 = getLayoutInflater().inflate(R.layout.book_store_tabbar_item,null);
		((TextView)v1.findViewById(R.id.label)).setText(R.string.t_allranking);
		spec.setIndicator(v1);
		Intent rankings = new Intent(this, Cmcc_BsRankingBooks.class);
		spec.setContent(rankings);
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec("TAB_CATEGORY");
		v1 = getLayoutInflater().inflate(R.layout.book_store_tabbar_item,null);
		((TextView)v1.findViewById(R.id.label)).setText(R.string.t_categoried_books);
		spec.setIndicator(v1);
		Intent category = new Intent(this, Cmcc_BsBookCategory.class);
		spec.setContent(category);
		tabHost.addTab(spec);
		if (TipStrings.IS_SWITCH_ON) {
			spec = tabHost.newTabSpec("TAB_SEARCH");
			v1 = getLayoutInflater().inflate(R.layout.book_store_tabbar_item,null);
			((TextView)v1.findViewById(R.id.label)).setText(R.string.t_gosearch);
			spec.setIndicator(v1);
			Intent search = new Intent(this, Cmcc_BsGoSearch.class);
			spec.setContent(search);
			tabHost.addTab(spec);
		}
		// Called only after every tab is added, because it styles the tabs by position.
		updateTabIcons();
		tabHost.setCurrentTab(currentTab);
	}
	@Override
	protected void onDestroy() {
		// Releases the shared BookstoreManager before the activity group is torn down.
		BookstoreManager.release();
		super.onDestroy();
	}
}
