/*
 * Receives button presses and list item clicks from a BaseDialog.
 */
package com.fenneLin.dialog;

public interface ButtonCallback {
    void onButtonClick(BaseDialog dialog, Object tag, Object data, int which);

    void onListItemClick(BaseDialog dialog, Object tag, Object data, int id);
}
