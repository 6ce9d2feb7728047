/*
 * Handles the first item of an archive entry menu; other items do nothing. It collects the chosen
 * entry's path, plus the paths under it for a folder, and sets them as the filter of the zip or
 * rar helper chosen by archiveType. It then opens FilePathSelect with request code 100.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.util.RarArchiveHelper;
import com.fenneLin.util.ZipUtil;

import java.util.ArrayList;
import java.util.Map;

final class ZipFileMenuClickListener
  implements DialogInterface.OnClickListener
{
  final ZipFileView view;
  private final int position;

  ZipFileMenuClickListener(ZipFileView view, int position)
  {
    this.view = view;
    this.position = position;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    case 0:
      // Holds the entry's own path first, then any child paths added below.
      ArrayList<String> paths = new ArrayList<String>(1);
      Map item = (Map)this.view.displayItems.get(this.position);
      if (((Boolean)item.get("isdir")).booleanValue())
      {
        // A trailing "/" is added to directory names before they are used as the filter entry and
        // as the prefix passed to addChildPaths.
        String str = item.get("name").toString() + "/";
        paths.add(str);
        ZipFileView.addChildPaths(this.view, paths, str);
      }
      else
      {
        paths.add(item.get("name").toString());
      }
      // Only archiveType 0 (zip helper) and 1 (rar helper) get a filter; any other value sets none
      // but still launches the selector.
      if (this.view.archiveType == 0)
        ZipUtil.setExtractFilter(paths);
      else if (this.view.archiveType == 1)
        RarArchiveHelper.setEntryFilter(paths);
      ActivityStack.getInstance();
      ActivityStack.launchActivity(this.view, FilePathSelect.class, 100, null);
      return;
    default:
      return;
    }
  }
}
