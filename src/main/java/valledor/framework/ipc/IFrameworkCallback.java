/*
 * Notifications and one query that the framework service sends back to a registered client.
 * FrameworkCallbackProxy sends them and FrameworkCallbackStub decodes them into these calls.
 */
package valledor.framework.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface IFrameworkCallback extends IInterface {

	void onStarted(String pkg) throws RemoteException;

	void onProgress(String pkg, int progress) throws RemoteException;

	void onRect(String pkg, int rect, int param)
			throws RemoteException;

	long queryDuration(String feature) throws RemoteException;

	void onStatus(String pkg, int status) throws RemoteException;

	void onError(String feature) throws RemoteException;

}
