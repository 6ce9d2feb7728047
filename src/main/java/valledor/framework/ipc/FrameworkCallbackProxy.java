package valledor.framework.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class FrameworkCallbackProxy implements IFrameworkCallback {

	/**
	 * The remote binder handed in by FrameworkStub when it decodes a registerCallback call; every
	 * method sends through it.
	 */
	private IBinder binder = null;

	FrameworkCallbackProxy(IBinder iB) {

		binder = iB;
	}

	@Override
	public void onStarted(String pkg) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The remote stub calls enforceInterface with this same descriptor, so any mismatch
			// makes the call fail on the far side.
			data.writeInterfaceToken("valledor.framework.sdk.ISAFFrameworkCallback");
			data.writeString(pkg);
			// Codes do not follow declaration order: onStarted is 1, onRect 2, onProgress 3,
			// queryDuration 4, onStatus 5, onError 6. Flag 0 makes the call block until a reply
			// arrives.
			binder.transact(1, data, reply, 0);
			// Rethrows here an exception raised in the remote implementation; it must be read
			// before any result value.
			reply.readException();

		} finally {
			// Both parcels come from a shared pool, so they are recycled even when transact or
			// readException throws.
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void onProgress(String pkg, int progress) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("valledor.framework.sdk.ISAFFrameworkCallback");
			data.writeString(pkg);
			data.writeInt(progress);
			binder.transact(3, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void onRect(String pkg, int rect, int param) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("valledor.framework.sdk.ISAFFrameworkCallback");
			data.writeString(pkg);
			data.writeInt(rect);
			data.writeInt(param);
			binder.transact(2, data, reply, 0);
			reply.readException();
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
	public long queryDuration(String feature) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("valledor.framework.sdk.ISAFFrameworkCallback");
			data.writeString(feature);
			binder.transact(4, data, reply, 0);
			reply.readException();
			// The stub writes the no-exception header and then the long, so the long is read only
			// after readException.
			long b = reply.readLong();
			return b;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void onStatus(String pkg, int status) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("valledor.framework.sdk.ISAFFrameworkCallback");
			data.writeString(pkg);
			data.writeInt(status);
			binder.transact(5, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void onError(String feature) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("valledor.framework.sdk.ISAFFrameworkCallback");
			data.writeString(feature);
			binder.transact(6, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

}
