/*
 * Starts cache clearing for SystemSetting when the confirmation dialog's button 0 is chosen,
 * building the folder path when the button is clicked.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.util.StorageDisplay;

final class ClearCacheDialogListener extends SimpleButtonListener {
    final SystemSetting systemSetting;

    ClearCacheDialogListener(SystemSetting systemsetting)
    {
        super();
        systemSetting = systemsetting;
    }

    @Override
    public final void onButtonClick(BaseDialog basedialog, Object obj, Object obj1, int i)
    {
        // Only button 0 clears; only the "/.fenneLinHD/netbookcover/" folder under the storage
        // path is passed on.
        if(i == 0)
        {
            // If storagePath is null, String.valueOf yields the text "null" and the path starts
            // with it.
            String s = (new StringBuilder(String.valueOf(StorageDisplay.storagePath))).append("/.fenneLinHD/netbookcover/").toString();
            systemSetting.clearCacheTask(systemSetting, s);
        }
    }
}
