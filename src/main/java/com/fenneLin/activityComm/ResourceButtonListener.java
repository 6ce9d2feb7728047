/*
 * Handles the two-button dialog for a store resource. Button 0 queues a download: it fills a
 * DownloadInfo, marks the item as downloading, and, if ResourceInstaller accepts the task, plays a
 * fly animation, tracks the task in the reader and reports a statistic; otherwise a toast is
 * shown. Button 1 installs the already downloaded file at resPath according to type. Type 1 is a
 * skin, 3 a reading theme and 2 a font. Each successful install sets the item's state to 2 and
 * redraws the current tab.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.anim.ImageFlyAnimLauncher;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.resstore.ResMeta.MResInfo;
import com.fenneLin.resstore.ResStore;
import com.fenneLin.syn2.ResourceInstaller;
import com.fenneLin.views.PullToRefreshListView;

final class ResourceButtonListener extends SimpleButtonListener {
    
    final ExtraReader reader;

	private final View view;
	private final int type;
	private final String resPath;
	private final MResInfo info;
	private final String url;
	private final int position;
    
    ResourceButtonListener(ExtraReader reader, View v, int type_, String respath_, MResInfo info_, String thumb_, int task_id) {
		this.reader = reader;
        view = v;
		type = type_;
		resPath = respath_;
		info = info_;
		// The url field takes the thumb_ argument, and position takes task_id, which is passed to
		// ResStore.reportStatistic.
		url = thumb_;
		position = task_id;
	}

	@Override
	public void onButtonClick(BaseDialog dialog, Object listData, Object tag,
			int which) {
		if(which == 0) {
        	((Button)view).setText("下载中");
        	DownloadInfo downloadInfo = new DownloadInfo();

            downloadInfo.view = view;
        	downloadInfo.type = type;
        	downloadInfo.fullPath = resPath;
        	downloadInfo.name = info.name;
        	// The task id is the hash of the resource name, so resources with the same name share
        	// an id.
        	downloadInfo.taskId = info.name.hashCode();
        	downloadInfo.thumb = info.thumb;
        	downloadInfo.url = url;
        	downloadInfo.size = info.size;
        	// totalSize starts as the size of any partial ".tmp" file already on disk.
        	downloadInfo.totalSize = (int) ExtraReader.getFileSize(resPath + ".tmp");
        	downloadInfo.state = 0;
        	downloadInfo.extraValue = info.extraValue;
        	reader.updateTaskState(downloadInfo, MResInfo.STATE_DOWNLOADING, false);
        	if(ResourceInstaller.startDownload(downloadInfo))
        	{
        		String thumb = downloadInfo.thumb;
        		// The cover view comes from the button's list_item_bind_view tag, set by
        		// ResultListAdapter.bindItem, so the animation starts from that row's cover.
        		ImageFlyAnimLauncher.startFlyAnimation(reader.flyIcon, (View)view.getTag(R.id.list_item_bind_view),
        				reader.downloadButton);   
    			reader.downloadTasks.add(downloadInfo);
        		ResStore.reportStatistic(position);
        	}
        	else
        		Toast.makeText(reader, "任务已存在于下载队列中", Toast.LENGTH_SHORT).show();
		} else if(1 == which) {
			if(type == 1) {
				String skin = Config.AddAppTheme(resPath);
				// AddAppTheme returns null on failure; only a non-null result counts as installed.
				if(null != skin) {
					Toast.makeText(reader, "成功安装皮肤包,请至\"皮肤管理\"激活启用", Toast.LENGTH_LONG).show();
					info.state = 2;
					((HolderAdapter)((PullToRefreshListView)reader.pages.get(reader.currentTab)).getInnerAdapter()).notifyDataSetChanged();
	        		// A new skin must also appear on the skin grid page, so the grid is reloaded
	        		// as well.
	        		ExtraReader.reloadSkinGrid(reader);
				}
			} else if(type == 3) {
				if(Config.AddCustomTheme(info.extraValue, false, 0, resPath, info.name)) {
					Toast.makeText(reader, "已添加到阅读主题库", Toast.LENGTH_SHORT).show();
					info.state = 2;
					((HolderAdapter)((PullToRefreshListView)reader.pages.get(reader.currentTab)).getInnerAdapter()).notifyDataSetChanged();
				}
			} else if(type == 2) {
				if(Config.AddReadTtfs(info.name, resPath)) {
					Toast.makeText(reader, "已添加到阅读字体库", Toast.LENGTH_SHORT).show();
					info.state = 2;
					((HolderAdapter)((PullToRefreshListView)reader.pages.get(reader.currentTab)).getInnerAdapter()).notifyDataSetChanged();
				}
			}
		}
	}

}
