/*
 * When the radio selection changes, loads the preference's stored hour and minute for the chosen
 * mode into its time picker: cycleHour and cycleMinute for one button, timedHour and timedMinute
 * for the other.
 */
package com.fenneLin.views;

import android.widget.RadioGroup;

import com.fenneLin.R;

final class TimeSwitchRadioListener implements RadioGroup.OnCheckedChangeListener {
    final TimeSwitchPreference preference;

    TimeSwitchRadioListener(TimeSwitchPreference timeSwitchPreference) {
        this.preference = timeSwitchPreference;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id, including -1 when the group is cleared, leaves the picker
        // unchanged.
        if (checkedId == R.id.skinmode_zhouqi_btn) {
            this.preference.timePicker.setTime(this.preference.cycleHour, this.preference.cycleMinute);
        } else if (checkedId == R.id.skinmode_dingshi_btn) {
            this.preference.timePicker.setTime(this.preference.timedHour, this.preference.timedMinute);
        }
    }
}
