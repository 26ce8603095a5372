/*
 * Adapts an SDK-side packet to the AIDL binder stub, so the remote side drives pre-encoding,
 * sizing, encoding and decoding through it. Each call goes straight to the wrapped packet, which
 * the constructor requires to be non-null. Byte arrays from the binder are wrapped as ByteBuffers
 * before being handed on.
 */
package com.renretra.tv.lib.ali_tvidcsdk;

import android.os.RemoteException;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket;

import java.nio.ByteBuffer;

/**
 * the vconn packet of idc protocol
 * wraps an sdk packet and forwards every call to it
 */
class IdcVConnPacket extends IIdcVConnPacket.Stub
{
    private IdcSrvSdk.IIdcSdkPacket mSdkPacket;

    public IdcVConnPacket(IdcSrvSdk.IIdcSdkPacket pkt)
    {
        AssertEx.logic(pkt != null);
        mSdkPacket = pkt;
    }

    @Override
    public void pre_encode() throws RemoteException
    {
        mSdkPacket.pre_encode();
    }

    @Override
    public int length() throws RemoteException
    {
        return mSdkPacket.length();
    }

    @Override
    public void encode(byte[] pktBf) throws RemoteException
    {
        // ByteBuffer.wrap does not copy, so whatever the packet writes into the buffer lands
        // directly in pktBf and goes back to the caller.
        mSdkPacket.encode(ByteBuffer.wrap(pktBf));
    }

    @Override
    public boolean decode(byte[] pktBf) throws RemoteException
    {
        // The wrapped buffer starts at position 0 and spans the whole array, so the packet decodes
        // from the first byte received.
        return mSdkPacket.decode(ByteBuffer.wrap(pktBf));
    }
}
