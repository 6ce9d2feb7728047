/*
 * Static entry points lazily create a shared controller that owns a ReadLogCommitTask, and turn
 * calls into numbered actions. The actions are 0 stop, 1 cancel, 2 immediate upload and 3 upload
 * after ten seconds; the last two run only when a network is available.
 */
package com.fenneLin.background;

import com.fenneLin.util.CommonUtils;

public final class ReadLogController extends BaseWorker {
    private ReadLogCommitTask  readLogCommitter = new ReadLogCommitTask();
    private static ReadLogController controller = null;
    public ReadLogController() {
    	readLogCommitter.start();
    }
    public static void schedule(boolean urgent, int network) {
    	if (controller == null) {
    		controller = new ReadLogController();
    	}
		controller.process(urgent ? 2 : 3, network);
	}
	public static void commitNow() {
		if (controller != null) {
			controller.process(1, 0);
		}
	}
	
	public static void stop() {
		if (controller != null) {
			controller.process(0);
			// Clearing the field lets the next schedule call build a fresh controller and worker
			// thread.
			controller = null;
		}
	}
	
    @Override
	public final Object process(Object... param) {
        int action = (Integer)param[0];
        // network defaults to 0 when only the action is passed, as stop does.
        int network = 0;
        if (param.length > 1) {
            network = (Integer)param[1];
        }
        if (action == 0) {
			readLogCommitter.stop();
		} else if (action == 1) {
            readLogCommitter.cancel();
        } else if (action == 2) {
            if (CommonUtils.getNetworkType() != 0) {
                readLogCommitter.schedule(0, network);
            }
        } else if (action == 3) {
            if (CommonUtils.getNetworkType() != 0) {
            	readLogCommitter.schedule(10 * 1000, network);
            }
        }
        return null;
    }
}
