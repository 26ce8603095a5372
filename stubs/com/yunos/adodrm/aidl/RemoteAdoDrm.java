// Stand-in for the TV platform DRM service AIDL (com.yunos.adodrm), which no registry serves. asInterface only
// hands back a RemoteAdoDrm that lives in this process; a binder of another process is not spoken to (null).
package com.yunos.adodrm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteAdoDrm extends IInterface {
    void setVideoPath(String path) throws RemoteException;

    void setToken(String token) throws RemoteException;

    void setOperatorsId(String operatorId) throws RemoteException;

    void setTokenType(String tokenType) throws RemoteException;

    void setSingleFile(boolean singleFile) throws RemoteException;

    void setMediaSourceType(int mediaSourceType) throws RemoteException;

    void MakeUrl(String token, int mediaSourceType, MediaSourceParams params, IDrmCallback callback) throws RemoteException;

    void setDrmErrorListener(DrmErrorListener listener) throws RemoteException;

    void shutDown() throws RemoteException;

    abstract class Stub extends Binder implements RemoteAdoDrm {
        public static final String DESCRIPTOR = "com.yunos.adodrm.aidl.RemoteAdoDrm";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteAdoDrm asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteAdoDrm ? (RemoteAdoDrm) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
