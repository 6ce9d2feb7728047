package com.fenneLin.views;

import android.view.ContextMenu;
import android.view.View;

/**
 * Extra information about the item for which the context menu
 * should be shown in a {@link MyAdapterView}.
 * 
 * @see ContextMenu.ContextMenuInfo
 */
public final class AdapterContextMenuInfo implements ContextMenu.ContextMenuInfo {
    
    /**
     * Creates a new AdapterContextMenuInfo.
     * 
     * @param targetView The view for which the context menu was brought up.
     * @param position The position of the item whose data this context menu is showing.
     * @param id The ID of the item for which this context menu is showing.
     */
    public AdapterContextMenuInfo(View targetView, int position, long id) {
        // Arguments are stored as given. targetView may be null, and position and id are not
        // checked against the adapter. The fields stay public and writable after construction.
        this.targetView = targetView;
        this.position = position;
        this.id = id;
    }
    
    /**
     * The child view for which the context menu is being displayed.
     */
    public View targetView;

    /**
     * The position in the adapter for which the context menu is being
     * displayed.
     */
    public int position;

    /**
     * The row id of the item for which the context menu is being displayed.
     */
    public long id;
}
