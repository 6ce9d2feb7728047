/*
 * Receives the new scroll state code, such as 0, 1 or 2, on each change.
 */
package com.fenneLin.views;

public interface PageScrollStateListener {
    void onScrollStateChanged(int i);
}
