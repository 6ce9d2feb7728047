/*
 * Applies the rename typed into MyBooksActivity's rename dialog. The EditText and row position are
 * captured when the dialog is built. On button 0 the text is read; if the file list renames the
 * file, the row's "name" is updated, the list reloads and a success toast is shown.
 */
package com.fenneLin.activityComm;

import android.widget.EditText;
import android.widget.Toast;

import java.util.Map;

final class RenameDialogButtonListener extends com.fenneLin.dialog.SimpleButtonListener {
	final MyBooksActivity activity;
    private final EditText inputView;
    private final int position;

    RenameDialogButtonListener(MyBooksActivity activity, EditText edittext, int i) {
        super();
    	this.activity = activity;
        inputView = edittext;
        position = i;
    }

    public final void onButtonClick(com.fenneLin.dialog.BaseDialog basedialog, Object obj, Object obj1, int i){
        if(i == 0){
            String s = inputView.getText().toString();
            // Empty input never reaches renameFile. bookItems changes only after renameFile
            // returns true, so a failed rename leaves the row as it was.
            if(s != null && s.length() > 0 && activity.bookFileList.renameFile(position, s)) {
                int index = position;
                ((Map)activity.bookItems.get(index)).put("name", s);
                activity.reloadBooks(true);
                Toast.makeText(activity.getBaseContext(), R.string.rename_success, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
