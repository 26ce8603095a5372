/*
 * Keeps one shared instance that binds to the TV account service through AliTVAccountClient. It
 * tracks whether this app is authorized and holds a valid access token. init picks one of two
 * connection callbacks by ClientInfo.is155System(). Once a binder arrives, getAuthCode queries the
 * status and, when needed, authorize requests a code, stores it in TopEvnService and reports
 * through the ClientCallbackHelper given to setClientCallback. checkIsAuthroized turns the
 * asynchronous status query into a blocking call by waiting on lockObject, and user details
 * fetched after authorization stay cached in mUserInfo until logout or a failed query.
 */
package com.de.aligame.core.mc.user;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.api.McConstants;
import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.tv.models.BaodianUserInfo;
import com.de.aligame.core.tv.top.TopEvnService;
import com.de.aligame.core.tv.top.TopServiceAccessor;
import com.de.aligame.core.tv.ut.TBSPayUtils;
import com.de.aligame.core.tv.utils.ClientInfo;
import com.taobao.api.domain.CoinUserDepositNew;
import com.taobao.api.internal.util.LogUtils;
import com.yunos.account.callback.IAccountInformation;
import com.yunos.account.client.AliTVAccountClient;
import com.yunos.account.client.AuthorizeErrorConstant;
import com.yunos.account.services.TrackableServiceConnection;

public class AuthManager {

	public static final String TAG = "authmanager";

	private static final String FROM_APP_VERSION = "AliTvPaySDKVersion";
	
	private static final String FROM_KEY = "fromFlag";

	private static AuthManager mInstance = null;

	/**
	 * Receiver of init, auth and logout events; every use is null-checked, so events before
	 * setClientCallback or after unInit are dropped.
	 */
	private McUserBase.ClientCallbackHelper clientCallback = null;

	private AliTVAccountClient mAccountClient = null;
	/**
	 * Only one of the two binders is used, chosen by ClientInfo.is155System();
	 * hasBindAccountService treats the active one being non-null as "service bound".
	 */
	private IAccountInformation mAccountInfoBinder = null;
	
	private IAccountInformation mAccountInfoBinder155 = null; 
	
	private BaodianUserInfo mUserInfo = null;
	private boolean isAuthroized = false;

	@SuppressWarnings("UnusedDeclaration")
	public static final int SYNC_INIT_FLAG = -9999;
	@SuppressWarnings("UnusedDeclaration")
	public static final int SYNC_LOGIN_FLAG = -9998;
	@SuppressWarnings("UnusedDeclaration")
	public static final int AUTH_FROM_PAY = -9997;
	@SuppressWarnings("UnusedDeclaration")
	public static final int AUTH_FROM_LOGIN_NOT_AUTH = -9996; // 登录未授权

	/**
	 * Last origin passed to loginOrAuthorize, reused by syncLoginStatus for the "authorize:"
	 * package form; stays -1 if loginOrAuthorize was never called.
	 */
	private int LOGIN_FROM = -1;

    private Object lockObject = new Object();
    /**
     * Set to null before each blocking status query and to a new object when the answer arrives,
     * so the waiting thread can tell a real answer from a timeout or spurious wakeup.
     */
    private Object tmpStatus = null;
	
	/**
	 * Double-checked creation: the unsynchronized test skips locking once the instance exists, and
	 * the inner test stops two racing callers from each creating one.
	 */
	public static AuthManager getInstance() {
		if(mInstance == null) {
			synchronized (AuthManager.class) {
				if(mInstance == null) {
					mInstance = new AuthManager();
				}
			}
		}
		return mInstance;
	}

    private AuthManager() {
		
		LogUtils.v(TAG, "new authManager");
	}
	
	/**
	 * After registering the connection callback, asks for a rebind if the active binder has not
	 * yet been delivered, so a connection that is not up yet gets a second attempt.
	 */
	public void init(Context context){
		if(ClientInfo.is155System()) {
			init155(context);
		} else {
			initYunos(context);
		}
		
		assureServiceAlive();
	}
	
