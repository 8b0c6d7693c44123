/*
 * Fetches a system IBinder by reflection when constructed and probes it with a raw transaction.
 * Any reflection failure is swallowed and leaves service null, which isServiceSupported treats as
 * unsupported; OaidSupplier reuses the same field for its own transactions.
 */
package app.oaid.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.Method;

/**
 * oaid Binder
 */
public final class OaidServiceBinder {
    /**
     * Null means no service was obtained, so callers must check it before each transaction.
     */
    public IBinder service = null;

    public OaidServiceBinder() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            Object romver = get.invoke(systemProperties, "ro.build.uiversion", "");
            if (((String) romver).contains("")) {
                Method getService = Class.forName("android.os.ServiceManager").getDeclaredMethod("getService", String.class);
                if (getService != null) {
                    service = (IBinder) getService.invoke(null, "");
                }
            }
        } catch (Exception ignore) {
        }
    }

    public final boolean isServiceSupported() {
        if (this.service != null) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // Sends an empty request with code 2 and reads one int. Only exactly 1 returns
                // true; any other value, or a RemoteException, gives false. The parcels are
                // recycled in finally on every path.
                service.transact(2, data, reply, 0);
                int result = reply.readInt();
                if (result == 1) {
                    return true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        return false;
    }

}
