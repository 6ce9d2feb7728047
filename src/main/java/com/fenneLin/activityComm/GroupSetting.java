/*
 * Settings screen that embeds SystemSetting and ReaderSetting as two ViewPager pages under
 * LocalActivityManager ids A and B. The default_intent_key extra picks the first page, and
 * GroupSettingPageListener is called once by hand so that page gets the same handling as a swipe.
 * Results for request code 100 are handed to the embedded SystemSetting. Destroying the screen
 * tears down both pages before Config is saved.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;

public class GroupSetting extends BaseActivity implements
		View.OnClickListener, DimensionListener {
	private final String[] titles = { "系统设置", "阅读设置" };
	TextIndicator indicator;
	private ViewPager viewPager;
	private int startPage = 0;
	private LocalActivityManager localActivityManager;
	private ImageView backButton;
	private ImageView divider;

	private void closeWithAnimation() {
		this.finish();
		try {
			Activity.class.getMethod("overridePendingTransition", int.class,
					int.class).invoke(this, 0, R.anim.dialog_right2left_out);
		} catch (Exception e) {
		}
	}

	private View startTab(String name, Intent intent) {
		return localActivityManager.startActivity(name, intent).getDecorView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_main);
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);
		// Defaults to page 0, the system settings tab, when the extra is absent.
		startPage = getIntent().getIntExtra("default_intent_key", 0);
		((TextView) findViewById(R.id.title_text)).setText("设置");
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		divider = (ImageView) findViewById(R.id.bookstore_divider);
		divider.setVisibility(View.INVISIBLE);
		indicator = (TextIndicator) findViewById(R.id.title_indicator);
		indicator.setTitles(titles, null, 0);
		indicator.setDimensionListener(this);
		viewPager = (ViewPager) findViewById(R.id.group_pager_content);
		ArrayList<View> views = new ArrayList<View>();
		Intent intent;
		intent = new Intent(this, SystemSetting.class);
		// Unlike GroupBookContent, no extras are passed to the embedded activities.
		views.add(startTab("A", intent));
		intent = new Intent(this, ReaderSetting.class);
		views.add(startTab("B", intent));
		viewPager.setAdapter(new ViewPagerAdapter(views));
		viewPager.setCurrentItem(startPage);
		GroupSettingPageListener listener = new GroupSettingPageListener(this);
		viewPager.setOnPageChangeListener(listener);
		listener.onPageSelected(startPage);
		onReady();
	}

	@Override
	protected void onDestroy() {
		localActivityManager.destroyActivity("A", true);
		localActivityManager.destroyActivity("B", true);
		// What both tabs changed is kept for the next start.
		Config.Save();
		super.onDestroy();
	}

	@Override
	public final void onReady() {
		View v = findViewById(R.id.title_layout);
		v.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0, false));
		((TextView) v.findViewById(R.id.title_text))
				.setTextColor(SkinManager.getInstance().colors[0]);

		getWindow().getDecorView().setBackgroundDrawable(
				SkinManager.getInstance().getDrawable(1));
		// The back button takes its background and image from the current skin, like the title
		// bar.
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(
				33, false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35,
				false));
	}

	@Override
	public void onDimensionsChanged(int prev, int now) {
		// When the two values differ, the pager moves to the index passed as prev.
		if (prev != now)
			viewPager.setCurrentItem(prev);

	}

	@Override
	public void notifyPreviousActivity(int chapters) {
		// Example: 20 chapters sets indicator item 0 to "目录(共20章)".
		indicator.setTitle(String.format("目录(共%d章)", chapters), 0);
		super.notifyPreviousActivity(chapters);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 is handled, and super is not called, so any other result is
		// dropped.
		switch (requestCode) {
		case 100:
			// The cast relies on id A having been started with SystemSetting in onCreate.
			SystemSetting sys = (SystemSetting) localActivityManager
					.getActivity("A");
			sys.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The back button finishes without the slide-out animation that the back key and outside
		// touches use.
		if (v == backButton)
			finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeWithAnimation();
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		// A touch down outside the window closes the screen and reports the event as unhandled;
		// all other touches go to super.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& !this.isTouchInsideWindow(event)) {
			handled = false;
			closeWithAnimation();
		} else
			handled = super.onTouchEvent(event);
		return handled;
	}
}
