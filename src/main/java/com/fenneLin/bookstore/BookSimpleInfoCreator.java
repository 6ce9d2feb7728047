/*
 * Rebuilds BookMeta.MBookSimpleInfo objects from a Parcel through that class's Parcel constructor,
 * and makes typed arrays of the requested length, entries null, for Parcelable reading.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

final class BookSimpleInfoCreator implements Parcelable.Creator<BookMeta.MBookSimpleInfo> {
    BookSimpleInfoCreator() {
    }

    @Override
    public final BookMeta.MBookSimpleInfo createFromParcel(Parcel parcel) {
        return new BookMeta.MBookSimpleInfo(parcel);
    }

    @Override
    public final BookMeta.MBookSimpleInfo[] newArray(int i) {
        return new BookMeta.MBookSimpleInfo[i];
    }
}
