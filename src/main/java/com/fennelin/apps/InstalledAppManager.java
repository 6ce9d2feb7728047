/*
 * Keeps one process-wide list of installed apps as AppInfo records, leaving out this app and apps
 * flagged as system or updated-system, and tells listeners when entries are added or removed.
 * getInstalledApps builds the list from PackageManager on its first call and returns that same
 * list until clearCache sets it back to null. Lookups search the list first, then fall back to
 * PackageManager for a new record that is not added to the list. addPackage and removePackage
 * change nothing until the list has been built. Building and changing the list are synchronized on
 * the instance; lookups are not.
 */
package com.fennelin.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InstalledAppManager
{

    /**
     * Created on the first getInstance call inside a class lock; once it is set, the outer null
     * check skips the lock.
     */
    private static InstalledAppManager instance = null;
    /**
     * null means the list has not been built yet; an empty list means it was built and no app
     * qualified.
     */
    private List<AppInfo>              installedApps;
    private List<AppStateListener>     listeners   = new ArrayList<AppStateListener>();
    /**
     * Holds the names of packages that the build skipped as system or updated-system apps. It is
     * cleared at the start of each build.
     */
    private List<String>               ignoredPackages;

    private InstalledAppManager()
    {
        ignoredPackages = new ArrayList<String>();
    }

    private AppInfo buildAppInfo( Context context, ApplicationInfo info ) throws NameNotFoundException
    {
        return buildAppInfo( context, info, true );
    }

    /**
     * If fetch_size is true, appSize is the APK file length read from publicSourceDir; otherwise
     * it stays 0. Throws NameNotFoundException if getPackageInfo cannot find the package.
     */
    private AppInfo buildAppInfo( Context context, ApplicationInfo info, boolean fetch_size ) throws NameNotFoundException
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo( info.packageName, 0 );
        AppInfo appInfo = new AppInfo();
        appInfo.localVersion = pi.versionName;
        appInfo.localVersionCode = pi.versionCode;
        appInfo.packageName = info.packageName;
        appInfo.name = info.loadLabel( pm ).toString();
        if ( fetch_size )
            appInfo.appSize = ( new File( info.publicSourceDir ) ).length();
        return appInfo;
    }

    public static InstalledAppManager getInstance()
    {
        if ( instance == null )
        {
            synchronized ( InstalledAppManager.class )
            {
                if ( instance == null )
                    instance = new InstalledAppManager();
            }
        }
        return instance;
    }

    public AppInfo findAppInfo( Context context, String packageName, boolean fetch_size )
    {
        AppInfo target = null;
        if ( installedApps != null )
        {
            // A cached entry is returned as it is, whatever fetch_size says; fetch_size only
            // affects the fallback record.
            Iterator iterator = installedApps.iterator();
            do
            {
                if ( !iterator.hasNext() )
                    break;
                AppInfo info = ( AppInfo ) iterator.next();
                if ( !info.packageName.equals( packageName ) )
                    continue;
                target = info;
                break;
            } while ( true );
        }
        if ( target == null )
        {
            // The fallback record is not added to the list. A package PackageManager cannot find
            // leaves target null.
            PackageManager pm = context.getPackageManager();
            try
            {
                ApplicationInfo info = pm.getApplicationInfo( packageName, 0 );
                target = buildAppInfo( context, info, fetch_size );
            }
            catch ( NameNotFoundException e )
            {
            }
        }
        return target;
    }

    public void reload( Context context )
    {
        // getInstalledApps only builds when the list is null, so once it has been built this call
        // changes nothing; calling clearCache first forces a new scan.
        getInstalledApps( context );
    }

    public boolean isInstalled( Context context, String packageName )
    {
        // Returns true for any package PackageManager knows, including system apps and this app,
        // because of findAppInfo's fallback.
        return getAppInfo( context, packageName ) != null;
    }

    public boolean isSystemApp( ApplicationInfo info )
    {
        // Bit 1 is ApplicationInfo.FLAG_SYSTEM.
        return ( info.flags & 1 ) != 0;
    }

    public synchronized boolean removePackage( String packageName )
    {
        boolean retValue = false;
        int index = -1;
        if ( installedApps != null )
        {
            // Only the first entry with a matching package name is removed.
            for ( int i = 0; i < installedApps.size(); i++ )
            {
                if ( !installedApps.get( i ).packageName.equals( packageName ) )
                    continue;
                index = i;
                break;
            }

        }
        AppInfo target = null;
        if ( index != -1 )
        {
            target = installedApps.remove( index );
            if ( listeners != null && !listeners.isEmpty() )
            {
                AppStateListener listener;
                // For each listener, onAppRemoved runs first and then onStateChanged, because the
                // loop's update clause runs after its body. The calls are made while this
                // instance's lock is held.
                for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); listener.onStateChanged() )
                {
                    listener = ( AppStateListener ) iterator.next();
                    listener.onAppRemoved( target );
                }

            }
        }
        // Returns false when the list has not been built or the package is not in it.
        retValue = target != null;
        return retValue;
    }

    public AppInfo getAppInfo( Context context, String packageName )
    {
        // Skips reading the APK size for packages that are not cached.
        return findAppInfo( context, packageName, false );
    }

    public synchronized List<AppInfo> getInstalledApps( Context context )
    {
        if ( installedApps == null )
        {
            installedApps = new ArrayList<AppInfo>();
            ignoredPackages.clear();
            PackageManager pm = context.getPackageManager();
            // 8192 is PackageManager.GET_UNINSTALLED_PACKAGES, which also returns packages removed
            // with their data kept. Those make getPackageInfo throw, so the catch below skips
            // them.
            List<ApplicationInfo> apps = pm.getInstalledApplications( 8192 );
            Iterator iterator = apps.iterator();
            do
            {
                if ( !iterator.hasNext() )
                    break;
                ApplicationInfo app = ( ApplicationInfo ) iterator.next();
                // This app's own package is never listed or ignored.
                if ( app.packageName.equals( context.getApplicationInfo().packageName ) )
                    continue;
                try
                {
                    if ( isUserApp( app ) )
                    {
                        AppInfo appInfo = buildAppInfo( context, app );
                        installedApps.add( appInfo );
                        continue;
                    }
                    // Reached only by apps that isUserApp rejects.
                    ignoredPackages.add( app.packageName );
                }
                catch ( NameNotFoundException e )
                {
                    continue;
                }
            } while ( true );
        }
        return installedApps;
    }

    public void clearCache()
    {
        // Also removes every listener, and it does this without taking the instance lock.
        if ( listeners != null )
            listeners.clear();
        installedApps = null;
    }

    public boolean isPersistent( ApplicationInfo info )
    {
        // Bit 128 is ApplicationInfo.FLAG_UPDATED_SYSTEM_APP.
        return ( info.flags & 128 ) != 0;
    }

    public synchronized boolean addPackage( Context context, String packageName )
    {
        boolean retValue = false;
        // Adding this app's own package, or adding before the list is built, returns false and
        // changes nothing.
        if ( installedApps != null && !TextUtils.equals( packageName, context.getApplicationContext().getPackageName() ) )
        {
            PackageManager pm = context.getPackageManager();
            try
            {
                ApplicationInfo info = pm.getApplicationInfo( packageName, 0 );
                AppInfo appInfo = buildAppInfo( context, info );
                // When the package is already cached, this finds the old entry, which remove then
                // takes out. Removal matches by package name and version code through
                // AppInfo.equals. When it is not cached, the fallback record is not in the list,
                // so remove does nothing.
                AppInfo oldApp = findAppInfo( context, packageName, true );
                if ( oldApp != null )
                    installedApps.remove( oldApp );
                // ArrayList.add always returns true, so every listener is told onAppAdded and then
                // onStateChanged while the lock is held.
                if ( ( retValue = installedApps.add( appInfo ) ) && listeners != null )
                {
                    AppStateListener listener;
                    for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); listener.onStateChanged() )
                    {
                        listener = ( AppStateListener ) iterator.next();
                        listener.onAppAdded( appInfo );
                    }

                }
            }
            catch ( NameNotFoundException e )
            {
            }
        }
        return retValue;
    }

    public boolean isUserApp( ApplicationInfo info )
    {
        // A user app has neither bit 1 nor bit 128 set in its flags.
        return !isSystemApp( info ) && !isPersistent( info );
    }
}
