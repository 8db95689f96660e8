package app.adid;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdIdServiceStub extends BinderStub implements AdIdService
{

	// Returns the local implementation if present, otherwise a proxy to the remote service.
	public static AdIdService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		// A binder in the same process returns its own object, skipping parcel marshalling.
		// Anything else is wrapped in a proxy.
		IInterface requested = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
		if (requested != null && requested instanceof AdIdService) {
			return (AdIdService) requested;
		}
		return new AdIdServiceProxy(binder);
	}

}
