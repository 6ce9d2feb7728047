/*
 * Stores and reads app settings as strings through PrefStore's getPref and putPref, each under a
 * fixed key. Every getter passes an empty string as the default, so a key that was never written
 * reads back as "". Each setter writes under the same key its getter reads, so a getter and setter
 * pair must keep sharing one key. The static key fields, some built by PrefStore.reverseString,
 * are set once when the class loads, before any accessor can run.
 */
package com.fennelin;

import android.content.Context;

public class AppPreferences
{
    /**
     * Each " ".trim() adds an empty string, so the key is just the joined literal pieces.
     */
    static String			verifyIdKey		= "v" + " ".trim() + "erif" + " ".trim() + "y_i" + " ".trim() + "d";
    /**
     * Static, so it is shared by every caller in the process and starts at zero in each new
     * process.
     */
    static int				launchCount		= 0;
    /**
     * These reversed constants are computed during class initialisation. An exception thrown by
     * reverseString here would make the whole class fail to load, and every accessor would fail
     * with it.
     */
    final static String		encodedKeyOne	= PrefStore.reverseString(
														"S7yT0o" + " ".trim()
																+ "BvjrunNk"
																+ " ".trim()
																+ "aLwiRhd" + " ".trim() );
    final static String			encodedKeyTwo	= PrefStore.reverseString(
														"0Xni?gn-iQxs+~yV/o}xj1qnuaa.bi"
																+ " ".trim()
																+ "8`d"
																+ " ".trim() );
    final static String	encodedKeyThree	= PrefStore
																.reverseString( "RUytZoaej" );
    /**
     * Unlike the three constants above, this field is not final, so other code in the package can
     * reassign it at run time.
     */
    static String			encodedKeyFour	= PrefStore
																.reverseString( "?}2Dy1Cc0bE2DmyJqo89jeMn[ma?oif%D" );
    /**
     * These key names are not final. Reassigning one moves both its getter and its setter to the
     * new key, and values saved under the old key are no longer read.
     */
    static String			languageKey		= "cnlanguage";
    static String			cidKey			= "cid";
    static String			showStatusKey	= "show_status";
    static String			showTaskTipKey	= "show_task_tip";
    static String			setTitleKey		= "set_title";

    static String getAppId( Context context )
    {
        // The "app_id" key is written as a literal both here and in setAppId, so the two literals
        // must stay identical.
        return PrefStore.getPref( context, "app_id", "" );
    }

    static void setAppId( Context context, String appId )
    {
        PrefStore.putPref( context, "app_id", appId );
    }

    static String getFloatAppId( Context context )
    {
        return PrefStore.getPref( context, "float_app_id", "" );
    }

    static void setFloatAppId( Context context, String floatAppId )
    {
        PrefStore.putPref( context, "float_app_id", floatAppId );
    }

    static String getCid( Context context )
    {
        return PrefStore.getPref( context, cidKey, "" );
    }
    
    static void setCid( Context context, String cid )
    {
        PrefStore.putPref( context, cidKey, cid );
    }

    static String getShowStatus( Context context )
    {
        return PrefStore.getPref( context, showStatusKey, "" );
    }

    static void setShowStatus( Context context, String showStatus )
    {
        PrefStore.putPref( context, showStatusKey, showStatus );
    }

    static String getSetTitle( Context context )
    {
        return PrefStore.getPref( context, setTitleKey, "" );
    }

    static void setSetTitle( Context context, String setTitle )
    {
        PrefStore.putPref( context, setTitleKey, setTitle );
    }

    static String getShowTaskTip( Context context )
    {
        return PrefStore.getPref( context, showTaskTipKey, "" );
    }

    static void setShowTaskTip( Context context, String showTaskTip )
    {
        PrefStore.putPref( context, showTaskTipKey, showTaskTip );
    }

}
