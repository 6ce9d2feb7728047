/*
 * Applies skin text colours to child views as they are added to a ViewGroup; removals are ignored.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.util.SkinManager;

final class ThemeHierarchyListener
    implements ViewGroup.OnHierarchyChangeListener
{

    ThemeHierarchyListener(AboutiBook aboutibook)
    {
        aboutBook = aboutibook;
    }

    @Override
    public final void onChildViewAdded(View view, View view1)
    {
        // Each LinearLayout child is assumed to hold both android.R.id.summary and
        // android.R.id.title text views, coloured colors[3] and colors[2]. A bare TextView gets
        // colors[4], and any other child is left as it is.
        if (view1 instanceof LinearLayout)
        {
            ((TextView)view1.findViewById(android.R.id.summary)).setTextColor(SkinManager.getInstance().colors[3]);
            ((TextView)view1.findViewById(android.R.id.title)).setTextColor(SkinManager.getInstance().colors[2]);
        } else
        if (view1 instanceof TextView)
        {
            ((TextView)view1).setTextColor(SkinManager.getInstance().colors[4]);
            return;
        }
    }

    @Override
    public final void onChildViewRemoved(View view, View view1)
    {
    }

    final AboutiBook aboutBook;
}
