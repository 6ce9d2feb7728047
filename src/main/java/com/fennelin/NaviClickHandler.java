/*
 * Click listener that opens the activity's navigation dialog, passing the activity itself as the
 * argument to createNaviDialog.
 */
package com.fennelin;

import android.view.View;

final class NaviClickHandler implements android.view.View.OnClickListener
{
    final WhszghNativeActivity activity;

    NaviClickHandler( WhszghNativeActivity whszghnativeactivity )
    {
        activity = whszghnativeactivity;
    }

    @Override
    public final void onClick( View view )
    {
        activity.createNaviDialog( activity );
    }
}
