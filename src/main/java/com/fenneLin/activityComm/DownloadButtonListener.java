/*
 * Downloads the cloud-sync book at the given list position when the dialog's first button is
 * pressed.
 */
package com.fenneLin.activityComm;

import android.widget.ImageView;

import com.fenneLin.anim.ImageFlyAnimLauncher;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class DownloadButtonListener extends SimpleButtonListener {
   private final int position;
   private final Object[] views;

   final BaiduPCSFileManager manager;

   DownloadButtonListener(BaiduPCSFileManager m, int pos, Object[] v) {
      super();
      manager = m;
      position = pos;
      views = v;
   }

   @Override
   public final void onButtonClick(BaseDialog dlg, Object tag, Object data, int which) {
      if (which == 0) {
         // The task is fetched before download is called. Its cover URL is requested and the cover
         // flown to the manage button only when download returns true.
         FileSynHelper.BookSynTask task = FileSynHelper.getInstance().getTaskInPosition(position);
         if (FileSynHelper.getInstance().download(position)) {
            FileSynHelper.getInstance().makeDownloadUrl(task.book.getCoverUrl());
            ImageFlyAnimLauncher.startFlyAnimation(manager.hintImage, (ImageView) views[0], manager.manageButton);
         }
      }
   }
}
