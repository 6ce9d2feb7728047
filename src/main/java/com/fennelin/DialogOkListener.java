/*
 * Click listener that dismisses its AlertDialog when clicked; beyond that dismissal, the click
 * performs no confirm action here.
 */
package com.fennelin;

import android.app.AlertDialog;
import android.view.View;

final class DialogOkListener implements View.OnClickListener {
    final DialogOption dialogOption;
    
    final AlertDialog alertDialog;

    DialogOkListener(DialogOption dialogOption, AlertDialog alertDialog) {
        this.dialogOption = dialogOption;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        alertDialog.dismiss();
    }
}
