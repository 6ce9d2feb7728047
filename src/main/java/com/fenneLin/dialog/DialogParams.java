/*
 * Plain holder for the settings of one dialog: title and message as text or resource id, icon,
 * custom view, buttons, callback, list items with details and check flags, and an adapter. Only
 * context is set by the constructor; every other field keeps its Java default until assigned.
 */
package com.fenneLin.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;

import java.util.List;

public final class DialogParams 
{
	public Context context;
	public CharSequence title;
	public int titleId;
	public CharSequence message;
	public int messageId;
	public int iconId;
	public Drawable icon;
	public View customView;
	public List<InputField> buttons;
	public ButtonCallback listener;
	public boolean cancelable;
	public String[] items;
	public String[] itemDetails;
	public boolean[] checkedItems;
	public ListAdapter adapter;
	public DialogParams(Context context)
	{
		this.context = context;
	}
}
