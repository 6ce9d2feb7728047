// Stand-in for the offer-wall service's inside (com.fennelin.f.provider, not in the sources): no server, shows no offers, reports nothing.
package com.fennelin.f.provider;

import android.content.Context;

import com.fennelin.net.request.ActivationError;

public final class SessionProvider {
    SessionProvider() {
    }

    /** There is no offer-wall server to open a session with. */
    public String getSessionId(Context context) throws SessionException {
        throw new SessionException(ActivationError.UNINIT_APPKEY.code);
    }

    public void refreshSession(String sessionId) {
    }
}
