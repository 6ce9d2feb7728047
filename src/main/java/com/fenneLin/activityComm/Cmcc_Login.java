/*
 * Logs the user in by phone number and password, and lets them send an SMS or open registration.
 * It saves the phone number, the remember flag and, when remembered, the password in Base64
 * through Config. Login results come back as action 302. They are forwarded to ChapterDownloader
 * when no sourceParam was passed in, or end the activity with RESULT_OK otherwise. The one-key
 * path picks an operator, sends a configured SMS in sendRegisterSms, then polls
 * requestSmsAutoLogin once a second through aTimerTask. Action 27 responses with code 0 schedule
 * the next poll, up to a limit. The container of the one-key button is hidden once onCreate
 * finishes.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.bookstore.DefaultsHolder;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.download.ChapterDownloader;
import android.util.Base64;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.DeviceId;
import com.fenneLin.util.Logger;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.net.URLEncoder;
import java.util.List;

public class Cmcc_Login extends BaseActivity implements View.OnClickListener,
		ResponseListener {
	/**
	 * At most one progress dialog is kept; each dismissal path also sets this back to null.
	 */
	Dialog progressDialog;
	private ImageView backButton;
	private EditText phoneInput;
	private EditText passwordInput;
	private Button smsButton;
	private Button oneKeyButton;
	private Button registerButton;
	private Button loginButton;
	private AlignedTextView tipText;
	private TextView hintText;
	private CheckBox rememberPwdBox;
	/**
	 * Intent extra that chooses how a login result is handled and which value is URL-encoded into
	 * encodedOrigin.
	 */
	private String sourceParam;
	/**
	 * Registered in sendRegisterSms and unregistered in onPause when the activity is finishing.
	 */
	BroadcastReceiver sentReceiver;
	/**
	 * Taken from configuration in sendRegisterSms and sent with every auto-login poll.
	 */
	String requestId;

	@Override
	public final boolean onResponse(int aActionID, int aErrCode,
			Object aContent, Object... aParam) {
		if (aActionID == 302) {
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (sourceParam == null) {
				// For Integer.MIN_VALUE the content is a message string; it is shown and the
				// screen stays open for another try.
				if (aErrCode == Integer.MIN_VALUE) {
					Toast.makeText(this, (String) aContent, Toast.LENGTH_SHORT)
							.show();
				} else {
					if (aErrCode == 0) {
						Logger.logWithCaller("login success and do order");
						// Forwarded to ChapterDownloader as action 6 with codes swapped: 0 goes on
						// as Integer.MAX_VALUE and Integer.MAX_VALUE as 0, while 2147483646 passes
						// unchanged.
						ChapterDownloader.getInstance().onResponse(6,
								Integer.MAX_VALUE, aContent, aParam);
						finish();
					} else if (aErrCode == Integer.MAX_VALUE) {
						Logger.logWithCaller("login success and get charpter content ok");
						ChapterDownloader.getInstance().onResponse(6, 0,
								aContent, aParam);
						finish();
					} else if (aErrCode == 2147483646) {
						Logger.logWithCaller("login success and 需要充值");
						ChapterDownloader.getInstance().onResponse(6,
								2147483646, aContent, aParam);
						finish();
					} else if (aErrCode == 2147483645) {
						Logger.logWithCaller("login success，需重新提交请求");
						Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// Any other code keeps the screen open so the user can retry.
						Logger.logWithCaller("****aErrCode = " + aErrCode);
						Toast.makeText(this, "登录服务异常，请重试",
								Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				if (aErrCode == Integer.MIN_VALUE) {
					Toast.makeText(this, (String) aContent, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Here every code except Integer.MIN_VALUE counts as success for the calling
					// activity.
					setResult(RESULT_OK);
					finish();
				}

			}
		} else if (aActionID == 27) {
			if (aErrCode == 0) {
				// Code 0 starts another polling round, and any other code ends polling with login
				// error type 3.
				scheduleRetry();
			} else {
				showLoginError(3);
			}
		}
		return true;
	}

	private void doLogin(boolean aCreateAccountJustNow) {
		// Both fields must be non-empty; otherwise only a toast is shown and nothing is saved or
		// sent.
		if (phoneInput.length() > 0 && passwordInput.length() > 0) {
			String strPhone = phoneInput.getText().toString();
			String strPwd = passwordInput.getText().toString();
			// The number is always saved; with the box unticked the flag is stored false, so any
			// earlier saved password is no longer loaded in onCreate.
			Config.PutString("cmcc_number", strPhone);
			boolean iSavePwd = rememberPwdBox.isChecked();
			Config.PutBoolean("cmcc_rememberpwd", iSavePwd);
			if (iSavePwd) {
				Config.PutString("cmcc_pwd", Base64.encodeToString(strPwd.getBytes(), Base64.NO_WRAP));
			}
			if (null != sourceParam) {
				BookstoreManager.getInstance().requestLogin(strPhone, strPwd,
						Cmcc_Login.this, sourceParam);
			} else {
				BookstoreManager.getInstance().requestLogin(strPhone, strPwd,
						Cmcc_Login.this);
			}
			// The dialog opens after the request is issued, and its text differs when doLogin
			// follows a registration.
			if (aCreateAccountJustNow)
				showProgressDialog("注册成功，正在登录");
			else
				showProgressDialog("正在登录...");
		} else {
			Toast.makeText(this, "手机号和密码不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	private void showProgressDialog(String... aReminder) {
		// No argument gives the default dialog; otherwise the first string becomes the loading
		// text.
		if (aReminder.length <= 0)
			progressDialog = DialogHelper.createDefaultDialog(this, this);
		else if (aReminder.length > 0)
			progressDialog = DialogHelper.createLoadingDialog(this,
					aReminder[0], this);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Clears the dialog reference so later dismiss paths skip it.
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		BookstoreManager.getInstance();
		HttpClientManager.getInstance().interruptWorker();
	}

	@Override
	public void onClick(final View aSrcView) {
		if (aSrcView == backButton) {
			finish();
		} else if (aSrcView == oneKeyButton) {
			// 0 means the SIM operator has not been looked up yet; the first lookup is cached.
			if (operator == 0) {
				operator = DeviceId.getSimOperator();
			}
			boolean supportOneKey = false;
			// Operators 1 to 3 each need a configured destination number; operators 2 and 3 also
			// need OnlineParams.iShowSmsRegForNoCmcc, and -1 always allows one-key login.
			if (operator == 1) {
				supportOneKey = DefaultsHolder.primaryConfig
						.getParamOrEmpty("smsTo").length() > 0;
			} else if (operator == 2) {
				supportOneKey = DefaultsHolder.primaryConfig
						.getParamOrEmpty("ltSmsto").length() > 0
						&& OnlineParams.iShowSmsRegForNoCmcc;
			} else if (operator == 3) {
				supportOneKey = DefaultsHolder.primaryConfig
						.getParamOrEmpty("dxSmsto").length() > 0
						&& OnlineParams.iShowSmsRegForNoCmcc;
			} else if (operator == -1) {
				supportOneKey = true;
			}

			if (supportOneKey) {
				View lView = LayoutInflater.from(this).inflate(
						R.layout.dialog_sms_autoreg, null);
				final BaseDialog dialog = DialogFactory.createDialog(this,
						202, "免注册短信一键登录",
						lView, null, null);
				// Any button press or a touch outside closes the operator dialog.
				dialog.setDismissOnClick(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				AlignedTextView lText = (AlignedTextView) lView
						.findViewById(R.id.tip_tv);
				boolean nightMode = Config.ReaderSec.iNightmode;
				lText.setTextColor(-11776948);
				Button btn_cmcc = (Button) lView
						.findViewById(R.id.cmcc_reg_btn);
				// Each of the three operator buttons gets the same night-mode or day text color
				// and background.
				if (Config.ReaderSec.iNightmode) {
					btn_cmcc.setTextColor(-11776948);
					btn_cmcc.setBackgroundResource(2130837749);
				} else {
					btn_cmcc.setTextColor(-16777216);
					btn_cmcc.setBackgroundResource(2130837754);
				}
				btn_cmcc.setText("移动手机用户");
				btn_cmcc.setOnClickListener(new MobileNumberClickListener(this,
						dialog));
				Button btn_tel = (Button) lView
						.findViewById(R.id.unic_reg_btn);
				if (Config.ReaderSec.iNightmode) {
					btn_tel.setTextColor(-11776948);
					btn_tel.setBackgroundResource(2130837749);
				} else {
					btn_tel.setTextColor(-16777216);
					btn_tel.setBackgroundResource(2130837754);
				}
				btn_tel.setText("联通手机用户");
				btn_tel.setOnClickListener(new UnicomNumberClickListener(this,
						dialog));
				Button btn_unic = (Button) lView
						.findViewById(R.id.cnet_reg_btn);
				if (Config.ReaderSec.iNightmode) {
					btn_unic.setTextColor(-11776948);
					btn_unic.setBackgroundResource(2130837749);
				} else {
					btn_unic.setTextColor(-16777216);
					btn_unic.setBackgroundResource(2130837754);
				}
				btn_unic.setText("电信手机用户");
				btn_unic.setOnClickListener(new TelecomNumberClickListener(this,
						dialog));
			} else {
				Toast.makeText(this, "一键登录暂时不可用，请使用其他注册方式",
						Toast.LENGTH_SHORT).show();
			}
		} else if (aSrcView == smsButton) {
			Uri smsToUri = null;
			Intent mIntent = null;
			try {
				// Picks the SMS destination by SIM operator; if no app can take the ACTION_SENDTO
				// intent, a long toast appears instead.
				int nSimOperatorNo = DeviceId.getSimOperator();

				if (nSimOperatorNo == 1) {
					smsToUri = Uri.parse("smsto:" + OnlineParams.KCmccSmsNumber);
				} else if (nSimOperatorNo == 2) {
					smsToUri = Uri.parse("smsto:" + OnlineParams.KUnicSmsNumber);
				} else if (nSimOperatorNo == 3) {
					smsToUri = Uri.parse("smsto:" + OnlineParams.KCnetSmsNumber);
				}

				mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				mIntent.putExtra("sms_body", "");
				startActivity(mIntent);

			} catch (ActivityNotFoundException aException) {
				Toast.makeText(this, "当前设备没有短信发送模块,请使用手机手动编辑发送",
						Toast.LENGTH_LONG).show();
			}
		} else if (aSrcView == registerButton) {
			Intent intent = new Intent(this, Cmcc_Register.class);
			// Request code 100 is matched in onActivityResult to log in with the new account.
			startActivityForResult(intent, 100);
		} else if (aSrcView == loginButton) {
			doLogin(false);
		} else if (aSrcView.getId() == R.id.del_allname_iv) {
			phoneInput.setText("");
		} else if (aSrcView.getId() == R.id.del_allpwd_iv) {
			passwordInput.setText("");
		}
	}

	/**
	 * Counts scheduled polls and is reset by showLoginError; because scheduleRetry fails only when
	 * retryCount exceeds maxRetry, 20 allows 21 polls one second apart.
	 */
	int retryCount = 0;
	int maxRetry = 20;

	/**
	 * Types 1, 2 and 3 each show their own toast; any other value only resets the count and closes
	 * the dialog.
	 */
	void showLoginError(int type) {
		retryCount = 0;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (type == 1) {
			Toast.makeText(this, "登录超时，请重试或使用其他方式", Toast.LENGTH_SHORT)
					.show();
		} else if (type == 2) {
			Toast.makeText(this, "短信发送失败，请检查后重试", Toast.LENGTH_SHORT).show();
		} else if (type == 3) {
			Toast.makeText(this, "登录失败，请重试或者使用其他方式", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// sends the one-key registration SMS for the chosen operator (1 mobile, 2 unicom, 3 telecom)
	void sendRegisterSms(int operatorType) {
		try {
			String content;
			// Operator 1 uses the cmcc configuration keys, and every other operator uses the
			// noCmcc keys.
			if (operatorType == 1) {
				requestId = DefaultsHolder.primaryConfig.getParam("cmccRm");
				content = DefaultsHolder.primaryConfig.getParam("cmccContent");
			} else {
				requestId = DefaultsHolder.primaryConfig.getParam("noCmccRm");
				content = DefaultsHolder.primaryConfig.getParam("noCmccContent");
			}
			SmsManager smsManager = SmsManager.getDefault();
			// divideMessage splits content longer than one SMS into parts, and the receiver is
			// given the same list.
			List<String> parts = smsManager.divideMessage(content);
			sentReceiver = new SmsSentReceiver(this, parts);
			// smsTo is the default destination, replaced for operators 2 and 3.
			String smsTo = DefaultsHolder.primaryConfig.getParam("smsTo");
			if (operatorType == 2) {
				smsTo = DefaultsHolder.primaryConfig.getParam("ltSmsto");
			} else if (operatorType == 3) {
				smsTo = DefaultsHolder.primaryConfig.getParam("dxSmsto");
			}
			// One PendingIntent is shared by all parts, so each sent part broadcasts
			// SENT_SMS_ACTION to sentReceiver.
			PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
					new Intent("SENT_SMS_ACTION"), 0);
			// The receiver is registered before any part is sent, so no sent broadcast goes
			// unseen.
			registerReceiver(sentReceiver, new IntentFilter("SENT_SMS_ACTION"));
			for (String part : parts) {
				smsManager.sendTextMessage(smsTo, null, part, sentPI, null);
			}
			showProgressDialog("短信发送中...");
			// The sending dialog cannot be cancelled, so onCancel cannot stop it.
			progressDialog.setCancelable(false);
		} catch (Exception aException) {
			Toast.makeText(this, "短信注册服务异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * URL-encoded sourceParam, or the default author when there is none, set once by
	 * scheduleRetry; the timer encodes the default author itself if this is still null.
	 */
	String encodedOrigin;
	private Runnable aTimerTask = new Runnable() {

		@Override
		public void run() {
			BookstoreManager
					.getInstance()
					.requestSmsAutoLogin(
							requestId,
							encodedOrigin == null ? URLEncoder
									.encode(DefaultsHolder.defaultAuthor)
									: encodedOrigin, Cmcc_Login.this);
		}
	};

	void scheduleRetry() {
		// For example, after 21 scheduled polls retryCount is 21 > 20, so the next call shows the
		// timeout error instead of polling.
		if (retryCount > maxRetry) {
			showLoginError(1);
		} else {
			if (encodedOrigin == null) {
				if (sourceParam != null)
					encodedOrigin = URLEncoder.encode(sourceParam);
				else {
					encodedOrigin = URLEncoder
							.encode(DefaultsHolder.defaultAuthor);
				}
			}
			// Posting through the button's handler runs the poll on the UI thread one second
			// later; onPause removes it when the activity finishes.
			oneKeyButton.getHandler().postDelayed(aTimerTask, 1 * 1000);
			retryCount++;
		}
	}

	@Override
	public final void onReady() {
		// Reapplies skin drawables and colors, and sets the four buttons to a fixed text color
		// chosen by night mode.
		View lTitleView = findViewById(R.id.title_text_container);
		lTitleView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(
				0));
		((TextView) lTitleView.findViewById(R.id.title_tv))
				.setTextColor(SkinManager.getInstance().colors[0]);
		getWindow().getDecorView()
				.setBackgroundDrawable(
						SkinManager.getInstance().getDrawable(1));
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(
				33, false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35,
				false));
		if (Config.ReaderSec.iNightmode) {
			loginButton.setTextColor(-3881788);
			smsButton.setTextColor(-3881788);
			oneKeyButton.setTextColor(-3881788);
			registerButton.setTextColor(-3881788);
		} else {
			loginButton
					.setTextColor(-1);
			smsButton.setTextColor(-1);
			oneKeyButton.setTextColor(-1);
			registerButton.setTextColor(-1);
		}
		tipText.setTextColor(SkinManager.getInstance().colors[3]);
		hintText.setTextColor(SkinManager.getInstance().colors[4]);
		((TextView) findViewById(R.id.autosms_head_tv))
				.setTextColor(SkinManager.getInstance().colors[4]);
		((TextView) findViewById(R.id.manu_desc_tv))
				.setTextColor(SkinManager.getInstance().colors[4]);
		((TextView) findViewById(R.id.number_tv))
				.setTextColor(SkinManager.getInstance().colors[2]);
		((TextView) findViewById(R.id.password_tv))
				.setTextColor(SkinManager.getInstance().colors[2]);
		((CheckBox) findViewById(R.id.rememberpwd_cb))
				.setTextColor(SkinManager.getInstance().colors[2]);

	}

	/**
	 * SIM operator code used by the one-key check; 0 means not yet looked up.
	 */
	private int operator = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmcc_login);
		// Null when the caller passes no extra, which sends login results to ChapterDownloader.
		sourceParam = getIntent().getStringExtra("default_intent_key");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("用户登录");
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		findViewById(R.id.toolbar_right_btn).setVisibility(View.INVISIBLE);
		smsButton = (Button) findViewById(R.id.sendsms_btn);
		smsButton.setOnClickListener(this);
		oneKeyButton = (Button) findViewById(R.id.autosms_btn);
		oneKeyButton.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.register_btn);
		registerButton.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.login_btn);
		loginButton.setOnClickListener(this);
		// Remembering the password is on unless the user turned it off earlier.
		boolean bSavePwd = Config.GetBoolean("cmcc_rememberpwd", true);
		rememberPwdBox = (CheckBox) findViewById(R.id.rememberpwd_cb);
		rememberPwdBox.setChecked(bSavePwd);
		int left = CommonUtils.dpToPx(this, 6.0F);
		int right = CommonUtils.dpToPx(this, 40.0F);
		String strPhone = Config.GetString("cmcc_number", "");
		phoneInput = (EditText) findViewById(R.id.number_et);
		phoneInput.setPadding(left, 0, right, 0);
		phoneInput.setText(strPhone);
		passwordInput = (EditText) findViewById(R.id.pwd_et);
		passwordInput.setPadding(left, 0, right, 0);
		if (bSavePwd) {
			String pwd = Config.GetString("cmcc_pwd", "");
			if (pwd.length() > 0) {
				// The saved Base64 value is decoded back to the password text; an empty value
				// stays empty.
				pwd = new String(Base64.decode(pwd, Base64.DEFAULT));
			}
			passwordInput.setText(pwd);
		}
		tipText = (AlignedTextView) findViewById(R.id.desc_tv);
		tipText.setLineSpacing(10);
		hintText = (TextView) findViewById(R.id.register_head_tv);
		findViewById(R.id.del_allname_iv).setOnClickListener(this);
		findViewById(R.id.del_allpwd_iv).setOnClickListener(this);
		onReady();
		String cmcc = OnlineParams.KCmccSmsNumber;
		String unic = OnlineParams.KUnicSmsNumber;
		String cnet = OnlineParams.KCnetSmsNumber;
		// The tip lists the SMS number for each of the three operators, taken from online
		// parameters.
		String tip = "编辑6-16位数字或英文字母(区分大小写)作为密码发送，您将收到由中国移动手机阅读下发的密码设置成功的回复短信，用户名即为您的手机号码。(本条短信不收取信息费)"
				+ "\n\n移动手机发送到: " + cmcc + "\n联通手机发送到: " + unic + "\n电信手机发送到: "
				+ cnet;
		tipText.setTextLazy(tip);

		((RelativeLayout) oneKeyButton.getParent()).setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first back-key event closes the screen; repeats and other keys return false
			// without calling super.
			if (event.getRepeatCount() == 0) {
				finish();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// The registration result fills in the fields, and doLogin(true) shows the
				// just-registered progress text.
				phoneInput.setText(data
						.getStringExtra("default_intent_key"));

				passwordInput.setText(data
						.getStringExtra("default_intent_key2"));

				doLogin(true);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleanup runs only when finishing, so pausing to send an SMS keeps the receiver and the
		// polling alive.
		if (this.isFinishing()) {
			if (sentReceiver != null) {
				unregisterReceiver(sentReceiver);
			}
			oneKeyButton.getHandler().removeCallbacks(aTimerTask);
		}
	}
}
