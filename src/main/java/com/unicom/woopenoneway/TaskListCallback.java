package com.unicom.woopenoneway;

/**
 * After the user typed a phone number: hands it to the payment screen, which verifies it by SMS
 * code (message 10), and closes the number dialog (message 1).
 */
final class TaskListCallback implements Runnable {
	private PhoneNumberDialog dialog;

	TaskListCallback(PhoneNumberDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.callbackHandler.sendMessage(dialog.callbackHandler.obtainMessage(10, dialog.phoneNumber));
		dialog.resultHandler.sendEmptyMessage(1);
	}
}
