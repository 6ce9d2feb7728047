/*
 * Supplies a count, a level and a title for each index.
 */
package com.fenneLin.adapter;

public interface TitleProvider {

    public int getCount();

    public int getLevel();

    public String getTitle(int i);
}
