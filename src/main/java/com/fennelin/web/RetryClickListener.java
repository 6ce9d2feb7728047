package com.fennelin.web;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final BaseActivity activity;

	RetryClickListener(BaseActivity paramactivity) {
		this.activity = paramactivity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.retry();
	}
}
