/*
 * The one click listener shared by a dialog's buttons: it sends a copy of the Message stored in
 * the clicked button's tag, then a what -1 message to the controller's handler when dismissOnClick
 * is set.
 */
package com.fenneLin.dialog;

import android.os.Message;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    final AlertController controller;

    ButtonClickListener(AlertController alertController) {
        this.controller = alertController;
    }

    @Override
    public final void onClick(View v) {
        Message message = (Message) v.getTag();
        if (message != null) {
            // A copy is sent because a Message cannot be sent twice, while the tag must keep the
            // same template for later clicks.
            Message.obtain(message).sendToTarget();
        }
        if (this.controller.dismissOnClick) {
            this.controller.handler.obtainMessage(-1).sendToTarget();
        }
    }
}
