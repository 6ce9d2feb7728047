// Stand-in for the offer-wall service's inside (com.fennelin.f.provider, not in the sources): no server, shows no offers, reports nothing.
package com.fennelin.f.provider;

import android.content.Context;

public final class StartupProvider {
    StartupProvider() {
    }

    public void load(Context context) {
    }
}
