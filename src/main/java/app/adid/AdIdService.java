/*
 * Binder interface with three remote calls: fetch an ID string, and read or set a boolean flag.
 */
package app.adid;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface 
{
	boolean setLimitAdTracking(boolean input) throws RemoteException;
	
	boolean isLimitAdTracking() throws RemoteException;
	
	String getId() throws RemoteException;
}
