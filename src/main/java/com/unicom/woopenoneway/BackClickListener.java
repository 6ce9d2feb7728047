package com.unicom.woopenoneway;

import android.view.View;

/** Title back button of the consumption records screen. */
final class BackClickListener implements View.OnClickListener {
	private RecordsConsumptionActivity activity;

	BackClickListener(RecordsConsumptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
