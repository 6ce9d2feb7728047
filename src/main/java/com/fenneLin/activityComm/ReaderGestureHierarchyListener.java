/*
 * Colors preference rows as the gesture settings list adds them. LinearLayout rows get skin colors
 * 2 and 3 on their title and summary TextViews, and a bare TextView child gets color 4. Removed
 * children are ignored.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.util.SkinManager;

final class ReaderGestureHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    final ReaderGestureSetting setting;

    @Override // android.view.ViewGroup.OnHierarchyChangeListener
    public final void onChildViewRemoved(View parent, View child) {
    }

    ReaderGestureHierarchyListener(ReaderGestureSetting setting2) {
        this.setting = setting2;
    }

    @Override // android.view.ViewGroup.OnHierarchyChangeListener
    public final void onChildViewAdded(View parent, View child) {
        // Each LinearLayout row must contain both android.R.id.title and android.R.id.summary as
        // TextViews.
        if ((child instanceof LinearLayout)) {
            ((TextView) child.findViewById(android.R.id.title)).setTextColor(SkinManager.getInstance().colors[2]);
            ((TextView) child.findViewById(android.R.id.summary)).setTextColor(SkinManager.getInstance().colors[3]);
        } else if ((child instanceof TextView)) {
            ((TextView) child).setTextColor(SkinManager.getInstance().colors[4]);
        }
    }
}
