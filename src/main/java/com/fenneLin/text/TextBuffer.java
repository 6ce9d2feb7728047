/*
 * Wraps a caller's char array and a count of valid characters, giving bounds-checked reads,
 * substrings and newline search over the first count characters. append inserts at the front and
 * grows the array when needed.
 */
package com.fenneLin.text;

/**
 * 轻量级的StringBuffer替代者
 */
public final class TextBuffer {
	/**
	 * The caller's array itself, not a copy; characters past count are ignored.
	 */
	char[] chars;
	int count;

	public TextBuffer(char[] aBuffers, int aLen) {
		chars = aBuffers;
		count = aLen;
	}

	public final char charAt(int n) {
		if (n < 0 || n >= count) {
			throw new StringIndexOutOfBoundsException(n);
		}
		return chars[n];
	}

	public final int length() {
		return count;
	}

	public final String substring(int nFrom, int nTo) {
		if (nFrom < 0) {
			throw new StringIndexOutOfBoundsException(nFrom);
		}
		if (nTo > count) {
			throw new StringIndexOutOfBoundsException(nTo);
		}
		if (nFrom > nTo) {
			throw new StringIndexOutOfBoundsException(nTo - nFrom);
		}
		return new String(chars, nFrom, nTo - nFrom);
	}

	/**
	 * Inserts the text in front of the current content.
	 */
	public final void append(String text) {
		if (count < 0) {
			throw new StringIndexOutOfBoundsException(0);
		}
		if (text == null) {
			return;
		}
		int l = text.length();
		int newCount = count + l;
		if (newCount > chars.length) {
			// Grows to (length + 1) * 2, or to newCount if that is larger, or to Integer.MAX_VALUE
			// on overflow.
			int newLength = (chars.length + 1) * 2;
			if (newLength < 0) {
				newLength = Integer.MAX_VALUE;
			} else if (newCount > newLength) {
				newLength = newCount;
			}
			char[] c = chars;
			chars = new char[newLength];
			System.arraycopy(c, 0, chars, 0, count);
		}
		// System.arraycopy handles the overlap, shifting the old text right by l before the new
		// text is written at 0: with count 3 and "ab", the old characters move to 2..4 and count
		// becomes 5.
		System.arraycopy(chars, 0, chars, l, count);
		text.getChars(0, text.length(), chars, 0);
		count = newCount;
	}

	public final int indexOfLineBreak(int fromIndex) {
		char[] value = chars;
		int max = count;
		int i;
		// A negative start searches from 0; a start at or past count returns -1.
		if (fromIndex < 0) {
			i = 0;
		} else if (fromIndex >= max) {
			return -1;
		} else {
			i = fromIndex;
		}
		for (; i < max; i++) {
			if (value[i] == '\n') {
				return i;
			}
		}
		return -1;
	}

	public final String substringFrom(int beginIndex) {
		return this.substring(beginIndex, count);
	}

	@Override
	public final String toString() {
		return new String(chars, 0, count);
	}
}
