/*
 * Base view for rotating banners: a ViewSwitcher inside a FrameLayout, advanced by message 1001 on
 * a main-looper Handler. BannerHandler answers each message by calling showNext and posting the
 * next message after mDuration ms, and pauseBanner breaks that loop by removing pending messages.
 * Window visibility drives the cycle: becoming visible registers a configuration-change receiver
 * and starts or resumes rotation, while becoming hidden pauses it and unregisters. Subclasses
 * supply showNext and onResize.
 */
package com.fennelin.banner;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

public abstract class BannerBase extends FrameLayout {

    /**
     * Must equal the literal 1001 that BannerHandler switches on.
     */
    private static final int HANDLER_MSG_NEXT = 1001;
    protected ViewSwitcher mViewSwitcher;
    protected long mDuration = DEFAULT_DURATION;
    protected static final long DEFAULT_DURATION = 5000;
    protected ConfigChangeReceiver mConfigrationStateReceiver;
    /**
     * Tracks registration so the receiver is neither registered twice nor unregistered when
     * absent.
     */
    private boolean mIsRegister = false;

    /**
     * True until the window first becomes visible; that first time goes through startBanner, so
     * the initially GONE view is shown.
     */
    private boolean mIsCreate = false;

    public BannerBase(Context context) {
        this(context, null);
    }

    public BannerBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        mViewSwitcher = new ViewSwitcher(context);

        mDuration = DEFAULT_DURATION;

        addView(mViewSwitcher);

        super.onAttachedToWindow();

        mIsCreate = true;

        // Starts hidden; startBanner acts only while the view is not VISIBLE.
        setVisibility(GONE);
    }

    /**
     * Bound to the main looper, so showNext and all view changes run on the UI thread.
     */
    Handler mHandler = new BannerHandler(this, Looper.getMainLooper());

    private synchronized void registerConfigrationStateReceiver(Context context) {
        if (mConfigrationStateReceiver == null) {
            mConfigrationStateReceiver = new ConfigChangeReceiver(this);
        }
        try {
            // If registration throws, the flag stays false and the next visible event tries again.
            if (!mIsRegister) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
                context.registerReceiver(mConfigrationStateReceiver, filter);
                mIsRegister = true;
            }
        } catch (Exception e) {

        }
    }

    private synchronized void unregisterConfigrationStateReceiver(Context context) {
        if (mConfigrationStateReceiver != null && mIsRegister) {
            context.unregisterReceiver(mConfigrationStateReceiver);
            mIsRegister = false;
        }
    }

    protected abstract void onResize();

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            registerConfigrationStateReceiver(getContext());
            if (mIsCreate) {
                mIsCreate = false;
                startBanner();
            } else {
                resumeBanner();
            }
        } else {
            pauseBanner();
            unregisterConfigrationStateReceiver(getContext());
        }
    }

    public void pauseBanner() {
        mHandler.removeMessages(HANDLER_MSG_NEXT);
    }

    public void resumeBanner() {
        // Posts only when no message is pending, so repeated calls never start a second rotation
        // chain. The first switch happens at once.
        if (!mHandler.hasMessages(HANDLER_MSG_NEXT)) {
            mHandler.sendEmptyMessage(HANDLER_MSG_NEXT);
        }
    }

    /**
     * Same guard as resumeBanner, but the first switch waits a full interval.
     */
    public void resumeBannerDelay() {
        if (!mHandler.hasMessages(HANDLER_MSG_NEXT)) {
            mHandler.sendEmptyMessageDelayed(HANDLER_MSG_NEXT, mDuration);
        }
    }

    /**
     * 设置Banner轮换间隔,默认为5000毫秒
     *
     * @param interval (单位:毫秒)
     */
    public void setBannerInterval(int interval) {
        // Takes effect at the next scheduling, since BannerHandler reads mDuration each time it
        // reposts.
        mDuration = interval;
    }

    protected abstract void showNext();

    public void startBanner() {
        // Does nothing while already visible, so it will not restart a rotation that was paused
        // while visible.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            resumeBanner();
        }
    }

    public void stopBanner() {
        setVisibility(GONE);
        pauseBanner();
    }
}
