/*
 * Links the cartoon reader's page seek bar to its page label and gallery. While the user drags, it
 * rewrites the page number inside the shared StringBuilder label. On release it stores the page in
 * the reader, refreshes the gallery at the zero-based index and updates the page number, so
 * progress 5 becomes page 5 and gallery index 4.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;
import android.widget.TextView;

final class CartoonSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderOfUmdCartoon cartoon;
    private final TextView pageView;
    private final StringBuilder builder;

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int index = this.builder.indexOf("/");
        if (progress <= 0) {
            progress = 1;
        }
        // The page number sits from offset 7 up to the first '/', so only that span is replaced,
        // and a progress of 0 is shown as 1.
        this.builder.replace(7, index, String.valueOf(progress));
        this.pageView.setText(this.builder);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        if (progress <= 0) {
            progress = 1;
        }
        this.cartoon.currentPage = progress;
        this.cartoon.gallery.refresh(this.cartoon.currentPage - 1);
        this.cartoon.updatePageNumber();
    }

    CartoonSeekBarListener(ReaderOfUmdCartoon cartoon2, StringBuilder sb, TextView item) {
        this.cartoon = cartoon2;
        this.builder = sb;
        this.pageView = item;
    }
}
