/*
 * Opens SystemSetting's clear-cache confirmation dialog when the preference is tapped, returning
 * true so the click counts as handled.
 */
package com.fenneLin.activityComm;

import android.preference.Preference;

final class ClearCacheClickListener implements android.preference.Preference.OnPreferenceClickListener {
    final SystemSetting systemSetting;
    ClearCacheClickListener(SystemSetting systemsetting)
    {
        systemSetting = systemsetting;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        systemSetting.showClearCacheDialog();
        return true;
    }
}
