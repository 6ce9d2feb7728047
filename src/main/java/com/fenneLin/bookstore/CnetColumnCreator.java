/*
 * Rebuilds BookMeta.MCnetBookColumn objects from a Parcel through that class's Parcel constructor,
 * and makes typed arrays of the requested length, entries null.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

final class CnetColumnCreator implements Parcelable.Creator<BookMeta.MCnetBookColumn> {
    CnetColumnCreator() {
    }

    @Override
    public final BookMeta.MCnetBookColumn createFromParcel(Parcel parcel) {
        return new BookMeta.MCnetBookColumn(parcel);
    }

    @Override
    public final BookMeta.MCnetBookColumn[] newArray(int i) {
        return new BookMeta.MCnetBookColumn[i];
    }
}
