/*
 * Sends fake progress broadcasts for a download whose real progress is not yet shown: starting
 * from the owner's current percent, it adds 2% every 800 ms until it reaches 50%, the real
 * progress reaches 50%, or the download is cancelled.
 */
package com.allenia.dict.sdk.tool;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

final class PhonyProgressThread extends Thread {
	final ApkDownloader owner;
	private final String fileSizeText;

	PhonyProgressThread(ApkDownloader owner, final String fileSizeText) {
		this.owner = owner;
		this.fileSizeText = fileSizeText;
	}

	@Override
	public final void run() {
		DecimalFormat format = new DecimalFormat("####.#", new DecimalFormatSymbols(Locale.US));
		int phonyProgress = owner.progress;
		while (!owner.cancelled && owner.progress < 50 && phonyProgress < 50) {
			phonyProgress += 2;
			// 每次加2%的虚假进度
			LogUtil.e("AlleniaDownloader", "下载中,phony = " + phonyProgress + "%");
			// The size text is the fake percent of the total, e.g. 20% of 12.5 MB gives "2.5".
			final String currentSize = String.valueOf(Double.valueOf(format
					.format((double) phonyProgress / 100.0d * owner.fileSizeMb)));

			if (!owner.cancelled) {
				owner.sendDownloadBroadcast(
						1, currentSize + "M/" + fileSizeText
								+ "M", phonyProgress, "");
				try {
					sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
