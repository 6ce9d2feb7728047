/*
 * Receives binder transactions for the callback interface and dispatches them to the abstract
 * methods that a subclass such as FrameworkCallbackImpl implements. Each case checks the interface
 * token, then reads the arguments in the order FrameworkCallbackProxy wrote them. It calls the
 * method and writes a no-exception header, followed by any result.
 */
package valledor.framework.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class FrameworkCallbackStub extends Binder implements IFrameworkCallback {

	public FrameworkCallbackStub() {
		// Registering the descriptor lets queryLocalInterface in the same process return this
		// object directly, so FrameworkStub skips the proxy for a local callback.
		attachInterface(this, "valledor.framework.sdk.ISAFFrameworkCallback");
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch(code) {
		// Standard descriptor query: the binder framework expects the descriptor string in reply.
		case INTERFACE_TRANSACTION:
			reply.writeString("valledor.framework.sdk.ISAFFrameworkCallback");
			return true;
		case 1:
			data.enforceInterface("valledor.framework.sdk.ISAFFrameworkCallback");
			onStarted(data.readString());
			reply.writeNoException();
			return true;
		case 2:
			data.enforceInterface("valledor.framework.sdk.ISAFFrameworkCallback");
			// Java evaluates arguments left to right, so the two ints are read as rect and then
			// param, matching the proxy.
			onRect(data.readString(), data.readInt(), data.readInt());
			reply.writeNoException();
			return true;
		case 3:
			data.enforceInterface("valledor.framework.sdk.ISAFFrameworkCallback");
			onProgress(data.readString(), data.readInt());
			reply.writeNoException();
			return true;
		case 4:
			data.enforceInterface("valledor.framework.sdk.ISAFFrameworkCallback");
			long bq = queryDuration(data.readString());
			reply.writeNoException();
			// The header has to come before the value, because the proxy calls readException first
			// and only then calls readLong.
			reply.writeLong(bq);
			return true;
		case 5:
			data.enforceInterface("valledor.framework.sdk.ISAFFrameworkCallback");
			onStatus(data.readString(), data.readInt());
			reply.writeNoException();
			return true;
		case 6:
			data.enforceInterface("valledor.framework.sdk.ISAFFrameworkCallback");
			onError(data.readString());
			reply.writeNoException();
			return true;
			
		}
		// Codes not listed here, including unknown ones, fall through to Binder's default
		// handling.
		return super.onTransact(code, data, reply, flags);
	}

}
