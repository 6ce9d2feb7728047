/*
 * TransferManager.notifyListener maps events 3, 2 and 1 to these callbacks.
 */
package com.fenneLin.syn2;

public interface TransferListener {
    void onFinish(TransferTask transferTask);

    void onProgress(TransferTask transferTask);

    void onUpdate(TransferTask transferTask);
}
