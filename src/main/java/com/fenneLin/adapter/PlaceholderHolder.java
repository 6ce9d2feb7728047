/*
 * Binder-mode data carrier. Its byte-flag constructor sets usesItemList, so HolderAdapter binds
 * through ItemBinders and never calls these empty methods.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

final class PlaceholderHolder extends ViewHolderBase {

    PlaceholderHolder(Context ctx, List list) {
        super(ctx, list, (byte) 0);
    }

    @Override
    public final void bindItem(int position, Object item) {
    }

    @Override
    public final ViewHolderBase createHolder(View convertView) {
        return null;
    }
}
