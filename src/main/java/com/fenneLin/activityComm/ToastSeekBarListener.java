/*
 * Shows and applies seek bar values in the reader layout toast. Each seek bar's tag is an Object[]
 * whose first entry is the value TextView and whose second is the adjust type. While the user
 * drags, the progress becomes display text for that type; on release it becomes a setting value
 * that is passed to ReaderLayoutToast.adjustSetting.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneLin.application.Dimens;

final class ToastSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderLayoutToast toast;

    ToastSeekBarListener(ReaderLayoutToast toast2) {
        this.toast = toast2;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Object[] objinfo = (Object[]) seekBar.getTag();
        TextView tv = (TextView) objinfo[0];
        int adjustType = ((Integer) objinfo[1]).intValue();
        // Each type adds its own base to the progress. For example, type 1 shows 10 as 12, type
        // 101 shows 5 as "1.5×行距", type 5 shows 20 as 70%, and type 3 shows 0 as -6. Types 0 and
        // 107 add Dimens.smallPaddingPx, and an unlisted type leaves the text unchanged.
        if (adjustType == 0) {
            tv.setText(String.valueOf(Dimens.smallPaddingPx + progress));
        } else if (adjustType == 107) {
            tv.setText(String.valueOf(Dimens.smallPaddingPx + progress));
        } else if (adjustType == 1) {
            tv.setText(String.valueOf(progress + 2));
        } else if (adjustType == 101) {
            tv.setText(String.valueOf(String.valueOf((((float) (progress + 10)) / 10.0f)) + "×行距"));
        } else if (adjustType == 5) {
            tv.setText(String.valueOf(String.valueOf(progress + 50)) + "%");
        } else if (adjustType == 2) {
            tv.setText(String.valueOf(progress + 0));
        } else if (adjustType == 102) {
            tv.setText(String.valueOf(progress + 0));
        } else if (adjustType == 103) {
            tv.setText(String.valueOf(progress + 0));
        } else if (adjustType == 3) {
            tv.setText(String.valueOf(progress - 6));
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int adjustValue;
        int offset = seekBar.getProgress();
        int adjustType = ((Integer) ((Object[]) seekBar.getTag())[1]).intValue();
        if (adjustType == 0) {
            adjustValue = Dimens.smallPaddingPx + offset;
        } else if (adjustType == 107) {
            adjustValue = Dimens.smallPaddingPx + offset;
        } else if (adjustType == 1) {
            adjustValue = offset + 2;
        } else if (adjustType == 101) {
            // Type 101 sends the displayed factor times ten, so progress 5, shown as 1.5, sends
            // 15.
            adjustValue = offset + 10;
        } else if (adjustType == 5) {
            adjustValue = offset + 50;
        } else if (adjustType == 2) {
            adjustValue = offset + 0;
        } else if (adjustType == 3) {
            adjustValue = offset - 6;
        } else {
            adjustValue = offset;
        }
        ReaderLayoutToast.adjustSetting(this.toast, adjustType, adjustValue, null);
    }
}
