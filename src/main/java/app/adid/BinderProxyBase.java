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
		Parcel request = Parcel.obtain();
		// Every request starts with the descriptor token so the remote side can check it.
		request.writeInterfaceToken(descriptor);
		return request;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}
	
	// Sends the request and returns the reply; the request parcel is always recycled.
	protected final Parcel transactAndRead(int code, Parcel request) throws RemoteException {
		// The caller owns the returned reply and must recycle it after reading.
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(code, request, reply, 0);
			reply.readException();
		}
		catch (RuntimeException e) {
			reply.recycle();
			throw e;
		}
		finally {
			request.recycle();
		}
		return reply;
	}
	
}
