/*
 * Applies batch download messages to the contents screen on the thread that created the handler.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.download.ChapterDownloader;

import java.util.List;

final class ContentsDownloadHandler extends Handler {
	ContentsDownloadHandler(Online_BookContentsManager a){
		super();
		this.manager = a;
	}
	final Online_BookContentsManager manager;
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// Code 1 shows the bar holding titleView with arg1/arg2 as progress; code 0 hides it and
		// reloads contents only when arg1 is above zero.
		if(msg.what == 1){	
			((LinearLayout)manager.titleView.getParent()).setVisibility(View.VISIBLE);
			manager.titleView.setText("章节批量下载中："+msg.arg1 +"/"+msg.arg2);
		}
		else if(msg.what == 0){	
			((LinearLayout)manager.titleView.getParent()).setVisibility(View.GONE);
			if(msg.arg1 > 0)
				Online_BookContentsManager.refreshContents(manager);
		}else if(msg.what == 2 && ChapterDownloader.getInstance().getType()==1){
			// obj is cast to a list that must hold at least four strings; items 0, 1 and 3 feed
			// the order dialog.
			List<String> list = (List<String>) msg.obj;
			Online_BookContentsManager.showOrderDialog(manager, list.get(0), list.get(1), list.get(3));
		}
	}	
}
