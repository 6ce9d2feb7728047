/*
 * Runs the action picked from a cloud-file item menu. The position field is the file's index in
 * FileSynHelper's task list, while the onItemClick argument is the menu row. Row 0 downloads, row
 * 1 asks to delete the file in the cloud, and row 2 shows share options. v is the item's view,
 * used to find the download icon and to anchor the share options.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.anim.ImageFlyAnimLauncher;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.file.FileUtils;

final class PcsFileMenuListener implements AdapterView.OnItemClickListener {
	final BaiduPCSFileManager manager;
	private final int position;
	private final View v;
	PcsFileMenuListener(BaiduPCSFileManager manager, int position, View v)
	{
		this.manager = manager;
		this.position = position;
		this.v = v;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The menu dialog is stored as the list's tag and is closed before any action runs,
		// including the confirm dialogs that follow.
		Dialog dlg = (Dialog) parent.getTag();
		dlg.dismiss();
		switch (position)
		{
		    case 0:	/* 从网盘下载 */
		    	FileSynHelper.BookSynTask task = FileSynHelper.getInstance().getTaskInPosition(this.position);
		    	
		    	// The type is set on the shared task before the queue check, so it changes even
		    	// when the task is already queued.
		    	task.type = -9;				
				//检查此任务是否已存在下载队列
				if (FileSynHelper.getInstance().isContainTast(task))
				{
					Toast.makeText(MyApplication.getInstance(), "此任务已在下载队列中", Toast.LENGTH_SHORT).show();
				}
				//如果已有相同的本地文件，则提示是否覆盖操作
				else if (FileUtils.fileExists(task.book.getLocalFullPath()))
				{
					// The download icon is passed along so the confirm step can use it.
					BaiduPCSFileManager.showOverwriteConfirm(manager, "本地已有相同文件，是否覆盖？", "下载文件", this.position, new Object[]{v.findViewById(R.id.id_launch_download)});					
				}
				else 
				{
					// The cover URL is requested and the icon is animated toward manageButton only
					// when download reports true.
					boolean normal = FileSynHelper.getInstance().download(this.position);						
					if (normal)
					{
						FileSynHelper.getInstance().makeDownloadUrl(task.book.getCoverUrl());
						ImageFlyAnimLauncher.startFlyAnimation(manager.hintImage, (ImageView) v.findViewById(R.id.id_launch_download), manager.manageButton);
					}
				}
		    	break;
		    case 1:	/* 从网盘删除该文件 */
		    	BaiduPCSFileManager.showDeleteConfirm(manager, "是否将文件在云端删除？", "删除文件", this.position);
		    	break;
		    case 2:	/* 分享该文件 */	    	
				BaiduPCSFileManager.showShareOptions(manager, "分享", this.position, v);
		    	break;
		}
	}
}
