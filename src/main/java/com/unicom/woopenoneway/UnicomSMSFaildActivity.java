/*
 * Shows a payment-failure screen built entirely in code and reports the user's choice back to the
 * activity that started it. onCreate reads the "resultDescription" extra and builds a vertical
 * stack of title bar, logo banner and scrollable content. The sizes and artwork of that stack
 * depend on the current orientation. After either layout branch, onCreate attaches the pay-again
 * handler. Every exit path sets result code 3000 before finishing: the "result" extra is 2 when
 * the user leaves through the title bar's back image or the hardware back key, and 0 when they
 * press pay again.
 */
package com.unicom.woopenoneway;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import com.unicom.woopenoneway.util.DensityUtil;
import com.unicom.woopenoneway.util.ResourceUtil;

/**
 * No layout XML is used: every view is created with new and sized with explicit LayoutParams.
 * Drawables and strings are named by string through ResourceUtil.getResId, so the names passed
 * here must match the packaged resource names exactly.
 */
public class UnicomSMSFaildActivity extends Activity{

	/**
	 * Top-level vertical container: the order of the addView calls below is the top-to-bottom
	 * order on screen. It becomes the content view only at the end of onCreate.
	 */
	private LinearLayout rootLayout;
	/**
	 * Assigned in whichever orientation branch runs, so it is non-null by the time onCreate
	 * attaches its click listener after the branches.
	 */
	private Button payAgainButton;
	/**
	 * The "" initializer is overwritten in onCreate, and getStringExtra returns null when the
	 * starting intent carries no such extra, so this field can end up null.
	 */
	private String resultDescription = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as the framework requires for window features; it
		// removes the default title so the custom dark bar built below is the only header.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		resultDescription = (String) intent.getStringExtra("resultDescription");

