/*
 * Deletes one list entry after the user confirms the delete prompt from the context menu.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.util.GeneralAsyncTask;

final class FilemanDeleteListener extends SimpleButtonListener
{
  final FilemanMenuListener menuListener;
  /**
   * The list position captured when the prompt was built. It is passed on so the task deletes that
   * row, even if menuPosition changes later.
   */
  private final int index;

  FilemanDeleteListener(FilemanMenuListener menuListener, int index)
  {
    this.menuListener = menuListener;
    this.index = index;
  }

  @Override
  public final void onButtonClick(BaseDialog dialog, Object tag, Object data, int which)
  {
    // The leading 5 tags the single-item delete job, and the second value is the row index.
    if (which == 0)
      new GeneralAsyncTask(this.menuListener.fileman, "正在删除...", 2, this.menuListener.fileman).start(new Integer[] { Integer.valueOf(5), Integer.valueOf(this.index) });
  }
}
