package com.fenneLin.activityComm;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

/**
 * Sends the subscribe or unsubscribe order only on button 0. Any other button does nothing here.
 */
final class PackageDetailButtonListener extends SimpleButtonListener {
	final Activity_BookPkgDetail detail;
	
	PackageDetailButtonListener(final Activity_BookPkgDetail a) {
		super();
		detail = a;
	}
	
	@Override
	public final void onButtonClick(final BaseDialog d, final Object d2, final Object obj, final int bn){
		if (bn != 0)
			return;
		Activity_BookPkgDetail.submitOrder(detail);
	}
}
