/*
 * Runs one download on its own thread: marks the owner as downloading, clears any earlier cancel,
 * broadcasts the start status, runs download to its end and then clears the downloading flag.
 */
package com.allenia.dict.sdk.tool;

final class DownloadThread extends Thread {
	private final String fileUrl;
	private final String saveDir;
	private final String fileName;
	private final String checkSuffix;

	DownloadThread(ApkDownloader owner, final String fileUrl,
			final String savedDir, final String fileName,
			final String checkSuffix) {
		this.owner = owner;
		this.fileUrl = fileUrl;
		this.saveDir = savedDir;
		this.fileName = fileName;
		this.checkSuffix = checkSuffix;
	}

	final ApkDownloader owner;

	@Override
	public final void run() {
		owner.downloading = true;
		// Needed because a previous cancel or failure leaves the flag set, which would stop this
		// download at once.
		owner.cancelled = false;
		LogUtil.e("AlleniaDownloader", "开始下载, fileURL: " + fileUrl);
		owner.sendDownloadBroadcast(5, "",
				0, "");
		owner.download(fileUrl, saveDir, fileName, checkSuffix);
		owner.downloading = false;
	}
}
