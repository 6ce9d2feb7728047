/*
 * Parcelable creator that rebuilds MyAbsSpinner.SavedState from a Parcel through its two-argument
 * constructor and makes typed arrays of it.
 */
package com.fenneLin.views;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<MyAbsSpinner.SavedState> {

	public final MyAbsSpinner.SavedState createFromParcel(Parcel in) {
		return new MyAbsSpinner.SavedState(in, (byte) 0);
	}

	public final MyAbsSpinner.SavedState[] newArray(int size) {
		return new MyAbsSpinner.SavedState[size];
	}
}
