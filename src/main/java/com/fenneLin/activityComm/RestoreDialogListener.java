/*
 * Carries out a restore chosen in SystemSetting once the user confirms with button 0. The option
 * fixed at construction picks the path: ACTION_RESTORE_CLOUD goes through BackupManager and
 * restores only when its callback reports result 1, and any other value restores local data at
 * once. The overwrite flag is passed through unchanged on both paths.
 */
package com.fenneLin.activityComm;

import android.os.Environment;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.dictbackup.BackupManager;

final class RestoreDialogListener extends SimpleButtonListener{
        final SystemSetting systemSetting;
        private final int option;
        private final boolean overwrite;
        RestoreDialogListener(SystemSetting systemsetting, int j, boolean flag)
        {
            super();
            systemSetting = systemsetting;
            option = j;
            overwrite = flag;
        }

        @Override
        public final void onButtonClick(BaseDialog basedialog, Object obj, Object obj1, int i)
        {
            // Any button other than 0 does nothing.
            if(i == 0)
                // a cloud restore first fetches the backup archive, then restores from it
                if(SystemSetting.ACTION_RESTORE_CLOUD == option)
                {
                    BackupManager backupmanager = BackupManager.getInstance();
                    // Set before restore begins, so this request's result reaches a callback that
                    // holds this listener and its overwrite flag.
                    backupmanager.setListener(new SystemSettingBackupCallback(this, overwrite));
                    // The fetched archive is always read from "/.fenneLinHD/backup/confignet.zip"
                    // on external storage.
                    backupmanager.restore(systemSetting, (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()))).append("/.fenneLinHD/backup/confignet.zip").toString());
                } else
                {
                    SystemSetting.restoreData(systemSetting, overwrite);
                }
        }
}
