/*
 * Runs the reading-coin recharge screen: the user picks an amount in amountGroup, and onClick
 * either shows a tip dialog or starts an order through BookstoreApi, with this activity registered
 * as the ResponseListener. onResponse matches each reply by its opt code and stores the returned
 * order ids in fields. It then hands off to PrepareChargeAlipayThread, the Purchase object or
 * UnicomWoOpenPaymentMainActivity, whose result comes back in onActivityResult. Status replies
 * that report no success yet are polled again through handler, with times counting the attempts.
 * isOrdering stays true while an order or poll is outstanding, and while it is true the back
 * button and back key do not close the screen.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.recharge.RechargeDao;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.Logger;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.unicom.woopenoneway.UnicomWoOpenPaymentMainActivity;

import app.strings.StringUtils;
import mm.purchasesdk.Purchase;

public class Ydx_PrepareCharge extends BaseActivity implements FileSynHelper.MLoginObserver, ResponseListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * When true, the operator dialog in startPhoneBillCharge gets a longer label and hides its
	 * chooseoperator_telecom_btn button.
	 */
	static boolean operatorUnrecognized = false;
	/**
	 * When false, onCreate removes the first child of amountGroup, so that option is never
	 * offered.
	 */
	private static boolean showTestAmount = false;
	private TextView tv_info_title;
	private TextView tv_info_message;
	private AlignedTextView tv_info_scroll;
	private ImageView backButton;
	Button telecomPayButton;
	private Button alipayButton;
	private RadioGroup amountGroup;
	/**
	 * Set by startAlipayCharge from the checked option and passed to requestOrder as the amount.
	 */
	private double selectedAmount;
	LinearLayout optionsLayout;
	LinearLayout loadingLayout;
	ProgressBar loadingBar;
	TextView statusLabel;
	RelativeLayout infoLayout;
	private AlignedTextView bindHintView;
	
	int payMode = 1;
	/**
	 * Read only by startPhoneBillCharge: 1 and 2 each request an order directly, and -1 opens the
	 * operator choice dialog instead.
	 */
	int operatorType = -1;
	/** 是否正处于开启订单的状态 */
	boolean isOrdering = false;
	/** 移动计费下单回调 */
	PurchaseListener orderSession;
	Purchase purchase;
	/** 软件订单号 */
	String payOrderId;
	/** 移动计费产品id */
	String productId;
	/** 开放书城联通计费产品id */
	String goodId;
	/** 联通计费产品定价 */
	private String goodPrice;
	/** 支付宝支付的订单token */
	String orderToken;
	/** 开发者的支付订单号 */
	String developerOrderId;
	/** 缓存待充值的用户account */
	long pendingUserId;
	
	/** 充值结果查询的重试次数 */
	private int times = 0;
	
	/**
	 * Built with this activity. onResponse and onActivityResult schedule delayed messages on it
	 * with what set to 0, 1 or 2, depending on which status reply needs another poll.
	 */
	Handler handler = new PrepareChargeHandler(this);
	
	/**
	 * Builds the charge-notice dialog. The index i (0 from telecomPayButton, 1 from alipayButton)
	 * goes only to PrepareChargeTipClickListener, so the listener can tell which charge path was
	 * clicked.
	 */
	private void ShowRechargeTip(int i) {
		PrepareChargeTipClickListener confirmListener = new PrepareChargeTipClickListener(this, i);
		AlignedTextView messageText = new AlignedTextView(this);
		messageText.setTextSizeDip(getResources().getDimension(R.dimen.Dlg_Message_TextSize));
		messageText.setTextColor(getResources().getColor(R.color.common_text_dlg_content));
		messageText.setTextLazy("开放书城阅读币目前仅限购买“开放书城”书籍，请在书籍详情页面明确“书籍来源”，目前开放书城已拥有精品书籍超6万本，并在不断丰富中");
		BaseDialog confirmDialog = DialogFactory.createDialog(this, 0, "充值说明", messageText, new String[]{ "知道了" ,"取消"},confirmListener);
		confirmDialog.setDismissOnClick(true);
		confirmDialog.setCanceledOnTouchOutside(true);
		confirmDialog.show();
	}

	/**
	 * Applies skin drawables and colors to the title bar, window, back button, pay buttons and
	 * amount options. It dereferences backButton, telecomPayButton, alipayButton, statusLabel and
	 * amountGroup, so onCreate must assign them before calling it.
	 */
	@Override
	public final void onReady() {
		View v = findViewById(R.id.title_rl);// 顶部标题
		v.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		((TextView) v.findViewById(R.id.common_title_txt)).setTextColor(SkinManager.getInstance().colors[0]);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));
		if (ReaderSec.iNightmode) {
			telecomPayButton.setTextColor(0xffc4c4c4);
			alipayButton.setTextColor(0xffc4c4c4);
		} else {
			telecomPayButton.setTextColor(0xffffffff);
			alipayButton.setTextColor(0xffffffff);
		}
		statusLabel.setTextColor(SkinManager.getInstance().colors[4]);
		// Each remaining child of amountGroup is cast to RadioButton, so the layout may hold only
		// RadioButtons there.
		int count = amountGroup.getChildCount();
		for(int i = 0;i < count;++i) ((RadioButton) amountGroup.getChildAt(i)).setTextColor(SkinManager.getInstance().colors[2]);
	}

	/**
	 * Looks up and colors every view, wires the click and check listeners, applies the skin, then
	 * requests coupon data whose reply arrives in onResponse.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ydxps_preparecharge_layout);
		((TextView) findViewById(R.id.common_title_txt)).setText("开放书城手机阅读充值");
		tv_info_title = (TextView) findViewById(R.id.infoview_title_textview);
		tv_info_title.setTextColor(SkinManager.getInstance().colors[4]);
		tv_info_message = (TextView) findViewById(R.id.infoview_info_textview);
		tv_info_message.setTextColor(SkinManager.getInstance().colors[4]);
		tv_info_scroll = (AlignedTextView) findViewById(R.id.infoview_scroll_textview);
		tv_info_scroll.setTextColor(SkinManager.getInstance().colors[4]);
		bindHintView = (AlignedTextView) findViewById(R.id.ydxps_AccountBind);
		// The bind hint is shown, and made clickable, only for a user who is not logged in.
		// OnLogin hides it again after a later login.
		if (InforSyn.getInstance().isLogin(this)) bindHintView.setVisibility(View.GONE);
		else {
			bindHintView.setTextColor(SkinManager.getInstance().colors[10]);
			Drawable dr = getResources().getDrawable(R.drawable.lock);
			bindHintView.setLeadingIcon(dr);
			bindHintView.setTextLazy("匿名帐号付费阅读不安全，点击立即绑定");
			bindHintView.setOnClickListener(this);
		}
		backButton = (ImageView) findViewById(R.id.common_back);
		backButton.setOnClickListener(this);
		findViewById(R.id.common_add).setVisibility(View.INVISIBLE);
		amountGroup = (RadioGroup) findViewById(R.id.ydx_preparecharge_amountsgroup);
		amountGroup.setOnCheckedChangeListener(this);
		infoLayout = (RelativeLayout) findViewById(R.id.infoview_relativelayout);
		telecomPayButton = (Button) findViewById(R.id.ydxf_preparecharge_telecompay_btn);
		telecomPayButton.setText("话费充值");
		telecomPayButton.setOnClickListener(this);
		alipayButton = (Button) findViewById(R.id.ydxf_preparecharge_alipay_btn);
		alipayButton.setText("支付宝充值");
		alipayButton.setOnClickListener(this);
		optionsLayout = (LinearLayout) findViewById(R.id.preparecharge_options_layout);
		loadingLayout = (LinearLayout) findViewById(R.id.preparecharege_loading_layout);
		loadingBar = (ProgressBar) findViewById(R.id.preparecharge_loading_bar);
		statusLabel = (TextView) findViewById(R.id.preparecharge_loading_statuslabel);
		
		// This runs before onReady, so the color loop only covers the options that remain.
		if (!showTestAmount) amountGroup.removeViewAt(0);
		onReady();
		BookstoreApi.getInstance().requestCoupons(this);
		// telecomPayButton is hidden right after setup, so only alipayButton is offered at first.
		telecomPayButton.setVisibility(View.GONE);
	}
	
	/**
	 * 根据所选档次请求话费支付订单，运营商未知时弹出运营商选择框
	 */
	final void startPhoneBillCharge() {
		// Resets the retry counter so each new order gets its own ten-reply polling budget in
		// onResponse.
		times = 0;
		int i = amountGroup.getCheckedRadioButtonId();
		// Example: with amount_3 checked, productId becomes "30000293168205", goodId "1079" and
		// goodPrice "20". These fields are read later when the order reply arrives in onResponse.
		if (i == R.id.ydx_preparecharge_amount_1_radio) {
			productId = "30000293168207";
			goodId = "1077";
			goodPrice = "5";
		} else if (i == R.id.ydx_preparecharge_amount_2_radio) {
			productId = "30000293168206";
			goodId = "1078";
			goodPrice = "10";
		} else if (i == R.id.ydx_preparecharge_amount_3_radio) {
			productId = "30000293168205";
			goodId = "1079";
			goodPrice = "20";
		} else if (i == R.id.ydx_preparecharge_amount_4_radio) {
			productId = "30000293168204";
			goodId = "1080";
			goodPrice = "30";
		} else if (i == R.id.ydx_preparecharge_amount_minsats_radio) {
			productId = "30000293168208";
			goodId = "1089";
			goodPrice = "0.05";
		}else {
			productId = "30000293168207";
			goodId = "1077";
			goodPrice = "5";
		}
				
		// Both direct branches send a request, swap the options panel for the loading panel and
		// set isOrdering, so back cannot leave until a reply clears it.
		if (operatorType == 1) {
			BookstoreApi.getInstance().requestAliPayOrder(productId, InforSyn.getInstance().getUser().getUserId(), this);//获取订单号
			optionsLayout.setVisibility(View.INVISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.VISIBLE);
			statusLabel.setText("正在生成订单...");
			isOrdering = true;
		} else if (operatorType == 2) {
			BookstoreApi.getInstance().requestWxPayOrder(goodId, InforSyn.getInstance().getUser().getUserId(), this);//获取订单号
			optionsLayout.setVisibility(View.INVISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.VISIBLE);
			statusLabel.setText("正在生成订单...");
			isOrdering = true;
		} else if (operatorType == -1) {
			View cv = LayoutInflater.from(this).inflate(R.layout.chooseoperator_layout, null);
			BaseDialog confirmDialog = DialogFactory.createDialog(this, 0xca, "选择运营商", cv, null, null);
			confirmDialog.setDismissOnClick(true);
			confirmDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			confirmDialog.setCanceledOnTouchOutside(true);
			confirmDialog.show();
			AlignedTextView tv = (AlignedTextView) cv.findViewById(R.id.chooseoperator_label_tv);
			// The replacement label is shown only when operatorUnrecognized is set; otherwise the
			// layout's own text stays.
			if (operatorUnrecognized) tv.setTextLazy("无法自动识别当前手机号码对应的运营商，请您选择对应的运营商进行话费支付(移动和电信暂不支持话费支付)");
			boolean nightMode = ReaderSec.iNightmode;
			tv.setTextColor(0xff4c4c4c);
			Button b = (Button) cv.findViewById(R.id.chooseoperator_telecom_btn);
			if (operatorUnrecognized) b.setVisibility(View.GONE);
			if (ReaderSec.iNightmode) {
				b.setTextColor(0xff4c4c4c);
				b.setBackgroundResource(R.drawable.bg_yes_night);
			} else {
				b.setTextColor(0xff000000);
				b.setBackgroundResource(R.drawable.bg_yes);
			}
			// PrepareChargeMobileClickListener is attached to chooseoperator_telecom_btn, and the
			// next listener to chooseoperator_unicom_btn, as the code wires them.
			b.setOnClickListener(new PrepareChargeMobileClickListener(this, confirmDialog));
			b = (Button) cv.findViewById(R.id.chooseoperator_unicom_btn);
			if (ReaderSec.iNightmode) {
				b.setTextColor(0xff4c4c4c);
				b.setBackgroundResource(R.drawable.bg_yes_night);
			} else {
				b.setTextColor(0xff000000);
				b.setBackgroundResource(R.drawable.bg_yes);
			}
			b.setOnClickListener(new PrepareChargeOrderClickListener(this, confirmDialog));
		}
	}

	/**
	 * 根据所选档次请求支付宝充值订单
	 */
	final void startAlipayCharge() {
		// Resets times as startPhoneBillCharge does. Amounts map minsats to 0.01, options 1 to 6
		// to 5, 10, 20, 30, 50 and 100, and other to 200.
		times = 0;
		int i = amountGroup.getCheckedRadioButtonId();
		if (i == R.id.ydx_preparecharge_amount_minsats_radio) {
			selectedAmount = 0.01;
		} else if (i == R.id.ydx_preparecharge_amount_1_radio) {
			selectedAmount = 5;
		} else if (i == R.id.ydx_preparecharge_amount_2_radio) {
			selectedAmount = 10;
		} else if (i == R.id.ydx_preparecharge_amount_3_radio) {
			selectedAmount = 20;
		} else if (i == R.id.ydx_preparecharge_amount_4_radio) {
			selectedAmount = 30;
		} else if (i == R.id.ydx_preparecharge_amount_5_radio) {
			selectedAmount = 50;
		} else if (i == R.id.ydx_preparecharge_amount_6_radio) {
			selectedAmount = 100;
		} else if (i == R.id.ydx_preparecharge_amount_other_radio) {
			selectedAmount = 200;
		} else {
			selectedAmount = 20;
		}
		
		BookstoreApi.getInstance().requestOrder(selectedAmount, InforSyn.getInstance().getUser().getUserId(), this);
		optionsLayout.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.VISIBLE);
		statusLabel.setText("正在生成订单...");
		isOrdering = true;
	}

	/**
	 * Shared by backButton and the back key: while an order or poll is outstanding, the press is
	 * ignored; otherwise the HTTP cache is cleared and the activity closes.
	 */
	private void exitIfNotOrdering() {
		if (!isOrdering) {
			BookstoreApi.getInstance().clearHttpCache();
			finish();
		}
	}

	/**
	 * Callback for the observer registered in onClick when bindHintView is tapped; a failed login
	 * leaves the hint visible.
	 */
	@Override
	public void OnLogin(boolean loggedIn) {
		if (loggedIn) bindHintView.setVisibility(View.GONE);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		BookstoreApi.getInstance().clearHttpCache();
	}

	/**
	 * Choosing options 5, 6 or other hides telecomPayButton. No branch here makes it visible
	 * again.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {//若选中这些档次，就不支持话费充值
		case R.id.ydx_preparecharge_amount_5_radio:
		case R.id.ydx_preparecharge_amount_6_radio:
		case R.id.ydx_preparecharge_amount_other_radio:
		{
			telecomPayButton.setVisibility(View.GONE);
		}break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// While recharge_tip_count is below 3, either pay button shows the tip dialog instead of
		// starting a charge. Otherwise the matching start method runs directly.
		if (v == backButton) exitIfNotOrdering();
		else if (v == telecomPayButton) {
			if (Config.GetInt("recharge_tip_count", 0) < 3) ShowRechargeTip(0);
			else this.startPhoneBillCharge();
		} else if (v == alipayButton) {
			if (Config.GetInt("recharge_tip_count", 0) < 3) ShowRechargeTip(1);
			else this.startAlipayCharge();
		} else if (v == bindHintView) {
			FileSynHelper.getInstance().addLoginOvserver(this);
			FileSynHelper.getInstance().login(this);
		}
	}

	/**
	 * Dispatches every BookstoreApi reply on opt. error 0 means success, result and args carry the
	 * payload, and a failure resets isOrdering so the user can leave. Each handled case updates
	 * statusLabel. It returns true for every opt, handled or not.
	 */
	@Override
	public final boolean onResponse(int opt, int error, Object result, Object... args) {
		boolean success;
		switch (opt) {
		// Shows the info panel only when the title in result is non-blank. args[0] is the message
		// and args[1] the details; blank details hide the scroll text.
		case 100020:
			if (error == 0) {
				String title = (String) result;
				String msg = (String) args[0];
				String details = (String) args[1];
				if (!StringUtils.isBlank(title)) {
					infoLayout.setVisibility(View.VISIBLE);
					tv_info_title.setText(title);
					tv_info_message.setText(msg);
					if (StringUtils.isBlank(details)) tv_info_scroll.setVisibility(View.INVISIBLE);
					else tv_info_scroll.setTextLazy(details);
					ScrollableLinearLayout ll = (ScrollableLinearLayout) findViewById(R.id.preparecharge_scrollablelinearlayout);
					ScrollView sv = (ScrollView) findViewById(R.id.preparecharge_scrollview);
					// The scroll runnable is posted 500 ms later, which gives the newly visible
					// panel time to lay out.
					ll.postDelayed(new PrepareChargeScrollRunnable(this, ll, sv), 500);
				}
			}
			break;
		// A successful reply carries the order token in result and the developer order id in
		// args[0]. Both are stored before PrepareChargeAlipayThread starts with this activity.
		case 100016:
			if (error != 0) {
				loadingBar.setVisibility(View.GONE);
				statusLabel.setText("生成订单失败");
				isOrdering = false;
				break;
			}
			orderToken = (String) result;
			developerOrderId = (String) args[0];
			PrepareChargeAlipayThread alipayThread = new PrepareChargeAlipayThread(this);
			alipayThread.start();
			loadingBar.setVisibility(View.GONE);
			statusLabel.setText("订单生成成功,打开支付宝快捷支付...");
			isOrdering = false;
			break;
		// Status reply for the order from requestOrder. On success, args[0] is the balance shown
		// and RESULT_OK is set for the caller.
		case 100017:
			if (error != 0) {
				loadingBar.setVisibility(View.GONE);
				statusLabel.setText("系统繁忙，稍后入账");
				isOrdering = false;
				break;
			}
			success = (Boolean) result;
			if (success) {
				Logger.logWithCaller(">>>>>>>>>>>>>充值成功");
				loadingBar.setVisibility(View.GONE);
				statusLabel.setText("充值成功, 当前账户余额为" + (Double) args[0]);
				isOrdering = false;
				setResult(RESULT_OK);
				break;
			} else {
				// Retry budget: replies 1 through 9 without success each schedule another poll,
				// and the tenth stops with the busy message. Example: times goes 1, 2, …, 9 (poll
				// again), then 10 (give up).
				++times;
				// Message what=2 carries arg1=2 and obj=false, and is sent after 500 ms.
				if (times < 10) {
					Message m = handler.obtainMessage();
					m.what = 2;
					m.arg1 = 2;
					m.obj = success;
					handler.sendMessageDelayed(m, 500);
					break;
				} else {
					loadingBar.setVisibility(View.GONE);
					statusLabel.setText("系统繁忙，稍后入账");
					isOrdering = false;
					break;
				}
			}
		// Only shows the balance from result in a toast; the order state is left unchanged.
		case 100018:
			if (error == 0) Toast.makeText(this, "当前余额为" + (Double) result, Toast.LENGTH_SHORT).show();
			break;
		// On success, result holds the developer order id, and productId from startPhoneBillCharge
		// is passed to purchase.order. The returned value is kept in payOrderId.
		case 100021:
			if (error != 0) {
				loadingBar.setVisibility(View.GONE);
				statusLabel.setText("生成订单失败");
				isOrdering = false;
				break;
			}
			developerOrderId = (String) result;
			payOrderId = purchase.order(this, productId, 1, false, orderSession);	
			loadingBar.setVisibility(View.GONE);
			statusLabel.setText("订单生成成功,打开移动手机话费支付...");
			isOrdering = false;
			break;
		// Status reply whose success also deletes the RechargeDao record for pendingUserId. A
		// negative reply polls again with what=0 after 500 ms, under the same ten-reply limit.
		case 100022:
			if (error != 0) {
				loadingBar.setVisibility(View.GONE);
				statusLabel.setText("系统繁忙,稍后入账");
				isOrdering = false;
				break;
			}
			success = (Boolean) result;
			if (success) {
				Logger.logWithCaller(">>>>>>>>>>>>>充值成功");
				loadingBar.setVisibility(View.GONE);
				statusLabel.setText("充值成功, 当前账户余额为" + (Double) args[0]);
				RechargeDao.deleteRecord(pendingUserId);//删除同步记录
				isOrdering = false;
				setResult(RESULT_OK);
			} else {
				++times;
				if (times < 10) handler.sendEmptyMessageDelayed(0, 500);
				else {
					loadingBar.setVisibility(View.GONE);
					statusLabel.setText("系统繁忙,稍后入账");
					isOrdering = false;
				}
			}
			break;
		// On success, launches the payment screen with goodId and goodPrice chosen in
		// startPhoneBillCharge. The result returns to onActivityResult under the same request
		// code.
		case 100023:
			if (error != 0) {
				loadingBar.setVisibility(View.GONE);
				statusLabel.setText("生成订单失败");
				isOrdering = false;
				break;
			}
			developerOrderId = (String) result;
			loadingBar.setVisibility(View.GONE);
			statusLabel.setText("订单生成成功,打开移动手机话费支付...");
			Intent mainIntent = new Intent(this, UnicomWoOpenPaymentMainActivity.class);
			Bundle b = new Bundle();
			b.putCharSequence("appid", "YOUR_APP_ID");
			b.putCharSequence("goodid", goodId);
			b.putCharSequence("goodprice", goodPrice);
			// goodcount is fixed at "1", so goodamount equals goodPrice; for example, the "20"
			// option sends 20 for both.
			b.putCharSequence("goodcount", "1");
			b.putCharSequence("goodamount", goodPrice);
			b.putCharSequence("access_token", "");
			b.putCharSequence("devloperpayid", developerOrderId);
			mainIntent.putExtras(b);
			startActivityForResult(mainIntent, com.unicom.woopenoneway.a.l.a);
			isOrdering = false;
			break;
		// Status poll after the payment screen returns. A negative reply schedules what=1 after
		// 1000 ms, the same message onActivityResult sends, until the tenth reply.
		case 100024:
			if (error != 0) {
				loadingBar.setVisibility(View.GONE);
				statusLabel.setText("系统繁忙,稍后入账");
				isOrdering = false;
				break;
			}
			success = (Boolean) result;
			if(success) {
				Logger.logWithCaller(">>>>>>>>>>>>>充值成功");
				loadingBar.setVisibility(View.GONE);
				statusLabel.setText("充值成功, 当前账户余额为" + (Double) args[0]);
				isOrdering = false;
				setResult(RESULT_OK);
			} else {
				++times;
				if (times < 10) handler.sendEmptyMessageDelayed(1, 1000);
				else {
					loadingBar.setVisibility(View.GONE);
					statusLabel.setText("系统繁忙,稍后入账");
					isOrdering = false;
				}
			}
			break;
		}
		return true;
	}
	
	/**
	 * Handles only the payment screen's request code. A "result" extra of 0 means payment went
	 * through; a missing extra defaults to 1 and is treated as failure.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == com.unicom.woopenoneway.a.l.a) {
			int iRet = data.getIntExtra("result", 1);
			//成功
			if (iRet == 0) {
				Bundle b = data.getExtras();
				String json = b.getString("returnJson");
				String signature = b.getString("serverSignature");
				try {
					// The check's outcome depends on the returnJson bytes, the embedded key string
					// and serverSignature together.
					boolean bRes = com.unicom.woopenoneway.a.k.a(json.getBytes(),
							"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB",
							signature);
					// On a true check, status polling starts with what=1 after 1000 ms and
					// isOrdering stays true. The return skips the final reset at the end of the
					// method.
					if (bRes) {
						loadingBar.setVisibility(View.VISIBLE);
						statusLabel.setText("同步账户信息中...");
						handler.sendEmptyMessageDelayed(1, 1000);//稍后检测充值结果
						isOrdering = true;
					}
					else {
						loadingBar.setVisibility(View.GONE);
						statusLabel.setText("充值失败，请检查手机卡和网络，稍后再试");
						isOrdering = false;
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached only when the check throws; the failure text is shown and isOrdering is
				// then cleared below.
				loadingBar.setVisibility(View.GONE);
				statusLabel.setText("充值失败，请检查手机卡和网络，稍后再试");
			} else {
				// An errorstr containing "未支付退出" is treated as a user cancel: the options panel
				// comes back and a toast is shown. Any other error keeps the loading panel and
				// shows the failure text.
				if (data.getStringExtra("errorstr").contains("未支付退出")) {
					optionsLayout.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.GONE);
					Toast.makeText(this, "充值已取消", Toast.LENGTH_SHORT).show();
				} else {
					loadingBar.setVisibility(View.GONE);
					statusLabel.setText("充值失败，请检查手机卡和网络，稍后再试");
				}
			}
			isOrdering = false;
		}
	}

	/**
	 * Only the first back-key event is consumed, routing through exitIfNotOrdering. Repeats and
	 * other keys return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitIfNotOrdering();
			return true;
		}
		return false;
	}

}
