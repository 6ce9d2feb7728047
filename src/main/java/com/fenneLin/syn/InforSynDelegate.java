/*
 * Receives InforSyn's server responses; InforSynHelper registers itself as this receiver in init.
 */
package com.fenneLin.syn;

import com.fenneLin.entity.InfoSynResponse;

public interface InforSynDelegate {
    void onInforSynResponseReceived(InfoSynResponse response);
}
