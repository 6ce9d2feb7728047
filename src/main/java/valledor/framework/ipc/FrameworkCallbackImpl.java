/*
 * Answers callback transactions from the framework service inside this process: the inherited stub
 * decodes each incoming call and invokes these methods. Only queryDuration produces a result, read
 * from the manager's valueSource at the moment of the call. The manager is shared with the
 * connection classes, so what it returns depends on what valueSource holds at that time.
 */
package valledor.framework.ipc;

import android.os.RemoteException;

// Only queryDuration is answered; the other notifications are not forwarded.
final class FrameworkCallbackImpl extends FrameworkCallbackStub {
    
    /**
     * Read on every callback, so a valueSource installed or replaced after construction takes
     * effect on the next call.
     */
    private FrameworkManager manager;
    
    FrameworkCallbackImpl(FrameworkManager manager) {
        super();
        this.manager = manager;
    }
    
    @Override
    public final void onStarted(String pkg) throws RemoteException {
        if (manager.valueSource != null) {
        }
    }
    
    @Override
    public final void onProgress(String pkg, int progress) throws RemoteException {
        if (manager.valueSource != null) {
        }    
    }
    
    @Override
    public final void onRect(String pkg, int rect, int param) throws RemoteException {
        if (manager.valueSource != null) {
        }    
    }
    
    @Override
    public final long queryDuration(String feature) throws RemoteException {
        // Yields 0 when no valueSource is set; otherwise it calls getValue on each query, with no
        // caching.
        return manager.valueSource != null? manager.valueSource.getValue():0L;
    }
    
    @Override
    public final void onStatus(String pkg, int status) throws RemoteException {
        if (manager.valueSource != null) {
        }    
    }
    
    @Override
    public final void onError(String feature) throws RemoteException {
        if (manager.valueSource != null) {
        }    
    }
}
