/*
 * Receives connection events from LifecycleServiceConnection.
 */
package valledor.framework.ipc;

public interface LifecycleListener {
    void onInit(int status);
    void onExit();
}
