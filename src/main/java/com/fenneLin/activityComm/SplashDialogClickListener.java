package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.BaseDialog;

/**
 * Handles the three buttons of the splash dialog.
 */
final class SplashDialogClickListener implements android.view.View.OnClickListener {
    final Splash splash;
    private final BaseDialog dialog;
    SplashDialogClickListener(Splash bookstore_splash, BaseDialog basedialog)
    {
        splash = bookstore_splash;
        dialog = basedialog;
    }
    @Override
    public final void onClick(View view)
    {
        // The dialog closes on any click, even for an id that matches no case.
        dialog.dismiss();
        switch(view.getId())
        {
        case 2131362058: 
            splash.pickFromGallery();
            break;
        case 2131362059: 
            splash.captureFromCamera();
            break;
        case 2131362060: 
            splash.resetToDefault();
            break;
        default:
    }
    }
}
