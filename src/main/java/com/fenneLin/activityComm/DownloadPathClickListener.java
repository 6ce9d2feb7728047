/*
 * Opens the FilePathSelect folder picker when the download-path preference is tapped. It starts it
 * from the parent activity with request code 100, so that parent's onActivityResult gets the
 * choice. Returns true to mark the click handled.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

final class DownloadPathClickListener implements android.preference.Preference.OnPreferenceClickListener {
    final SystemSetting systemSetting;
    DownloadPathClickListener(SystemSetting systemsetting)
    {
        systemSetting = systemsetting;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        Activity activity = systemSetting.getParent();
        Intent intent = new Intent(activity, FilePathSelect.class);
        activity.startActivityForResult(intent, 100);
        return true;
    }
}
