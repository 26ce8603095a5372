// Stand-in for the TV remote-control service's AIDL (outside code that no registry may serve here): a
// module that the app publishes on the service to talk with connected phones.
package com.yunos.tv.app.remotecontrolserver.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket;

public interface IIdcModule extends IInterface {
    void setModuleInfo(String name, int version) throws RemoteException;

    void setClientListener(IIdcClientListener listener) throws RemoteException;

    void publish() throws RemoteException;

    void terminateIf() throws RemoteException;

    void sendVConnData(IIdcVConnPacket packet, int cid) throws RemoteException;

    void broadcastVConnData(IIdcVConnPacket packet) throws RemoteException;
}
