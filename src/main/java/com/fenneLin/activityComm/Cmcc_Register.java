/*
 * Runs a registration form: it fetches a captcha, lets the user refresh it, and submits a phone
 * number, password and captcha code through BookstoreManager with this activity as listener.
 * onCreate backs up the shared HTTP client's cookies before the first request, and onPause
 * restores them only when the activity is finishing. Responses 303 and 305 deliver a captcha list
 * of id, token and an optional hint. The token gates both the refresh and the submit actions.
 * Response 304 returns the phone number and password to the caller as an OK result and closes the
 * screen.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;

import java.util.List;

public class Cmcc_Register extends BaseActivity implements View.OnClickListener, ResponseListener {
	private ImageView closeIcon;
	private Button sendCodeButton;
	private Button submitButton;
	private EditText phoneEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private EditText codeEdit;
	private ImageView captchaImage;
	/**
	 * Stays null until the first 303 or 305 response, and while it is null the refresh and submit
	 * buttons silently do nothing.
	 */
	private String captchaToken;
	/**
	 * Stored as the captcha ImageView's tag, which is where ImageCache.displayImage reads it from.
	 */
	private String captchaId;
	private Dialog loadingDialog;
	private ProgressBar progressBar;
	/**
	 * Suppresses the hint toast for the first captcha response that carries a hint; every later
	 * hint is shown.
	 */
	private boolean isFirstResult = true;
	/**
	 * Saved at submit time so a 304 response can return the same values that were sent.
	 */
	private String password;
	private String phoneNumber;

	/**
	 * Needs closeIcon, submitButton and sendCodeButton already assigned, so onCreate calls it only
	 * after finding them.
	 */
	@Override
	public final void onReady() {
		{
			View titlebar = findViewById(R.id.titlebar);
			titlebar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
			((TextView) titlebar.findViewById(R.id.title)).setTextColor(SkinManager.getInstance().colors[0]);
			getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
			closeIcon.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, new boolean[]{false}));
			closeIcon.setImageDrawable(SkinManager.getInstance().getDrawable(35, new boolean[]{false}));
			if(Config.ReaderSec.iNightmode) {
				submitButton.setTextColor(0xffc4c4c4);
				sendCodeButton.setTextColor(0xffc4c4c4);
			} else {
				submitButton.setTextColor(Color.WHITE);
				sendCodeButton.setTextColor(Color.WHITE);
			}
			((TextView)findViewById(R.id.nm_account_phone_tv)).setTextColor(SkinManager.getInstance().colors[2]);
			((TextView)findViewById(R.id.nm_account_pwd_tv)).setTextColor(SkinManager.getInstance().colors[2]);
			((TextView)findViewById(R.id.nm_account_confirm_pwd_tv)).setTextColor(SkinManager.getInstance().colors[2]);
			((TextView)findViewById(R.id.nm_register_code_tv)).setTextColor(SkinManager.getInstance().colors[2]);
		}

	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.cmcc_activity_register);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		TextView title = (TextView)findViewById(R.id.title);
		title.setText("用户注册");

		// The layout's back view serves as this screen's close control, and the quit icon is
		// hidden instead.
		closeIcon=(ImageView)findViewById(R.id.back);
		closeIcon.setOnClickListener(this);
		((ImageView)findViewById(R.id.quit)).setVisibility(View.INVISIBLE);

		progressBar = (ProgressBar) findViewById(R.id.nm_register_progressbar);
		captchaImage = ((ImageView) findViewById(R.id.nm_register_passcode_image));
		sendCodeButton = ((Button) findViewById(R.id.nm_register_refresh_passcode));
		sendCodeButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.charge_prepare);
		submitButton.setOnClickListener(this);

		// The paddings are given in dp and converted to pixels, so they scale with screen density.
		int left = CommonUtils.dpToPx(this, 6.0F);
		int right = CommonUtils.dpToPx(this, 40.0F);
		phoneEdit = (EditText) findViewById(R.id.nm_account_username_edit);
		phoneEdit.setPadding(left, 0, right, 0);
		passwordEdit = ((EditText) findViewById(R.id.nm_account_pwd_edit));
		confirmPasswordEdit = ((EditText) findViewById(R.id.nm_account_confirm_pwd_edit));
		codeEdit = ((EditText) findViewById(R.id.nm_register_code_edit));

		findViewById(R.id.nm_account_phone_clear).setOnClickListener(this);
		findViewById(R.id.nm_account_pwd_clear).setOnClickListener(this);
		findViewById(R.id.nm_account_confirm_pwd_clear).setOnClickListener(this);
		findViewById(R.id.nm_register_code_clear).setOnClickListener(this);

		onReady();
		// The backup is taken before requestRegisterPage, so it holds the cookies from before any
		// registration traffic.
		HttpClientManager.getInstance().backupCookies();
		BookstoreManager.getInstance().requestRegisterPage(this);
		progressBar.setVisibility(View.VISIBLE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Restoring only when finishing means a pause caused by another activity or the screen
		// turning off keeps the registration session's cookies.
		if(isFinishing()){
			HttpClientManager.getInstance().restoreCookies();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == closeIcon) {
			finish();
		} else if (v == sendCodeButton) {
			if (captchaToken != null) {
				BookstoreManager.getInstance().requestRefreshVcode(captchaToken, this);
				progressBar.setVisibility(View.VISIBLE);
			}
		} else if (v == submitButton) {
			// EditText.length() is the text length, so leaving any one of the four fields empty
			// blocks submission with a toast.
			if (phoneEdit.length() <= 0 || passwordEdit.length() <= 0 || confirmPasswordEdit.length() <= 0 || codeEdit.length() <= 0) {
				Toast.makeText(this, "请先全部填写完成", Toast.LENGTH_SHORT).show();
			} else {
				phoneNumber = phoneEdit.getText().toString();
				password = passwordEdit.getText().toString();
				String string2 = confirmPasswordEdit.getText().toString();
				String captchaCode = this.codeEdit.getText().toString();
				// compareTo returns 0 only for identical strings, so any difference, including
				// letter case, is treated as a mismatch.
				if (password.compareTo(string2) != 0) {
					Toast.makeText(this, "两次密码输入不匹配", Toast.LENGTH_SHORT).show();
				} else {
					if (captchaToken != null) {
						BookstoreManager.getInstance().requestRegister(captchaToken, phoneNumber, password, captchaCode, this);
						// The message is non-empty, so the createLoadingDialog branch is the one
						// taken; cancelling that dialog calls back into onCancel.
						String string = "正在注册，请稍后...";
						if(string.length() <= 0) {
							loadingDialog = DialogHelper.createDefaultDialog(this,this);
						} else {
							loadingDialog = DialogHelper.createLoadingDialog(this, string,this);
						}
					}
				}

			}
		} else {
			// Every other click comes from one of the four clear buttons, which are told apart by
			// view id.
			int resId = v.getId();
			if (resId == R.id.nm_account_phone_clear) {
				phoneEdit.setText("");
			} else if (resId == R.id.nm_account_pwd_clear) {
				passwordEdit.setText("");
			} else if (resId == R.id.nm_account_confirm_pwd_clear) {
				confirmPasswordEdit.setText("");
			} else if (resId == R.id.nm_register_code_clear) {
				codeEdit.setText("");
			}
		}
	}

	@Override
	public boolean onResponse(int reqCode, int errCode, Object object, Object... params) {
		// The dialog and progress bar are hidden on every response, success or error, before the
		// result is examined.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		progressBar.setVisibility(View.GONE);
		if (errCode != 0) {
			Toast.makeText(this, "~网络或服务器异常~", Toast.LENGTH_SHORT).show();
		} else {
			switch (reqCode) {
				case 303:
				case 305: {
					// The list must hold at least two entries, with the id at index 0 and the
					// token at index 1; for example, a three-entry list also carries a hint at
					// index 2, which is toasted unless this is the first such response.
					List<String> vcode = (List<String>) object;
					captchaId = vcode.get(0);
					captchaToken = vcode.get(1);
					captchaImage.setTag(R.id.tag_first, captchaId);
					ImageCache.getInstance().displayImage(captchaImage,false);
					// Clears any typed code, because it belonged to the previous captcha image.
					codeEdit.setText("");
					if (vcode.size() >= 3) {
						String hint = vcode.get(2);
						if(!isFirstResult) {
							Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
						}
						isFirstResult = false;
					}
				}
				break;
				case 304: {
					// The caller reads the phone number and password from these two extras when it
					// gets RESULT_OK; any other request code is ignored.
					Intent intent = new Intent();
					intent.putExtra("default_intent_key", phoneNumber);
					intent.putExtra("default_intent_key2", password);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			}
		}
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		BookstoreManager.getInstance();
		// Cancelling the loading dialog interrupts the shared HTTP worker, which abandons the
		// pending register or captcha request.
		HttpClientManager.getInstance().interruptWorker();
	}

}
