/*
 * Shows a non-cancelable dialog that asks for an SMS verification code for one phone number, and
 * runs the two server exchanges behind it. Request 1003 asks the server to send a code, and
 * request 1004 checks the code. Both build a small JSON object, encrypt it with CryptoUtil under
 * the embedded public key, Base64-encode it and post it to the payment endpoint with the shared
 * access token. Both then read the nested "data" JSON for resultCode "0000". Neither exchange
 * method touches views: outcomes go out as resultHandler messages, and a verified code is also
 * reported to callbackHandler. failCount is shared, so failures of either exchange count toward
 * the same limit.
 */
package com.unicom.woopenoneway;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.woopenoneway.util.Base64Codec;
import com.unicom.woopenoneway.util.CryptoUtil;
import com.unicom.woopenoneway.util.DensityUtil;
import com.unicom.woopenoneway.util.DialogUtil;
import com.unicom.woopenoneway.util.HttpClient2;
import com.unicom.woopenoneway.util.Logger;
import com.unicom.woopenoneway.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class SmsCodeDialog extends Dialog {
    private LinearLayout rootLayout;
    /**
     * Host activity, used to build the views, to look up string resources and as the owner of the
     * dialog.
     */
    Activity activity;
    /**
     * Number sent as "cellphone" in both the 1003 and 1004 requests, and handed to callbackHandler
     * on success.
     */
    String phone;

    /**
     * Seconds left on the resend countdown. startCountdown resets it to 60 before the timer
     * starts.
     */
    int secondsLeft = 0;
    /**
     * Each startCountdown call creates a new Timer, which has its own background thread, and
     * countdownTask runs on that thread every second.
     */
    Timer countdownTimer;
    TimerTask countdownTask;

    /**
     * Created and titled in onCreate but not shown there.
     */
    ProgressDialog progressDialog;

    /**
     * Code sent as "verifyCode" in request 1004. It must be set before checkVerifyCode runs,
     * because that method reads it straight into the JSON.
     */
    String verifyCode;

    private TextView messageView;
    /**
     * createView caps its input at 11 characters with a LengthFilter.
     */
    EditText codeInput;
    Button resendButton;
    Button confirmButton;
    private Button cancelButton;

    /**
     * Counts failures across both exchanges. Each failed 1003 or 1004 attempt adds one, and
     * reaching exactly 2 switches the report from message 2 to message 5.
     */
    int failCount = 0;
    /**
     * Built when the dialog is constructed, so it already exists before onCreate. Both exchange
     * methods report every result through it as message 1, 2 or 5.
     */
    Handler resultHandler = new ResultHandler3(this);

    /**
     * Supplied by the caller. It receives message 12 carrying phone once the server accepts the
     * code.
     */
    private Handler callbackHandler;

    /**
     * Only stores the arguments. The views are not built until onCreate.
     */
    public SmsCodeDialog(Activity activity, String phone, Handler callbackHandler) {
        super(activity);
        this.activity = activity;
        this.phone = phone;
        this.callbackHandler = callbackHandler;
    }

    /**
     * Asks the server to text a code to dialog.phone (request 1003). The method is static and
     * works only through the passed dialog's fields. On success it posts message 2 with a
     * wait-for-SMS notice. Each failure path goes through the shared count and posts message 2 or
     * 5.
     */
    static void requestVerifyCode(SmsCodeDialog dialog) {
        Logger.debug("1003 开始申请短信验证码");
        byte[] encrypted = null;

        // The payload is the single field {"cellphone": phone}.
        JSONObject request = new JSONObject();

        try {
            request.put("cellphone", dialog.phone);

            // The JSON text's bytes are encrypted here and Base64-encoded for transport when the
            // request is built.
            encrypted = CryptoUtil.encryptByPublicKey(
                    request.toString().getBytes(),
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
        } catch (JSONException e) {
            Logger.info("1003 申请短信验证码失败");
            e.printStackTrace();

            // Worked count: from 0, the first failure makes 1 and posts message 2 with the
            // send-failed text. A second failure, from either exchange, makes 2 and posts message
            // 5 with the entered-wrong-twice text.
            ++dialog.failCount;
            String text = null;
            if (dialog.failCount == 2) {
                text = dialog.activity.getResources().getString(
                        ResourceUtil.getResourceId(dialog.activity,
                                "unicom_enterverificationcodeerror_twice",
                                "string"));
                Message message = dialog.resultHandler.obtainMessage(5, text);
                dialog.resultHandler.sendMessage(message);
            } else {
                text = dialog.activity.getResources().getString(
                        ResourceUtil.getResourceId(dialog.activity,
                                "unicom_send_sms_faild", "string"));
                Message message = dialog.resultHandler.obtainMessage(2, text);
                dialog.resultHandler.sendMessage(message);
            }
        } catch (Exception e) {
            // Any other exception in building or encrypting the payload is counted and reported
            // the same way. The JSONException handler must come first because it is a subclass of
            // Exception.
            Logger.info("1003 申请短信验证码失败");
            e.printStackTrace();
            ++dialog.failCount;
            String text = null;
            if (dialog.failCount == 2) {
                text = dialog.activity.getResources().getString(
                        ResourceUtil.getResourceId(dialog.activity,
                                "unicom_enterverificationcodeerror_twice",
                                "string"));
                Message message = dialog.resultHandler.obtainMessage(5, text);
                dialog.resultHandler.sendMessage(message);
            } else {
                text = dialog.activity.getResources().getString(
                        ResourceUtil.getResourceId(dialog.activity,
                                "unicom_send_sms_faild", "string"));
                Message message = dialog.resultHandler.obtainMessage(2, text);
                dialog.resultHandler.sendMessage(message);
            }
        }

        // Posts to PAY_SERVER + /paySDK/payment.do with operation code 1003, the Base64 payload
        // and the shared accessToken. The response body is then read from the returned map's
        // "rsponseStr" entry, and the key must be spelled exactly as written to find it.
        String responseStr = (String) HttpClient2.request(
                UnicomWoOpenPaymentMainActivity.PAY_SERVER + "/paySDK/payment.do",
                "1003",
                new String(Base64Codec.encode(encrypted)), null, "",
                UnicomWoOpenPaymentMainActivity.accessToken).get("rsponseStr");

        // The response is JSON whose "data" field is itself a JSON string, so it is parsed twice:
        // first the outer object, then data, whose resultCode must equal "0000".
        JSONTokener tokener = new JSONTokener(responseStr);

        try {
            String data = ((JSONObject) tokener.nextValue()).getString("data");
            if (((JSONObject) new JSONTokener(data).nextValue()).getString("resultCode").equals("0000")) {
                Logger.info("1003 申请短信验证码成功");
                // The success notice also goes out as message 2, the same code used for ordinary
                // failures, and it leaves failCount unchanged.
                String text = dialog.activity.getResources().getString(
                        ResourceUtil.getResourceId(dialog.activity,
                                "unicom_wait_verificationcode_sms", "string"));
                Message message = dialog.resultHandler.obtainMessage(2, text);
                dialog.resultHandler.sendMessage(message);
            } else {
                // A resultCode other than "0000" counts as one failure, with the send-failed text.
                Logger.info("1003 申请短信验证码失败");
                ++dialog.failCount;
                String text = null;
                if (dialog.failCount == 2) {
                    text = dialog.activity.getResources().getString(
                            ResourceUtil.getResourceId(dialog.activity,
                                    "unicom_enterverificationcodeerror_twice",
                                    "string"));
                    Message message = dialog.resultHandler.obtainMessage(5, text);
                    dialog.resultHandler.sendMessage(message);
                } else {
                    text = dialog.activity.getResources().getString(
                            ResourceUtil.getResourceId(dialog.activity,
                                    "unicom_send_sms_faild", "string"));
                    Message message = dialog.resultHandler.obtainMessage(2, text);
                    dialog.resultHandler.sendMessage(message);
                }
            }
        } catch (JSONException e) {
            // A missing "data" or "resultCode", or "data" text that is not valid JSON, raises
            // JSONException and is counted as one failure.
            Logger.info("1003 申请短信验证码失败");
            e.printStackTrace();
            ++dialog.failCount;
            String text = null;
            if (dialog.failCount == 2) {
                text = dialog.activity.getResources().getString(
                        ResourceUtil.getResourceId(dialog.activity,
                                "unicom_enterverificationcodeerror_twice",
                                "string"));
                Message message = dialog.resultHandler.obtainMessage(5, text);
                dialog.resultHandler.sendMessage(message);
            } else {
                text = dialog.activity.getResources().getString(
                        ResourceUtil.getResourceId(dialog.activity,
                                "unicom_send_sms_faild", "string"));
                Message message = dialog.resultHandler.obtainMessage(2, text);
                dialog.resultHandler.sendMessage(message);
            }
        }
    }

    /**
     * Restarts the resend countdown at 60 seconds. The task runs at once and then every 1000 ms on
     * the Timer's thread, so secondsLeft is set before scheduling so that the first run sees 60.
     */
    final void startCountdown() {
        secondsLeft = 60;
        countdownTimer = new Timer();
        countdownTask = new CountdownTask(this);
        countdownTimer.schedule(countdownTask, 0L, 1000L);
    }

    /**
     * Builds the whole dialog UI in code: a centred vertical column on a translucent black
     * background that holds the message text, the code input, the resend button, and a row with
     * confirm and cancel. It also assigns the widget fields that onCreate configures, so it must
     * run before them.
     */
    private View createView() {
        this.rootLayout = new LinearLayout(this.activity);
        // -2, -2 is WRAP_CONTENT in both directions.
        android.widget.FrameLayout.LayoutParams frameParams = new android.widget.FrameLayout.LayoutParams(
                -2, -2);
        rootLayout.setLayoutParams(frameParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setBackgroundColor(Color.parseColor("#55000000"));

        messageView = new TextView(activity);
        // Fixed width from DensityUtil.dip2px(260) and wrap-content height. The padding below is
        // on the left, top and right only, with none at the bottom.
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(this.activity, 260.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        messageView.setLayoutParams(messageParams);
        messageView.setPadding(
                DensityUtil.dip2px(this.activity, 10.0F),
                DensityUtil.dip2px(this.activity, 10.0F),
                DensityUtil.dip2px(this.activity, 10.0F), 0);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the 17 follows the user's font scale. A text
        // colour of -1 is opaque white.
        messageView.setTextSize(2, 17.0F);
        messageView.setTextColor(-1);
        rootLayout.addView(messageView);

        this.codeInput = new EditText(this.activity);
        // -1, -2 is MATCH_PARENT width and WRAP_CONTENT height.
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(-1, -2);
        inputParams.setMargins(DensityUtil.dip2px(activity, 10.0F),
                DensityUtil.dip2px(activity, 10.0F),
                DensityUtil.dip2px(activity, 10.0F), 0);
        codeInput.setLayoutParams(inputParams);
        codeInput.setFilters(new InputFilter[] { new android.text.InputFilter.LengthFilter(11) });
        rootLayout.addView(codeInput);

        resendButton = new Button(activity);
        LinearLayout.LayoutParams resendParams = new LinearLayout.LayoutParams(-1, -2);
        resendParams.setMargins(
                DensityUtil.dip2px(this.activity, 10.0F),
                DensityUtil.dip2px(this.activity, 10.0F),
                DensityUtil.dip2px(this.activity, 10.0F), 0);
        resendButton.setLayoutParams(resendParams);
        // setText with an int treats it as a string resource id, found here by name through
        // ResourceUtil.
        resendButton.setText(ResourceUtil.getResourceId(activity, "unicom_sendagain", "string"));
        rootLayout.addView(resendButton);

        LinearLayout buttonRow;
        (buttonRow = new LinearLayout(activity)).setLayoutParams(
                new LinearLayout.LayoutParams(-1, -2));
        buttonRow.setPadding(DensityUtil.dip2px(activity, 10.0F),
                DensityUtil.dip2px(activity, 10.0F),
                DensityUtil.dip2px(activity, 10.0F), 0);

        confirmButton = new Button(activity);
        // Confirm and cancel both get weight 1.0, so they split the row's width equally.
        confirmButton.setLayoutParams(
                new LinearLayout.LayoutParams(-2, -2, 1.0F));
        confirmButton.setText(ResourceUtil.getResourceId(activity, "unicom_confirm", "string"));
        buttonRow.addView(confirmButton);

        cancelButton = new Button(activity);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(-2, -2, 1.0F);
        // Only cancel gets a left margin, and that margin is the gap between the two buttons.
        cancelParams.setMargins(DensityUtil.dip2px(activity, 10.0F), 0, 0, 0);
        cancelButton.setLayoutParams(cancelParams);
        cancelButton.setText(ResourceUtil.getResourceId(activity, "unicom_cancel", "string"));
        buttonRow.addView(cancelButton);
        rootLayout.addView(buttonRow);

        return rootLayout;
    }

    /**
     * Checks verifyCode for phone with the server (request 1004). Success needs both resultCode
     * "0000" and verifyResult "1". On success it sends message 12 with phone to callbackHandler
     * and then message 1 to resultHandler. Every failure path adds one to the shared failCount and
     * posts message 5 when the count reaches 2, and message 2 otherwise.
     */
    final void checkVerifyCode() {
        Logger.debug("1004 校验短信验证码");
        byte[] encrypted = null;

        JSONObject request = new JSONObject();

        try {
            request.put("cellphone", phone);
            // org.json's put drops a key whose value is null, so an unset verifyCode is left out
            // of the request instead of being sent as null.
            request.put("verifyCode", verifyCode);

            encrypted = CryptoUtil.encryptByPublicKey(
                    request.toString().getBytes(),
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.info("1004 短信验证码校验失败");

            // The failure text here is the verification-failed string, not the send-failed one
            // used by request 1003.
            ++this.failCount;
            String text = null;
            if (this.failCount == 2) {
                text = this.activity.getResources().getString(
                        ResourceUtil.getResourceId(this.activity,
                                "unicom_enterverificationcodeerror_twice",
                                "string"));
                Message message = this.resultHandler.obtainMessage(5, text);
                this.resultHandler.sendMessage(message);
            } else {
                text = this.activity.getResources().getString(
                        ResourceUtil.getResourceId(this.activity,
                                "unicom_verification_faild", "string"));
                Message message = this.resultHandler.obtainMessage(2, text);
                this.resultHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("1004 短信验证码校验失败");
            ++this.failCount;
            String text = null;
            if (this.failCount == 2) {
                text = this.activity.getResources().getString(
                        ResourceUtil.getResourceId(this.activity,
                                "unicom_enterverificationcodeerror_twice",
                                "string"));
                Message message = this.resultHandler.obtainMessage(5, text);
                this.resultHandler.sendMessage(message);
            } else {
                text = this.activity.getResources().getString(
                        ResourceUtil.getResourceId(this.activity,
                                "unicom_verification_faild", "string"));
                Message message = this.resultHandler.obtainMessage(2, text);
                this.resultHandler.sendMessage(message);
            }
        }

        // Same endpoint and transport as request 1003, with operation code 1004.
        String responseStr = (String) HttpClient2.request(
                UnicomWoOpenPaymentMainActivity.PAY_SERVER + "/paySDK/payment.do",
                "1004",
                new String(Base64Codec.encode(encrypted)), null, "",
                UnicomWoOpenPaymentMainActivity.accessToken).get("rsponseStr");

        JSONTokener tokener = new JSONTokener(responseStr);

        try {
            JSONObject response = (JSONObject) tokener.nextValue();
            String data = response.getString("data");
            JSONTokener dataTokener = new JSONTokener(data);
            JSONObject result = (JSONObject) dataTokener.nextValue();
            // resultCode "0000" alone is not enough: verifyResult must also equal the string "1".
            if (result.getString("resultCode").equals("0000")) {
                String verified = "1";
                if (verified.equals(result.getString("verifyResult"))) {
                    Logger.info("1004 短信验证码校验成功");
                    Message success;
                    (success = new Message()).what = 12;
                    success.obj = phone;
                    this.callbackHandler.sendMessage(success);

                    this.resultHandler.sendEmptyMessage(1);
                } else {
                    Logger.info("1004 短信验证码校验失败");
                    ++this.failCount;
                    String text = null;
                    if (this.failCount == 2) {
                        text = this.activity.getResources().getString(
                                ResourceUtil.getResourceId(this.activity,
                                        "unicom_enterverificationcodeerror_twice",
                                        "string"));
                        Message message = this.resultHandler.obtainMessage(5,
                                text);
                        this.resultHandler.sendMessage(message);
                    } else {
                        // For a rejected code below the limit, the text shown is the server's
                        // "desc" from the outer response object, not a local string.
                        text = response.getString("desc");
                        Message message = this.resultHandler.obtainMessage(2, text);
                        this.resultHandler.sendMessage(message);
                    }
                }
            } else {
                // A resultCode other than "0000" counts as one failure, with the local
                // verification-failed text.
                Logger.info("1004 短信验证码校验失败");
                ++this.failCount;
                String text = null;
                if (this.failCount == 2) {
                    text = this.activity.getResources().getString(
                            ResourceUtil.getResourceId(this.activity,
                                    "unicom_enterverificationcodeerror_twice",
                                    "string"));
                    Message message = this.resultHandler.obtainMessage(5, text);
                    this.resultHandler.sendMessage(message);
                } else {
                    text = this.activity.getResources().getString(
                            ResourceUtil.getResourceId(this.activity,
                                    "unicom_verification_faild", "string"));
                    Message message = this.resultHandler.obtainMessage(2, text);
                    this.resultHandler.sendMessage(message);
                }
            }
        } catch (JSONException e) {
            // JSON that cannot be parsed, or that lacks a field, is counted as one failure, the
            // same as a rejected code.
            Logger.info("1004 短信验证码校验失败");
            e.printStackTrace();
            ++this.failCount;
            String text = null;
            if (this.failCount == 2) {
                text = this.activity.getResources().getString(
                        ResourceUtil.getResourceId(this.activity,
                                "unicom_enterverificationcodeerror_twice",
                                "string"));
                Message message = this.resultHandler.obtainMessage(5, text);
                this.resultHandler.sendMessage(message);
            } else {
                text = this.activity.getResources().getString(
                        ResourceUtil.getResourceId(this.activity,
                                "unicom_verification_faild", "string"));
                Message message = this.resultHandler.obtainMessage(2, text);
                this.resultHandler.sendMessage(message);
            }
        }
    }

    /**
     * Installs the built view and then configures it. createView must come first, because the
     * widget fields used below are assigned there. The countdown starts last, after every listener
     * is attached and resend is disabled.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.createView());
        this.setTitle(ResourceUtil.getResourceId(activity, "unicom_prompt", "string"));
        // Because the dialog is not cancelable, back presses and outside touches do not dismiss
        // it; onKeyDown handles the back key instead.
        this.setCancelable(false);

        // The progress dialog is only created and titled here, not shown.
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setTitle(ResourceUtil.getResourceId(activity,
                "unicom_waiting_title", "string"));

        messageView.setText(activity.getResources().getString(
                ResourceUtil.getResourceId(activity, "unicom_enter_verificationcode_msg",
                        "string")));
        codeInput.setKeyListener(new NoopKeyListener());

        confirmButton.setOnClickListener(new ConfirmClickListener3(this));
        resendButton.setOnClickListener(new ResendClickListener(this));
        resendButton.setEnabled(false);
        cancelButton.setOnClickListener(new CancelClickListener2(this));

        this.startCountdown();
    }

    /**
     * Handles only the back key (key code 4, KEYCODE_BACK). It shows a confirmation dialog about
     * leaving the payment through DialogUtil, passing resultHandler with the values 6 and -1.
     * Returning true consumes the key so Dialog's default back handling is skipped; every other
     * key goes to the default handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getKeyCode() == 4) {
            DialogUtil.showConfirmDialog(this.activity, this.activity.getResources()
                            .getString(ResourceUtil.getResourceId(this.activity, "unicom_exit_payment", "string")),
                    this.resultHandler, 6, -1);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
}
