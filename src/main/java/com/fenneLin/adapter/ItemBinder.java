/*
 * Per-row view binder: createView inflates getLayoutId into itemView and then calls
 * onViewInflated, after which HolderAdapter calls bind with each ListItem.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项绑定器基类
 */
public abstract class ItemBinder {

    protected View itemView;

    protected abstract int getLayoutId();

    public abstract void onViewInflated();

    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        itemView = inflater.inflate(getLayoutId(), parent, false);
        onViewInflated();
        return itemView;
    }

    public abstract void bind(ListItem item);
}
