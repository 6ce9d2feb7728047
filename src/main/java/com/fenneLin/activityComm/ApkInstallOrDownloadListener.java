/*
 * Handles the two buttons of a dialog that offers an APK: the first installs a file that is
 * already present, and the second starts DownloadService to fetch it. The apkReady flag decides
 * both whether install can run and whether the download is asked to resume.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.net.Uri;

import com.fenneLin.application.MyApplication;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.util.Logger;
import com.fenneLin.util.StorageDisplay;

import java.io.File;

final class ApkInstallOrDownloadListener extends SimpleButtonListener {
    final TextReader reader;
    final private boolean apkReady;
    private final File apkFile;
    
    ApkInstallOrDownloadListener(TextReader reader, boolean ready, File file) {
        this.reader = reader;
        apkReady = ready;
        apkFile = file;
    }

    @Override
    public void onButtonClick(BaseDialog dlg, Object sender, Object args, int btnindex)
    {
        if (btnindex == 0)
        {
            // When no file is ready, button 0 does nothing, and the dialog leaves the user with no
            // install.
            if (apkReady) {
                Uri uri = Uri.fromFile(apkFile);  
                Intent intent = new Intent(Intent.ACTION_VIEW);  
                intent.setDataAndType(uri, "application/vnd.android.package-archive");  
                // FLAG_ACTIVITY_NEW_TASK is added to the flags the intent already has, not put in
                // their place.
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                reader.startActivity(intent);
            }
        } else if (1 == btnindex) {
            Intent intt = new Intent(reader, DownloadService.class);
            intt.putExtra("title", "盛大听听中心");
            intt.putExtra("downurl", MyApplication.downloadUrl);
            // This is the negation of apkReady, so a file that is not ready asks the service to
            // continue a partial download.
            intt.putExtra("continuedown", apkReady?false:true);
            Logger.logWithCaller("downurl = " + MyApplication.downloadUrl);  
            intt.putExtra("path", StorageDisplay.storagePath + "/.fenneLinHD/apks/");
            reader.startService(intt); 
        }
    }
}
