/*
 * Carries out the action chosen from a book's menu in MyBooksActivity. The menu is dismissed
 * first, then the item code picks the action, which works on activity.selectedPosition; that must
 * already point at the row the menu was opened for. Codes 4, 5 and 6 join the row map's "path" and
 * "name" entries into a file path, then open, share or add that file to the current shelf. Codes
 * with no case only dismiss the menu.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.adapter.ItemClickListener;
import com.fenneLin.config.Config;
import com.fenneLin.file.FileUtils;

import java.util.Map;

final class BookMenuActionListener implements ItemClickListener {
    final MyBooksActivity activity;
    String selectedPath;

    BookMenuActionListener(MyBooksActivity activity){
    	this.activity = activity;
        selectedPath = null;
    }

    public final void onItemClick(int i, String s) {
    	activity.menuDialog.dismiss();
        // Code -1 switches the list into multi-select mode instead of acting on one row.
        switch(i) {
        case -1:
        	activity.enterSelectionMode();
            break;

        case 0:
        	// The row leaves bookItems only when the file list reports that the delete succeeded,
        	// so the two lists stay in step.
        	if (activity.bookFileList.deleteEntry(activity.selectedPosition)) {
            	activity.bookItems.remove(activity.selectedPosition);
        		activity.reloadBooks(false);
        	}
            break;	

        case 3:
            activity.showRenameDialog(activity.selectedPosition);
            break;

        case 4:
        	// No separator is inserted: "/sdcard/books/" + "a.txt" gives "/sdcard/books/a.txt", so
        	// "path" must already end with one.
        	selectedPath = (new StringBuilder()).append((String)((Map)activity.bookItems.get(activity.selectedPosition)).get("path")).append((String)((Map)activity.bookItems.get(activity.selectedPosition)).get("name")).toString();
            Fileman.openPath(selectedPath);
            break;

        case 5:
        	selectedPath = (new StringBuilder()).append((String)((Map)activity.bookItems.get(activity.selectedPosition)).get("path")).append((String)((Map)activity.bookItems.get(activity.selectedPosition)).get("name")).toString();
            activity.shareFile(selectedPath);
            break;

        case 6:
        	selectedPath = (new StringBuilder()).append((String)((Map)activity.bookItems.get(activity.selectedPosition)).get("path")).append((String)((Map)activity.bookItems.get(activity.selectedPosition)).get("name")).toString();
            int j = FileUtils.getBookFormat(selectedPath);
            int curShelfId = Bookshelf.getInstance().getCurrentShelfId();
            // The record is added with id -1, progress 0.0, the row's "info" text and the current
            // shelf id; only the first element of the result is checked.
            long lRet[] = Config.AddReadRecord(-1L, selectedPath, "", j, 0.0D, 
            		(String)((Map)activity.bookItems.get(activity.selectedPosition)).get("info"), null, false, false, Integer.valueOf(curShelfId));
            // When it is -10, the current shelf is reloaded so the book appears and one toast is
            // shown. A non-negative value shows a different toast, and any other negative value
            // shows nothing.
            if(lRet[0] == -10L) {
                Bookshelf bookshelf = Bookshelf.getInstance();
                if(bookshelf != null)
                	bookshelf.reloadShelfById(curShelfId);
                Toast.makeText(activity.getApplicationContext(), "~\u6dfb\u52a0\u6210\u529f~", Toast.LENGTH_SHORT).show();
            } else
            if(lRet[0] >= 0L)
                Toast.makeText(activity.getApplicationContext(), "~\u8be5\u4e66\u7c4d\u5df2\u5728\u4e66\u67b6\u4e2d~", Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
