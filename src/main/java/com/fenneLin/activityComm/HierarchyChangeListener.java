/*
 * Recolors settings list entries with the current skin as each child view is attached.
 * LinearLayout rows get separate title and summary colors, and a bare TextView gets a third color.
 * The colors are read when the view is added, and removal needs no action.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.util.SkinManager;

final class HierarchyChangeListener implements android.view.ViewGroup.OnHierarchyChangeListener {
    final SystemSetting systemSetting;
    HierarchyChangeListener(SystemSetting systemsetting)
    {
        systemSetting = systemsetting;
    }

    // applies the skin colors to preference rows and category headers
    @Override
    public final void onChildViewAdded(View view, View view1)
    {
        if(view1 instanceof LinearLayout)
        {
            // A LinearLayout row must contain both the android.R.id.title and android.R.id.summary
            // views, or setTextColor is called on null and throws.
            TextView textview = (TextView)view1.findViewById(android.R.id.title);
            TextView textview1 = (TextView)view1.findViewById(android.R.id.summary);
            textview.setTextColor(SkinManager.getInstance().colors[2]);
            textview1.setTextColor(SkinManager.getInstance().colors[3]);
        } else
        if(view1 instanceof TextView)
            ((TextView)view1).setTextColor(SkinManager.getInstance().colors[4]);
    }

    @Override
    public final void onChildViewRemoved(View view, View view1)
    {
    }
}
