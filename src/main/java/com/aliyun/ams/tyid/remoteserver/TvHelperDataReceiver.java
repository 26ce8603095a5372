/*
 * Connects account login and payment to phones joined through RemoteAccountServer, which is
 * created and started only when the remote control server package is installed. As its listener,
 * it records per cid the app name from login_enable and the nickname from login_update, and keeps
 * mCurrentCid as the phone to address. On login_info it performs a token login in the background
 * and broadcasts the result. The public yunos* methods check these records to decide whether
 * remote login or payment is possible, then send login or pay commands to the current phone,
 * returning Bundles whose "code" is 200 on success.
 */
package com.aliyun.ams.tyid.remoteserver;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.aliyun.ams.qrcode.PublicLib;
import com.aliyun.ams.tyid.auth.AccountClient;
import com.aliyun.ams.tyid.common.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TvHelperDataReceiver implements IVCServerDataReceiveListener {
	private final static String TAG = TvHelperDataReceiver.class.getSimpleName();
	
	private Context mContext;
	private AccountClient mAccountClient;
	private RemoteAccountServer mRemoteAccountServer = null;

	/**
	 * Caller name given to yunosRemoteLogin; passed on in the login-status broadcast after a
	 * successful remote login.
	 */
	private String mRemoteAccountFromApp;
	/**
	 * Maps cid to app name for phones that sent login_enable; whether it is empty decides if
	 * remote login and payment are offered.
	 */
	private SparseArray<String> mRemoteAccountClientList = new SparseArray<String>(5);
	private SparseArray<String> mRemoteAccountUserList = new SparseArray<String>(5);
	/**
	 * Stays -1 until a phone sends login_enable.
	 */
	private int mCurrentCid = -1;

	public TvHelperDataReceiver(Context context, AccountClient accountClient) {
		mContext = context;
		mAccountClient = accountClient;
		
		if (PublicLib.isAvilible(context,"com.yunos.tv.app.remotecontrolserver")) {
			mRemoteAccountServer = new RemoteAccountServer();
			mRemoteAccountServer.setVCServerDataReceiveListener(this);
			mRemoteAccountServer.start(context);
		}
		
	}
	
	@Override
	public void onClientStateChanged(int cid, int state) {
		// 2: client left, 1: client entered
		if(state == 2) {
			// On leave, both records for the cid go. When entries remain, mCurrentCid moves to the
			// smallest remaining cid, since SparseArray keeps keys sorted: with cids 3 and 7
			// registered and 7 leaving, it becomes 3.
			mRemoteAccountUserList.remove(cid);
			mRemoteAccountClientList.remove(cid);
			if(mRemoteAccountClientList.size() > 0){
				mCurrentCid = mRemoteAccountClientList.keyAt(0);
			}
		} else if(state == 1) {
			// A newly entered phone is sent the current nicknames right away.
			yunosSendLoginUpdate();
		}
	}
	
	@Override
	public void onReceivePackageFromClient(int cid, AccountDataPacket dataPacket) {
		if (dataPacket != null) {
	    	String command = dataPacket.getCommand();
	    	String data = "";
	    	if(dataPacket.getData() != null){
	    		data = dataPacket.getData().toString();
	    	}
        	int accountType = dataPacket.getAccountType();
	    	LogUtils.Logger.debug(TAG, "onReceivePackageFromClient command is " + command + "," + "data is " + data + "," + "accountType is " + accountType);
	    	if (!TextUtils.isEmpty(command)){
	    		// Commands match case-insensitively, and unknown commands are ignored.
	    		if(command.equalsIgnoreCase(RemoteAccountServer.ACCOUNT_COMMAND_LOGIN_ENABLE)){
	    			String appName = "";
		    		if(!TextUtils.isEmpty(data)){
		    			try {
							JSONObject nickinfo = new JSONObject(data);
							appName = nickinfo.getString("appName");
						} catch (JSONException e) {
						}
		    		}
		    		// A missing appName or malformed data leaves appName as "", yet the cid is
		    		// still registered and becomes current.
		    		mRemoteAccountClientList.put(cid, appName);
		    		mCurrentCid = cid;
	    		} else if(command.equalsIgnoreCase(RemoteAccountServer.ACCOUNT_COMMAND_LOGIN_DISABLE)){
	    			mRemoteAccountClientList.remove(cid);
	    			if(mRemoteAccountClientList.size() > 0){
	    				// Same reselection as on client leave: the smallest remaining cid.
	    				mCurrentCid = mRemoteAccountClientList.keyAt(0);
	    			}
	    		} else if(command.equalsIgnoreCase(RemoteAccountServer.ACCOUNT_COMMAND_LOGIN_UPDATE)){
	    			String nickName = "";
		    		if(!TextUtils.isEmpty(data)){
		    			try {
							JSONObject nickinfo = new JSONObject(data);
							nickName = nickinfo.getString("nickName");
						} catch (JSONException e) {
						}
		    		}
		    		mRemoteAccountUserList.put(cid, nickName);
	    		} else if(command.equalsIgnoreCase(RemoteAccountServer.ACCOUNT_COMMAND_LOGIN_INFO)){
	    			if(TextUtils.isEmpty(data)){
	    				LogUtils.Logger.error(TAG, "asoToken from tvhelper is null!!!!!" );
		    			return;
		    		}
	    			String nickName = "";
					try {
						JSONObject json = new JSONObject(data);
						nickName = json.getString("nickName");
						
						// Returns early when the same account is already logged in for that
						// account type, so no second login runs for an active account.
						if(accountType == 0 
								&& mAccountClient.yunosGetLoginState() == 200 
								&& mAccountClient.yunosGetLoginId().equals(nickName)){
							return;
						}
						
						if(accountType == 1 
								&& mAccountClient.yunosGetYoukuLoginState() == 200 
								&& mAccountClient.yunosGetYoukuLoginId().equals(nickName)){
							return;
						}
					} catch (JSONException e) {
					}
					
		    		// If parsing above failed, nickName stays "" and the login below still runs.
		    		final String fNickName = nickName;
		    		final String fData = data;
		    		// The login call runs on a background thread through AsyncTask; onPostExecute
		    		// then runs on the main thread to broadcast the result and show the toast.
		    		new AsyncTask<String, Object, Bundle>() {
						protected Bundle doInBackground(String... params) {
							try {
								JSONObject json = new JSONObject(fData);
								// accountType 0 logs in with asoToken. Any other value uses yktk,
								// and an empty yktk yields null.
								if(accountType == 0){
									String havanaToken = json.getString("asoToken");
									Bundle bundle = mAccountClient.yunosLoginByHavanaToken(havanaToken);
									return bundle;
								}else{
									String yktk = json.getString("yktk");
									if(!TextUtils.isEmpty(yktk)){
										HashMap<String, String> methodParams = new HashMap<String, String>();
										methodParams.put("yktk", yktk);
										Bundle bundle = mAccountClient.yunosLoginYk(mContext, PublicLib.getMethodString(methodParams), false);
										return bundle;
									}
								}
							} catch (JSONException e) {
							}
							return null;
						}
						
						protected void onPostExecute(Bundle result) {
							// A null result, from a missing key or an empty token, ends here
							// without any reply to the phones.
							if(result != null){
								yunosBroadcastLoginInfo(fNickName, result.getInt("code"), accountType);
								if(result.getInt("code") == 200){
									mAccountClient.showAccountLoginSucceessToast(accountType);
									PublicLib.sendLoginStatusUpdateBroadcast(mContext, accountType, mRemoteAccountFromApp, "login");
								}
								
							}
						}
					}.execute();
	    		}
	    	}
		}
    }
	
	/**
     * 发送登录账号信息
     */
    public void yunosSendLoginUpdate(){
    	if(mRemoteAccountServer != null){
            String nickName = "";
            String nickName_yk = "";
            if (mAccountClient.yunosGetLoginState() == 200){
            	nickName = mAccountClient.yunosGetLoginId();
            }
            
            if (mAccountClient.yunosGetYoukuLoginState() == 200){
            	nickName_yk = mAccountClient.yunosGetYoukuLoginId();
            }
            
            mRemoteAccountServer.yunosSendLoginUpdate(nickName, nickName_yk);
    	}
    }
    
    /**
     * 广播登录结果
     */
    public void yunosBroadcastLoginInfo(String nickName, int errorCode, int accountType){
    	if(mRemoteAccountServer != null){
    		mRemoteAccountServer.yunosBroadcastLoginInfo(nickName, errorCode, accountType);
    		// After a successful login, every phone also receives the updated nicknames.
    		if(errorCode == 200){
    			yunosSendLoginUpdate();
    		}
    	}
    }
    
    /**
     * 发送支付命令
     */
    public void yunosSendPayCommondToClient(JSONObject jsondata){
    	if(mRemoteAccountServer != null){
    		// Uses mCurrentCid when it is set, otherwise the smallest registered cid.
    		mRemoteAccountServer.onSendPackageToClient(mCurrentCid != -1 ? mCurrentCid : (int)mRemoteAccountClientList.keyAt(0), RemoteAccountServer.ACCOUNT_COMMAND_PAY, jsondata);
    	}
    }
    
    /**
     * 判断是否支持远程登录
     * 支持返回200
     * 否则返回201
     */
    public Bundle yunosCheckRemoteLoginEnable() {
    	return yunosCheckRemoteLoginEnable(0);
    }
    
    /**
     * 判断是否支持远程登录
     * 支持返回200
     * 否则返回201
     */
    public Bundle yunosCheckRemoteLoginEnable(int accountType) {
    	Bundle bundle = new Bundle();
    	// Starts at 201 and is raised to 200 only below, so an accountType other than 0 or 1
    	// reports 201.
    	bundle.putInt("code", 201);
    	
    	if(mRemoteAccountClientList.size() > 0) {
    		if(mCurrentCid != -1 && mRemoteAccountServer != null) {
    			if(accountType == 0) {
    				bundle.putInt("code", 200);
    		    	if(mRemoteAccountClientList.get(mCurrentCid) != null){
    		    		bundle.putString("appName", mRemoteAccountClientList.get(mCurrentCid));
    		    	}
    		    	if(mRemoteAccountUserList.get(mCurrentCid) != null) {
    		    		bundle.putString("nickName", mRemoteAccountUserList.get(mCurrentCid));
    		    	}
    			} else if (accountType == 1) {
    				// accountType 1 also needs the current phone's last packet to carry a version
    				// code of at least 2100400000, the same threshold RemoteAccountServer applies
    				// to type 1 messages.
    				SparseArray<AccountDataPacket> cidDataPair = mRemoteAccountServer.getCidDataPair();
    				LogUtils.Logger.debug(TAG, "yunosCheckRemoteLoginEnable cidDataPair is " + cidDataPair.size());
    				if(cidDataPair.size() > 0) {
    					AccountDataPacket dataPacket = cidDataPair.get(mCurrentCid);
    					if(dataPacket != null) {
    						LogUtils.Logger.debug(TAG, "yunosCheckRemoteLoginEnable dataPacket is " + dataPacket);
    						if(dataPacket.getTvPhoneAssistantVersonCode() >= 2100400000) {
    							bundle.putInt("code", 200);
    	    			    	if(mRemoteAccountClientList.get(mCurrentCid) != null){
    	    			    		bundle.putString("appName", mRemoteAccountClientList.get(mCurrentCid));
    	    			    	}
    	    			    	if(mRemoteAccountUserList.get(mCurrentCid) != null) {
    	    			    		bundle.putString("nickName", mRemoteAccountUserList.get(mCurrentCid));
    	    			    	}
    						}
    					}
    				}
    			}
    			LogUtils.Logger.debug(TAG,"yunosCheckRemoteLoginEnable mCurrentCid:" + mCurrentCid + ", " + "appName:" + mRemoteAccountClientList.get(mCurrentCid) 
        				+ ", " + "nickName:" + mRemoteAccountUserList.get(mCurrentCid));
    		}
    	}
    	
    	return bundle;
    }
    
    /**
     * 通知手机端进行登录
     * 成功返回200
     * 否则返回201
     */
    public Bundle yunosRemoteLogin(String from, int accountType) {
    	// The login command is sent only when the check passes; the returned Bundle is the check
    	// result, including appName and nickName when known.
    	Bundle bundle = yunosCheckRemoteLoginEnable(accountType);
    	if(bundle.getInt("code") == 200){
    		if(mRemoteAccountServer != null){
    			mRemoteAccountFromApp = from;
        		mRemoteAccountServer.onSendPackageToClient(mCurrentCid != -1 ? mCurrentCid : (int)mRemoteAccountClientList.keyAt(0), RemoteAccountServer.ACCOUNT_COMMAND_LOGIN, null, accountType);
        	 }
       }
    	return bundle;
    }
    
    
    /**
     * 判断是否支持远程支付
     * 支持返回200
     * 否则返回201
     */
    public Bundle yunosCheckRemotePayEnable() {
    	Bundle bundle = new Bundle();
    	// Payment only needs some phone to have sent login_enable; unlike login, there is no
    	// mCurrentCid or version check.
    	if(mRemoteAccountClientList.size() > 0) {
    		bundle.putInt("code", 200);
			LogUtils.Logger.debug(TAG,"yunosCheckRemotePayEnable mCurrentCid:" + mCurrentCid);
    	}else{
		    bundle.putInt("code", 201);
    	}
    	
    	return bundle;
    }
    
    /**
     * 发送支付信息
     * 成功返回200
     * 参数错误返回-100
     * 否则返回201
     */
    public Bundle yunosRemotePay(String payUrl) {
    	Bundle bundle = new Bundle();
    	// An empty or null URL returns -100 before any client check.
    	if(TextUtils.isEmpty(payUrl)){
    		bundle.putInt("code", -100);
    		return bundle;
    	}
    	
    	bundle = yunosCheckRemotePayEnable();
    	if(bundle.getInt("code") == 200){
        	JSONObject cmdParams= new JSONObject();
    		try {
    			cmdParams.put("payURL", payUrl);
    			yunosSendPayCommondToClient(cmdParams);
    		} catch (JSONException e) {
    			bundle.putInt("code", 201);
    			e.printStackTrace();
    		}
        }
    	return bundle;
    }
}
