/*
 * On confirm, reads the URL typed into the dialog's EditText and passes it to the reader if it is
 * not empty.
 */
package com.fenneLin.activityComm;

import android.widget.EditText;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class InputConfirmClickListener extends SimpleButtonListener {
    final TextReader reader;
    private final EditText input;
    InputConfirmClickListener(TextReader reader, EditText et) {
        this.reader = reader;
        input = et;
    }
    @Override
    public void onButtonClick(BaseDialog dlg, Object sender, Object args, int btnindex) {
        if (btnindex == 0) {
            String url = input.getText().toString();
            // An empty input is ignored and the dialog's result is then dropped.
            if (url!=null && url.length() > 0) {
                reader.onWeixinUrl(url);
            }
        }
    }
}
