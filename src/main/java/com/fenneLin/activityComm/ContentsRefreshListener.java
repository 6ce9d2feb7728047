/*
 * Reports a payment dialog's outcome to the shared BatchDownloader: the first button counts as
 * confirmed and any other button as declined, with the stored pay data passed along in both cases.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.http.BatchDownloader;

final class ContentsRefreshListener extends SimpleButtonListener {
	final Online_BookContentsManager manager;
	private final String payData;
	ContentsRefreshListener(Online_BookContentsManager ac, String str){
		super();
		manager = ac;
		payData = str;
	}

	@Override
	public void onButtonClick(BaseDialog baseDialog, Object data, Object checkData, int which) {				
		BatchDownloader.getInstance().onPayConfirmed(which==0,payData);	

	}

}
