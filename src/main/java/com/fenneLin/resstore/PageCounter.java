/*
 * Mutable integer counter; ResStore keeps one per resource type as its page index.
 */
package com.fenneLin.resstore;

public final class PageCounter
{
  public int count = 0;
}
