/*
 * An input stream whose skip keeps going until it reaches the requested count or the end of the
 * stream.
 */
package com.daltarix;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SkippingInputStream extends FilterInputStream {

	public SkippingInputStream(InputStream in) {
		super(in);
	}

	@Override
	public final long skip(long bytes) throws IOException {
		long skippedBytes = 0;
		while (skippedBytes < bytes) {
			long skipped = in.skip(bytes - skippedBytes);
			// When a skip returns zero, one byte is read to tell a stalled stream from its end.
			if (skipped == 0) {
				int b = read();
				if (b < 0) {
					break;
				}
				skipped = 1;
			}
			skippedBytes += skipped;
		}
		return skippedBytes;
	}
}
