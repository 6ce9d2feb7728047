/*
 * Carries out the choice made in a search result's item menu. The menu is dismissed first, and
 * then the chosen position selects an action on the entry at owner.selectedIndex. -1 enters batch
 * mode, 0 to 3 delete, cut, copy or rename the entry, and 4 to 9 work on its full path built from
 * the row's path and name values. Results are reported by toasts, and tempPath keeps the last path
 * built.
 */
package com.fenneLin.activityComm;

import android.widget.BaseAdapter;
import android.widget.Toast;

import com.fenneLin.adapter.ItemClickListener;
import com.fenneLin.config.Config;
import com.fenneLin.file.FileUtils;
import com.fenneLin.util.PathHelper;

import java.util.Map;

final class ResultActionCallback implements ItemClickListener
{
	final FileSearchResult owner;
	String tempPath = null;
	ResultActionCallback(FileSearchResult result)
	{
	    owner = result;
	}
	
	@Override
	public final void onItemClick(int adapterPosition, String contentType)
	{
		owner.menuDialog.dismiss();
		switch (adapterPosition)
		{
			case -1:
			{
				FileSearchResult.enterBatchMode(owner);
				break;
			}
			case 0: // 删除
				// The row leaves items only if deleteEntry succeeds, so a failed delete leaves the
				// list as it was.
				if (owner.fileBrowser.deleteEntry(owner.selectedIndex))
				{
					owner.items.remove(owner.selectedIndex);
					((BaseAdapter) owner.listView.getAdapter()).notifyDataSetChanged();
				}
				break;
			case 1: // 剪切
				FileSearchResult.cutItem(owner, owner.selectedIndex);
				// Cut and copy only record the entry; the toast tells the user to return to the
				// file manager to finish.
				Toast.makeText(owner, "请返回资源管理完成剪切", Toast.LENGTH_SHORT).show();
				break;
			case 2: // 复制
				FileSearchResult.copyItem(owner, owner.selectedIndex);
				Toast.makeText(owner, "请返回资源管理完成复制", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				FileSearchResult.showRenameDialog(owner, owner.selectedIndex);
				break;
			case 4:
        		// Path and name are joined as stored, e.g. "/sdcard/books/" and "a.txt" give
        		// "/sdcard/books/a.txt".
        		tempPath = (String) ((Map) owner.items.get(owner.selectedIndex)).get("path")+(String) ((Map) owner.items.get(owner.selectedIndex)).get("name");
				Fileman.openPath(tempPath);
				// The search screen closes after the path is handed to Fileman.
				owner.finish();
				break;
        	case 5:
        		tempPath = (String) ((Map) owner.items.get(owner.selectedIndex)).get("path")+(String) ((Map) owner.items.get(owner.selectedIndex)).get("name");
				FileSearchResult.shareFile(owner, tempPath);
				break;
			case 6: // 加入书架
			{
				tempPath = (String) ((Map) owner.items.get(owner.selectedIndex)).get("path")+(String) ((Map) owner.items.get(owner.selectedIndex)).get("name");
				int type = FileUtils.getBookFormat(tempPath);
				int currShelfId = Bookshelf.getInstance().getCurrentShelfId();
				long[] ret = Config.AddReadRecord(-1, tempPath, "", type, 0,(String) ((Map) owner.items.get(owner.selectedIndex)).get("info"),null,false, false, currShelfId);
				// A ret[0] of -10 leads to the shelf reload and the added toast, zero or more to
				// the already-on-shelf toast, and any other negative value to no message.
				if(ret[0] == -10)
				{
					Bookshelf bs = Bookshelf.getInstance();
					if(bs != null)
					{
						bs.reloadShelfById(currShelfId);
					}
					Toast.makeText(owner.getApplicationContext(), "~添加成功~", Toast.LENGTH_SHORT).show();
				}
				else if(ret[0] >= 0)
				{
					Toast.makeText(owner.getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 7: // 导入皮肤包
			{
				tempPath = (String) ((Map) owner.items.get(owner.selectedIndex)).get("path")+(String) ((Map) owner.items.get(owner.selectedIndex)).get("name");
				String theme = Config.AddAppTheme(tempPath);
				if (theme != null)
				{
					Toast.makeText(owner.getApplicationContext(), "~导入皮肤包成功~", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(owner.getApplicationContext(), "~导入皮肤包失败~", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 8: // 导入字体
			{
				tempPath = (String) ((Map) owner.items.get(owner.selectedIndex)).get("path")+(String) ((Map) owner.items.get(owner.selectedIndex)).get("name");
				// The font name is the file's base name from PathHelper.
				String fontName = new PathHelper(tempPath).getBaseName();
				if (Config.AddReadTtfs(fontName, tempPath))
				{
					Toast.makeText(owner.getApplicationContext(), "~导入阅读字体成功~", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(owner.getApplicationContext(), "~导入阅读字体失败~", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 9: // 设置阅读背景
			{
				tempPath = (String) ((Map) owner.items.get(owner.selectedIndex)).get("path")+(String) ((Map) owner.items.get(owner.selectedIndex)).get("name");
				TextReader.setReaderBackground(tempPath);
				Toast.makeText(owner, "设置阅读背景成功", Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
		}
	}
}
