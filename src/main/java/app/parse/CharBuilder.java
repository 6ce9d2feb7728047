/*
 * Growable char buffer with value equality over its used chars, a hash built from its length and
 * first chars, and an interned String form.
 */
package app.parse;

import app.util.ArrayUtils;

final class CharBuilder {
	char[] buffer;
	int length;

	private CharBuilder() {
		buffer = new char[20];
	}

	/**
	 * The byte argument is unused, so this only runs the default constructor with its 20-char
	 * buffer.
	 */
	CharBuilder(byte marker) {
		this();
	}

	CharBuilder(CharBuilder src) {
		int len = src.length;
		buffer = ArrayUtils.copyOf(src.buffer, len, len);
		length = len;
	}

	public final void append(final char[] src, int off, int len) {
		int oldSize = length;
		char[] newBuf = buffer;
		int newSize = oldSize + len;
		if (newBuf.length < newSize) {
			// The buffer grows to exactly the needed size, so every overflowing append reallocates
			// and copies the first oldSize chars.
			newBuf = ArrayUtils.copyOf(newBuf, oldSize, newSize);
			buffer = newBuf;
		}
		System.arraycopy(src, off, newBuf, oldSize, len);
		length = newSize;
	}

	@Override
	public final boolean equals(Object other) {
		final CharBuilder b = (CharBuilder) other;
		int size = length;
		if (size == b.length) {
			char[] myBuf = buffer;
			char[] otherBuf = b.buffer;
			while (--size >= 0) {
				if (myBuf[size] != otherBuf[size]) return false;
			}
			return true;
		} else
			return false;
	}

	@Override
	public final int hashCode() {
		int size = length;
		// The hash mixes the length with at most the first three chars. For "ab": 2*31 = 62, then
		// (62+97)*31+98 = 5027.
		int sum = size * 31;
		final char[] buffer = this.buffer;
		if (size > 1) {
			sum = (sum + buffer[0]) * 31 + buffer[1];
			if (size > 2) {
				sum = sum * 31 + buffer[2];
			}
		} else if (size > 0) {
			sum += buffer[0];
		}
		return sum;
	}

	@Override
	public final String toString() {
		return new String(buffer, 0, length).intern();
	}

}
