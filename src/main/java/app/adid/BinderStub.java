package app.adid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Service-side base: a Binder that is its own interface.
 */
public abstract class BinderStub extends Binder implements IInterface
{
	@Override
	public IBinder asBinder() {
		return this;
	}
}
