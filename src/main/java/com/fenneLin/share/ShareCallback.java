package com.fenneLin.share;

/**
 * ShareHelper holds one callback at a time, set through setCallback.
 */
public interface ShareCallback {
	/**
	 * result is 1 on success (url holds the share link) and 0 on failure.
	 */
	public void onShareResult(int result,String url);
}
