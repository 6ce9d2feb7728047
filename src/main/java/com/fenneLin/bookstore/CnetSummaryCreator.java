/*
 * Rebuilds BookMeta.MCnetBookSummary objects from a Parcel through that class's Parcel
 * constructor, and makes typed arrays of the requested length, with null entries.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

final class CnetSummaryCreator implements Parcelable.Creator<BookMeta.MCnetBookSummary> {
    CnetSummaryCreator() {
    }

    @Override
    public final BookMeta.MCnetBookSummary createFromParcel(Parcel parcel) {
        return new BookMeta.MCnetBookSummary(parcel);
    }

    @Override
    public final BookMeta.MCnetBookSummary[] newArray(int i) {
        return new BookMeta.MCnetBookSummary[i];
    }
}
