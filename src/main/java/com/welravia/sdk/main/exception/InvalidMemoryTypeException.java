/*
 * Checked exception that extends Exception directly rather than DownloadException, so a catch of
 * DownloadException does not catch it; each of its four constructors passes the message and cause
 * straight to the superclass.
 */
package com.welravia.sdk.main.exception;

public class InvalidMemoryTypeException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidMemoryTypeException()
    {
        super();
    }

	public InvalidMemoryTypeException(String detailMessage)
    {
        super(detailMessage);
    }

	public InvalidMemoryTypeException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

	public InvalidMemoryTypeException(Throwable throwable)
    {
        super(throwable);
    }

}