		rootLayout = new LinearLayout(this);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout.setBackgroundColor(Color.parseColor("#ecedee"));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// Orientation is read once, here. The two branches build the same card and button and
		// differ in the header. Landscape uses a 20-tall title icon, a white banner with the _b
		// logo and a red separator line. Portrait uses a 35-tall icon and a 105-tall banner drawn
		// with its own background drawable and the _w logo.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {			
			RelativeLayout titlelayoutLand = new RelativeLayout(this);
			titlelayoutLand.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			titlelayoutLand.setBackgroundColor(Color.parseColor("#1c222d"));
			titlelayoutLand.setPadding(DensityUtil.dpToPx(this, 20.0f), DensityUtil.dpToPx(this, 5.0f), DensityUtil.dpToPx(this, 10.0f), DensityUtil.dpToPx(this, 5.0f));
			ImageView leftImgLand = new ImageView(this);
			LayoutParams paramsLand1 = new LayoutParams(DensityUtil.dpToPx(this, 16.0f), DensityUtil.dpToPx(this, 30.0f));
			paramsLand1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			paramsLand1.addRule(RelativeLayout.CENTER_VERTICAL);
			leftImgLand.setLayoutParams(paramsLand1);
			leftImgLand.setBackgroundResource(ResourceUtil.getResId(this, "unicom_back_button", "drawable"));
			leftImgLand.setOnClickListener(new OnClickListener(){

				// Leaving from the title bar's back image reports the same thing as the hardware
				// back key in onKeyDown: code 3000 with result 2.
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("result", 2);
					// setResult has to come before finish so the caller's onActivityResult
					// receives this code and intent.
					setResult(3000, intent);
					finish();						

				}

			});
			titlelayoutLand.addView(leftImgLand);//删除此行可以去掉顶部的返回按钮
			LinearLayout midLayout = new LinearLayout(this);
			// The full bar width combined with centered gravity keeps the icon and label centered
			// on the bar, whatever the width of the back image on the left.
			LayoutParams paramsLand2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			paramsLand2.addRule(RelativeLayout.CENTER_IN_PARENT);
			midLayout.setLayoutParams(paramsLand2);
			midLayout.setGravity(Gravity.CENTER);
			ImageView midImage = new ImageView(this);
			midImage.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(this,50.0f), DensityUtil.dpToPx(this,20.0f)));
			midImage.setBackgroundResource(ResourceUtil.getResId(this, "unicom_icon", "drawable"));				
			midLayout.addView(midImage);					
			TextView midTv = new TextView(this);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params3.setMargins(DensityUtil.dpToPx(this,5), 0,0,0);
			midTv.setLayoutParams(params3);
			midTv.setText(ResourceUtil.getResId(this, "unicom_mobile_calls_pay", "string"));
			midTv.setTextColor(Color.WHITE);
			// Text sizes use SP so they follow the user's font-scale setting, unlike the view
			// sizes, which pass through DensityUtil.dpToPx.
			midTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
			midLayout.addView(midTv);					
			titlelayoutLand.addView(midLayout);
			rootLayout.addView(titlelayoutLand);
			LinearLayout bannerLand = new LinearLayout(this);
			bannerLand.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			bannerLand.setBackgroundColor(Color.WHITE);
			bannerLand.setGravity(Gravity.LEFT|Gravity.BOTTOM);
			bannerLand.setPadding(DensityUtil.dpToPx(this, 20.0f), DensityUtil.dpToPx(this, 10.0f), 0, DensityUtil.dpToPx(this, 10.0f));
			ImageView logoIvLand = new ImageView(this);
			logoIvLand.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(this,190.0f), DensityUtil.dpToPx(this,35.0f)));
			logoIvLand.setBackgroundResource(ResourceUtil.getResId(this, "unicom_ltlogo_b", "drawable"));
			bannerLand.addView(logoIvLand);
			rootLayout.addView(bannerLand);
			ImageView line = new ImageView(this);
			// The height is a raw 5 pixels, not passed through dpToPx like the other sizes, so
			// this separator looks thinner on denser screens.
			line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5));
			line.setBackgroundColor(Color.RED);
			rootLayout.addView(line);

			// Only the card and button scroll; the title bar and banner stay fixed because they
			// are siblings of this ScrollView in rootLayout.
			ScrollView contentSv = new ScrollView(this);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params2.addRule(RelativeLayout.ABOVE, 1004);
			params2.addRule(RelativeLayout.BELOW, 1007);
			contentSv.setLayoutParams(params2);

			LinearLayout contentRoot = new LinearLayout(this);
			// FrameLayout.LayoutParams, because a ScrollView is a FrameLayout and holds a single
			// direct child. Any further content must go inside contentRoot, not into contentSv.
			contentRoot.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			contentRoot.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
			contentRoot.setOrientation(LinearLayout.VERTICAL);
			contentRoot.setPadding(DensityUtil.dpToPx(this,10), DensityUtil.dpToPx(this,10), DensityUtil.dpToPx(this,10), DensityUtil.dpToPx(this,5));


			LinearLayout contentLayout = new LinearLayout(this);
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// The unicom_shape background forms the card behind the header row, the divider and
			// the description. The bottom padding keeps the description text off the card's lower
			// edge.
			contentLayout.setBackgroundResource(ResourceUtil.getResId(this, "unicom_shape", "drawable"));
			contentLayout.setGravity(Gravity.CENTER);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setPadding(0,0,0,DensityUtil.dpToPx(this,10));


			// Left at LinearLayout's default horizontal orientation, so the error icon and the
			// failure text sit side by side, centered in the row.
			LinearLayout contentLayout2 = new LinearLayout(this);
			contentLayout2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			contentLayout2.setGravity(Gravity.CENTER);
			contentLayout2.setPadding(0,DensityUtil.dpToPx(this,10),0,DensityUtil.dpToPx(this,10));
			ImageView iconIv = new ImageView(this);
			iconIv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(this,60), DensityUtil.dpToPx(this, 40)));
			iconIv.setBackgroundResource(ResourceUtil.getResId(this, "unicom_error", "drawable"));
			contentLayout2.addView(iconIv);


			TextView contentTextView = new TextView(this);
			contentTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			contentTextView.setText(ResourceUtil.getResId(this, "unicom_pay_faild", "string"));
			contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
			contentTextView.setTextColor(Color.parseColor("#57964a"));
			contentLayout2.addView(contentTextView);
			contentLayout.addView(contentLayout2);

			ImageView lineIv = new ImageView(this);
			// The divider has a fixed width of 300 and is centered by contentLayout's gravity, so
			// on narrow screens it does not stretch to the card edges.
			lineIv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(this, 300), DensityUtil.dpToPx(this, 2)) );
			lineIv.setBackgroundResource(ResourceUtil.getResId(this, "unicom_line", "drawable"));
			contentLayout.addView(lineIv);

			TextView contentTv = new TextView(this);
			contentTv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Shows the caller-supplied description as given. When the extra was missing the field
			// is null, and TextView treats null as empty text, leaving this line blank.
			contentTv.setText(resultDescription);
			contentTv.setTextColor(Color.parseColor("#666666"));
			contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			contentTv.setGravity(Gravity.CENTER);
			contentLayout.addView(contentTv);

			contentRoot.addView(contentLayout);

			payAgainButton = new Button(this);
			// Full width with a fixed height of 50; the top margin of 10 separates the button from
			// the card above it.
			LinearLayout.LayoutParams params04 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 50));
			params04.setMargins(0,DensityUtil.dpToPx(this, 10),0,0);
			payAgainButton.setLayoutParams(params04);
			payAgainButton.setBackgroundResource(ResourceUtil.getResId(this, "unicom_payment_button", "drawable"));
			payAgainButton.setText(ResourceUtil.getResId(this, "unicom_payagain", "string"));
			payAgainButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
			payAgainButton.setTextColor(Color.WHITE);
			contentRoot.addView(payAgainButton);
			contentSv.addView(contentRoot);
			rootLayout.addView(contentSv);
		} else{
			// Portrait branch: from the content card down it repeats the landscape branch line for
			// line, so any change to the card, description or button must be made in both branches
			// to keep the two orientations alike.
			RelativeLayout titlelayout = new RelativeLayout(this);
			titlelayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			titlelayout.setBackgroundColor(Color.parseColor("#1c222d"));
			titlelayout.setPadding(DensityUtil.dpToPx(this, 20.0f), DensityUtil.dpToPx(this, 5.0f), DensityUtil.dpToPx(this, 10.0f), DensityUtil.dpToPx(this, 5.0f));
			ImageView leftImg = new ImageView(this);
			LayoutParams params1 = new LayoutParams(DensityUtil.dpToPx(this, 16.0f), DensityUtil.dpToPx(this, 30.0f));
			params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params1.addRule(RelativeLayout.CENTER_VERTICAL);
			leftImg.setLayoutParams(params1);
			leftImg.setBackgroundResource(ResourceUtil.getResId(this, "unicom_back_button", "drawable"));
			leftImg.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("result", 2);
					setResult(3000, intent);
					finish();						

				}

			});
			titlelayout.addView(leftImg);//删除此行可以去掉顶部的返回按钮
			LinearLayout midLayout = new LinearLayout(this);
			LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.CENTER_IN_PARENT);
			midLayout.setLayoutParams(params2);
			midLayout.setGravity(Gravity.CENTER);
			ImageView midImage = new ImageView(this);
			midImage.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(this,50.0f), DensityUtil.dpToPx(this,35.0f)));
			midImage.setBackgroundResource(ResourceUtil.getResId(this, "unicom_icon", "drawable"));				
			midLayout.addView(midImage);					
			TextView midTv = new TextView(this);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params3.setMargins(DensityUtil.dpToPx(this,5), 0,0,0);
			midTv.setLayoutParams(params3);
			midTv.setText(ResourceUtil.getResId(this, "unicom_mobile_calls_pay", "string"));
			midTv.setTextColor(Color.WHITE);
			midTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
			midLayout.addView(midTv);					
			titlelayout.addView(midLayout);
			rootLayout.addView(titlelayout);
			LinearLayout banner = new LinearLayout(this);
			// The fixed 105 height with bottom-left gravity and 20 of left and bottom padding
			// places the logo in the lower-left corner of the banner artwork.
			banner.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 105)));
			banner.setBackgroundResource(ResourceUtil.getResId(this, "unicom_banner", "drawable"));
			banner.setGravity(Gravity.LEFT|Gravity.BOTTOM);
			banner.setPadding(DensityUtil.dpToPx(this, 20), 0, 0, DensityUtil.dpToPx(this, 20));
			ImageView logoIv = new ImageView(this);
			logoIv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(this,190), DensityUtil.dpToPx(this, 35)));
			logoIv.setBackgroundResource(ResourceUtil.getResId(this, "unicom_ltlogo_w", "drawable"));
			banner.addView(logoIv);
			rootLayout.addView(banner);
			// As in landscape, the ScrollView comes last so it takes the space under the fixed
			// header and banner.
			ScrollView contentSv = new ScrollView(this);
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params4.addRule(RelativeLayout.ABOVE, 1004);
			params4.addRule(RelativeLayout.BELOW, 1007);
			contentSv.setLayoutParams(params4);

			LinearLayout contentRoot = new LinearLayout(this);
			contentRoot.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			contentRoot.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
			contentRoot.setOrientation(LinearLayout.VERTICAL);
			contentRoot.setPadding(DensityUtil.dpToPx(this,10), DensityUtil.dpToPx(this,10), DensityUtil.dpToPx(this,10), DensityUtil.dpToPx(this,5));


			LinearLayout contentLayout = new LinearLayout(this);
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			contentLayout.setBackgroundResource(ResourceUtil.getResId(this, "unicom_shape", "drawable"));
			contentLayout.setGravity(Gravity.CENTER);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setPadding(0,0,0,DensityUtil.dpToPx(this,10));


			LinearLayout contentLayout2 = new LinearLayout(this);
			contentLayout2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			contentLayout2.setGravity(Gravity.CENTER);
			contentLayout2.setPadding(0,DensityUtil.dpToPx(this,10),0,DensityUtil.dpToPx(this,10));
			ImageView iconIv = new ImageView(this);
			iconIv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(this,60), DensityUtil.dpToPx(this, 40)));
			iconIv.setBackgroundResource(ResourceUtil.getResId(this, "unicom_error", "drawable"));
			contentLayout2.addView(iconIv);


			TextView contentTextView = new TextView(this);
			contentTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			contentTextView.setText(ResourceUtil.getResId(this, "unicom_pay_faild", "string"));
			contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
			contentTextView.setTextColor(Color.parseColor("#57964a"));
			contentLayout2.addView(contentTextView);
			contentLayout.addView(contentLayout2);

			ImageView lineIv = new ImageView(this);
			lineIv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(this, 300), DensityUtil.dpToPx(this, 2)) );
			lineIv.setBackgroundResource(ResourceUtil.getResId(this, "unicom_line", "drawable"));
			contentLayout.addView(lineIv);

			TextView contentTv = new TextView(this);
			contentTv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			contentTv.setText(resultDescription);
			contentTv.setTextColor(Color.parseColor("#666666"));
			contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			contentTv.setGravity(Gravity.CENTER);
			contentLayout.addView(contentTv);

			contentRoot.addView(contentLayout);

			payAgainButton = new Button(this);
			LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 50));
			params5.setMargins(0,DensityUtil.dpToPx(this, 10),0,0);
			payAgainButton.setLayoutParams(params5);
			payAgainButton.setBackgroundResource(ResourceUtil.getResId(this, "unicom_payment_button", "drawable"));
			payAgainButton.setText(ResourceUtil.getResId(this, "unicom_payagain", "string"));
			payAgainButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
			payAgainButton.setTextColor(Color.WHITE);
			contentRoot.addView(payAgainButton);
			contentSv.addView(contentRoot);
			rootLayout.addView(contentSv);
		}
		// Called once the whole tree is built, so the views are attached together rather than one
		// at a time.
		setContentView(rootLayout);
		// One listener serves both orientations because payAgainButton was assigned in whichever
		// branch ran.
		payAgainButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Paying again goes back to the payment screen: result 0 (any result but the back
				// paths' 2) makes it stay open for another attempt.
				Intent intent = new Intent();
				intent.putExtra("result", 0);
				setResult(3000, intent);
				finish();
			}
		});

	}
	/**
	 * Intercepts only the back key and returns true to mark it as consumed. It reports result 2,
	 * the same as the title back image, so the caller cannot tell these two exits apart. Other
	 * keys fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("result", 2);
			setResult(3000, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
