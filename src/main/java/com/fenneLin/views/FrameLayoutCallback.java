/*
 * Callback interface whose single method receives a FrameLayout.
 */
package com.fenneLin.views;

import android.widget.FrameLayout;

public interface FrameLayoutCallback
{
	void onLayout(FrameLayout frameLayout);
}
