/*
 * Subclass of DownloadException built from a message only, so its getExtra always returns null.
 */
package com.welravia.sdk.main.exception;

public class FileAlreadyExistException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String detailMessage) {
		super(detailMessage);
	}

}
