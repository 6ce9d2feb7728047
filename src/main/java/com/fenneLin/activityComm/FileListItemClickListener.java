/*
 * Opens the file picked from a list dialog. Picking the entry that is already selected does
 * nothing, and the dialog stays open.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class FileListItemClickListener implements AdapterView.OnItemClickListener {
    final TextReader reader;
    final private int selectedIndex;
    final private Dialog listDialog;
    final private File[] fileList;
    
    FileListItemClickListener(TextReader reader, int index, Dialog dlg, File[] list) {
        this.reader = reader;
        selectedIndex = index;
        listDialog = dlg;
        fileList = list;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Here arg2 is the clicked position. It must index into fileList, and selectedIndex is
        // compared with it to detect a repeat pick.
        if (selectedIndex != arg2)
        {
            listDialog.dismiss();
            reader.onOpenFile(fileList[arg2].getAbsolutePath());
        }
    }
}
