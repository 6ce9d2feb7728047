// Stand-in for the offer-wall service's poller (com.fennelin.poll.PollManager, not in the sources): polls nothing.
package com.fennelin.poll;

import android.content.Context;

public final class PollManager {
    private static final PollManager INSTANCE = new PollManager();

    private PollManager() {
    }

    public static PollManager getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
    }

    public void stop() {
    }
}
