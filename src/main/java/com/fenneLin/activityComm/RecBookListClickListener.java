/*
 * Loads the book list for the category the user picks in a dialog list.
 */
package com.fenneLin.activityComm;

import java.util.Map;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class RecBookListClickListener extends SimpleButtonListener
{
  final Activity_RecBooksForCorp activity;

  RecBookListClickListener(Activity_RecBooksForCorp activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onListItemClick(BaseDialog dialog, Object tag, Object data, int position)
  {
    dialog.dismiss();
    // The position indexes activity.categoryList, whose map must hold an Integer "id". That id is
    // what loadBooks receives.
    int i = ((Integer)((Map)this.activity.categoryList.get(position)).get("id")).intValue();
    this.activity.loadBooks(i);
  }
}
