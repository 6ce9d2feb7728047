/*
 * Callback for position changes that is given a boolean and two ints.
 */
package com.fenneLin.views;

public interface ScrollListener {
    void onPositionChanged(boolean z, int i, int i2);
}
