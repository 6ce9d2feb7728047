/*
 * Handles a dialog for a paid chapter. Button 0 either places an order or opens web charging,
 * depending on the mode. Button 1 opens web login.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.download.ChapterDownloader;

final class ChargeLoginClickListener extends SimpleButtonListener {
    final TextReader reader;
    final private int mode;
    
    ChargeLoginClickListener(TextReader reader, int mode) {
        this.reader = reader;
        this.mode = mode;
    }

    @Override
    public void onButtonClick(BaseDialog dlg, Object sender, Object args, int btnindex)
    {
        if (btnindex == 0) {
            // Mode 0 submits an order with arguments 1 and false and then adds the book to the
            // shelf. Any other mode sends the user to Cnet_WebCharge.
            if (mode == 0) {
                ChapterDownloader.getInstance().submitOrder(1, false);
                reader.addToShelf();
            } else {
                Intent it = new Intent(reader, Cnet_WebCharge.class);
                reader.startActivity(it);
            }
        } else if (1 == btnindex){
            Intent it = new Intent(reader, Cnet_WebLogin.class);
            reader.startActivity(it);
        }
    }
}
