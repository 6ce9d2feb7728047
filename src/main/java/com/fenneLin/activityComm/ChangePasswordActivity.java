/*
 * Shows a change-password form and paints its title bar, window background, back button, submit
 * text and labels from the current skin. onCreate binds the views and then calls onReady, which
 * styles them. onClick hands the three inputs to InforSynHelper for checking. When the check
 * passes it starts the password change and shows a wait dialog; otherwise it shows a toast. A
 * static reference to the latest instance lets other code close the screen through finishIfOpen.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.util.SkinManager;

public class ChangePasswordActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Assigned in onCreate and never cleared in this class, so finishIfOpen always acts on
	 * whichever instance was created last, even one that has already finished.
	 */
	private static ChangePasswordActivity instance;
	public static void finishIfOpen()
	{
		if (instance!=null)
			instance.finish();
	}
	private ImageView backButton;
	private EditText oldPasswordInput;//旧密码输入
	private EditText newPasswordInput;//新密码输入
	private EditText confirmPasswordInput;//确认密码输入
	private Button submitButton;//提交按钮
	@Override
	public final void onReady()
	{
		View titleRoot = findViewById(R.id.titlelayout);
		titleRoot.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		TextView Title = ((TextView)titleRoot.findViewById(R.id.TitleView));
		Title.setTextColor(SkinManager.getInstance().colors[0]);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));
		// The submit button text is hard-coded: a dimmed grey in night mode and opaque white
		// otherwise, instead of coming from the skin colour table used for the labels.
		if (Config.ReaderSec.iNightmode)
			submitButton.setTextColor(0xFFC4C4C4);
		else
			submitButton.setTextColor(0xFFFFFFFF);
		((TextView)findViewById(R.id.labelOldPwd)).setTextColor(SkinManager.getInstance().colors[2]);
		((TextView)findViewById(R.id.labelNewPwd)).setTextColor(SkinManager.getInstance().colors[2]);
		((TextView)findViewById(R.id.labelConfirmPwd)).setTextColor(SkinManager.getInstance().colors[2]);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	    
	    setContentView(R.layout.changepassword_activity);
	    instance = this;
	    
	    ((TextView)findViewById(R.id.TitleView)).setText("修改密码");
	    backButton = (ImageView)findViewById(R.id.BackButton);
	    backButton.setOnClickListener(this);
	    findViewById(R.id.MoreButton).setVisibility(View.INVISIBLE);
	    
	    submitButton = (Button)findViewById(R.id.submitButton);
	    submitButton.setOnClickListener(this);
	    oldPasswordInput = (EditText)findViewById(R.id.oldPwd);
	    oldPasswordInput.requestFocus();
	    newPasswordInput = (EditText)findViewById(R.id.newPwd);
	    confirmPasswordInput = (EditText)findViewById(R.id.confirmPwd);
	    // Views are bound before onReady() because it dereferences backButton and submitButton.
	    // BaseActivity's onCreate has already prepared the window.
	    onReady();
	}
	@Override
	public void onClick(View v)
	{
		if (v==backButton)
			finish();
		else if (submitButton ==v) {
			String oldPwd = oldPasswordInput.getText().toString();
			String newPwd = newPasswordInput.getText().toString();
			String confirmPwd = confirmPasswordInput.getText().toString();
			// The checking rule lives in InforSynHelper. The failure toast below tells the user
			// that the old password must not be empty and that the new and confirmation entries
			// must be identical.
			if (InforSynHelper.checkChangePassword(oldPwd, newPwd, confirmPwd)) {
				InforSynHelper.changePassword(oldPwd, newPwd);
				// The change request is issued before the wait dialog appears, and the dialog is
				// attached to this activity.
				InforSynHelper.showWaitDialog(this, "正在修改密码...");
			}else {
				Toast.makeText(this, "输入的旧密码不能为空且两次密码要一致", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean param;
		// Only the first back event (repeat count 0) closes the screen. A held-down back key's
		// repeats, and every other key, return false without calling the superclass handler, so
		// this class does not pass them to the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			param = true;
		}
		else
			param = false;
		return param;
	}

}
