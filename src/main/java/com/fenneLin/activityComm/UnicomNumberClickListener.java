/*
 * Unicom-number option in the Cmcc_Login dialog: closes the dialog, calls sendRegisterSms with 2,
 * then records the choice through Analytics.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.stats.Analytics;

final class UnicomNumberClickListener implements android.view.View.OnClickListener {
        UnicomNumberClickListener(Cmcc_Login owner, BaseDialog dialog) {
			this.owner = owner;
			this.dialog = dialog;
		}

		@Override
		public final void onClick(View view) {
			dialog.dismiss();
			owner.sendRegisterSms(2);
			Analytics.logCmccSmsLogin(owner, "联通号码");
		}
		

		final Cmcc_Login owner;
		private final BaseDialog dialog;
}
