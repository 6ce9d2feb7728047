/*
 * Shows or hides the soft keyboard 200 ms after the input field gains or loses focus, by posting a
 * SoftInputToggler.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

final class FocusChangeListener
  implements View.OnFocusChangeListener
{
  final Fileman fileman;
  private final EditText inputField;

  FocusChangeListener(Fileman fileman, EditText inputField)
  {
    this.fileman = fileman;
    this.inputField = inputField;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    // The delay lets the focus change settle before the keyboard state is changed. The Handler
    // posts to the looper of the thread that receives the focus event.
    new Handler().postDelayed(new SoftInputToggler(this, this.inputField, hasFocus), 200L);
  }
}
