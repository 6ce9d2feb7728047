/*
 * Callback interface taking an item position and the data object for it.
 */
package com.fenneLin.views;

public interface IndexedItemCallback
{
	void onItemEvent(int position, Object data);
}
