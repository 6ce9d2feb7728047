/*
 * Default hooks with no effect that subclasses override to reset or handle back presses.
 */
package com.fenneLin.activityComm;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	public void reset() {
		
	}
	
	public boolean handleBack(int mode) {
		return false;
	}
}
