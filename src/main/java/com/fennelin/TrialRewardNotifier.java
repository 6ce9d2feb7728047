/*
 * Periodic task that shows a trial-reward message for entries queued in the service's static
 * mPagerPanel and removes each entry it shows. Once that list is empty, it cancels the whole
 * Timer.
 */
package com.fennelin;

import java.util.Timer;
import java.util.TimerTask;

final class TrialRewardNotifier extends TimerTask {
	final WhszghOfferHelpService service;
	
	final Timer timer;
	
	TrialRewardNotifier(WhszghOfferHelpService offer_help_service, Timer timer) {
		super();
		service = offer_help_service;
		this.timer = timer;
	}

	@Override
    public final void run() {
		if(WhszghOfferHelpService.mPagerPanel.size() == 0) {
			timer.cancel();
		} else {
			for(int i = 0; i < WhszghOfferHelpService.mPagerPanel.size(); i++) {
				AdInfo info = (AdInfo)WhszghOfferHelpService.mPagerPanel.get(i);
				service.showMessage((new StringBuilder("感谢试用")).append(info.getAdName()).append(",您已获得相应的奖励").toString());
				WhszghOfferHelpService.mPagerPanel.remove(i);
			}

			return;
		}
	}

}
