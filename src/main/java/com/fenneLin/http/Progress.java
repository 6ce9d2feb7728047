/*
 * Upload byte counts, shared with MessageHandler through message 2.
 */
package com.fenneLin.http;

public final class Progress {
	public long total = 0;
	public long written = 0;
}
