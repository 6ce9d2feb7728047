/*
 * Passes the book id to pageView.hasLoadedLine, then redraws the current page and closes the
 * remark dialog.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

final class RemarkDeleteClickListener implements View.OnClickListener {
    final TextReader reader;
    final private long bookId;
    final private Dialog remarkDlg;

    RemarkDeleteClickListener(TextReader reader, long id, Dialog dlg) {
        this.reader = reader;
        bookId = id;
        remarkDlg = dlg;
    }

    @Override
    public void onClick(View view) {
        // The redraw comes after this call, so the page shows whatever state that call leaves.
        reader.pageView.hasLoadedLine(bookId);
        reader.pageView.redrawCurrent();
        remarkDlg.dismiss();
    }
}
