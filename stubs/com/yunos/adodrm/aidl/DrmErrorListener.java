// Stand-in for the TV platform DRM service AIDL (com.yunos.adodrm), which no registry serves. asInterface only
// hands back a RemoteAdoDrm that lives in this process; a binder of another process is not spoken to (null).
package com.yunos.adodrm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface DrmErrorListener extends IInterface {
    void onError(RemoteAdoDrm mp, int what, int extra, String obj) throws RemoteException;

    abstract class Stub extends Binder implements DrmErrorListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
