package com.fenneLin.views;

/**
 * Interface definition for a callback to be invoked when an item in this view
 * has been clicked and held.
 */
public interface OnItemLongClickCallback
{
    /**
     * Callback method to be invoked when an item in this view has been
     * clicked and held.
     * 
     * @param position The position of the item in the adapter.
     */
    boolean onItemLongClick(int position);
}
