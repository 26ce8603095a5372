/*
 * Lets an app obtain an account authorization code and authorization status from a bound account
 * service, and fetch a user nick and avatar through TopSdkService. The full constructor starts a
 * private HandlerThread, binds the service and registers a login broadcast receiver. Authorization
 * requests run as AuthorizeTask instances on a shared thread pool; the remote service answers
 * through an AIDL callback that completes the task, and the task posts the result bundle to the
 * handler, which calls the app's callback on that handler thread. When the user is not logged in,
 * authorizeAccount stores the request, opens the login screen and resumes it from the login
 * broadcast. release() unbinds, stops the thread and unregisters the receiver.
 */
package com.yunos.account.auth;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.aliyun.ams.qrcode.LogUtils;
import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.yunos.account.callback.IAccountCallback;
import com.yunos.account.callback.IAccountInformation;
import com.yunos.account.topsdk.TopSdkService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import com.aliyun.ams.tyid.service.ThreadPoolExecutorFactory;

import java.util.concurrent.ThreadPoolExecutor;

public class AccountAuthClient {
  public static final String TAG = AccountAuthClient.class.getSimpleName();

  /**
   * These values go under the "what" key of a result bundle, and handleMessage uses them to pick
   * the callback method; msg.what itself is not used.
   */
  private final static int AUTHORIZE_END = 1000;
  private final static int AUTHORIZE_STATUS = 1001;
  private final static int TOP_SERVER_RESULT = 1002;
  private final static String AUTHORIZE_CODE_KEY = "authorize_code";
  private final static String AUTHORIZE_MESSAGE_KEY = "authorize_msg";
  private final static String AUTHORIZE_WHAT_KEY = "what";
  private final static String AUTHORIZE_STATUS_KEY = "status";
  private final static String AUTHORIZE_OTHER_KEY = "other";
  private final static String TOP_SERVER_RESULT_KEY = "top_result";

  /**
   * Runs mHandler's looper, so every IAuthorizeCallback and ITopCallback method is invoked on this
   * thread rather than on the caller's.
   */
  HandlerThread handlerThread = new HandlerThread("AccountThread");
  private Context mContext;
  private boolean mBound = false;
  private ThreadPoolExecutor mExecutor;
  /**
   * Set and cleared by mConnection and read by pool threads, hence volatile; it is null whenever
   * the service is not connected.
   */
  private volatile IAccountInformation mAccountInformation;
  private String mAppKey;
  private Handler mHandler = null;
  private BroadcastReceiver mLoginReceiver = null;
  /**
   * Holds the request while the login screen is shown; a second authorizeAccount before login
   * completes replaces the first, so only the latest callback is answered.
   */
  private Bundle mParameters;
  private IAuthorizeCallback mAuthorizeCallback;
  private TopSdkService mTopSDKService = null;
  private final static long sVersionCode = 2;

  public interface IAuthorizeCallback {
    void onAuthorizeEnd(int resultCode, String authorizeCode, Bundle other);

    void onAuthorizeResult(boolean authorized);
  }

  public interface ITopCallback {
    void onTopResult(Bundle result);
  }

