/*
 * A Dialog that owns one AlertController, built in its constructor with the dialog's window, and
 * forwards its setters to it. The controller builds the content in onCreate, so settings made
 * before the dialog first creates its content are all applied together.
 */
package com.fenneLin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.fenneLin.R;

public final class BaseDialog extends Dialog
{
	AlertController controller;

	/**
	 * Default theme used by DialogBuilder's public constructor.
	 */
	static int getDefaultTheme()
	{
		return R.style.LBDialogTheme;
	}
	
	public BaseDialog(Context context, int theme)
	{
		super(context, theme);
		this.controller = new AlertController(context, this, getWindow());
	}

	public final AlertController getController()
	{
		return this.controller;
	}

	public final void setWindowSize(int w, int h)
	{
		this.controller.setWindowSize(w, h);
	}

	public final void setMessageData(Object obj)
	{
		this.controller.setMessageData(obj);
	}

	public final void setDismissOnClick(boolean btn)
	{
		this.controller.setDismissOnClick(btn);
	}

	public final Object getResult()
	{
		return this.controller.getResult();
	}

	public final void setResult(Object obj)
	{
		this.controller.setResult(obj);
	}

	@Override
	protected final void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// apply runs after super.onCreate, when the dialog first creates its content.
		this.controller.apply();
	}

	@Override
	public final void setTitle(CharSequence charSequence)
	{
		// Overrides Dialog.setTitle without calling super, so the title goes only to the
		// controller's own title view.
		this.controller.setTitle(charSequence);
	}
}
