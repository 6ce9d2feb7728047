/*
 * Reusable list of tag attributes kept as parallel name and value arrays. The arrays start at 8
 * slots and double when full, and clear only resets the count.
 */
package app.parse;

import app.util.ArrayUtils;

public final class TagAttributes {

	private String[] names = new String[8];
	private String[] values = new String[8];
	private int count;

	public final int size() {
		return count;
	}

	public final String getName(int idx) {
		return names[idx];
	}

	public final String getValue(String name) {
		// Scans newest first, so a repeated name yields its last value. Names match by reference
		// (==), not by equals.
		for (int i = count; --i >= 0;)
			if (names[i] == name) return values[i];
		return null;
	}

	public final void add(final String name, final String value) {
		int index = count++;
		String[] a = names;
		if (a.length == index) {
			a = ArrayUtils.copyOf(a, index, index << 1);
			names = a;
			values = ArrayUtils.copyOf(values, index, index << 1);
		}
		a[index] = name;
		values[index] = value;
	}

	final String getValueAt(int i) {
		return values[i];
	}

	public final void clear() {
		count = 0;
	}

}
