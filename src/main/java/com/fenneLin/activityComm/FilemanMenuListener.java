/*
 * Runs the context-menu action the user picked for one file-list entry, looked up by
 * fileman.menuPosition. Some actions act at once, such as cut, copy, share, bookmarking a folder,
 * setting the start directory or the reader background. Others open a confirm dialog or start a
 * background task tagged by a leading integer. Results are reported with toasts.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.adapter.ItemClickListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.file.FileUtils;
import com.fenneLin.util.GeneralAsyncTask;
import com.fenneLin.util.PathHelper;

import java.util.Map;

/**
 * Runs the context-menu action chosen for the entry at fileman.menuPosition. Index -1 enters
 * batch mode, and unknown indices do nothing.
 */
final class FilemanMenuListener
  implements ItemClickListener
{
  final Fileman fileman;

  FilemanMenuListener(Fileman fileman)
  {
    this.fileman = fileman;
  }

  @Override
  public final void onItemClick(int op, String item)
  {
    // The menu is dismissed first, so that a dialog opened by the action shows over the list and
    // not behind the menu.
    this.fileman.itemMenuDialog.dismiss();
    String str1 = (String)((Map)this.fileman.fileItems.get(this.fileman.menuPosition)).get("name");
    // Builds the full path by plain concatenation, so currentPath is expected to end with "/". For
    // example, "/sdcard/" plus "x.txt" gives "/sdcard/x.txt".
    String str2 = new StringBuilder(String.valueOf(Fileman.currentPath)).append(str1).toString();
    // The position is copied now. The delete and compress actions keep this value, even if
    // menuPosition changes before they run.
    int i = this.fileman.menuPosition;
    switch (op)
    {
    case -1:
      Fileman.enterBatchMode(this.fileman);
      break;
    case 0:
    {
      FilemanDeleteListener deleteListener = new FilemanDeleteListener(this, i);
      BaseDialog dialog = DialogFactory.createDialogWithMessage(this.fileman, 0, this.fileman.getString(R.string.app_title), "确定删除\"" + str1 + "\"？", new String[] { this.fileman.getString(R.string.confirm), this.fileman.getString(R.string.cancel) }, deleteListener, null);
      dialog.setDismissOnClick(true);
      dialog.show();
      break;
    }
    case 1:
      Fileman.cutItem(this.fileman, i);
      // After cut or copy, the button bar is shown so a paste can follow. PasteConfirmListener
      // hides it again on cancel.
      this.fileman.setButtonBarVisible(true);
      break;
    case 2:
      Fileman.copyItem(this.fileman, i);
      this.fileman.setButtonBarVisible(true);
      break;
    case 3:
      Fileman.showRenameDialog(this.fileman, i);
      break;
    case 4:
      Fileman.shareFile(this.fileman, str2);
      break;
    case 5:
      // The leading 4 tags the compress job, and the second value is the row index.
      new GeneralAsyncTask(this.fileman, "正在压缩...", 2, this.fileman).start(new Integer[] { Integer.valueOf(4), Integer.valueOf(i) });
      break;
    case 6:
      Fileman.importBooks(this.fileman, str2);
      break;
    case 7:
    {
      int j = FileUtils.getBookFormat(str1);
      int k = Bookshelf.getInstance().getCurrentShelfId();
      // The book goes onto the shelf currently shown, with its format taken from the file name and
      // the row's "info" text. Only the first element of the returned array is read.
      long[] arrayOfLong = Config.AddReadRecord(-1L, str2, "", j, 0.0D, (String)((Map)this.fileman.fileItems.get(this.fileman.menuPosition)).get("info"), null, false, false, Integer.valueOf(k));
      // A first element of -10 is treated as added: the shelf is reloaded and a success toast
      // shown. A value of 0 or more means the book is already shelved. Other negative values give
      // no feedback.
      if (arrayOfLong[0] == -10L)
      {
        Bookshelf bookshelf = Bookshelf.getInstance();
        if (bookshelf != null)
          bookshelf.reloadShelfById(k);
        Toast.makeText(this.fileman, "~添加成功~", Toast.LENGTH_SHORT).show();
        break;
      }
      if (arrayOfLong[0] >= 0L)
        Toast.makeText(this.fileman, "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
      break;
    }
    case 8:
      // A trailing "/" is added so the stored path matches the "dir/" form used for currentPath.
      // The toast shows only on success.
      if (Config.AddPathRecord(new StringBuilder(String.valueOf(str2)).append("/").toString()))
        Toast.makeText(this.fileman, "快捷目录添加成功", Toast.LENGTH_SHORT).show();
      break;
    case 9:
      if (Config.AddAppTheme(str2) != null)
      {
        Toast.makeText(this.fileman, "~导入皮肤包成功~", Toast.LENGTH_SHORT).show();
        break;
      }
      Toast.makeText(this.fileman, "~导入皮肤包失败~", Toast.LENGTH_SHORT).show();
      break;
    case 10:
      // Stored with a trailing "/", so that options item 1 can use it as currentPath directly.
      Config.FilemanSec.iUserInitDir = new StringBuilder(String.valueOf(str2)).append("/").toString();
      Toast.makeText(this.fileman, "设置成功", Toast.LENGTH_SHORT).show();
      break;
    case 11:
      // The font is named after the file name taken from the path.
      if (Config.AddReadTtfs(new PathHelper(str2).getName(), str2))
      {
        Toast.makeText(this.fileman, "~导入阅读字体成功~", Toast.LENGTH_SHORT).show();
        break;
      }
      Toast.makeText(this.fileman, "~导入阅读字体失败~", Toast.LENGTH_SHORT).show();
      break;
    case 12:
      TextReader.setReaderBackground(str2);
      Toast.makeText(this.fileman, "设置阅读背景成功", Toast.LENGTH_SHORT).show();
      break;
    default:
      break;
    }
  }
}
