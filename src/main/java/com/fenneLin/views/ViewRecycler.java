/*
 * Keeps detached child views of a MyAbsSpinner, keyed by position. getScrapView hands each view
 * out once, deleting it as it does. clearScrap removes every view still held from the spinner as a
 * detached view, then empties the map.
 */
package com.fenneLin.views;

import android.util.SparseArray;
import android.view.View;

final class ViewRecycler {
	final MyAbsSpinner spinner;
	private SparseArray<View> scrap;

	ViewRecycler(MyAbsSpinner spinner) {
		this.spinner = spinner;
		scrap = new SparseArray<View>();
	}

	final View getScrapView(int position) {
		View result = scrap.get(position);
		if (result != null) {
			scrap.delete(position);
		}
		return result;
	}

	final void clearScrap() {
		SparseArray<View> scrapList = scrap;
		for (int i = 0, iSize = scrapList.size(); i < iSize; i++) {
			View view = scrapList.valueAt(i);
			if (view == null)
				continue;
			spinner.removeDetachedView(view);
		}

		scrapList.clear();
	}

	/**
	 * Putting a second view at the same position replaces the first, and clearScrap no longer sees
	 * the one replaced.
	 */
	public final void addScrapView(int position, View view) {
		scrap.put(position, view);
	}
}
