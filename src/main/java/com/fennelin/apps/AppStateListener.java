/*
 * Callbacks that InstalledAppManager sends after it adds or removes an app in its cached list. For
 * each listener, onStateChanged is called right after onAppAdded or onAppRemoved.
 */
package com.fennelin.apps;

public interface AppStateListener
{

    public abstract void onAppAdded( AppInfo appinfo );

    public abstract void onAppRemoved( AppInfo appinfo );

    public abstract void onStateChanged();
}
