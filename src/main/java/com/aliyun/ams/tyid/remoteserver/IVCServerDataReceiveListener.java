/*
 * Callbacks for account packets from numbered clients and for client online or offline state
 * changes.
 */
package com.aliyun.ams.tyid.remoteserver;

public interface IVCServerDataReceiveListener {
    static final int CLIENT_ONLINE = 1;
    static final int CLIENT_OFFLINE = 2;
    
    public void onReceivePackageFromClient(int clientId, AccountDataPacket data);
    
    public void onClientStateChanged(int clientId, int state);
}
