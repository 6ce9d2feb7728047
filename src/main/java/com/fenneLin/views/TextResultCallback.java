/*
 * Callback interface that receives one String result.
 */
package com.fenneLin.views;

public interface TextResultCallback
{
	void onResult(String text);
}
