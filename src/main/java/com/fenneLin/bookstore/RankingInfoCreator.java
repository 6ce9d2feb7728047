/*
 * Rebuilds BookMeta.MRankingInfo objects from a Parcel through that class's Parcel constructor,
 * and makes typed arrays of the requested length, entries null.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

final class RankingInfoCreator implements Parcelable.Creator<BookMeta.MRankingInfo> {
    RankingInfoCreator() {
    }

    @Override
    public final BookMeta.MRankingInfo createFromParcel(Parcel parcel) {
        return new BookMeta.MRankingInfo(parcel);
    }

    @Override
    public final BookMeta.MRankingInfo[] newArray(int i) {
        return new BookMeta.MRankingInfo[i];
    }
}
