/*
 * Wraps one string given to the constructor; the public field and the getter both return that same
 * reference.
 */
package com.welravia.sdk.main.event;

public class ViewRecordDataEvent {
	public String viewRecordData;

	public ViewRecordDataEvent(String viewRecordData) {
		super();
		this.viewRecordData = viewRecordData;
	}

	public String getViewRecordData() {
		return viewRecordData;
	}
	
	
}
