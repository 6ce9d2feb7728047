/*
 * Accepts gallery selection changes for RecAppStore and takes no action on them.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.OnItemSelectedCallback;

final class GalleryItemSelectListener implements OnItemSelectedCallback {
    final RecAppStore recAppStore;
    
    GalleryItemSelectListener(RecAppStore activity) {
        recAppStore = activity;
    }
    
    @Override
    public final void onItemSelected(int i) {
    }
}
