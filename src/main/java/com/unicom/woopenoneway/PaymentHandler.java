/*
 * Turns numeric codes posted to activity.uiHandler into UI steps of the payment flow for one
 * activity. Worker threads, SmsSentReceiver and dialogs post codes here, and each case toggles the
 * shared progressDialog, shows a dialog, toast or result screen, or starts the next background
 * runnable. Cases chain by posting further codes: 15 and 21 return to 14, and 8 can post 12. Code
 * 3 is the shared error path and shows message.obj as text.
 */
package com.unicom.woopenoneway;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.unicom.woopenoneway.util.DeviceInfo;
import com.unicom.woopenoneway.util.Logger;

final class PaymentHandler extends Handler {
	private UnicomWoOpenPaymentMainActivity activity;

	PaymentHandler(UnicomWoOpenPaymentMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);

		switch (message.what) {
		case 0:
			activity.progressDialog.dismiss();
			break;
		// Code 1 reports an expired product, with the text looked up by resource name at run time
		// and shown with flag 1 as in code 3.
		case 1:
			String expiredMessage = activity
					.getResources()
					.getString(
							com.unicom.woopenoneway.util.ResourceUtil.getIdentifier(
									activity, "unicom_product_expired",
									"string"));

			UnicomWoOpenPaymentMainActivity.getRetryDialog();
			com.unicom.woopenoneway.util.DialogUtil
					.showMessage(activity, expiredMessage, 1);
			break;
		// Request codes 4000, 2000 and 3000 tell the timeout, success and failure screens apart
		// when they return.
		case 2:
			UnicomWoOpenPaymentMainActivity.setSmsWaitOver(activity);
			activity
					.startActivityForResult(new Intent(activity,
							UnicomSMSTimeOutActivity.class), 4000);
			break;
		// Code 3 is the common error display; String.valueOf turns a null obj into the text "null"
		// rather than failing.
		case 3:
			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}

			String errorMessage = String.valueOf(message.obj);

