/*
 * Closes the share dialog and stops with a toast when ShareUtils.isTimelineSupported reports no
 * support. Otherwise it builds the message from the quoted bookEncoding, the cleaned book name and
 * OnlineParams.iWxShareMsg. It then calls shareText with true and records the action through
 * Analytics.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.Toast;

import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.stats.Analytics;
import com.fenneLin.util.ShareUtils;

final class ShareWeixinMomentsClickListener implements View.OnClickListener {
	private final BaseDialog dialog_shareTo;
	final TextReader reader;

	ShareWeixinMomentsClickListener(TextReader textreader, BaseDialog basedialog) {
		super();
		reader = textreader;
		dialog_shareTo = basedialog;
	}

	@Override
	public final void onClick(View view) {
		dialog_shareTo.dismiss();
		if (!ShareUtils.isTimelineSupported(reader)) {
			Toast toast = Toast.makeText(reader,
					"\u60A8\u7684\u5FAE\u4FE1\u7248\u672C\u592A\u4F4E\uFF0C\u8BF7\u5347\u7EA7\uFF01",
					Toast.LENGTH_SHORT);
			toast.show();
		} else {
			// The pattern is a regex, and every match of either alternative is removed before the
			// name is placed into the message.
			String s = reader.bookName.replaceAll("\u300A|\u300B", "");
			s = (new StringBuilder("\"")).append(reader.bookEncoding).append(
					"\"----\u6458\u81EA\u300A").append(s).append("\u300B\uFF0C")
					.append(OnlineParams.iWxShareMsg).toString();
			ShareUtils.shareText(reader, s, true);
			Analytics.logFuncStat(reader,
					"\u5206\u4EAB\u81F3\u5FAE\u4FE1\u670B\u53CB\u5708");
		}
	}
}
