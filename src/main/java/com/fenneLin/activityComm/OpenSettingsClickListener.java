/*
 * Starts the GroupSetting activity with the extra default_intent_key set to 1, then asks the
 * reader to dismiss the settings panel.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;

final class OpenSettingsClickListener implements View.OnClickListener
{

	final ReaderRecord panel;

	OpenSettingsClickListener(ReaderRecord readerRecord)
	{
		panel= readerRecord;
	}
	@Override
	public final void onClick(View view)
	{
		Intent intent = new Intent(panel.reader, GroupSetting.class);
		intent.putExtra("default_intent_key", 1);
		panel.reader.startActivity(intent);
		panel.reader.dismissSettingsPanel();
	}
}
