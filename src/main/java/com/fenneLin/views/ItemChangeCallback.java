/*
 * Callback interface with one method that receives an int page number.
 */
package com.fenneLin.views;

public interface ItemChangeCallback
{
	void onItemChanged(int pageno);
}
