// Stand-in for the TV remote-control service's AIDL (outside code that no registry may serve here).
// asInterface only hands back a service that lives in this process; the platform service (another
// process) is not spoken to, so its binder gives null and no module is published.
package com.yunos.tv.app.remotecontrolserver.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IIdcService extends IInterface {
    IIdcModule createModule() throws RemoteException;

    abstract class Stub extends Binder implements IIdcService {
        public static final String DESCRIPTOR = "com.yunos.tv.app.remotecontrolserver.aidl.IIdcService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIdcService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IIdcService ? (IIdcService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
