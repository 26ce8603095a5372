/*
 * Outgoing account message for the phone side. The constructors store a command, a JSON data
 * object and an account type; pre_encode serializes them into one JSON byte array, and length and
 * encode expose those bytes to the connection. The calls must come in that order, since length
 * reports 0 and encode copies nothing until pre_encode has filled the array; decode always returns
 * false.
 */
package com.aliyun.ams.tyid.remoteserver;

import android.os.RemoteException;
import android.text.TextUtils;

import com.aliyun.ams.tyid.common.LogUtils;
import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDataPacketToPhone extends IIdcVConnPacket.Stub {
    private static final String TAG = "AccountDataPacketToPhone";
    private static final String ACCOUNT_COMMAND = "account_command";
    private static final String ACCOUNT_DATA = "data";
    private static final String ACCOUNT_TYPE = "account_type";
    
    private String mCommand;
    private JSONObject mData;
    private byte[] mBytePackage = null;
    private int mAccountType = 0;
    
    public AccountDataPacketToPhone() {
        
    }
    public AccountDataPacketToPhone(String command, JSONObject data) {
        mCommand = command;
        mData = data;
    }
    
    public AccountDataPacketToPhone(String command, JSONObject data,int accountType) {
        this(command, data);
        mAccountType = accountType;
    }
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("command:").append(mCommand)
        .append(", data:").append((mData == null) ? "null" : mData.toString()).append(",mAccountType:").append(mAccountType);
        return sb.toString();
    }
    
    @Override
    public void pre_encode() throws RemoteException {
        LogUtils.Logger.debug(TAG, "pre_encode,  mCommand:" + mCommand + ", mData:" + mData+",mAccountType:" + mAccountType);
        String jsonStr = null;
        JSONObject jsonObj = new JSONObject();
        try {
            // An empty command and a null data object are left out of the JSON, while account_type
            // is always written, 0 by default.
            if (!TextUtils.isEmpty(mCommand)) {
                jsonObj.put(ACCOUNT_COMMAND, mCommand);
            }
            if (mData != null) {
                jsonObj.put(ACCOUNT_DATA, mData);
            }
            jsonObj.put(ACCOUNT_TYPE, mAccountType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        jsonStr = jsonObj.toString();
        if (jsonStr != null) {
            // getBytes() uses the platform default charset, matching the new String(buf) in
            // AccountDataPacket.decode.
            mBytePackage = jsonStr.getBytes();
        }
        LogUtils.Logger.debug(TAG, "pre_encode, jsonStr=" + jsonStr);
    }

    @Override
    public int length() throws RemoteException {
        int packageLength = 0;
        if (mBytePackage != null) {
            LogUtils.Logger.debug(TAG, "length: " + mBytePackage.length);
            packageLength = mBytePackage.length;
        }
        return packageLength;
    }
    
    @Override
    public void encode(byte[] buf) throws RemoteException {
        // buf must hold at least length() bytes, or the copy throws
        // ArrayIndexOutOfBoundsException.
        int packageLength = length();
        for (int i = 0; i < packageLength; i++) {
            buf[i] = mBytePackage[i];
        }
        LogUtils.Logger.debug(TAG, "encode, buf=" + buf);
    }

    @Override
    public boolean decode(byte[] buf) throws RemoteException {
        return false;
    }
}
