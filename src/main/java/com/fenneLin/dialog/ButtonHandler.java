/*
 * Handler that runs a dialog's button actions on its looper: message code -1 dismisses the dialog,
 * any other code calls the ButtonCallback carried in msg.obj with the dialog, optional data, the
 * dialog's result and the code as the button id. Dialog and data are held weakly so the handler
 * does not keep them alive.
 */
package com.fenneLin.dialog;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ButtonHandler extends Handler
{
	private WeakReference<BaseDialog> dialogRef;
	private WeakReference<Object> dataRef;
	public ButtonHandler(BaseDialog dialog)
	{
		dialogRef = new WeakReference<BaseDialog>(dialog);
	}
	public Object getData() {
		return dataRef.get();
	}
	public void setData(Object data) {
		dataRef = new WeakReference<Object>(data);
	}
	public BaseDialog getDialog() {
		return dialogRef.get();
	}
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case -1: dialogRef.get().dismiss();break;
		// msg.obj must be a ButtonCallback here; data passed is null when setData was never
		// called.
		default : ((ButtonCallback)msg.obj).onButtonClick(dialogRef.get(), dataRef==null?null:dataRef.get(), dialogRef.get().getResult(), msg.what);
		break;
		}
	}
}
