/*
 * Mobile-number option in the Cmcc_Login dialog: closes the dialog, calls sendRegisterSms with 1,
 * then records the choice through Analytics.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.stats.Analytics;

final class MobileNumberClickListener implements android.view.View.OnClickListener {
        MobileNumberClickListener(Cmcc_Login owner, BaseDialog dialog) {
			this.owner = owner;
			this.dialog = dialog;
		}

		@Override
		public final void onClick(View view) {
			dialog.dismiss();
			owner.sendRegisterSms(1);
			Analytics.logCmccSmsLogin(owner, "移动号码");
		}
		

		final Cmcc_Login owner;
		private final BaseDialog dialog;
}
