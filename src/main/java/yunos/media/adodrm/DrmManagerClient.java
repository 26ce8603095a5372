/*
 * A client for a remote DRM service reached through an AIDL interface. MakeUrl stores the request
 * and either calls the service at once or binds first and makes the call from onServiceConnected.
 * Results and errors from the service arrive on binder threads and are posted as Messages to an
 * EventHandler. That handler runs on the looper of the thread that built the client, or on the
 * main looper, and calls the ICallback or DrmErrorListener. Callers should use the setters before
 * MakeUrl and call shutDown to release the service and the binding.
 */
package yunos.media.adodrm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.yunos.adodrm.aidl.IDrmCallback;
import com.yunos.adodrm.aidl.MediaSourceParams;
import com.yunos.adodrm.aidl.RemoteAdoDrm;

import yunos.media.AdoLog;
import yunos.media.AdoUtils;

public class DrmManagerClient {

    private Context mContext;
    private RemoteAdoDrm mRemoteAdoDrm;
    private int mMediaSourceType;
    private MediaSourceParams mediaSourceParams;
    private ICallback mICallback;

    private DrmErrorListener mDrmErrorListener;

    private static final String TAG = DrmManagerClient.class.getSimpleName();
    private String mToken;
    private String mTokenType;
    private String mVideoPath;
    /**
     * Sent to the service through setSingleFile on each startToMakeUrl.
     */
    private boolean SingleFileFlag;
    private String mOperatorId;

    // msg from service
    private static final int MSG_FROM_SERVICE_CALLBACK = 1;
    private static final int MSG_FROM_SERVICE_ERROR = 2;
    private EventHandler mEventHandler = null;
    /**
     * True only after bindService has reported success; shutDown clears it.
     */
    private boolean mBound;

    public DrmManagerClient(Context context) {
        // Sets the process-wide AdoLog level for every client, not just this one; an unrecognised
        // property value falls back to debug.
        AdoUtils.setLogcatLevel(AdoUtils.getStringSystemProperties("debug.adoplayer.log.level"));  //  always get the level setting 
        mContext = context;

        // Must run in the constructor so the handler is tied to the constructing thread's looper.
        initEventHandler();
    }

    /**
     * Binds by action only, and only when not already bound.
     */
    private void binderAdoDrmService() {
        if (mBound) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.yunos.adodrm.service.action");
        // If bindService returns false, mBound stays false and no connection callback arrives, so
        // the next MakeUrl tries to bind again.
        mBound = mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public interface DrmErrorListener {
        public void omDrmError(DrmManagerClient mDrmManagerClient, int what,
                int extra, Object obj);
    }

    public void setDrmErrorListener(DrmErrorListener drmErrorListener) {
        this.mDrmErrorListener = drmErrorListener;
    }

    /**
     * On a thread without a looper, events are delivered on the main looper. If no looper exists
     * at all, the handler stays null and postEventFromService drops every event.
     */
    private EventHandler initEventHandler() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
             mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
             mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        return mEventHandler;
    }

    /**
     * Moves a service callback from a binder thread onto the handler's thread; it returns without
     * effect when the client or its handler is null.
     */
    private static void postEventFromService(Object drmManagerClient_ref,
            int eventType, int arg1, int arg2, Object obj) {
        DrmManagerClient mDrmManagerClient = (DrmManagerClient) drmManagerClient_ref;
        if (mDrmManagerClient == null) {
            return;
        }
        if (mDrmManagerClient.mEventHandler != null) {
            Message msg = mDrmManagerClient.mEventHandler.obtainMessage(
                    eventType, arg1, arg2, obj);
            mDrmManagerClient.mEventHandler.sendMessage(msg);
        }

    }

    /**
     * As an inner class it reads mICallback and mDrmErrorListener from the outer client when each
     * message is handled, not when the message is posted.
     */
    private class EventHandler extends Handler {
        private DrmManagerClient mDrmMnnClient;

