package com.welravia.sdk.main;

/**
 * Actions of the player plugin (package com.welravia.sdk.plugin) that the portal starts.
 */
public class IntentActionUtils {

	/** Opens the comic reader of the plugin. */
	public static final String ACTION_SDK_COMIC = "com.welravia.sdk.plugin.action.COMIC";
	/** Opens the animation player of the plugin. */
	public static final String ACTION_SDK_CARTOON = "com.welravia.sdk.plugin.action.CARTOON";
}
