/*
 * Handles the step buttons of the reader layout toast. Each button's tag is an Object[] holding a
 * seek bar, an adjust type and a step offset, which are passed on to
 * ReaderLayoutToast.adjustSetting. Untagged buttons and null seek bars do nothing.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.SeekBar;

final class ToastButtonClickListener implements View.OnClickListener {
    final ReaderLayoutToast toast;

    ToastButtonClickListener(ReaderLayoutToast toast2) {
        this.toast = toast2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        Object obj = v.getTag();
        if (obj != null) {
            Object[] objinfo = (Object[]) obj;
            SeekBar sb = (SeekBar) objinfo[0];
            int adjustType = ((Integer) objinfo[1]).intValue();
            int offset = ((Integer) objinfo[2]).intValue();
            if (sb != null) {
                ReaderLayoutToast.adjustSetting(this.toast, offset, adjustType, sb);
            }
        }
    }
}
