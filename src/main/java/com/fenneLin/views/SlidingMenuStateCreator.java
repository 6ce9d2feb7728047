/*
 * Parcelable creator that rebuilds SlidingMenu.SavedState from a Parcel and allocates typed arrays
 * of it for unparceling.
 */
package com.fenneLin.views;

import android.os.Parcel;
import android.os.Parcelable;

final class SlidingMenuStateCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new SlidingMenu.SavedState(source, (byte) 0);
	}
	@Override
	public final Object[] newArray(int size) {
		return new SlidingMenu.SavedState[size];
	}
}
