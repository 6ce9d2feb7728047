package com.unicom.woopenoneway;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.unicom.woopenoneway.util.ResourceUtil;

/**
 * Answers inside the SMS code dialog: 1 code accepted (close), 2 a message to show, 3 a countdown
 * tick, 4 countdown over (resend allowed), 5 failed twice and 6 exit confirmed (the payment ends
 * unpaid).
 */
final class ResultHandler3 extends Handler {
	private SmsCodeDialog dialog;

	ResultHandler3(SmsCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 1:
			dismissProgress();
			stopCountdown();
			dialog.dismiss();
			break;
		case 2:
			dismissProgress();
			Toast.makeText(dialog.activity, String.valueOf(message.obj), Toast.LENGTH_SHORT).show();
			break;
		case 3:
			dialog.resendButton.setText(dialog.secondsLeft + "s");
			break;
		case 4:
			dialog.resendButton.setEnabled(true);
			dialog.resendButton.setText(ResourceUtil.getResourceId(dialog.activity, "unicom_sendagain", "string"));
			break;
		case 5:
			endUnpaid(String.valueOf(message.obj));
			break;
		case 6:
			endUnpaid(dialog.activity.getResources().getString(
					ResourceUtil.getResourceId(dialog.activity, "unicom_no_payment_return", "string")));
			break;
		}
	}

	private void dismissProgress() {
		if (dialog.progressDialog != null && dialog.progressDialog.isShowing()) {
			dialog.progressDialog.dismiss();
		}
	}

	private void stopCountdown() {
		if (dialog.countdownTimer != null) {
			dialog.countdownTimer.cancel();
		}
	}

	private void endUnpaid(String text) {
		dismissProgress();
		stopCountdown();
		dialog.dismiss();
		Intent intent = new Intent();
		intent.putExtra("result", 1);
		intent.putExtra("errorstr", text);
		dialog.activity.setResult(1000, intent);
		dialog.activity.finish();
	}
}
