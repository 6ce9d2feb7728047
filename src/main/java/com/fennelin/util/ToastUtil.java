package com.fennelin.util;

import android.content.Context;
import android.widget.Toast;

/** Short toasts of the offer-wall SDK. */
public class ToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
