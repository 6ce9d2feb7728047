/*
 * Dispatches taps on the rows of the reader layout toast. The font height, line spacing,
 * horizontal margin, character distance and font scale rows open a setting dialog with codes 0, 1,
 * 2, 3 and 5. The underline, shadow, bold and anti-alias rows act through the TextReader found on
 * the ActivityStack.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.Config;

final class ToastOptionClickListener implements View.OnClickListener {
    final ReaderLayoutToast toast;

    ToastOptionClickListener(ReaderLayoutToast toast2) {
        this.toast = toast2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        ActivityStack.getInstance();
        // The lookup runs for every tap, but only the toggle rows use the result, so those rows
        // rely on a TextReader being on the stack.
        TextReader textreader = (TextReader) ActivityStack.findActivity(TextReader.class);
        // Rows are matched by identity against the toast's fields, so a view that is none of them
        // is ignored.
        if (v == this.toast.fontHeightRow) {
            ReaderLayoutToast.showSettingDialog(this.toast, 0);
        } else if (v == this.toast.lineSpaceRow) {
            ReaderLayoutToast.showSettingDialog(this.toast, 1);
        } else if (v == this.toast.horizontalMarginRow) {
            ReaderLayoutToast.showSettingDialog(this.toast, 2);
        } else if (v == this.toast.charDistanceRow) {
            ReaderLayoutToast.showSettingDialog(this.toast, 3);
        } else if (v == this.toast.underlineRow) {
            // Toggle rows call onMenuValueChanged with their row index and 0, then relabel from the
            // updated Config. Index 4 holds the underline style, where 1 to 5 name a style and any
            // other value shows the off label.
            textreader.onMenuValueChanged(4, 0);
            this.toast.valueLabels[4].setText(Config.ReaderSec.iFontunderline == 1 ? "点线" : Config.ReaderSec.iFontunderline == 2 ? "虚线" : Config.ReaderSec.iFontunderline == 3 ? "点划线" : Config.ReaderSec.iFontunderline == 4 ? "实线" : Config.ReaderSec.iFontunderline == 5 ? "间隔色" : "关");
        } else if (v == this.toast.fontScaleRow) {
            ReaderLayoutToast.showSettingDialog(this.toast, 5);
        } else if (v == this.toast.shadowRow) {
            textreader.onMenuValueChanged(6, 0);
            // Shadow, bold and anti-alias are booleans, labelled "开" or "关" from the updated
            // Config.
            this.toast.valueLabels[6].setText(Config.ReaderSec.iFontShadow ? "开" : "关");
        } else if (v == this.toast.boldRow) {
            textreader.onMenuValueChanged(7, 0);
            this.toast.valueLabels[7].setText(Config.ReaderSec.iFontBold ? "开" : "关");
        } else if (v == this.toast.antiAliasRow) {
            textreader.onMenuValueChanged(8, 0);
            this.toast.valueLabels[8].setText(Config.ReaderSec.iFontAntiAlias ? "开" : "关");
        }
    }
}
