/*
 * Static helpers that turn an integer style code into a layout and a theme, then build a
 * BaseDialog with DialogBuilder. Each create method first narrows the code to the values it
 * accepts and falls back to a default, then resolveStyle maps that code to resources.
 */
package com.fenneLin.dialog;

import android.content.Context;
import android.view.View;

import com.fenneLin.R;

public final class DialogFactory
{
	/**
	 * createDialog and createDialogWithMessage fall back to defaultCode + 100, which is 200.
	 */
	private static int defaultCode = 100;
	
	/**
	 * Codes not listed keep the themed alert layout and LBDialogTheme, so 200 and 201 get those
	 * defaults. 202 switches to the layout without buttons, and 500 and 501 also switch to the
	 * progress theme.
	 */
	private static DialogStyle resolveStyle(int code)
	{
		int layoutRes = R.layout.alert_dialog_themed;
		int themeRes = R.style.LBDialogTheme;
		switch (code)
		{
		case 202:
			layoutRes = R.layout.alert_dialog_nobutton;
			break;
		case 300:
		case 301:
			layoutRes = R.layout.edit_dialog;
			break;
		case 400:
		case 401:
		case 402:
			layoutRes = R.layout.list_dialog;
			break;
		case 403:
		case 404:
		case 405:
			layoutRes = R.layout.list_dialog_nobutton;
			break;
		case 500:
		case 501:
			layoutRes = R.layout.progress_dialog;
			themeRes = R.style.easy_dialog_style_progress;
			break;
		}
		DialogStyle d_s = new DialogStyle();
		d_s.layoutRes = layoutRes;
		d_s.themeRes = themeRes;
		return d_s;
	}
	
	public static BaseDialog createDialog(Context context,int style, String title, View view, String[] buttons, ButtonCallback l)
	{
		switch(style)
		{
		case 200:
		case 201:
		case 202:
			break;
			default:
				// Any style other than 200, 201 or 202 becomes 200.
				style = DialogFactory.defaultCode+100;
		}
		
		DialogStyle d_s = resolveStyle(style);
		
		return new DialogBuilder(context).setTheme(d_s.themeRes).setLayout(d_s.layoutRes).setDefaultIcon().setTitle(title).setCustomView(view).setItems(buttons).setListener(l).create();
	}

	public static BaseDialog createDialogWithMessage(Context context,int style, String title, String message, String[] buttons, ButtonCallback l, Object obj)
	{
		BaseDialog dialog=null;
		switch(style)
		{
		case 200:
		case 201:
			break;
			default:
				// 202 is not accepted here, so it also becomes 200.
				style = DialogFactory.defaultCode+100;
		}
		
		DialogStyle d_s = resolveStyle(style);
		
		dialog = new DialogBuilder(context).setTheme(d_s.themeRes).setLayout(d_s.layoutRes).setDefaultIcon().setTitle(title).setFooter(message).setItems(buttons).setListener(l).create();
		
		if(dialog!=null)
		{
			// Passes obj to the button handler after create has already passed the builder's data.
			dialog.setMessageData(obj);
		}
		
		return dialog;
	}
	
	public static BaseDialog createChoiceDialog(Context context,int style, String title, String[] messages, boolean[] checked, ButtonCallback l)
	{
		BaseDialog dialog=null;
		
		switch(style)
		{
		case 400:
		case 401:
		case 402:
		case 403:
		case 404:
		case 405:
			break;
		default:
			// Unknown styles become 400, which apply shows as a plain list with item clicks and no
			// choice mode.
			style = 400;
		}
		
		DialogStyle d_s = resolveStyle(style);
		
		// The style doubles as the choice mode through setChoiceItems, and setItems(null) leaves
		// the dialog with no buttons, so its button panel is hidden.
		dialog = new DialogBuilder(context).setTheme(d_s.themeRes).setLayout(d_s.layoutRes).setDefaultIcon().setTitle(title).setChoiceItems(messages, style, checked).setItems(null).setListener(l).create();
		
		if(dialog!=null)
		{
			dialog.setMessageData(null);
		}
		
		return dialog;
	}
}
