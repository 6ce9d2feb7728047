/*
 * Stand-in for the bundled offer-wall SDK's entry point (an ad service, not rebuilt here; its sources
 * under src/main/java stay out of the build). It shows no offers, so no app is ever activated through
 * it: the listener is only kept.
 */
package com.fennelin;

import com.fennelin.listener.fennelinAppActiveListener;

public class fennelinPlatform {

    private static fennelinAppActiveListener activeListener;

    public static void setAppActivedListener(fennelinAppActiveListener listener) {
        activeListener = listener;
    }
}
