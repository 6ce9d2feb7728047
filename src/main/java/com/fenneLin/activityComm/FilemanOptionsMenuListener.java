/*
 * Handles the file manager's options menu by list position. The items are: preferences, jump to
 * the user's start directory, open the path-bookmark manager placed under the title bar, and a
 * new-folder dialog.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;

/**
 * Options-menu handler. Position 3 falls through to showNewFolderDialog, and unknown positions
 * return.
 */
final class FilemanOptionsMenuListener
  implements AdapterView.OnItemClickListener
{
  final Fileman fileman;

  FilemanOptionsMenuListener(Fileman fileman)
  {
    this.fileman = fileman;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    switch (position)
    {
    default:
      return;
    case 0:
      Fileman.showPreferenceDialog(this.fileman);
      return;
    case 1:
      // The start directory is normalised to end with "/", because file paths are built by
      // appending names to currentPath.
      Fileman.currentPath = Config.FilemanSec.iUserInitDir;
      if (!Fileman.currentPath.endsWith("/"))
        Fileman.currentPath = new StringBuilder(String.valueOf(Fileman.currentPath)).append("/").toString();
      Fileman.displayPath(this.fileman, Fileman.currentPath);
      // The list order is reset to 0 before reloading the new directory.
      this.fileman.lac.setOrder(0);
      this.fileman.refreshList();
      return;
    case 2:
      // Sets the x offset for the bookmark window: the title bar width minus the menu width, plus
      // 10dp. For example, 720 - 300 + 20 (10dp at density 2) gives 440. The y offset is the menu
      // height. The result comes back to fileman with request code 100.
      int j = this.fileman.titleBar.getWidth() - this.fileman.menuList.getWidth() + CommonUtils.dpToPx(this.fileman, 10.0F);
      int k = this.fileman.menuList.getHeight();
      Intent intent = new Intent(this.fileman, FilePathMarkManager.class);
      intent.putExtra("default_intent_key2", j);
      intent.putExtra("default_intent_key3", k);
      this.fileman.startActivityForResultWithAnim(intent, 100);
      return;
    case 3:
    }
    Fileman.showNewFolderDialog(this.fileman);
  }
}
