/*
 * Copies an image view's drawable onto a separate overlay view, places that overlay at the
 * source's screen position and flies it toward a target with CameraMoveAnimation, hiding it when
 * done.
 */
package com.fenneLin.anim;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;

public final class ImageFlyAnimLauncher {
	// hide after animation ends
	private static HideOnEndListener listener;
	
	/**
	 * 添加飞向目标的动画
	 * 
	 * @param animView
	 *            飞出去的视图
	 * @param flyFromView
	 *            开始动画的视图
	 * @param flyToView
	 *            被飞向的视图
	 */
	public static void startFlyAnimation(ImageView animView, View flyFromView, View flyToView) {
		if (null != animView) {
			if (listener == null) {
				listener = new HideOnEndListener();
			}

			// hide it after animation
			listener.setHideTarget(animView);
			// flyFromView must be an ImageView and animView must have RelativeLayout params, or
			// the casts here and below fail.
			animView.setImageDrawable(((ImageView)flyFromView).getDrawable());
			
			// set the initial position to the source image position
			int[] position = new int[2];
			flyFromView.getLocationOnScreen(position);
			if (!Config.SystemSec.iAppFullscreen) {
				position[1] -= DisplayInfo.getStatusBarHeight(MyApplication.getInstance());
			}
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)animView.getLayoutParams();
			params.topMargin = position[1];
			params.leftMargin = position[0];

			CameraMoveAnimation animation = new CameraMoveAnimation(animView);
			animation.computeOffset(flyFromView, flyToView);

			animation.setDuration(1000);
			
			animation.setAnimationListener(listener);
			animView.startAnimation(animation);
			animView.setVisibility(View.VISIBLE);
		}
	}
}
