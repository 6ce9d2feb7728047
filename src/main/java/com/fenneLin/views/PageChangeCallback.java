/*
 * Callback interface with one method that receives a page number.
 */
package com.fenneLin.views;

public interface PageChangeCallback
{
	void onPageChanged(int pageno);
}
