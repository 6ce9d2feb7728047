/*
 * Login and registration screen for account syncing, opened with an int intent extra "type" that
 * picks the initial panel and title. BIND_USER starts on the registration panel, and any other
 * value starts on the login panel. loginRadio submits whichever panel is showing. registerRadio
 * swaps panels with animations, flipping loginMode and inRegisterMode together. Submissions go to
 * InforSynHelper: it logs in when no session exists and otherwise calls bindUser, and a wait
 * dialog follows. The most recently created instance is kept in a static field for getInstance.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;
import com.fenneLin.syn.InforSynHelper;

public class InforSynActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Set in onCreate; getInstance returns null until an instance has been created.
	 */
	private static InforSynActivity instance = null;
	
	private ImageView closeButton;
	
	private RadioButton loginRadio, registerRadio;
	private EditText userNameEdit, passwordEdit, registerUserNameEdit, registerPasswordEdit, registerConfirmEdit;
	private View loginPanel, registerPanel;
	/**
	 * Always the negation of inRegisterMode, because onCreate sets them as a pair and the
	 * registerRadio branch of onClick flips both.
	 */
	private boolean loginMode = true;
	private boolean inRegisterMode = false;
	TextView titleView;
	public static InforSynActivity getInstance() {
		return instance;
	}
	/**
	 * Read from the intent in onCreate; on login it also picks the wait text.
	 */
	public int syncType;
	/**
	 * Title of the non-registration mode, restored when toggling back from the registration panel.
	 */
	private String modeTitle;
	@Override
	public final void onReady() {
		View title = findViewById(R.id.title_panel);
		title.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		((TextView) title.findViewById(R.id.old_activity_title)).setTextColor(SkinManager.getInstance().colors[0]);
		
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		closeButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, new boolean[]{ false }));
		closeButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, new boolean[]{ false }));
		
		((TextView) findViewById(R.id.dialog_login_tip)).setTextColor(SkinManager.getInstance().colors[3]);
		// Night mode dims the radio labels to light grey; otherwise they are white.
		if (Config.ReaderSec.iNightmode) {
			loginRadio.setTextColor(0xFFC4C4C4);
			registerRadio.setTextColor(0xFFC4C4C4);
		} else {
			loginRadio.setTextColor(0xFFFFFFFF);
			registerRadio.setTextColor(0xFFFFFFFF);
		}
		((TextView) findViewById(R.id.dialog_login_userName)).setTextColor(SkinManager.getInstance().colors[2]);
		((TextView) findViewById(R.id.dialog_login_userPassword)).setTextColor(SkinManager.getInstance().colors[2]);
	}
	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			finish();
		} else if (loginRadio == v) {
			// loginMode true means the login panel is visible, so its two fields are read.
			if (loginMode) {
				String userName = userNameEdit.getText().toString();
				String password = passwordEdit.getText().toString();
				if (InforSynHelper.checkUserNameAndPassword(userName, password)) {
					// SYN_USER shows a syncing message; any other type shows a switching message.
					String waitTag = InforSynHelper.SYN_USER == this.syncType ? "正在同步..." : "正在切换...";
					// Logs in with SYN_USER when no session exists; otherwise it calls bindUser
					// with the same arguments.
					if (!InforSynHelper.isLogin())
						InforSynHelper.getInstance().login(InforSynHelper.SYN_USER, userName, password);
					else
						InforSynHelper.bindUser(InforSynHelper.SYN_USER, userName, password);
					InforSynHelper.showWaitDialog(this, waitTag);
				} else {
					Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
				}
			} else {
				String userName = registerUserNameEdit.getText().toString();
				String password = registerPasswordEdit.getText().toString();
				String confirmPassword = registerConfirmEdit.getText().toString();
				// checkChangePassword validates the name and both password fields; the failure
				// toast asks for a non-empty name and matching passwords.
				boolean checked = InforSynHelper.checkChangePassword(userName, password, confirmPassword);
				if (checked) {
					// Same login-or-bind choice as the login path, but with BIND_USER.
					if (!InforSynHelper.isLogin())
						InforSynHelper.getInstance().login(InforSynHelper.BIND_USER, userName, password);
					else
						InforSynHelper.bindUser(InforSynHelper.BIND_USER, userName, password);
					InforSynHelper.showWaitDialog(this, "正在注册...");
				} else {
					Toast.makeText(this, "输入的用户名不能为空且两次密码要一致", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (registerRadio == v) {
			// Leaving registration: labels, title and panels return to the login layout using the
			// reverse animations.
			if (inRegisterMode) {
				loginRadio.setText("登录");
				registerRadio.setText("注册用户");
				titleView.setText(modeTitle);
				loginPanel.startAnimation(SkinManager.getInstance().pageEnterReverseAnim);
				registerPanel.startAnimation(SkinManager.getInstance().pageExitReverseAnim);
				
				registerPanel.setVisibility(View.INVISIBLE);
				loginPanel.setVisibility(View.VISIBLE);
			} else {
				loginRadio.setText("注册并绑定");
				registerRadio.setText("已有用户");
				titleView.setText("注册用户");
				loginPanel.startAnimation(SkinManager.getInstance().pageExitAnim);
				registerPanel.startAnimation(SkinManager.getInstance().pageEnterAnim);
				
				registerPanel.setVisibility(View.VISIBLE);
				loginPanel.setVisibility(View.INVISIBLE);
			}
			
			// Both flags flip on every toggle, so they stay opposite.
			loginMode = !loginMode;
			inRegisterMode = !inRegisterMode;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_login);
		
		instance = this;
		// An intent without "type" opens in registration mode.
		this.syncType = this.getIntent().getIntExtra("type", InforSynHelper.BIND_USER);
		// Example: SYN_USER gives the sync title, while a type that is neither BIND_USER nor
		// SYN_USER gives the switch title.
		modeTitle = InforSynHelper.BIND_USER == this.syncType ? "注册用户" : (InforSynHelper.SYN_USER == this.syncType ? "同步用户" : "切换用户");
		titleView = (TextView) this.findViewById(R.id.old_activity_title);
		titleView.setText(modeTitle);
		closeButton = (ImageView)this.findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);
		((ImageView)findViewById(R.id.addr_refresh)).setVisibility(View.INVISIBLE);
		loginRadio = (RadioButton) this.findViewById(R.id.dialog_login_login);
		loginRadio.setOnClickListener(this);
		registerRadio = (RadioButton) this.findViewById(R.id.dialog_login_register_register);
		registerRadio.setOnClickListener(this);
		loginPanel = this.findViewById(R.id.dialog_login_login_panel_);
		registerPanel = this.findViewById(R.id.dialog_login_register_panel);
        
		userNameEdit = (EditText) this.findViewById(R.id.dialog_login_login_userName_edittext);
		// Focus goes to the login name field even when the registration panel is the one shown
		// first.
		userNameEdit.requestFocus();
		passwordEdit = (EditText) this.findViewById(R.id.dialog_login_login_password_edittext);
		
		registerUserNameEdit = (EditText)this.findViewById(R.id.dialog_login_register_userName_edittext);
		registerPasswordEdit = (EditText)this.findViewById(R.id.dialog_login_register_password_edittext);
		registerConfirmEdit = (EditText)this.findViewById(R.id.dialog_login_register_confirm_password_edittext);
		// Sets both mode flags explicitly so they match the visible panel before onClick reads
		// them.
		if (InforSynHelper.BIND_USER == this.syncType) {
			loginRadio.setText("注册并绑定");
			registerRadio.setText("已有用户");
			registerRadio.setChecked(true);
            loginMode = false;
            inRegisterMode = true;
			loginPanel.setVisibility(View.INVISIBLE);
			registerPanel.setVisibility(View.VISIBLE);
		} else {
			loginRadio.setText("登录");
			registerRadio.setText("注册用户");
			loginRadio.setChecked(true);
            loginMode = true;
            inRegisterMode = false;
			loginPanel.setVisibility(View.VISIBLE);
			registerPanel.setVisibility(View.INVISIBLE);
		}
		
		// Follows all lookups because onReady dereferences the buttons and radios. BaseActivity's
		// onCreate has already prepared the window (title, fullscreen).
		this.onReady();
	}
	
	/**
	 * Focus changes are ignored.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press closes the screen; repeated presses and all other keys return
		// false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			return true;
		} else return false;
	}
}
