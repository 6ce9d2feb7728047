package com.fenneLin.activityComm;

import android.view.View;

final class ThemeSettingsClickListener implements View.OnClickListener {
   final ReaderPanel owner;

   ThemeSettingsClickListener(ReaderPanel owner) {
      this.owner = owner;
   }

   /**
    * Hides the reader toolbar first, then dismisses the overlay.
    */
   public final void onClick(View view) {
      TextReader.hideToolbar(this.owner.reader);
      this.owner.reader.dismissOverlay();
   }
}
