/*
 * Callbacks that supply a content view and receive night-mode, page-reset and flip-finished
 * notices.
 */
package com.fenneLin.views;

import android.view.View;

public interface ReaderCallback {
	public View getContentView();
	public void setNightMode(boolean night);
	public void onPageReset();
	public void onFlipFinished(boolean has);
}
