/*
 * Reacts to package added, replaced and removed broadcasts, and to a custom download-completed
 * action. It updates InstalledAppManager's cached app list and informs DownloadTaskManager about
 * the package. The package name is taken from the intent's data string.
 */
package com.fennelin.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fennelin.download.DownloadTaskManager;

public class AppChangeReceiver extends BroadcastReceiver 
{

	@Override
	public void onReceive( Context context, Intent intent ) 
	{
		
		if ( intent == null )
		{
			return;
		}
		String action = intent.getAction();
		// strip the "package:" scheme prefix
		String packageName = intent.getDataString().substring( 8 );
		// substring(8) removes the eight-character "package:" prefix. Data that is exactly
		// "package:" leaves an empty name, and the method returns here.
		if ( TextUtils.isEmpty( packageName ) )
		{
			return;
		}
		if ( Intent.ACTION_PACKAGE_ADDED.equals( action ) )
		{
			// The cached list is updated first, and then the download manager is told about the
			// new install.
			InstalledAppManager.getInstance().addPackage( context, packageName );
			DownloadTaskManager.getInstance().onInstalled( context, packageName );
			
		} 
		else if ( Intent.ACTION_PACKAGE_REPLACED.equals( action ) )
		{
			// A replaced package only goes to the download manager; InstalledAppManager's list
			// keeps its existing entry for it.
			DownloadTaskManager.getInstance().onPackageChanged( context, packageName );
		}
		else if ( Intent.ACTION_PACKAGE_REMOVED.equals( action ) )
		{
			// The package is removed from the cached list before the download manager checks
			// whether it is installed.
			InstalledAppManager.getInstance().removePackage( packageName );
			DownloadTaskManager.getInstance().checkInstalled( context, packageName );
		}
		else if ( "com.fennelin.DOWNLOAD_COMPLETED".equals( action ) )
		{
			// The same prefix stripping applies to this action, so its data must also start with
			// an eight-character scheme prefix.
			DownloadTaskManager.getInstance().openInstalledApp( context, packageName );
		}
		
	}

}
