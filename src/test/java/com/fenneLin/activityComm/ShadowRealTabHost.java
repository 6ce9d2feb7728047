package com.fenneLin.activityComm;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list and never starts a tab's activity; the
 * stores (BottomTab*Store) show each tab's screen through TabHost and LocalActivityManager, so
 * their tests run the real TabHost (this shadow and {@link Spec} implement nothing).
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    /** The real TabHost.TabSpec (indicator and content kept by the TabHost itself). */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
