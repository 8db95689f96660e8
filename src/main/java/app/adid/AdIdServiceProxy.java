/*
 * Client side of the interface: each call writes the interface token and any argument into a
 * parcel, sends it through the base class under a fixed transaction code, then reads and recycles
 * the reply.
 */
package app.adid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdIdServiceProxy extends BinderProxyBase implements AdIdService 
{

	AdIdServiceProxy(IBinder remote) {
		super(remote, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
	}
	
	@Override
	public final boolean setLimitAdTracking(boolean input) throws RemoteException {
		Parcel request = obtainRequest();
		ParcelUtil.writeBoolean(request, input);
		// Code 2 here, 6 for the flag query and 1 for the ID; these must match the serving side's
		// numbering.
		Parcel response = transactAndRead(2, request);
		boolean output = ParcelUtil.readBoolean(response);
		response.recycle();
		return output;
	}

	@Override
	public final boolean isLimitAdTracking() throws RemoteException {
		Parcel response = transactAndRead(6, obtainRequest());
		boolean output = ParcelUtil.readBoolean(response);
		response.recycle();
		return output;
	}

	@Override
	public final String getId() throws RemoteException {
		Parcel response = transactAndRead(1, obtainRequest());
		String output = response.readString();
		response.recycle();
		return output;
	}
	
}
