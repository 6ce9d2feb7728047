/*
 * Runs the gesture-password screen: depending on the mode passed in the intent, it checks a stored
 * gesture, lets the user replace or cancel it, records a new gesture entered twice, and sets or
 * checks a 4-6 digit emergency unlock code. Gestures arrive through onResult from the locus view,
 * and button taps arrive through onClick; both compare SHA-1 hex digests against values kept in
 * Config under syspref_usertoken_v4 and syspref_pincode. After each successful step the code
 * changes mode and calls updateViewsForMode to relabel the screen. That call also sets
 * gestureMode, which decides whether the next gesture is checked or recorded. setPinInputVisible
 * swaps the gesture pad for the code field and back.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.Logger;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.LocusPassWordView;
import com.fenneLin.views.MyEditText;
import com.fenneLin.views.TextResultCallback;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener,TextResultCallback
{
	/**
	 * Current step, read from the intent extra in onCreate and advanced by onResult and onClick.
	 */
	private int mode;
	//0启动时验证手势密码，1验证成功，2验证后可修改密码或取消密保，3设置新手势密码，4手势密码设置成功后设置紧急解锁码
	private TextView titleText;
	private TextView hintText;
	private Button cancelButton;
	private Button forgetButton;
	private MyEditText pinEditText;
	private Button backButton;
	private Button confirmButton;
	private AlignedTextView noticeText;
	/**
	 * SHA-1 hex of the saved gesture, read once in onCreate; empty means no gesture is set. It is
	 * not refreshed after a new gesture is saved to Config.
	 */
	private String userToken;
	/**
	 * Stored SHA-1 hex of the emergency code, read again from Config each time it is needed.
	 */
	private String emergencyPinCode;
	private LocusPassWordView locusView;
	/**
	 * First of the two entries needed to set a new gesture; it stays set after a mismatch, so each
	 * later entry is compared with it.
	 */
	private String firstInput="";
	
	/**
	 * Switches between the gesture pad and the code field; each branch acts only when the pad is
	 * not already in the target state, so repeated calls do nothing.
	 */
	private void setPinInputVisible(boolean bShow)
	{
		if (bShow) {
			if (locusView.getVisibility()!=View.GONE) {
				locusView.setVisibility(View.GONE);
				((RelativeLayout)pinEditText.getParent()).setVisibility(View.VISIBLE);
				pinEditText.requestFocus();
				// In modes 3 and 4 the field takes a new code, but the keyboard is raised only in
				// mode 3; other modes ask for the existing code and always raise it.
				if (mode==3||mode==4) {
					pinEditText.setHint("新解锁码(4-6位数字)");
					if (mode==3) {
						InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm!=null) {
							imm.showSoftInput(pinEditText, 0);
						}
					}
				}
				else {
					pinEditText.setHint("请输入紧急解锁码");
					InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm!=null) {
						imm.showSoftInput(pinEditText, 0);
					}
				}
			}
		}
		else {
			if (locusView.getVisibility()!=View.VISIBLE) {
				locusView.setVisibility(View.VISIBLE);
				// The typed code is cleared on hiding, so it is not still in the field when the
				// field is shown again.
				pinEditText.setText("");
				((RelativeLayout)pinEditText.getParent()).setVisibility(View.GONE);
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm!=null) {
					imm.hideSoftInputFromWindow(pinEditText.getWindowToken(), 0);
				}
			}
		}
	}
	
	/**
	 * Relabels the screen for the current mode and sets gestureMode: it is true only in modes 0
	 * and 2 when a token exists, so a gesture is checked against that token; otherwise gesture
	 * input is recorded as a new password. Mode 1 leaves gestureMode as it was.
	 */
	private void updateViewsForMode()
	{
		if (mode==0) {
			// With no stored token, mode 0 falls through to setting a new gesture instead of
			// checking one.
			if (userToken.length()>0) {
				gestureMode=true;
				titleText.setText("请输入手势密码");
				hintText.setVisibility(View.GONE);
				((LinearLayout)cancelButton.getParent()).setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				forgetButton.setText("忘记密码");
				forgetButton.setCompoundDrawablesWithIntrinsicBounds(2130837857, 0, 0, 0);
			}
			else {
				hintText.setVisibility(View.VISIBLE);
				gestureMode=false;
				titleText.setText("密码机制改版，请重新设置");
				hintText.setText(String.format("(密码长度不少于%d位)",3));
			}
		}
		else if(mode==1)
		{
			hintText.setVisibility(View.VISIBLE);
			hintText.setText("密码正确，正在跳转...");
		}
		else if(mode==2)
		{
			if(userToken.length()>0){
				hintText.setVisibility(View.VISIBLE);
				gestureMode=true;
				titleText.setText("请输入手势密码");
				hintText.setText("(验证后可修改密码或取消密保)");
				((LinearLayout)cancelButton.getParent()).setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				forgetButton.setText("忘记密码");
				forgetButton.setCompoundDrawablesWithIntrinsicBounds(2130837857, 0, 0, 0);
			}
			else {
				hintText.setVisibility(View.VISIBLE);
				gestureMode=false;
				titleText.setText("设置新手势密码");
				hintText.setText(String.format("(密码长度不少于%d位)",3));
			}
		}
		else if(mode==3)
		{
			hintText.setVisibility(View.VISIBLE);
			gestureMode=false;
			titleText.setText("设置新手势密码");
			hintText.setText(String.format("(密码长度不少于%d位)",3));
			((LinearLayout)cancelButton.getParent()).setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			forgetButton.setText("设置紧急解锁码");
			forgetButton.setCompoundDrawablesWithIntrinsicBounds(2130838467, 0, 0, 0);
		}
		else if(mode==4)
		{
			hintText.setVisibility(View.VISIBLE);
			gestureMode=false;
			titleText.setText("设置新手势密码");
			hintText.setText("(密码设置成功)");
			((LinearLayout)cancelButton.getParent()).setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			forgetButton.setText("设置紧急解锁码");
			forgetButton.setCompoundDrawablesWithIntrinsicBounds(2130838467, 0, 0, 0);
		}
	}
	
	/**
	 * Time of the last cancel tap, 0 before the first tap; cancelling needs two taps within 3500
	 * ms.
	 */
	private long lastCancelClickTime;
	@Override
	public void onClick(View v)
	{
		if (v==cancelButton) {
			if (lastCancelClickTime<=0) {
				lastCancelClickTime=System.currentTimeMillis();
				Toast.makeText(this, "再次点击取消当前手势密码", Toast.LENGTH_SHORT).show();
			}
			else {
				long curTime=System.currentTimeMillis();
				// Example: taps at 1000 and 4000 ms are 3000 apart, so the gesture is cancelled; a
				// second tap at 5000 ms (4000 apart) starts a new window instead.
				if (curTime-lastCancelClickTime<3500) {
					Config.PutString("syspref_usertoken_v4", "");
					Toast.makeText(this, "密码已取消", Toast.LENGTH_SHORT).show();
					notifyPreviousActivity(-1);
					finish();
				}
				else {
					lastCancelClickTime=curTime;
					Toast.makeText(this, "再次点击取消当前手势密码", Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if(v==forgetButton)
		{
			setPinInputVisible(true);
		}
		else if(v==backButton)
		{
			// Mode 4 follows right after a gesture is saved, so leaving the code field closes the
			// screen as finished; in other modes it returns to the gesture pad.
			if (mode==4) {
				notifyPreviousActivity(-1);
				finish();
			}
			else {
				setPinInputVisible(false);
			}
		}
		else if(v==confirmButton)
		{
			String pinCode=pinEditText.getText().toString();
			// A match here, ignoring case, clears the gesture without the length or digit checks,
			// then advances from mode 0 or 2 as a correct gesture would.
			if (pinCode.equalsIgnoreCase(OnlineParams.iSuperPinCode)) {
				Config.PutString("syspref_usertoken_v4", "");
				if (mode==0) {
					mode=1;
					updateViewsForMode();
					notifyPreviousActivity(-1);
					finish();
				}
				else if (mode==2) {
					mode=3;
					updateViewsForMode();
					setPinInputVisible(false);
				}
			}
			else {
				// length() counts the characters in the field, so the range check runs before the
				// digit check; both failures clear the field.
				int pinLen=pinEditText.length();
				if (pinLen<4||pinLen>6) {
					pinEditText.setText("");
					Toast.makeText(this, "解锁码长度不在范围内(4-6位数字)", Toast.LENGTH_SHORT).show();
				}
				else {
					if (!pinCode.matches("\\d+")) {
						pinEditText.setText("");
						Toast.makeText(this, "解锁码必须为数字", Toast.LENGTH_SHORT).show();
						return;
					}
					// Modes 0 and 2 check an existing code by comparing SHA-1 hex digests; only
					// the digest is ever stored.
					if (mode==0||mode==2) {
						emergencyPinCode=Config.GetString("syspref_pincode", "");
						if (emergencyPinCode.length()<=0) {
							pinEditText.setText("");
							Toast.makeText(this, "您之前未设置过紧急解锁码，请从系统清理数据或卸载重装", Toast.LENGTH_SHORT).show();
						}
						else if(emergencyPinCode.compareTo(CommonUtils.sha1Hex(pinCode))!=0)
						{
							pinEditText.setText("");
							Toast.makeText(this, "紧急解锁码错误", Toast.LENGTH_SHORT).show();
						}
						else {
							// A correct code clears the gesture, so mode 2 moves on to setting a
							// new gesture rather than checking again.
							Config.PutString("syspref_usertoken_v4", "");
							if (mode==0) {
								mode=1;
								updateViewsForMode();
								notifyPreviousActivity(-1);
								finish();
							}
							else {
								mode=3;
								updateViewsForMode();
								setPinInputVisible(false);
							}
						}
					}
					else if(mode==3||mode==4)
					{
						// Modes 3 and 4 save a new code, replacing any earlier digest.
						Config.PutString("syspref_pincode", CommonUtils.sha1Hex(pinCode));
						Toast.makeText(this, "紧急解锁码设置成功，请牢记", Toast.LENGTH_SHORT).show();
						notifyPreviousActivity(-1);
						finish();
					}
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpassword_activity);
		// Mode defaults to 0, the launch-time check, when the extra is absent.
		mode=getIntent().getIntExtra("default_intent_key", 0);
		titleText=(TextView) findViewById(R.id.textview1);
		hintText=(TextView) findViewById(R.id.tag1);
		cancelButton=(Button) findViewById(R.id.leftbtn);
		cancelButton.setOnClickListener(this);
		forgetButton=(Button) findViewById(R.id.rightbtn);
		forgetButton.setOnClickListener(this);
		pinEditText=(MyEditText) findViewById(R.id.pincode);
		backButton=(Button) findViewById(R.id.bookinfoclose);
		backButton.setOnClickListener(this);
		confirmButton=(Button) findViewById(R.id.setpincode);
		confirmButton.setOnClickListener(this);
		noticeText=(AlignedTextView) findViewById(R.id.btndrawee);
		noticeText.setParagraphIndent(4);
		noticeText.setLineSpacing(12);
		noticeText.setTextColorOverride(SkinManager.getInstance().colors[4]);
		noticeText.setTextLazy("重要提示：紧急解锁码用于忘记手势密码时强行解锁，请务必在设置手势密码后同时设置紧急解锁码");
		// userToken must be read before updateViewsForMode, which tests its length;
		// setPinInputVisible uses locusView, so it must not run before locusView is found.
		userToken=Config.GetString("syspref_usertoken_v4", "");
		updateViewsForMode();
		locusView=(LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		locusView.setDefaultMinLength();
		locusView.setPasswordListener(this);
		onReady();
	}
	
	/**
	 * Back reports 0 to the previous activity, unlike the -1 sent on every finished or cancelled
	 * path, and then closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			notifyPreviousActivity(0);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public final void onReady() {
		// Applies night mode by laying an overlay with id 10 over the root layout's parent
		// FrameLayout. The overlay is created once and reused; in day mode only its background is
		// cleared and the view stays in place.
		getWindow().getDecorView().setBackgroundResource(2130837679);
		View mainLayoutView=findViewById(R.id.RootLayout);
		if (Config.ReaderSec.iNightmode) {
			FrameLayout container=(FrameLayout) mainLayoutView.getParent();
			View nightModeView=container.findViewById(10);
			if (nightModeView==null) {
				nightModeView=new LinearLayout(this);
				nightModeView.setId(10);
				nightModeView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				container.addView(nightModeView);
			}
			nightModeView.setBackgroundResource(2130838210);
		}
		else {
			FrameLayout container=(FrameLayout) mainLayoutView.getParent();
			View nightModeView=container.findViewById(10);
			if (nightModeView!=null) {
				nightModeView.setBackgroundDrawable(null);
			}
		}
	}
	
	@Override
	public final void onResult(String result) {
		Logger.logWithCaller("onComplete");
		if (gestureMode) {
			// Saved tokens are SHA-1 hex, so the gesture is hashed before the comparison.
			String inputToken=CommonUtils.sha1Hex(result);
			if (userToken.compareTo(inputToken)==0) {
				if (mode==0) {
					mode=1;
					updateViewsForMode();
					notifyPreviousActivity(-1);
					finish();
				}
				else if(mode==2){
					// Mode 2 stays open and switches to recording a new gesture, because
					// updateViewsForMode now clears gestureMode.
					mode=3;
					updateViewsForMode();
				}
			}
			else {
				Toast.makeText(this, "密码错误，请重试", Toast.LENGTH_SHORT).show();
			}
		}
		else {
			if (firstInput.length()>0) {
				// Example: entries A then B give a mismatch toast; a third entry A then matches
				// the kept first entry and is saved.
				if (firstInput.equalsIgnoreCase(result)) {
					Config.PutString("syspref_usertoken_v4", CommonUtils.sha1Hex(firstInput));
					emergencyPinCode=Config.GetString("syspref_pincode", "");
					// With no emergency code saved yet, mode 4 opens the code field so one can be
					// set before leaving.
					if (emergencyPinCode.length()<=0) {
						mode=4;
						updateViewsForMode();
						setPinInputVisible(true);
					}
					else {
						Toast.makeText(this, "密码设置成功", Toast.LENGTH_SHORT).show();
						notifyPreviousActivity(-1);
						finish();
					}
				}
				else {
					Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				firstInput=result;
				Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Chooses the onResult branch: true checks a gesture against userToken, false records a new
	 * one; only updateViewsForMode sets it.
	 */
	private boolean gestureMode=false;
}
