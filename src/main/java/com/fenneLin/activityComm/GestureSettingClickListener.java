/*
 * Preference click handler on the reader settings screen that brings the gesture settings activity
 * to the top through the shared ActivityStack and returns true to mark the click as handled.
 */
package com.fenneLin.activityComm;

import android.preference.Preference;

import com.fenneLin.activityManager.ActivityStack;

final class GestureSettingClickListener implements Preference.OnPreferenceClickListener {
    final ReaderSetting setting;

    GestureSettingClickListener(ReaderSetting setting2) {
        this.setting = setting2;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        ActivityStack.getInstance();
        ActivityStack.restartOnTop(ReaderGestureSetting.class);
        return true;
    }
}
