/*
 * Applies skin text colors to children as they are added to the reader settings list. A
 * LinearLayout row gets skin color 2 on its title and 3 on its summary, while a plain TextView
 * gets color 4. Removals do nothing.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.util.SkinManager;

final class ReaderSettingHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    final ReaderSetting setting;

    @Override // android.view.ViewGroup.OnHierarchyChangeListener
    public final void onChildViewRemoved(View parent, View child) {
    }

    ReaderSettingHierarchyListener(ReaderSetting setting2) {
        this.setting = setting2;
    }

    @Override // android.view.ViewGroup.OnHierarchyChangeListener
    public final void onChildViewAdded(View parent, View child) {
        // Children of any other type keep their colors, and every LinearLayout child must hold
        // both the title and the summary view.
        if ((child instanceof LinearLayout)) {
            ((TextView) child.findViewById(android.R.id.title)).setTextColor(SkinManager.getInstance().colors[2]);
            ((TextView) child.findViewById(android.R.id.summary)).setTextColor(SkinManager.getInstance().colors[3]);
        } else if ((child instanceof TextView)) {
            ((TextView) child).setTextColor(SkinManager.getInstance().colors[4]);
        }
    }
}
