package com.fenneLin.views;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when an item in this
 * <code>MyAdapterView</code> has been clicked.
 */
public interface OnItemClickCallback
{
    /**
     * Callback method to be invoked when an item in this view has been
     * clicked.
     * 
     * @param parent The adapter view where the click happened.
     * @param view The view within the adapter view that was clicked (this
     *            will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     */
    void onItemClick(MyAdapterView<?> parent, View view, int position);
}