	private void initYunos(Context context) {
		mAccountClient = AliTVAccountClient.getInstance();
		mAccountClient.init(context, new TrackableServiceConnection.IServiceConnectStatusCallback() {

			@Override
			public void onServiceConnectStatus(IBinder binder, int status) {
				LogUtils.d(TAG, "binder::" + binder + ",status::" + status);
				boolean nofityError = false;
				// Status 1 stores the binder and hands it to the client; 2 and 3 clear it and flag
				// an error; 4 clears it without an error and falls into the empty default.
				switch (status) {
				case 1:
					mAccountInfoBinder = IAccountInformation.Stub
							.asInterface(binder);
					if (mAccountInfoBinder != null) {
						nofityError = false;
					} else {
						nofityError = true;
					}
					// 绑定成功后,自动授权
					LogUtils.d(TAG, "start authrozied when service connected");
					mAccountClient.setAuthorizeBinder(mAccountInfoBinder);
					break;
				case 2:
				case 3:
					mAccountInfoBinder = null;
					nofityError = true;
					break;
				case 4:
					mAccountInfoBinder = null;
					nofityError = false;
				default:
					break;
				}
				// A usable binder immediately starts the status query, so init ends in
				// onInitFinish or a fresh authorize; without one, onInitError is sent only for the
				// flagged statuses.
				if (hasBindAccountService()) {
					getAuthCode();
				} else if (nofityError) {
					// 出错了
					mAccountClient.setAuthorizeBinder(null);
					if (clientCallback != null) {
						clientCallback.onInitError("初始化绑定账号授权服务失败");
					}
				}
			}
		});
	}
	
	
	/**
	 * Same flow as initYunos, but it stores the binder in mAccountInfoBinder155 and passes it
	 * through setAuthorizeBinder155.
	 */
	private void init155(Context context) {
		mAccountClient = AliTVAccountClient.getInstance();
		mAccountClient.init(context, new TrackableServiceConnection.IServiceConnectStatusCallback() {

			@Override
			public void onServiceConnectStatus(IBinder binder, int status) {
				LogUtils.d(TAG, "binder::" + binder + ",status::" + status);
				boolean nofityError = false;
				switch (status) {
				case 1:
					mAccountInfoBinder155 = IAccountInformation.Stub
							.asInterface(binder);
					if (mAccountInfoBinder155 != null) {
						nofityError = false;
					} else {
						nofityError = true;
					}
					// 绑定成功后,自动授权
					LogUtils.d(TAG, "start 155 authrozied when service connected");
					mAccountClient.setAuthorizeBinder155(mAccountInfoBinder155);
					break;
				case 2:
				case 3:
					mAccountInfoBinder155 = null;
					nofityError = true;
					break;
				case 4:
					mAccountInfoBinder155 = null;
					nofityError = false;
				default:
					break;
				}
				if (hasBindAccountService()) {
					getAuthCode();
				} else if (nofityError) {
					// 出错了
					mAccountClient.setAuthorizeBinder155(null);
					if (clientCallback != null) {
						clientCallback.onInitError("初始化绑定账号授权服务失败");
					}
				}
			}
		});
		
	}

	/**
	 * Releases the client and binders of the current instance and drops the singleton, so the next
	 * getInstance builds a fresh manager that needs init again.
	 */
	public void unInit() {
		if (mInstance != null) {
			mInstance.release();
			mInstance = null;
		}
		clientCallback = null;
	}
	
	private boolean hasBindAccountService(){
		boolean hasBound;
		if(ClientInfo.is155System()) {
			hasBound = mAccountInfoBinder155 == null ? false : true;
		} else {
			hasBound =  mAccountInfoBinder == null ? false : true;
		}
		
		return hasBound;
	}

	private void assureServiceAlive() {
		if (mAccountClient != null && !hasBindAccountService()) {
			mAccountClient.reBindService();
		}
	}
	
	public void setClientCallback(McUserBase.ClientCallbackHelper callback) {
		clientCallback = callback;
	}
	
	/**
	 * Returns -1 without asking the client when no binder is bound, and requests a rebind so a
	 * later call can succeed.
	 */
	public int getLoginState() {
		int loginState = -1;
		if (!hasBindAccountService()) {
			assureServiceAlive();
		} else {
			loginState = mAccountClient.getLoginState();
			LogUtils.v(TAG, "getLoginState ========= " + loginState);
		}
		return loginState;
	}
	
	/**
	 * Blocks through checkIsAuthroized and reports onAuthSucess with the caller's origin only on a
	 * positive result; a negative result sends no callback.
	 */
	public boolean checkAuthWithCallback(int from) {
		boolean isAuth = checkIsAuthroized();
		if (isAuth && clientCallback != null) {
			clientCallback.onAuthSucess(from);
		}
		return isAuth;
	}
	
