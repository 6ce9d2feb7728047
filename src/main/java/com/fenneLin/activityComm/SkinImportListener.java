/*
 * On confirm, imports the skin package at the activity's filePath through Config.AddAppTheme and
 * toasts success when it returns non-null, failure otherwise; other buttons do nothing.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class SkinImportListener extends SimpleButtonListener {
	final OutFileOpen activity;
	SkinImportListener(OutFileOpen b){
		super();
		activity = b;
	}

	@Override
	public void onButtonClick(BaseDialog baseDialog, Object data, Object checkData, int which) {
		if (which == 0) {
			if (Config.AddAppTheme(activity.filePath) != null)
				Toast.makeText(activity.getApplicationContext(), "~导入皮肤包成功~", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(activity.getApplicationContext(), "~导入皮肤包失败~", Toast.LENGTH_SHORT).show();
		}
	}
}
