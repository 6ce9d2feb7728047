package com.unicom.woopenoneway;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.woopenoneway.util.DensityUtil;
import com.unicom.woopenoneway.util.ResourceUtil;

/**
 * Asked when the phone number could not be found out: the user types the number (then verifies it
 * by SMS code); cancel or back ends the payment unpaid.
 */
final class PhoneNumberDialog extends Dialog {
	Activity activity;
	Handler callbackHandler;
	Handler resultHandler = new ResultHandler2(this);
	ProgressDialog progressDialog;
	EditText phoneInput;
	String phoneNumber = "";

	PhoneNumberDialog(Activity activity, Handler callbackHandler) {
		super(activity);
		this.activity = activity;
		this.callbackHandler = callbackHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(ResourceUtil.getResourceId(activity, "unicom_prompt", "string"));
		setCancelable(false);
		int padding = DensityUtil.dip2px(activity, 10.0F);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		TextView message = new TextView(activity);
		message.setText(ResourceUtil.getResourceId(activity, "unicom_enter_right_phonenumber", "string"));
		root.addView(message);
		phoneInput = new EditText(activity);
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		root.addView(phoneInput);
		LinearLayout buttons = new LinearLayout(activity);
		Button confirm = new Button(activity);
		confirm.setText(ResourceUtil.getResourceId(activity, "unicom_confirm", "string"));
		confirm.setOnClickListener(new PhoneNumberClickListener(this));
		buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button cancel = new Button(activity);
		cancel.setText(ResourceUtil.getResourceId(activity, "unicom_cancel", "string"));
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				resultHandler.sendEmptyMessage(3);
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getResources().getString(
				ResourceUtil.getResourceId(activity, "unicom_waiting_title", "string")));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resultHandler.sendEmptyMessage(3);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
