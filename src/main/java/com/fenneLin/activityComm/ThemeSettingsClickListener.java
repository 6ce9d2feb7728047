package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;

final class ThemeSettingsClickListener implements View.OnClickListener {
   final ReaderThemePanel owner;

   ThemeSettingsClickListener(ReaderThemePanel owner) {
      this.owner = owner;
   }

   /**
    * The spacing row's settings button: opens the detailed typography settings
    * (ReaderLayoutToast), then dismisses the panel.
    */
   public final void onClick(View view) {
      this.owner.reader.startActivity(new Intent(this.owner.reader, ReaderLayoutToast.class));
      this.owner.reader.hideAutoReadPanel();
   }
}
