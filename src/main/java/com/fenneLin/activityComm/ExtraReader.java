/*
 * Hosts a four-page screen for personal reading resources: page 0 is a grid of installed app
 * skins, and pages 1 to 3 are pull-to-refresh lists of downloadable skins, fonts and themes
 * fetched through ResStore. onCreate builds the pages list, whose index doubles as tab number and
 * resource type, then onReady skins the views and loadCurrentTab fills the visible page. ResStore
 * results come back through onDataLoaded, which marks entries already installed locally.
 * startDownload hands a DownloadInfo to ResourceInstaller and keeps it in downloadTasks, where
 * onUpdate and onComplete look it up by task id to show progress, move the finished file into
 * place and register it with Config.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.anim.ImageFlyAnimLauncher;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.resstore.ResStoreListener;
import com.fenneLin.resstore.ResMeta;
import com.fenneLin.resstore.ResStore;
import com.fenneLin.syn2.ResourceInstaller;
import com.fenneLin.syn2.TransferManager;
import com.fenneLin.syn2.TransferTask;
import com.fenneLin.util.Logger;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.TextIndicator;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for clicks, grid taps and long presses, HTTP and ResStore callbacks and
 * the tab indicator, so every event works on the shared fields below.
 */
public class ExtraReader extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,  AdapterView.OnItemLongClickListener, HttpCallback, ResStoreListener, IndexListener, DimensionListener{
	private ImageView backButton;
	ImageView downloadButton;
	ImageView flyIcon;
	String skinDir;
	private String ttfDir;
	private String themeDir;

	/**
	 * Page views in tab order: index 0 is the skin GridView and 1 to 3 are PullToRefreshListViews;
	 * code casts by index, so this order must hold.
	 */
	List<View> pages = new ArrayList<View>(4);
	
	/**
	 * Position in skinList of the skin in use; position 0 is the default skin.
	 */
	int currentSkin;
	/**
	 * Same list object as MyApplication.cachedItems, filled by Config.GetAppThemes; each entry's
	 * "name" key holds the skin name.
	 */
	List<Map<String, Object>> skinList;
	/**
	 * Installed fonts and themes, loaded lazily on the first visit to their tab and used only to
	 * mark remote entries as installed.
	 */
	private List<Map<String, Object>> ttfList;
	private List<Map<String, Object>> themeList;
	/**
	 * Selected tab, also used as the page index when startDownload looks up list entries.
	 */
	int currentTab = 0;
	
	/**
	 * Downloads started from this screen, matched to callbacks by taskId, which is the hashCode of
	 * the resource name.
	 */
	List<DownloadInfo> downloadTasks = new ArrayList<DownloadInfo>();
	private ViewPager viewPager;
	TextIndicator indicator;
	NetRequestEmptyView emptyView;
	
	/**
	 * Four titles; onCreate creates one list page for each title after the first.
	 */
	private final String[] tabTitles = {"管理", "皮肤", "字体", "主题"};
	
	/**
	 * Maps a resource type to a list page index: 2 and 3 stay, any other value becomes 1, so 0 or
	 * 7 both give the skin page.
	 */
	private static int toResType(int aResType)
	{
		return (aResType==2)?2:((aResType==3)?3:1);
	}
	
	/**
	 * Scans the adapter data of list page aType for an entry whose downloadUrl, or else url,
	 * equals aResId; returns null when the page has no adapter yet or nothing matches. The loop
	 * resets rInfo after each miss so a failed search does not return the last item.
	 */
	private ResMeta.MResInfo findResource(String aResId, int aType)
	{
		ResMeta.MResInfo rInfo = null;
		PullToRefreshListView lv = (PullToRefreshListView) pages.get(aType);
		HolderAdapter ha = (HolderAdapter) lv.getInnerAdapter();
		if (ha != null) {
			List<?> moreItems =  ha.holderData.items;
			int size = moreItems.size();
			for(int i=0; i<size; ++i) {
				rInfo = (ResMeta.MResInfo) moreItems.get(i);
				if(rInfo.downloadUrl != null && rInfo.downloadUrl.equals(aResId)
						|| rInfo.url.equals(aResId)) {
					break;
				}else {
					rInfo = null;
				}
			}
		}
		return rInfo;
	}
	
