/*
 * Jumps the reader to the start of a remark when its entry is clicked, then closes the remark
 * dialog.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.download.BookRemark;

final class ChapterJumpClickListener implements View.OnClickListener {
    final TextReader reader;
    final private long bookId;
    final private BookRemark remark;
    final private Dialog remarkDlg;

    ChapterJumpClickListener(TextReader reader, long id, BookRemark r, Dialog dlg) {
        this.reader = reader;
        bookId = id;
        remark = r;
        remarkDlg = dlg;
    }

    @Override
    public void onClick(View view) {
        // The jump uses the remark's begin position and offset, and it happens before the dialog
        // is dismissed.
        reader.gotoPosition(remark.beginPos, remark.beginOffset);
        remarkDlg.dismiss();
    }
}
