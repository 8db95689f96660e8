package app.adid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side base for calls to a remote binder interface.
 */
public class BinderProxyBase implements IInterface 
{
	private final String descriptor;
	private final IBinder remote;
	
	protected BinderProxyBase(IBinder remote, String descriptor) {
		this.remote = remote;
		this.descriptor = descriptor;
	}
	
	protected final Parcel obtainRequest() {
		Parcel d = Parcel.obtain();
		// Every request starts with the descriptor token so the remote side can check it.
		d.writeInterfaceToken(descriptor);
		return d;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}
	
	// Sends the request and returns the reply; the request parcel is always recycled.
	protected final Parcel transactAndRead(int n, Parcel d) throws RemoteException {
		// The caller owns the returned reply and must recycle it after reading.
		Parcel r = Parcel.obtain();
		try {
			remote.transact(n, d, r, 0);
			r.readException();
		}
		catch (RuntimeException e) {
			r.recycle();
			throw e;
		}
		finally {
			d.recycle();
		}
		return r;
	}
	
}
