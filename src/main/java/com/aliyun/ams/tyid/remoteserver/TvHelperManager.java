/*
 * Forwards login-result broadcasts and login updates to a TvHelperDataReceiver.
 */
package com.aliyun.ams.tyid.remoteserver;

import android.content.Context;

public class TvHelperManager {
    
    /**
     * When this is null, both forwarding methods do nothing.
     */
    private TvHelperDataReceiver mHelperDataReceiver = null;
    
        
    public TvHelperManager(Context context, TvHelperDataReceiver tvHelperDataReceiver){
        this.mHelperDataReceiver = tvHelperDataReceiver;
    }
    /**
     * 广播登录结果
     */
    public void yunosBroadcastLoginInfo(String nickName, int errorCode, int accountType){
        if(mHelperDataReceiver != null){
            mHelperDataReceiver.yunosBroadcastLoginInfo(nickName, errorCode, accountType);
        }
    }
    
    /**
     * 发送登录账号信息
     */
    public void yunosSendLoginUpdate(){
        if(mHelperDataReceiver != null){
            mHelperDataReceiver.yunosSendLoginUpdate();
        }
    }
}
