/*
 * Handles the two buttons of a dialog that offers a speech APK: the first installs the file if it
 * is ready, and the second starts DownloadService with the URL from OnlineParams. It works through
 * a plain Context, not the reader.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.util.Logger;
import com.fenneLin.util.StorageDisplay;

import java.io.File;

final class XunfeiApkDownloadListener extends SimpleButtonListener {
    final private boolean apkReady;
    private final File apkFile;
    private final Context context;
    
    XunfeiApkDownloadListener(boolean ready, File file, Context c) {
        apkReady = ready;
        apkFile = file;
        context = c;
    }

    @Override
    public void onButtonClick(BaseDialog dlg, Object sender, Object args, int btnindex)
    {
        if (btnindex == 0)
        {
            // When apkReady is false, button 0 does nothing.
            if (apkReady) {
                Uri uri = Uri.fromFile(apkFile);  
                Intent intent = new Intent(Intent.ACTION_VIEW);  
                intent.setDataAndType(uri, "application/vnd.android.package-archive");  
                // FLAG_ACTIVITY_NEW_TASK is added to the existing flags. It lets the install
                // screen start from a non-activity context.
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if (1 == btnindex) {
            Intent intt = new Intent(context, DownloadService.class);
            intt.putExtra("title", "讯飞语音+");
            intt.putExtra("downurl", OnlineParams.iXunfeiApkUrl);
            // This is the negation of apkReady, so the service is asked to continue a partial
            // download only when no file is ready.
            intt.putExtra("continuedown", apkReady?false:true);
            Logger.logWithCaller("downurl = " + OnlineParams.iXunfeiApkUrl);
            intt.putExtra("path", StorageDisplay.storagePath + "/.fenneLinHD/apks/");
            context.startService(intt); 
        }
    }
}
