// Stand-in for the TV platform player service's AIDL (com.yunos.adoplayer), which no registry serves:
// the service's player factory. asInterface only hands back a factory that lives in this process; the
// binder of the platform service (another process) is not spoken to, so it gives null and AdoPlayer
// reports the service as gone.
package com.yunos.adoplayer.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AdoPlayerFactory extends IInterface {
    RemoteAdoPlayer crateAdoPlayer() throws RemoteException;

    abstract class Stub extends android.os.Binder implements AdoPlayerFactory {
        public static final String DESCRIPTOR = "com.yunos.adoplayer.aidl.AdoPlayerFactory";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AdoPlayerFactory asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AdoPlayerFactory ? (AdoPlayerFactory) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
