/*
 * Runs after a focus change to show or hide the keyboard for the input field.
 */
package com.fenneLin.activityComm;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class SoftInputToggler
  implements Runnable
{
  final FocusChangeListener focusListener;
  private final EditText inputField;
  private final boolean showInput;

  SoftInputToggler(FocusChangeListener focusListener, EditText inputField, boolean showInput)
  {
    this.focusListener = focusListener;
    this.inputField = inputField;
    this.showInput = showInput;
  }

  @Override
  public final void run()
  {
    InputMethodManager inputMethodManager = (InputMethodManager)this.focusListener.fileman.getSystemService("input_method");
    if (inputMethodManager != null)
    {
      // The keyboard is always hidden first. When showInput is true, the toggle that follows
      // therefore opens it, instead of closing a keyboard that was already up.
      inputMethodManager.hideSoftInputFromWindow(this.inputField.getWindowToken(), 0);
      if (this.showInput)
        inputMethodManager.toggleSoftInput(0, 2);
      else
        inputMethodManager.hideSoftInputFromWindow(this.inputField.getWindowToken(), 0);
    }
  }
}
