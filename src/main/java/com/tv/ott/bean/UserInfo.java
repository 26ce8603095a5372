/*
 * Holds the current user's profile in one process-wide instance from sharedInstance, filled by
 * copying in a UserInfo built by createFromJson. The request methods send a UserInfoRequest whose
 * Handler copies the result into this object. copyNewInfo snapshots the old values before copying
 * and notifies monitors, and clearInfo resets the fields and notifies them as well. Credentials
 * and the mall session are read from cookies, not from fields.
 */
package com.tv.ott.bean;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tv.ott.request.Request;
import com.tv.ott.request.UserInfoRequest;
import com.tv.ott.util.CookieUtils;
import com.tv.ott.util.Tools;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class UserInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String name;
	public String login;
	
	public String avatar;
	
	public String stbId;
	
	public String url;
	public boolean topSession;
	public String defaultAddressId; 
	
	public String alipay_user_id;
	
	private String userCredential;
	
	public UserInfo userInfo;
	
	private String mainUrl;
	
	public void setMainUrl(String url) {
		mainUrl = url;
		Tools.saveData("main_url", url);
	}

    private static UserInfo userInstance;
    private static Object initLock = new Object();
    
    /**
     * Reads the cookie on each call, so the userCredential field set by copy or
     * obtainUserCredential is not what this returns.
     */
    public String getUserCredential(){
    	return CookieUtils.obtainUserCredential("api_user_credentials");
    }
    
    /**
     * 从服务器返回的Json初始化UserInfo
     * 
     * @return
     */
    public static UserInfo createFromJson(JsonObject jo)
    {
        UserInfo ui = new UserInfo();
        // The keys name, login, avatar and user_credentials must be present and non-null. get
        // returns null for a missing key, and getAsString throws on JSON null. The other three
        // keys may hold null but must still be present.
        ui.name = jo.get("name").getAsString();
        ui.login = jo.get("login").getAsString();
        ui.avatar = jo.get("avatar").getAsString();
        ui.topSession = jo.get("top_session").isJsonNull()?false:jo.get("top_session").getAsBoolean();
        ui.alipay_user_id = jo.get("alipay_user_id").isJsonNull()?null:jo.get("alipay_user_id").getAsString();
        ui.userCredential=jo.get("user_credentials").getAsString();
        JsonElement jselem = jo.get("default_address_id");
        ui.defaultAddressId=jselem.isJsonNull()?null:jselem.getAsString();
        return ui;
    }

    /**
     * Keyed by toString, so adding the same monitor twice keeps one entry. Weak references let a
     * monitor be garbage collected without being removed, and the loops skip such entries.
     */
    public HashMap<String, WeakReference<UserInfoStateMonitor>> monitors;
    public void addStateMonitor(UserInfoStateMonitor m)
    {
        synchronized (monitors)
        {
            monitors.put(m.toString(), new WeakReference<UserInfoStateMonitor>(m));
        }
    }
    
    public void removeStateMonitor(UserInfoStateMonitor m)
    {
        synchronized (monitors)
        {
            monitors.remove(m.toString());
        }
    }
    
    public boolean isLoggedIn()
    {
    	return topSession;
    }
    
    /**
     * Checks again under initLock so that two racing first calls do not each create an instance.
     */
    public static UserInfo sharedInstance() {
        if (userInstance == null) {
            synchronized (initLock) {
                if (userInstance == null) {
                    userInstance = new UserInfo();
                }
            }
        }
        return userInstance;
    }
    
    private UserInfo()
    {
        this.monitors = new HashMap<String, WeakReference<UserInfoStateMonitor>>();
    }
    
    public void clearInfo() 
    {
    	// Clearing userInfo lets firstRequestUserInfo request again; userCredential and mainUrl
    	// are kept.
    	userInfo = null;
        this.name = null;
        this.login = null;
        this.avatar = null;
        this.topSession = false;
        this.defaultAddressId = null;
        alipay_user_id = null;
        
        for(WeakReference<UserInfoStateMonitor> mwf:monitors.values())
        {
            UserInfoStateMonitor m = mwf.get();
            if(m != null)
                m.userInfoDidClear();
        }
    }
    
    /**
     * 从正常的UserInfo对象中拷贝信息到UserInfo中
     * 
     * @param ui
     */
    public void copy(UserInfo ui)
    {
    	// Keeps ui itself, which firstRequestUserInfo uses to tell that data has arrived.
    	// Monitors, mainUrl, stbId and url are not copied.
    	userInfo = ui;
        this.name = ui.name;
        this.login = ui.login;
        this.userCredential = ui.userCredential;
        this.topSession = ui.topSession;
        this.avatar = ui.avatar;
        this.alipay_user_id = ui.alipay_user_id;
        this.defaultAddressId = ui.defaultAddressId;
    }
    
    /**
     * 拷贝新的信息，并把旧的和新的信息通知给监听者
     */
    public void copyNewInfo(UserInfo ui)
    {
        // The snapshot has its own empty monitor map, so listeners get the values as they were
        // before the copy.
        UserInfo oldOne=new UserInfo();//获得拷贝作为监听器时候用的旧的属性对象
        oldOne.copy(this);
        copy(ui);
        synchronized(monitors){
	        for(WeakReference<UserInfoStateMonitor> mwf:monitors.values())
	        {
	            UserInfoStateMonitor m = mwf.get();
	            if(m != null)
	                m.userInfoDidChange(oldOne, this);
	        }
        }
    }
    
	public void obtainUserCredential(String newCookieName, final Handler handler) {
		String cookie = CookieUtils.obtainUserCredential("api_user_credentials");
		// Stores the value on sharedInstance(), which is this object only when called on the
		// singleton. The value is sent as message.obj when a handler is given.
		sharedInstance().userCredential = cookie;
		Message message = Message.obtain();
		message.obj = sharedInstance().userCredential;
		if (handler != null) {
			handler.sendMessage(message);
		}
	}
    
	public String getMallSession() {
		return CookieUtils.obtainUserCredential("_rca_mall_session");
	}
    
    /**
     * 请求用户信息，返回的UserInfo会拷贝到当前对象中
     */
    public void requestUserInfo(Activity activity)
    {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. The result goes through copy, so monitors are not notified.
        UserInfoRequest request = new UserInfoRequest(new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if(msg.obj instanceof UserInfo) {
                    UserInfo ui = (UserInfo)msg.obj;
                    UserInfo.this.copy(ui);
                }
            }
        });
        
        Request.getInstance(activity).requestData(null, 0,
                null, request);
    }
    
    public void firstRequestUserInfo(Activity context)
    {
    	// Sends a request only while nothing has been copied in since creation or the last
    	// clearInfo.
    	if (userInfo == null) {
    		UserInfoRequest request = new UserInfoRequest(new Handler()
    		{
    			@Override
    			public void handleMessage(Message msg)
    			{
    				super.handleMessage(msg);
    				if (msg.obj instanceof UserInfo)
    				{
    					UserInfo ui = (UserInfo) msg.obj;
    					UserInfo.this.copy(ui);
    				}
    			}
    		});
    		Request.getInstance(context).requestData(null, 0, null, request);
    	}
    }
    
    /**
     * 供外界监听当前信息状态变更的Interface
     * 
     */
    public interface UserInfoStateMonitor
    {
        /**
         * Receives a snapshot taken before the copy and this instance after it.
         */
        public abstract void userInfoDidChange(UserInfo oldInfo, UserInfo userInfo);
        public abstract void userInfoDidClear();
    }
}
