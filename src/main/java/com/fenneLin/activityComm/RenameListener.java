/*
 * Renames one file-list entry after the user confirms the name entered in the dialog.
 */
package com.fenneLin.activityComm;

import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

import java.util.Map;

final class RenameListener extends SimpleButtonListener
{
  final Fileman fileman;
  private final EditText nameInput;
  private final int position;

  RenameListener(Fileman fileman, EditText nameInput, int position)
  {
    this.fileman = fileman;
    this.nameInput = nameInput;
    this.position = position;
  }

  @Override
  public final void onButtonClick(BaseDialog dialog, Object tag, Object data, int which)
  {
    if (which == 0)
    {
      String str = this.nameInput.getText().toString();
      // Empty input is ignored. A failed rename gives no message.
      if ((str == null) || (str.length() <= 0))
        return;
      // On success the row's cached map is updated in place and the adapter notified, so the list
      // shows the new name without reloading the directory. This relies on position still pointing
      // at the same row.
      if (this.fileman.fileList.renameFile(this.position, str))
      {
        ((Map)this.fileman.fileItems.get(this.position)).put("name", str);
        ((BaseAdapter)this.fileman.fileListView.getAdapter()).notifyDataSetChanged();
        Toast.makeText(this.fileman, R.string.rename_success, Toast.LENGTH_SHORT).show();
      }
    }
  }
}
