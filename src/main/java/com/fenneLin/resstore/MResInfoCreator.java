/*
 * Parcelable creator that rebuilds ResMeta.MResInfo entries from a Parcel and allocates typed
 * MResInfo arrays for unparcelling.
 */
package com.fenneLin.resstore;

import android.os.Parcel;
import android.os.Parcelable;

final class MResInfoCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new ResMeta.MResInfo(parcel, (byte)0);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new ResMeta.MResInfo[size];
  }
}
