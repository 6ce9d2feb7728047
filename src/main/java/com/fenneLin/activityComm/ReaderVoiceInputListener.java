/*
 * Starts an external speech-input activity by intent action, with its parameters and button titles
 * as extras, and waits for the result under request code 202. Exceptions other than a missing
 * activity are swallowed, so the click then has no effect.
 */
package com.fenneLin.activityComm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

final class ReaderVoiceInputListener implements View.OnClickListener {
	final TextReader reader;

	ReaderVoiceInputListener(TextReader textreader) {
		super();
		reader = textreader;
	}

	@Override
	public final void onClick(View view) {
		try {
			Intent intent = new Intent();
			intent.setAction("com.iflytek.speech.action.voiceinput");
			intent.putExtra("params", "caller.appid=YOUR_APP_ID,asr_ptt=0");
			intent.putExtra("vad_eos", "1000");
			intent.putExtra("title_done", "\u786E\u5B9A");
			intent.putExtra("title_cancel", "\u53D6\u6D88");
			reader.startActivityForResult(intent, 202);
		} catch (ActivityNotFoundException activitynotfoundexception) {
			// No installed activity handles the action, so the reader shows its missing-engine
			// dialog.
			TextReader.showVoiceEngineMissingDialog(reader);
		} catch (Exception exception) {
		}
	}
}
