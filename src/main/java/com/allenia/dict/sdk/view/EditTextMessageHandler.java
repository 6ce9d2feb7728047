/*
 * Handler that turns message code 1 into a call to the edit text's handleDelayedAction on the
 * handler's looper thread; any other code is ignored.
 */
package com.allenia.dict.sdk.view;

import android.os.Handler;
import android.os.Message;

final class EditTextMessageHandler extends Handler {
	final AlleniaCustomEditText editText;
	
	EditTextMessageHandler(AlleniaCustomEditText editText){
		this.editText = editText;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			editText.handleDelayedAction();
			break;
		}
	}
}
