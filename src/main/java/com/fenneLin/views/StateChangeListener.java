/*
 * Callback told of a state change through one boolean value.
 */
package com.fenneLin.views;

public interface StateChangeListener {
    void onStateChanged(boolean z);
}
