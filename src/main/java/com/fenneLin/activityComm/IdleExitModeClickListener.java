/*
 * Resumes paging whatever button is pressed. Button 0 also sets the idle-exit setting to 30.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class IdleExitModeClickListener extends SimpleButtonListener {
    final TextReader reader;

    IdleExitModeClickListener(TextReader reader) {
        this.reader = reader;
    }

    @Override
    public void onButtonClick(BaseDialog dlg, Object sender, Object args, int btnindex)
    {
        // resumePaging runs before the button check, so paging resumes even when the user
        // declines.
        reader.resumePaging();
        if (btnindex == 0) {
            Config.ReaderSec.iIdleExitMode = 30;
        }
    }
}
