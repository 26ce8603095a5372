/*
 * Process-wide client that forwards authorization and login-state requests to a bound account
 * service over Binder and delivers the replies to an IAuthorizeCallback. Each request becomes an
 * AuthorizeTask run on a shared thread pool. The task picks the 155 or the default binder through
 * ClientInfo.is155System(), hands the service a Binder callback stub, and completes when that stub
 * or an error path stores a result Bundle. Completion posts the Bundle to a handler on a dedicated
 * HandlerThread, which reads the "what" key to choose the code or the status callback. Binders
 * arrive from outside through the setAuthorizeBinder methods, and init must run first so
 * bindService has a Context.
 */
package com.yunos.account.client;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.de.aligame.core.tv.utils.ClientInfo;
import com.taobao.api.internal.util.LogUtils;
import com.yunos.account.callback.IAccountCallback;
import com.yunos.account.callback.IAccountInformation;
import com.yunos.account.services.Services;
import com.yunos.account.services.TrackableServiceConnection;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import com.aliyun.ams.tyid.service.ThreadPoolExecutorFactory;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AliTVAccountClient {
    public static final String TAG = AliTVAccountClient.class.getSimpleName();

    /**
     * Values stored under the "what" key of every result Bundle; the handler routes on them.
     */
    private static final int AUTHORIZE_STATUS = 1001;
    private static final int AUTHORIZE_END = 1000;
    private static final String AUTHORIZE_CODE_KEY = "authorize_code";
    private static final String AUTHORIZE_MESSAGE_KEY = "authorize_msg";
    private static final String AUTHORIZE_STATUS_KEY = "status";
    private static final String AUTHORIZE_OTHER_KEY = "other";
    private static final String AUTHORIZE_WHAT_KEY = "what";
    /**
     * Volatile because they are assigned from outside and read on pool threads; each call reads
     * only the one matching is155System().
     */
    private volatile IAccountInformation mAccountInformation = null;
    private volatile IAccountInformation mAccountInformation155 = null;
    /**
     * Every IAuthorizeCallback method runs on this thread, not on the requesting thread or the
     * main thread.
     */
    private HandlerThread handlerThread = new HandlerThread("AccountThread");
    private Handler mHandler = null;
    private static volatile AliTVAccountClient mInstance;
    private Context mContext;
    private ThreadPoolExecutor mExecutor;

    private TrackableServiceConnection.IServiceConnectStatusCallback mStatusCallback;

    private AliTVAccountClient(){
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // sendAuthorizeMessage puts the requester's callback in obj and the result Bundle
                // in data.
                IAuthorizeCallback callback = (IAuthorizeCallback) msg.obj;
                Bundle data = msg.getData();
                if (data == null || callback == null)
                    return ;
                // A missing key yields 0, which matches neither branch, so such a message is
                // silently dropped.
                int what = data.getInt(AUTHORIZE_WHAT_KEY);
                if (what == AUTHORIZE_END) {
                    String code = data.getString(AUTHORIZE_CODE_KEY);
                    // The error code travels as an int under the key whose name speaks of a
                    // message.
                    int errCode = data.getInt(AUTHORIZE_MESSAGE_KEY);
                    Bundle other = data.getBundle(AUTHORIZE_OTHER_KEY);
                    callback.onGetAuthorizeCode(errCode, code, other);
                } else if (what == AUTHORIZE_STATUS) {
                    // Error bundles never set this key, so a failed status request reports false.
                    boolean status = data.getBoolean(AUTHORIZE_STATUS_KEY);
                    callback.onGetAuthorizeStatus(status);
                }
            }
        };
        mExecutor = ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor();
    }

    /**
     * Double-checked locking on the volatile field yields one instance, and so one HandlerThread,
     * per process.
     */
    public static AliTVAccountClient getInstance(){
        if(mInstance == null){
            synchronized (AliTVAccountClient.class){
                if(mInstance == null){
                    mInstance = new AliTVAccountClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * Must run before any bind, since isServiceRunning dereferences mContext; the status callback
     * is kept for reBindService.
     */
    public void init(Context context, TrackableServiceConnection.IServiceConnectStatusCallback Callback) {
    	mContext = context;
    	mStatusCallback = Callback;
        bindService();
    }



    public void getAuthorizeCode(final String appKey, Bundle parameters, final IAuthorizeCallback callback)
            throws RemoteException {
    	LogUtils.d(TAG, "getAuthorizeCode appKey:" + appKey);
    	final Bundle bundle;
        // When parameters are given, the "what" key is written into the caller's own Bundle, so
        // that object is changed.
        if(parameters != null){
            parameters.putInt(AUTHORIZE_WHAT_KEY, AUTHORIZE_END);
            bundle = parameters;
        }else{
            bundle = new Bundle();
            bundle.putInt(AUTHORIZE_WHAT_KEY, AUTHORIZE_END);
        }

        // Returns at once; the result is delivered later on the handler thread.
        mExecutor.submit(new AuthorizeTask(callback, bundle) {

            @Override
            public void doWork() throws RemoteException {
            	if (ClientInfo.is155System()) {
            	    LogUtils.d(TAG, "155 authorize appKey:" + appKey);
            		// The service receives the caller's parameters, or null when none were given;
            		// the local bundle only shapes error replies, where it rides along as "other".
            		mAccountInformation155.authorize(appKey, parameters, mResponse155);
            	} else {
            	    LogUtils.d(TAG, "yunos authorize appKey:" + appKey);
            		mAccountInformation.authorize(appKey, parameters, mResponse);
            	}
            }

        });
    }

    public void getAuthorizStatus(final String appKey, final IAuthorizeCallback callback) {
        // Unlike getAuthorizeCode, an empty or null appKey is rejected on the caller's thread
        // before any task is queued.
        if(TextUtils.isEmpty(appKey))
            throw new IllegalArgumentException("Appkey is null");
        final Bundle bundle = new Bundle();
        bundle.putInt(AUTHORIZE_WHAT_KEY, AUTHORIZE_STATUS);

        mExecutor.submit(new AuthorizeTask(callback, bundle) {

            @Override
            public void doWork() throws RemoteException {
            	if (ClientInfo.is155System()) {
            		mAccountInformation155.isAuthorized(appKey, mResponse155);
            	} else {
            		mAccountInformation.isAuthorized(appKey, mResponse);
            	}
            }

        });
    }

    /**
     * Blocks the caller for up to five seconds while the query runs on the pool; being
     * synchronized, concurrent callers wait in turn. It returns -1 when the matching binder is
     * null, the remote call throws, or the wait times out or fails.
     */
    public synchronized int getLoginState(){
        FutureTask<Integer> task = new FutureTask<Integer>(new Callable<Integer>() {

            @Override
            public Integer call() throws Exception {
            	int loginState = -1;

            	try {

                	if (ClientInfo.is155System()) {
                		if (mAccountInformation155 != null) {
                			loginState = mAccountInformation155.getLoginState();
                		}
                	} else {
                		if (mAccountInformation != null) {
                			loginState = mAccountInformation.getLoginState();
                		}
                	}

                } catch (RemoteException e) {
                	e.printStackTrace();
                }

            	return loginState;
            }
        });
        mExecutor.submit(task);
        int loginState = -1;
        try {
        	loginState = task.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
        	e.printStackTrace();
        }

        return loginState;
    }

    /**
     * Checks at most 20 running services for the authorize service class of the current system
     * flavour; a match beyond the first 20 reads as not running.
     */
    private boolean isServiceRunning() {
        ActivityManager manager =
                (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(20)) {
        	if (ClientInfo.is155System()) {
	            if ("com.tmall.account.gamebox.authorize.AuthorizeService".equals(info.service.getClassName())) {
	                return true;
	            }
        	} else {
	            if ("com.yunos.account.gamebox.authorize.AuthorizeService".equals(info.service.getClassName())) {
	                return true;
	            }
        	}
        }

        return false;
    }

    /**
     * If the service runs and a binder is already held, reports that binder with status 1 at once
     * and binds nothing new; otherwise it binds in the background.
     */
    private void bindService() {
    	if (ClientInfo.is155System()) {
    		if (isServiceRunning() && mAccountInformation155 != null) {
    			if (mStatusCallback != null) {
    				mStatusCallback.onServiceConnectStatus(mAccountInformation155.asBinder(), 1);
    			}
    			return;
    		}
    	} else {
    		if (isServiceRunning() && mAccountInformation != null) {
    			if (mStatusCallback != null) {
    				mStatusCallback.onServiceConnectStatus(mAccountInformation.asBinder(), 1);
    			}
    			return;
    		}
    	}

    	// Services.get runs on a fresh thread so the caller is not held while connecting; the
    	// outcome goes to mStatusCallback.
    	new Thread(new Runnable() {
    		@Override
    		public void run() {
	        	if (ClientInfo.is155System()) {
	        		Services.get(mContext, IAccountInformation.class, "com.renretra.tv.accountservice", mStatusCallback);
	        	} else {
	        		Services.get(mContext, IAccountInformation.class, "com.yunos.tv.accountservice", mStatusCallback);
	        	}
    		}
    	}).start();
    }

    public void reBindService() {
    	bindService();
    }

    public void unInit() {

    }

    /**
     * Nothing in this class assigns the binders itself; until these setters are called, tasks find
     * null and report ERRCODE_BIND_SERVICE.
     */
    public void setAuthorizeBinder(IAccountInformation mAccountInformation) {
        this.mAccountInformation = mAccountInformation;
    }

    public void setAuthorizeBinder155(IAccountInformation mAccountInformation) {
        this.mAccountInformation155 = mAccountInformation;
    }

    /**
     * Hands the callback and the result to the handler thread, one Message per result.
     */
    private void sendAuthorizeMessage(IAuthorizeCallback callback, Bundle data) {
        Message msg = mHandler.obtainMessage();
        msg.obj = callback;
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    /**
     * Runs one call on the account service; the result bundle is set by the
     * service callback and posted to the handler when the task is done.
     */
    private abstract class AuthorizeTask extends FutureTask<Bundle> {
        final AuthorizeCallback mResponse;
        final AuthorizeCallback155 mResponse155;
        final IAuthorizeCallback callback;
        private final Bundle mBundle;

        /**
         * The Callable passed to super never runs because run() is overridden; the result comes
         * only from set().
         */
        public AuthorizeTask(IAuthorizeCallback callback, Bundle bundle) {
            super(new Callable<Bundle>() {
                @Override
                public Bundle call() throws Exception {
                    throw new IllegalStateException("this should never be called");
                }
            });
            this.callback = callback;
            this.mBundle = bundle;
            // Both stubs are built for every task though only one reaches the service; either one
            // completes this task through set().
            mResponse = new AuthorizeCallback();
            mResponse155 = new AuthorizeCallback155();
        }

        @Override
        public void run() {
        	// A missing binder completes the task with ERRCODE_BIND_SERVICE at once; FutureTask
        	// ignores any later set(), so that error is what the caller receives.
        	if (ClientInfo.is155System()) {
                if (mAccountInformation155 == null) {
                    Bundle bundle = getErrorBundle(AuthorizeErrorConstant.ERRCODE_BIND_SERVICE, mBundle);
                    set(bundle);
                }
        	} else {
	            if (mAccountInformation == null) {
	                Bundle bundle = getErrorBundle(AuthorizeErrorConstant.ERRCODE_BIND_SERVICE, mBundle);
	                set(bundle);
	            }
        	}
            try {
                doWork();
            } catch (RemoteException e) {
                // A Binder failure during the call completes the task with ERRCODE_SERVICE_DEAD
                // instead.
                Bundle bundle = getErrorBundle(AuthorizeErrorConstant.ERRCODE_SERVICE_DEAD, mBundle);
                set(bundle);
                e.printStackTrace();
            }
        }

        @Override
        protected void done() {
            if (mHandler != null) {
                try {
                    sendAuthorizeMessage(callback, get());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }

        public abstract void doWork() throws RemoteException;

        /**
         * Converts the service's reply into the layout the handler reads: a code reply is tagged
         * END, a status reply STATUS.
         */
        class AuthorizeCallback155 extends IAccountCallback.Stub {

            @Override
            public void getAuthorizeCode(int errCode, String code, Bundle bundle) throws RemoteException {
                Bundle data = new Bundle();
                data.putInt(AUTHORIZE_WHAT_KEY, AUTHORIZE_END);
                data.putInt(AUTHORIZE_MESSAGE_KEY, errCode);
                data.putString(AUTHORIZE_CODE_KEY, code);
                data.putBundle(AUTHORIZE_OTHER_KEY, bundle);
                set(data);
            }

            @Override
            public void getAuthorizeStatus(boolean status) throws RemoteException {
                Bundle data = new Bundle();
                data.putInt(AUTHORIZE_WHAT_KEY, AUTHORIZE_STATUS);
                data.putBoolean(AUTHORIZE_STATUS_KEY, status);
                set(data);
            }

        }

        /**
         * Same Bundle layout as AuthorizeCallback155; this stub is handed to the default binder.
         */
        class AuthorizeCallback extends IAccountCallback.Stub {

            @Override
            public void getAuthorizeCode(int errCode, String code, Bundle bundle) throws RemoteException {
                Bundle data = new Bundle();
                data.putInt(AUTHORIZE_WHAT_KEY, AUTHORIZE_END);
                data.putInt(AUTHORIZE_MESSAGE_KEY, errCode);
                data.putString(AUTHORIZE_CODE_KEY, code);
                data.putBundle(AUTHORIZE_OTHER_KEY, bundle);
                set(data);
            }

            @Override
            public void getAuthorizeStatus(boolean status) throws RemoteException {
                Bundle data = new Bundle();
                data.putInt(AUTHORIZE_WHAT_KEY, AUTHORIZE_STATUS);
                data.putBoolean(AUTHORIZE_STATUS_KEY, status);
                set(data);
            }

        }
    }

    /**
     * Copies "what" from the request bundle, attaches that bundle as "other" and leaves the code
     * null. Example: a failed getAuthorizStatus copies what=1001, so the handler calls
     * onGetAuthorizeStatus(false) and the error code is not passed on. With a null bundle no
     * "what" is set and the handler drops the reply.
     */
    private Bundle getErrorBundle(int errorCode, Bundle bundle) {
        Bundle errBundle = new Bundle();
        errBundle.putInt(AUTHORIZE_MESSAGE_KEY, errorCode);
        errBundle.putString(AUTHORIZE_CODE_KEY, null);
        if(bundle != null){
            errBundle.putInt(AUTHORIZE_WHAT_KEY, bundle.getInt(AUTHORIZE_WHAT_KEY));
            errBundle.putBundle(AUTHORIZE_OTHER_KEY, bundle);
        }
        return errBundle;
    }

    /**
     * Implemented by requesters; both methods are invoked on the AccountThread handler thread.
     */
    public interface IAuthorizeCallback {
        void onGetAuthorizeCode(int errCode, String code, Bundle other);
        void onGetAuthorizeStatus(boolean status);
    }

}
