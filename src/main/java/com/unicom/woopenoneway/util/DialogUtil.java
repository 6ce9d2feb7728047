package com.unicom.woopenoneway.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

/** The payment screens' prompts. */
public final class DialogUtil {

	private static String text(Activity activity, String name) {
		return activity.getResources().getString(ResourceUtil.getIdentifier(activity, name, "string"));
	}

	/**
	 * A yes/no prompt: yes sends okWhat to the handler, no sends cancelWhat (-1: no message, the
	 * prompt just closes).
	 */
	public static void showConfirmDialog(Activity activity, String message, final Handler handler,
			final int okWhat, final int cancelWhat) {
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(text(activity, "unicom_prompt")).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(text(activity, "unicom_confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						handler.sendEmptyMessage(okWhat);
					}
				}).setNegativeButton(text(activity, "unicom_cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (cancelWhat != -1) {
							handler.sendEmptyMessage(cancelWhat);
						}
					}
				}).show();
	}

	/**
	 * A message with one button. With resultCode 1 the payment ends there: the screen closes
	 * answering its caller unpaid (result 1, the message as errorstr).
	 */
	public static void showMessage(final Activity activity, final String message, final int resultCode) {
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(text(activity, "unicom_prompt")).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(text(activity, "unicom_confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (resultCode == 1) {
							Intent data = new Intent();
							data.putExtra("result", 1);
							data.putExtra("errorstr", message);
							activity.setResult(1000, data);
							activity.finish();
						}
					}
				}).show();
	}

	public static void showProgressDialog(String message, ProgressDialog dialog, Activity activity) {
		if (activity.isFinishing()) {
			return;
		}
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.show();
	}
}
