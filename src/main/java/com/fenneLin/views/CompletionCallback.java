/*
 * Callback interface with one no-argument method, onComplete.
 */
package com.fenneLin.views;

public interface CompletionCallback
{
	void onComplete();
}
