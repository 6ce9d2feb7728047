package com.fenneLin.activityComm;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Runs after the focus-change delay to show or hide the soft keyboard for inputField.
 */
final class SoftInputToggler
  implements Runnable
{
  final FocusChangeListener focusListener;
  private final EditText inputField;
  private final boolean showInput;

  SoftInputToggler(FocusChangeListener paramFocusChangeListener, EditText paramEditText, boolean paramBoolean)
  {
    this.focusListener = paramFocusChangeListener;
    this.inputField = paramEditText;
    this.showInput = paramBoolean;
  }

  @Override
  public final void run()
  {
    InputMethodManager localInputMethodManager = (InputMethodManager)this.focusListener.fileman.getSystemService("input_method");
    if (localInputMethodManager != null)
    {
      // The keyboard is always hidden first, so the toggle below can only open it.
      localInputMethodManager.hideSoftInputFromWindow(this.inputField.getWindowToken(), 0);
      if (this.showInput)
        localInputMethodManager.toggleSoftInput(0, 2);
      else
        localInputMethodManager.hideSoftInputFromWindow(this.inputField.getWindowToken(), 0);
    }
  }
}
