/*
 * Bridges this app to a remote inter-device communication service. start binds to it, and once
 * connected a module is created, named, given a client listener and published so phones can join.
 * Client callbacks arrive on CliendListener, which tracks connected cids and each cid's latest
 * decoded packet under mCliendLock. It forwards state changes and packets to the single
 * IVCServerDataReceiveListener. Outgoing JSON commands are wrapped in AccountDataPacketToPhone and
 * either sent to one cid or broadcast through the same module. stop only acts once start has
 * stored a Context.
 */
package com.aliyun.ams.tyid.remoteserver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.aliyun.ams.qrcode.PublicLib;
import com.aliyun.ams.tyid.common.LogUtils;
import com.yunos.tv.app.remotecontrolserver.aidl.IIdcClientListener;
import com.yunos.tv.app.remotecontrolserver.aidl.IIdcModule;
import com.yunos.tv.app.remotecontrolserver.aidl.IIdcService;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteAccountServer {

	private final static String TAG = "RemoteAccountServer";
	
	public static final String ACCOUNT_COMMAND_LOGIN = "login";
	public static final String ACCOUNT_COMMAND_LOGIN_INFO = "login_info";
	public static final String ACCOUNT_COMMAND_TV_LOGIN_UPDATE = "tv_login_update";
	public static final String ACCOUNT_COMMAND_PAY = "pay";
	
	public static final String ACCOUNT_MODULE_NAME = "com.yunos.tv.account";
	
	public static final String ACCOUNT_COMMAND_LOGIN_UPDATE = "login_update";
	public static final String ACCOUNT_COMMAND_LOGIN_ENABLE = "login_enable";
	public static final String ACCOUNT_COMMAND_LOGIN_DISABLE = "login_disable";
	
	public static final String ACCOUNT_COMMAND_LOGIN_REQ_YK = "tv_login_req_yk";
	public static final String ACCOUNT_COMMAND_LOGIN_INFO_YK = "tv_login_info_yk";
	
	
    /**
     * Stored by start, then reused by initIIdcModule for the version-code lookup and by stop for
     * unbinding.
     */
    private Context mContext = null;
    private ServiceConnection mIIdcServiceConn = null;
    private IIdcService mIIdcService = null;
    private IIdcModule mIIdcModule = null;
    private static final String REMOTE_SERVICE_ACTION = "com.yunos.tv.intent.InterDeviceCommunicatorService.ACTION_BIND"; 
    /**
     * Connected cids, most recent first; created fresh in each onServiceConnected and set to null
     * by stop.
     */
    private LinkedList<Integer> mCliendList = null;
    /**
     * Guards mCliendList and mCidDataPair, which the binder callbacks and getCidDataPair all
     * reach.
     */
    private Object	mCliendLock = new Object();
    
    private IVCServerDataReceiveListener mVCServerDataReceiveListener = null;
    
    //与手机端关联通道中可能有好几台手机，手机端支持程度不一样，将存放与手机端关联通道ID和对应手机端数据包
    private SparseArray<AccountDataPacket> mCidDataPair = new SparseArray<AccountDataPacket>(5);
    
    /**
     * Receives client events from the published module on binder threads, so each body takes
     * mCliendLock before touching shared state.
     */
    class CliendListener extends IIdcClientListener.Stub {

		@Override
		public void onClientEnter(int cid) throws RemoteException {
			LogUtils.Logger.debug(TAG, "onClientEnter, cid=" + cid);
			synchronized (mCliendLock) {
			    mCliendList.addFirst(cid);
			    if(mVCServerDataReceiveListener != null) {
			    	// 1: client entered
			    	mVCServerDataReceiveListener.onClientStateChanged(cid, 1);
			    }
			}
		}

		@Override
		public void onClientLeave(int cid) throws RemoteException {
			LogUtils.Logger.debug(TAG, "onClientLeave, cid=" + cid);
			synchronized (mCliendLock) {
			    // The Integer cast selects List.remove(Object); passing the plain int would call
			    // remove(int index) and drop whatever sits at that position instead of this cid.
			    mCliendList.remove((Integer) cid);
			    //释放cid和数据包的键值对
			    if(mCidDataPair.get(cid) != null) {
			    	mCidDataPair.remove(cid);
			    }
			    if(mVCServerDataReceiveListener != null) {
			    	// 2: client left
			    	mVCServerDataReceiveListener.onClientStateChanged(cid, 2);
			    }
			}
		}

		@Override
		public void onClientData(int cid, byte[] buf) throws RemoteException {
			LogUtils.Logger.debug(TAG, "onClientData, cid=" + cid + ", buf=" + buf);
			synchronized (mCliendLock) {
			    int size = mCliendList.size();
			    // Only checks that some client has entered, not that this particular cid did; with
			    // no clients at all the buffer is discarded.
			    if (size > 0) {
			    	AccountDataPacket dataPacket = new AccountDataPacket();
			        boolean canDecode = dataPacket.decode(buf);
			        LogUtils.Logger.debug(TAG, "onClientData, after decode, canDecode: " + canDecode);
			        if (canDecode) {
			        	// Each successful decode replaces the cid's previous packet, so
			        	// onSendPackageToClient and the receiver's login check see the newest
			        	// packet from that phone.
			        	mCidDataPair.put(cid, dataPacket);
			        	handleCommand(cid, dataPacket);
			        } else {
			        	LogUtils.Logger.error(TAG, "onClientData, failed to decode buf");
			        }
			    } else {
			    	LogUtils.Logger.error(TAG, "onClientData, invalid flow, should onClientEnter first !");
			    }
			}
		}
    };

    public void start(Context context) {
    	LogUtils.Logger.debug(TAG, "start, context=" + context);
    	this.mContext = context;
        // The connection object is built once and reused across start calls; it is rebuilt only
        // after unbindService, a failed bind or a disconnect has cleared it.
        if (mIIdcServiceConn == null) {
            mIIdcServiceConn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    LogUtils.Logger.debug(TAG, "onServiceConnected " + name);
                    mIIdcService = IIdcService.Stub.asInterface(service);
                    mCliendList = new LinkedList<Integer>();
                    // Module setup needs mIIdcService, so it can only run here after the binder
                    // has arrived.
                    initIIdcModule();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    LogUtils.Logger.debug(TAG, "onServiceDisconnected " + name);
                    mIIdcService = null;
                    mIIdcServiceConn = null;
                }     
            };
        }
        bindService(context);
    }
    
    public void stop() {
    	LogUtils.Logger.debug(TAG, "stop, context=" + mContext);
    	if (mContext != null) {
    		
    		if (mCliendList != null) {
    			mCliendList.clear();
    			mCliendList = null;
    		}
    		// The module is terminated before unbinding so the service still exists to receive the
    		// call.
    		try {
    			if (mIIdcModule != null) {
    				mIIdcModule.terminateIf();
    			}
    		} catch (RemoteException e) {
    			LogUtils.Logger.error(TAG, "stop: " + e.getLocalizedMessage());
    		}
    		unbindService(mContext);
    	}
    }

    public void setVCServerDataReceiveListener(IVCServerDataReceiveListener listener) {
    	mVCServerDataReceiveListener = listener;
    }
    
    /**
     * A failure anywhere in this chain is only logged; mIIdcModule may then be null, and the send
     * methods skip sending when it is.
     */
    private void initIIdcModule() {
    	try {
    		mIIdcModule = mIIdcService.createModule();
    		mIIdcModule.setModuleInfo(ACCOUNT_MODULE_NAME, PublicLib.getVersioncode(mContext, mContext.getPackageName()));
    		mIIdcModule.setClientListener(new CliendListener());
    		mIIdcModule.publish();
    	} catch (Exception e) {
    		LogUtils.Logger.error(TAG, "initIIdcModule: " + e.getLocalizedMessage());
    	}
    }
    
    /**
     * description: bind to remote service
     *
     */
    private void bindService(Context context) {
    	LogUtils.Logger.debug(TAG, "bindService, mIIdcServiceConn=" + mIIdcServiceConn);
    	
        if (mIIdcServiceConn != null) {
        	Intent intent = new Intent();
    		intent.setAction(REMOTE_SERVICE_ACTION);
    		// Setting the package makes the Intent explicit, which Android requires for
    		// bindService from API 21 on.
    		intent.setPackage("com.yunos.tv.app.remotecontrolserver");
    		intent.putExtra("idc_module_name",  ACCOUNT_MODULE_NAME);
    		boolean ret = context.bindService(intent, mIIdcServiceConn, Context.BIND_AUTO_CREATE);
    		if (!ret) {
    			LogUtils.Logger.error(TAG, "bindService failed");
    			// Clearing the connection after a false return lets the next start build a new
    			// one.
    			mIIdcServiceConn = null;
    			mIIdcService = null;
    		}
        }
    }
    
    private void unbindService(Context context) {
        LogUtils.Logger.debug(TAG, "unbindService, mIIdcServiceConn=" + mIIdcServiceConn);
    	if (mIIdcServiceConn != null) {
        	context.unbindService(mIIdcServiceConn);
        	mIIdcService = null;
        	mIIdcServiceConn= null;
        }
    }
    
    private void handleCommand(int cid, AccountDataPacket dataPacket) {
    	LogUtils.Logger.debug(TAG, "handleCommand, cid=" + cid + ", dataPacket=" + dataPacket.toString()+",begin");
		try {
			LogUtils.Logger.debug(TAG, "handleCommand, added try and catch");
			// Exceptions from the listener are caught here so they do not escape into the binder
			// callback that delivered the data.
			if(mVCServerDataReceiveListener != null) {
	    		mVCServerDataReceiveListener.onReceivePackageFromClient(cid, dataPacket);
	    	}
		}catch (Exception e) {
			e.printStackTrace();
		}
    	LogUtils.Logger.debug(TAG, "handleCommand, cid=" + cid + ", dataPacket=" + dataPacket.toString()+", end");
    }
    
    /**
     * 发送更新的用户信息
     */
    public void yunosSendLoginUpdate(String nickName, String nickName_yk){
    	JSONObject updateInfo= new JSONObject();
        try {
			updateInfo.put("nickName", nickName);
			updateInfo.put("yk_nickName", nickName_yk);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // Sent with type 0 to every connected phone.
        onBroadPackageToClient(ACCOUNT_COMMAND_LOGIN_UPDATE, updateInfo, 0);
    }
    
    /**
     * 广播登录结果
     */
    public void yunosBroadcastLoginInfo(String nickName, int errorCode, int accountType){
    	JSONObject loginInfo = new JSONObject();
		try {
			// succ is true only for errorCode 200; for example, 201 gives succ=false while
			// errorCode still carries 201.
			loginInfo.put("succ", (errorCode == 200 ? true : false));
	        loginInfo.put("nickName", nickName);
	        loginInfo.put("errorCode", errorCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        onBroadPackageToClient(ACCOUNT_COMMAND_TV_LOGIN_UPDATE, loginInfo, accountType);
    }
    
    
    /**
     * 向指定手机发出消息
     * @param cid
     * @param command
     * @param data
     */
    public void onSendPackageToClient(int cid, String command, JSONObject data){
    	onSendPackageToClient(cid, command, data, 0);
    }
    
    public void onSendPackageToClient(int cid, String command, JSONObject data, int type){
    	 AccountDataPacketToPhone dataPackage = new AccountDataPacketToPhone(command, data, type);
    	 LogUtils.Logger.debug(TAG, "onSendPackageToClient, to send data:" + dataPackage);
    	 // For type 1, a phone whose stored packet reports a version code below 2100400000 gets
    	 // nothing: a cid reporting 2100300000 returns here, while a cid with no stored packet
    	 // still receives the message.
    	 if(type == 1&&mCidDataPair!=null&&mCidDataPair.size()>0){
    		 AccountDataPacket dataPacket = mCidDataPair.get(cid);
    		 if(dataPacket != null) {
    			LogUtils.Logger.debug(TAG, "cid is " + cid + "," + "dataPacket is " + dataPacket);
    			if(dataPacket.getTvPhoneAssistantVersonCode() < 2100400000) {
        			return;
        		}
    		 }
    	 }
         try {
        	// Before the module exists nothing is sent and no error is reported to the caller.
        	if(mIIdcModule != null) {
        		mIIdcModule.sendVConnData(dataPackage, cid);
         	}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    /**
     * 广播会话连接中所有手机
     * @param command
     * @param data
     */
    public void onBroadPackageToClient(String command, JSONObject data, int type){
        AccountDataPacketToPhone dataPackage = new AccountDataPacketToPhone(command, data, type);
        LogUtils.Logger.debug(TAG, "onBroadPackageToClient, to send data:" + dataPackage);
        try {
        	if(mIIdcModule != null) {
        		mIIdcModule.broadcastVConnData(dataPackage);
        	}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Returns the same array instance that the client callbacks update; the lock covers only
     * reading the reference.
     */
    public SparseArray<AccountDataPacket> getCidDataPair() {
    	synchronized (mCliendLock) {
    		return mCidDataPair;
		}
    }
    
}
