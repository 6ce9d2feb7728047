/*
 * Walks an ad list forward by index and returns null instead of throwing once past the end; remove
 * drops the item that the last next call returned.
 */
package com.umeng.newxp.request;

import com.umeng.newxp.AdItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A iterator for a list of {@link AdItem}.
 */
public final class AdIterator implements Iterator<Object> {
    private int index;
    private ArrayList<AdItem> items;

    @Override
    public final boolean hasNext() {
        return items != null && index >= 0 && index < items.size();
    }

    @Override
    public final Object next() {
        return hasNext() ? items.get(index++) : null;
    }

    @Override
    public final void remove() {
        // Only an index from 1 to size points at a returned item, so calling remove before any
        // next call, or with no list, does nothing.
        if (index <= 0 || index > (items == null ? 0 : items.size()))
            return;
        items.remove(index - 1);
    }
}
