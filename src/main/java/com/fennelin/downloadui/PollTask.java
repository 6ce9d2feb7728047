/*
 * Runs each second on the Timer thread and sends UiHandler messages. It asks for a hide when the
 * app is in the background, or when its top activity is in ComponentNames.componentNames, and the
 * ball is visible. It asks for a show when any other activity is on top, the ball is hidden and
 * polling is on.
 */
package com.fennelin.downloadui;

import android.view.View;

import java.util.TimerTask;

import com.fennelin.components.ComponentNames;
import com.fennelin.util.AppUtils;

final class PollTask extends TimerTask {
    final FloatBallView owner;

    PollTask(FloatBallView owner) {
        this.owner = owner;
    }

    public final void run() {
        if (AppUtils.isAppInForeground(owner.getContext().getApplicationContext())) {
            if (AppUtils.isTopActivityIn(owner.getContext().getApplicationContext(),
                    ComponentNames.componentNames)) {
                if (owner.getVisibility() == View.VISIBLE) {
                    owner.uiHandler.sendEmptyMessage(1001);
                }
            } else {
                if (owner.getVisibility() != View.VISIBLE && owner.polling) {

                    owner.uiHandler.sendEmptyMessage(1002);
                }

            }

        } else {
            if (owner.getVisibility() == View.VISIBLE) {
                owner.uiHandler.sendEmptyMessage(1001);
            }
        }
    }

}