  /**
   * The thread must be started before getLooper() is called, because getLooper returns null for a
   * thread that is not alive. An empty or null appkey throws IllegalArgumentException, but only
   * after the thread has started.
   */
  public AccountAuthClient(Context context, String appkey, String secret, String serverType) {
    LogUtils.Logger.debug(TAG, "current version is:" + sVersionCode);
    handlerThread.start();
    mHandler = new Handler(handlerThread.getLooper()) {

      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);

        Bundle bundle = msg.getData();
        LogUtils.Logger.debug(TAG, "handleMessage bundle:" + bundle);
        if (null == bundle) {
          return;
        }

        // A bundle without this key reads as 0, which matches no branch, so the message is
        // dropped.
        int what = bundle.getInt(AUTHORIZE_WHAT_KEY);
        if (what == AUTHORIZE_END) {
          String authorizeCode = bundle.getString(AUTHORIZE_CODE_KEY);
          int msgid = bundle.getInt(AUTHORIZE_MESSAGE_KEY);
          Bundle other = bundle.getBundle(AUTHORIZE_OTHER_KEY);
          // msg.obj carries the callback from sendAuthorizeMessage or sendTopMessage; when that
          // callback is null, the result is discarded.
          IAuthorizeCallback authorizeCallback = (IAuthorizeCallback) msg.obj;
          if (null != authorizeCallback) {
            authorizeCallback.onAuthorizeEnd(msgid, authorizeCode, other);
          }
        } else if (what == AUTHORIZE_STATUS) {
          IAuthorizeCallback authorizeCallback = (IAuthorizeCallback) msg.obj;
          if (null != authorizeCallback) {
            boolean status = bundle.getBoolean(AUTHORIZE_STATUS_KEY);
            authorizeCallback.onAuthorizeResult(status);
          }
        } else if (what == TOP_SERVER_RESULT) {
          ITopCallback topCallback = (ITopCallback) msg.obj;
          if (null != topCallback) {
            Bundle result = bundle.getBundle(TOP_SERVER_RESULT_KEY);
            topCallback.onTopResult(result);
          }
        }
      }

    };
    mExecutor = ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor();

    if (TextUtils.isEmpty(appkey)) {
      throw new IllegalArgumentException("Appkey is null");
    }
    mAppKey = appkey;
    mTopSDKService = new TopSdkService(appkey, secret, serverType);

    init(context);
  }

  /**
   * Sets only the context: no handler, executor, service binding or receiver is created. isLogin
   * works from the context alone.
   */
  public AccountAuthClient(Context context) {
    mContext = context;
  }

  private void init(Context context) {
    mContext = context;
    bindService();
    registerLoginReceiver();
  }

  /**
   * The receiver acts only on broadcasts whose "from" extra equals this app's package name,
   * ignoring case, so logins started by other apps do not resume this client's request.
   */
  private void registerLoginReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST");
    mLoginReceiver = new BroadcastReceiver() {

      public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST".equals(action)) {
          LogUtils.Logger.debug("AccountAuthClient", "get Login broadcast");
          Bundle bundle = intent.getExtras();
          if (null == bundle) {
            return;
          }
          String from = bundle.getString("from");
          LogUtils.Logger.debug("AccountAuthClient", "get Login broadcast, from=" + from + " "
              + mContext.getPackageName() + " login_result="
              + bundle.get("aliyun_account_login_success"));
          if (mContext.getPackageName().equalsIgnoreCase(from)) {
            Boolean result = (Boolean) bundle.get("aliyun_account_login_success");
            // Resuming needs both the broadcast's success flag and a logged-in state confirmed by
            // isLogin. Otherwise, or if resuming throws RemoteException, the pending callback gets
            // onAuthorizeEnd with code -1007 and a null authorization code.
            if (null != result && result && isLogin()) {
              try {
                LogUtils.Logger.debug("AccountAuthClient", "go to getAuthorizeCodeInner");
                getAuthorizeCodeInner(mParameters, mAuthorizeCallback);
                return;
              } catch (RemoteException e) {
              }
            }

            // login failed or authorization could not be started
            Bundle authorizeMessage = new Bundle();
            authorizeMessage.putInt(AUTHORIZE_WHAT_KEY, AUTHORIZE_END);
            authorizeMessage.putInt(AUTHORIZE_MESSAGE_KEY, -1007);
            sendAuthorizeMessage(mAuthorizeCallback, authorizeMessage);
          }
        }
      }
    };
    mContext.registerReceiver(mLoginReceiver, intentFilter);
  }

  /**
   * After the looper quits, results posted later are not delivered to any callback.
   */
  public void release() {
    unbindService();
    handlerThread.quit();

    if (null != mLoginReceiver) {
      mContext.unregisterReceiver(mLoginReceiver);
    }
  }

  /**
   * Logged-in users go straight to the service; otherwise the request waits for the login
   * broadcast handled in registerLoginReceiver.
   */
  public void authorizeAccount(Bundle parameters, final IAuthorizeCallback authorizeCallback)
      throws RemoteException {
    if (!isLogin()) {
      mParameters = parameters;
      mAuthorizeCallback = authorizeCallback;
      login();
    } else {
      getAuthorizeCodeInner(parameters, authorizeCallback);
    }
  }

  private void getAuthorizeCodeInner(Bundle parameters, final IAuthorizeCallback authorizeCallback)
      throws RemoteException {
    // The caller's bundle is reused and gets the "what" key added, so it is modified in place; a
    // null argument gets a fresh bundle.
    final Bundle bundle = (parameters != null ? parameters : new Bundle());
    bundle.putInt(AUTHORIZE_WHAT_KEY, AUTHORIZE_END);
    AuthorizeTask futureTask = new AuthorizeTask(authorizeCallback, bundle) {

      @Override
      public void doWork() throws RemoteException {
        if (mAccountInformation == null) {
          throw new NullPointerException("mAccountInformation is null");
        }
        // The service replies through mResponse, whose set() completes the task and triggers
        // done().
        mAccountInformation.authorize(mAppKey, bundle, mResponse);
      }
    };
    mExecutor.submit(futureTask);
  }

  /**
   * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity. A launch
   * failure is only printed, which leaves the pending request unanswered until a login broadcast
   * arrives.
   */
  private void login() {
    if (null != mContext) {
      Intent intent = new Intent();
      intent.setClassName("com.yunos.account", "com.yunos.account.AccountLoginIndex");
      intent.putExtra("from", mContext.getPackageName());
      intent.putExtra("force_login", true);
      try {
        if (mContext instanceof Activity) {
          mContext.startActivity(intent);
        } else {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          mContext.startActivity(intent);
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The status arrives through onAuthorizeResult. On an error bundle the status key is absent and
   * getBoolean reads false, so a disconnected service reports false.
   */
  public void isAuthorized(final IAuthorizeCallback authorizeCallback) {
    final Bundle bundle = new Bundle();
    bundle.putInt(AUTHORIZE_WHAT_KEY, AUTHORIZE_STATUS);
    AuthorizeTask futureTask = new AuthorizeTask(authorizeCallback, bundle) {

      @Override
      public void doWork() throws RemoteException {
        if (mAccountInformation == null) {
          throw new NullPointerException("mAccountInformation is null");
        }
        mAccountInformation.isAuthorized(mAppKey, mResponse);
      }
    };
    mExecutor.submit(futureTask);
  }

  /**
   * Only state 200 counts as logged in; a TYIDException leaves the state at -1, which yields
   * false.
   */
  public boolean isLogin() {
    int state = -1;
    try {
      TYIDManager tyidManager = TYIDManager.get(mContext);
    state = tyidManager.yunosGetLoginState();
          } catch (TYIDException e) {
      e.printStackTrace();
          }

    boolean isLogin = (state == 200);

    return isLogin;
  }

  /**
   * Each call runs on a new thread. An empty nick still delivers a result bundle, but with no
   * usernick or avatar entry; if mTopSDKService is null, nothing is delivered at all.
   */
  public void getUserInfo(final String sessionKey, final ITopCallback callback) {
    Thread thread = new Thread(new Runnable() {

      @Override
      public void run() {
        if (null != mTopSDKService) {
          String userName = mTopSDKService.getUserNick(sessionKey);
          Bundle what = new Bundle();
          what.putInt(AUTHORIZE_WHAT_KEY, TOP_SERVER_RESULT);
          Bundle userNick = new Bundle();
          if (!TextUtils.isEmpty(userName)) {
            userNick.putString("usernick", userName);

            String url = "http://wwc.taobaocdn.com/wangwang/headshow.htm";
            String longId = "";
            try {
              // The nick is URL-encoded as GBK for the avatar query; if GBK is unsupported, the
              // raw nick is appended unencoded.
              longId = "?longId=" + URLEncoder.encode(userName, "GBK");
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
              longId = "?longId=" + userName;
            }

            url = url + longId;
            userNick.putString("avatar", url);
          }
          what.putBundle(TOP_SERVER_RESULT_KEY, userNick);
          sendTopMessage(callback, what);
        }
      }
    });
    thread.start();
  }

  private void reBindService() {
    LogUtils.Logger.debug(TAG, "Prepare rebind account service.");
    bindService();
  }

  /**
   * Binds only when AuthorizeService is not among the listed running services or no interface is
   * held; when the bind is skipped, it returns true. mBound is set only after a successful bind,
   * and unbindService relies on that.
   */
  private boolean bindService() {
    LogUtils.Logger.debug(TAG, "bindService enter");
    boolean bindResult = true;
    if (!isServiceRunning() || mAccountInformation == null) {
      Intent intent = new Intent();
      intent.setAction("com.yunos.tv.accountservice");
      intent.setPackage(mContext.getPackageName());
      bindResult = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
      if (bindResult) {
        mBound = true;
      }
      LogUtils.Logger.debug(TAG, "bindService AccountService end, bindResult=" + bindResult);
    }
    return bindResult;
  }

  private ServiceConnection mConnection = new ServiceConnection() {

    public void onServiceConnected(ComponentName paramComponentName,
        IBinder paramIBinder) {
            LogUtils.Logger.debug(TAG, "service connected");
      mAccountInformation = (IAccountInformation.Stub.asInterface(paramIBinder));
    }

    public void onServiceDisconnected(ComponentName paramComponentName) {
            LogUtils.Logger.debug(TAG, "service disconnected");
      mAccountInformation = null;
    }
  };

  /**
   * The mBound guard means a second call, or a call with no earlier bind, does not reach
   * unbindService.
   */
  private void unbindService() {
    LogUtils.Logger.debug(TAG, "start to unbind service");
    if (mBound) {
      mContext.unbindService(mConnection);
      mBound = false;
      mAccountInformation = null;
    }
  }

  private void sendAuthorizeMessage(IAuthorizeCallback authorizeCallback, Bundle bundle) {
    Message msg = mHandler.obtainMessage();
    msg.obj = authorizeCallback;
    msg.setData(bundle);
    mHandler.sendMessage(msg);
  }

  private void sendTopMessage(ITopCallback topCallback, Bundle bundle) {
    Message msg = mHandler.obtainMessage();
    msg.obj = topCallback;
    msg.setData(bundle);
    mHandler.sendMessage(msg);
  }

  /**
   * The Callable passed to the FutureTask constructor is never used, because run() is overridden.
   * The task completes only through set(), called from run() on errors or from the remote
   * callback. FutureTask keeps only the first set(), so later replies are ignored, and done()
   * fires once to post get() to the handler.
   */
  private abstract class AuthorizeTask extends FutureTask<Bundle> {
    final AuthorizeCallback mResponse;
    private final Bundle mBundle;
    final IAuthorizeCallback authorizeCallback;

    /**
     * The service calls these methods on a Binder thread; each one packs the result under the same
     * keys that handleMessage reads.
     */
    class AuthorizeCallback extends IAccountCallback.Stub {

      @Override
      public void getAuthorizeCode(int code, String authorizeCode, Bundle other)
          throws RemoteException {
        Bundle result = new Bundle();
        result.putInt(AUTHORIZE_WHAT_KEY, AUTHORIZE_END);
        result.putInt(AUTHORIZE_MESSAGE_KEY, code);
        result.putString(AUTHORIZE_CODE_KEY, authorizeCode);
        result.putBundle(AUTHORIZE_OTHER_KEY, other);
        set(result);
      }

      @Override
      public void getAuthorizeStatus(boolean status) throws RemoteException {
        Bundle result = new Bundle();
        result.putInt(AUTHORIZE_WHAT_KEY, AUTHORIZE_STATUS);
        result.putBoolean(AUTHORIZE_STATUS_KEY, status);
        set(result);
      }
    }

    public AuthorizeTask(IAuthorizeCallback callback, Bundle bundle) {
      super(new Callable<Bundle>() {

        @Override
        public Bundle call() throws Exception {
          throw new IllegalStateException("this should never be called");
        }
      });
      authorizeCallback = callback;
      mBundle = bundle;
      mResponse = new AuthorizeCallback();
    }

    @Override
    public void run() {
      // The -1004 result completes the task at once. doWork then throws NullPointerException,
      // which leaves run() but does not replace the stored result.
      if (mAccountInformation == null) {
        Bundle result = getErrorBundle(-1004, mBundle);
        set(result);
      }
      try {
        doWork();
      } catch (RemoteException e) {

        // A remote failure completes the task with code -1008, keeping the request's "what" value.
        Bundle result = getErrorBundle(-1008, mBundle);
        set(result);
        e.printStackTrace();
      }
    }

    public abstract void doWork() throws RemoteException;

    @Override
    protected void done() {
      // By the time done() runs, the result is already set, so get() returns without blocking.
      if (mHandler != null) {
        try {
          sendAuthorizeMessage(authorizeCallback, get());
        } catch (InterruptedException e) {
          e.printStackTrace();
        } catch (ExecutionException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private boolean isServiceRunning() {
    boolean serviceExist = false;
    ActivityManager activityManager = (ActivityManager) mContext.getApplicationContext()
        .getSystemService("activity");
    // Only the first 20 running services are checked, so a running service past that limit is
    // treated as absent.
    List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(20);
    for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos) {
      if ("com.yunos.account.gamebox.authorize.AuthorizeService"
          .equals(serviceInfo.service.getClassName())) {
        serviceExist = true;
        break;
      }
    }
    return serviceExist;
  }

  /**
   * Copies "what" from the request so the handler routes the error to the same callback method.
   * For example, isAuthorized with no service gives what=1001 and code -1004, which becomes
   * onAuthorizeResult(false). An authorize request gives onAuthorizeEnd(-1004, null, request
   * bundle).
   */
  private Bundle getErrorBundle(int code, Bundle bundle) {
    Bundle result = new Bundle();
    result.putInt(AUTHORIZE_MESSAGE_KEY, code);
    result.putString(AUTHORIZE_CODE_KEY, null);
    if (null != bundle) {
      int what = bundle.getInt(AUTHORIZE_WHAT_KEY);
      result.putInt(AUTHORIZE_WHAT_KEY, what);
      result.putBundle(AUTHORIZE_OTHER_KEY, bundle);
    }

    return result;
  }
}
