/*
 * A navigation fragment view that adds nothing to MNaviFragmentAbstract; each constructor only
 * forwards its arguments to the matching parent constructor.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

public class Navi_Empty_Fragment extends MNaviFragmentAbstract {

	public Navi_Empty_Fragment(Context context) {
		super(context);
	}

	public Navi_Empty_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Navi_Empty_Fragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
