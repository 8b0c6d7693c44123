/*
 * Exercises the device-identifier code against an in-process OaidBinder that answers the service's
 * transaction codes. IdentityManager.requestIds reads ids through the provider and keeps them in
 * static fields. OaidSupplier sends one transaction code per id and gives empty strings when the
 * service reports unsupported or throws. MsaPollTask asks repeatedly whether the service is ready
 * and calls back once it is. The binder records every code it receives, so the tests can count
 * calls and see which code came last.
 */
package app.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.identifier.ReflectIdentifier;
import app.ids.MsaPollTask;
import app.oaid.binder.OaidSupplier;
import app.oaid.provider.OaidProviderHolder;
import idservice.IdServiceClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdsTest {

    /** The OAID service's binder: code 2 answers "supported" after readyAfter calls, 4/5/6 the ids. */
    static class OaidBinder extends Binder {
        /**
         * Every transaction code in arrival order, including those that then throw.
         */
        final List<Integer> codes = new ArrayList<>();
        /**
         * Decremented on each code-2 call, which answers 1 once the new value is at most 0: with
         * the default 0 the first call already answers 1, with 3 the calls answer 0, 0, 1.
         */
        int readyAfter;
        /**
         * When set, every transaction throws after its code is recorded.
         */
        boolean failing;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            codes.add(code);
            if (failing) {
                throw new RemoteException("service died");
            }
            if (code == 2) {
                reply.writeInt(--readyAfter <= 0 ? 1 : 0);
            } else if (code >= 4 && code <= 6) {
                // Codes 4, 5 and 6 answer id4, id5 and id6, so each getter's code shows in the
                // returned text; other codes write nothing yet succeed.
                reply.writeString("id" + code);
            }
            return true;
        }
    }

    @Test
    public void requestIdsReadsProviderAndKeepsIds() {
        Object[] result = new Object[1];
        IdentityManager.requestIds(ids -> result[0] = ids);
        Map<?, ?> ids = (Map<?, ?>) result[0];
        // The kept OAID is 36 characters long, the map carries the same values as the static
        // fields, and OAID and VAID differ.
        assertEquals(36, IdentityManager.oaid.length());
        assertEquals(IdentityManager.oaid, ids.get("oaid"));
        assertEquals(IdentityManager.aaid, ids.get("aaid"));
        assertFalse(IdentityManager.oaid.equals(IdentityManager.vaid));
        assertTrue(IdentityManager.isSupported());
        // requestIds also leaves a provider in the holder's singleton.
        assertNotNull(OaidProviderHolder.InstanceHolder.instance.provider);
    }

    @Test
    public void reflectIdentifierAnswersNullOnBadMethod() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A null Method, or one whose result is not a String, gives null rather than an exception.
        assertNull(ReflectIdentifier.invokeStringMethod(context, null));
        assertNull(ReflectIdentifier.invokeStringMethod(context, Object.class.getMethod("hashCode")));
    }

    @Test
    public void oaidSupplierTalksToBinder() {
        OaidSupplier supplier = new OaidSupplier();
        OaidBinder binder = new OaidBinder();
        // The supplier reaches the binder through binderWrapper.service, set directly here.
        supplier.binderWrapper.service = binder;
        assertEquals("id4", supplier.getOAID());
        assertEquals("id5", supplier.getVAID());
        assertEquals("id6", supplier.getAAID());
        // shutDown sends code 7 as its last transaction; after it the supplier reports unsupported
        // and an empty OAID.
        supplier.shutDown();
        assertEquals(7, (int) binder.codes.get(binder.codes.size() - 1));
        assertFalse(supplier.isSupported());
        assertEquals("", supplier.getOAID());
    }

    @Test
    public void oaidSupplierGivesEmptyIdsWhenUnsupportedOrFailing() {
        OaidSupplier supplier = new OaidSupplier();
        OaidBinder binder = new OaidBinder();
        // With 99 the support check answers 0, so getOAID gives an empty string.
        binder.readyAfter = 99;
        supplier.binderWrapper.service = binder;
        assertEquals("", supplier.getOAID());
        // A RemoteException from the binder also ends in an empty string, not in an exception.
        binder.failing = true;
        assertEquals("", supplier.getAAID());
    }

    @Test
    public void msaPollWaitsForServiceThenCallsBack() {
        OaidBinder binder = new OaidBinder();
        binder.readyAfter = 3;
        boolean[] ready = new boolean[1];
        // doInBackground runs directly on the test thread; with readyAfter 3 it returns true after
        // the third support query and runs the callback.
        assertTrue(new MsaPollTask(new IdServiceClient(binder), () -> ready[0] = true).doInBackground(new Void[0]));
        assertTrue(ready[0]);
        // Exactly three transactions: polling stops at the first answer of 1.
        assertEquals(3, binder.codes.size());
    }

    @Test
    public void msaPollGivesUpWhenServiceKeepsFailing() {
        OaidBinder binder = new OaidBinder();
        binder.failing = true;
        boolean[] ready = new boolean[1];
        assertFalse(new MsaPollTask(new IdServiceClient(binder), () -> ready[0] = true).doInBackground(new Void[0]));
        assertFalse(ready[0]);
        // With every call throwing, the task stops after 30 attempts, returns false and never runs
        // the callback.
        assertEquals(30, binder.codes.size());
    }
}
