/*
 * Click listener that dismisses the AlertDialog it was constructed with; onClick ignores the
 * clicked View and takes no other action.
 */
package com.fennelin;

import android.app.AlertDialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
    final DialogOption dialogOption;
    
    final AlertDialog alertDialog;

    DialogCancelListener(DialogOption dialogOption, AlertDialog alertDialog) {
        this.dialogOption = dialogOption;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        alertDialog.dismiss();
    }
}
