/*
 * Callback interface that is notified with a new index value.
 */
package com.fenneLin.views;

public interface IndexListener {
    public void onIndexChanged(int index);
}
