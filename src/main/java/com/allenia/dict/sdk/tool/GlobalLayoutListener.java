/*
 * Calls the owner's adjust on every global layout pass of the observed view tree, logging any
 * exception instead of letting it escape the layout callback.
 */
package com.allenia.dict.sdk.tool;

import android.view.ViewTreeObserver;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    GlobalLayoutListener(KeyboardAdjuster owner) {
        this.owner = owner;
    }

    final KeyboardAdjuster owner;

    @Override
    public final void onGlobalLayout() {
        try {
            owner.adjust();
        } catch (Exception ex) {
            LogUtil.e("AndroidBug5497Workaround", ex);
        }
    }
}
