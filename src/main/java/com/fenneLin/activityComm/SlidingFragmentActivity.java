package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.config.Config;
import com.fenneLin.views.SlidingMenu;

/**
 * FragmentActivity that hosts a SlidingMenu through SlidingActivityHelper. It applies the
 * configured open and close animations unless a transition was already chosen.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	protected SlidingActivityHelper mHelper;
	/**
	 * Set by every overridePendingTransition call and cleared on resume, pause and destroy. This
	 * lets finish() keep a transition chosen earlier in the same resumed period, such as the open
	 * animation of an activity just started.
	 */
	private boolean iOverridePendingTransition=false;

	/**
	 * Finds the view specified by the id. If it is not found in the content
	 * view, the sliding helper is asked for it.
	 * 
	 * @param id
	 *            the view's id
	 * @return The view if found or null otherwise
	 */
	@Override
	public View findViewById(int id) {
		// Views not in the content view, such as those in the behind view, are looked up in the
		// sliding helper.
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return mHelper.findViewById(id);
	}
	
	@Override
	public void finish()
	{
		super.finish();
		// overridePendingTransition only takes effect right after startActivity or finish, so it
		// comes after super.finish().
		if (!iOverridePendingTransition) {
			if (Config.SystemSec.iActivityAnimStyle!=0) {
				overridePendingTransition(Config.SystemSec.iActivityCloseEnterAnim,Config.SystemSec.iActivityCloseExitAnim);
			}
		}
	}
	
	public void finish(int enterAnim,int exitAnim)
	{
		// Calls super.finish() directly so the configured close animation is not applied ahead of
		// the given one.
		super.finish();
		overridePendingTransition(enterAnim, exitAnim);
	}

	public SlidingMenu getSlidingMenu() {
		return mHelper.getSlidingMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new SlidingActivityHelper(this);
		mHelper.onCreate();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		iOverridePendingTransition=false;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		iOverridePendingTransition=false;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		iOverridePendingTransition=false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The sliding helper gets the key first. If it consumes the key, the activity does not see
		// it.
		boolean b = mHelper.onKeyDown(keyCode);
		if (b)
			return b;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHelper.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mHelper.onSaveInstanceState(outState);
	}

	/**
	 * Set the content view of the activity from a layout resource.
	 */
	@Override
	public void setContentView(int id) {
		// Inflating with a null root drops the layout's own root parameters, and the view is then
		// added at MATCH_PARENT in both directions.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	/**
	 * Set the content view of the activity, filling the parent.
	 */
	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Set the content view of the activity and register it with the sliding
	 * helper as the above view.
	 */
	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		super.setContentView(v, params);
		mHelper.registerAboveContentView(v);
	}

	/**
	 * Set the behind view content from a layout resource. The resource will be
	 * inflated, adding all top-level views to the screen.
	 * 
	 * @param id
	 *            Resource ID to be inflated.
	 */
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	/**
	 * Set the behind view content to an explicit view. This view is placed
	 * directly into the behind view 's view hierarchy. It can itself be a
	 * complex view hierarchy.
	 * 
	 * @param v
	 *            The desired content to display.
	 */
	public void setBehindContentView(View v) {
		setBehindContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Set the behind view content to an explicit view. The given layout
	 * parameters are ignored.
	 * 
	 * @param v
	 *            The desired content to display.
	 * @param params
	 *            Layout parameters for the view.
	 */
	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		mHelper.setBehindContentView(v);
	}

	/**
	 * Controls whether the ActionBarSlide is enabled
	 * 
	 * @param b
	 *            true to enable the sliding action bar
	 */
	public void setSlidingActionBarEnabled(boolean b) {
		mHelper.setSlidingActionBarEnabled(b);
	}

	/**
	 * Slide the above view to show the content.
	 */
	public void showContent() {
		mHelper.showContent();
	}

	/**
	 * Slide the above view to show the menu.
	 */
	public void showMenu() {
		mHelper.showMenu();
	}

	/**
	 * Slide the above view to show the secondary menu.
	 */
	public void showSecondaryMenu() {
		mHelper.showSecondaryMenu();
	}

	/**
	 * Toggle the slide. If it is open, it will be closed. If not, it will be
	 * opened.
	 */
	public void toggle() {
		mHelper.toggle();
	}
	@Override
	public void overridePendingTransition(int enterAnim,int exitAnim)
	{
		super.overridePendingTransition(enterAnim, exitAnim);
		iOverridePendingTransition=true;
	}
	@Override
	public void startActivity(Intent inIntent)
	{
		super.startActivity(inIntent);
		// iActivityAnimStyle 0 means no configured animation, so the system default is left in
		// place.
		if (Config.SystemSec.iActivityAnimStyle!=0) {
			overridePendingTransition(Config.SystemSec.iActivityOpenEnterAnim, Config.SystemSec.iActivityOpenExitAnim);
		}
	}
	public void startActivity(Intent inIntent,int enterAnim,int exitAnim)
	{
		super.startActivity(inIntent);
		overridePendingTransition(enterAnim, exitAnim);
	}
	public void startActivityForResult(Intent inIntent,int requestCode,int enterAnim,int exitAnim)
	{
		super.startActivityForResult(inIntent, requestCode);
		overridePendingTransition(enterAnim, exitAnim);
	}
	@Override
	public void startActivityFromFragment(Fragment frag,Intent inIntent,int requestCode)
	{
		super.startActivityFromFragment(frag, inIntent, requestCode);
		if (Config.SystemSec.iActivityAnimStyle!=0) {
			overridePendingTransition(Config.SystemSec.iActivityOpenEnterAnim, Config.SystemSec.iActivityOpenExitAnim);
		}
	}
}
