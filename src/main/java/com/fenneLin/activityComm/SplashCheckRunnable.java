/*
 * Moves on from the splash: an empty user token enters the next screen, and any other token opens
 * password setup.
 */
package com.fenneLin.activityComm;

final class SplashCheckRunnable implements Runnable {
    final Splash splash;
    SplashCheckRunnable(Splash bookstore_splash)
    {
        splash = bookstore_splash;
    }

    @Override
    public final void run()
    {
        if(splash.userToken.length() <= 0)
            splash.enterNextScreen();
        else
            splash.openSetPassword();
    }
}
