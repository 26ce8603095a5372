/*
 * Incoming account message carried over an inter-device connection. decode parses the received
 * bytes as a JSON object and keeps the command, the data object, the account type and the "ver"
 * number in fields that the getters expose. The encode side does nothing and reports a length of
 * zero, so this type produces no bytes of its own.
 */
package com.aliyun.ams.tyid.remoteserver;

import android.os.RemoteException;

import com.aliyun.ams.tyid.common.LogUtils;
import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDataPacket extends IIdcVConnPacket.Stub {
    private static final String TAG = "AccountDataPacket";
    private static final String ACCOUNT_COMMAND = "account_command";
    private static final String ACCOUNT_DATA = "data";
    private static final String ACCOUNT_TYPE = "account_type";
    private static final String ACCOUNT_TV_ASSISTANT = "ver";
    
    private String mCommand;
    private JSONObject mData;
    private int mAccountType = 0;
    private int mTvPhoneAssistantVersonCode = 0;
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("command:").append(mCommand)
        .append(", data:").append((mData == null) ? "null" : mData.toString()).append(",mAccountType:").append(mAccountType)
        .append(",mTvPhoneAssistantVersonCode:").append(mTvPhoneAssistantVersonCode);
        return sb.toString();
    }
    
    public String getCommand() {
        return mCommand;
    }
    public int getAccountType() {
        return mAccountType;
    }
    public int getTvPhoneAssistantVersonCode() {
        return mTvPhoneAssistantVersonCode;
    }
    public JSONObject getData() {
        return mData;
    }
    
    @Override
    public void pre_encode() throws RemoteException {
        // DO NOTHING
    }

    @Override
    public int length() throws RemoteException {
        return 0;
    }

    @Override
    public void encode(byte[] buf) throws RemoteException {
        // DO NOTHING
    }

    @Override
    public boolean decode(byte[] buf) throws RemoteException {
        LogUtils.Logger.debug(TAG, "decode, buf=" + buf);
        boolean success = false;
        // A null or empty buffer returns false without touching the fields.
        if (buf != null && buf.length > 0) {
            // Decoded with the platform default charset, the same one AccountDataPacketToPhone
            // uses when it encodes with getBytes().
            String jsonStr = new String(buf);
            LogUtils.Logger.debug(TAG, "decode, jsonStr=" + jsonStr);
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // Each field is read in its own try, so a missing or mistyped key leaves that
                // field at its previous value (null or 0 on a fresh packet) without stopping the
                // others.
                try {
                    mCommand = jsonObj.getString(ACCOUNT_COMMAND);
                } catch (JSONException e) {
                }
                try {
                    mData = jsonObj.getJSONObject(ACCOUNT_DATA);
                } catch (JSONException e) {
                }
                try {
                    mAccountType = jsonObj.getInt(ACCOUNT_TYPE);
                } catch(JSONException e) {  
                }
                try {
                    mTvPhoneAssistantVersonCode = jsonObj.getInt(ACCOUNT_TV_ASSISTANT);
                } catch (JSONException e) {
                }
                // Success only means the bytes formed a JSON object; a packet with none of the
                // four keys still returns true.
                success = true;
                LogUtils.Logger.debug(TAG, "decode, mCommand:" + mCommand + ", mData:" + mData
                        + ",mAccountType is " + mAccountType
                        + ",mTvPhoneAssistantVersonCode is " + mTvPhoneAssistantVersonCode);
            } catch (JSONException e) {
                // Text that is not a JSON object ends up here and decode returns false; fields set
                // by an earlier decode stay as they were.
                e.printStackTrace();
            }
        }
        return success;
    }
}
