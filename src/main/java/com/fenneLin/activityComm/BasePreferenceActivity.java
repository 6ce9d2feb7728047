/*
 * Provides a base preference screen that applies the app-wide fullscreen setting and the activity
 * animations from Config.SystemSec, and registers itself in ActivityStack from onCreate until
 * onDestroy. The transitionOverridden flag records that a transition has already been set. finish
 * uses it so it does not replace that transition with the default close animation. onPause,
 * onResume and onDestroy clear the flag.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;

public class BasePreferenceActivity extends PreferenceActivity {
	/**
	 * Set only by the overridePendingTransition override. Because startActivity calls that
	 * override, opening another screen also sets it until the next pause or resume.
	 */
	private boolean transitionOverridden = false;

	public void onBaseSetup() {
	}

	public final void applyFullscreen() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Sets or clears one bit in the window flags according to Config. Writing the attributes
		// back afterwards is what applies the change.
		if (Config.SystemSec.iAppFullscreen)
			layoutParams.flags = (0x400 | layoutParams.flags);
		else
			layoutParams.flags &= (0xFFFFFFFF ^ 0x400);
		getWindow().setAttributes(layoutParams);
	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition must follow super.finish to affect this close. It is skipped
		// when the style is 0 or a transition was already chosen.
		if ((!this.transitionOverridden) && (Config.SystemSec.iActivityAnimStyle != 0))
			overridePendingTransition(Config.SystemSec.iActivityCloseEnterAnim, Config.SystemSec.iActivityCloseExitAnim);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and before any content is set.
		requestWindowFeature(1);
		super.onCreate(savedInstanceState);
		applyFullscreen();
		ActivityStack.getInstance();
		ActivityStack.pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		this.transitionOverridden = false;
		super.onDestroy();
		ActivityStack.getInstance();
		ActivityStack.removeActivity(this);
	}

	@Override
	protected void onPause() {
		this.transitionOverridden = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		this.transitionOverridden = false;
		super.onResume();
		MyApplication.getInstance();
		MyApplication.doNothing();
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
		this.transitionOverridden = true;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (Config.SystemSec.iActivityAnimStyle != 0)
			overridePendingTransition(Config.SystemSec.iActivityOpenEnterAnim, Config.SystemSec.iActivityOpenExitAnim);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (Config.SystemSec.iActivityAnimStyle != 0)
			overridePendingTransition(Config.SystemSec.iActivityOpenEnterAnim, Config.SystemSec.iActivityOpenExitAnim);
	}
}
