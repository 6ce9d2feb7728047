/*
 * Drives banner rotation on the given looper: each message 1001 advances the owner and reposts
 * itself, until pauseBanner removes it.
 */
package com.fennelin.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class BannerHandler extends Handler {

    BannerHandler(BannerBase banner, final Looper outerLooper) {
        super(outerLooper);
        owner = banner;
    }

    final BannerBase owner;

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Other message codes are ignored.
            case 1001:
                owner.showNext();
                // 按轮换间隔安排下一次切换
                owner.mHandler.sendEmptyMessageDelayed(1001, owner.mDuration);
                break;
        }
    }
}
