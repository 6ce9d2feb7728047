package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for the Umeng feedback SDK entry, com.umeng.fb.UMFeedbackService: no server, no reply
 * check, no feedback screen. Only the members the app calls.
 */
public final class UMFeedbackService {
    private UMFeedbackService() {
    }

    /** Stands in for the reply check that notifies through the given way. */
    public static void enableNewReplyNotification(Context context, NotificationType notifyType) {
    }

    /** Stands in for showing a back button on the feedback screen, set before it opens. */
    public static void setGoBackButtonVisible() {
    }

    /** Stands in for opening the feedback screen. */
    public static void openUmengFeedbackSDK(Context context) {
    }
}
