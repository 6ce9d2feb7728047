/*
 * Reader callback that hands back the owning file manager's bookGrid view whenever its content
 * view is requested.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.EmptyReaderCallback;

final class ReaderPanelView extends EmptyReaderCallback {
   final BaiduPCSFileManager owner;

   ReaderPanelView(BaiduPCSFileManager manager) {
      this.owner = manager;
   }

   @Override
   public final View getContentView() {
      return this.owner.bookGrid;
   }
}
