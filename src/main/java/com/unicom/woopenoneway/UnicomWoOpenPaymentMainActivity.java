/*
 * Runs a carrier-billing payment screen. onCreate builds the layout for the current orientation
 * and checks the order extras (the amount must equal count times price), the SIM operator and the
 * network. It then either restores the cellphone, private key and IMSI saved in the private file
 * sign.wo and starts the product lookup, or posts message 14. The number-lookup methods fill
 * shared fields that dispatchResult reconciles, generateKeyPair creates an RSA pair,
 * authenticateUser runs requests 1001 and 1005 and saves the record, and requestPayment runs 1007
 * and then 1008. Requests go to PAY_SERVER's payment.do with a numeric code, and worker paths
 * report back only through uiHandler messages and instance fields.
 */
package com.unicom.woopenoneway;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unicom.woopenoneway.util.Base64Codec;
import com.unicom.woopenoneway.util.CryptoUtil;
import com.unicom.woopenoneway.util.DensityUtil;
import com.unicom.woopenoneway.util.DeviceInfo;
import com.unicom.woopenoneway.util.DialogUtil;
import com.unicom.woopenoneway.util.HashUtil;
import com.unicom.woopenoneway.util.HttpClient2;
import com.unicom.woopenoneway.util.Logger;
import com.unicom.woopenoneway.util.ResourceUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Static helpers take the activity as a parameter, so the separate runnable, listener and handler
 * classes can drive the flow. accessToken, cellphone, rsaPrivateKey and rsaPublicKey are static,
 * so every instance in the process shares them and they outlive any one screen; generateKeyPair,
 * for example, does nothing once rsaPrivateKey is non-empty. PAY_SERVER reads its system property
 * only once, when the class is initialised, so setting the property later has no effect on
 * requests.
 */
public class UnicomWoOpenPaymentMainActivity extends Activity {

	/*
	 * 访问令牌
	 */
	protected static String accessToken;

	/*
	 * 当前用户手机号
	 */
	protected static String cellphone = "";
	/*
	 * 用户私钥，用于签名和解密服务器返回的数据
	 */
	protected static String rsaPrivateKey = "";

	/*
	 * 用户公钥，鉴权时上传
	 */
	protected static String rsaPublicKey = "";
	public static String channelTag = "";

	/*
	 * 支付服务器地址：系统属性 unicom.payserver 可另行指定（如本机的替代服务器 http://127.0.0.1）
	 */
	static final String PAY_SERVER = System.getProperty("unicom.payserver", "http://203.0.113.10:11220");

	/*
	 * 界面控件
	 */
	TextView customerServiceView;
	/**
	 * Whichever configureUI method onCreate runs assigns these view fields. They stay null until
	 * the layout has been built.
	 */
	TextView servicePhoneView;
	/**
	 * Starts hidden together with its row. onCreate installs a NoInputKeyListener on it, but only
	 * after the order checks pass.
	 */
	private EditText verifyCodeInput;

	/**
	 * Filled in onCreate. Calendar.MONTH is zero-based, so in the third month of the year month
	 * holds 2, not 3.
	 */
	private Calendar calendar;
	private int year;
	private int month;

	/*
	 * 订单相关信息
	 */
	String goodId;
	/**
	 * Comes from the extra "appid" in onCreate and is sent as appId in 1001 and 1005, as appId in
	 * 1007 and as "aid" in 1008.
	 */
	String appId;
	String extraOne;
	String extraTwo;
	String extraThree;
	String extraFour;
	String extraFive;
	String extraSix;
	/**
	 * Kept as text. onCreate parses it with Integer.valueOf only for the total check, and request
	 * 1008 sends the original string as "amt".
	 */
	String goodCount;
	/**
	 * Sent as "mon" in request 1008. onCreate requires it to equal goodCount times goodPrice
	 * exactly, compared as floats.
	 */
	String goodAmount;
	/**
	 * Read from the extra spelled "devloperpayid". When it is null or empty, request 1008 sends
	 * the Base64 of the literal text null in its place.
	 */
	String developerPayId;
	/**
	 * Read from manifest meta-data by readChannelId. A value of 0 means the entry is missing or
	 * unreadable, and onCreate then stops after showing a dialog. It is sent as channelServiceId
	 * in 1005 and as "cid" in 1008.
	 */
	int channelServiceId;

	/**
	 * Root view passed to setContentView. Each configureUI method builds a new one and assigns it
	 * here.
	 */
	private LinearLayout mainLinearLayout;
	/*
	 * 传来的参数
	 */
	Bundle bundle;

	/**
	 * Created in onCreate only after every check passes. onActivityResult dismisses it for request
	 * 4000, so that path needs onCreate to have got this far.
	 */
	ProgressDialog progressDialog;

	/**
	 * Gets its PayClickListener near the end of onCreate. If any earlier check stops onCreate, the
	 * button has no listener and does nothing.
	 */
	private Button payButton;

	/**
	 * Registered by sendAuthSms and unregistered in onActivityResult (request 3000 with a result
	 * other than 2) and in onDestroy. Both unregister calls sit in try blocks, because
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is no longer
	 * registered.
	 */
	SmsSentReceiver smsSendedReceiver;

	/**
	 * Value text views for the info rows. They are right-aligned and fill the space left after
	 * each row's title.
	 */
	TextView phoneView;
	TextView productView;
	TextView gameNameView;
	TextView companyView;
	TextView paidAmountView;
	TextView goodPriceView;
	TextView goodCountView;
	/**
	 * Hint line inside the verification block. It is that block's only child not set to GONE, but
	 * the block itself starts GONE.
	 */
	private TextView verifyHintView;

	/*
	 * 是否初始化结束
	 */
	boolean isInitOver = false;
	/**
	 * sendAuthSms clears this flag just before starting SmsWaitRunnable, and setSmsWaitOver sets
	 * it to true.
	 */
	boolean cmccRandomNumber = false;

	/*
	 * 商品单价
	 */
	String goodPrice = "";

	/**
	 * Cleared through setReceiverNotReady. onActivityResult sets it back to true when request 3000
	 * returns a result other than 2.
	 */
	boolean receiverReady = true;

	// 手机号
	String inputPhone = "";

	/*
	 * 随机数
	 */
	String randomNumber = "";

	/*
	 * 三个取号接口的返回值
	 */
	String netPhone = "";
	/**
	 * cardPhone and smsPhone hold the server's cellphone value with "+86" removed and then
	 * trimmed, while netPhone holds the raw gateway response body. dispatchResult compares them
	 * with equals, so any leftover formatting difference makes two lookups disagree.
	 */
	String cardPhone = "";
	String smsPhone = "";

	/*
	 * 三个取号接口是否取到有效号码
	 */
	boolean gotNetPhone = false;
	/**
	 * Each lookup sets its flag at the same moment it increments check2. Separate reset helpers
	 * clear the flags and check2.
	 */
	boolean gotCardPhone = false;
	boolean gotSmsPhone = false;
	/**
	 * Set to true when the uplink SMS lookup succeeds. Nothing in this class clears it.
	 */
	boolean isPhoneWaiting = false;

	/*
	 * QueryStep接口传来参数
	 */
	String resCode = "";

	/*
	 * 已返回的取号结果次数
	 */
	int resultCount = 0;

	/*
	 * 取到有效号码的接口个数
	 */
	int check2 = 0;

	/*
	 * 上行短信取号的重试次数
	 */
	int check3 = 0;

	/**
	 * dispatchResult sets this when the second result already settles the outcome, so the third
	 * result is ignored. Nothing in this class resets it.
	 */
	private boolean isResponseCallback = false;

	/*
	 * 订购返回的服务器签名及报文
	 */
	String serverSignatureData = "";
	/**
	 * Plain-text JSON of the verified 1008 reply. For request 2000, onActivityResult returns it to
	 * the caller as "returnJson", with serverSignatureData as "serverSignature".
	 */
	String returnJson = "";

	/*
	 * 记录异常阶段进行重试的次数
	 */
	int authRetryCount = 0;
	int retryCount = 0;

	/**
	 * Each runnable holds this activity. netPhoneRunnable and QueryStepRunnable are two separate
	 * instances of the same class. This class starts only productQueryRunnable itself, on a new
	 * thread from onCreate.
	 */
	Runnable task = new CustomerRunnable(this);
	Runnable netPhoneRunnable = new QueryStepRunnable(this);
	Runnable cardPhoneRunnable = new SendStepRunnable(this);
	Runnable smsPhoneRunnable = new FinishStepRunnable(this);
	Runnable QueryStepRunnable = new QueryStepRunnable(this);
	Runnable productQueryRunnable = new ProductInfoTask(this);
	Runnable delayToRetryRunnable = new MainActivityRunnable(this);
	/**
	 * Every worker path reports through this handler with an integer what code. For codes 3 and 5
	 * the message text usually travels in obj.
	 */
	Handler uiHandler = new PaymentHandler(this);

	/**
	 * Lets the helper classes clear authRetryCount. authenticateUser runs only while that count is
	 * at most 1, and generateKeyPair raises it on failure.
	 */
	static void resetAuthRetryCount(UnicomWoOpenPaymentMainActivity activity) {
		activity.authRetryCount = 0;
	}

	static void markInitOver(UnicomWoOpenPaymentMainActivity activity) {
		activity.isInitOver = true;
	}

	static void setReceiverNotReady(UnicomWoOpenPaymentMainActivity activity) {
		activity.receiverReady = false;
	}

