package com.fenneLin.activityComm;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's activity shadow answers getParent from its own field, so a tab started by
 * LocalActivityManager (GroupBookContent, GroupSetting) would not see the screen hosting it; this
 * one falls back to the parent the activity was attached with.
 */
@Implements(Activity.class)
public class ShadowTabbedActivity extends ShadowActivity {
	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(activity, "mParent");
	}
}
