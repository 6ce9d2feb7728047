/*
 * Applies a tapped option in the order dialog. Tapping an unselected option closes the dialog and
 * moves the selection to it from the view that tagIds maps to the old orderType. It then stores
 * the tapped view's Integer tag as orderType and clears and refreshes the order history.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

final class UserDetailClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final Activity_UserDetail detail;
    private final int[] tagIds;

    UserDetailClickListener(Activity_UserDetail detail, Dialog dialog, int[] tagIds) {
        this.detail = detail;
        this.dialog = dialog;
        this.tagIds = tagIds;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (!v.isSelected()) {
            dialog.dismiss();
            v.setSelected(true);
            dialog.findViewById(this.tagIds[detail.orderType]).setSelected(false);
            detail.orderType = ((Integer) v.getTag()).intValue();
            detail.clearOrderHistory();
            detail.refreshOrderHistory();
        }
    }
}
