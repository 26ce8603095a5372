// Stand-in for the TV platform player service's AIDL (com.yunos.adoplayer), which no registry serves:
// a callback that the player service calls; the app implements its Stub.
package com.yunos.adoplayer.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OnPreparedListener extends IInterface {
    void onPrepared(RemoteAdoPlayer player) throws RemoteException;

    abstract class Stub extends Binder implements OnPreparedListener {
        public Stub() {
            attachInterface(this, "com.yunos.adoplayer.aidl.OnPreparedListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