        public EventHandler(DrmManagerClient drmMnnClient, Looper looper) {
            super(looper);
            mDrmMnnClient = drmMnnClient;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_FROM_SERVICE_CALLBACK: {

                // arg1 holds the service's result code and obj holds the result string. The
                // callback used is whichever one the most recent MakeUrl stored.
                String result = (String) msg.obj;
                int code = msg.arg1;
                mICallback.onComplete(result, code);
                break;
            }
            // arg1 and arg2 carry the service's what and extra values.
            case MSG_FROM_SERVICE_ERROR:
                if (mDrmErrorListener != null) {
                    mDrmErrorListener
                            .omDrmError(mDrmMnnClient, msg.arg1, msg.arg2, msg.obj);
                }
                break;
            default:
                Log.e(TAG, "Unknown message type " + msg.what);
                break;
            }
        }
    }

    /**
     * The same connection object is passed to bindService and unbindService, which matching the
     * binding requires.
     */
    private ServiceConnection conn = new ServiceConnection() {

        /**
         * 当Activity与Service成功绑定的时候回调该方法
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AdoLog.d(TAG, "onServiceConnected");
            // make url
            mRemoteAdoDrm = RemoteAdoDrm.Stub.asInterface(service);
            if(mRemoteAdoDrm == null){
                AdoLog.e(TAG, "mRemoteAdoDrm == null");
                return;
            }
            // If the service restarts while still bound, this runs again and repeats the last
            // request with the stored values.
            startToMakeUrl();
        }

        /**
         * 当Service死亡或者意外断开连接的时候回调该方法
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; the stored proxy and mBound are left unchanged.
            AdoLog.e(TAG, "onServiceDisconnected");
        }
    };

    /**
     * onComplete runs on the EventHandler's looper thread, not on a binder thread.
     */
    public interface ICallback {

        public void onComplete(String jsonStringResult, int code);
    }

    /**
     * Pushes every value stored by the setters and MakeUrl, then requests the URL. Setters called
     * after this point reach the service only on a later MakeUrl call. Exceptions in the first
     * block are logged, those in the second are dropped, and the error listener is registered
     * even when MakeUrl failed.
     */
    private void startToMakeUrl() {
        AdoLog.d(TAG, "startToMakeUrl");
        try {

        
                mRemoteAdoDrm.setVideoPath(mVideoPath);
                mRemoteAdoDrm.setToken(mToken);
                mRemoteAdoDrm
                        .setOperatorsId(mOperatorId);
                mRemoteAdoDrm.setTokenType(mTokenType);

                mRemoteAdoDrm.setSingleFile(SingleFileFlag);
                mRemoteAdoDrm.setMediaSourceType(mMediaSourceType);
                // Token and source type go to the service both through their setters and as
                // MakeUrl arguments. The callback stub runs on a binder thread, so it posts the
                // result instead of calling mICallback directly.
                mRemoteAdoDrm.MakeUrl(mToken, mMediaSourceType,
                        mediaSourceParams, new IDrmCallback.Stub() {
                            @Override
                            public void onComplete(String result, int code)
                                    throws RemoteException {
                                postEventFromService(DrmManagerClient.this,
                                        MSG_FROM_SERVICE_CALLBACK, code, 0,
                                        result);
                            }
                        });

        } catch (RemoteException e) {
            Log.e(TAG, "MakeUrl failed", e);
        } catch (Exception e) {
            Log.e(TAG, "MakeUrl failed", e);
        }

        try {
                // A new listener stub is registered with the service on every startToMakeUrl.
                mRemoteAdoDrm
                        .setDrmErrorListener(new com.yunos.adodrm.aidl.DrmErrorListener.Stub()
                                {

                                    @Override
                                    public void onError(RemoteAdoDrm mp,
                                            int what, int extra, String obj)
                                            throws RemoteException {
                                        postEventFromService(
                                                DrmManagerClient.this,
                                                MSG_FROM_SERVICE_ERROR, what,
                                                extra, obj);
                                    }
                                });

        } catch (RemoteException e) {
        } catch (Exception e) {
        }

    }

    /**
     * Stores the arguments and binds; the service call happens in onServiceConnected, or at once
     * when the service is already connected.
     * Set token type, path, operator id and single-file flag before calling this so they are
     * included. The result is delivered asynchronously through iCallback.
     */
    public void MakeUrl(String token, int mediaSourceType,
            MediaSourceParams params, ICallback iCallback) {

        // Each call replaces the previous request values and callback.
        mMediaSourceType = mediaSourceType;
        mToken = token;
        mediaSourceParams = params;
        mICallback = iCallback;
        // A non-null proxy means onServiceConnected has already run, so no new binding is needed.
        if (mRemoteAdoDrm != null) {
            startToMakeUrl();
        } else {
            binderAdoDrmService();
        }
    }
    /**
     * MakeUrl overwrites mToken and mMediaSourceType with its own arguments, so setToken and
     * setMediaSourceType have no lasting effect when they are called before it.
     */
    public void setToken(String token) {
        mToken = token;
    }

    public void setTokenType(String tokenType) {
        mTokenType = tokenType;
    }

    public void setMediaSourceType(int mediaSourceType) {
        mMediaSourceType = mediaSourceType;
    }

    public void setVidePath(String videPath) {

        mVideoPath = videPath;
    }

    public void setOperatorsId(String Operatorid) {
        mOperatorId = Operatorid;
    }

    public void setSingleFile(boolean singleFile) {
        SingleFileFlag = singleFile;
    }

    /**
     * Does not call the service when it was never connected; releases the binding if one exists.
     */
    public void shutDown() throws RemoteException {
        // If the remote shutDown throws, the finally block still unbinds before the
        // RemoteException reaches the caller.
        try {
        if(mRemoteAdoDrm != null)
        {
        mRemoteAdoDrm
        .shutDown();
        }
        } finally {
            if (mBound) {
                mBound = false;
                // Clearing the proxy makes a later MakeUrl bind again instead of using the
                // released connection.
                mRemoteAdoDrm = null;
                mContext.unbindService(conn);
            }
        }
    }

}
