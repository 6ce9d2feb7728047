/*
 * Confirm handler that asks FileSynHelper to delete the cloud book at the stored index of a
 * BaiduPCSFileManager; only button position 0 acts.
 */
package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class DeleteYunBookListener extends SimpleButtonListener
{
   /**
    * Captured when the dialog is built, so the deletion targets the index chosen at that point.
    */
   private final int bookIndex;
   final BaiduPCSFileManager manager;
   DeleteYunBookListener(BaiduPCSFileManager manager, int bookIndex){
      this.manager = manager;
      this.bookIndex = bookIndex;
   }
   @Override
   public final void onButtonClick(BaseDialog dialog, Object data, Object button, int buttonPosition)
   {
      if(buttonPosition != 0)return;
      FileSynHelper.getInstance().deleteYunBook(manager, bookIndex);
   }
}
