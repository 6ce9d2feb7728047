/*
 * Owns a RechargeRetryTask and maps action numbers onto it: 0 stops it and 1 cancels queued scans.
 * Actions 2 and 3 schedule a scan now or after 10 seconds, but only when a network is available.
 */
package com.fenneLin.background;

import com.fenneLin.util.CommonUtils;

public final class SyncController extends BaseWorker {
	private RechargeRetryTask  scheduler = new RechargeRetryTask();
	private static SyncController task = null;
	public SyncController() {
		scheduler.start();
	}

	@Override
	public final Object process(Object... param) {
		int action = (Integer)param[0];
		int network = 0;
		if (param.length > 1) {
			network = (Integer)param[1];
		}
		switch (action) {
        case 0:
            scheduler.stop();
            break;
        case 1:
            scheduler.cancel();
            break;
		case 2:
			if (CommonUtils.getNetworkType() != 0) {
				scheduler.schedule(0,network);
			}
			break;
		case 3:
			if (CommonUtils.getNetworkType() != 0) {
				scheduler.schedule(10*1000,network);
			}
			break;
		default:
			break;
		}
		return null;
	}
	
	/**
	 * Lazily creates the shared controller, then always requests the delayed scan with network 0.
	 */
	public static void schedule() {
		if (task == null) {
			task = new SyncController();
		}
		task.process(3, 0);
	}
}