	/**
	 * Synchronized so only one caller at a time resets tmpStatus and waits on the shared lock.
	 * Returns false at once when unbound, after a rebind request.
	 */
	public synchronized boolean checkIsAuthroized() {
	    final long start = System.currentTimeMillis();
	    boolean isAuth = false;
	    if (!hasBindAccountService()) {
	        mAccountClient.reBindService();
	    } else {
	        tmpStatus = null;
	        // The callback captures this local rather than the field, so it notifies exactly the
	        // object this thread waits on.
	        final Object lock = lockObject;
            String appkey = McConfig.getAppKey();
            mAccountClient.getAuthorizStatus(appkey, new AliTVAccountClient.IAuthorizeCallback() {
                
                @Override
                public void onGetAuthorizeStatus(boolean status) {
                    LogUtils.d(TAG, "isAuthroized <---->authroize status: " + status);
                    synchronized (lock) {
                        tmpStatus = new Object();
                        // The service's status alone is not enough: the result is true only if
                        // TopEvnService also holds a valid auth code.
                        boolean realStatus = TopEvnService.getInstance().isAuthCodeValid();
                        if (!realStatus) {
                            // 不管服务器是否已经将客户端设置为已授权，都需要保证top的 token参数不为空
                            LogUtils.d(TAG, "BaodianApi's token param is null.");
                            isAuthroized = false;
                        } else {
                            isAuthroized = status;
                        }

                        lock.notifyAll();
                    }
                }
                
                @Override
                public void onGetAuthorizeCode(int errCode, String authCode, Bundle params) {
                    //下面的方法getAuthorizeStatus()，不会调用这个方法，若出现这种情况，说明有地方不合逻辑了
                    LogUtils.e(TAG, "Some thing is wrong with getAuthorizeCode()");
                    throw new IllegalAccessError();
                }
            });

            // Checking tmpStatus under the lock covers a callback that ran before this point;
            // otherwise the notifyAll would already be gone and the wait would always time out.
            synchronized (lock) {
                if (tmpStatus == null) {
                    try {
                        // Waits at most 5000 ms. On timeout or interrupt isAuth stays false.
                        lock.wait(5000);
                        if (tmpStatus != null) {
                            isAuth = isAuthroized;
                        }
                    } catch (InterruptedException e) {
                        LogUtils.e(TAG, "wait auth result Interrupted.");
                        e.printStackTrace();
                    }
                } else {
                    // 回调已先于等待返回
                    isAuth = isAuthroized;
                }
            }
	    }
	    
        final long end = System.currentTimeMillis();
        LogUtils.i(TAG, "check isAuth: " + isAuth + ", time = " + (end - start));
        return isAuth;
	}
	
	//同步登录
	public void syncLoginStatus(String fromPackage){
		// Your own package name gives SYNC_LOGIN_FLAG; "authorize:" plus your package name, e.g.
		// "authorize:com.example.game", reuses LOGIN_FROM. Anything else, including null, only
		// re-reads the status.
		if(fromPackage != null 
				&& fromPackage.equals(McConfig.getGlobalContext().getPackageName())){
			authorize(SYNC_LOGIN_FLAG);
			
		} else if(fromPackage != null 
				&& fromPackage.equals("authorize:"+McConfig.getGlobalContext().getPackageName())) {
			authorize(LOGIN_FROM);
		} else {
			getAuthCode();
		}
	}

	/**
	 * Asks only for the status, never for a code. A positive status with a missing Top token
	 * triggers authorize(SYNC_INIT_FLAG); every other answer ends in onInitFinish.
	 */
	private void getAuthCode() {
		LogUtils.i(TAG, "getAuthCode");
		if(!hasBindAccountService()) {
			LogUtils.i(TAG, "AccoutnService was not bound.");
			return;
		}
		String appkey = McConfig.getAppKey();
		mAccountClient.getAuthorizStatus(appkey, new AliTVAccountClient.IAuthorizeCallback() {
			
			@Override
			public void onGetAuthorizeStatus(boolean status) {
				LogUtils.i(TAG, "getAuthCode: <---->authroize status: " + status);
				isAuthroized = status;
				// 授权
				if(isAuthroized){
					boolean realStatus = TopEvnService.getInstance().isAuthCodeValid();
					if(!realStatus) {
						//不管服务器是否已经将客户端设置为已授权，都需要保证top的 token参数不为空
						LogUtils.i(TAG, "token is null, auth again.");
						authorize(SYNC_INIT_FLAG);
					} else {
						if(clientCallback != null){
							if(!clientCallback.isInitFinish()) {
								LogUtils.i(TAG, "[1] call init finish with auth code");
							}
							// onInitFinish is called whether or not init already finished;
							// isInitFinish only decides the log line.
							clientCallback.onInitFinish();
						}
					}
				} else {
					// 未授权,调用onInitFinish 
					if (clientCallback != null) {
						if(!clientCallback.isInitFinish()) {
							LogUtils.i(TAG, "call init finish with not auth");
						}
						clientCallback.onInitFinish();
					}
				}
			}
			
			@Override
			public void onGetAuthorizeCode(int errCode, String authCode, Bundle params) {
				// 下面的方法getAuthorizeStatus()，不会调用这个方法，若出现这种情况，说明有地方不合逻辑了
				LogUtils.e(TAG,"Some thing is wrong with getAuthorizeCode()");
				throw new IllegalAccessError();
			}
		});
	}

