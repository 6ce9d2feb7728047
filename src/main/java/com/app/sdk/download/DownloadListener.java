package com.app.sdk.download;

import android.content.Context;

public interface DownloadListener {
	void onStart(final String url);

    /**
     * DownloadQueue passes error codes here: 1 protocol, 2 unknown size, 4 no space, 5 short read,
     * 6 offline, 7 I/O, 8 other, 9 not on wifi.
     */
    void onRetry(final Context context, final String url, final int retryCount);

    void onFailure(final Context context, final String url, final String fileName);

    /**
     * 当下载进度发生变化时触发
     */
    void onProgress(final String url, final float progress, final long pos,
            final long maxSize, final float speed, final long remainingTime);

    void onCancel(final Context context, final String url);

    void onPauseNotify(final String url);

	void onComplete(final Context context, final String url, final String filePath);

	/**
	 * 当下载完成时触发
	 */
	void onSaved(final Context context, final String url, final String filePath);
}