	// length of the file at the given path, 0 if it does not exist
	static long getFileSize(String aPath)
	{
		File file = new File(aPath);
		return file.exists() ? file.length() : 0L;
	}
	
	// whether the given path resolves to a location inside the given folder
	private static boolean isInsideDir(String aDir, String aPath)
	{
		// Canonical paths collapse "..", so a name that climbs out of aDir fails; the appended
		// separator stops a sibling folder such as Skin2 passing as inside Skin. An IOException
		// counts as outside, which makes startDownload refuse.
		try {
			String base = new File(aDir).getCanonicalPath();
			String target = new File(aPath).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Opens WebPictureBrowser with the name and path in the extras under the keys "name" and
	 * "path".
	 */
	static void showPicture(ExtraReader aReader, String aName, String aPath)
	{
		Intent intent = new Intent(aReader, WebPictureBrowser.class);
		Bundle b = new Bundle();
		b.putString("name", aName);
		b.putString("path", aPath);
		intent.putExtras(b);
		aReader.startActivity(intent);
	}
	
	/**
	 * Linear search of downloadTasks; returns the first match, or null when none has this id.
	 */
	private DownloadInfo findDownloadTask(int aTaskId)
	{
		DownloadInfo taskHolder = null;
		for(DownloadInfo item : downloadTasks) {
			if(item.taskId == aTaskId) {
				taskHolder = item;
				break;
			}
		}
		return taskHolder;
	}
	
	@Override
	public final void onReady()
	{
		// Reapplies skin drawables and colours to the title bar, buttons, window and list pages;
		// the numeric arguments select SkinManager entries.
		View titleBar = findViewById(R.id.title_bar);
		titleBar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0, new boolean[]{}));

		
		((TextView)titleBar.findViewById(R.id.title_text)).setTextColor(SkinManager.getInstance().colors[0]);
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, new boolean[]{false}));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, new boolean[]{false}));
		downloadButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(34, new boolean[]{false}));
		downloadButton.setImageDrawable(SkinManager.getInstance().getDrawable(39, new boolean[]{false}));
		
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1, new boolean[]{}));
		
		// Starts at 1 because page 0 is a GridView, which is not a PullToRefreshListView and would
		// fail the cast.
		for(int i=1, size = pages.size(); i<size; ++i) {
			PullToRefreshListView lv = (PullToRefreshListView) pages.get(i);
			lv.setSelector(SkinManager.getInstance().getDrawable(32, new boolean[]{false}));	
			lv.setDivider(SkinManager.getInstance().getDrawable(17, new boolean[]{}));
			lv.invalidateViews();
		}
		
		indicator.applySkin();
	}
	
	@Override
	public final void onIndexChanged(int aIndex)
	{
		// Reloads whichever tab currentTab names; aIndex itself is not read here.
		loadCurrentTab();
	}
	
	@Override
	public final void onDimensionsChanged(int aWidth, int aHeight)
	{
		// Moves the pager to page aWidth whenever the two arguments differ; equal values leave the
		// page unchanged.
		if (aWidth != aHeight) {
			viewPager.setCurrentItem(aWidth);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> aAdapterView, View aView, int aPosition, long aId)
	{
		// Only a tap on a different skin acts: the grid redraws so the selection mark moves, then
		// the skin is applied, position 0 under the name "reservename" and others by their "name"
		// entry.
		if (currentSkin != aPosition) {
			currentSkin = aPosition;
			((HolderAdapter)((GridView)pages.get(0)).getAdapter()).notifyDataSetChanged();
			if (currentSkin == 0) {
				MyApplication.getInstance();
				MyApplication.applySkin("reservename");
			}else {
				String skinName = (String) skinList.get(currentSkin).get("name");
				MyApplication.getInstance();
				MyApplication.applySkin(skinName);
			}
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> aAdapterView, View aView, int aPosition, long aId)
	{
		boolean ret = true;
		
		String msg = null;
		// The skin in use and the default at position 0 only get a toast; any other asks for
		// confirmation and leaves deletion to DeleteThemeListener. Returning true consumes the
		// long press.
		if (currentSkin == aPosition) {
			msg = "~该皮肤正在使用,无法删除~";
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}else if (aPosition == 0) {
			msg = "~默认皮肤不能删除~";
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}else {
			String itemName = (String) skinList.get(aPosition).get("name");
			msg = "确定删除\""+itemName+"\"皮肤包？";
			DeleteThemeListener listener = new DeleteThemeListener(this, itemName, aPosition);
			BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 0, getString(R.string.infomation), msg, new String[]{getString(R.string.cancel), getString(R.string.ok)}, listener, null);
			dialog.setDismissOnClick(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		
		
		return ret;
	}
	
	@Override
	public void onClick(View aView)
	{		
		// The download button opens DownloadManagerActivity with the current tab as "res_type"; a
		// tap on the empty view retries the load.
		if (aView == backButton) {
			finish();
		}else if (aView == downloadButton) {
			Bundle b = new Bundle();
			b.putInt("res_type", currentTab);
			ActivityStack.getInstance();
			ActivityStack.startOnTopOfClass(DownloadManagerActivity.class, b);
		}else if (aView == emptyView) {
			loadCurrentTab();
		}
	}
	
	
	
	/**
	 * aResId is looked up in the current tab's list, so it must come from a row on the visible
	 * page; aResType 1, 2 or 3 picks the skin, font or theme folder and the .isk, .ttf or .jpg
	 * suffix.
	 */
	public final void startDownload(View aTarget, int aResType, String aResId, int aIndex)
	{
		ResMeta.MResInfo rInfo = findResource(aResId, currentTab);
		if (rInfo != null) {
			String dstPath = null;
			String baseDir = null;
			if (aResType == 1) {
				baseDir = skinDir;
				dstPath = skinDir+rInfo.name +".isk";
				
			}else if (aResType == 2) {
				baseDir = ttfDir;
				dstPath = ttfDir+rInfo.name +".ttf";
			}else if (aResType == 3) {
				// Drops the four characters of the "(高清)" suffix and writes the shorter name back
				// into rInfo, so file, task name and registered theme use the base name;
				// onDataLoaded's prefix match still counts "X(高清)" as installed under "X".
				if(rInfo.name.endsWith("(高清)")) {
					rInfo.name = rInfo.name.substring(0, rInfo.name.length() - 4);
				}
				baseDir = themeDir;
				dstPath = themeDir+rInfo.name +".jpg";
			}
			if (dstPath != null && !isInsideDir(baseDir, dstPath)) {
				Toast.makeText(this, "资源下载失败，请重试", Toast.LENGTH_SHORT).show();
				return;
			}

			DownloadInfo aItem = new DownloadInfo();
			aItem.view = aTarget;
			aItem.type = aResType;
			aItem.fullPath = dstPath;
			aItem.name = rInfo.name;
			// findDownloadTask matches callback task ids against this value to find the item
			// again.
			aItem.taskId = rInfo.name.hashCode();
			aItem.size = rInfo.size;
			aItem.url = aResId;
			aItem.thumb = rInfo.thumb;
			aItem.state = 0;
			aItem.extraValue = rInfo.extraValue;
			
			final String btnTxt = ((Button)aTarget).getText().toString().trim();
			// Built only to ask TransferManager whether the same download is already queued; a
			// button already reading "下载中" also counts as queued.
			TransferTask tTask = new TransferTask(-9, 12, aItem.type, aItem);
			String info = null;
			if (TransferManager.getInstance().containsTask(tTask) || btnTxt.equals("下载中")) {
				info = "任务已存在于下载队列中";
				((Button)aTarget).setText("下载中");
				updateTaskState(aItem, ResMeta.MResInfo.STATE_DOWNLOADING, false);
				Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
			}else if (new File(dstPath).exists()) {
				info = "资源文件已存在，是否重新下载？";
				ResourceButtonListener listener = new ResourceButtonListener(this, aTarget, aResType, dstPath, rInfo, aResId, aIndex);
				BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 0, getString(R.string.infomation), info, new String[]{"重新下载", "立即安装"}, listener, null);
				dialog.setDismissOnClick(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}else {
				((Button)aTarget).setText("下载中");
				updateTaskState(aItem, ResMeta.MResInfo.STATE_DOWNLOADING, false);
				if (ResourceInstaller.startDownload(aItem)) {
					String url = null;
					if (aItem.thumb != null) {
						url = aItem.thumb;
					}
					ImageFlyAnimLauncher.startFlyAnimation(flyIcon, (View) aTarget.getTag(R.id.list_item_bind_view), downloadButton);
					downloadTasks.add(aItem);
					ResStore.reportStatistic(aIndex);
				}		
			}
		}	
	}
	
	/**
	 * Registers the finished file with Config by type and, on success, toasts and sets the
	 * matching list entry to state 2, the installed state onDataLoaded also uses; a skin also
	 * rereads the grid. When Config reports failure nothing changes.
	 */
	public final void onDownloadFinished(DownloadInfo aTaskItem)
	{
		final int rType = toResType(aTaskItem.type);
		if (aTaskItem.type == 1) {
			if (Config.AddAppTheme(aTaskItem.fullPath) != null) {
				Toast.makeText(this, "成功安装皮肤包,请至\"皮肤管理\"激活启用", Toast.LENGTH_LONG).show();
				ResMeta.MResInfo rInfo = findResource(aTaskItem.url, rType);
				if (rInfo != null) {
					rInfo.state = 2;
					((HolderAdapter)((PullToRefreshListView)pages.get(rType)).getInnerAdapter()).notifyDataSetChanged();
				}
				refreshSkinGrid(true);
			}
		}else if (aTaskItem.type == 2) {
			if (Config.AddReadTtfs(aTaskItem.name, aTaskItem.fullPath)) {
				Toast.makeText(this, "已添加到阅读字体库", Toast.LENGTH_SHORT).show();
				ResMeta.MResInfo rInfo = findResource(aTaskItem.url, rType);
				if (rInfo != null) {
					rInfo.state = 2;
					((HolderAdapter)((PullToRefreshListView)pages.get(rType)).getInnerAdapter()).notifyDataSetChanged();
				}
			}
		}else if (aTaskItem.type == 3) {
			if (Config.AddCustomTheme(aTaskItem.extraValue, false, 0, aTaskItem.fullPath, aTaskItem.name)) {
				Toast.makeText(this, "已添加到阅读主题库", Toast.LENGTH_SHORT).show();
				ResMeta.MResInfo rInfo = findResource(aTaskItem.url, rType);
				if (rInfo != null) {
					rInfo.state = 2;
					((HolderAdapter)((PullToRefreshListView)pages.get(rType)).getInnerAdapter()).notifyDataSetChanged();
				}
			}
		}
	}
	
	public final void updateTaskState(DownloadInfo aTaskItem, int aState, boolean aUpdate)
	{
		// Writes aState into the matching entry of the type's list page, and aUpdate chooses
		// whether that list redraws now. Skins always reread the grid, even when no entry matched.
		final int rType = toResType(aTaskItem.type);
		
		if (aTaskItem.type == 1) {
			ResMeta.MResInfo rInfo = findResource(aTaskItem.url, rType);
			if (rInfo != null) {
				rInfo.state = aState;
				if (aUpdate) {
					((HolderAdapter)((PullToRefreshListView)pages.get(rType)).getInnerAdapter()).notifyDataSetChanged();
				}
			}
			refreshSkinGrid(true);
		}else if (aTaskItem.type == 2) {
			ResMeta.MResInfo rInfo = findResource(aTaskItem.url, rType);
			if (rInfo != null) {
				rInfo.state = aState;
				if (aUpdate) {
					((HolderAdapter)((PullToRefreshListView)pages.get(rType)).getInnerAdapter()).notifyDataSetChanged();
				}
			}
		}else if (aTaskItem.type == 3) {
			ResMeta.MResInfo rInfo = findResource(aTaskItem.url, rType);
			if (rInfo != null) {
				rInfo.state = aState;
				if (aUpdate) {
					((HolderAdapter)((PullToRefreshListView)pages.get(rType)).getInnerAdapter()).notifyDataSetChanged();
				}
			}
		}
	}
	
	
	@Override
	public void onUpdate(int aTaskId, int aTotal, int aSize)
	{
		// Updates only when the whole-number percentage is even. Example: aSize 37 of aTotal 200
		// gives 3700/200 = 18, even, so the button shows 18.50%; aSize 39 gives 19 and is skipped.
		if(aSize * 100/aTotal % 2 == 0) {
			DownloadInfo taskHolder = findDownloadTask(aTaskId);
			// The row's button may by now be showing a different resource. The url tag (tag_first) must
			// still equal this task's url before the progress text is written.
			if (taskHolder != null && ((String)taskHolder.view.getTag(R.id.tag_first)).equals(taskHolder.url)){
				BigDecimal bd = new BigDecimal(aSize * 100.f / aTotal).setScale(2, BigDecimal.ROUND_HALF_UP);
				((Button)taskHolder.view).setText(bd.toString()+"%");
			}
		}

	}
	
	@Override
	public void onCancel(DialogInterface aDialog)
	{
		BookstoreManager.getInstance();
		// Cancelling the dialog stops the HTTP worker's running request.
		HttpClientManager.getInstance().interruptWorker();
	}
	
	@Override
	public void onComplete(int aTaskId, int aErrCode, Object aUserData, Object aData)
	{
		Logger.logWithCaller("aErrCode = "+aErrCode);
		// HTTP 200 or 206 counts as success: fullPath plus ".tmp" is renamed onto fullPath and
		// then installed. Any other code resets the button to "下载", sets the entry back to state 0
		// with a redraw and shows a toast.
		DownloadInfo taskHolder = findDownloadTask(aTaskId);
		if (((aErrCode == HttpURLConnection.HTTP_OK) || (aErrCode == HttpURLConnection.HTTP_PARTIAL))) {
			String sPath = taskHolder.fullPath;
			String tPath = sPath+".tmp";
			File file = new File(tPath);
			file.renameTo(new File(sPath));
			onDownloadFinished(taskHolder);
		}else {
			((Button)taskHolder.view).setText("下载");
			updateTaskState(taskHolder, 0, true);
			Toast.makeText(this, "资源下载失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@Override
	public final boolean onDataLoaded(int aErrCode, List<?> aDataList, Object... aParams)
	{
		// aParams[0] is the page index that requested data, and its refresh spinner stops first;
		// without params nothing happens. Integer.MIN_VALUE means no more data and other non-zero
		// codes mean failure; each shows a toast while the empty view is hidden, or sets a state
		// on the empty view when it is showing.
		if (aParams.length > 0) {
			final int rIndex = (Integer) aParams[0];
			((PullToRefreshListView) pages.get(rIndex)).onRefreshComplete();
			if (aErrCode != 0) {
				if (aErrCode == Integer.MIN_VALUE) {
					if (emptyView.getVisibility() != View.VISIBLE) {
						Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
					}else {
						emptyView.setState(0, new String[]{});	
					}
					
				}else {
					if (emptyView.getVisibility() != View.VISIBLE) {
						Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
					}else {
						emptyView.setState(2, new String[]{});
					}
				}
			}else {
				if (aDataList != null) {
					if ((aDataList != null) && (aDataList.size() >0)) {
						// The first item's type picks the page and the local list for every item
						// in the batch.
						int descType = toResType(((ResMeta.MResInfo)aDataList.get(0)).type);
						for(ResMeta.MResInfo item : (List<ResMeta.MResInfo>)aDataList) {
							String aItem = item.name;
							boolean installed = false;
							// Fonts and skins match by case-insensitive name; themes match when
							// the remote name starts with a local name, so "Ocean(高清)" matches a
							// local "Ocean".
							if (descType == 2 && ttfList != null) {
								for(Map<String, Object> iRes : ttfList) {
									String fFont = (String)iRes.get("name");
									if(aItem.equalsIgnoreCase(fFont)) {
										installed = true;
										break;
									}
								}
							}else if (descType == 3 && themeList != null) {
								for(Map<String, Object> iRes : themeList) {
									if(aItem.startsWith((String)iRes.get("name"))) {
										installed = true;
										break;
									}
								}
							}else if (descType == 1 && skinList != null) {
								for(Map<String, Object> iRes : skinList) {
									String fSkin = (String)iRes.get("name");
									if(aItem.equalsIgnoreCase(fSkin)) {
										installed = true;
										break;
									}
								}
							}
							if(installed) {
								item.state = 2;
							}
						}
						PullToRefreshListView lv = (PullToRefreshListView) pages.get(descType);
						HolderAdapter ha = (HolderAdapter) lv.getInnerAdapter();
						if (ha!=null) {
							ha.notifyDataSetChanged();
						}else { 
							if (descType == 2) {
								TextView tView = new TextView(this);
								int tPadding = getResources().getDimensionPixelSize(R.dimen.main_tab_padding);
								tView.setPadding(tPadding, tPadding/2, tPadding, tPadding/2);
								tView.setTextSize(16);
								tView.setTextColor(SkinManager.getInstance().colors[3]);
								
								tView.setText("版权声明：以下字体下载链接全部来自互联网搜索，版权归原始方所有，如有疑义请及时通知处理");
								lv.addHeaderView(tView);
							}

							ResultListAdapter aAdapter = new ResultListAdapter(this, this, aDataList);
							HolderAdapter hAdapter = new HolderAdapter(aAdapter, R.layout.loading_more_layout);
							lv.setAdapter(hAdapter);
						}					
						return true;
					}
				}
			}	
		}
		return true;
	}
	
	/**
	 * With an adapter present, aReload rereads installed skins into skinList, updates currentSkin
	 * and redraws; without one, skinList is filled only if empty before the adapter is created.
	 */
	private void refreshSkinGrid(boolean aReload)
	{
		GridView gv = (GridView) pages.get(0);
		HolderAdapter ha = (HolderAdapter) gv.getAdapter();
		if (ha != null) {
			if (aReload) {
				currentSkin = Config.GetAppThemes(skinList);
				ha.notifyDataSetChanged();
			}
		}else {
			if (skinList.size()<=0) {
				currentSkin = Config.GetAppThemes(skinList);
			}
			SkinListAdapter sAdapter = new SkinListAdapter(this, this, skinList);
			gv.setAdapter(new HolderAdapter(sAdapter, R.layout.theme_grid_item));
		}
	}
	
	/**
	 * Static entry that forces the grid to reread installed skins.
	 */
	static void reloadSkinGrid(ExtraReader aReader)
	{
		aReader.refreshSkinGrid(true);
	}
	
	final void loadCurrentTab()
	{
		// Tab 0 only builds the local grid; tabs 1 to 3 first make sure the local list used for
		// installed marks exists, then ask ResStore for the remote list, which arrives in
		// onDataLoaded.
		switch (currentTab) {
		case 0:
			refreshSkinGrid(false);
			break;
		case 1:
			if (skinList.size()<=0) {
				currentSkin = Config.GetAppThemes(skinList);
			}
			ResStore.getInstance().loadResList(1, this);
			break;
		case 2:
			if (ttfList == null) {
				ttfList = Config.GetReadTtfs();
			}
			ResStore.getInstance().loadResList(2, this);
			break;
		case 3:
			if (themeList == null) {
				themeList = Config.GetReadThemes();
			}
			ResStore.getInstance().loadResList(3, this);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle aBundle)
	{

		super.onCreate(aBundle);
		setContentView(R.layout.extra_reader);
		// Resource folders under StorageDisplay.storagePath are created up front; startDownload
		// checks destinations against them.
		skinDir = StorageDisplay.storagePath+"/.fenneLinHD/Resource/Skin/";
		ttfDir = StorageDisplay.storagePath+"/.fenneLinHD/Resource/Ttf/";
		themeDir = StorageDisplay.storagePath+"/.fenneLinHD/Resource/Theme/";
		new File(skinDir).mkdirs();
		new File(ttfDir).mkdirs();
		new File(themeDir).mkdirs();

		// skinList shares MyApplication.cachedItems; clearing it makes the first grid build or
		// skin-tab load reread installed skins.
		skinList = MyApplication.cachedItems;
		skinList.clear();

		((TextView)findViewById(R.id.title_text)).setText("个性阅读");
		emptyView = (NetRequestEmptyView) findViewById(R.id.empty_view);
		emptyView.setRetryListener(this);
		flyIcon = (ImageView) findViewById(R.id.ActivityFlyIcon);
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		downloadButton = (ImageView) findViewById(R.id.right_button);
		downloadButton.setOnClickListener(this);

		GridView aGridView = (GridView) getLayoutInflater().inflate(R.layout.theme_grid_view, null);
		aGridView.setOnItemClickListener(this);
		aGridView.setOnItemLongClickListener(this);
		pages.add(aGridView);
		// One list page for each tab after the first, three in all, so pages ends with four
		// entries in tab order.
		for(int i=0, size = tabTitles.length-1; i<size; ++i) {
			PullToRefreshListView mListView = (PullToRefreshListView) getLayoutInflater().inflate(R.layout.search_result_list_view, null);
			mListView.setOnRefreshListener(this);
			pages.add(mListView);
		}
		// The starting tab comes from the "default_intent_key" extra, default 0, and only its page
		// gets the empty view.
		currentTab = getIntent().getIntExtra("default_intent_key", 0);
		if (currentTab == 0) {
			aGridView.setEmptyView(emptyView);
		}else {
			((ListView)pages.get(currentTab)).setEmptyView(emptyView);
		}

		ViewPagerAdapter adp = new ViewPagerAdapter(pages);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(adp);
		viewPager.setCurrentItem(currentTab);
		viewPager.setOnPageChangeListener(new ExtraReaderPageListener(this));

		indicator = (TextIndicator) findViewById(R.id.indicator);
		indicator.setTitles(tabTitles, null, currentTab);
		indicator.setListener(this);

		// onReady needs every view to exist, and loadCurrentTab needs the pages, pager and
		// indicator set up.
		onReady();
		loadCurrentTab();
	}
	
	@Override
	protected void onDestroy()
	{
		// Releases ResStore before the base class tears down.
		ResStore.release();
		super.onDestroy();
	}
		
	@Override
	public boolean onKeyDown(int aKeyCode, KeyEvent aKeyEvent)
	{
		boolean ret = false;
		// Back finishes only on the first event, not on repeats; other keys and repeats return
		// false for default handling.
		if (aKeyCode == KeyEvent.KEYCODE_BACK) {
			if (aKeyEvent.getRepeatCount() == 0) {
				finish();
				ret = true;
			}
		}
		return ret;
	};
	

}
