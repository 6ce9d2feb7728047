/*
 * Checked exception carrying a message and an optional extra string; the one-argument constructor
 * leaves the extra null, so getExtra then returns null.
 */
package com.welravia.sdk.main.exception;

public class DownloadException extends Exception {

	private static final long serialVersionUID = 1L;

	private String mExtra;

	public DownloadException(String detailMessage) {
		super(detailMessage);
	}

	public DownloadException(String detailMessage, String extra) {
		super(detailMessage);
		mExtra = extra;
	}

	public String getExtra() {
		return this.mExtra;
	}

}
