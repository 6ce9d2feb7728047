/*
 * Stores the checked radio button in the global config as the shake function type.
 */
package com.fenneLin.views;

import android.widget.RadioGroup;

import com.fenneLin.R;
import com.fenneLin.config.Config;

final class ShakeModeListener implements RadioGroup.OnCheckedChangeListener {
	final ShakeSeekbarPreference preference;
	ShakeModeListener(ShakeSeekbarPreference preference) {
		this.preference = preference;
	}
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// The type is the id's offset from R.id.iShakeFunc1, so that button itself stores 0.
		Config.FilemanSec.iShakeFuncType = checkedId - R.id.iShakeFunc1;
	}
}
