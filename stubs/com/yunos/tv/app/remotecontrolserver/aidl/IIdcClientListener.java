// Stand-in for the TV remote-control service's AIDL (outside code that no registry may serve here):
// what the service tells a module about phones that connect, leave or send data.
package com.yunos.tv.app.remotecontrolserver.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IIdcClientListener extends IInterface {
    void onClientEnter(int cid) throws RemoteException;

    void onClientLeave(int cid) throws RemoteException;

    void onClientData(int cid, byte[] buf) throws RemoteException;

    abstract class Stub extends Binder implements IIdcClientListener {
        public Stub() {
            attachInterface(this, "com.yunos.tv.app.remotecontrolserver.aidl.IIdcClientListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
