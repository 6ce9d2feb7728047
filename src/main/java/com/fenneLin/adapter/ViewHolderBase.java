/*
 * Shared data for HolderAdapter in one of two modes. The two-argument constructor keeps plain
 * items for layout holders, while the byte-flag constructor keeps ListItems and sets usesItemList.
 * sMode is static, so all holders share one mode value.
 */
package com.fenneLin.adapter;

import android.content.Context;

import java.util.List;

public abstract class ViewHolderBase implements HolderFactory {

    public Context context;
    public List<?> items;
    public boolean usesItemList;
    public List<? extends ListItem> itemList;
    public static int sMode = -1;

    public static ViewHolderBase create(Context ctx, List<? extends ListItem> itemList) {
        return new PlaceholderHolder(ctx, itemList);
    }

    public static void setMode(int mode) {
        sMode = mode;
    }

    public ViewHolderBase(Context ctx, List<?> items) {
        context = ctx;
        this.items = items;
        usesItemList = false;
    }

    public ViewHolderBase(Context ctx, List<? extends ListItem> itemList, byte flag) {
        context = ctx;
        this.itemList = itemList;
        usesItemList = true;
    }

}