	/**
	 * WiFi不可用时通过网关取号
	 */
	static void queryNetPhone(UnicomWoOpenPaymentMainActivity activity) {
		boolean wifiAvailable = false;
		if (activity != null) {
			// getNetworkInfo(TYPE_WIFI) may return null on devices without Wi-Fi, in which case
			// wifiAvailable stays false.
			NetworkInfo wifiInfo = ((ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiInfo != null) {
				wifiAvailable = wifiInfo.isAvailable();
			}
		}
		// While Wi-Fi is available, no request is made and netPhone, gotNetPhone and check2 keep
		// their previous values.
		if (!wifiAvailable) {
			// The whole response body is taken as the phone number, with no JSON parsing or prefix
			// stripping. An empty body or "0" counts as no number.
			activity.netPhone = HttpClient2
					.get(PAY_SERVER + "/paySDK/netNumber.jsp");
			if (!"".equals(activity.netPhone) && !"0".equals(activity.netPhone)) {
				// check2 and gotNetPhone change together, and dispatchResult reads both to decide.
				activity.check2++;
				activity.gotNetPhone = true;
			}
		}
	}

	/**
	 * 通过IMSI取号
	 */
	static void queryCardPhone(UnicomWoOpenPaymentMainActivity activity) {
		// The IMSI is wrapped as {"imsi": ...}, RSA-encrypted with the embedded server public key,
		// then Base64-encoded as the body of request 1009. This request carries no signature.
		JSONObject jsonParam = new JSONObject();
		byte[] encrypted;
		try {
			jsonParam.put("imsi", DeviceInfo.getImsi(activity));
			encrypted = CryptoUtil.encryptByPublicKey(jsonParam.toString().getBytes(),
					"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
		} catch (JSONException e) {
			// A failure in encoding or encryption returns quietly: no request is sent, no message
			// is posted and cardPhone keeps its old value.
			e.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// HttpClient2.post returns a map, and the reply body sits under the key spelled
		// "rsponseStr". Every request in this class reads that same key.
		String resultStr = (String) HttpClient2.post(
				PAY_SERVER + "/paySDK/payment.do", "1009",
				new String(Base64Codec.encode(encrypted)), null, "", accessToken)
				.get("rsponseStr");
		JSONTokener jsonTokener = new JSONTokener(resultStr);
		try {
			// The reply's "data" field is itself a JSON string, so it is parsed a second time.
			// Only a resultCode of "0000" leads to reading cellphone.
			String dataStr = ((JSONObject) jsonTokener.nextValue()).getString("data");
			JSONObject dataObject = (JSONObject) new JSONTokener(dataStr).nextValue();
			if (dataObject.getString("resultCode").equals("0000")) {
				// Example: "+86 123" becomes " 123" after replace and "123" after trim. An empty
				// or "0" result is then not counted.
				activity.cardPhone = dataObject.getString("cellphone").replace("+86", "").trim();
				if (!"".equals(activity.cardPhone) && !"0".equals(activity.cardPhone)) {
					activity.check2++;
					activity.gotCardPhone = true;
				}
			}
		} catch (JSONException e) {
			// A malformed reply is only printed. As with the encryption failure, this path posts
			// no message and leaves the flags unchanged.
			e.printStackTrace();
		}
	}

	static AlertDialog getRetryDialog() {
		return null;
	}

	/**
	 * 上行短信取号，失败时最多重试5次
	 */
	static void querySmsPhone(UnicomWoOpenPaymentMainActivity activity) {
		// Every failure path below applies the same retry rule. check3 goes up by one; while it is
		// below 5, message 11 is posted after 1000 ms. The fifth consecutive failure resets check3
		// to 0 and posts 19. Success also posts 19 but leaves check3 unchanged.
		Logger.logStart("1002 开始上行短信取号");
		JSONObject jsonParam = new JSONObject();
		byte[] encrypted;
		try {
			// The resource code comes from resCode and should be set before this runs; an empty
			// value is still encrypted and sent.
			jsonParam.put("resourceCode", activity.resCode);
			encrypted = CryptoUtil.encryptByPublicKey(jsonParam.toString().getBytes(),
					"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logEnd("1002 上行短信取号失败");
			activity.check3++;
			if (activity.check3 < 5) {
				activity.uiHandler.sendEmptyMessageDelayed(11, 1000L);
				return;
			}
			activity.check3 = 0;
			activity.uiHandler.sendEmptyMessage(19);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logEnd("1002 上行短信取号失败");
			activity.check3++;
			if (activity.check3 < 5) {
				activity.uiHandler.sendEmptyMessageDelayed(11, 1000L);
				return;
			}
			activity.check3 = 0;
			activity.uiHandler.sendEmptyMessage(19);
			return;
		}
		// Request 1002 follows the same pattern as 1009: encrypted Base64 body, no signature, and
		// a reply whose "data" string holds the nested result.
		String resultStr = (String) HttpClient2.post(
				PAY_SERVER + "/paySDK/payment.do", "1002",
				new String(Base64Codec.encode(encrypted)), null, "", accessToken)
				.get("rsponseStr");
		JSONTokener jsonTokener = new JSONTokener(resultStr);
		try {
			String dataStr = ((JSONObject) jsonTokener.nextValue()).getString("data");
			JSONObject dataObject = (JSONObject) new JSONTokener(dataStr).nextValue();
			if (dataObject.getString("resultCode").equals("0000")) {
				activity.smsPhone = dataObject.getString("cellphone").replace("+86", "").trim();
				if (!"".equals(activity.smsPhone) && !"0".equals(activity.smsPhone)) {
					Logger.logEnd("1002 上行短信取号成功");
					activity.check2++;
					activity.gotSmsPhone = true;
					// isPhoneWaiting only ever moves from false to true here.
					if (!activity.isPhoneWaiting) {
						activity.isPhoneWaiting = true;
					}
					// Posted after smsPhone, gotSmsPhone and check2 have been updated, so the
					// handler for message 19 sees the new values.
					activity.uiHandler.sendEmptyMessage(19);
				} else {
					Logger.logEnd("1002 上行短信取号失败");
					activity.check3++;
					// Trace: with check3 at 3, this failure makes it 4 and schedules a retry. The
					// next failure makes it 5, which resets it to 0 and posts 19 with no number
					// found.
					if (activity.check3 < 5) {
						activity.uiHandler.sendEmptyMessageDelayed(11, 1000L);
					} else {
						activity.check3 = 0;
						activity.uiHandler.sendEmptyMessage(19);
					}
				}
			} else {
				Logger.logEnd("1002 上行短信取号失败");
				activity.check3++;
				if (activity.check3 < 5) {
					activity.uiHandler.sendEmptyMessageDelayed(11, 1000L);
				} else {
					activity.check3 = 0;
					activity.uiHandler.sendEmptyMessage(19);
				}
			}
		} catch (JSONException e) {
			Logger.logEnd("1002 上行短信取号失败");
			e.printStackTrace();
			activity.check3++;
			if (activity.check3 < 5) {
				activity.uiHandler.sendEmptyMessageDelayed(11, 1000L);
			} else {
				activity.check3 = 0;
				activity.uiHandler.sendEmptyMessage(19);
			}
		}
	}

	/**
	 * Builds the landscape screen: a dark title bar, a white strip with a logo, a red separator,
	 * then a scroll view holding the info rows, a hidden verification block and the pay button. It
	 * assigns the same view fields as configureUIOfOrientationOthers and differs only in the
	 * header.
	 */
	private void configureUIOfOrientationLandscape() {
		mainLinearLayout = new LinearLayout(this);
		mainLinearLayout
				.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
		// Colours are parsed from hex strings. Color.parseColor throws IllegalArgumentException on
		// a malformed literal.
		mainLinearLayout.setBackgroundColor(Color.parseColor("#ecedee"));
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);

		// 添加头布局
		RelativeLayout titleLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayout.setLayoutParams(titleLayoutParams);
		titleLayout.setBackgroundColor(Color.parseColor("#1c222d"));
		// Padding, sizes and most margins go through DensityUtil.dip2px, so they scale with screen
		// density. The separator height and the -2 row margins are raw pixels.
		titleLayout.setPadding(
				DensityUtil.dip2px(this, 20),
				DensityUtil.dip2px(this, 5),
				DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 5));

		// 添加返回按钮
		ImageView backButton = new ImageView(this);
		RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(this, 16),
				DensityUtil.dip2px(this, 30));
		backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backButton.setLayoutParams(backLayoutParams);
		backButton.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_back_button", "drawable"));
		// The back arrow is the only clickable view in the header. Its CancelClickListener
		// receives this activity.
		backButton.setOnClickListener(new CancelClickListener(this));
		titleLayout.addView(backButton);

		// 添加中间部分
		LinearLayout titleCenterLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams titleCenterLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleCenterLayout.setLayoutParams(titleCenterLayoutParams);
		titleCenterLayout.setGravity(Gravity.CENTER);

		// 添加logo
		ImageView titleLogo = new ImageView(this);
		// Landscape uses a 50x20 dp title logo and 17 sp title text; the other layout uses 50x35
		// dp and 20 sp.
		LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 50),
				DensityUtil.dip2px(this, 20));
		titleLogo.setLayoutParams(logoLayoutParams);
		titleLogo.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_icon", "drawable"));
		titleCenterLayout.addView(titleLogo);

		// 添加title
		TextView titleText = new TextView(this);
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.setMargins(DensityUtil.dip2px(this, 5), 0, 0, 0);
		titleText.setLayoutParams(textLayoutParams);
		titleText.setText(ResourceUtil.getId(this,
				"unicom_mobile_calls_pay", "string"));
		titleText.setTextColor(Color.WHITE);
		titleText
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleCenterLayout.addView(titleText);
		titleLayout.addView(titleCenterLayout);

		mainLinearLayout.addView(titleLayout);

		// 添加左头板块
		LinearLayout leftLayout = new LinearLayout(this);
		LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		leftLayout.setLayoutParams(leftLayoutParams);
		// In landscape this strip is plain white and holds the dark-variant logo with 10 dp
		// vertical padding. The other layout uses a fixed 105 dp banner drawable with the
		// light-variant logo.
		leftLayout.setBackgroundColor(Color.WHITE);
		leftLayout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		leftLayout.setPadding(
				DensityUtil.dip2px(this, 20),
				DensityUtil.dip2px(this, 10), 0,
				DensityUtil.dip2px(this, 10));

