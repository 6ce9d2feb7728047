package com.fenneLin.activityComm;

import android.view.View;

/**
 * Tapping the hint at either end of the text: an online book loads the next (forward) or
 * previous chapter; a local book that was read to its end closes the reader.
 */
final class HintClickListener implements View.OnClickListener {
	final TextReader reader;
	private final boolean online;
	private final boolean forward;

	HintClickListener(TextReader reader, boolean online, boolean forward) {
		this.reader = reader;
		this.online = online;
		this.forward = forward;
	}

	@Override
	public final void onClick(View view) {
		reader.dismissHintDialog();
		if (online)
			reader.showPageEndHint(forward, true);
		else if (forward)
			reader.finish();
	}
}
