/*
 * Keeps a static stack of live activities and starts new activities from whichever one is on top.
 * BaseActivity pushes each activity in onCreate and removes it in onDestroy. All state is static;
 * the singleton instance is only a marker that isEmpty reads, and when the last activity is
 * removed both statics are cleared and the application is told to exit. Launches go through the
 * top activity's parent when it has one.
 */
package com.fenneLin.activityManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.Logger;

import java.util.Stack;

public final class ActivityStack {
	/** Singleton instance. */
	private static ActivityStack instance = null;
	/** Private constructor to avoid instantiation outside singleton context. */
	private ActivityStack() {
	}
	
	/** Activity stack */
	private static Stack<Activity> activities;

	/** Find an activity with specified class. It's caller's responsibility to cast. */
	public static Activity findActivity(Class<?> cls) {
		Activity result = null;
		
		if (!activities.isEmpty()) {
			int i = activities.size() - 1;
			// Scans from the top down. Example with [A, B, C] and cls B: index 2 holds C, index 1
			// matches, so B is returned. If nothing matches, the loop leaves result on index 0's
			// activity with i at -1, which the next line resets to null.
			for (; i >= 0 && !((result = activities.get(i)).getClass().equals(cls)); --i) {}
			// if no result found, return null
			if (i < 0) result = null;
		}
		
		return result;
	}
	
	/**
	 * remove the specified activity from the stack.
	 */
	public static void removeActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			
			// Once the last activity is gone, isEmpty starts returning true and a later
			// pushActivity builds a fresh stack.
			if (activities.size() <= 0) {
				//清空静态变量
				activities = null;
				instance = null;
				//最后一个activity销毁了，退出整个应用
				MyApplication.getInstance().exitApp();
			}
		}
	}
	
	/** Start an activity for result from the sender, or from the top activity when sender is null */
	public static void launchActivity(Activity sender,
			Class<?> cls, int reqCode, Bundle extras) {
		Activity starter = null == sender ? 
				(0 == activities.size() ? null : activities.lastElement()) : sender;
		
		// don't launch if size is 0 as we have no context to launch a new activity
		if (null == starter) {
			return;
		}
		
		Intent intent = new Intent(starter, cls);

		// setFlags replaces any flags already on the intent; these two bring an existing instance
		// of cls to the front instead of creating another.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
						);
		
		if (null != extras) {
			intent.putExtras(extras);
		}

		starter.startActivityForResult(intent, reqCode);
		
		//切换动画
		if(null != starter.getParent() && Config.SystemSec.iActivityAnimStyle != 0){
			starter.getParent().overridePendingTransition(Config.SystemSec.iActivityOpenEnterAnim,
						Config.SystemSec.iActivityOpenExitAnim);
		}
	}
	
	/** start activity from the top activity. */
	public static void startOnTop(Intent intent) {
		if (activities.size() > 0) {
			Activity context = activities.lastElement();
			
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
					);
			
			// An activity hosted inside a parent starts the new one through that parent.
			if (null != context.getParent()) {
				context.getParent().startActivity(intent);
			}
			else {
				context.startActivity(intent);
			}
		}
	}
	
	public static void startOnTopForResult(Intent intent, int requestCode) {
		if (activities.size() > 0) {
			Activity context = activities.lastElement();
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
								);
			// Unlike startOnTop, the request is made on the top activity itself even when it has a
			// parent; only the animation goes through the parent.
			context.startActivityForResult(intent, requestCode);
			
			//切换动画
			if(null != context.getParent() && Config.SystemSec.iActivityAnimStyle != 0){
				context.getParent().overridePendingTransition(Config.SystemSec.iActivityOpenEnterAnim,
							Config.SystemSec.iActivityOpenExitAnim);
			}
		}
	}
	
	/** start an activity of the specified class from the top activity. */
	public static void startOnTopOfClass(Class<?> cls, Bundle extra) {
		if (activities.size() > 0) {
			Activity context = activities.lastElement();
			
			Intent intent = new Intent(context, cls);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
					);
			intent.putExtras(extra);
			if (null != context.getParent()) {
				context.getParent().startActivity(intent);
			}
			else {
				context.startActivity(intent);
			}
		}
	}
	
	public static boolean isEmpty() {
		// Reports on the singleton marker, not the stack: true before the first getInstance and
		// after the last activity is removed.
		return null == instance;
	}
	
	public static Activity peekTop() {
		return activities.size() > 0 ? activities.lastElement() : null;
	}
	
	public static Activity peekSecond() {
		// Example: with 3 activities this returns index 1, the one just below the top; fewer than
		// 2 gives null.
		return activities.size() < 2 ? null : activities.get(activities.size() - 2);
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}

		return instance;
	}

	public static void pushActivity(Activity newActivity) {
		if (null == activities) {
			activities = new Stack<Activity>();
		}
		activities.push(newActivity);
	}

	public static void forwardToTop(Intent intent) {
		if (activities.size() > 0) {
			Activity context = activities.lastElement();
			
			if (null != context.getParent()) {
				context.getParent().startActivity(intent);
			}
			else {
				context.startActivity(intent);
			}
		}
	}
	
	/** finish up all activities above the specified type */
	public static void finishAbove(Class<?> type) {
		// Walks from the top down and stops at the first null entry, or at the first activity
		// whose own class or parent's class equals type; that activity and all below it stay.
		for (int i = activities.size(); i > 0; --i) {
			Activity activity = activities.get(i - 1);
			if (null == activity || activity.getClass().equals(type)) {
				break;
			}
			else {
				Activity parent = activity.getParent();
				if (parent != null) {
					Logger.logWithCaller("2 name = " + parent.getClass().getSimpleName());
					if (parent.getClass().equals(type)) {
						break;
					}
				}
				// Only parentless activities are finished; a child whose parent is some other
				// class is passed over and the walk goes on below it. Removal from the stack comes
				// later, through onDestroy.
				if (parent == null) {
					activity.finish();
				}
			}
		}
	}
	
	/** start an activity of the given type from the top activity without transition animation */
	public static void relaunchOnTop(Class<?> type, Bundle extras) {
		if (activities.size() > 0) {
			Activity context = activities.lastElement();
			
			Intent intent = new Intent(context, type);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
					);
			intent.putExtras(extras);
			if (null != context.getParent()) {
				context.getParent().startActivity(intent);
				context.getParent().overridePendingTransition(0, 0);
			}
			else {
				context.startActivity(intent);
				context.overridePendingTransition(0, 0);
			}
		}
	}
	
	public static int size() {
		return activities.size();
	}

	public static Activity restartOnTop(Class<?> cls) {
		if (activities.size() > 0) {
			Activity context = activities.lastElement();
			Intent intent = new Intent(context, cls);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
					);
			if (null != context.getParent()) {
				context.getParent().startActivity(intent);
			}
			else {
				context.startActivity(intent);
			}
			// Returns the activity used to start cls, or null when the stack is empty and nothing
			// was started.
			return context;
		}
		return null;
	}
}
