/*
 * Telecom-number option in the Cmcc_Login dialog: closes the dialog, calls sendRegisterSms with 3,
 * then records the choice through Analytics.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.stats.Analytics;

final class TelecomNumberClickListener implements android.view.View.OnClickListener {
        TelecomNumberClickListener(Cmcc_Login owner, BaseDialog dialog) {
			this.owner = owner;
			this.dialog = dialog;
		}

		@Override
		public final void onClick(View view) {
			dialog.dismiss();
			owner.sendRegisterSms(3);
			Analytics.logCmccSmsLogin(owner, "电信号码");
		}
		

		final Cmcc_Login owner;
		private final BaseDialog dialog;
}
