/*
 * Service-side base for the framework interface. asInterface turns a raw binder into an
 * IFramework, returning the local object when it lives in the same process and a FrameworkProxy
 * otherwise. onTransact decodes each code into a call on the abstract methods that a concrete
 * service supplies. It replies with a no-exception header followed by the encoded result.
 */
package valledor.framework.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class FrameworkStub extends Binder implements IFramework {
	
	public FrameworkStub() {
		// Makes queryLocalInterface return this object, which is what lets asInterface hand back
		// the local instance without a proxy.
		attachInterface(this, "valledor.framework.sdk.ISAFFramework");
	}
	
	public static IFramework asInterface(IBinder obj) {
		// A null binder, for example from a failed bind, gives a null interface and not a proxy.
		if (obj == null) return null;
		IInterface iif = obj.queryLocalInterface("valledor.framework.sdk.ISAFFramework");
		// A descriptor match that does not implement IFramework is also wrapped in a proxy rather
		// than cast.
		if (iif ==null || !(iif instanceof IFramework))
			return new FrameworkProxy(obj);
		return (IFramework)iif;
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString("valledor.framework.sdk.ISAFFramework");
			return true;
		case 1:
			data.enforceInterface("valledor.framework.sdk.ISAFFramework");
			boolean bsr = start();
			reply.writeNoException();
			// Encodes the boolean as 1 or 0, which FrameworkProxy turns back with a nonzero test.
			reply.writeInt(bsr? 1:0);
			return true;
		case 2:
			data.enforceInterface("valledor.framework.sdk.ISAFFramework");
			int pr = checkPermission(data.readString());
			reply.writeNoException();
			reply.writeInt(pr);
			return true;
		case 3: {
			data.enforceInterface("valledor.framework.sdk.ISAFFramework");
			IBinder cbBinder = data.readStrongBinder();
			IFrameworkCallback cb;
			if (cbBinder == null) {
				cb = null;
			} else {
				// A callback from this same process is used directly; one from another process is
				// wrapped in FrameworkCallbackProxy so calls on it become transactions.
				IInterface cif = cbBinder.queryLocalInterface("valledor.framework.sdk.ISAFFrameworkCallback");
				cb = cif != null && cif instanceof IFrameworkCallback ? (IFrameworkCallback) cif : new FrameworkCallbackProxy(cbBinder);
			}
			// The package string follows the binder in the parcel, so it must be read after
			// readStrongBinder above.
			registerCallback(cb, data.readString());
			reply.writeNoException();
			return true;
		}
		case 4:
			data.enforceInterface("valledor.framework.sdk.ISAFFramework");
			boolean ben = enable(data.readString());
			reply.writeNoException();
			reply.writeInt(ben? 1:0);
			return true;
		case 5:
			data.enforceInterface("valledor.framework.sdk.ISAFFramework");
			boolean bir = isReady();
			reply.writeNoException();
			reply.writeInt(bir? 1:0);
			return true;
		case 6:
			data.enforceInterface("valledor.framework.sdk.ISAFFramework");
			int iv = getVersion();
			reply.writeNoException();
			reply.writeInt(iv);
			return true;
		case 7:
			data.enforceInterface("valledor.framework.sdk.ISAFFramework");
			removeFeature(data.readString());
			reply.writeNoException();
			return true;
		case 8:
			data.enforceInterface("valledor.framework.sdk.ISAFFramework");
			stop();
			reply.writeNoException();
			return true;
		case 9:
			data.enforceInterface("valledor.framework.sdk.ISAFFramework");
			boolean bis = isEnabled();
			reply.writeNoException();
			reply.writeInt(bis? 1:0);
			return true;
		case 10:
			data.enforceInterface("valledor.framework.sdk.ISAFFramework");
			String ns = getName();
			reply.writeNoException();
			reply.writeString(ns);	
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
			

}
