package com.unicom.woopenoneway;

/** Queries the consumption records (1006) in the background. */
final class QueryRunnable implements Runnable {
	private RecordsConsumptionActivity activity;

	QueryRunnable(RecordsConsumptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.requestRecords();
	}
}
