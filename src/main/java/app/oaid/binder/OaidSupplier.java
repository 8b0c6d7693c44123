/*
 * Implements InnerIdSupplier over the binder obtained by OaidServiceBinder, turning each
 * identifier request into one transaction on it. getOAID, getVAID and getAAID re-run isSupported
 * first, so each call costs a probe transaction plus a read. An unsupported service, a
 * RemoteException or a null reply all give an empty string, never null. shutDown sends a last
 * transaction and drops the wrapper, after which every getter returns an empty string.
 */
package app.oaid.binder;

import android.os.Parcel;
import android.os.RemoteException;

import com.repack.bun.supplier.InnerIdSupplier;
import com.repack.bun.supplier.SupplierListener;

/**
 * oaid supplier
 */
public final class OaidSupplier implements InnerIdSupplier {
    /**
     * Set in the constructor and cleared only by shutDown. The null check in isSupported keeps
     * later calls from dereferencing it.
     */
    public OaidServiceBinder binderWrapper = null;

    public OaidSupplier() {
        binderWrapper = new OaidServiceBinder();
    }

    @Override
    public boolean do__5() {
        return true;
    }

    @Override
    public void do__6(SupplierListener supplierListener) {

    }

    @Override
    public boolean isSupported() {
        if (binderWrapper != null) {
            return binderWrapper.isServiceSupported();
        }
        return false;
    }

    @Override
    public String getOAID() {
        // Checking isSupported first is what keeps the binderWrapper dereference below from
        // failing after shutDown, because isSupported returns false once the wrapper is null.
        if (isSupported()) {
            String oaid = null;
            if (binderWrapper.service != null) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Code 4 is sent with an empty request, and the reply is read as a string. A
                    // null result falls through to the empty-string return.
                    binderWrapper.service.transact(4, data, reply, 0);
                    oaid = reply.readString();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
            if (oaid != null) {
                return oaid;
            }
        }
        return "";
    }

    @Override
    public String getUDID() {
        return "";
    }

    @Override
    public String getVAID() {
        if (isSupported()) {
            String vaid = null;
            if (binderWrapper.service != null) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Same pattern as getOAID, using code 5.
                    binderWrapper.service.transact(5, data, reply, 0);
                    vaid = reply.readString();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
            if (vaid != null) {
                return vaid;
            }
        }
        return "";
    }

    @Override
    public String getAAID() {
        if (isSupported()) {
            String aaid = null;
            if (binderWrapper.service != null) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Same pattern again, using code 6.
                    binderWrapper.service.transact(6, data, reply, 0);
                    aaid = reply.readString();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
            if (aaid != null) {
                return aaid;
            }
        }
        return "";
    }

    @Override
    public void shutDown() {
        if (binderWrapper != null) {
            if (binderWrapper.service != null) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Code 7 is sent without reading the reply. The wrapper is nulled even if this
                    // throws, so a second shutDown call does nothing.
                    binderWrapper.service.transact(7, data, reply, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
            binderWrapper = null;
        }
    }
}
