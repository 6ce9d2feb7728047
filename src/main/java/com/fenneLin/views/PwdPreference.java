/*
 * A preference that shows its dialog as a BaseDialog from DialogFactory rather than the platform
 * dialog, built around a layout inflated in setDialogLayoutResource. showDialog builds and shows
 * that dialog only if a layout was set, then binds the password and confirm fields. Confirming
 * hands both field texts to callChangeListener as a two-element String array, password first.
 * Without a stored user token, the password field is disabled and focus goes to the confirm field.
 */
package com.fenneLin.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.ButtonCallback;
import com.fenneLin.dialog.DialogFactory;

public class PwdPreference extends DialogPreference implements ButtonCallback {

	private EditText passwordEdit,confirmEdit;
	private BaseDialog dialog;
	private View dialogView;
	private Context context;

	public PwdPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	//获取输入框的内容
	private String[] getInputTexts(){
		// Password first, then confirm; a change listener receives this array as the new value.
		return new String[]{passwordEdit.getText().toString(),
				confirmEdit.getText().toString()};
	}

	//获取对话框
	@Override
	public Dialog getDialog(){
		// Returns the custom dialog, which stays null until showDialog has run with a layout set.
		return dialog;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		passwordEdit = (EditText) view.findViewById(R.id.userpref_password);
		confirmEdit = (EditText) view.findViewById(R.id.userpref_confirm);
		
		if(!Config.PrefContainKey("syspref_usertoken")){//没登录过
			passwordEdit.setEnabled(false);
			confirmEdit.requestFocus();
		}		
	}

	@Override
	public void onButtonClick(BaseDialog dlg, Object data, Object extra, int action) {
		// Only action 0 reports the inputs; other actions pass nothing on.
		if(action == 0) {
			callChangeListener(getInputTexts());
		}
	}

	@Override
	public void onListItemClick(BaseDialog dlg, Object data, Object extra, int which) {
		//不会被使用到
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if(positiveResult) {
			// On the platform close path, the same array is reported for a positive result.
			callChangeListener(getInputTexts());
		}
	}

	@Override
	public void setDialogLayoutResource(int dialogLayoutResID) {
		// The layout is also inflated here, once and with no parent, so every later showDialog
		// reuses that single view.
		super.setDialogLayoutResource(dialogLayoutResID);
		//添加自定义对话框
		dialogView = LayoutInflater.from(context).
				inflate(dialogLayoutResID, null);//设置对话框布局
	}

	@Override
	protected void showDialog(Bundle state) {
		// If no layout was set, no dialog is shown.
		if(dialogView != null) {
			dialog = DialogFactory.createDialog(context, 200, getTitle().toString(), dialogView, 
					new String[]{"确定","取消"}, this);
			// Binding runs after the dialog is built, so the fields are found in the inflated
			// layout and the token check is repeated each time the dialog opens.
			onBindDialogView(dialogView);
			// Keeps the soft keyboard visible while the dialog is open.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			dialog.setDismissOnClick(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}
}
