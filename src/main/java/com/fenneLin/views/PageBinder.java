/*
 * Contract for filling a root view for a given position and for creating a binder from an id.
 */
package com.fenneLin.views;

import android.view.View;

public interface PageBinder {
		void bindView(View rootview,int position);
		int createBinder(int id);
}
