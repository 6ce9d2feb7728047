/*
 * Handles the buttons of a charge prompt: button 0 opens Ydx_PrepareCharge, and button 1 logs out
 * of file sync.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class YdxChargeClickListener extends SimpleButtonListener {
    final TextReader reader;

    YdxChargeClickListener(TextReader reader) {
        this.reader = reader;
    }

    @Override
    public void onButtonClick(BaseDialog dlg, Object sender, Object args, int btnindex) {
        if (btnindex == 0) {
            Intent it = new Intent(reader, Ydx_PrepareCharge.class);
            reader.startActivity(it);
        } else if (1 == btnindex){
            // This logout uses the same arguments, true and false, as the other file-sync logout
            // in this package.
            FileSynHelper.getInstance().logout(true, false);
        }
    }
}
