/*
 * Completes a cloud restore. When the backup manager reports result 1, it restores data into the
 * SystemSetting of the RestoreDialogListener that created it, with that overwrite flag and an
 * extra true argument. Any other result is ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dictbackup.BackupStateListener;

final class SystemSettingBackupCallback implements BackupStateListener {
    final RestoreDialogListener backupButton;
    private final boolean overwrite;
    SystemSettingBackupCallback(RestoreDialogListener restoredialoglistener, boolean flag)
    {
        backupButton = restoredialoglistener;
        overwrite = flag;
    }

    @Override
    public final void onResult(int i)
    {
        if(i == 1)
            SystemSetting.restoreData(backupButton.systemSetting, overwrite, new Object[] {
                Boolean.valueOf(true)
            });
    }
}
