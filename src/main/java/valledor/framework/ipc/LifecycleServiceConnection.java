/*
 * Tracks the binding to the framework service for a FrameworkManager. On connect it stores the
 * decoded interface under the manager's lock and then reports onInit. On disconnect it clears the
 * interface and, when a listener is set, reports onExit and lets the manager react.
 */
package valledor.framework.ipc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class LifecycleServiceConnection implements ServiceConnection {
    
    private FrameworkManager manager;
    
    LifecycleServiceConnection(FrameworkManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The framework field is written only while holding manager.lock; the listener runs after
        // the lock is released.
        synchronized (manager.lock) {
            manager.framework = FrameworkStub.asInterface(binder);
        }
        if (manager.lifecycleListener != null) {
            // Status 0 is always passed on a successful connection.
            manager.lifecycleListener.onInit(0);   
        }
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        synchronized (manager.lock) {
            manager.framework = null;
        }
        if (manager.lifecycleListener != null) {
            manager.lifecycleListener.onExit();
            // Runs only when a listener is set, and always after onExit has been delivered.
            FrameworkManager.onDisconnected(manager);
        }
    }
}
