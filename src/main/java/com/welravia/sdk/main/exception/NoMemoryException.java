/*
 * Subclass of DownloadException built from a message only, leaving getExtra null.
 */
package com.welravia.sdk.main.exception;

public class NoMemoryException extends DownloadException
{

    private static final long serialVersionUID = 1L;

    public NoMemoryException(String detailMessage)
    {
        super(detailMessage);
    }
}
