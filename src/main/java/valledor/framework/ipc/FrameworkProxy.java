/*
 * Client-side proxy for the framework service running in another process;
 * FrameworkStub.asInterface creates it when the binder is not local. Each call writes the
 * framework interface token and its arguments, then transacts synchronously. It rethrows any
 * remote exception and decodes the result. Codes map start 1, checkPermission 2, registerCallback
 * 3, enable 4, isReady 5, getVersion 6, removeFeature 7, stop 8, isEnabled 9 and getName 10, and
 * they must match FrameworkStub.onTransact.
 */
package valledor.framework.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class FrameworkProxy implements IFramework {

	/**
	 * Set once by the constructor; every transaction is sent through it and asBinder returns it.
	 */
	private IBinder binder = null;

	FrameworkProxy(IBinder iB) {
		super();
		binder = iB;
	}

	@Override
	public int checkPermission(String pkg) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("valledor.framework.sdk.ISAFFramework");
			data.writeString(pkg);
			// The int result is read only after readException, because the stub writes the header
			// first.
			binder.transact(2, data, reply, 0);
			reply.readException();
			int res = reply.readInt();
			return res;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void registerCallback(IFrameworkCallback cb, String pkg)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("valledor.framework.sdk.ISAFFramework");
			// A null callback travels as a null binder, and the stub turns that back into a null
			// callback. A non-null one is sent as its binder, so the service can call it back
			// across processes.
			data.writeStrongBinder(cb == null ? null : cb.asBinder());
			// Written after the binder; the stub reads in the same order, binder first and then
			// the package string.
			data.writeString(pkg);
			binder.transact(3, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean isReady() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("valledor.framework.sdk.ISAFFramework");
			binder.transact(5, data, reply, 0);
			reply.readException();
			// Booleans travel as ints: the stub writes 1 or 0, and any nonzero value here is taken
			// as true.
			boolean res = reply.readInt() != 0;
			return res;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public boolean start() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("valledor.framework.sdk.ISAFFramework");
			binder.transact(1, data, reply, 0);
			reply.readException();
			boolean res = reply.readInt() != 0;
			return res;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean enable(String pkg) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("valledor.framework.sdk.ISAFFramework");
			data.writeString(pkg);
			binder.transact(4, data, reply, 0);
			reply.readException();
			boolean res = reply.readInt() !=0;
			return res;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public int getVersion() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("valledor.framework.sdk.ISAFFramework");
			binder.transact(6, data, reply, 0);
			reply.readException();
			int res = reply.readInt();
			return res;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void removeFeature(String pkg) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("valledor.framework.sdk.ISAFFramework");
			data.writeString(pkg);
			// No result is returned, but readException still surfaces a failure in the remote
			// removeFeature.
			binder.transact(7, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean isEnabled() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("valledor.framework.sdk.ISAFFramework");
			binder.transact(9, data, reply, 0);
			reply.readException();
			boolean res = reply.readInt() != 0;
			return res;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void stop() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("valledor.framework.sdk.ISAFFramework");
			binder.transact(8, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public String getName() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("valledor.framework.sdk.ISAFFramework");
			binder.transact(10, data, reply, 0);
			reply.readException();
			// The stub writes the name with writeString, so a null name on the service side comes
			// back as null.
			String ns = reply.readString();
			return ns;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

}
