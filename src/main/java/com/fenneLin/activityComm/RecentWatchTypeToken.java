/*
 * Gson TypeToken subclass that captures RecentWatchItems as its generic type, so Gson can
 * deserialise that type.
 */
package com.fenneLin.activityComm;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.RecentWatchItems;

final class RecentWatchTypeToken extends TypeToken<RecentWatchItems> {
	final MainSlidingActivity activity;
	
	RecentWatchTypeToken(MainSlidingActivity mainslidingactivity) {
	    super();
	    activity = mainslidingactivity;
	}
}
