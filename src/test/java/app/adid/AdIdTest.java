/*
 * Checks the client side of the advertising-id binder interface, where AdIdServiceStub.asInterface
 * wraps a remote binder in a proxy and returns a local implementation directly. One test drives an
 * AdvertisingIdService through the proxy, and one checks the local shortcut. One uses
 * FailingBinder to check that service-side exceptions reach the caller and that both parcels of a
 * call are recycled.
 */
package app.adid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adservice.AdvertisingIdService;

@RunWith(RobolectricTestRunner.class)
public class AdIdTest {

    /**
     * The interface token the proxy must write first; FailingBinder's enforceInterface rejects a
     * call without it, and the expected messages would then not match.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    @Test
    public void proxyTalksToTheAdIdServiceOverItsBinder() throws RemoteException {
        // A null binder is expected to give a null interface, not a proxy.
        assertNull(AdIdServiceStub.asInterface(null));

        AdIdService service = AdIdServiceStub.asInterface(new AdvertisingIdService());
        String id = service.getId();
        // The id is expected to be 36 characters long and the same on every call to one service.
        assertEquals(36, id.length());
        assertEquals(id, service.getId());
        // Each setter call is expected to return the value it just stored, true and then false.
        assertTrue(service.setLimitAdTracking(true));
        assertTrue(service.isLimitAdTracking());
        assertFalse(service.setLimitAdTracking(false));
        assertFalse(service.isLimitAdTracking());
        // A second service instance is expected to have a different id.
        assertFalse(id.equals(AdIdServiceStub.asInterface(new AdvertisingIdService()).getId()));
    }

    @Test
    public void localServiceIsReturnedAsItIs() {
        AdIdServiceStub local = new AdIdServiceStub() {
            public boolean setLimitAdTracking(boolean input) {
                return input;
            }

            public boolean isLimitAdTracking() {
                return false;
            }

            public String getId() {
                return "local";
            }
        };
        // Registering the stub under DESCRIPTOR lets asInterface find it as a local interface and
        // skip the proxy.
        local.attachInterface(local, DESCRIPTOR);
        assertSame(local, AdIdServiceStub.asInterface(local));
        assertSame(local, local.asBinder());
    }

    /** A binder that reports an exception, written into the reply or thrown. */
    private static class FailingBinder extends Binder {
        final boolean thrown;
        Parcel request, reply;

        FailingBinder(boolean thrown) {
            this.thrown = thrown;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Kept so the test can later check that these parcels came back to the pool.
            request = data;
            this.reply = reply;
            data.enforceInterface(DESCRIPTOR);
            if (thrown) {
                throw new IllegalStateException("thrown");
            }
            // The exception goes into the reply, to be rethrown on the caller's side when the
            // proxy reads the reply.
            reply.writeException(new SecurityException("written"));
            return true;
        }
    }

    @Test
    public void reportedExceptionsReachTheCallerAndParcelsAreRecycled() throws RemoteException {
        for (boolean thrown : new boolean[] {false, true}) {
            FailingBinder binder = new FailingBinder(thrown);
            try {
                AdIdServiceStub.asInterface(binder).isLimitAdTracking();
                fail();
            } catch (RuntimeException e) {
                assertEquals(thrown ? "thrown" : "written", e.getMessage());
            }
            // Recycled parcels go back to the pool that obtain() takes from.
            List<Parcel> pooled = Arrays.asList(Parcel.obtain(), Parcel.obtain());
            // Both parcels must have been recycled even though the call failed.
            assertTrue(pooled.contains(binder.request));
            assertTrue(pooled.contains(binder.reply));
        }
    }
}
