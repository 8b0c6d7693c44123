package idservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client of the device's id service over its binder. The service is ready when it answers
 * transaction 2 (the same call as OaidServiceBinder.isServiceSupported) with 1.
 */
public class IdServiceClient {
    public static final int TRANSACTION_IS_READY = 2;

    private final IBinder service;

    public IdServiceClient(IBinder service) {
        this.service = service;
    }

    /**
     * False without a binder; a failed call throws, so callers can tell it from "not yet".
     */
    public boolean isReady() throws RemoteException {
        if (service == null) {
            return false;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            service.transact(TRANSACTION_IS_READY, data, reply, 0);
            return reply.readInt() == 1;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
