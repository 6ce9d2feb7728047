package com.fenneLin.activityComm;

import java.util.Map;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

/**
 * Closes the dialog and loads books for the clicked category.
 */
final class RecBookListClickListener extends SimpleButtonListener
{
  final Activity_RecBooksForCorp activity;

  RecBookListClickListener(Activity_RecBooksForCorp paramActivity_RecBooksForCorp)
  {
    this.activity = paramActivity_RecBooksForCorp;
  }

  @Override
  public final void onListItemClick(BaseDialog paramBaseDialog, Object paramObject1, Object paramObject2, int position)
  {
    paramBaseDialog.dismiss();
    // The entry's "id" must be an Integer, or unboxing fails.
    int i = ((Integer)((Map)this.activity.categoryList.get(position)).get("id")).intValue();
    this.activity.loadBooks(i);
  }
}
