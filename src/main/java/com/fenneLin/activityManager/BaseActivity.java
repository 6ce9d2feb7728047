/*
 * Base activity that registers each instance in ActivityStack from onCreate to onDestroy, applies
 * the configured window settings, reports pause and resume to two analytics services, and adds the
 * configured open and close animations to starts and finishes. The transitionPending flag ties
 * overridePendingTransition to finish, so a transition already set is not replaced by the default
 * close animation.
 */
package com.fenneLin.activityManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpClientManager;

public class BaseActivity extends Activity implements DialogInterface.OnCancelListener {
	/**
	 * Shared by all instances so the nested call made by notifyPreviousActivity can see it.
	 */
	private static boolean isNotifying;
	private boolean transitionPending;
	
	// support for touch events detection
	private Rect touchRect;
	
	public BaseActivity() {
		transitionPending = false;
	}
	
	public  void onReady() {
		
	}
	
	public void onSetupComplete(int eventCode, Bundle msg) {
		
	}
	
	/**
	 * Calls super.startActivity directly, so the action rewrite and configured animation of the
	 * override below are skipped; the fixed enter value passed next still sets transitionPending.
	 */
	public final void startActivityWithAnim(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(2130968581, 0);
	}
	
	public final void startActivityForResultWithAnim(Intent intent,
			int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(2130968604, 0);
	}

	/**
	 * forwards the code to the second activity from the top of the stack,
	 * guarding against endless recursion.
	 */
	public  void notifyPreviousActivity(int requestCode) {
		if (isNotifying) {
			return;
		}
		else {
			ActivityStack.getInstance();
			Activity previousActivity = ActivityStack.peekSecond();
			// The nested call on the previous activity finds isNotifying set and returns at once,
			// so forwarding goes one level only; the flag is cleared afterwards.
			if (null != previousActivity && !isNotifying && previousActivity instanceof BaseActivity) {
				// set the flag to avoid endless loop
				isNotifying = true;
				((BaseActivity)previousActivity).notifyPreviousActivity(requestCode);
				isNotifying = false;
			}
		}
	}
	
	public void onTransitionHook(int enterAnim, int exitAnim) {
		// empty default implementation
	}
	
	protected final boolean isTouchInsideWindow(MotionEvent ev) {
		View rootView = getWindow().getDecorView();
		if (null != rootView) {
			if (null == touchRect) {
				touchRect = new Rect();
			}
			// getDrawingRect gives the decor view's visible area in its own coordinates, so the
			// event's x and y must be relative to that view; the same rect is reused between
			// calls.
			rootView.getDrawingRect(touchRect);
			
			return touchRect.contains((int)ev.getX(), (int)ev.getY());
		}
		else {
			return false;
		}
	}
	
	public void clearTouchRect() {
		touchRect = null;
	}

	@Override
	public void finish() {
		super.finish();
		
		// When a transition was already set since the last pause, resume or destroy, it is kept
		// instead of being replaced by the configured close animation.
		if (!transitionPending && 0 != Config.SystemSec.iActivityAnimStyle) {
			overridePendingTransition(Config.SystemSec.iActivityCloseEnterAnim,
					Config.SystemSec.iActivityCloseExitAnim);
		}
	}

	public final void finishWithTransition(int exitAnim) {
		// Bypasses the override above, so only the given exit animation is used, with no enter
		// animation.
		super.finish();
		overridePendingTransition(0, exitAnim);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		BookstoreManager.release();
		//终止联网
		HttpClientManager.getInstance().interruptWorker();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final WindowManager.LayoutParams attributes = getWindow().getAttributes();
		 // The flag is both set and cleared explicitly so the window always matches the config
		 // value.
		 if (Config.SystemSec.iAppFullscreen) {
			 attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		 }
		 else {
			 attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		 }
		 
		getWindow().setAttributes(attributes);
		// getInstance must run before pushActivity so ActivityStack.isEmpty reports false once
		// this activity is registered.
		ActivityStack.getInstance();
		ActivityStack.pushActivity(this);
		clearTouchRect();
	}

	@Override
	protected void onDestroy() {
		// Each lifecycle step clears transitionPending so a transition chosen earlier does not
		// stop a later finish from animating.
		transitionPending = false;
		super.onDestroy();
		ActivityStack.getInstance();
		ActivityStack.removeActivity(this);
	}

	@Override
	protected void onPause() {
		transitionPending = false;
		super.onPause();
		
		//umeng统计
		 com.umeng.analytics.MobclickAgent.onPause(this);
		 //百度统计
		 StatService.onPause(this);
		 
		if (!isFinishing() && MyApplication.getInstance().isAppInBackground()) {
			MyApplication.getInstance();
			MyApplication.doNothing();
		}
	}

	@Override
	protected void onResume() {
		transitionPending = false;
		
		super.onResume();
		//umeng统计
		com.umeng.analytics.MobclickAgent.onResume(this);
		StatService.onResume(this);
		
		MyApplication.getInstance();
		MyApplication.doNothing();
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
		transitionPending = true;
	}

	@Override
	public void startActivity(Intent intent) {
		
		// Any action ending in ".com.mmiap.activity" is rewritten in place to carry this app's
		// prefix, e.g. "x.com.mmiap.activity" becomes "com.fenneLin.activity.com.mmiap.activity".
		// The caller's intent is changed too.
		if (null != intent.getAction() && intent.getAction().endsWith(".com.mmiap.activity")) {
			intent.setAction("com.fenneLin.activity" + ".com.mmiap.activity");
		}
		
		super.startActivity(intent);
		if (0 != Config.SystemSec.iActivityAnimStyle) {
			overridePendingTransition(Config.SystemSec.iActivityOpenEnterAnim,
				Config.SystemSec.iActivityOpenExitAnim);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		
		if (null != intent.getAction() && intent.getAction().endsWith(".com.mmiap.activity")) {
			intent.setAction("com.fenneLin.activity" + ".com.mmiap.activity");
		}
		
		super.startActivityForResult(intent, requestCode);
		if (0 != Config.SystemSec.iActivityAnimStyle) {
			overridePendingTransition(Config.SystemSec.iActivityOpenEnterAnim,
					Config.SystemSec.iActivityOpenExitAnim);
		}
	}
}
