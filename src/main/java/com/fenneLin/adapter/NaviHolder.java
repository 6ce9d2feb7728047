/*
 * Data for NaviAdapter: the item list plus a style and payload given to every row. Its holder
 * methods are empty, and createHolder returns null.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

public final class NaviHolder extends ViewHolderBase {

	public int style;
	public Object payload;
	
	public NaviHolder() {
		super(null, null);
	}

	public NaviHolder(Context ctx, List<?> items) {
		super(ctx, items);
	}

	@Override
	public void bindItem(int position, Object item) {
	}

	@Override
	public ViewHolderBase createHolder(View view) {
		return null;
	}

}
