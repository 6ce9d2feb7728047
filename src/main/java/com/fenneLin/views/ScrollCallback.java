/*
 * Callback interface for scroll steps given as dx and dy, and for the end of a scroll.
 */
package com.fenneLin.views;

public interface ScrollCallback
{
	public void onScrolled(int dx, int dy);
	public void onScrollEnd();
}
