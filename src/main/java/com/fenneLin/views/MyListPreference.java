/*
 * Replaces the platform list dialog with a choice dialog built by DialogFactory, with the current
 * value's entry pre-checked. showDialog builds the dialog and stores it in a field, so getDialog
 * can return it. A list item click on that dialog then reaches onListItemClick, which closes it
 * and stores the chosen entry value if the change listener accepts it.
 */
package com.fenneLin.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.ButtonCallback;
import com.fenneLin.dialog.DialogFactory;

public class MyListPreference extends ListPreference implements ButtonCallback
{
	private BaseDialog dialog;
	private Context context;
	/**
	 * Passed to DialogFactory when the dialog is built, and checked again on item clicks. Only the
	 * styles 401 and 403 apply a selection.
	 */
	private int dialogStyle = 403;
	public MyListPreference(Context context)
	{
		super(context);
		this.context = context;
	}
	public MyListPreference(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		this.context = context;
	}
	@Override
	public Dialog getDialog()
	{
		// Stays null until showDialog has run with at least one entry.
		return dialog;
	}
	@Override
	public void onButtonClick(BaseDialog dialog, Object sender, Object extra, int which)
	{
		
	}
	@Override
	public void onListItemClick(BaseDialog dialog, Object sender, Object extra, int which)
	{
		// only the choice dialog styles apply the selected value
		switch(dialogStyle)
		{
		case 403:
		case 401:
			dialog.dismiss();
			CharSequence[] content = getEntryValues();
			// The clicked position maps by index to getEntryValues, so entries and entry values
			// must stay parallel arrays. Out-of-range positions are ignored.
			if(which>=0&&which<content.length)
			{
				String value = content[which].toString();
				// The listener can veto the change; on false the stored value stays as it was.
				if(callChangeListener(value))
					setValue(value);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void showDialog(Bundle state)
	{
		CharSequence[] content = getEntries();
		// With null or empty entries, no dialog is shown and the dialog field keeps its previous
		// value.
		if(content!=null&&content.length>0)
		{
			String title = getDialogTitle().toString();
			String[] items = new String[content.length];
			boolean[] check_items = new boolean[content.length];
			for(int i=0;i<items.length;++i)
			{
				items[i] = content[i].toString();
				check_items[i] = false;
			}
			int index = findIndexOfValue(getValue());
			// findIndexOfValue returns -1 when the current value is not among the entry values, so
			// the first item is checked instead (-1 becomes 0).
			index = Math.max(index, 0);
			if(index<check_items.length)
				check_items[index] = true;
			dialog = DialogFactory.createChoiceDialog(context, dialogStyle, title,items,check_items, this);
			dialog.setDismissOnClick(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}
}
