/*
 * Callback interface with one no-argument method, onReset.
 */
package com.fenneLin.views;

public interface ResetCallback
{
	void onReset();
}
