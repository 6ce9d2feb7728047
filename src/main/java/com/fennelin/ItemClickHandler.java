/*
 * Opens the ad for a tapped list row by passing that row's map, taken from the list captured at
 * construction, to AdManager.launchAd together with the owning activity. The position i is used as
 * a direct index into that list, so the list must be the same one the adapter is showing.
 */
package com.fennelin;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.List;

final class ItemClickHandler implements android.widget.AdapterView.OnItemClickListener
{
    final ListLoadCallback parent;
    final List             items;

    ItemClickHandler( ListLoadCallback listloadcallback, List list )
    {
        parent = listloadcallback;
        items = list;
    }

    @Override
    public final void onItemClick( AdapterView adapterview, View view, int i, long l )
    {
        WhszghNativeActivity whszghnativeactivity = parent.activity;
        AdManager.getInstance();
        // The row element must be a HashMap; any other type fails on this cast.
        AdManager.launchAd( parent.activity, ( HashMap ) items.get( i ) );
    }
}
