/*
 * Periodic task that shows a task-reward message for entries queued in the service's static
 * mOffsetStack and removes each entry it shows. When the list is empty, it cancels the whole
 * Timer, not only this task.
 */
package com.fennelin;

import java.util.Timer;
import java.util.TimerTask;

final class TaskRewardNotifier extends TimerTask {
	final WhszghOfferHelpService service;
	
	final Timer timer;
	
	TaskRewardNotifier(WhszghOfferHelpService offer_help_service, Timer timer) {
		super();
		service = offer_help_service;
		this.timer = timer;
	}

	@Override
    public final void run() {
		if(WhszghOfferHelpService.mOffsetStack.size() == 0) {
			timer.cancel();
		} else {
			for(int i = 0; i < WhszghOfferHelpService.mOffsetStack.size(); i++) {
				AdInfo info = (AdInfo)WhszghOfferHelpService.mOffsetStack.get(i);
				service.showMessage((new StringBuilder("感谢试用")).append(info.getAdName()).append(",您已获得相应任务的奖励").toString());
				WhszghOfferHelpService.mOffsetStack.remove(i);
			}

			return;
		}
	}

}
