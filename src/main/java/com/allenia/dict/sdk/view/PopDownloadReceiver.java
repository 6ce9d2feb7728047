/*
 * Receives download broadcasts for AlleniaPopActivity and updates its download panel from the
 * integer in download_action_stat. Code 1 updates the progress text, 3 installs the downloaded
 * file and closes the popup, 2 shows a failure toast, restores the download button and unregisters
 * this receiver, and 5 puts the panel in its downloading state. Exceptions are logged, not
 * rethrown.
 */
package com.allenia.dict.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.allenia.dict.sdk.tool.ApkInstaller;
import com.allenia.dict.sdk.tool.CommonUtil;
import com.allenia.dict.sdk.tool.LogUtil;

final class PopDownloadReceiver extends BroadcastReceiver {
	final AlleniaPopActivity activity;
	
	PopDownloadReceiver(AlleniaPopActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			// A missing stat extra gives -1, which falls to default and changes nothing.
			int action = intent.getIntExtra("download_action_stat", -1);
			String pregressStyle = intent.getStringExtra("download_action_progress_text");
			String file = intent.getStringExtra("download_action_file");
			switch (action) {
			case 1:
				if (activity.downloadProgressText.getVisibility() != View.VISIBLE) {
					activity.downloadProgressText.setVisibility(View.VISIBLE);
				}
				activity.downloadProgressText.setText(pregressStyle);
				break;
			case 3:
				// Installs from the path carried in download_action_file before closing the popup.
				ApkInstaller.install(activity.getApplicationContext(), file);
				activity.closePopup();
				break;
			case 2:
				Toast.makeText(activity.getApplicationContext(), "下载失败,请重新下载", Toast.LENGTH_LONG).show();
				activity.downloadTip1.setText("本功能需安装海词词典");
				activity.downloadTip2.setText("(支持上百本权威词典快速查询)");
				activity.downloadProgress.setVisibility(View.GONE);
				activity.cancelButton.setVisibility(View.GONE);
				activity.downloadButton.setVisibility(View.VISIBLE);
				// After a failure, later broadcasts no longer reach this receiver until it is
				// registered again.
				activity.unregisterDownloadReceiver();
				break;
			case 5:
				activity.downloadTip1.setText("正在下载并安装海词词典");
				activity.downloadTip2.setText("(支持上百本权威词典快速查询)");
				activity.downloadProgress.setVisibility(View.VISIBLE);
				// An empty progress text hides the label rather than showing it blank.
				if (CommonUtil.isEmpty(pregressStyle)) {
					activity.downloadProgressText.setVisibility(View.GONE);
				} else {
					activity.downloadProgressText.setVisibility(View.VISIBLE);
					activity.downloadProgressText.setText(pregressStyle);
				}
				activity.cancelButton.setVisibility(View.VISIBLE);
				activity.downloadButton.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LogUtil.error("AlleniaPopActivity",e);
		}
	}
}
