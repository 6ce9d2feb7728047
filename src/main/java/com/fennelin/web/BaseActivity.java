package com.fennelin.web;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.ui.resources.ThemeColors;
import com.fenneLin.util.CommonUtils;
import com.fennelin.util.DrawableUtils;

public class BaseActivity extends Activity {
	private FrameLayout rootLayout;
	private View progressView;
	private View loadFailedView;
	private boolean showBottomSpacer = true;

	private View.OnClickListener retryListener = new RetryClickListener(this);

	private LinearLayout createContentLayout() {
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		contentLayout.addView(createSpacerView());
		contentLayout.addView(createErrorPanel());
		if (this.showBottomSpacer)
			contentLayout.addView(createSpacerView());

		return contentLayout;
	}

	private TextView createSpacerView() {
		TextView spacerView = new TextView(this);
		spacerView.setVisibility(View.INVISIBLE);

		LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, CommonUtils.dpToPx(this, 50.0F));

		spacerView.setLayoutParams(spacerParams);
		return spacerView;
	}

	private ImageView createNoDataImage() {
		ImageView noDataImage = new ImageView(this);

		noDataImage.setImageDrawable(DrawableUtils.loadAssetDrawable(this, "none_data.png"));

		return noDataImage;
	}

	private LinearLayout createNoDataContainer() {
		LinearLayout noDataContainer = new LinearLayout(this);

		noDataContainer.setGravity(Gravity.CENTER);

		ImageView noDataImage = createNoDataImage();
		LinearLayout.LayoutParams noDataImageParams = createNoDataImageParams();

		noDataContainer.addView(noDataImage, noDataImageParams);
		return noDataContainer;
	}

	private LinearLayout.LayoutParams createNoDataImageParams() {
		LinearLayout.LayoutParams noDataImageParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(this, 103.0F),
				CommonUtils.dpToPx(this, 80.0F));
		return noDataImageParams;
	}

	private RelativeLayout.LayoutParams createErrorTextParams() {
		RelativeLayout.LayoutParams errorTextParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		errorTextParams.topMargin = CommonUtils.dpToPx(this, 7.0F);
		errorTextParams.addRule(RelativeLayout.ABOVE, 10003);
		return errorTextParams;
	}

	private TextView createErrorText() {
		TextView errorText = new TextView(this);
		errorText.setId(10003);
		errorText.setGravity(Gravity.CENTER);
		errorText.setTextSize(18.0F);
		errorText.setText(Html
				.fromHtml("<font color=\"#666666\">网络异常，</font><font color=\"#0699f6\">点击屏幕</font><font color=\"#666666\">刷新！</font>"));
		return errorText;
	}

	private RelativeLayout.LayoutParams createErrorTextCenterParams() {
		RelativeLayout.LayoutParams errorTextCenterParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		errorTextCenterParams.addRule(13);
		return errorTextCenterParams;
	}

	private RelativeLayout createErrorPanel() {
		RelativeLayout errorPanel = new RelativeLayout(this);
		LinearLayout.LayoutParams errorPanelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		errorPanelParams.weight = 1.0F;
		errorPanel.setLayoutParams(errorPanelParams);
		errorPanel.setClickable(true);

		TextView errorText = createErrorText();
		RelativeLayout.LayoutParams errorTextCenterParams = createErrorTextCenterParams();

		LinearLayout noDataContainer = createNoDataContainer();
		RelativeLayout.LayoutParams errorTextParams = createErrorTextParams();

		errorPanel.addView(errorText, errorTextCenterParams);
		errorPanel.addView(noDataContainer, errorTextParams);
		errorPanel.setOnClickListener(this.retryListener);

		return errorPanel;
	}

	private LinearLayout createLoadingContainer() {
		LinearLayout loadingContainer = new LinearLayout(this);

		loadingContainer.setGravity(Gravity.CENTER);
		loadingContainer.setOrientation(LinearLayout.VERTICAL);
		loadingContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		LinearLayout loadingView = createLoadingView();
		LinearLayout.LayoutParams loadingViewParams = createWrapContentParams();

		loadingContainer.addView(loadingView, loadingViewParams);
		return loadingContainer;
	}

	private FrameLayout.LayoutParams createFullScreenParams() {
		FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fullScreenParams.gravity = Gravity.CENTER;
		return fullScreenParams;
	}

	private LinearLayout createLoadingView() {
		LinearLayout loadingContent = new LinearLayout(this);
		loadingContent.setOrientation(LinearLayout.VERTICAL);

		ImageView loadingSpinner = new ImageView(this);
		loadingSpinner.setImageDrawable(DrawableUtils.loadAssetDrawable(this, "loading.png"));

		RotateAnimation animation = new RotateAnimation(0.0F, 359.0F, 1, 0.5F, 1, 0.5F);
		animation.setRepeatCount(-1);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(1000L);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);

		LinearLayout.LayoutParams spinnerParams = createLoadingImageParams();

		loadingContent.addView(loadingSpinner, spinnerParams);
		loadingSpinner.startAnimation(animation);

		loadingContent.setGravity(Gravity.CENTER_VERTICAL);
		return loadingContent;
	}

	private LinearLayout.LayoutParams createLoadingImageParams() {
		LinearLayout.LayoutParams loadingImageParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(this, 48.0F),
				CommonUtils.dpToPx(this, 48.0F));

		loadingImageParams.gravity = Gravity.CENTER_HORIZONTAL;
		return loadingImageParams;
	}

	private LinearLayout.LayoutParams createWrapContentParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	protected void initLoadFailedView() {
		this.loadFailedView = createContentLayout();
		this.loadFailedView.setBackgroundColor(-1);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;

		this.loadFailedView.setVisibility(View.GONE);
		this.rootLayout.addView(this.loadFailedView, layoutParams);
	}

	public void attachLoadFailedView(View view, int buttonActionId) {
		if (this.loadFailedView != null) {
			this.rootLayout.removeView(this.loadFailedView);
		}

		this.loadFailedView = view;

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;

		this.rootLayout.addView(this.loadFailedView, layoutParams);

		View retryButton = view.findViewById(buttonActionId);
		if (retryButton != null) {
			retryButton.setOnClickListener(this.retryListener);
		}

		this.loadFailedView.setVisibility(View.INVISIBLE);
	}

	protected void initProgressView() {
		this.progressView = createLoadingContainer();
		this.rootLayout.addView(this.progressView, createFullScreenParams());
	}

	public void showLoading() {
		if (this.progressView == null) {
			initProgressView();
		}
		this.progressView.bringToFront();
		this.progressView.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		if (this.progressView != null)
			this.progressView.setVisibility(View.INVISIBLE);
	}

	public void showLoadFailed() {
		if (this.loadFailedView == null) {
			initLoadFailedView();
		}
		this.loadFailedView.bringToFront();
		this.loadFailedView.setVisibility(View.VISIBLE);
	}

	public void hideLoadFailed() {
		if (this.loadFailedView != null)
			this.loadFailedView.setVisibility(View.INVISIBLE);
	}

	public void retry() {
		hideLoadFailed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int currentOrientation = newConfig.orientation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(1);

		rootLayout = new FrameLayout(this);
		rootLayout.setBackgroundColor(ThemeColors.backgroundGray);
		super.setContentView(this.rootLayout);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setContentView(int layoutResID) {
		View contentView = LayoutInflater.from(this).inflate(layoutResID, null);

		setContentView(contentView);
	}

	@Override
	public void setContentView(View view) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		this.rootLayout.addView(view, 0, layoutParams);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (this.rootLayout.getChildCount() >= 3) {
			this.rootLayout.removeViewAt(0);
		}

		this.rootLayout.addView(view, 0, params);
	}

	public void setLoadFailedView(View failedView) {
		attachLoadFailedView(failedView, -1);
	}

	public void setProgressView(View progressView) {
		if (this.progressView != null) {
			this.rootLayout.removeView(this.progressView);
		}

		this.progressView = progressView;

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.gravity = Gravity.CENTER;

		this.rootLayout.addView(this.progressView, layoutParams);
		this.progressView.setVisibility(View.INVISIBLE);
	}
}
