package com.fenneLin.adapter;

import android.widget.BaseAdapter;

/**
 * Abstract list adapter that stores a selectable flag for subclasses; setSelectable only records
 * it.
 */
public abstract class SelectableAdapter extends BaseAdapter
{
    protected boolean selectable;
    
    public final void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }
}
