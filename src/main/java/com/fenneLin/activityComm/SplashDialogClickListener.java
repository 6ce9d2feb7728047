/*
 * Handles the three choices of the splash screen's image dialog: gallery, camera or reset to
 * default. The dialog is dismissed before the switch, so a tap on any other id still closes it.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.BaseDialog;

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
        dialog.dismiss();
        switch(view.getId())
        {
        case R.id.selfromimg_tv: 
            splash.pickFromGallery();
            break;
        case R.id.selfromphoto_tv: 
            splash.captureFromCamera();
            break;
        case R.id.del_tv: 
            splash.resetToDefault();
            break;
        default:
    }
    }
}
