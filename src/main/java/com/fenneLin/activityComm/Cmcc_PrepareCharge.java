/*
 * Shows a recharge screen where the user picks an amount, then loads a payment page for it in an
 * embedded WebView. onCreate finds the views, copies the shared HTTP client's cookies for one
 * domain into the WebView cookie store so the page sees the same session, and then applies the
 * skin through onReady. Submitting maps the checked radio button to an amount, asks
 * BookstoreManager for a purchase URL with this activity as listener, and swaps the help panel for
 * the web panel. When request 307 succeeds, onResponse posts "bt=<amount>" to the returned URL, so
 * amount must be set before that request is sent.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class Cmcc_PrepareCharge extends BaseActivity implements View.OnClickListener, ResponseListener {
	private WebView paywebview;
	private ImageView back;
	private ImageView closeIcon;
	private AlignedTextView mRechargeDescription;
	private RadioGroup mRGroup;
	private Button mSubmitButton;
	/**
	 * Written in onClick just before the purchase request and read in onResponse to build the POST
	 * body; it stays 0 until the first submit.
	 */
	private int amount;
	/**
	 * Both callbacks dismiss and clear this dialog, with a null check so they can run when none is
	 * showing.
	 */
	private Dialog mAlert;
	/**
	 * Dereferences back, closeIcon, paywebview, mSubmitButton and mRGroup, so it must run only
	 * after onCreate has found all of them.
	 */
	@Override
	public final void onReady() {

		{
			View titlebar = findViewById(R.id.titlebar);
			titlebar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
			((TextView) titlebar.findViewById(R.id.title)).setTextColor(SkinManager.getInstance().colors[0]);
			getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
			back.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, new boolean[]{false}));
			back.setImageDrawable(SkinManager.getInstance().getDrawable(35, new boolean[]{false}));
			closeIcon.setBackgroundDrawable(SkinManager.getInstance().getDrawable(34, new boolean[]{false}));
			closeIcon.setImageDrawable(SkinManager.getInstance().getDrawable(47, new boolean[]{false}));
			paywebview.setBackgroundColor(Color.TRANSPARENT);
			if(Config.ReaderSec.iNightmode) {
				mSubmitButton.setTextColor(0xffc4c4c4);
			} else {
				mSubmitButton.setTextColor(Color.WHITE);
			}
			((AlignedTextView)findViewById(R.id.nm_charge_purchase_description)).setTextColor(SkinManager.getInstance().colors[2]);
			((TextView) findViewById(R.id.cmcc_recharge_tip)).setTextColor(SkinManager.getInstance().colors[4]);
			int count = mRGroup.getChildCount();
			// Casts every child of the group to RadioButton, so a child of any other type would
			// throw ClassCastException.
			for(int i = 0;i < count;i++) {
				RadioButton button = (RadioButton) mRGroup.getChildAt(i);
				button.setTextColor(SkinManager.getInstance().colors[2]);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first event of a held Back key finishes the screen;
		// other keys return false without reaching super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmcc_activity_charge);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		TextView title=(TextView)findViewById(R.id.title);
		title.setText("手机阅读充值");

		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		closeIcon = ((ImageView) findViewById(R.id.quit));
		closeIcon.setVisibility(View.VISIBLE);
		closeIcon.setOnClickListener(this);
		mRechargeDescription = (AlignedTextView) findViewById(R.id.nm_charge_purchase_description);
		mRechargeDescription.setTextColor(SkinManager.getInstance().colors[2]);
		if(Config.ReaderSec.iNightmode) {
			mRechargeDescription.setTextColorOverride(0xffc4c4c4);
		}else {
			mRechargeDescription.setTextColorOverride(Color.WHITE);
		}
		mRechargeDescription.setIndentBackgroundColor(0x99748538);
		// the header is the leading " 充值和使用说明 " (9 characters)
		mRechargeDescription.setIndent(9, 4);
		// The leading " 充值和使用说明 " is the header; if its text changes, the indent must change
		// with it.
		mRechargeDescription.setTextLazy(" 充值和使用说明 本频道充值书券仅限购买和阅读“中国移动阅读基地”书籍，移动阅读基地是国内最大的文学作品集散地，拥有超过100万的原创作品和出版图书");
		mRGroup = (RadioGroup) findViewById(R.id.charge_amount_group);
		mSubmitButton = (Button) findViewById(R.id.charge_prepare);
		mSubmitButton.setText("提交充值");
		mSubmitButton.setOnClickListener(this);
		paywebview=(WebView)findViewById(R.id.nm_rechargewebview);
		paywebview.getSettings().setJavaScriptEnabled(true);
		paywebview.getSettings().setSupportZoom(true);
		paywebview.setWebViewClient(new PrepareChargeWebClient(this));

		/*
		 * 网页同步cookie方法
		 */
		CookieSyncManager.createInstance(this);
		// CookieSyncManager.createInstance must run before the later getInstance().sync() call.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		List<Cookie> cookies = HttpClientManager.getInstance().getCookieStore().getCookies();
		if (cookies != null) {
			for (Cookie next : cookies) {
				// The domain must match exactly, so a cookie stored with a different form of the
				// domain, such as one with a leading dot, is not copied; each match is rebuilt as
				// a "name=value; domain=...; path=..." string.
				if (next.getDomain().equals("wap.cmread.com")) {
					cookieManager.setCookie("wap.cmread.com", next.getName() + "=" + next.getValue() + "; domain="
							+ next.getDomain() + "; path=" + next.getPath());
				}
			}
			// Syncs once after the loop, before any page loads, so the copied cookies are in place
			// for the first request.
			CookieSyncManager.getInstance().sync();
		}
		
		// Runs last because it reads fields that are assigned above.
		onReady();


	}
	@Override
	public void onClick(View v) {
		if(v == back) {
			finish();
		}else if (v == closeIcon) {
			// The close icon steps back through web history first, and only swaps back to the help
			// panel once there is no history left.
			if(paywebview.canGoBack()) {
				paywebview.goBack();
			} else {
				if (findViewById(R.id.cmcc_recharge_web).getVisibility() == View.VISIBLE) {
					findViewById(R.id.cmcc_recharge_help).setVisibility(View.VISIBLE);
					findViewById(R.id.cmcc_recharge_web).setVisibility(View.GONE);
				}
			}
		} else if (v == mSubmitButton) {
			// getCheckedRadioButtonId returns -1 when nothing is checked, and that or any unlisted
			// id falls through to the 20 default.
			int checkedid = mRGroup.getCheckedRadioButtonId();
			if (checkedid == R.id.cmcc_charge_amount_10) {
				amount = 10;
			} else if (checkedid == R.id.cmcc_charge_amount_20) {
				amount = 20;
			} else if (checkedid == R.id.cmcc_charge_amount_50) {
				amount = 50;
			} else if (checkedid == R.id.cmcc_charge_amount_100) {
				amount = 100;
			} else if (checkedid == R.id.cmcc_charge_amount_200) {
				amount = 200;
			} else if (checkedid == R.id.cmcc_charge_amount_5) {
				amount = 5;
			} else {
				amount = 20;
			}
			BookstoreManager.getInstance().requestBuyTicket(amount, this);
			// The panels swap right away, before the URL arrives, so the web panel stays blank
			// until onResponse posts to it.
			findViewById(R.id.cmcc_recharge_help).setVisibility(View.GONE);
			findViewById(R.id.cmcc_recharge_web).setVisibility(View.VISIBLE);
		}



	}

	@Override
	public boolean onResponse(int reqCode, int errCode, Object object, Object... params) {
		if (mAlert != null) {
			mAlert.dismiss();
			mAlert = null;
		}
		// When errCode is nonzero the only effect is the dialog dismissal above; nothing is shown
		// to the user.
		if (errCode == 0) {
			switch (reqCode) {
			case 307: {
				String url = (String) object;
				// For example, amount 50 gives the body "bt=50", sent as the string's bytes in the
				// platform default charset.
				String sinnerData = "bt=" + amount;
				paywebview.postUrl(url, sinnerData.getBytes());
			}
			default:
				break;
			}
		}
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mAlert != null) {
			mAlert.dismiss();
			mAlert = null;
		}
		BookstoreManager.getInstance();
		// Cancelling the dialog interrupts the shared HTTP worker, which stops the pending
		// request.
		HttpClientManager.getInstance().interruptWorker();
	}
}
