/*
 * Runs ColorPicker.refreshFields on this handler's thread: a message whose what is 1 passes true,
 * and any other value passes false.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

final class ColorPickerHandler extends Handler {
	final ColorPicker owner;

	ColorPickerHandler(ColorPicker colorpicker) {
		owner = colorpicker;
	}

	public final void handleMessage(Message message) {
		if(message.what == 1)
            owner.refreshFields(true);
        else
            owner.refreshFields(false);
	}
}
