/*
 * Builds and shows a payment-success screen entirely in code, with no layout resources. onCreate
 * removes the title bar, stacks a header bar, a logo strip and a scrolling card that reports the
 * amount deducted, then installs that tree as the content view. The tree depends on the
 * orientation at creation time: both branches build the same structure, but differ in header icon
 * height, how the logo strip looks, and an extra landscape divider. The amount comes from the
 * "costMoney" intent extra and is colored inside the message. The back key finishes the activity,
 * while the header back image and the confirm button delegate to listener objects that receive
 * this activity.
 */
package com.unicom.woopenoneway;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.unicom.woopenoneway.util.DensityUtil;
import com.unicom.woopenoneway.util.ResourceUtil;

public class UnicomSMSSuccessActivity extends Activity {
	/**
	 * Vertical container for the whole screen, built in onCreate and passed to setContentView;
	 * every section is appended to it in top-to-bottom order.
	 */
	private LinearLayout rootLayout;
	/**
	 * Assigned in both orientation branches, so it is never null when onCreate attaches its click
	 * listener after setContentView.
	 */
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android throws an AndroidRuntimeException if a window
		// feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootLayout = new LinearLayout(this);
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		rootLayout.setBackgroundColor(Color.parseColor("#ecedee"));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// Orientation is checked only here, so the chosen layout stays until the activity is
		// created again. Landscape gets a plainer logo strip and a red divider; portrait gets a
		// taller banner image.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout topLayout = new RelativeLayout(this);
			topLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Header bar: a dark strip holding a back image on the left and an icon plus title
			// centered across the full width.
			topLayout.setBackgroundColor(Color.parseColor("#1c222d"));
			// Padding is 20dp on the left and 10dp on the right, so the back image sits further in
			// from the edge than the right side.
			topLayout.setPadding(DensityUtil.dp2px(this, 20),
					DensityUtil.dp2px(this, 5),
					DensityUtil.dp2px(this, 10),
					DensityUtil.dp2px(this, 5));
			ImageView backButton = new ImageView(this);
			RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
					DensityUtil.dp2px(this, 16), DensityUtil.dp2px(this, 30));
			// Pins the back image to the left edge and centers it vertically, whatever height the
			// centered title ends up with.
			backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
			backButton.setLayoutParams(backButtonParams);
			backButton.setBackgroundResource(ResourceUtil.getResId(this,
					"unicom_back_button", "drawable"));
			backButton
					.setOnClickListener(new LandscapeBackListener(this));
			topLayout.addView(backButton);

			LinearLayout midLayout = new LinearLayout(this);
			// Full width plus CENTER gravity centers the icon and title across the whole header,
			// not just the space to the right of the back image.
			RelativeLayout.LayoutParams midLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			midLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			midLayout.setLayoutParams(midLayoutParams);
			midLayout.setGravity(Gravity.CENTER);
			ImageView imgView2 = new ImageView(this);
			// Landscape uses a 50x20dp icon, shorter than the 35dp used in portrait, to keep the
			// header short on a short screen.
			imgView2.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 50), DensityUtil.dp2px(this, 20)));
			imgView2.setBackgroundResource(ResourceUtil.getResId(this, "unicom_icon", "drawable"));
			midLayout.addView(imgView2);
			TextView tv1 = new TextView(this);
			LinearLayout.LayoutParams tv1Params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A 5dp left margin separates the title text from the icon.
			tv1Params.setMargins(DensityUtil.dp2px(this, 5), 0, 0, 0);
			tv1.setLayoutParams(tv1Params);
			tv1.setText(ResourceUtil.getResId(this,
					"unicom_mobile_calls_pay", "string"));
			tv1.setTextColor(Color.WHITE);
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			midLayout.addView(tv1);
			topLayout.addView(midLayout);

			rootLayout.addView(topLayout);

			// Landscape logo strip: white background with 10dp top and bottom padding and the
			// "unicom_ltlogo_b" image at the bottom-left. Portrait instead uses a fixed-height
			// banner drawable.
			LinearLayout tipLayout = new LinearLayout(this);
			tipLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			tipLayout.setBackgroundColor(Color.WHITE);
			tipLayout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			tipLayout.setPadding(DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 10),
					0, DensityUtil.dp2px(this, 10));
			ImageView imgView4 = new ImageView(this);
			imgView4.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 190), DensityUtil.dp2px(this, 35)));
			imgView4.setBackgroundResource(ResourceUtil.getResId(this, "unicom_ltlogo_b", "drawable"));
			tipLayout.addView(imgView4);
			rootLayout.addView(tipLayout);

			ImageView whitespaceTop = new ImageView(this);
			// The height is 5 raw pixels, not passed through DensityUtil.dp2px, so the red line
			// looks thinner on denser screens.
			whitespaceTop.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5));
			whitespaceTop.setBackgroundColor(Color.RED);
			rootLayout.addView(whitespaceTop);

			// The scroll view holds the card and the confirm button, so they stay reachable when
			// the landscape height is too small to show them.
			ScrollView midScroll = new ScrollView(this);
			RelativeLayout.LayoutParams midScrollParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			midScrollParams.addRule(RelativeLayout.ABOVE, 1008);
			midScrollParams.addRule(RelativeLayout.BELOW, 1011);
			midScroll.setLayoutParams(midScrollParams);
			LinearLayout backgroundLayout = new LinearLayout(this);
			// FrameLayout params match the ScrollView parent, which is a FrameLayout. WRAP_CONTENT
			// height lets the content grow taller than the viewport and scroll.
			backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			backgroundLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			backgroundLayout.setOrientation(LinearLayout.VERTICAL);
			backgroundLayout.setPadding(DensityUtil.dp2px(this, 10),
					DensityUtil.dp2px(this, 10),
					DensityUtil.dp2px(this, 10),
					DensityUtil.dp2px(this, 5));

			// The card uses the "unicom_shape" drawable as background and stacks the success
			// heading, a divider and the amount message vertically, with 10dp bottom padding.
			LinearLayout centerLayout = new LinearLayout(this);
			centerLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			centerLayout.setBackgroundResource(ResourceUtil.getResId(this,
					"unicom_shape", "drawable"));
			centerLayout
					.setGravity(Gravity.CENTER);
			centerLayout.setOrientation(LinearLayout.VERTICAL);
			centerLayout.setPadding(0, 0, 0,
					DensityUtil.dp2px(this, 10));
			LinearLayout centerTopLayout = new LinearLayout(this);
			centerTopLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			centerTopLayout.setGravity(Gravity.CENTER);
			centerTopLayout.setPadding(0, DensityUtil.dp2px(this, 10), 0,
					DensityUtil.dp2px(this, 10));
			ImageView centerTopLeftImageView = new ImageView(this);
			centerTopLeftImageView.setLayoutParams(new LinearLayout.LayoutParams(
					DensityUtil.dp2px(this, 40),
					DensityUtil.dp2px(this, 50)));
			centerTopLeftImageView.setBackgroundResource(ResourceUtil
					.getResId(this, "unicom_success", "drawable"));
			centerTopLayout.addView(centerTopLeftImageView);
			// Success heading drawn at 30sp in green beside the 40x50dp success image.
			TextView centerText = new TextView(this);
			centerText.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			centerText.setText(ResourceUtil.getResId(this,
					"unicom_pay_success", "string"));
			centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			centerText.setTextColor(Color.parseColor("#57964a"));
			centerTopLayout.addView(centerText);
			centerLayout.addView(centerTopLayout);
			ImageView centerItemImageView = new ImageView(this);
			// A fixed 300dp by 2dp divider line between the heading and the message.
			centerItemImageView.setLayoutParams(new LinearLayout.LayoutParams(
					DensityUtil.dp2px(this, 300),
					DensityUtil.dp2px(this, 2)));
			centerItemImageView.setBackgroundResource(ResourceUtil.getResId(
					this, "unicom_line", "drawable"));
			centerLayout.addView(centerItemImageView);
			// The extra is required: if it is absent, the concatenation below inserts "null" and
			// costMoney.length() throws a NullPointerException.
			String costMoney = getIntent().getStringExtra("costMoney");
			// Message text is the deduction prefix, then the amount, then the "unicom_yuan" and
			// "unicom_callss" strings, joined with no separators.
			String centerTips = getResources().getString(
					ResourceUtil.getResId(this,
							"unicom_deduction_from_your_phonenum", "string"))
					+ costMoney
					+ getResources().getString(
							ResourceUtil.getResId(this, "unicom_yuan",
									"string"))
					+ getResources().getString(
							ResourceUtil.getResId(this, "unicom_callss",
									"string"));
			SpannableString sp1 = new SpannableString(centerTips);
			ForegroundColorSpan col1 = new ForegroundColorSpan(
					Color.parseColor("#ff6600"));
			// The span covers only the amount. If the prefix is 6 characters long and costMoney is
			// "2.00", st is 6 and end is 10, so characters 6 to 9 are colored. Because the prefix
			// is read again with the same id, st always matches the prefix used in centerTips.
			int st = getResources().getString(
					ResourceUtil.getResId(this,
							"unicom_deduction_from_your_phonenum", "string"))
					.length();
			int end = getResources()
					.getString(
							ResourceUtil.getResId(this,
									"unicom_deduction_from_your_phonenum",
									"string")).length()
					+ costMoney.length();
			// The orange span overrides the #666666 text color set below for the amount only; the
			// rest of the message keeps the gray.
			sp1.setSpan(col1, st, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextView tipsText = new TextView(this);
			tipsText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			tipsText.setText(sp1);
			tipsText.setTextColor(Color.parseColor("#666666"));
			tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// Centers each line of the message horizontally within the full-width text view.
			tipsText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			centerLayout.addView(tipsText);

			backgroundLayout.addView(centerLayout);
			// Stored in the field rather than a local so onCreate can attach the listener after
			// the branch ends.
			confirmButton = new Button(this);
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 50));
			// A 10dp top margin separates the button from the card; its height is fixed at 50dp
			// and its width fills the padded container.
			btnParams.setMargins(0, DensityUtil.dp2px(this, 10), 0, 0);
			confirmButton.setLayoutParams(btnParams);
			confirmButton.setBackgroundResource(ResourceUtil.getResId(this,
					"unicom_payment_button", "drawable"));
			confirmButton.setText(ResourceUtil.getResId(this,
					"unicom_confirm", "string"));
			confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			confirmButton.setTextColor(Color.WHITE);
			backgroundLayout.addView(confirmButton);
			midScroll.addView(backgroundLayout);
			rootLayout.addView(midScroll);
		} else {
			// Portrait branch: the same tree as landscape apart from the back listener class, a
			// 35dp icon height, the banner strip, and no red divider.
			RelativeLayout topLayout = new RelativeLayout(this);
			topLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			topLayout.setBackgroundColor(Color.parseColor("#1c222d"));
			topLayout.setPadding(DensityUtil.dp2px(this, 20),
					DensityUtil.dp2px(this, 5),
					DensityUtil.dp2px(this, 10),
					DensityUtil.dp2px(this, 5));
			ImageView backButton = new ImageView(this);
			RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
					DensityUtil.dp2px(this, 16), DensityUtil.dp2px(this, 30));
			backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
			backButton.setLayoutParams(backButtonParams);
			backButton.setBackgroundResource(ResourceUtil.getResId(this,
					"unicom_back_button", "drawable"));
			backButton
					.setOnClickListener(new PortraitBackListener(this));
			topLayout.addView(backButton);

			LinearLayout midLayout = new LinearLayout(this);
			RelativeLayout.LayoutParams midLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			midLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			midLayout.setLayoutParams(midLayoutParams);
			midLayout.setGravity(Gravity.CENTER);
			ImageView imgView2 = new ImageView(this);
			// Portrait allows a taller 50x35dp icon than the landscape 20dp.
			imgView2.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 50), DensityUtil.dp2px(this, 35)));
			imgView2.setBackgroundResource(ResourceUtil.getResId(this, "unicom_icon", "drawable"));
			midLayout.addView(imgView2);
			TextView tv1 = new TextView(this);
			LinearLayout.LayoutParams tv1Params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv1Params.setMargins(DensityUtil.dp2px(this, 5), 0, 0, 0);
			tv1.setLayoutParams(tv1Params);
			tv1.setText(ResourceUtil.getResId(this,
					"unicom_mobile_calls_pay", "string"));
			tv1.setTextColor(Color.WHITE);
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			midLayout.addView(tv1);
			topLayout.addView(midLayout);

			rootLayout.addView(topLayout);

			LinearLayout tipLayout = new LinearLayout(this);
			// Banner height is fixed at 105dp with the "unicom_banner" drawable as background.
			// Bottom-left gravity plus 20dp left and bottom padding places the white logo
			// "unicom_ltlogo_w" near the banner's lower-left corner.
			tipLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 105)));
			tipLayout.setBackgroundResource(ResourceUtil.getResId(this,
							"unicom_banner", "drawable"));
			tipLayout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			tipLayout.setPadding(DensityUtil.dp2px(this, 20), 0,
					0, DensityUtil.dp2px(this, 20));
			ImageView imgView4 = new ImageView(this);
			imgView4.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 190), DensityUtil.dp2px(this, 35)));
			imgView4.setBackgroundResource(ResourceUtil.getResId(this, "unicom_ltlogo_w", "drawable"));
			tipLayout.addView(imgView4);
			rootLayout.addView(tipLayout);


			// Unlike landscape, the scroll view follows the banner directly, with no red divider
			// in between.
			ScrollView midScroll = new ScrollView(this);
			RelativeLayout.LayoutParams midScrollParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			midScrollParams.addRule(RelativeLayout.ABOVE, 1008);
			midScrollParams.addRule(RelativeLayout.BELOW, 1011);
			midScroll.setLayoutParams(midScrollParams);
			LinearLayout backgroundLayout = new LinearLayout(this);
			backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			backgroundLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			backgroundLayout.setOrientation(LinearLayout.VERTICAL);
			backgroundLayout.setPadding(DensityUtil.dp2px(this, 10),
					DensityUtil.dp2px(this, 10),
					DensityUtil.dp2px(this, 10),
					DensityUtil.dp2px(this, 5));

			LinearLayout centerLayout = new LinearLayout(this);
			centerLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			centerLayout.setBackgroundResource(ResourceUtil.getResId(this,
					"unicom_shape", "drawable"));
			centerLayout
					.setGravity(Gravity.CENTER);
			centerLayout.setOrientation(LinearLayout.VERTICAL);
			centerLayout.setPadding(0, 0, 0,
					DensityUtil.dp2px(this, 10));
			LinearLayout centerTopLayout = new LinearLayout(this);
			centerTopLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			centerTopLayout.setGravity(Gravity.CENTER);
			centerTopLayout.setPadding(0, DensityUtil.dp2px(this, 10), 0,
					DensityUtil.dp2px(this, 10));
			ImageView centerTopLeftImageView = new ImageView(this);
			centerTopLeftImageView.setLayoutParams(new LinearLayout.LayoutParams(
					DensityUtil.dp2px(this, 40),
					DensityUtil.dp2px(this, 50)));
			centerTopLeftImageView.setBackgroundResource(ResourceUtil
					.getResId(this, "unicom_success", "drawable"));
			centerTopLayout.addView(centerTopLeftImageView);
			TextView centerText = new TextView(this);
			centerText.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			centerText.setText(ResourceUtil.getResId(this,
					"unicom_pay_success", "string"));
			centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			centerText.setTextColor(Color.parseColor("#57964a"));
			centerTopLayout.addView(centerText);
			centerLayout.addView(centerTopLayout);
			ImageView centerItemImageView = new ImageView(this);
			centerItemImageView.setLayoutParams(new LinearLayout.LayoutParams(
					DensityUtil.dp2px(this, 300),
					DensityUtil.dp2px(this, 2)));
			centerItemImageView.setBackgroundResource(ResourceUtil.getResId(
					this, "unicom_line", "drawable"));
			centerLayout.addView(centerItemImageView);
			// Same precondition as in landscape: a missing "costMoney" extra makes the length call
			// below throw.
			String costMoney = getIntent().getStringExtra("costMoney");
			String centerTips = getResources().getString(
					ResourceUtil.getResId(this,
							"unicom_deduction_from_your_phonenum", "string"))
					+ costMoney
					+ getResources().getString(
							ResourceUtil.getResId(this, "unicom_yuan",
									"string"))
					+ getResources().getString(
							ResourceUtil.getResId(this, "unicom_callss",
									"string"));
			SpannableString sp1 = new SpannableString(centerTips);
			ForegroundColorSpan col1 = new ForegroundColorSpan(
					Color.parseColor("#ff6600"));
			// Span bounds are computed the same way as in landscape: from the end of the prefix to
			// the end of the amount.
			int st = getResources().getString(
					ResourceUtil.getResId(this,
							"unicom_deduction_from_your_phonenum", "string"))
					.length();
			int end = getResources()
					.getString(
							ResourceUtil.getResId(this,
									"unicom_deduction_from_your_phonenum",
									"string")).length()
					+ costMoney.length();
			sp1.setSpan(col1, st, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextView tipsText = new TextView(this);
			tipsText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			tipsText.setText(sp1);
			tipsText.setTextColor(Color.parseColor("#666666"));
			tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tipsText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			centerLayout.addView(tipsText);

			backgroundLayout.addView(centerLayout);
			confirmButton = new Button(this);
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 50));
			btnParams.setMargins(0, DensityUtil.dp2px(this, 10), 0, 0);
			confirmButton.setLayoutParams(btnParams);
			confirmButton.setBackgroundResource(ResourceUtil.getResId(this,
					"unicom_payment_button", "drawable"));
			confirmButton.setText(ResourceUtil.getResId(this,
					"unicom_confirm", "string"));
			confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			confirmButton.setTextColor(Color.WHITE);
			backgroundLayout.addView(confirmButton);
			midScroll.addView(backgroundLayout);
			rootLayout.addView(midScroll);
		}
		// Installs the finished tree only after every view has been added, so the layout pass
		// starts from the complete hierarchy.
		setContentView(rootLayout);
		// Attached after the branch because either branch assigns confirmButton; the listener
		// receives this activity so it can act on it.
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key by finishing this activity; returning true consumes the event so
		// the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		// Every other key goes to the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}
}
