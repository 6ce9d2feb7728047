/*
 * A click listener that dismisses the dialog given at construction; showTipOnce attaches it to the
 * tip's close image.
 */
package com.fenneLin.dialog;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements View.OnClickListener {
    private final Dialog dialog;

    DismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
