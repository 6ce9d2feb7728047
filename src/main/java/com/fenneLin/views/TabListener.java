/*
 * Callbacks for a more-menu click and for a tab change given two ints.
 */
package com.fenneLin.views;

public interface TabListener {
    void MoreMenuClicked();

    void TabChanged(int i, int i2);
}
