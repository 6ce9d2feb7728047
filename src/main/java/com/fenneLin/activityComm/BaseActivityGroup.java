/*
 * Base class for activity groups: it applies the app's fullscreen setting, registers itself with
 * ActivityStack while it is alive, and adds the configured open and close animations. Any
 * overridePendingTransition call sets transitionPending, and resume, pause and destroy clear it.
 * Because of this, finish adds the close animation only when no transition has already been
 * requested in that stretch.
 */
package com.fenneLin.activityComm;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.Config;

public class BaseActivityGroup extends ActivityGroup {
	private boolean transitionPending = false;
	
	@Override
	public void finish() {
		super.finish();
		// A subclass that calls overridePendingTransition and then finish keeps its own animation
		// instead of the configured one.
		if(transitionPending)
    		return;
    	// An iActivityAnimStyle of 0 turns the configured animations off, both here and in the
    	// start methods.
    	if(Config.SystemSec.iActivityAnimStyle!=0)
    		overridePendingTransition(Config.SystemSec.iActivityCloseEnterAnim, Config.SystemSec.iActivityCloseExitAnim);
	}
	
	public void setupViews(){
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any subclass sets its content, which a window feature request requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if(Config.SystemSec.iAppFullscreen){
			// The flag is set or cleared explicitly, so the window follows the setting either way.
			params.flags|=WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		else{
			params.flags&=~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
	    getWindow().setAttributes(params);
	    
	    ActivityStack.getInstance();
	    // Pushed here and removed in onDestroy, so ActivityStack holds the group only while it
	    // exists.
	    ActivityStack.pushActivity(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		transitionPending = false;
		ActivityStack.getInstance();
		ActivityStack.removeActivity(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		transitionPending = false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		transitionPending = false;
	}
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
		// Marks that a transition was requested, so finish will not replace it.
		transitionPending = true;
	}
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// This goes through the overridden overridePendingTransition, so it also sets
		// transitionPending.
		if(Config.SystemSec.iActivityAnimStyle!=0)
    		overridePendingTransition(Config.SystemSec.iActivityOpenEnterAnim, Config.SystemSec.iActivityOpenExitAnim);
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if(Config.SystemSec.iActivityAnimStyle!=0)
    		overridePendingTransition(Config.SystemSec.iActivityOpenEnterAnim, Config.SystemSec.iActivityOpenExitAnim);
	}
	

}
