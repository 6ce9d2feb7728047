/*
 * Copies the first count (or size) elements into a fresh array of the requested length. The count
 * must fit both arrays, and the remaining slots stay zero or null.
 */
package app.util;

public abstract class ArrayUtils {

	public static char[] copyOf(char[] original, int count, int length) {
		char[] result = new char[length];
		if (count > 0) System.arraycopy(original, 0, result, 0, count);
		return result;
	}

	public static String[] copyOf(String[] src, int size, int newLength) {
		String[] dest = new String[newLength];
		if (size > 0)
			System.arraycopy(src, 0, dest, 0, size);
		return dest;
	}

}
