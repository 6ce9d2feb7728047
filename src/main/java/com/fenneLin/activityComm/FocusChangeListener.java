package com.fenneLin.activityComm;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

final class FocusChangeListener
  implements View.OnFocusChangeListener
{
  final Fileman fileman;
  private final EditText inputField;

  FocusChangeListener(Fileman paramFileman, EditText paramEditText)
  {
    this.fileman = paramFileman;
    this.inputField = paramEditText;
  }

  @Override
  public final void onFocusChange(View view, boolean paramBoolean)
  {
    // The keyboard change runs 200 ms after the focus change. A no-argument Handler needs a Looper
    // on the calling thread.
    new Handler().postDelayed(new SoftInputToggler(this, this.inputField, paramBoolean), 200L);
  }
}
