/*
 * Per-request callback that InforSynHelper stores, then calls with the matching response.
 */
package com.fenneLin.syn;

import com.fenneLin.entity.InfoSynResponse;

public interface InforSynListener {
    void onInforSynResponse(InfoSynResponse response);
}
