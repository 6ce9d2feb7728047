/*
 * Shows a screen listing a user's past purchases, fetched from the payment server. onCreate builds
 * the whole view tree in code, then reads a three-part value from the private file "sign.wo" to
 * get the cellphone and token, and starts a worker thread only if the third part matches
 * DeviceInfo.getImsi. requestRecords encrypts and signs a query, posts it, parses the reply into
 * records, and reports through messageHandler with what codes 0 (records ready), 1 (text to show),
 * 2 (request finished) and 3 (signing failed). The cellphone and token fields must be set before
 * requestRecords runs.
 */
package com.unicom.woopenoneway;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.woopenoneway.util.Base64Codec;
import com.unicom.woopenoneway.util.CryptoUtil;
import com.unicom.woopenoneway.util.DensityUtil;
import com.unicom.woopenoneway.util.DeviceInfo;
import com.unicom.woopenoneway.util.DialogUtil;
import com.unicom.woopenoneway.util.HttpClient2;
import com.unicom.woopenoneway.util.RecordParser;
import com.unicom.woopenoneway.util.ResourceUtil;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RecordsConsumptionActivity extends Activity {

	/**
	 * Empty until onCreate reads it from the first '&'-separated part of the stored value; sent as
	 * the "cellphone" field of the query.
	 */
	private String cellphone = "";

	/**
	 * Filled by requestRecords from the response "list" and read after a what=0 message; it stays
	 * null if no successful response was parsed.
	 */
	List records;

	/**
	 * Key passed to CryptoUtil.sign; taken from the second part of the stored value, so it is
	 * empty whenever onCreate never reached the worker thread.
	 */
	protected String token = "";

	private Runnable queryTask = new QueryRunnable(this);

	/**
	 * Every outcome of onCreate and requestRecords is reported by sending a Message here rather
	 * than by touching views directly, since requestRecords may run off the UI thread.
	 */
	private Handler messageHandler = new ResultHandler(this);

	/**
	 * Intent extras; requestRecords reads the "appid" key from it, so the launching intent must
	 * carry extras or the query fails.
	 */
	private Bundle extras;

	private LinearLayout rootLayout;

	private ListView recordList;

	ProgressDialog progressDialog;

	/**
	 * Builds the query JSON, encrypts it with the embedded RSA public key, signs the same plain
	 * JSON with token, and posts both to PAY_SERVER + "/pay/payment.do" with code "1006". The JSON
	 * and encryption failures return before what=2 is sent; every path that reaches the end of the
	 * method sends what=2.
	 */
	protected final void requestRecords() {
		JSONObject jsono = new JSONObject();
		String sign = "";
		byte[] encryptByte = null;
		try {
			jsono.put("cellphone", this.cellphone);
			jsono.put("appId", this.extras.getString("appid"));
			// The literal string "null" is sent for the optional filters (time range, trade id,
			// size), not a JSON null.
			jsono.put("startTime", "null");
			jsono.put("endTime", "null");
			jsono.put("tradeId", "null");
			jsono.put("maxSize", "null");
			jsono.put("signType", "RSA");
			encryptByte = CryptoUtil
					.encryptByPublicKey(jsono.toString().getBytes(),
							"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 1;
			msg.obj = getResources()
					.getString(
							ResourceUtil.getResourceId(this,
									"unicom_getrecordsconsumption_faild",
									"string"));
			messageHandler.sendMessage(msg);
			return;
		} catch (Exception e1) {
			e1.printStackTrace();
			Message msg = new Message();
			msg.what = 1;
			msg.obj = getResources()
					.getString(
							ResourceUtil.getResourceId(this,
									"unicom_getrecordsconsumption_faild",
									"string"));
			messageHandler.sendMessage(msg);
			return;
		}
		try {
			sign = CryptoUtil.sign(jsono.toString().getBytes(),
					this.token);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			msg.obj = getResources()
					.getString(
							ResourceUtil.getResourceId(this,
									"unicom_getrecordsconsumption_faild",
									"string"));
			messageHandler.sendMessage(msg);
		}
		// Base64 text of the RSA ciphertext is what goes over the wire as the data parameter.
		String encodeData = new String(Base64Codec.encode(encryptByte));
		String serverUrl = UnicomWoOpenPaymentMainActivity.PAY_SERVER + "/pay/payment.do";
		String resultValue = "";
		Map result = HttpClient2.post(serverUrl, "1006",
				encodeData, sign, "",
				UnicomWoOpenPaymentMainActivity.accessToken);
		// The HTTP body is read from the "rsponseStr" key of the map HttpClient2.post returns.
		resultValue = (String) result.get("rsponseStr");
		JSONTokener jsonParser = new JSONTokener(resultValue);
		JSONObject jobj;
		String json;
		// The reply is nested: the outer object's "data" field is itself a JSON string that is
		// parsed again to reach resultCode and list.
		try {
			jobj = (JSONObject) jsonParser.nextValue();
			json = jobj.getString("data");
			jsonParser = new JSONTokener(json);
			jobj = (JSONObject) jsonParser.nextValue();
			String resultCode = jobj.getString("resultCode");
			// Only "0000" counts as success; any other code gives the generic failure text, while
			// an empty list gives the separate "no records" text. Records reach the screen only
			// via what=0.
			if ("0000".equals(resultCode)) {
				json = jobj.getString("list");
				this.records = RecordParser.parseRecords(json);
				if (this.records.size() == 0) {
					String str = getResources()
							.getString(
									ResourceUtil.getResourceId(this,
											"unicom_norecordsconsumption",
											"string"));
					Message msg = new Message();
					msg.what = 1;
					msg.obj = str;
					messageHandler.sendMessage(msg);
				} else {
					messageHandler.sendEmptyMessage(0);
				}
			} else {
				String str = getResources()
						.getString(
								ResourceUtil.getResourceId(this,
										"unicom_getrecordsconsumption_faild",
										"string"));
				Message msg = new Message();
				msg.what = 1;
				msg.obj = str;
				messageHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 1;
			msg.obj = getResources()
					.getString(
							ResourceUtil.getResourceId(this,
									"unicom_getrecordsconsumption_faild",
									"string"));
			messageHandler.sendMessage(msg);
		}
		// Sent after the parse block whether it succeeded or not.
		messageHandler.sendEmptyMessage(2);
	}

	/**
	 * Meant for use once records is filled; the transparent cache hint and zero fading edge stop
	 * the list from drawing a dark background or edge shadow when it scrolls over the grey page.
	 */
	protected final void setupListView() {
		this.recordList.setCacheColorHint(Color.parseColor("#00000000"));
		this.recordList.setFadingEdgeLength(0);
		this.recordList.setAdapter(new RecordAdapter(this, this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView or the
		// platform throws.
		requestWindowFeature(1);
		this.rootLayout = new LinearLayout(this);
		this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// 1 is LinearLayout.VERTICAL, so the title bar, logo strip, red rule, column headers and
		// list stack top to bottom.
		this.rootLayout.setOrientation(1);
		this.rootLayout.setBackgroundColor(Color.parseColor("#ecedee"));

		RelativeLayout titleBarLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams titleBarParm = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleBarLayout.setLayoutParams(titleBarParm);
		titleBarLayout.setBackgroundColor(Color.parseColor("#1c222d"));
		titleBarLayout.setPadding(DensityUtil.dip2px(this, 20.0F),
				DensityUtil.dip2px(this, 5.0F), DensityUtil.dip2px(this, 10.0F),
				DensityUtil.dip2px(this, 5.0F));

		// 设置返回键
		ImageView backView = new ImageView(this);
		RelativeLayout.LayoutParams imageParm = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(this, 16.0F), DensityUtil.dip2px(this, 30.0F));
		// Rules 9 and 15 pin the back arrow to the parent's left edge and centre it vertically in
		// the title bar.
		imageParm.addRule(9);
		imageParm.addRule(15);

		backView.setLayoutParams(imageParm);
		backView.setBackgroundResource(ResourceUtil.getResourceId(this,
				"unicom_back_button", "drawable"));
		backView.setOnClickListener(new BackClickListener(this));
		titleBarLayout.addView(backView);

		// 设置logo和文字
		LinearLayout titleLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams titleParm = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Rule 13 centres the icon and title group in the title bar; gravity 17 (CENTER) centres
		// its children too.
		titleParm.addRule(13);
		titleLayout.setLayoutParams(titleParm);
		titleLayout.setGravity(17);
		ImageView iconView = new ImageView(this);
		iconView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(
				this, 50.0F), DensityUtil.dip2px(this, 20.0F)));
		iconView.setBackgroundResource(ResourceUtil.getResourceId(this, "unicom_icon",
				"drawable"));
		titleLayout.addView(iconView);

		TextView titleTextView = new TextView(this);
		LinearLayout.LayoutParams textParm = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textParm.setMargins(DensityUtil.dip2px(this, 5.0F), 0, 0, 0);
		titleTextView.setLayoutParams(textParm);
		titleTextView.setText(ResourceUtil.getResourceId(this,
				"unicom_mobile_calls_pay", "string"));
		titleTextView.setTextColor(-1);
		// Unit 2 is scaled pixels (sp), so the text follows the user's font-size setting.
		titleTextView.setTextSize(2, 17.0F);
		titleLayout.addView(titleTextView);
		titleBarLayout.addView(titleLayout);

		this.rootLayout.addView(titleBarLayout);

		LinearLayout imageLayout = new LinearLayout(this);
		LinearLayout.LayoutParams image1Parm = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imageLayout.setLayoutParams(image1Parm);
		imageLayout.setBackgroundColor(-1);
		// Gravity 83 is BOTTOM | LEFT (80 + 3), which places the logo in the lower left of the
		// white strip.
		imageLayout.setGravity(83);
		imageLayout.setPadding(DensityUtil.dip2px(this, 20.0F),
				DensityUtil.dip2px(this, 10.0F), 0, DensityUtil.dip2px(this, 10.0F));
		ImageView logoView = new ImageView(this);
		logoView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(
				this, 190.0F), DensityUtil.dip2px(this, 35.0F)));
		logoView.setBackgroundResource(ResourceUtil.getResourceId(this,
				"unicom_ltlogo_b", "drawable"));
		imageLayout.addView(logoView);
		this.rootLayout.addView(imageLayout);

		ImageView redImg = new ImageView(this);
		redImg.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 5));
		redImg.setBackgroundColor(-65536);
		this.rootLayout.addView(redImg);

		LinearLayout tipBodyLayout = new LinearLayout(this);
		LinearLayout.LayoutParams tipBodyT1Parm = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tipBodyLayout.setLayoutParams(tipBodyT1Parm);

		TextView orderNumber = new TextView(this);
		// Each column header gets weight 1.0 in the default horizontal row; the headers are for
		// order number, product, price, pay way, pay result and deal time.
		LinearLayout.LayoutParams tipBodyT2Parm = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
		orderNumber.setLayoutParams(tipBodyT2Parm);
		orderNumber.setGravity(17);
		orderNumber.setText(ResourceUtil.getResourceId(this, "unicom_ordernum",
				"string"));
		orderNumber.setTextSize(2, 15.0F);
		orderNumber.setTextColor(Color.parseColor("#666666"));
		tipBodyLayout.addView(orderNumber);

		TextView product = new TextView(this);
		LinearLayout.LayoutParams tipBodyT3Parm = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
		product.setLayoutParams(tipBodyT3Parm);
		product.setGravity(17);
		product.setText(ResourceUtil.getResourceId(this, "unicom_product", "string"));
		product.setTextSize(2, 15.0F);
		product.setTextColor(Color.parseColor("#666666"));
		tipBodyLayout.addView(product);

		TextView price = new TextView(this);
		LinearLayout.LayoutParams tipBodyT5Parm = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
		price.setLayoutParams(tipBodyT5Parm);
		price.setGravity(17);
		price.setText(ResourceUtil.getResourceId(this, "unicom_price", "string"));
		price.setTextSize(2, 15.0F);
		price.setTextColor(Color.parseColor("#666666"));
		tipBodyLayout.addView(price);

		TextView payway = new TextView(this);
		LinearLayout.LayoutParams tipBodyT6Parm = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
		payway.setLayoutParams(tipBodyT6Parm);
		payway.setGravity(17);
		payway.setText(ResourceUtil.getResourceId(this, "unicom_pay_way", "string"));
		payway.setTextSize(2, 15.0F);
		payway.setTextColor(Color.parseColor("#666666"));

		tipBodyLayout.addView(payway);

		TextView payresult = new TextView(this);
		LinearLayout.LayoutParams tipBodyT7Parm = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
		payresult.setLayoutParams(tipBodyT7Parm);
		payresult.setGravity(17);
		payresult.setText(ResourceUtil.getResourceId(this, "unicom_pay_result",
				"string"));
		payresult.setTextSize(2, 15.0F);
		payresult.setTextColor(Color.parseColor("#666666"));
		tipBodyLayout.addView(payresult);

		TextView dealtime = new TextView(this);
		LinearLayout.LayoutParams tipBodyT8Parm = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
		dealtime.setLayoutParams(tipBodyT8Parm);
		dealtime.setGravity(17);
		dealtime.setText(ResourceUtil.getResourceId(this, "unicom_deal_time",
				"string"));
		dealtime.setTextSize(2, 15.0F);
		dealtime.setTextColor(Color.parseColor("#666666"));
		tipBodyLayout.addView(dealtime);

		this.rootLayout.addView(tipBodyLayout);

		this.recordList = new ListView(this);
		// MATCH_PARENT height lets the list take the rest of the screen below the headers.
		LinearLayout.LayoutParams listParm = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		listParm.setMargins(DensityUtil.dip2px(this, 5.0F), 0,
				DensityUtil.dip2px(this, 5.0F), DensityUtil.dip2px(this, 5.0F));
		this.recordList.setLayoutParams(listParm);
		this.rootLayout.addView(this.recordList);

		setContentView(this.rootLayout);

		// Must be set before any path that can lead to requestRecords, which reads "appid" from
		// it.
		this.extras = getIntent().getExtras();

		this.progressDialog = new ProgressDialog(this);
		// The file is read in the same order it was written: a boolean and a double are skipped,
		// then a modified-UTF string holds the credentials.
		try {
			// 打开文件输入流
			FileInputStream fis = openFileInput("sign.wo");
			// 使用Java中的DataInputStream来读取其他类型的数据
			DataInputStream dis = new DataInputStream(fis);
			dis.readBoolean();
			dis.readDouble();
			// 使用readUTF读取一个字符串
			String signValue = dis.readUTF();
			if ((signValue == null) || ("".equals(signValue))) {
				String str = getResources()
						.getString(
								ResourceUtil.getResourceId(this,
										"unicom_norecordsconsumption",
										"string"));
				Message msg = new Message();
				msg.what = 1;
				msg.obj = str;
				messageHandler.sendMessage(msg);
			} else {
				// The value must split into exactly three parts, e.g. "p&t&x" gives cellphone p,
				// token t and check value x; "p&t" gives 2 parts and is rejected. String.split
				// drops trailing empty strings, so "p&t&" also gives 2.
				String[] signTemp = signValue.split("&");
				if (signTemp.length != 3) {
					String str = getResources()
							.getString(
									ResourceUtil.getResourceId(this,
											"unicom_norecordsconsumption",
											"string"));
					Message msg = new Message();
					msg.what = 1;
					msg.obj = str;
					messageHandler.sendMessage(msg);
				} else {
					String timeValue = signTemp[2];
					String imeiValue = DeviceInfo
							.getImsi(this);
					// The third part must equal DeviceInfo.getImsi for this device; on any
					// mismatch no request is made and the "no records" text is sent instead.
					if (timeValue.equals(imeiValue)) {
						this.cellphone = signTemp[0];
						this.token = signTemp[1];
						String sendmessage = getResources()
								.getString(
										ResourceUtil.getResourceId(this,
												"unicom_searching_record",
												"string"));
						// The progress dialog is shown before the thread starts, and the network
						// query runs on that new thread rather than in onCreate.
						DialogUtil.showProgressDialog(sendmessage,
								this.progressDialog,
								this);
						new Thread(this.queryTask).start();
					} else {
						String str = getResources()
								.getString(
										ResourceUtil.getResourceId(this,
												"unicom_norecordsconsumption",
												"string"));
						Message msg = new Message();
						msg.what = 1;
						msg.obj = str;
						this.messageHandler.sendMessage(msg);
					}
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			String str = getResources()
					.getString(
							ResourceUtil.getResourceId(this,
									"unicom_norecordsconsumption",
									"string"));
			Message msg = new Message();
			msg.what = 1;
			msg.obj = str;
			this.messageHandler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			String str = getResources()
					.getString(
							ResourceUtil.getResourceId(this,
									"unicom_norecordsconsumption",
									"string"));
			Message msg = new Message();
			msg.what = 1;
			msg.obj = str;
			this.messageHandler.sendMessage(msg);
		}
	}
}
