/*
 * Callback interface that receives a new width and height pair.
 */
package com.fenneLin.views;

public interface DimensionListener {
	public void onDimensionsChanged(int w,int h);
}
