/*
 * Handles the buttons of a charge prompt: button 0 opens Cmcc_PrepareCharge, and button 1 asks
 * BookstoreManager to log out.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class CmccChargeClickListener extends SimpleButtonListener {
    final TextReader reader;

    CmccChargeClickListener(TextReader reader) {
        this.reader = reader;
    }

    @Override
    public void onButtonClick(BaseDialog dlg, Object sender, Object args, int btnindex) {
        if (btnindex == 0) {
            Intent it = new Intent(reader, Cmcc_PrepareCharge.class);
            reader.startActivity(it);
        } else if (1 == btnindex){
            BookstoreManager.getInstance().requestLogout();
        }
    }
}
