/*
 * Click listener that closes the AlertDialog it was given by dismissing it; the clicked View and
 * the DialogOption play no part in onClick.
 */
package com.fennelin;

import android.app.AlertDialog;
import android.view.View;

final class DialogCloseListener implements View.OnClickListener {
    final DialogOption dialogOption;
    
    final AlertDialog alertDialog;

    DialogCloseListener(DialogOption dialogOption, AlertDialog alertDialog) {
        this.dialogOption = dialogOption;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        alertDialog.dismiss();
    }
}
