// Stand-in for the TV share lib's inter-device packet AIDL (outside code that no registry may serve
// here): a packet that the remote-control service encodes and decodes; the app implements its Stub.
package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IIdcVConnPacket extends IInterface {
    void pre_encode() throws RemoteException;

    int length() throws RemoteException;

    void encode(byte[] buf) throws RemoteException;

    boolean decode(byte[] buf) throws RemoteException;

    abstract class Stub extends Binder implements IIdcVConnPacket {
        public Stub() {
            attachInterface(this, "com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
