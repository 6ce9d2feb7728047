/*
 * Stores an integer setting edited with a SeekBar, shown in a dialog built by DialogFactory
 * instead of the platform's preference dialog. setDialogLayoutResource inflates the layout at once
 * and keeps the view. showDialog builds the dialog around that view, binds the bar and shows it,
 * and does nothing until a layout has been set.
 */
package com.fenneLin.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.fenneLin.R;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;

public class SeekbarPreference extends DialogPreference {
	int progress;
	TextView valueText;
	private Context context;
	private	View dialogView;
	private SeekBar seekBar;
	private BaseDialog dialog;
	/**
	 * Upper end of the bar, also shown as the denominator of the value text.
	 */
	int max=100;
	int min=0;

	
	public SeekbarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public SeekbarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}
	
	@Override
	public Dialog getDialog() {
		return dialog;
	}
	

	@Override
	protected void onBindDialogView(View view){
		// Loads max and the current progress into the bar, shows them as text such as "40/100",
		// and hands change events to PreferenceSeekListener.
		super.onBindDialogView(view);
		seekBar=(SeekBar)view.findViewById(R.id.seekbar);
		seekBar.setMax(max);
		seekBar.setProgress(progress);
		valueText=(TextView)view.findViewById(R.id.text);
		String t=String.format("%d/%d",progress,max);
		valueText.setText(t);
		seekBar.setOnSeekBarChangeListener(new PreferenceSeekListener(this));
	}

	// Reachable from PreferenceSeekListener in this package.
	@Override
	protected boolean callChangeListener(Object newValue) {
		return super.callChangeListener(newValue);
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// A stored value is restored; otherwise defaultValue, an Integer, becomes the progress.
		progress=restoreValue?getPersistedInt(progress):(Integer)defaultValue;
		super.onSetInitialValue(restoreValue, defaultValue);
	}
	
	@Override
	public void setDialogLayoutResource(int dialogLayoutResId) {
		// Inflates the view right away instead of keeping the resource id, so every dialog reuses
		// this same view.
		LayoutInflater inflater=LayoutInflater.from(context);
		dialogView=inflater.inflate(dialogLayoutResId, null);
	}
	
	@Override
	protected void showDialog(Bundle state) {
		if (dialogView!=null) {
			// A new dialog is built each time it is shown; its title text is read from
			// getDialogTitle.
			dialog=DialogFactory.createDialog(context, 202, getDialogTitle().toString(), dialogView, null,null);
			onBindDialogView(dialogView);
			dialog.setDismissOnClick(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

}
