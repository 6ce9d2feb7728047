/*
 * Slows down auto-reading on click. A paused auto-read is resumed first, then
 * adjustAutoSpeed(false) is tried; on success timeView shows the new PageView interval, otherwise
 * a limit toast appears whose text depends on whether iAutoReadType is 2.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.views.PageView;

final class AutoReadSlowerClickListener implements View.OnClickListener {
	final TextReader reader;

	AutoReadSlowerClickListener(TextReader textreader) {
		super();
		reader = textreader;
	}

	@Override
	public final void onClick(View view) {
		if (reader.pageView.isAutoReadPaused())
			reader.pageView.resumeAutoRead();
		if (reader.pageView.adjustAutoSpeed(false))
			reader.timeView.setText(PageView.getAutoReadInterval() + "");
		else {
			if (Config.ReaderSec.iAutoReadType == 2)
				reader.toast
						.setText("\u5DF2\u8FBE\u5230\u6700\u5C0F\u7FFB\u9875\u5EF6\u65F6");
			else
				reader.toast.setText("\u5DF2\u8FBE\u5230\u6700\u5C0F\u901F\u5EA6");
			reader.toast.show();
		}
	}
}
