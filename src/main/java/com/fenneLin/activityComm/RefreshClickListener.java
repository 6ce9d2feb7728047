/*
 * Click listener that opens the manager's smart analysis dialog when its view is tapped.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class RefreshClickListener
    implements View.OnClickListener
{

    RefreshClickListener(BookContentsManager bookcontentsmanager)
    {
        manager = bookcontentsmanager;
    }

    @Override
    public final void onClick(View view)
    {
        manager.showSmartAnalysisDialog();
    }

    final BookContentsManager manager;
}