		// 添加头部logo
		ImageView leftLogo = new ImageView(this);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 190),
				DensityUtil.dip2px(this, 35));
		leftLogo.setLayoutParams(imgParams);
		leftLogo.setBackgroundResource(ResourceUtil.getId(
				this, "unicom_ltlogo_b", "drawable"));
		leftLayout.addView(leftLogo);
		mainLinearLayout.addView(leftLayout);

		// 添加红色分割线
		ImageView imageView = new ImageView(this);
		// The height 5 is in pixels, not dp. This red separator exists only in the landscape
		// layout.
		LinearLayout.LayoutParams imgViewParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 5);
		imageView.setLayoutParams(imgViewParams);
		imageView.setBackgroundColor(Color.RED);
		mainLinearLayout.addView(imageView);

		// The details sit in a ScrollView, so the rows and the pay button stay reachable when
		// together they are taller than the screen.
		ScrollView rightRoot = new ScrollView(this);
		rightRoot.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		LinearLayout rightLayout = new LinearLayout(this);
		// ScrollView extends FrameLayout, so its child takes FrameLayout.LayoutParams. A
		// ScrollView accepts only one direct child, which is why every row goes into rightLayout.
		rightLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		rightLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		rightLayout.setPadding(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 5));

		// 一、添加用户手机号块
		LinearLayout phoneNumLayout = new LinearLayout(this);
		phoneNumLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		phoneNumLayout.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_shape", "drawable"));
		phoneNumLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		// 添加图标
		ImageView phoneImageView = new ImageView(this);
		LinearLayout.LayoutParams phoneImgParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15));
		phoneImageView.setLayoutParams(phoneImgParams);
		phoneImageView.setBackgroundResource(ResourceUtil
				.getId(this, "unicom_profile", "drawable"));
		phoneNumLayout.addView(phoneImageView);

		// 添加字段
		TextView phoneNumTitle = new TextView(this);
		LinearLayout.LayoutParams phoneTextLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		phoneTextLayoutParams.setMargins(DensityUtil.dip2px(this, 5), 0, 0, 0);
		phoneNumTitle.setLayoutParams(phoneTextLayoutParams);
		phoneNumTitle.setText(ResourceUtil.getId(this,
				"unicom_userphone_title", "string"));
		phoneNumTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		phoneNumTitle.setTextColor(Color
				.parseColor("#666666"));
		phoneNumLayout.addView(phoneNumTitle);

		// 添加用户手机号
		phoneView = new TextView(this);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		phoneView.setLayoutParams(textParams);
		phoneView
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		phoneView.setTextColor(Color.BLACK);
		phoneView.setGravity(Gravity.RIGHT);
		phoneNumLayout.addView(phoneView);

		rightLayout.addView(phoneNumLayout);

		// 二、添加游戏名称块
		LinearLayout gameNameLayout = new LinearLayout(this);
		LinearLayout.LayoutParams gameNameParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		gameNameParams.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);
		gameNameLayout.setLayoutParams(gameNameParams);
		// The game, company, product, price and count rows form one group. The first row uses the
		// top shape drawable and the rest the center one.
		gameNameLayout.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_shape_top", "drawable"));

		// 添加游戏名称字段
		TextView gameNameTitle = new TextView(this);
		gameNameTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		gameNameTitle.setText(ResourceUtil.getId(this,
				"unicom_gamename_title", "string"));
		gameNameTitle
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		gameNameTitle.setTextColor(Color
				.parseColor("#666666"));
		gameNameLayout.addView(gameNameTitle);

		// 添加游戏名称值
		gameNameView = new TextView(this);
		gameNameView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		gameNameView
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		gameNameView.setTextColor(Color.BLACK);
		gameNameView.setGravity(Gravity.RIGHT);
		gameNameLayout.addView(gameNameView);

		rightLayout.addView(gameNameLayout);

		// 三、添加支付公司块
		LinearLayout payCompanyLayout = new LinearLayout(this);
		LinearLayout.LayoutParams payCompanyParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// A -2 pixel top margin pulls this row up, so its background overlaps the row above by two
		// pixels. Each center row repeats this.
		payCompanyParams.setMargins(0, -2, 0, 0);
		payCompanyLayout.setLayoutParams(payCompanyParams);
		payCompanyLayout.setBackgroundResource(ResourceUtil
				.getId(this, "unicom_shape_center", "drawable"));

		// 添加支付公司字段
		TextView payCompanyTitle = new TextView(this);
		payCompanyTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		payCompanyTitle.setText(ResourceUtil.getId(this,
				"unicom_company_title", "string"));
		payCompanyTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		payCompanyTitle.setTextColor(Color
				.parseColor("#666666"));
		payCompanyLayout.addView(payCompanyTitle);

		// 添加支付公司值
		companyView = new TextView(this);
		companyView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		companyView
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		companyView.setTextColor(Color.BLACK);
		companyView.setGravity(Gravity.RIGHT);
		payCompanyLayout.addView(companyView);

		rightLayout.addView(payCompanyLayout);

		// 四、添加商品名块
		LinearLayout productNameLayout = new LinearLayout(this);
		LinearLayout.LayoutParams productNameParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		productNameParams.setMargins(0, -2, 0, 0);
		productNameLayout.setLayoutParams(productNameParams);
		productNameLayout.setBackgroundResource(ResourceUtil
				.getId(this, "unicom_shape_center", "drawable"));

		// 添加商品名称字段
		TextView productNameTitle = new TextView(this);
		productNameTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		productNameTitle.setText(ResourceUtil.getId(this,
				"unicom_product_title", "string"));
		productNameTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		productNameTitle.setTextColor(Color
				.parseColor("#666666"));
		productNameLayout.addView(productNameTitle);

		// 添加商品名称值
		productView = new TextView(this);
		LinearLayout.LayoutParams productParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		productView.setLayoutParams(productParams);
		productView
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		productView.setTextColor(Color.BLACK);
		productView.setGravity(Gravity.RIGHT);
		productNameLayout.addView(productView);

		rightLayout.addView(productNameLayout);

		// 五、添加商品单价块
		LinearLayout unitPriceLayout = new LinearLayout(this);
		LinearLayout.LayoutParams unitPriceParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		unitPriceParams.setMargins(0, -2, 0, 0);
		unitPriceLayout.setLayoutParams(unitPriceParams);
		unitPriceLayout.setBackgroundResource(ResourceUtil
				.getId(this, "unicom_shape_center", "drawable"));

		// 添加单价字段
		TextView unitPriceTitle = new TextView(this);
		unitPriceTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		unitPriceTitle.setText(ResourceUtil.getId(this,
				"unicom_goodprice_title", "string"));
		unitPriceTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		unitPriceTitle.setTextColor(Color
				.parseColor("#666666"));
		unitPriceLayout.addView(unitPriceTitle);
		// 添加商品单价值
		goodPriceView = new TextView(this);
		LinearLayout.LayoutParams goodPriceParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		goodPriceView.setLayoutParams(goodPriceParams);
		goodPriceView.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		goodPriceView.setTextColor(Color.BLACK);
		goodPriceView.setGravity(Gravity.RIGHT);
		unitPriceLayout.addView(goodPriceView);

		rightLayout.addView(unitPriceLayout);

		// 六、添加商品数量块
		LinearLayout productCountLayout = new LinearLayout(this);
		LinearLayout.LayoutParams productCountParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		productCountParams.setMargins(0, -2, 0, 0);
		productCountLayout.setLayoutParams(productCountParams);
		productCountLayout.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_shape_center", "drawable"));

		// 添加数量字段
		TextView productCountTitle = new TextView(this);
		productCountTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		productCountTitle.setText(ResourceUtil.getId(this,
				"unicom_goodcount_title", "string"));
		productCountTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		productCountTitle.setTextColor(Color
				.parseColor("#666666"));
		productCountLayout.addView(productCountTitle);
		// 添加商品数量值
		goodCountView = new TextView(this);
		LinearLayout.LayoutParams goodCountParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		goodCountView.setLayoutParams(goodCountParams);
		goodCountView.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		goodCountView.setTextColor(Color.BLACK);
		goodCountView.setGravity(Gravity.RIGHT);
		productCountLayout.addView(goodCountView);

		rightLayout.addView(productCountLayout);

		// 七、添加实付款块
		LinearLayout payLayout = new LinearLayout(this);
		LinearLayout.LayoutParams payParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		payParams.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);
		payLayout.setLayoutParams(payParams);
		payLayout.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_shape", "drawable"));
		payLayout.setGravity(Gravity.LEFT
				| Gravity.CENTER_VERTICAL);

		// 添加图标
		ImageView payImageView = new ImageView(this);
		LinearLayout.LayoutParams payImgParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15));
		payImageView.setLayoutParams(payImgParams);
		payImageView.setBackgroundResource(ResourceUtil
				.getId(this, "unicom_money_icon", "drawable"));
		payLayout.addView(payImageView);

		// 添加字段
		TextView payAmountTitle = new TextView(this);
		LinearLayout.LayoutParams payTextLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		payTextLayoutParams
				.setMargins(DensityUtil.dip2px(this, 5), 0, 0, 0);
		payAmountTitle.setLayoutParams(payTextLayoutParams);
		payAmountTitle.setText(ResourceUtil.getId(this,
				"unicom_paidamount_title", "string"));
		payAmountTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		payAmountTitle.setTextColor(Color
				.parseColor("#666666"));
		payLayout.addView(payAmountTitle);

		// 添加付款值
		paidAmountView = new TextView(this);
		LinearLayout.LayoutParams paidParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		paidAmountView.setLayoutParams(paidParams);
		paidAmountView.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		// The paid amount is the only value drawn in orange; the other values are black.
		paidAmountView.setTextColor(Color
				.parseColor("#ff6600"));
		paidAmountView.setGravity(Gravity.RIGHT);
		payLayout.addView(paidAmountView);

		rightLayout.addView(payLayout);

		// 八、添加开发者客服电话
		LinearLayout geveloperPhoneLayout = new LinearLayout(this);
		LinearLayout.LayoutParams developerPhoneParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		developerPhoneParams.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);
		geveloperPhoneLayout.setLayoutParams(developerPhoneParams);
		geveloperPhoneLayout.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_shape", "drawable"));
		geveloperPhoneLayout.setGravity(Gravity.LEFT
				| Gravity.CENTER_VERTICAL);

		// 添加图标
		ImageView customerPhoneImageView = new ImageView(this);
		LinearLayout.LayoutParams customerPhoneImgParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15));
		customerPhoneImageView.setLayoutParams(customerPhoneImgParams);
		customerPhoneImageView.setBackgroundResource(ResourceUtil
				.getId(this, "unicom_phone_icon", "drawable"));
		geveloperPhoneLayout.addView(customerPhoneImageView);

		// 添加客服电话标题
		TextView customerPhoneTitle = new TextView(this);
		LinearLayout.LayoutParams customerPhoneLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		customerPhoneLayoutParams.setMargins(DensityUtil.dip2px(this, 5), 0, 0, 0);
		customerPhoneTitle.setLayoutParams(customerPhoneLayoutParams);
		customerPhoneTitle.setText(ResourceUtil.getId(this,
				"unicom_developers_service_phonenum", "string"));
		customerPhoneTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		customerPhoneTitle.setTextColor(Color
				.parseColor("#666666"));
		geveloperPhoneLayout.addView(customerPhoneTitle);

		// 添加客服电话值
		customerServiceView = new TextView(this);
		LinearLayout.LayoutParams customerServiceParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		customerServiceView.setLayoutParams(customerServiceParams);
		customerServiceView
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		customerServiceView.setTextColor(Color.BLACK);
		customerServiceView.setGravity(Gravity.RIGHT);
		geveloperPhoneLayout.addView(customerServiceView);

		rightLayout.addView(geveloperPhoneLayout);

		// 九、添加联通客服电话
		LinearLayout unicomServiceLayout = new LinearLayout(this);
		// developerPhoneParams is reused, so both service-phone rows share one LayoutParams object
		// with the same 10 dp top margin. Changing it for one row changes it for the other.
		unicomServiceLayout.setLayoutParams(developerPhoneParams);
		unicomServiceLayout.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_shape", "drawable"));
		unicomServiceLayout.setGravity(Gravity.LEFT
				| Gravity.CENTER_VERTICAL);

		// 添加图标
		ImageView customerServiceImageView = new ImageView(this);
		LinearLayout.LayoutParams customerServiceImgParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15));
		customerServiceImageView.setLayoutParams(customerServiceImgParams);
		customerServiceImageView.setBackgroundResource(ResourceUtil
				.getId(this, "unicom_phone_icon", "drawable"));
		unicomServiceLayout.addView(customerServiceImageView);

		// 添加客服电话标题
		TextView unicomServiceTitle = new TextView(this);
		LinearLayout.LayoutParams unicomServiceLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		unicomServiceLayoutParams.setMargins(DensityUtil.dip2px(this, 5), 0, 0, 0);
		unicomServiceTitle.setLayoutParams(unicomServiceLayoutParams);
		unicomServiceTitle.setText(ResourceUtil
				.getId(this, "unicom_service_phonenum", "string"));
		unicomServiceTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		unicomServiceTitle.setTextColor(Color
				.parseColor("#666666"));
		unicomServiceLayout.addView(unicomServiceTitle);

		// 添加客服电话值
		servicePhoneView = new TextView(this);
		LinearLayout.LayoutParams unicomServiceParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		servicePhoneView.setLayoutParams(unicomServiceParams);
		servicePhoneView
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		servicePhoneView.setTextColor(Color.BLACK);
		servicePhoneView.setGravity(Gravity.RIGHT);
		unicomServiceLayout.addView(servicePhoneView);

		rightLayout.addView(unicomServiceLayout);

		// 十、添加验证码相关布局
		LinearLayout verifyLayout = new LinearLayout(this);
		LinearLayout.LayoutParams verifyParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		verifyParams.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);
		verifyLayout.setLayoutParams(verifyParams);
		verifyLayout.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_shape", "drawable"));
		verifyLayout.setOrientation(LinearLayout.VERTICAL);
		// 设置默认隐藏
		verifyLayout.setVisibility(View.GONE);

		// 添加验证码提示
		verifyHintView = new TextView(this);
		// verifyLayout and verifyCodeLayout are locals that start GONE, as do the title and input
		// inside. After this method, only verifyHintView and verifyCodeInput are held in fields.
		verifyHintView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		verifyHintView.setTextColor(Color.parseColor("#666666"));
		verifyHintView
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		verifyLayout.addView(verifyHintView);
		// 添加验证码
		LinearLayout verifyCodeLayout = new LinearLayout(this);
		verifyCodeLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		verifyCodeLayout.setVisibility(View.GONE);

		// 添加验证码字段
		TextView verifyCodeTitle = new TextView(this);
		verifyCodeTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		verifyCodeTitle.setText(ResourceUtil.getId(this,
				"unicom_please_enter_verificationcode", "string"));
		verifyCodeTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		verifyCodeTitle.setTextColor(Color
				.parseColor("#666666"));
		verifyCodeTitle.setVisibility(View.GONE);
		verifyCodeLayout.addView(verifyCodeTitle);
		// 验证码输入框
		verifyCodeInput = new EditText(this);
		// The code input is a fixed 100 dp wide and uses the same background drawable as the info
		// rows.
		verifyCodeInput
				.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil
						.dip2px(this, 100),
						LayoutParams.WRAP_CONTENT));
		verifyCodeInput.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_shape", "drawable"));
		verifyCodeInput.setVisibility(View.GONE);
		verifyCodeLayout.addView(verifyCodeInput);

		// 添加验证码布局到verifyLayout中
		verifyLayout.addView(verifyCodeLayout);

		// 添加verifyLayout布局到主体中
		rightLayout.addView(verifyLayout);

		// 十一、添加按钮
		payButton = new Button(this);
		LinearLayout.LayoutParams payButtonParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 50));
		payButtonParams.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);
		payButton.setLayoutParams(payButtonParams);
		payButton.setBackgroundResource(ResourceUtil.getId(
				this, "unicom_payment_button", "drawable"));
		payButton.setText(ResourceUtil.getId(this,
				"unicom_confirm_purchase", "string"));
		payButton.setTextColor(Color.WHITE);
		payButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				25);
		rightLayout.addView(payButton);

		rightRoot.addView(rightLayout);
		mainLinearLayout.addView(rightRoot);
	}

	/**
	 * Builds the non-landscape screen with the same rows, fields and pay button as the landscape
	 * version. Only the header differs: 20 sp title, 50x35 dp logo, a fixed 105 dp banner drawable
	 * with the logo at its bottom-left, and no red separator.
	 */
	private void configureUIOfOrientationOthers() {
		mainLinearLayout = new LinearLayout(this);
		mainLinearLayout
				.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
		mainLinearLayout.setBackgroundColor(Color.parseColor("#ecedee"));
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);

		// 添加头布局
		RelativeLayout titleLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayout.setLayoutParams(titleLayoutParams);
		titleLayout.setBackgroundColor(Color.parseColor("#1c222d"));
		titleLayout.setPadding(
				DensityUtil.dip2px(this, 20),
				DensityUtil.dip2px(this, 5),
				DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 5));

		// 添加返回按钮
		ImageView backButton = new ImageView(this);
		RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(this, 16),
				DensityUtil.dip2px(this, 30));
		backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backButton.setLayoutParams(backLayoutParams);
		backButton.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_back_button", "drawable"));
		backButton.setOnClickListener(new CancelClickListener(this));
		titleLayout.addView(backButton);

		// 添加中间部分
		LinearLayout titleCenterLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams titleCenterLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleCenterLayout.setLayoutParams(titleCenterLayoutParams);
		titleCenterLayout.setGravity(Gravity.CENTER);

		// 添加logo
		ImageView titleLogo = new ImageView(this);
		LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 50),
				DensityUtil.dip2px(this, 35));
		titleLogo.setLayoutParams(logoLayoutParams);
		titleLogo.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_icon", "drawable"));
		titleCenterLayout.addView(titleLogo);

		// 添加title
		TextView titleText = new TextView(this);
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.setMargins(DensityUtil.dip2px(this, 5), 0, 0, 0);
		titleText.setLayoutParams(textLayoutParams);
		titleText.setText(ResourceUtil.getId(this,
				"unicom_mobile_calls_pay", "string"));
		titleText.setTextColor(Color.WHITE);
		titleText
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleCenterLayout.addView(titleText);
		titleLayout.addView(titleCenterLayout);

		mainLinearLayout.addView(titleLayout);

		// 添加左头布局
		LinearLayout leftLayout = new LinearLayout(this);
		// The banner has a fixed 105 dp height. Bottom-left gravity with 20 dp left and bottom
		// padding places the logo in its lower corner.
		LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 105));
		leftLayout.setLayoutParams(leftLayoutParams);
		leftLayout.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_banner", "drawable"));
		leftLayout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		leftLayout.setPadding(
				DensityUtil.dip2px(this, 20), 0, 0,
				DensityUtil.dip2px(this, 20));

		// 添加头部logo
		ImageView leftLogo = new ImageView(this);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 190),
				DensityUtil.dip2px(this, 35));
		leftLogo.setLayoutParams(imgParams);
		leftLogo.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_ltlogo_w", "drawable"));
		leftLayout.addView(leftLogo);
		mainLinearLayout.addView(leftLayout);

		// From here the body repeats the landscape layout row for row, including the negative
		// margins and the shared service-row parameters.
		ScrollView rightRoot = new ScrollView(this);
		rightRoot.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		LinearLayout rightLayout = new LinearLayout(this);
		rightLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		rightLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		rightLayout.setPadding(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 5));

		// 一、添加用户手机号块
		LinearLayout phoneNumLayout = new LinearLayout(this);
		phoneNumLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		phoneNumLayout.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_shape", "drawable"));
		phoneNumLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		// 添加图标
		ImageView phoneImageView = new ImageView(this);
		LinearLayout.LayoutParams phoneImgParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15));
		phoneImageView.setLayoutParams(phoneImgParams);
		phoneImageView.setBackgroundResource(ResourceUtil
				.getId(this, "unicom_profile", "drawable"));
		phoneNumLayout.addView(phoneImageView);

		// 添加字段
		TextView phoneNumTitle = new TextView(this);
		LinearLayout.LayoutParams phoneTextLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		phoneTextLayoutParams.setMargins(DensityUtil.dip2px(this, 5), 0, 0, 0);
		phoneNumTitle.setLayoutParams(phoneTextLayoutParams);
		phoneNumTitle.setText(ResourceUtil.getId(this,
				"unicom_userphone_title", "string"));
		phoneNumTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		phoneNumTitle.setTextColor(Color
				.parseColor("#666666"));
		phoneNumLayout.addView(phoneNumTitle);

		// 添加用户手机号
		phoneView = new TextView(this);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		phoneView.setLayoutParams(textParams);
		phoneView
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		phoneView.setTextColor(Color.BLACK);
		phoneView.setGravity(Gravity.RIGHT);
		phoneNumLayout.addView(phoneView);

		rightLayout.addView(phoneNumLayout);

		// 二、添加游戏名称块
		LinearLayout gameNameLayout = new LinearLayout(this);
		LinearLayout.LayoutParams gameNameParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		gameNameParams.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);
		gameNameLayout.setLayoutParams(gameNameParams);
		gameNameLayout.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_shape_top", "drawable"));

		// 添加游戏名称字段
		TextView gameNameTitle = new TextView(this);
		gameNameTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		gameNameTitle.setText(ResourceUtil.getId(this,
				"unicom_gamename_title", "string"));
		gameNameTitle
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		gameNameTitle.setTextColor(Color
				.parseColor("#666666"));
		gameNameLayout.addView(gameNameTitle);

		// 添加游戏名称值
		gameNameView = new TextView(this);
		gameNameView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		gameNameView
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		gameNameView.setTextColor(Color.BLACK);
		gameNameView.setGravity(Gravity.RIGHT);
		gameNameLayout.addView(gameNameView);

		rightLayout.addView(gameNameLayout);

		// 三、添加支付公司块
		LinearLayout payCompanyLayout = new LinearLayout(this);
		LinearLayout.LayoutParams payCompanyParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Same 2 pixel overlap between stacked center rows as in the landscape layout.
		payCompanyParams.setMargins(0, -2, 0, 0);
		payCompanyLayout.setLayoutParams(payCompanyParams);
		payCompanyLayout.setBackgroundResource(ResourceUtil
				.getId(this, "unicom_shape_center", "drawable"));

		// 添加支付公司字段
		TextView payCompanyTitle = new TextView(this);
		payCompanyTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		payCompanyTitle.setText(ResourceUtil.getId(this,
				"unicom_company_title", "string"));
		payCompanyTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		payCompanyTitle.setTextColor(Color
				.parseColor("#666666"));
		payCompanyLayout.addView(payCompanyTitle);

		// 添加支付公司值
		companyView = new TextView(this);
		companyView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		companyView
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		companyView.setTextColor(Color.BLACK);
		companyView.setGravity(Gravity.RIGHT);
		payCompanyLayout.addView(companyView);

		rightLayout.addView(payCompanyLayout);

		// 四、添加商品名块
		LinearLayout productNameLayout = new LinearLayout(this);
		LinearLayout.LayoutParams productNameParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		productNameParams.setMargins(0, -2, 0, 0);
		productNameLayout.setLayoutParams(productNameParams);
		productNameLayout.setBackgroundResource(ResourceUtil
				.getId(this, "unicom_shape_center", "drawable"));

		// 添加商品名称字段
		TextView productNameTitle = new TextView(this);
		productNameTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		productNameTitle.setText(ResourceUtil.getId(this,
				"unicom_product_title", "string"));
		productNameTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		productNameTitle.setTextColor(Color
				.parseColor("#666666"));
		productNameLayout.addView(productNameTitle);

		// 添加商品名称值
		productView = new TextView(this);
		LinearLayout.LayoutParams productParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		productView.setLayoutParams(productParams);
		productView
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		productView.setTextColor(Color.BLACK);
		productView.setGravity(Gravity.RIGHT);
		productNameLayout.addView(productView);

		rightLayout.addView(productNameLayout);

		// 五、添加商品单价块
		LinearLayout unitPriceLayout = new LinearLayout(this);
		LinearLayout.LayoutParams unitPriceParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		unitPriceParams.setMargins(0, -2, 0, 0);
		unitPriceLayout.setLayoutParams(unitPriceParams);
		unitPriceLayout.setBackgroundResource(ResourceUtil
				.getId(this, "unicom_shape_center", "drawable"));

		// 添加单价字段
		TextView unitPriceTitle = new TextView(this);
		unitPriceTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		unitPriceTitle.setText(ResourceUtil.getId(this,
				"unicom_goodprice_title", "string"));
		unitPriceTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		unitPriceTitle.setTextColor(Color
				.parseColor("#666666"));
		unitPriceLayout.addView(unitPriceTitle);
		// 添加商品单价值
		goodPriceView = new TextView(this);
		LinearLayout.LayoutParams goodPriceParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		goodPriceView.setLayoutParams(goodPriceParams);
		goodPriceView.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		goodPriceView.setTextColor(Color.BLACK);
		goodPriceView.setGravity(Gravity.RIGHT);
		unitPriceLayout.addView(goodPriceView);

		rightLayout.addView(unitPriceLayout);

		// 六、添加商品数量块
		LinearLayout productCountLayout = new LinearLayout(this);
		LinearLayout.LayoutParams productCountParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		productCountParams.setMargins(0, -2, 0, 0);
		productCountLayout.setLayoutParams(productCountParams);
		productCountLayout.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_shape_center", "drawable"));

		// 添加数量字段
		TextView productCountTitle = new TextView(this);
		productCountTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		productCountTitle.setText(ResourceUtil.getId(this,
				"unicom_goodcount_title", "string"));
		productCountTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		productCountTitle.setTextColor(Color
				.parseColor("#666666"));
		productCountLayout.addView(productCountTitle);
		// 添加商品数量值
		goodCountView = new TextView(this);
		LinearLayout.LayoutParams goodCountParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		goodCountView.setLayoutParams(goodCountParams);
		goodCountView.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		goodCountView.setTextColor(Color.BLACK);
		goodCountView.setGravity(Gravity.RIGHT);
		productCountLayout.addView(goodCountView);

		rightLayout.addView(productCountLayout);

		// 七、添加实付款块
		LinearLayout payLayout = new LinearLayout(this);
		LinearLayout.LayoutParams payParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		payParams.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);
		payLayout.setLayoutParams(payParams);
		payLayout.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_shape", "drawable"));
		payLayout.setGravity(Gravity.LEFT
				| Gravity.CENTER_VERTICAL);

		// 添加图标
		ImageView payImageView = new ImageView(this);
		LinearLayout.LayoutParams payImgParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15));
		payImageView.setLayoutParams(payImgParams);
		payImageView.setBackgroundResource(ResourceUtil
				.getId(this, "unicom_money_icon", "drawable"));
		payLayout.addView(payImageView);

		// 添加字段
		TextView payAmountTitle = new TextView(this);
		LinearLayout.LayoutParams payTextLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		payTextLayoutParams
				.setMargins(DensityUtil.dip2px(this, 5), 0, 0, 0);
		payAmountTitle.setLayoutParams(payTextLayoutParams);
		payAmountTitle.setText(ResourceUtil.getId(this,
				"unicom_paidamount_title", "string"));
		payAmountTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		payAmountTitle.setTextColor(Color
				.parseColor("#666666"));
		payLayout.addView(payAmountTitle);

		// 添加付款值
		paidAmountView = new TextView(this);
		LinearLayout.LayoutParams paidParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		paidAmountView.setLayoutParams(paidParams);
		paidAmountView.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		paidAmountView.setTextColor(Color
				.parseColor("#ff6600"));
		paidAmountView.setGravity(Gravity.RIGHT);
		payLayout.addView(paidAmountView);

		rightLayout.addView(payLayout);

		// 八、展示开发者客服电话
		LinearLayout geveloperPhoneLayout = new LinearLayout(this);
		LinearLayout.LayoutParams developerPhoneParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		developerPhoneParams.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);
		geveloperPhoneLayout.setLayoutParams(developerPhoneParams);
		geveloperPhoneLayout.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_shape", "drawable"));
		geveloperPhoneLayout.setGravity(Gravity.LEFT
				| Gravity.CENTER_VERTICAL);

		// 添加图标
		ImageView customerPhoneImageView = new ImageView(this);
		LinearLayout.LayoutParams customerPhoneImgParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15));
		customerPhoneImageView.setLayoutParams(customerPhoneImgParams);
		customerPhoneImageView.setBackgroundResource(ResourceUtil
				.getId(this, "unicom_phone_icon", "drawable"));
		geveloperPhoneLayout.addView(customerPhoneImageView);

		// 添加字段
		TextView customerPhoneTitle = new TextView(this);
		LinearLayout.LayoutParams customerPhoneLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		customerPhoneLayoutParams
				.setMargins(DensityUtil.dip2px(this, 5), 0, 0, 0);
		customerPhoneTitle.setLayoutParams(customerPhoneLayoutParams);
		customerPhoneTitle.setText(ResourceUtil.getId(this,
				"unicom_developers_service_phonenum", "string"));
		customerPhoneTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		customerPhoneTitle.setTextColor(Color
				.parseColor("#666666"));
		geveloperPhoneLayout.addView(customerPhoneTitle);
		// 添加客服电话值
		customerServiceView = new TextView(this);
		LinearLayout.LayoutParams customerServiceParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		customerServiceView.setLayoutParams(customerServiceParams);
		customerServiceView
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		customerServiceView.setTextColor(Color.BLACK);
		customerServiceView.setGravity(Gravity.RIGHT);
		geveloperPhoneLayout.addView(customerServiceView);

		rightLayout.addView(geveloperPhoneLayout);

		// 九、添加联通客服电话
		LinearLayout unicomServiceLayout = new LinearLayout(this);
		// Like the landscape version, this row shares developerPhoneParams with the
		// developer-phone row.
		unicomServiceLayout.setLayoutParams(developerPhoneParams);
		unicomServiceLayout.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_shape", "drawable"));
		unicomServiceLayout.setGravity(Gravity.LEFT
				| Gravity.CENTER_VERTICAL);

		// 添加图标
		ImageView customerServiceImageView = new ImageView(this);
		LinearLayout.LayoutParams customerServiceImgParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15));
		customerServiceImageView.setLayoutParams(customerServiceImgParams);
		customerServiceImageView.setBackgroundResource(ResourceUtil
				.getId(this, "unicom_phone_icon", "drawable"));
		unicomServiceLayout.addView(customerServiceImageView);

		// 添加字段
		TextView unicomServiceTitle = new TextView(this);
		LinearLayout.LayoutParams unicomServiceLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		unicomServiceLayoutParams.setMargins(DensityUtil.dip2px(this, 5), 0, 0, 0);
		unicomServiceTitle.setLayoutParams(unicomServiceLayoutParams);
		unicomServiceTitle.setText(ResourceUtil
				.getId(this, "unicom_service_phonenum", "string"));
		unicomServiceTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		unicomServiceTitle.setTextColor(Color
				.parseColor("#666666"));
		unicomServiceLayout.addView(unicomServiceTitle);
		// 添加客服电话值
		servicePhoneView = new TextView(this);
		LinearLayout.LayoutParams unicomServiceParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		servicePhoneView.setLayoutParams(unicomServiceParams);
		servicePhoneView
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		servicePhoneView.setTextColor(Color.BLACK);
		servicePhoneView.setGravity(Gravity.RIGHT);
		unicomServiceLayout.addView(servicePhoneView);

		rightLayout.addView(unicomServiceLayout);

		// 十、添加验证码相关布局
		LinearLayout verifyLayout = new LinearLayout(this);
		LinearLayout.LayoutParams verifyParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		verifyParams.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);
		verifyLayout.setLayoutParams(verifyParams);
		verifyLayout.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_shape", "drawable"));
		verifyLayout.setOrientation(LinearLayout.VERTICAL);
		// 设置默认隐藏
		verifyLayout.setVisibility(View.GONE);

		// 添加验证码提示
		verifyHintView = new TextView(this);
		verifyHintView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		verifyHintView.setTextColor(Color.parseColor("#666666"));
		verifyHintView
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		verifyLayout.addView(verifyHintView);
		// 添加验证码
		LinearLayout verifyCodeLayout = new LinearLayout(this);
		verifyCodeLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// Hidden by default exactly as in landscape; only the hint view inside verifyLayout is not
		// itself GONE.
		verifyCodeLayout.setVisibility(View.GONE);

		// 添加验证码字段
		TextView verifyCodeTitle = new TextView(this);
		verifyCodeTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		verifyCodeTitle.setText(ResourceUtil.getId(this,
				"unicom_please_enter_verificationcode", "string"));
		verifyCodeTitle.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		verifyCodeTitle.setTextColor(Color
				.parseColor("#666666"));
		verifyCodeTitle.setVisibility(View.GONE);
		verifyCodeLayout.addView(verifyCodeTitle);
		// 验证码输入框
		verifyCodeInput = new EditText(this);
		verifyCodeInput
				.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil
						.dip2px(this, 100),
						LayoutParams.WRAP_CONTENT));
		verifyCodeInput.setBackgroundResource(ResourceUtil.getId(this,
				"unicom_shape", "drawable"));
		verifyCodeInput.setVisibility(View.GONE);
		verifyCodeLayout.addView(verifyCodeInput);

		// 添加验证码布局到verifyLayout中
		verifyLayout.addView(verifyCodeLayout);

		// 添加verifyLayout布局到主体中
		rightLayout.addView(verifyLayout);

		// 十一、添加按钮
		payButton = new Button(this);
		LinearLayout.LayoutParams payButtonParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 50));
		payButtonParams.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);
		payButton.setLayoutParams(payButtonParams);
		payButton.setBackgroundResource(ResourceUtil.getId(
				this, "unicom_payment_button", "drawable"));
		payButton.setText(ResourceUtil.getId(this,
				"unicom_confirm_purchase", "string"));
		payButton.setTextColor(Color.WHITE);
		payButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				25);
		rightLayout.addView(payButton);

		rightRoot.addView(rightLayout);
		mainLinearLayout.addView(rightRoot);
	}

	/**
	 * 用户鉴权，成功后进行首次开通
	 */
	synchronized final void authenticateUser() {
		// 鉴权最多尝试两次，且需已有手机号和用户公钥
		if (authRetryCount <= 1 && !"".equals(inputPhone) && !"".equals(rsaPublicKey)) {
			// When the gate above fails, the method returns without posting any message. Being
			// synchronized, it keeps two threads from running the 1001 and 1005 exchange on the
			// same activity at once.
			Logger.logStart("1001 开始用户鉴权");
			// Request 1001 sends this JSON as plain text, without the encryption and signature
			// later requests use. It carries the public key whose private half later decrypts the
			// 1005 and payment replies.
			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.put("cellphone", inputPhone);
				jsonParam.put("imsi",
						DeviceInfo.getImsi(UnicomWoOpenPaymentMainActivity.this));
				jsonParam.put("appId", appId);
				jsonParam.put("userPublicKey", rsaPublicKey);
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.logEnd("1001 用户鉴权失败");
				Message msg = new Message();
				// Failures report through message 3 with a localized failure text in obj. The same
				// shape repeats for every failure below, sometimes with an error code or extra
				// line appended.
				msg.what = 3;
				msg.obj = getResources().getString(
						ResourceUtil.getId(
								UnicomWoOpenPaymentMainActivity.this,
								"unicom_verification_faild", "string"));
				uiHandler.sendMessage(msg);
				return;
			} catch (Exception e) {
				Logger.logEnd("1001 用户鉴权失败");
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 3;
				msg.obj = getResources().getString(
						ResourceUtil.getId(
								UnicomWoOpenPaymentMainActivity.this,
								"unicom_verification_faild", "string"));
				uiHandler.sendMessage(msg);
				return;
			}

			// 获取用户信息返回结果
			String offlineResultStr = (String) HttpClient2.post(
					PAY_SERVER + "/paySDK/payment.do", "1001",
					jsonParam.toString(), null, "", accessToken).get("rsponseStr");
			// The 1001 reply nests: its top-level "data" field is a JSON string whose object holds
			// resultCode and cellphone.
			JSONTokener jsonTokener = new JSONTokener(offlineResultStr);
			try {
				JSONObject jsonObject2 = (JSONObject) jsonTokener.nextValue();
				String dataStr = jsonObject2.getString("data");
				JSONTokener jsonTokener2 = new JSONTokener(dataStr);
				JSONObject jsonObject3 = (JSONObject) jsonTokener2.nextValue();
				String resultCode = jsonObject3.getString("resultCode");
				// "0000" continues to request 1005, "1010" posts message 21, and any other code
				// posts message 3 with the code and the text from ResourceUtil.getErrorMessage.
				if (resultCode.equals("0000")) {
					// From here the static cellphone holds the number the server returned, not
					// inputPhone. Requests 1005, 1007 and 1008 and the sign.wo record all use that
					// value.
					Logger.logEnd("1001 用户鉴权成功");
					// 获取鉴权成功信息，保存phonenumber
					cellphone = jsonObject3
							.getString("cellphone");
					Logger.logStart("1005 开始首次开通");
					JSONObject jsonAnotherParams = new JSONObject();
					byte[] userJsonByte;
					try {
						// 获取版本号
						int versionCode = getPackageManager()
								.getPackageInfo(getPackageName(), 0).versionCode;

						// 获取当前时间的毫秒数
						long currentTimeMillis = System.currentTimeMillis();

						// The 1005 payload holds the app fingerprint, the package versionCode as
						// text, channelServiceId as a number, the current time in milliseconds as
						// randomNum, and the server-confirmed cellphone. Because of the time
						// field, each attempt sends a different payload.
						jsonAnotherParams.put("appFingerprint",
								buildAppFingerprint());
						jsonAnotherParams.put("appId", appId);
						jsonAnotherParams.put("appVersion",
								versionCode + "");
						jsonAnotherParams.put("channelServiceId",
								channelServiceId);
						jsonAnotherParams.put("randomNum",
								currentTimeMillis + "");
						jsonAnotherParams.put("cellphone", cellphone);
						jsonAnotherParams.put("signType", "RSA");
						userJsonByte = CryptoUtil.encryptByPublicKey(jsonAnotherParams
								.toString().getBytes(),
								"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
					} catch (JSONException e) {
						Logger.logEnd("1005 首次开通失败");
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 3;
						msg.obj = getResources().getString(
								ResourceUtil.getId(
										UnicomWoOpenPaymentMainActivity.this,
										"unicom_verification_faild", "string"));
						uiHandler.sendMessage(msg);
						return;
					} catch (Exception e) {
						Logger.logEnd("1005 首次开通失败");
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 3;
						msg.obj = getResources().getString(
								ResourceUtil.getId(
										UnicomWoOpenPaymentMainActivity.this,
										"unicom_verification_faild", "string"));
						uiHandler.sendMessage(msg);
						return;
					}
					String sign;
					// The signature covers the plain JSON bytes, while the request body carries
					// their encrypted, Base64-encoded form. Signing fails if rsaPrivateKey is not
					// yet set.
					try {
						// 使用私钥进行签名
						sign = CryptoUtil.sign(jsonAnotherParams
								.toString().getBytes(), rsaPrivateKey);
					} catch (Exception e) {
						Logger.logEnd("1005 首次开通失败");
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 3;
						msg.obj = getResources()
								.getString(
										ResourceUtil
												.getId(UnicomWoOpenPaymentMainActivity.this,
														"unicom_verification_faild",
														"string"));
						uiHandler.sendMessage(msg);
						return;
					}

					// 获取第二次的返回结果
					String resultStr2nd = (String) HttpClient2.post(
							PAY_SERVER + "/paySDK/payment.do", "1005",
							new String(Base64Codec.encode(userJsonByte)),
							sign, "", accessToken).get("rsponseStr");
					// Unlike 1001, the 1005 reply keeps code, data and signature at the top level,
					// and data is Base64 ciphertext rather than nested JSON.
					JSONTokener jsonTokener2nd = new JSONTokener(
							resultStr2nd);
					try {
						JSONObject jsonObject2nd = (JSONObject) jsonTokener2nd
								.nextValue();
						// 获取返回data中的数据
						String signature = jsonObject2nd
								.getString("signature");
						String data = jsonObject2nd
								.getString("data");
						String code = jsonObject2nd
								.getString("code");

						// For "0000", data is decrypted with the user private key and the
						// plaintext is checked against signature using the embedded server public
						// key. Only a verified plaintext with verifyResult "1" counts as
						// activated.
						if (code.equals("0000")) {
							// 进行私钥解密
							byte[] decrypted = CryptoUtil.decryptByPrivateKey(
									Base64Codec.decode(data), rsaPrivateKey);

							// 使用公钥验签
							if (CryptoUtil.verify(decrypted,
									"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB",
									signature)) {
								// After a successful verify, the decrypted bytes are parsed again
								// as JSON to read verifyResult.
								String verifyResult = ((JSONObject) new JSONTokener(
										new String(decrypted)).nextValue())
										.getString("verifyResult");

								// 验签成功判断
								if ("1".equals(verifyResult)) {
									// The IMSI saved here is what onCreate later compares with the
									// current SIM to decide whether to restore this record.
									String identification = DeviceInfo.getImsi(this);
									// 保存手机号、私钥和设备标识，首次开通成功
									try {
										Logger.logEnd("1005 首次开通完成");
										// Record layout: a boolean, a double, then one UTF string
										// of phone, private key and IMSI joined by '&'. onCreate
										// reads the three items in the same order and splits on
										// '&', so any change here must be mirrored there.
										// MODE_PRIVATE replaces any earlier record.
										FileOutputStream fos = openFileOutput("sign.wo", MODE_PRIVATE);
										DataOutputStream dos = new DataOutputStream(fos);
										dos.writeBoolean(true);
										dos.writeDouble(12.567);
										dos.writeUTF(cellphone + "&" + rsaPrivateKey + "&" + identification);
										fos.flush();
										fos.close();
										dos.flush();
										dos.close();
										// Message 13 is posted only after the record has been
										// written and closed.
										uiHandler.sendEmptyMessage(13);
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										Logger.logEnd("1005 首次开通失败");
										e.printStackTrace();
										Message msg = new Message();
										msg.what = 3;
										msg.obj = getResources()
												.getString(
														ResourceUtil.getId(
																UnicomWoOpenPaymentMainActivity.this,
																"unicom_verification_faild",
																"string"));
										uiHandler.sendMessage(msg);
									}
								} else {
									Logger.logEnd("1005 首次开通失败");
									Message msg = new Message();
									msg.what = 3;
									msg.obj = getResources().getString(
											ResourceUtil.getId(
													UnicomWoOpenPaymentMainActivity.this,
													"unicom_verification_faild",
													"string"))
											+ "\n" + "验签失败";
									uiHandler.sendMessage(msg);
								}
							} else {
								Logger.logEnd("1005 首次开通失败");
								// 数据验签不通过
								Message msg = new Message();
								msg.what = 3;
								msg.obj = getResources().getString(
										ResourceUtil.getId(
												UnicomWoOpenPaymentMainActivity.this,
												"unicom_verification_faild",
												"string"));
								uiHandler.sendMessage(msg);
							}
						} else if (code.equals("1010")) {
							// "1010" from 1005 posts message 21, the same code used for "1010"
							// from 1001 and 1007 and for "1101" from 1008.
							uiHandler.sendEmptyMessage(21);
						} else {
							Logger.logEnd("1005 首次开通失败");
							// 反馈错误代码的错误信息。
							String errorStr = "错误代码：" + code + "\n"
									+ "错误信息：" + ResourceUtil.getErrorMessage(code);
							Message msg = new Message();
							msg.what = 3;
							msg.obj = getResources().getString(
									ResourceUtil.getId(
											UnicomWoOpenPaymentMainActivity.this,
											"unicom_verification_faild",
											"string"))
									+ "\n" + errorStr;
							uiHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						// 若服务器返回包不是json格式
						uiHandler.sendEmptyMessage(20);
					} catch (Exception e) {
						// A reply that is not JSON has already gone to message 20 through the
						// catch above. This catch handles decryption, verification and other
						// runtime failures with message 3.
						Logger.logEnd("1005 首次开通失败");
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 3;
						msg.obj = getResources().getString(
								ResourceUtil.getId(
										UnicomWoOpenPaymentMainActivity.this,
										"unicom_verification_faild", "string"));
						uiHandler.sendMessage(msg);
					}
				} else if (resultCode.equals("1010")) {
					uiHandler.sendEmptyMessage(21);
				} else {
					Logger.logEnd("1001 用户鉴权失败");
					Message msg = new Message();
					msg.what = 3;
					msg.obj = getResources()
							.getString(
									ResourceUtil
											.getId(UnicomWoOpenPaymentMainActivity.this,
													"unicom_verification_faild",
													"string"))
							+ "\n" + "错误代码：" + resultCode + "\n" + "错误信息："
							+ ResourceUtil.getErrorMessage(resultCode);
					uiHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed 1001 reply also posts message 20, without closing its log entry.
				uiHandler.sendEmptyMessage(20);
			}
		}
	}

	/**
	 * 生成应用指纹
	 */
	final String buildAppFingerprint() {
		// 得到包名
		String packageName = ((ActivityManager.RunningTaskInfo) ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity
				.getPackageName();
		// 得到启动类名
		Intent it = getPackageManager().getLaunchIntentForPackage(packageName);
		// getLaunchIntentForPackage returns null for a package with no launcher activity, so the
		// top package needs one. packageName comes from getRunningTasks(1), which on newer Android
		// versions reports only the caller's own tasks.
		ComponentName cName = it.getComponent();
		String activityName = cName.getClassName();
		// 包名、启动类名和本类名拼接
		String entireName = packageName + activityName
				+ "com.unicom.woopenoneway.UnicomWoOpenPaymentMainActivity";
		// The digest input joins the package name, the launcher class and this class's fully
		// qualified name with no separator. For example, package a.b with launcher a.b.Main hashes
		// "a.ba.b.Main" followed by this class's name. Requests 1005 and 1008 both send the
		// result.
		return HashUtil.digest(entireName);
	}

	/**
	 * 读取在AndroidManifest.xml文件中配置的channelServiceId
	 */
	private int readChannelId() {
		// Returns 0 when the channel entry cannot be read. metaData is null if the app declares no
		// meta-data, which throws and is caught, and Bundle.getInt returns 0 when the key is
		// absent or not an integer.
		int id = 0;
		try {
			ApplicationInfo info = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			id = metaData.getInt("CHINA_UNICOM_MOBILE_CHANNEL");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 汇总三个取号接口的结果
	 */
	synchronized final void dispatchResult() {
		// Called once per finished lookup. Because the method is synchronized, each caller's
		// increment of resultCount and the decision that follows happen one at a time. Calls after
		// the third match no branch and do nothing.
		resultCount++;
		// At the second result, a decision is made only when both finished lookups found a number
		// (check2 == 2). With fewer, the method waits for the third result; after a decision,
		// isResponseCallback stops the third call from deciding again.
		if (resultCount == 2) {
			// 如果返回结果是两个有效，则判断两个是否一致，一致继续，否则停止
			if (check2 == 2) {
				this.isResponseCallback = true;
				// The pair to compare is chosen from the got flags. Matching numbers post message
				// 12 with the number in obj, and a mismatch posts 9. Example: netPhone "123" and
				// cardPhone "123" post 12 with "123"; "123" against "124" posts 9.
				if (gotNetPhone && gotCardPhone) {
					if (netPhone.equals(cardPhone)) {
						Message msg = new Message();
						msg.what = 12;
						msg.obj = netPhone;
						uiHandler.sendMessage(msg);
					} else {
						uiHandler.sendEmptyMessage(9);
					}
				} else if (gotNetPhone && gotSmsPhone) {
					if (netPhone.equals(smsPhone)) {
						Message msg = new Message();
						msg.what = 12;
						msg.obj = smsPhone;
						uiHandler.sendMessage(msg);
					} else {
						uiHandler.sendEmptyMessage(9);
					}
				} else if (gotCardPhone && gotSmsPhone) {
					if (cardPhone.equals(smsPhone)) {
						Message msg = new Message();
						msg.what = 12;
						msg.obj = cardPhone;
						uiHandler.sendMessage(msg);
					} else {
						uiHandler.sendEmptyMessage(9);
					}
				} else {
					uiHandler.sendEmptyMessage(9);
				}
			}
		} else if (resultCount == 3 && !this.isResponseCallback) {
			// 三个结果都已返回且尚未处理
			if (check2 == 0) {
				// All three results are in and none found a number, so message 9 is posted.
				uiHandler.sendEmptyMessage(9);
			} else if (check2 == 1) {
				// With exactly one valid number, it is accepted without any cross-check. The flags
				// are tested in the order net, card, SMS.
				if (gotNetPhone) {
					Message msg = new Message();
					msg.what = 12;
					msg.obj = netPhone;
					uiHandler.sendMessage(msg);
				} else if (gotCardPhone) {
					Message msg = new Message();
					msg.what = 12;
					msg.obj = cardPhone;
					uiHandler.sendMessage(msg);
				} else if (gotSmsPhone) {
					Message msg = new Message();
					msg.what = 12;
					msg.obj = smsPhone;
					uiHandler.sendMessage(msg);
				} else {
					uiHandler.sendEmptyMessage(9);
				}
			} else if (check2 == 2) {
				// Two valid numbers at the third result means one of the first two lookups failed,
				// and the same pairwise comparison applies. A check2 of 3 matches none of these
				// branches.
				if (gotNetPhone && gotCardPhone) {
					if (netPhone.equals(cardPhone)) {
						Message msg = new Message();
						msg.what = 12;
						msg.obj = netPhone;
						uiHandler.sendMessage(msg);
					} else {
						uiHandler.sendEmptyMessage(9);
					}
				} else if (gotNetPhone && gotSmsPhone) {
					if (netPhone.equals(smsPhone)) {
						Message msg = new Message();
						msg.what = 12;
						msg.obj = smsPhone;
						uiHandler.sendMessage(msg);
					} else {
						uiHandler.sendEmptyMessage(9);
					}
				} else if (gotCardPhone && gotSmsPhone) {
					if (cardPhone.equals(smsPhone)) {
						Message msg = new Message();
						msg.what = 12;
						msg.obj = cardPhone;
						uiHandler.sendMessage(msg);
					} else {
						uiHandler.sendEmptyMessage(9);
					}
				} else {
					uiHandler.sendEmptyMessage(9);
				}
			}
		}
	}

	/**
	 * 获取全局唯一码后发起支付请求
	 */
	static void requestPayment(UnicomWoOpenPaymentMainActivity activity) {
		// Runs two chained requests: 1007 fetches a randomNumber, then 1008 places the order with
		// it. Failures post message 5, mostly with text in obj. "1010" from 1007 and "1101" from
		// 1008 post 21 instead.
		Logger.logStart("1007 获取全局唯一码");
		JSONObject jsonParam = new JSONObject();
		byte[] encrypted;
		try {
			// Uses the static cellphone set by authenticateUser or restored from sign.wo, so one
			// of those must have run first.
			jsonParam.put("cellphone", cellphone);
			jsonParam.put("appId", activity.appId);
			jsonParam.put("signType", "RSA");
			encrypted = CryptoUtil.encryptByPublicKey(jsonParam.toString().getBytes(),
					"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logEnd("1007 获取全局唯一码失败");
			Message msg = new Message();
			msg.what = 5;
			msg.obj = activity.getResources().getString(
					ResourceUtil.getId(activity, "unicom_pay_faild", "string"));
			activity.uiHandler.sendMessage(msg);
			return;
		} catch (Exception e) {
			Logger.logEnd("1007 获取全局唯一码失败");
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 5;
			msg.obj = activity.getResources().getString(
					ResourceUtil.getId(activity, "unicom_pay_faild", "string"));
			activity.uiHandler.sendMessage(msg);
			return;
		}
		String sign;
		try {
			// Signs the plain JSON with the user private key, which must also already be loaded.
			sign = CryptoUtil.sign(jsonParam.toString().getBytes(), rsaPrivateKey);
		} catch (Exception e) {
			Logger.logEnd("1007 获取全局唯一码失败");
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 5;
			msg.obj = activity.getResources().getString(
					ResourceUtil.getId(activity, "unicom_pay_faild", "string"));
			activity.uiHandler.sendMessage(msg);
			return;
		}
		String resultStr = (String) HttpClient2.post(
				PAY_SERVER + "/paySDK/payment.do", "1007",
				new String(Base64Codec.encode(encrypted)), sign, "", accessToken)
				.get("rsponseStr");
		// The 1007 reply has signature and Base64 ciphertext data at the top level. The decrypted
		// plaintext is parsed only after verify succeeds against the embedded public key.
		JSONTokener jsonTokener = new JSONTokener(resultStr);
		try {
			JSONObject resultObject = (JSONObject) jsonTokener.nextValue();
			// serverSignatureData is overwritten here and again by the 1008 reply. After a full
			// run it holds the 1008 signature, which goes back to the caller.
			activity.serverSignatureData = resultObject.getString("signature");
			byte[] decrypted = CryptoUtil.decryptByPrivateKey(
					Base64Codec.decode(resultObject.getString("data")), rsaPrivateKey);
			if (CryptoUtil.verify(decrypted,
					"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB",
					activity.serverSignatureData)) {
				JSONObject dataObject = (JSONObject) new JSONTokener(new String(decrypted)).nextValue();
				String resultCode = dataObject.getString("resultCode");
				if (resultCode.equals("0000")) {
					Logger.logEnd("1007 获取全局唯一码成功");
					// The randomNumber from 1007 is sent as "rdn" in 1008.
					activity.randomNumber = dataObject.getString("randomNumber");
					Logger.logStart("1008 开始支付请求");
					JSONObject orderParam = new JSONObject();
					byte[] orderEncrypted;
					try {
						int versionCode = activity.getPackageManager()
								.getPackageInfo(activity.getPackageName(), 0).versionCode;
						// The 1008 payload: sid fixed at "2", cph the static cellphone, pid
						// goodId, pri goodPrice, amt goodCount, mon goodAmount, cid
						// channelServiceId, aid appId, avs the versionCode as text, rdn the 1007
						// random number and afp the app fingerprint. The prices travel as the
						// caller's original strings.
						orderParam.put("sid", "2");
						orderParam.put("cph", cellphone);
						orderParam.put("pid", activity.goodId);
						orderParam.put("pri", activity.goodPrice);
						orderParam.put("amt", activity.goodCount);
						orderParam.put("mon", activity.goodAmount);
						orderParam.put("cid", activity.channelServiceId);
						orderParam.put("aid", activity.appId);
						orderParam.put("avs", versionCode + "");
						orderParam.put("rdn", activity.randomNumber);
						orderParam.put("afp", activity.buildAppFingerprint());
						orderEncrypted = CryptoUtil.encryptByPublicKey(orderParam.toString().getBytes(),
								"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
					} catch (JSONException e) {
						e.printStackTrace();
						Logger.logEnd("1008 支付请求失败");
						// These early 1008 failures post message 5 with no obj, unlike the
						// text-carrying 5 messages elsewhere.
						activity.uiHandler.sendEmptyMessage(5);
						return;
					} catch (Exception e) {
						Logger.logEnd("1008 支付请求失败");
						e.printStackTrace();
						activity.uiHandler.sendEmptyMessage(5);
						return;
					}
					String orderSign;
					try {
						orderSign = CryptoUtil.sign(orderParam.toString().getBytes(), rsaPrivateKey);
					} catch (Exception e) {
						e.printStackTrace();
						activity.uiHandler.sendEmptyMessage(5);
						return;
					}
					Map map;
					// The developer pay id travels Base64-encoded in the argument the other
					// requests fill with an empty string. When it is absent, the Base64 of the
					// text null is sent instead.
					if (activity.developerPayId != null && !"".equals(activity.developerPayId)) {
						map = HttpClient2.post(PAY_SERVER + "/paySDK/payment.do",
								"1008", new String(Base64Codec.encode(orderEncrypted)), orderSign,
								new String(Base64Codec.encode(activity.developerPayId.getBytes())), accessToken);
					} else {
						map = HttpClient2.post(PAY_SERVER + "/paySDK/payment.do",
								"1008", new String(Base64Codec.encode(orderEncrypted)), orderSign,
								new String(Base64Codec.encode("null".getBytes())), accessToken);
					}
					// An rsponseCode of "0001" is checked before any parsing and shows a network
					// message. Any other code goes on to read rsponseStr.
					if ("0001".equals(map.get("rsponseCode"))) {
						Message msg = new Message();
						msg.what = 5;
						msg.obj = "网络异常，请稍候。";
						activity.uiHandler.sendMessage(msg);
					} else {
						String payResultStr = (String) map.get("rsponseStr");
						JSONTokener payTokener = new JSONTokener(payResultStr);
						try {
							JSONObject payObject = (JSONObject) payTokener.nextValue();
							activity.serverSignatureData = payObject.getString("signature");
							byte[] payDecrypted = CryptoUtil.decryptByPrivateKey(
									Base64Codec.decode(payObject.getString("data")), rsaPrivateKey);
							if (CryptoUtil.verify(payDecrypted,
									"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB",
									activity.serverSignatureData)) {
								// returnJson keeps the verified plaintext whatever its resultCode,
								// so a rejected order also leaves its reply here.
								activity.returnJson = new String(payDecrypted);
								JSONObject payData = (JSONObject) new JSONTokener(activity.returnJson).nextValue();
								String payResultCode = payData.getString("resultCode");
								if (payResultCode.equals("0000")) {
									Logger.logEnd("1008 支付请求成功");
									// Logger.flush runs only on this success path, after the final
									// log entry of the payment.
									Logger.flush();
									// returnJson and serverSignatureData, set above, are what
									// onActivityResult hands back for request 2000.
									activity.uiHandler.sendEmptyMessage(4);
								} else if (payResultCode.equals("1101")) {
									activity.uiHandler.sendEmptyMessage(21);
								} else {
									Logger.logEnd("1008 支付请求失败");
									// For other codes, the server's resultDescription is shown. A
									// reply with resultCode 9999 and description D shows
									// 错误代码：9999,D.
									String errorStr = "错误代码：" + payResultCode + ","
											+ payData.getString("resultDescription");
									Message msg = new Message();
									msg.what = 5;
									msg.obj = errorStr;
									activity.uiHandler.sendMessage(msg);
								}
							} else {
								Logger.logEnd("1008 支付请求失败");
								Message msg = new Message();
								msg.what = 5;
								msg.obj = "支付失败，验签失败";
								activity.uiHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							Logger.logEnd("1008 支付请求失败");
							e.printStackTrace();
							String errorStr = "支付失败，" + activity.getResources().getString(
									ResourceUtil.getId(activity, "unicom_check_device_net", "string"));
							Message msg = new Message();
							msg.what = 5;
							msg.obj = errorStr;
							activity.uiHandler.sendMessage(msg);
						} catch (Exception e) {
							Logger.logEnd("1008 支付请求失败");
							e.printStackTrace();
							activity.uiHandler.sendEmptyMessage(5);
						}
					}
				} else if (resultCode.equals("1010")) {
					activity.uiHandler.sendEmptyMessage(21);
				} else {
					Logger.logEnd("1007 获取全局唯一码失败");
					String errorStr = "错误代码：" + resultCode + "\n错误信息："
							+ ResourceUtil.getErrorMessage(resultCode);
					Message msg = new Message();
					msg.what = 5;
					msg.obj = errorStr;
					activity.uiHandler.sendMessage(msg);
				}
			} else {
				Logger.logEnd("1007 获取全局唯一码失败");
				Message msg = new Message();
				msg.what = 5;
				msg.obj = "支付失败，验签失败";
				activity.uiHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			// A 1007 reply that is not JSON, including an empty body, ends up here and shows the
			// check-network text.
			Logger.logEnd("1007 获取全局唯一码失败");
			e.printStackTrace();
			String errorStr = "支付失败，" + activity.getResources().getString(
					ResourceUtil.getId(activity, "unicom_check_device_net", "string"));
			Message msg = new Message();
			msg.what = 5;
			msg.obj = errorStr;
			activity.uiHandler.sendMessage(msg);
		} catch (Exception e) {
			Logger.logEnd("1007 获取全局唯一码失败");
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 5;
			msg.obj = activity.getResources().getString(
					ResourceUtil.getId(activity, "unicom_pay_faild", "string"));
			activity.uiHandler.sendMessage(msg);
		}
	}

	/**
	 * 发送上行取号短信，并启动等待线程
	 */
	static void sendAuthSms(UnicomWoOpenPaymentMainActivity activity, String content) {
		// Each call creates a new receiver and stores it in smsSendedReceiver, which
		// onActivityResult and onDestroy later unregister.
		activity.smsSendedReceiver = new SmsSentReceiver(activity, (byte) 0);
		// The sent PendingIntent broadcasts action example.sms.send, which this filter catches at
		// priority 1000. No receiver for the delivery intent's action is registered here.
		IntentFilter filter = new IntentFilter("example.sms.send");
		filter.setPriority(1000);
		activity.registerReceiver(activity.smsSendedReceiver, filter);
		PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0,
				new Intent("example.sms.send"), 0);
		PendingIntent deliveryIntent = PendingIntent.getBroadcast(activity, 0,
				new Intent("example.sms.delivery"), 0);
		// The message body is the fixed prefix "12" followed by content, so content "abc" sends
		// "12abc". The destination number is fixed.
		SmsManager.getDefault().sendTextMessage("1065500000000", null, "12" + content,
				sentIntent, deliveryIntent);
		// The flag is cleared before the wait thread starts, so it reads false until
		// setSmsWaitOver sets it.
		activity.cmccRandomNumber = false;
		new Thread(new SmsWaitRunnable(activity)).start();
	}

	static void setSmsWaitOver(UnicomWoOpenPaymentMainActivity activity) {
		activity.cmccRandomNumber = true;
	}

	/**
	 * The reset helpers clear lookup state between rounds. The got flags, resultCount and check2
	 * each have their own helper; isResponseCallback has none.
	 */
	static void resetGotNetPhone(UnicomWoOpenPaymentMainActivity activity) {
		activity.gotNetPhone = false;
	}

	static void resetGotCardPhone(UnicomWoOpenPaymentMainActivity activity) {
		activity.gotCardPhone = false;
	}

	static void resetGotSmsPhone(UnicomWoOpenPaymentMainActivity activity) {
		activity.gotSmsPhone = false;
	}

	static void resetResultCount(UnicomWoOpenPaymentMainActivity activity) {
		activity.resultCount = 0;
	}

	static void resetValidCount(UnicomWoOpenPaymentMainActivity activity) {
		activity.check2 = 0;
	}

	/**
	 * Every outcome returns result code 1000 to the caller. The "result" extra tells them apart (0
	 * for success, 1 for failure), and "errorstr" carries the text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2000:// 支付成功
			Intent intent = new Intent();
			intent.putExtra("result", 0);
			intent.putExtra("errorstr", UnicomWoOpenPaymentMainActivity.this
					.getResources().getString(
							ResourceUtil.getId(
									UnicomWoOpenPaymentMainActivity.this,
									"unicom_pay_success", "string")));
			// Success also carries the verified 1008 plaintext as returnJson and the server
			// signature as serverSignature.
			Bundle bundle_success = new Bundle();
			bundle_success.putString("returnJson", returnJson);
			bundle_success.putString("serverSignature",
					serverSignatureData);
			intent.putExtras(bundle_success);
			setResult(1000, intent);
			finish();
			break;
		case 3000:
			// A missing "result" extra counts as 2, which fails the payment and finishes. Any
			// other value unregisters the SMS receiver and sets receiverReady again, leaving the
			// activity open.
			int mResultCode = data.getIntExtra("result", 2);
			if (mResultCode == 2) {
				Intent intent2 = new Intent();
				intent2.putExtra("result", 1);
				intent2.putExtra("errorstr",
						UnicomWoOpenPaymentMainActivity.this.getResources()
								.getString(
										ResourceUtil
												.getId(UnicomWoOpenPaymentMainActivity.this,
														"unicom_pay_faild",
														"string")));
				setResult(1000, intent2);
				finish();
			} else {
				// 注销短信发送的receiver
				if (smsSendedReceiver != null) {
					try {
						unregisterReceiver(smsSendedReceiver);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				this.receiverReady = true;
			}

			break;
		case 4000:
			// Request 4000 dismisses progressDialog before finishing, so onCreate must already
			// have created it.
			progressDialog.dismiss();
			Intent intent4 = new Intent();
			intent4.putExtra("result", 1);
			intent4.putExtra("errorstr",
					UnicomWoOpenPaymentMainActivity.this.getResources()
							.getString(
									ResourceUtil
											.getId(UnicomWoOpenPaymentMainActivity.this,
													"unicom_pay_faild",
													"string")));
			setResult(1000, intent4);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, so the title bar is removed before
		// the layout is attached.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Orientation is read once here, and the layout built matches the orientation at creation
		// time.
		int or = getResources().getConfiguration().orientation;
		if (or == Configuration.ORIENTATION_LANDSCAPE) {
			configureUIOfOrientationLandscape();
		} else {
			configureUIOfOrientationOthers();
		}
		setContentView(mainLinearLayout);
		Logger.startTime = 0L;
		// 取得上个布局传来的数据
		bundle = this.getIntent().getExtras();
		// getExtras returns null for an intent with no extras, so the launching intent must carry
		// them. Missing keys give null strings.
		appId = bundle.getString("appid");
		goodId = bundle.getString("goodid");
		goodPrice = bundle.getString("goodprice");
		goodCount = bundle.getString("goodcount");
		goodAmount = bundle.getString("goodamount");
		developerPayId = bundle.getString("devloperpayid");
		String token = bundle.getString("access_token");
		// A missing access_token becomes an empty string. Because accessToken is static, it then
		// applies to every request from any instance.
		if (token != null) {
			accessToken = token;
		} else {
			accessToken = "";
		}
		channelServiceId = readChannelId();
		// A channel id of 0 stops setup here: the pay button gets no listener and no progress
		// dialog is created.
		if (channelServiceId == 0) {
			DialogUtil.showMessage(
					this,
					getResources()
							.getString(
									ResourceUtil
											.getId(UnicomWoOpenPaymentMainActivity.this,
													"unicom_wrong_channelid",
													"string")),
					1);
			return;
		}
		TelephonyManager manager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator returns the SIM's MCC and MNC digits, and only two codes pass. A null
		// value skips the check, while any other value, including an empty string, posts message 3
		// and stops.
		String simNumber = manager.getSimOperator();
		if (simNumber != null && !"46001".equals(simNumber)
				&& !"46006".equals(simNumber)) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = getResources()
					.getString(
							ResourceUtil.getId(
									UnicomWoOpenPaymentMainActivity.this,
									"unicom_wrong_payment_number", "string"));
			uiHandler.sendMessage(msg);
			return;
		}

		Logger.logStart("网络状态是否可用");
		// With no network available, message 3 is posted and setup stops before any order checks.
		if (!DeviceInfo.isNetworkAvailable(this)) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = getResources().getString(
					ResourceUtil.getId(UnicomWoOpenPaymentMainActivity.this,
							"unicom_nonet", "string"));
			uiHandler.sendMessage(msg);
			Logger.logEnd("判断网络状态不可用");
			return;
		} else {
			Logger.logEnd("判断网络状态可用");
		}

		// 1.0 验证参数是否传递正确
		float goodAmountFloat;
		// The three strings are parsed only for the total check; the requests send the original
		// strings.
		int goodCountInt;
		float goodPriceFloat;
		try {
			goodAmountFloat = Float.valueOf(goodAmount);
			goodCountInt = Integer.valueOf(goodCount);
			goodPriceFloat = Float.valueOf(goodPrice);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			msg.obj = getResources().getString(
					ResourceUtil.getId(UnicomWoOpenPaymentMainActivity.this,
							"unicom_parameter_wrong", "string"));
			uiHandler.sendMessage(msg);
			return;
		}
		// The comparison is exact, in float arithmetic. Count "2", price "1.5" and amount "3" give
		// 2 * 1.5f = 3.0f and pass, while an amount of "3.5" posts message 3.
		if (goodCountInt * goodPriceFloat != goodAmountFloat) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = getResources().getString(
					ResourceUtil.getId(UnicomWoOpenPaymentMainActivity.this,
							"unicom_paymoney_wrong", "string"));
			uiHandler.sendMessage(msg);
			return;
		}

		verifyCodeInput.setKeyListener(new NoInputKeyListener());

		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		String y = String.valueOf(year);
		String m = String.valueOf(month);
		String date = new StringBuilder().append(y).append(m).toString();

		progressDialog = new ProgressDialog(this);

		// The click listener is attached only once every check above has passed.
		payButton.setOnClickListener(new PayClickListener(this));

		Logger.logStart("判断是否需要首次开通");
		try {
			// 读取本地保存的开通信息
			FileInputStream fis = openFileInput("sign.wo");
			DataInputStream dis = new DataInputStream(fis);
			// The boolean and the double written by authenticateUser are read and discarded, just
			// to reach the UTF string.
			dis.readBoolean();
			dis.readDouble();

			String cellWithPrivate = dis.readUTF();
			if (cellWithPrivate != null && !"".equals(cellWithPrivate)) {
				String[] splitStr = cellWithPrivate.split("&");
				// Anything other than exactly three parts sends message 14. String.split drops
				// trailing empty strings: "a&b&c" gives 3 parts, while "a&b&" gives only 2.
				if (splitStr.length != 3) {
					Logger.logEnd("需要首次验证");
					uiHandler.sendEmptyMessage(14);
				} else {
					String identification = splitStr[2];
					// The stored IMSI must be 15 characters long and equal the current SIM's IMSI.
					// Inserting a different SIM therefore forces activation again.
					if (identification != null
							&& identification.length() == 15
							&& identification.equals(DeviceInfo.getImsi(this))) {
						Logger.logEnd("不需要首次验证");
						// Only cellphone and rsaPrivateKey are restored; rsaPublicKey keeps its
						// current value. requestPayment reads only the private key and cellphone.
						cellphone = splitStr[0];
						rsaPrivateKey = splitStr[1];
						// The progress dialog is shown only if the activity is not finishing and
						// the dialog is not already showing.
						if (!isFinishing() && !progressDialog.isShowing()) {
							DialogUtil.showProgressDialog(
									getResources()
											.getString(
													ResourceUtil
															.getId(UnicomWoOpenPaymentMainActivity.this,
																	"unicom_getproductmessage",
																	"string")),
									progressDialog,
									UnicomWoOpenPaymentMainActivity.this);
						}
						// The product lookup runs on a new thread, keeping its network work off
						// the UI thread.
						new Thread(productQueryRunnable).start();
					} else {
						Logger.logEnd("需要首次验证");
						uiHandler.sendEmptyMessage(14);
					}
				}
			} else {
				Logger.logEnd("需要首次验证");
				uiHandler.sendEmptyMessage(14);
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			Logger.logEnd("需要首次验证");
			uiHandler.sendEmptyMessage(14);
		} catch (IOException e1) {
			// A truncated or unreadable file counts as missing. EOFException is an IOException, so
			// it lands here too.
			e1.printStackTrace();
			Logger.logEnd("需要首次验证");
			uiHandler.sendEmptyMessage(14);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onActivityResult may already have unregistered this receiver; the catch absorbs the
		// exception a second unregister throws.
		if (smsSendedReceiver != null) {
			try {
				unregisterReceiver(smsSendedReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean success = true;
		// Back always cancels the payment with result 1 and the no-payment text, and the key is
		// consumed. Other keys keep their default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("result", 1);
			intent.putExtra("errorstr",
					UnicomWoOpenPaymentMainActivity.this.getResources()
							.getString(
									ResourceUtil
											.getId(UnicomWoOpenPaymentMainActivity.this,
													"unicom_no_payment_return",
													"string")));
			setResult(1000, intent);
			finish();
		} else {
			success = super.onKeyDown(keyCode, event);
		}
		return success;
	}

	/**
	 * 生成用户RSA密钥对，失败时重试一次
	 */
	public final void generateKeyPair() {
		try {
			// Does nothing, and posts nothing, once rsaPrivateKey is non-empty, whether it came
			// from an earlier run in this process or from sign.wo.
			if ("".equals(rsaPrivateKey)) {
				Logger.logStart("开始生成密钥对");
				KeyPairGenerator keyPairGen = null;
				keyPairGen = KeyPairGenerator.getInstance("RSA");
				// Generates a 2048-bit RSA pair; both halves are stored as text produced by
				// CryptoUtil.encodeKey.
				keyPairGen.initialize(2048);
				KeyPair keyPair = keyPairGen.generateKeyPair();
				RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
				RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
				// The two-entry map only passes the keys on to encodeKey; the encoded text ends up
				// in the static fields.
				Map<String, Object> kay = new HashMap<String, Object>(2);
				kay.put("RSAPublicKey", publicKey);
				kay.put("RSAPrivateKey", privateKey);
				rsaPrivateKey = CryptoUtil.encodeKey(((Key) kay
						.get("RSAPrivateKey")).getEncoded());
				rsaPublicKey = CryptoUtil.encodeKey(((Key) kay
						.get("RSAPublicKey")).getEncoded());
				Logger.logEnd("生成密钥对完成");
				// Message 12 is posted here with no obj.
				uiHandler.sendEmptyMessage(12);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// authRetryCount is the counter authenticateUser checks. First failure: count 1 and
			// one recursive retry. Second failure: count 2 and message 3. A count of 2 also blocks
			// authenticateUser until resetAuthRetryCount clears it.
			authRetryCount++;
			if (authRetryCount > 1) {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = "本地异常：临时数据生成失败";
				uiHandler.sendMessage(msg);
			} else {
				generateKeyPair();
			}
		}
	}

	/**
	 * 显示网络重试对话框
	 */
	public void showRetryDialog() {
		// Builds a retry prompt whose positive button uses ConfirmClickListener2 and whose
		// negative button uses DialogCancelListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourceUtil.getId(
				UnicomWoOpenPaymentMainActivity.this,
				"unicom_prompt", "string"));
		builder.setMessage(ResourceUtil.getId(
				UnicomWoOpenPaymentMainActivity.this,
				"unicom_netagain", "string"));
		builder.setPositiveButton(
				ResourceUtil.getId(UnicomWoOpenPaymentMainActivity.this,
						"unicom_again", "string"),
				new ConfirmClickListener2(this));
		builder.setNegativeButton(
				ResourceUtil.getId(UnicomWoOpenPaymentMainActivity.this,
						"unicom_back", "string"), new DialogCancelListener(this));
		AlertDialog noNetDialog = builder.create();
		// Neither the back key nor a touch outside closes the dialog, so the user must choose one
		// of the two buttons.
		noNetDialog.setCanceledOnTouchOutside(false);
		noNetDialog.setCancelable(false);
		// The dialog is shown only if the activity is not finishing, so no dialog window is
		// attached to an activity that is going away.
		if (!isFinishing()) {
			noNetDialog.show();
		}
	}

}
