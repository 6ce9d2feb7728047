/*
 * Framework service operations shared by FrameworkStub, which serves them, and FrameworkProxy,
 * which calls them over binder. Each method maps to one transaction code, and every one can throw
 * RemoteException when the far process fails.
 */
package valledor.framework.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface IFramework extends IInterface {

	int checkPermission(String pkg) throws RemoteException;

	/**
	 * Receives the callback, or null, after decoding by the stub.
	 */
	void registerCallback(IFrameworkCallback cb, String pkg)
			throws RemoteException;

	boolean isReady() throws RemoteException;

	boolean start() throws RemoteException;

	boolean enable(String pkg) throws RemoteException;

	int getVersion() throws RemoteException;

	void removeFeature(String pkg) throws RemoteException;

	boolean isEnabled() throws RemoteException;

	void stop() throws RemoteException;

	String getName() throws RemoteException;

}
