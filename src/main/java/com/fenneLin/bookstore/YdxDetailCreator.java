/*
 * Rebuilds BookMeta.MYdxBookDetailInfo objects from a Parcel through that class's Parcel
 * constructor, and makes typed arrays of the requested length, entries null.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

final class YdxDetailCreator implements Parcelable.Creator<BookMeta.MYdxBookDetailInfo> {
    YdxDetailCreator() {
    }

    @Override
    public final BookMeta.MYdxBookDetailInfo createFromParcel(Parcel parcel) {
        return new BookMeta.MYdxBookDetailInfo(parcel);
    }

    @Override
    public final BookMeta.MYdxBookDetailInfo[] newArray(int i) {
        return new BookMeta.MYdxBookDetailInfo[i];
    }
}
