package com.fenneLin.views;

/**
 * Interface definition for a callback to be invoked when an item in this view
 * has been selected.
 */
public interface OnItemSelectedCallback
{
    /**
     * Callback method to be invoked when an item in this view has been
     * selected.
     * 
     * @param position The position of the item in the adapter.
     */
    void onItemSelected(int position);
}
