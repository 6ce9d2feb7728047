/*
 * One AlertController input: apply fills editText, and getResult reads its text under key.
 */
package com.fenneLin.dialog;

import android.widget.EditText;

public final class InputField {
    public EditText editText;
    public String hint;
    public String key;
    public String label;
    public boolean showLabel;
}
