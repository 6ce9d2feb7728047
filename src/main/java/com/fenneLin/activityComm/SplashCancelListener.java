/*
 * When the splash dialog is cancelled, schedules the next step after half the configured
 * splashtime, which is 1000 when the default 2000 applies.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

import com.fenneLin.config.Config;

final class SplashCancelListener
    implements android.content.DialogInterface.OnCancelListener {
    final Splash splash;
    SplashCancelListener(Splash bookstore_splash)
    {
        splash = bookstore_splash;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        splash.postSplashDelay(Config.GetInt("splashtime", 2000) / 2);
    }

}
