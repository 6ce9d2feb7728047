/*
 * Shows this text preference's input field in a BaseDialog from DialogFactory instead of the
 * platform dialog, and styles the field for night or day mode when the object is constructed.
 * showDialog takes the preference's EditText out of any earlier parent and puts it in a new
 * LinearLayout. It then builds the dialog with this object as the button callback and places it
 * according to mode and gravity. setDialogGravity and setHint only take effect if called before
 * showDialog, because only showDialog reads their values. Clicking the first button runs the text
 * through callChangeListener and saves it only if the listener accepts it.
 */
package com.fenneLin.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.ButtonCallback;
import com.fenneLin.dialog.DialogFactory;

public class MyEditTextPreference extends EditTextPreference implements ButtonCallback {
	private Context context; // 上下文
	private BaseDialog dialog; // 对话框
	/**
	 * The default is 1. setDialogGravity switches it to 0, and showDialog also has a separate
	 * branch for 2.
	 */
	private int mode = 1; 
	private int gravity = 0;
	private String hint = "";

	public MyEditTextPreference(Context context) {
		super(context);
		this.context = context;
		applyTheme();
	}

	public MyEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		applyTheme();
	}

	public MyEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		applyTheme();
	}

	/**
	 * Reads the night-mode flag only here, so switching modes after construction does not restyle
	 * this field.
	 */
	private void applyTheme() {
    	
    	/*设置输入框主题代码(文本选中颜色、文本颜色的设置)*/
    	getEditText().setHighlightColor(
    			context.getResources().getColor(R.color.edittext_highlight_bg));
    	
    	/*夜间模式*/
		if (Config.ReaderSec.iNightmode) {
			getEditText().setTextColor(
				context.getResources().getColor(R.color.edittext_text_night));
			getEditText().setHintTextColor(
				context.getResources().getColor(R.color.edittext_hint_text_night));
			getEditText().setBackgroundResource(R.drawable.input_bg_n);
		}
		/*白天模式*/
		else {
			getEditText().setTextColor(
				context.getResources().getColor(R.color.edittext_text));
			getEditText().setHintTextColor(
				context.getResources().getColor(R.color.edittext_hint_text));
			getEditText().setBackgroundResource(R.drawable.input_bg);

		}
    }
	
	public final void setDialogGravity(int aGravity)
	{
		// In mode 0, showDialog pins the dialog to the top and passes aGravity as the second
		// argument to setGravity.
		this.mode = 0;
		this.gravity = aGravity;
	}

	public final void setHint(String aHint) {
		this.hint = aHint;
	}
	
	@Override
	public Dialog getDialog() {
		// Returns null until showDialog has run at least once.
		return dialog;
	}

	@Override
	public void onButtonClick(BaseDialog dialog, Object rootView,
			Object option, int which) {
		// Index 0 is the first label in the button array built in showDialog. Any other button
		// leaves the stored text unchanged.
		if (which == 0) {
            String value = getEditText().getText().toString();
            if (callChangeListener(value)) {
                setText(value);
            }
        }
	}

	@Override
	public void onListItemClick(BaseDialog dialog, Object rootView,
			Object option, int which) {}

    @Override
    protected void showDialog(Bundle state) {   	
    	LinearLayout layout = new LinearLayout(context);
    	EditText editText = getEditText();
    	editText.setHint(hint);
    	
    	// The same EditText is reused each time the dialog is shown, so it must leave its previous
    	// layout first. Otherwise addView throws because the view already has a parent.
    	ViewParent parent = editText.getParent();
    	if (parent != null)
    	{
    		((LinearLayout)parent).removeView(editText);
    	}
    	layout.addView(editText, 
    			FrameLayout.LayoutParams.FILL_PARENT, 
    			context.getResources().getDimensionPixelSize(
    					R.dimen.dialog_2_item_height));
    	
    	dialog = DialogFactory.createDialog(
    			context, 
    			200, 
    			getDialogTitle().toString(), 
    			layout, 
    			new String[] { "确定", "取消" }, 
    			this);
    	
    	if (this.mode == 0)
    	{
    		dialog.getController().setGravity(Gravity.TOP, gravity);
    		dialog.getController().setTheme(2);
    		dialog.setWindowSize(-1, -2);
    	}
    	else 
    	{
    		if (this.mode == 2)
    		{
    			dialog.getController().setGravity(Gravity.BOTTOM, 93);
    		}
    		else 
    		{
    			dialog.getController().setGravity(Gravity.CENTER, gravity);
    		}
    	}
    	
    	// Runs the preference's dialog-binding hook on the new layout after the dialog is built.
    	onBindDialogView(layout);
    	
    	// Asks for the soft keyboard to open as soon as the dialog window appears.
    	dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
       
        dialog.setDismissOnClick(true);
        dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

}
