/*
 * Handles the binding that supplies the manager's remoteFramework. It stores the decoded
 * interface, then notifies the manager, and clears the field when the service goes away.
 */
package valledor.framework.ipc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RemoteServiceConnection implements ServiceConnection {
    
    private FrameworkManager manager;
    
    RemoteServiceConnection(FrameworkManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // Unlike LifecycleServiceConnection, it assigns the field without taking manager.lock.
        manager.remoteFramework = FrameworkStub.asInterface(binder);
        // Called after the assignment, so the manager already sees the new interface.
        FrameworkManager.onRemoteConnected(manager);
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        manager.remoteFramework = null;
    }
}
