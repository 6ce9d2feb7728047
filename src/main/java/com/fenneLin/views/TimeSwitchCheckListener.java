/*
 * Saves the day and night automatic skin switch toggles of a TimeSwitchPreference to Config, each
 * under its own key; other buttons are ignored.
 */
package com.fenneLin.views;

import android.widget.CompoundButton;

import com.fenneLin.config.Config;

final class TimeSwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TimeSwitchPreference preference;

    TimeSwitchCheckListener(TimeSwitchPreference timeSwitchPreference) {
        this.preference = timeSwitchPreference;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Buttons are matched by identity with the preference's two switch fields, so the listener
        // must be attached to those same instances.
        if (buttonView == this.preference.dayAutoSwitch) {
            Config.PutBoolean("syspref_autoswitchdayskin", isChecked);
        } else if (buttonView == this.preference.nightAutoSwitch) {
            Config.PutBoolean("syspref_autoswitchnightskin", isChecked);
        }
    }
}
