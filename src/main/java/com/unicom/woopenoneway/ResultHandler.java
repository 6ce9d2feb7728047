package com.unicom.woopenoneway;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Answers of the consumption-record query: 0 records loaded (show the list), 1 and 3 a message to
 * show, 2 the query is over (close the progress).
 */
final class ResultHandler extends Handler {
	private RecordsConsumptionActivity activity;

	ResultHandler(RecordsConsumptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			activity.setupListView();
			break;
		case 1:
		case 3:
			Toast.makeText(activity, String.valueOf(message.obj), Toast.LENGTH_LONG).show();
			break;
		case 2:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			break;
		}
	}
}
