// Stand-in for the uploader of the offer-wall SDK's statistics (com.minevex.stat.Uploader, not in the sources): sends nothing.
package com.minevex.stat;

import com.analytics.stat.model.EventPackage;

final class Uploader {
    private Uploader() {
    }

    static boolean upload(EventPackage eventPackage) {
        return false;
    }
}
