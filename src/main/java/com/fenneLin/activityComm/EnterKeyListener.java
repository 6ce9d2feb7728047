/*
 * Runs a file search when Enter is pressed in the search dialog's text field. It hides the
 * keyboard, stores the text in fileman.searchPattern, passes the scope picked in the radio group
 * and closes the dialog.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;

final class EnterKeyListener
  implements View.OnKeyListener
{
  final Fileman fileman;
  private final EditText inputField;
  private final RadioGroup radioGroup;

  EnterKeyListener(Fileman fileman, EditText inputField, RadioGroup radioGroup)
  {
    this.fileman = fileman;
    this.inputField = inputField;
    this.radioGroup = radioGroup;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // Every Enter event is consumed, even with empty input, so the field never receives a raw
    // Enter. Other keys return false and pass through.
    boolean handled = true;
    if (keyCode == KeyEvent.KEYCODE_ENTER)
    {
      // Only the key-down half runs the search, so one press gives one search instead of two.
      if (event.getAction() == KeyEvent.ACTION_DOWN)
      {
        String str = this.inputField.getText().toString();
        if ((str != null) && (str.length() > 0))
        {
          // The keyboard is hidden before the dialog is dismissed, so it is not left over the file
          // list.
          InputMethodManager inputMethodManager = (InputMethodManager)this.fileman.getSystemService("input_method");
          if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(this.inputField.getWindowToken(), 0);
          // The shared buffer is cleared and refilled rather than replaced, so other holders of
          // the same StringBuilder see the new pattern.
          this.fileman.searchPattern.setLength(0);
          this.fileman.searchPattern.append(str);
          // Checking the second radio button passes true. Any other choice passes false.
          Fileman.searchFiles(this.fileman, str, this.radioGroup.getCheckedRadioButtonId() == R.id.search_item2_rb);
          this.fileman.searchDialog.dismiss();
        }
      }
    }
    else
    {
      handled = false;
    }
    return handled;
  }
}
