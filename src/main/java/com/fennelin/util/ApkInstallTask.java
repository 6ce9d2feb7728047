package com.fennelin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.a.b.a.TaskQueue;

import java.io.File;

final class ApkInstallTask extends TaskQueue {

	final String command;
	
	final String apkPath;
	
	final Context context;
	
	ApkInstallTask(String command, String apkPath, Context context) {
		super();
		this.command = command;
		this.apkPath = apkPath;
		this.context = context;
	}
	
	@Override
	public Object execute(Object... paras) {
		try {
			String state = Environment.getExternalStorageState();
			if (!state.equals(Environment.MEDIA_MOUNTED)) {
				Runtime.getRuntime().exec(command);
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	@Override
	public void onResult(Object result, String id) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
