// Stand-in for the offer-wall service's inside (com.fennelin.f.provider, not in the sources): no server, shows no offers, reports nothing.
package com.fennelin.f.provider;

public final class Providers {
    private static final ProviderCenter CENTER = new ProviderCenter();
    private static final InitProvider INIT = new InitProvider();
    private static final SessionProvider SESSION = new SessionProvider();
    private static final StartupProvider STARTUP = new StartupProvider();
    private static final AdProvider AD = new AdProvider();
    private static final AppListProvider APP_LIST = new AppListProvider();

    private Providers() {
    }

    public static ProviderCenter getProviderCenter() {
        return CENTER;
    }

    public static InitProvider getInitProvider() {
        return INIT;
    }

    public static SessionProvider getSessionProvider() {
        return SESSION;
    }

    public static StartupProvider getStartupProvider() {
        return STARTUP;
    }

    public static AdProvider getAdProvider() {
        return AD;
    }

    public static AppListProvider getAppListProvider() {
        return APP_LIST;
    }
}