			UnicomWoOpenPaymentMainActivity.getRetryDialog();
			com.unicom.woopenoneway.util.DialogUtil
					.showMessage(activity, errorMessage, 1);
			break;
		case 4:
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}

			Intent successIntent = new Intent(activity,
					UnicomSMSSuccessActivity.class);
			successIntent.putExtra("costMoney", activity.goodAmount);
			activity.startActivityForResult(successIntent, 2000);
			break;
		// putExtra after putExtras replaces any resultDescription already in activity.bundle with
		// the text from message.obj.
		case 5:
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}

			String failureDescription = String.valueOf(message.obj);
			Intent faildIntent = new Intent(activity,
					UnicomSMSFaildActivity.class);
			faildIntent.putExtras(activity.bundle);
			faildIntent.putExtra("resultDescription", failureDescription);
			activity.startActivityForResult(faildIntent, 3000);
			break;
		// Code 7: with a stored payment_playerid it goes on only when the stored payment_playersi
		// differs from the current SIM info, so an unchanged SIM does nothing; an empty playerid
		// always goes on.
		case 7:
			if (!"".equals(Logger.getPreference(activity,
					"payment_playerid"))) {
				if (!Logger.getPreference(activity,
						"payment_playersi").equals(
						DeviceInfo.getSimInfo(activity))) {
					// The "phone" service is TelephonyManager; getLine1Number may return null or
					// an empty string when the SIM does not expose its number.
					TelephonyManager telephonyManager = (TelephonyManager) activity
							.getSystemService("phone");
					String phoneNumber = telephonyManager.getLine1Number();

					// Without a readable number the user gets a confirm dialog given codes 8 and
					// -1, and this case posts nothing else.
					if (phoneNumber == null || "".equals(phoneNumber)) {
						com.unicom.woopenoneway.util.DialogUtil
								.showConfirmDialog(
										activity,
										activity
												.getResources()
												.getString(
														com.unicom.woopenoneway.util.ResourceUtil
																.getIdentifier(
																		activity,
																		"unicom_send_sms_text_char",
																		"string")),
										activity.uiHandler, 8, -1);
						break;
					}

					phoneNumber = phoneNumber.replace("+86", "");
					Message phoneMessage = new Message();
					phoneMessage.what = 12;
					phoneMessage.obj = activity.smsPhone;
					activity.uiHandler.sendMessage(phoneMessage);
				}
			} else {
				TelephonyManager telephonyManager = (TelephonyManager) activity
						.getSystemService("phone");
				String phoneNumber = telephonyManager.getLine1Number();

				if (phoneNumber == null || "".equals(phoneNumber)) {
					com.unicom.woopenoneway.util.DialogUtil.showConfirmDialog(
							activity,
							activity
									.getResources()
									.getString(
											com.unicom.woopenoneway.util.ResourceUtil
													.getIdentifier(activity,
															"unicom_send_sms_text_char",
															"string")),
							activity.uiHandler, 8, -1);
					break;
				}

				phoneNumber = phoneNumber.replace("+86", "");
				Message phoneMessage = new Message();
				phoneMessage.what = 12;
				phoneMessage.obj = activity.smsPhone;
				activity.uiHandler.sendMessage(phoneMessage);
			}
			break;
		// Code 8 shows the sending progress, starts activity.task, then chooses between an
		// SMS-based lookup and direct authentication from the device number.
		case 8:
			Logger.info("点击首次开通确定按钮");

			if (!activity.isFinishing()) {
				// A dialog already showing is dismissed and shown again so its text becomes the
				// sending message; nothing is shown once the activity is finishing.
				if (!activity.progressDialog.isShowing()) {
					com.unicom.woopenoneway.util.DialogUtil.showProgressDialog(
							activity.getResources().getString(
									com.unicom.woopenoneway.util.ResourceUtil
											.getIdentifier(activity, "unicom_sms_sending",
													"string")),
							activity.progressDialog, activity);
				} else {
					activity.progressDialog.dismiss();
					com.unicom.woopenoneway.util.DialogUtil.showProgressDialog(
							activity.getResources().getString(
									com.unicom.woopenoneway.util.ResourceUtil
											.getIdentifier(activity, "unicom_sms_sending",
													"string")),
							activity.progressDialog, activity);
				}
			}

			new Thread(activity.task).start();

			TelephonyManager phoneManager = (TelephonyManager) activity
					.getSystemService("phone");
			String rawPhone = phoneManager.getLine1Number();

			// With no device number, every looked-up phone, flag and counter is cleared and a new
			// resCode is made and passed to sendAuthSms, while the network and card lookups run on
			// their own threads.
			if (rawPhone == null || "".equals(rawPhone)) {
				Logger.info("开始发送短信");
				activity.netPhone = "";
				activity.cardPhone = "";
				activity.smsPhone = "";
				UnicomWoOpenPaymentMainActivity.resetGotNetPhone(activity);
				UnicomWoOpenPaymentMainActivity.resetGotCardPhone(activity);
				UnicomWoOpenPaymentMainActivity.resetGotSmsPhone(activity);
				activity.resCode = "";
				UnicomWoOpenPaymentMainActivity.resetResultCount(activity);
				UnicomWoOpenPaymentMainActivity.resetValidCount(activity);
				activity.resCode = Logger.newCode();
				UnicomWoOpenPaymentMainActivity.sendAuthSms(activity, activity.resCode);
				new Thread(activity.netPhoneRunnable).start();
				new Thread(activity.cardPhoneRunnable).start();
				break;
			}

			// For example "+86" plus 11 digits loses the prefix through replace, and "86" plus 11
			// digits loses it through substring, leaving 11 characters that pass the length check.
			rawPhone = rawPhone.replace("+86", "");
			if (rawPhone.startsWith("86")) {
				rawPhone = rawPhone.substring(2, rawPhone.length());
			}
			// Any length other than 11 falls back to the same SMS lookup as an empty number.
			if (rawPhone.length() != 11) {
				Logger.info("开始发送短信");
				activity.netPhone = "";
				activity.cardPhone = "";
				activity.smsPhone = "";
				UnicomWoOpenPaymentMainActivity.resetGotNetPhone(activity);
				UnicomWoOpenPaymentMainActivity.resetGotCardPhone(activity);
				UnicomWoOpenPaymentMainActivity.resetGotSmsPhone(activity);
				activity.resCode = "";
				UnicomWoOpenPaymentMainActivity.resetResultCount(activity);
				UnicomWoOpenPaymentMainActivity.resetValidCount(activity);
				activity.resCode = Logger.newCode();
				UnicomWoOpenPaymentMainActivity.sendAuthSms(activity, activity.resCode);
				new Thread(activity.netPhoneRunnable).start();
				new Thread(activity.cardPhoneRunnable).start();
				break;
			}

			try {
				Message cleanedPhoneMessage = new Message();
				cleanedPhoneMessage.what = 12;
				cleanedPhoneMessage.obj = rawPhone;
				activity.uiHandler.sendMessage(cleanedPhoneMessage);
			} catch (NumberFormatException numberException) {
				numberException.printStackTrace();
				Logger.info("开始发送短信");
				activity.netPhone = "";
				activity.cardPhone = "";
				activity.smsPhone = "";
				UnicomWoOpenPaymentMainActivity.resetGotNetPhone(activity);
				UnicomWoOpenPaymentMainActivity.resetGotCardPhone(activity);
				UnicomWoOpenPaymentMainActivity.resetGotSmsPhone(activity);
				activity.resCode = "";
				UnicomWoOpenPaymentMainActivity.resetResultCount(activity);
				UnicomWoOpenPaymentMainActivity.resetValidCount(activity);
				activity.resCode = Logger.newCode();
				UnicomWoOpenPaymentMainActivity.sendAuthSms(activity, activity.resCode);
				new Thread(activity.netPhoneRunnable).start();
				new Thread(activity.cardPhoneRunnable).start();
			}
			break;
		// Code 9 swaps the progress dialog for PhoneNumberDialog so the number can be typed in.
		case 9:
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}

			new PhoneNumberDialog(activity, activity.uiHandler)
					.show();
			break;
		case 10:
			String smsNumber = String.valueOf(message.obj);

			new SmsCodeDialog(activity, smsNumber,
					activity.uiHandler).show();
			break;
		// Code 11 starts smsPhoneRunnable; SmsSentReceiver posts it one second after the lookup
		// SMS is reported sent.
		case 11:
			new Thread(activity.smsPhoneRunnable).start();
			break;
		// Code 12 shows the authentication progress unless the activity is finishing or a dialog
		// is up, sets inputPhone from a non-null obj, then starts ShowDialogRunnable.
		case 12:
			if (!activity.isFinishing()
					&& !activity.progressDialog.isShowing()) {
				com.unicom.woopenoneway.util.DialogUtil
						.showProgressDialog(activity
								.getResources()
								.getString(
										com.unicom.woopenoneway.util.ResourceUtil
												.getIdentifier(activity,
														"unicom_authentication",
														"string")),
								activity.progressDialog, activity);
			}

			if (message.obj != null) {
				activity.inputPhone = String.valueOf(message.obj);
			}

			new Thread(new ShowDialogRunnable(activity)).start();
			break;
		// Code 13 toasts success, then starts activity.productQueryRunnable behind a new progress
		// text.
		case 13:
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}

			Toast.makeText(
					activity,
					activity.getResources().getString(
							com.unicom.woopenoneway.util.ResourceUtil.getIdentifier(
									activity, "unicom_verification_success",
									"string")), 0).show();

			// The dismiss just above makes isShowing false, so the product-message progress
			// appears whenever the activity is not finishing.
			if (!activity.isFinishing()
					&& !activity.progressDialog.isShowing()) {
				com.unicom.woopenoneway.util.DialogUtil
						.showProgressDialog(activity
								.getResources()
								.getString(
										com.unicom.woopenoneway.util.ResourceUtil
												.getIdentifier(activity,
														"unicom_getproductmessage",
														"string")),
								activity.progressDialog, activity);
			}

			new Thread(activity.productQueryRunnable).start();
			break;
		// Code 14 shows the first-time prompt, giving the confirm dialog codes 8 and 16.
		case 14:
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}

			com.unicom.woopenoneway.util.DialogUtil.showConfirmDialog(
					activity,
					activity.getResources().getString(
							com.unicom.woopenoneway.util.ResourceUtil.getIdentifier(
									activity, "unicom_firsttime_prompt",
									"string")), activity.uiHandler, 8, 16);
			break;
		case 15:
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}

			// The resource id goes to the int overload of Toast.makeText, which loads the string
			// itself; duration 0 is LENGTH_SHORT.
			Toast.makeText(
					activity,
					com.unicom.woopenoneway.util.ResourceUtil.getIdentifier(activity,
							"unicom_verificationsms_faild", "string"), 0)
					.show();

			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, such as after SmsSentReceiver removed it, so the failure is only logged.
			try {
				activity.unregisterReceiver(activity.smsSendedReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}

			activity.uiHandler.sendEmptyMessage(14);
			break;
		// Code 16 shows the nopersional_exit text as a confirm dialog given codes 17 and 14.
		case 16:
			com.unicom.woopenoneway.util.DialogUtil.showConfirmDialog(activity, activity
					.getResources().getString(
							com.unicom.woopenoneway.util.ResourceUtil.getIdentifier(
									activity, "unicom_nopersional_exit",
									"string")), activity.uiHandler, 17, 14);
			break;
		// Code 17 finishes the activity with result code 1000 and extras result=1 and errorstr
		// holding the no-payment text.
		case 17:
			String errorMsg = activity.getResources().getString(
					com.unicom.woopenoneway.util.ResourceUtil.getIdentifier(activity,
							"unicom_no_payment_return", "string"));

			Intent returnIntent = new Intent();
			returnIntent.putExtra("result", 1);
			returnIntent.putExtra("errorstr", errorMsg);
			activity.setResult(1000, returnIntent);
			activity.finish();
			break;
		// Code 18 shows the fields ProductInfoTask stores: productName, appName and corpName in
		// the product, game name and company views, cellphone in phoneView; amount and price get
		// the currency suffix.
		case 18:
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}

			activity.productView.setText(activity.extraFive);
			activity.gameNameView.setText(activity.extraFour);
			activity.companyView.setText(activity.extraSix);
			activity.paidAmountView.setText(activity.goodAmount
					+ activity.getResources().getString(
							com.unicom.woopenoneway.util.ResourceUtil.getIdentifier(
									activity, "unicom_yuan", "string")));
			activity.goodPriceView.setText(activity.goodPrice
					+ activity.getResources().getString(
							com.unicom.woopenoneway.util.ResourceUtil.getIdentifier(
									activity, "unicom_yuan", "string")));
			activity.goodCountView.setText(activity.goodCount);
			activity.servicePhoneView.setText(activity.extraOne);
			activity.customerServiceView.setText(activity.extraTwo);
			activity.phoneView.setText(activity.extraThree);
			break;
		// Code 19 is posted by SmsSentReceiver when the lookup SMS fails to send.
		case 19:
			activity.dispatchResult();
			break;
		case 20:
			activity.progressDialog.dismiss();
			activity.showRetryDialog();
			break;
		// Code 21, posted by ProductInfoTask on reply code 1012, allows three retries: retryCount
		// 0, 1 and 2 pass and rise to 3, so a fourth arrival posts code 3 with a
		// signature-verification error.
		case 21:
			if (activity.retryCount < 3) {
				activity.retryCount += 1;

				// A retry clears the entered phone, both static RSA keys and the auth retry count,
				// then restarts from the first-time prompt.
				activity.inputPhone = "";
				UnicomWoOpenPaymentMainActivity.rsaPrivateKey = "";
				UnicomWoOpenPaymentMainActivity.rsaPublicKey = "";
				UnicomWoOpenPaymentMainActivity.resetAuthRetryCount(activity);

				activity.uiHandler.sendEmptyMessage(14);
			} else {
				Message errorMsg2 = new Message();
				errorMsg2.what = 3;
				errorMsg2.obj = "报文签名验证错误";
				activity.uiHandler.sendMessage(errorMsg2);
			}
			break;
		}
	}
}
