/*
 * Side panel, three quarters of the screen wide and pinned right, that hosts three embedded
 * activities as ViewPager pages through a LocalActivityManager with ids A, B and C. The launching
 * intent's extras go to every page; whether they contain curindex and the onlinetype value decide
 * which contents activity fills page A. The TextIndicator and the pager are linked through
 * onDimensionsChanged and GroupBookContentPageListener, and the static startPage picks the first
 * page. Back, or a touch down outside the window, finishes with a slide-out animation.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;

public class GroupBookContent extends BaseActivity implements
		DimensionListener {
	private String simpleFileName;
	private final String[] titles = { "目录", "书签", "备注" };
	/**
	 * Static, so the value is shared by all instances and survives as long as the process; it is
	 * read only in onCreate.
	 */
	static int startPage = 0;
	TextIndicator indicator;
	private ViewPager viewPager;
	LocalActivityManager localActivityManager;
	boolean hasCurIndex;
	int onlineType;
	private TextView titleText;

	/**
	 * finish comes before the transition, the order overridePendingTransition needs. Reflection
	 * lets platforms without that method skip the animation, and any exception is ignored.
	 */
	private void closeWithAnimation() {
		this.finish();
		try {
			Activity.class.getMethod("overridePendingTransition", int.class,
					int.class).invoke(this, 0, R.anim.dialog_right2left_out);
		} catch (Exception e) {
		}
	}

	private View startTab(String name, Intent intent) {
		// The embedded activity's decor view becomes a pager page; the name is the id later used
		// to destroy it.
		return localActivityManager.startActivity(name, intent).getDecorView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Example: 1080 px screen width gives an 810 px window aligned right.
		lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75f);
		lp.gravity = Gravity.RIGHT;
		if (Config.ReaderSec.iFullScreen)
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		else
			lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		window.setAttributes(lp);
		this.setContentView(R.layout.bookcontent_main);
		// dispatchCreate must run before any startTab call, so embedded activities get the saved
		// state.
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		// The launching intent must carry extras, because b is used without a null check.
		hasCurIndex = b.containsKey("curindex");
		onlineType = b.getInt("onlinetype");
		simpleFileName = getIntent().getExtras().getString("simplefilename");
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(simpleFileName);
		indicator = (TextIndicator) findViewById(R.id.title_indicator);
		indicator.setTitles(titles, null, 0);
		indicator.setDimensionListener(this);
		viewPager = (ViewPager) findViewById(R.id.group_pager_content);
		ArrayList<View> views = new ArrayList<View>();
		Intent intent;
		if (hasCurIndex) {
			// onlinetype 3 with curindex picks YdxOnline_BookContentsManager, any other value
			// picks Online_BookContentsManager, and no curindex picks BookContentsManager.
			if (onlineType == 3) {
				intent = new Intent(this, YdxOnline_BookContentsManager.class);
				intent.putExtras(b);
				views.add(startTab("A", intent));
			} else {
				intent = new Intent(this, Online_BookContentsManager.class);
				intent.putExtras(b);
				views.add(startTab("A", intent));
			}
		} else {
			intent = new Intent(this, BookContentsManager.class);
			intent.putExtras(b);
			views.add(startTab("A", intent));
		}
		intent = new Intent(this, BookmarkManager.class);
		intent.putExtras(b);
		views.add(startTab("B", intent));
		intent = new Intent(this, BookRemarkManager.class);
		intent.putExtras(b);
		views.add(startTab("C", intent));
		viewPager.setAdapter(new ViewPagerAdapter(views));
		// The listener is attached after the page is set, so onPageSelected is called by hand to
		// give the first page the same handling as a swipe.
		viewPager.setCurrentItem(startPage);
		GroupBookContentPageListener listener = new GroupBookContentPageListener(
				this);
		viewPager.setOnPageChangeListener(listener);
		listener.onPageSelected(startPage);
		onReady();
	}

	@Override
	protected void onDestroy() {
		// Each embedded activity is destroyed by the id it was started with, before the host
		// itself.
		localActivityManager.destroyActivity("A", true);
		localActivityManager.destroyActivity("B", true);
		localActivityManager.destroyActivity("C", true);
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
	}

	@Override
	public void onDimensionsChanged(int prev, int now) {
		// When the two values differ, the pager moves to the index passed as prev.
		if (prev != now) {
			viewPager.setCurrentItem(prev);
		}
	}

	@Override
	public void notifyPreviousActivity(int chapters) {
		// Example: 12 chapters turns the title into simpleFileName followed by "(共12章)".
		titleText.setText(simpleFileName + "(共" + chapters + "章)");
		super.notifyPreviousActivity(chapters);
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
		// A touch down outside the window closes the panel and reports the event as unhandled; all
		// other touches go to super.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& !this.isTouchInsideWindow(event)) {
			handled = false;
			closeWithAnimation();
		} else
			handled = super.onTouchEvent(event);
		return handled;
	}
}
