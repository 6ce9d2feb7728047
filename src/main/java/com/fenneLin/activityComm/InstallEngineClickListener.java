package com.fenneLin.activityComm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

/**
 * Buttons of the install-engine help: "确定" only closes it; "下载TTS Extended" opens the app
 * market on the TTS Extended engine (com.google.tts).
 */
final class InstallEngineClickListener extends SimpleButtonListener {
	final TtsPlayerPanel panel;

	InstallEngineClickListener(TtsPlayerPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onButtonClick(BaseDialog dialog, Object item, Object manager, int whichButton) {
		if (whichButton == 1) {
			try {
				panel.reader.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.google.tts")));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(panel.reader, "~找不到应用市场~", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
