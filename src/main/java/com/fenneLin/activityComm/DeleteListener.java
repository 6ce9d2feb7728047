/*
 * Starts the batch deletion after the user confirms the delete prompt.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.util.GeneralAsyncTask;

final class DeleteListener extends SimpleButtonListener
{
  final Fileman fileman;

  DeleteListener(Fileman fileman)
  {
    this.fileman = fileman;
  }

  @Override
  public final void onButtonClick(BaseDialog dialog, Object tag, Object data, int which)
  {
    // Only button 0, the first button, starts the task. The leading 1 in the argument array tags
    // the batch-delete job, unlike 5, which tags a single delete.
    if (which == 0)
      new GeneralAsyncTask(this.fileman, "正在删除...", 2, this.fileman).start(new Object[] { Integer.valueOf(1) });
  }
}
