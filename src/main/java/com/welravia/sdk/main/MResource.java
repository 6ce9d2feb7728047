package com.welravia.sdk.main;

import android.content.Context;

/**
 * Looks up a resource id by type and name in the host application's resources, for the build of
 * the SDK as a jar, which has no R of its own.
 */
public class MResource {

	/** The id of resource "name" of type "type" ("layout", "id", "string", ...), 0 if none. */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
