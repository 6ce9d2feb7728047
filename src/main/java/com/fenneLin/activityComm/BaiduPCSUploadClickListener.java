/*
 * Handles the confirm button of an upload dialog. It reads the typed name and the dialog's
 * thumbnail bitmap, then looks up the sync task at the given position. All three go to a
 * ShareResultHandler, which is registered as the ShareHelper callback before the task's remote
 * path is shared.
 */
package com.fenneLin.activityComm;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.share.ShareHelper;
import com.fenneLin.views.AutoNightImageView;

final class BaiduPCSUploadClickListener extends SimpleButtonListener
{
  final BaiduPCSFileManager manager;
  private final EditText nameEdit;
  private final View dialogView;
  private final int taskPosition;

  BaiduPCSUploadClickListener(BaiduPCSFileManager manager, EditText nameEdit, View dialogView, int taskPosition)
  {
    this.manager = manager;
    this.nameEdit = nameEdit;
    this.dialogView = dialogView;
    this.taskPosition = taskPosition;
  }

  @Override
  public final void onButtonClick(BaseDialog dialog, Object tag, Object data, int which)
  {
    // Only button index 0 acts; any other index does nothing.
    if (which == 0)
    {
      String str = this.nameEdit.getText().toString();
      // The thumb view's drawable must be a BitmapDrawable, or the cast throws ClassCastException.
      Bitmap bitmap = ((BitmapDrawable)((AutoNightImageView)this.dialogView.findViewById(R.id.thumb)).getDrawable()).getBitmap();
      FileSynHelper.BookSynTask task = FileSynHelper.getInstance().getTaskInPosition(this.taskPosition);
      // The callback is set before share is called, so the result of this share reaches the
      // handler that holds this task, name and bitmap.
      ShareHelper.getInstance().setCallback(new ShareResultHandler(this, task, str, bitmap));
      ShareHelper.getInstance().share(this.manager, task.book.getRemoteFullPath());
    }
  }
}