	/**
	 * Remembers the origin before authorizing so a later syncLoginStatus with the "authorize:"
	 * prefix can repeat it.
	 */
	public void loginOrAuthorize(int from){
		LOGIN_FROM = from;
		authorize(from);
	}

	/**
	 * The origin travels in the request Bundle under FROM_KEY and is read back from the Bundle the
	 * service returns. Every branch ends in onInitFinish when a callback is set.
	 */
	private void authorize(final int from) {
		Bundle params = null;
		if(hasBindAccountService()) {
			try {
				params = new Bundle();
				params.putInt(FROM_KEY, from);
				
				//====== 一些额外数据的传递方法 begin ======
				params.putString(FROM_APP_VERSION, ClientInfo.getApp_version());
				//====== 一些额外数据的传递方法 end ======
				
				LogUtils.i(TAG, "get auth code... from: "+ from);
				mAccountClient.getAuthorizeCode(McConfig.getAppKey(), params, new AliTVAccountClient.IAuthorizeCallback() {
					
					@Override
					public void onGetAuthorizeStatus(boolean status) {
						LogUtils.e(TAG, "Some thing is wrong with getAuthorizeCode()");
						throw new IllegalAccessError();
					}
					
					@Override
					public void onGetAuthorizeCode(int errCode, String authCode, Bundle params) {
						LogUtils.d(TAG, "onAuthorizeEnd. statusCode: " + errCode);
						LogUtils.d(TAG, "onAuthorizeEnd. token len = " + (authCode==null ? 0 : authCode.length()));
						// -1001: 授权成功
						if(errCode == -1001) {
							TBSPayUtils.commitLoginSuccessEvent();
							// Falls back to SYNC_INIT_FLAG (-9999) when no Bundle comes back; a
							// Bundle without FROM_KEY yields 0 from getInt.
							int from = SYNC_INIT_FLAG;
							if(params != null){
								from = params.getInt(FROM_KEY);
								LogUtils.d(TAG, "Authorized from:"+from);
							}
							// The token is stored before the flag and the callbacks, so code
							// reacting to onAuthSucess already finds a valid auth code in
							// TopEvnService.
							setAuthCode(authCode);
							setAuthroized(true);
							if (clientCallback != null) {
								if(!clientCallback.isInitFinish()) {
									LogUtils.i(TAG, "[2] call init finish with auth code. len = "+(authCode!=null? authCode.length() : 0));
								}

								clientCallback.onInitFinish();
								clientCallback.onAuthSucess(from);
							}
							// Fetches the user to log the login with nick and id; a failure here
							// is only logged and does not undo the authorization.
							getT65idFromBaodian(new Listeners.IGetUserinfoListener() {

								@Override
								public void onSuccess(final Listeners.UserInfo userInfo) {
				                    if(userInfo!=null){
				                    	TBSPayUtils.login(userInfo.getUserNick(), userInfo.getUserId());
				                    	TBSPayUtils.commitAuthSuccessEvennt();
				                    }
								}

								@Override
								public void onError(final int errCode) {
									LogUtils.e(TAG, "get T65 id failed, code=" + errCode);
								}

							});
						}else {
							if (clientCallback != null) {
								if(!clientCallback.isInitFinish()) {
									LogUtils.e(TAG, "call init finish with auth failed ");
								}

								clientCallback.onInitFinish();
								// The account service's error code is mapped to the SDK's own code
								// range before reaching the client.
								clientCallback.onAuthError(McConstants.AccountRespCode.convertMcErrCode(errCode), AuthorizeErrorConstant.getErrorMsg(errCode));
							}
						}
					}
				});
			}catch (RemoteException re){
				// A dead binder during the request is reported as ERRCODE_SERVICE_DEAD after
				// onInitFinish.
				re.printStackTrace();
				if (clientCallback != null) {
					clientCallback.onInitFinish();
					clientCallback.onAuthError(McConstants.AccountRespCode.convertMcErrCode(AuthorizeErrorConstant.ERRCODE_SERVICE_DEAD), AuthorizeErrorConstant.getErrorMsg(AuthorizeErrorConstant.ERRCODE_SERVICE_DEAD));
				}
			}
		}else {
			if (clientCallback != null) {
				if(!clientCallback.isInitFinish()) {
					LogUtils.e(TAG, "call init finish before service connect. [should never happen]");
				}

				clientCallback.onInitFinish();
			}
		}
	}
	
	
	//设置accesstoken
	private void setAuthCode(String accessToken){
		// Null or empty clears the stored token in TopEvnService; both cases are passed through
		// unchanged.
		if(TextUtils.isEmpty(accessToken)){
			LogUtils.i(TAG, "CLEAR ACCESSTOKEN");
		}else {
			LogUtils.i(TAG, "SET ACCESSTOKEN OK.");
		}

		TopEvnService.getInstance().setAuthCode(accessToken);
	}
	

