/*
 * Adds the current book to the reader's shelf when the view is clicked.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final TextReader reader;

    CloseClickListener(TextReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View view) {
        reader.addToShelf();
    }
}
