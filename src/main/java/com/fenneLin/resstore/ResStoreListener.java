/*
 * Receives status 0 with the parsed resources, or an error code with null.
 */
package com.fenneLin.resstore;

import java.util.List;

public abstract interface ResStoreListener
{
  public abstract boolean onDataLoaded(int status, List<?> resList, Object... extras);
}
