/*
 * Callback interface that receives the old and the new offset.
 */
package com.fenneLin.views;

public interface OffsetCallback
{
	void onOffsetChanged(int oldOffset, int newOffset);
}
