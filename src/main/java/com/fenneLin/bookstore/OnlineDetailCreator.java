/*
 * Rebuilds BookMeta.MOnlineBookDetailInfo objects from a Parcel through that class's Parcel
 * constructor, and makes typed arrays of the requested length, whose entries start null.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

final class OnlineDetailCreator implements Parcelable.Creator<BookMeta.MOnlineBookDetailInfo> {
    OnlineDetailCreator() {
    }

    @Override
    public final BookMeta.MOnlineBookDetailInfo createFromParcel(Parcel parcel) {
        return new BookMeta.MOnlineBookDetailInfo(parcel);
    }

    @Override
    public final BookMeta.MOnlineBookDetailInfo[] newArray(int i) {
        return new BookMeta.MOnlineBookDetailInfo[i];
    }
}
