/*
 * Plays a book opening or closing flip over the shelf in a translucent activity. The page and
 * cover images come from static bitmaps set before launch. onCreate stores display metrics in
 * DisplayInfo, reads the cover's position and size from the intent, and wraps the layout in a
 * ScrollView if the cover reaches below the screen. It then places the cover, sets the page image
 * and runs the step named by the "flag" extra. ViewFlipAnimator reports back through
 * onFlipFinished, which finishes the activity.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.anim.DisplayInfo;
import com.fenneLin.anim.FlipCallback;
import com.fenneLin.anim.ViewFlipAnimator;
import com.fenneLin.config.Config;
import com.fenneLin.util.Logger;

public class OpenBookActivity extends BaseActivity implements FlipCallback {
	// 目标图像
	private static Bitmap openBitmap;
	// 开始图像
	private static Bitmap closeBitmap;
	private static Bitmap placeholderBitmap;

	private ScrollView scrollView;
	// 开始的坐标
	private int startX;
	// 终点的坐标
	private int endX;
	// the startX position of Y
	private int startY;
	// the endX position of Y
	private int endY;
	// 从哪本书开始
	private int clickPosition;
	// 宽
	private int coverWidth;
	// 高
	private int coverHeight;
	// 封面
	private ImageView coverView;
	// 书的内容
	private ImageView pageView;
	// 放置view
	private RelativeLayout contentLayout;
	// 是不是在打开中
	public static boolean isOpening = false;

	// 设置目标图像
	public static void setOpenBitmap(Bitmap bitmap) {
		// Static, so it must be set before the activity is created; showPage reads it during
		// onCreate.
		openBitmap = bitmap;
		return;
	}

	// 根据标记执行对应的动画
	private void runAnimationStep(String animationId) {
		// Width and height default to 0 when the intent lacks them, and then the activity just
		// finishes; an unknown step id also finishes it.
		if (coverWidth > 0 && coverHeight > 0) {
			if ("open_book_ani".equals(animationId)) {// 开始动画
				ViewFlipAnimator animator = ViewFlipAnimator.getInstance();
				// 设置监听
				animator.setListener(this);
				animator.animateOut(coverView, pageView, startX, endX, startY, endY, coverWidth, coverHeight);
			} else if ("close_book_ani".equals(animationId)) {// 关闭动画
				playCloseAnimation();
			}else if ("show".equals(animationId)){
				pageView.setVisibility(View.VISIBLE);
			} else {
				finishActivity();
			}
		} else {
			finishActivity();
		}
	}

	// 设置开始图像
	public static void setCloseBitmap(Bitmap bitmap) {
		closeBitmap = bitmap;
		return;
	}

	// 启动打开书的Activity
	public static void launch(Bundle bundle) {
		// The activity on top of ActivityStack starts this one, and the bundle becomes the extras
		// that onCreate reads.
		ActivityStack stack = ActivityStack.getInstance();
		Activity shelfActivity = stack.peekTop();
		Intent intent = new Intent(shelfActivity, OpenBookActivity.class);
		intent.putExtras(bundle);
		shelfActivity.startActivity(intent);
	}

	// 附着滚动的view
	private void attachScrollView() {
		// Depends on DisplayInfo.screenHeight, which onCreate sets first. Example: startY 1700
		// plus height 300 is 2000, past a 1920 screen, so the layout is moved into a ScrollView,
		// reusing one if it exists.
		if (startY + coverHeight > DisplayInfo.screenHeight) {
			FrameLayout parent = (FrameLayout) contentLayout.getParent();// 得到父布局
			parent.removeView(contentLayout);// 移除自己
			scrollView = scrollView == null ? new ScrollView(this) : scrollView;// 如果为空，则新建
			scrollView.setFadingEdgeLength(0);// 关闭渐变边缘
			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.addView(contentLayout);
			parent.addView(scrollView);
		}
	}

	// 布局封面
	private void layoutCover() {
		// The cover is placed by its margins at (startX, startY) with the size from the intent,
		// then shows the closed cover image.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverView
				.getLayoutParams();
		lp.width = coverWidth;
		lp.height = coverHeight;
		lp.topMargin = startY;
		lp.leftMargin = startX;
		
		coverView.setImageBitmap(closeBitmap);
		return;
	}

	// 显示书的正页
	private void showPage() {
		pageView.setImageBitmap(openBitmap);
		return;
	}

	// 完成Activity
	private void finishActivity() {
		// Hands the clicked position back to Bookshelf through openItem with a null first argument
		// before finishing.
		Bookshelf.getInstance().openItem(null, clickPosition);
		finish();
		return;
	}

	// 设置终点X
	public final void setEndX(final int endX) {
		this.endX = endX;
		return;
	}

	// 读取参数
	public final void readParamsAndOpen(final Bundle params) {
		// Uses the same keys as onCreate but takes them from the given bundle and always runs the
		// opening step.
		startX = params.getInt("start_x", 0);
		endX = params.getInt("end_x", 0);
		startY = params.getInt("start_y", 0);
		endY = params.getInt("end_y", 0);
		clickPosition = params.getInt("click_position", 0);
		coverWidth = params.getInt("width", 0);
		coverHeight = params.getInt("height", 0);
		attachScrollView();
		layoutCover();
		showPage();
		runAnimationStep("open_book_ani");
		return;
	}

	// Play close animation.
	public final void playCloseAnimation() {
		ViewFlipAnimator animator = ViewFlipAnimator.getInstance();
		animator.setListener(this);
		// Runs the reverse of the opening flip between the same start and end points;
		// onFlipFinished gets type 1 when it ends.
		animator.animateIn(coverView, pageView, startX, endX, startY, endY,
				coverWidth, coverHeight);
		return;
	}

	// 设置终点Y
	public final void setEndY(final int endY) {
		this.endY = endY;
		return;
	}

	
	// 翻转完成后的操作
	@Override
	public final void onFlipFinished(final int flipType) {
		// Any flipType other than 0 or 1 leaves the activity open.
		if (flipType == 0) // 打开书动画完成
		{
			TextReader textReader = (TextReader)ActivityStack.getInstance().findActivity(TextReader.class);
			if (textReader != null) {
				// The reader's page view is only shown if a TextReader is already on
				// ActivityStack.
				textReader.showPageView();
			}
			Bookshelf.getInstance().scrollToEdge();

			Logger.logWithCaller("OpenBookActivity finish() called");
			finish();
		} else if (1 == flipType) // 关闭书的动画完成
		{
			Logger.logWithCaller("OpenBookActivity finish() called");
			finish();
		}
	}

	// 创建activity
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// 是否全屏
		if (Config.SystemSec.iAppFullscreen) {
			// The theme is set before super.onCreate so it takes effect; the translucent theme
			// keeps the shelf visible behind the flip.
			setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		} else {
			setTheme(android.R.style.Theme_Translucent);
		}
		super.onCreate(savedInstanceState);
		// Requests hardware acceleration for this window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// 设置内容view
		setContentView(R.layout.open_book_layout);

		if( this!=null ) {
			// 记录屏幕尺寸和密度
			new DisplayMetrics();
			// The metrics go into static DisplayInfo fields that other code reads; shortSide keeps
			// the smaller of width and height, e.g. 1080 for a 1080 x 1920 screen.
			DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
			Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			DisplayInfo.screenWidth = displayMetrics.widthPixels;
			DisplayInfo.screenHeight = displayMetrics.heightPixels;
			DisplayInfo.shortSide = DisplayInfo.screenWidth > DisplayInfo.screenHeight ? DisplayInfo.screenHeight
					: DisplayInfo.screenWidth;
			DisplayInfo.density = displayMetrics.density;
			DisplayInfo.scaledDensity = displayMetrics.scaledDensity;
			DisplayInfo.xdpi = displayMetrics.xdpi;
			DisplayInfo.ydpi = displayMetrics.ydpi;
			DisplayInfo.densityDpi = displayMetrics.densityDpi;
			DisplayInfo.statusBarHeight = DisplayInfo.getStatusBarHeight(this);
			String metricsInfo = "The absolute width:" + String.valueOf(DisplayInfo.screenWidth) + "pixels\n";
			metricsInfo = metricsInfo + "The absolute heightin:" + String.valueOf(DisplayInfo.screenHeight) + "pixels\n";
			metricsInfo = metricsInfo + "The logical density of the display.:" + String.valueOf(DisplayInfo.density) + "\n";
			metricsInfo = metricsInfo + "The logical density of the scaledisplay.:"
					+ String.valueOf(DisplayInfo.scaledDensity) + "\n";
			metricsInfo = metricsInfo + "X dimension :" + String.valueOf(DisplayInfo.xdpi) + "pixels per inch\n";
			metricsInfo = metricsInfo + "Y dimension :" + String.valueOf(DisplayInfo.ydpi) + "pixels per inch\n";
			metricsInfo = metricsInfo + "The logical densityDpi of the display.:"
					+ String.valueOf(DisplayInfo.densityDpi) + "\n";
		}

		coverView = (ImageView) findViewById(R.id.imgCurrentBook);
		pageView = (ImageView) findViewById(R.id.flip_open_book);
		contentLayout = (RelativeLayout) findViewById(R.id.open_layout);

		BitmapDrawable bd = new BitmapDrawable(placeholderBitmap);

		View decorView = this.getWindow().getDecorView();
		// The "flag" extra names the step that runAnimationStep runs at the end of onCreate.
		String startFileReadAnimation = getIntent().getStringExtra("flag");

		startX = getIntent().getIntExtra("start_x", 0);
		endX = getIntent().getIntExtra("end_x", 0);
		startY = getIntent().getIntExtra("start_y", 0);
		endY = getIntent().getIntExtra("end_y", 0);
		clickPosition = getIntent().getIntExtra("click_position", 0);
		coverWidth = getIntent().getIntExtra("width", 0);
		coverHeight = getIntent().getIntExtra("height", 0);

		attachScrollView();
		layoutCover();
		showPage();
		runAnimationStep(startFileReadAnimation);
		return;
	}

	// 销毁activity
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