	/**
	 * Checks auth on the caller's thread and again on the new thread before the remote query;
	 * failing either check gives -2210, and failing on the caller's thread also clears the cache.
	 */
	public void getUserInfo(final Listeners.IGetUserinfoListener listener){
		if(McUser.getInstance().quickCheckAuth()){
			new Thread(new Runnable() {
				public void run() {
					if(McUser.getInstance().quickCheckAuth()){
						getT65idFromBaodian(listener);
					}else {
						if(listener!=null){
							listener.onError(-2210);
						}
					}
				}
			},"getUserInfo").start();
		}else {
			mUserInfo = null;
			if(listener!=null){
				listener.onError(-2210);
			}
		}
	}
	
	public BaodianUserInfo getCacheUserInfo() {
		return mUserInfo;
	}
	
	//如果从宝典获取t65id
	private void getT65idFromBaodian(final Listeners.IGetUserinfoListener listener) {
		LogUtils.i(TAG, "get userInfo when auth. last = " + (mUserInfo == null ? "null" : mUserInfo.getUserNick())); 
		TopServiceAccessor.getInstance().queryUserInfoNewAsync(new TopServiceAccessor.ReceiveUserInfoNewCallback() {

			@Override
			public void onError(String errCode, String errMsg) {
				mUserInfo = null;
				LogUtils.e(TAG, "getUserInfo fail. errCode: " + errCode + " errMsg: " + errMsg);
				if(listener!=null){
					listener.onError(McConstants.BaodianRespCode.convertMcErrCode(errCode));
				}
               
			}

			@Override
			public void onAuthExpire() {
				mUserInfo = null;
				LogUtils.e(TAG, "getUserInfo fail. not auth");
				if(listener!=null){
					listener.onError(-2209);
				}
			}

			@Override
			public void onReceiveUserInfo(CoinUserDepositNew userCoinDeposit) {
				// buildBdUserInfo may return null; the null is still cached and wrapped for the
				// listener.
				BaodianUserInfo userInfo = BaodianUserInfo.buildBdUserInfo(userCoinDeposit);
				if (userInfo != null) {
					LogUtils.i(TAG, "receive new UserInfo " + userInfo.getUserNick());
				}
				
				mUserInfo = userInfo;
				if (listener != null) {
					listener.onSuccess(new Listeners.UserInfo(userInfo));
				}
			}
		});
	}
	
	
	private void setAuthroized(boolean isAuth){
		LogUtils.i(TAG, "setAuthroized:"+ isAuth);
		isAuthroized = isAuth;
	}

	/**
	 * The token is cleared with the flag, so checkIsAuthroized stays false until authorize runs
	 * again. mUserInfo is reset only after onLogout, so the callback can still read the old cached
	 * user.
	 */
	public void logout() {
		setAuthroized(false);
		setAuthCode(null);
		TBSPayUtils.logout();
		LogUtils.i(TAG, "reset userInfo when logout. last = " + (mUserInfo == null ? "null" : mUserInfo.getUserNick()));
		if (clientCallback != null) {
			clientCallback.onLogout();
		}
		mUserInfo = null;
	}
	
	/**
	 * Drops lockObject as well, so this instance must not be used for checkIsAuthroized after
	 * release.
	 */
	private void release() {
		if(mAccountClient != null){
			mAccountClient.unInit();
			mAccountClient = null;
		}
		mAccountInfoBinder = null;
		mAccountInfoBinder155 = null;
		lockObject = null;
	}
	
	/**
	 * Only forwards onAuthCancel; the tag is used just for logging.
	 */
	public void notifyAuthCancel(String tag){
		LogUtils.i(TAG, tag +" notify auth cancel");
		if(clientCallback!=null){
			clientCallback.onAuthCancel();
		}
	}
}
