/*
 * Click listener whose onClick dismisses the AlertDialog passed at construction, regardless of
 * which View was clicked.
 */
package com.fennelin;

import android.app.AlertDialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    final DialogOption dialogOption;
    
    final AlertDialog alertDialog;

    DialogDismissListener(DialogOption dialogOption, AlertDialog alertDialog) {
        this.dialogOption = dialogOption;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        alertDialog.dismiss();
    }
}
