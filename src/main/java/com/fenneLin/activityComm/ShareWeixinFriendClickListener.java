/*
 * Closes the share dialog and builds a share message from the quoted bookEncoding, the cleaned
 * book name and OnlineParams.iWxShareMsg. It then sends the message with ShareUtils.shareText,
 * passing false as the third argument, and logs the action with Analytics.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.stats.Analytics;
import com.fenneLin.util.ShareUtils;

final class ShareWeixinFriendClickListener implements View.OnClickListener {
	private final BaseDialog dialog_shareTo;
	final TextReader reader;

	ShareWeixinFriendClickListener(TextReader textreader, BaseDialog basedialog) {
		super();
		reader = textreader;
		dialog_shareTo = basedialog;
	}

	@Override
	public final void onClick(View view) {
		dialog_shareTo.dismiss();
		// replaceAll takes a regex; every match of either alternative is removed before the name
		// goes into the message.
		String s = reader.bookName.replaceAll("\u300A|\u300B", "");
		s = (new StringBuilder("\"")).append(reader.bookEncoding).append(
				"\"----\u6458\u81EA\u300A").append(s).append("\u300B\uFF0C")
				.append(OnlineParams.iWxShareMsg).toString();
		ShareUtils.shareText(reader, s, false);
		Analytics.logFuncStat(reader, "\u5206\u4EAB\u81F3\u5FAE\u4FE1\u597D\u53CB");
	}
}
