/*
 * A ButtonCallback with empty bodies for both methods, so subclasses override only the events they
 * need.
 */
package com.fenneLin.dialog;

public abstract class SimpleButtonListener implements ButtonCallback {
    @Override
    public void onButtonClick(BaseDialog dialog, Object tag, Object data, int which) {
    }

    @Override
    public void onListItemClick(BaseDialog dialog, Object tag, Object data, int id) {
    }
}
