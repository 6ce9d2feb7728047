/*
 * Keeps a MyAdapterView's counts and selection in step with its adapter. onInvalidated empties the
 * view and, for adapters with stable ids, keeps its saved state. onChanged restores that state
 * when the adapter goes from zero items to some, and otherwise resets the selection. Both
 * callbacks end by checking focus and requesting layout.
 */
package com.fenneLin.views;

import android.database.DataSetObserver;
import android.os.Parcelable;

final class AdapterDataObserver
    extends DataSetObserver {
    final MyAdapterView adapterView;
    /**
     * Non-null only from an invalidation with stable ids until the next change that restores it.
     */
    private Parcelable savedState = null;

    AdapterDataObserver(MyAdapterView myadapterview) {
        super();
        adapterView = myadapterview;
    }

    @Override
    public final void onChanged() {
        adapterView.dataChanged = true;
        adapterView.oldItemCount = adapterView.itemCount;
        adapterView.itemCount = adapterView.getAdapter().getCount();
        // Restore needs all four conditions, e.g. oldItemCount 0 and itemCount 5; a change from 3
        // to 5 items takes the reset branch instead.
        if(adapterView.getAdapter().hasStableIds() && savedState != null && adapterView.oldItemCount == 0 && adapterView.itemCount > 0) {
            adapterView.onRestoreInstanceState(savedState);
            savedState = null;
        }else{
            adapterView.resetSelectionState();
        }
        adapterView.checkFocus();
        adapterView.requestLayout();
    }

    @Override
    public final void onInvalidated() {
        adapterView.dataChanged = true;
        if(adapterView.getAdapter().hasStableIds()){
            savedState = adapterView.onSaveInstanceState();
        }
        adapterView.oldItemCount = adapterView.itemCount;
        adapterView.itemCount = 0;
        adapterView.oldSelectedPosition = -1;
        adapterView.oldSelectedRowId = Long.MIN_VALUE;
        adapterView.selectedPosition = -1;
        adapterView.selectedRowId = Long.MIN_VALUE;
        adapterView.needSync = false;
        adapterView.clearSelection();
        adapterView.checkFocus();
        adapterView.requestLayout();
    }
}
