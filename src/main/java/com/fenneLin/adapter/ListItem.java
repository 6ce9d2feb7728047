/*
 * Row model for binder mode: viewType selects the ItemBinder, and hide() disables the row.
 */
package com.fenneLin.adapter;

/**
 * 列表项基类，与ItemBinder配合使用
 */
public abstract class ListItem {

    protected boolean visible = true;
    public int viewType = 0;

    protected ListItem() {
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void hide() {
        visible = false;
    }
}
