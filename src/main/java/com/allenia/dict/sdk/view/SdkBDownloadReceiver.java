/*
 * Updates the tip view of AlleniaSdkBActivity from download broadcasts and keeps its downloadState
 * and downloadFile in step with the text, so SdkBClickListener knows what a tip click should do.
 * Broadcasts are ignored while the tip is not visible, and exceptions are logged.
 */
package com.allenia.dict.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.allenia.dict.sdk.tool.LogUtil;

final class SdkBDownloadReceiver extends BroadcastReceiver {
	final AlleniaSdkBActivity activity;
	
	SdkBDownloadReceiver(AlleniaSdkBActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			int action = intent.getIntExtra("download_action_stat", -1);
			// A missing progress extra shows as 0%.
			int progress = intent.getIntExtra("download_action_progress_num", 0);
			String file = intent.getStringExtra("download_action_file");
			if (activity.tipView.getVisibility() == View.VISIBLE) {
				switch (action) {
				case 1:
					activity.tipView.setText("权威词典(已下载：" + progress + "%)");
					// State 1 with no file makes tip clicks do nothing during a download.
					activity.tipView.downloadState = 1;
					activity.tipView.downloadFile = null;
					break;
				case 3:
					activity.tipView.setText("权威词典(点击安装)");
					activity.tipView.downloadState = 3;
					// Keeping the file path lets a later tip click install it.
					activity.tipView.downloadFile = file;
					break;
				case 2:
					Toast.makeText(activity.getApplicationContext(), "下载失败,请重新下载",
							Toast.LENGTH_LONG).show();
					activity.tipView.setText("权威词典");
					// Resetting to 0 lets a tip click reopen the download panel.
					activity.tipView.downloadState = 0;
					activity.tipView.downloadFile = null;
					break;
				case 5:
					// Code 5 is handled the same way as code 1.
					activity.tipView.setText("权威词典(已下载：" + progress + "%)");
					activity.tipView.downloadState = 1;
					activity.tipView.downloadFile = null;
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			LogUtil.error("AlleniaSdkBActivity",e);
		}
	}
}
