/*
 * Sets up DRM-protected playback on the Wasabi runtime through a chain of handler messages and
 * pooled background tasks. makeUrl stores its inputs and posts message 6. A task then saves the
 * playlist at the video path, reads the content id from it and posts 5. The handler initializes
 * the runtime and posts 9, and a personalize task runs or skips personalization and leads to 16.
 * The token task builds a local PlaylistProxy, reports its URL through the ICallBack as message 1,
 * then confirms or acquires the license and unblocks the proxy. Failures travel as message 2 to
 * the error listener, progress as numbered info events, and worker tasks poll a volatile shutdown
 * flag between steps.
 */
package yunos.media.drm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.Runtime;
import com.intertrust.wasabi.drm.Engine;
import com.intertrust.wasabi.drm.Service;
import com.intertrust.wasabi.drm.Subscription;
import com.intertrust.wasabi.drm.User;
import com.intertrust.wasabi.media.PlaylistProxy;
import com.intertrust.wasabi.media.PlaylistProxyListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;

import yunos.media.drm.interfc.DrmManager;
import yunos.media.drm.utils.DrmManagerUtils;
import yunos.media.drm.utils.DrmUtils;

/**
 * Callers set the video path, listeners and optionally the token and content id, then call makeUrl
 * once. The URL and every error come back later, and shutDown ends this instance for good.
 * Runtime-wide setup and teardown are the static initializeWasabi and shutDownWasabi, whose init
 * flag is shared by every instance.
 */
public class InterTrustDrmManager extends AbstractDrmManager {
    private static final String APP_WASABI_DIR = "wasabi";
    final private static String TAG = InterTrustDrmManager.class.getSimpleName();
    /**
     * Handles to the last submitted worker tasks; shutDown interrupts them and then clears all
     * three.
     */
    private Thread mProcessTokenThread;
    private Thread mParseUrlThread;
    private Thread mPersonalizeThread;
    /**
     * Null when no looper existed at construction, and again after shutDown. sendMessageToHandler
     * reads it into a local copy, so a concurrent null write between its check and its use cannot
     * fail.
     */
    private volatile EventHandler mEventHandler;
    private Object lockObj = new Object();
    /**
     * Set the first time message 16 is handled and cleared only by shutDown, so further 16
     * messages are dropped while it stays set.
     */
    private boolean isProcessToken;
    /**
     * Static, so it records runtime state for the whole process. initializeWasabi and a successful
     * initRuntimeEvn set it; shutDownWasabi and a failed initRuntimeEvn clear it.
     */
    private static boolean mInitFlag;
    /**
     * Volatile because pooled tasks poll it between steps. Nothing in this class clears it once
     * shutDown sets it, so this instance cannot run the flow again.
     */
    private volatile boolean mShutDownFlag;
    /**
     * Set once the proxy has started; stopNativeProxy only stops a proxy when this is set.
     */
    private boolean isProxyStart;
    /**
     * Taken just before personalize is called and read on the looper thread when message 7 reports
     * success, to log the elapsed time.
     */
    private long startPersonalizeTime;
    private DrmManager.ICallBack mCallBack;
    private String mContentId;
    /**
     * Volatile because the token task writes it while the proxy listener and stopNativeProxy read
     * it from other threads.
     */
    private volatile PlaylistProxy mPlayerProxy;
    private String mToken;
    private String mVideoPath;
    private PlaylistProxy.MediaSourceParams mediaSourceParams;
    private PlaylistProxy.MediaSourceType mediaSourceType;
    DrmManager.DrmErrorListener onErrorListener;
    DrmManager.DrmInfoListener onInfoListener;
    private OnPlaylistProxyListener onProxyListener;
    private Context mContext;

    /**
     * Binds the handler to the calling thread's looper when it has one, otherwise to the main
     * looper. With neither, every later message is logged and dropped by sendMessageToHandler.
     */
    public InterTrustDrmManager(Context context) {
        mContext = context;
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(looper);
        } else {
            mEventHandler = null;
        }
    }

    /**
     * Runs each step of the flow on the looper thread and keeps slow steps (6, 9, 16) on the
     * shared thread pool so the looper is not blocked. Every message is ignored once the shutdown
     * flag is set.
     */
    private class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mShutDownFlag) {
                DrmLog.e(TAG, "ShutDown flag is true  ---exit handle wasabi process");
                return;
            }

            switch (msg.what) {
                // start personalization
                case 9:
                    DrmLog.d(TAG, "Received personalize msg");

                    mPersonalizeThread = new Thread(new PersonnalizeProcess());
                    mPersonalizeThread.setName("PersonalizeThread");
                    DrmUtils.createThreadPoolObject().submit(mPersonalizeThread);
                    break;

                // initialize the runtime
                case 5:
                    DrmLog.d(TAG, "Received init runtime msg");
                    // Runs on the looper thread itself and posts 9 unless the clock check fails,
                    // error -100626 occurs or shutdown is set.
                    initRuntimeEvn();
                    break;

                // create the proxy and acquire the license
                case 16:
                    // Stops a second proxy from being built while the first token run is active or
                    // has finished.
                    if (isProcessToken) {
                        DrmLog.e(TAG, "Processing token .......");
                        return;
                    }
                    isProcessToken = true;

                    mProcessTokenThread = new Thread(new ProcessTokenThread());
                    mProcessTokenThread.setName("processTokenThread");
                    DrmUtils.createThreadPoolObject().submit(mProcessTokenThread);
                    break;

                // read the content id from the drm url
                case 6:
                    // Reads the content id from the playlist saved at mVideoPath, so the video
                    // path must be set before makeUrl. The id is later used for the license check
                    // in the token task.
                    mParseUrlThread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            DrmLog.d(TAG, "Save drm url for get content id");
                            boolean isSaveSuccess = DrmManagerUtils.saveProxyM3u8ToDataFile(TAG,
                                    mContext, mVideoPath, "proxyM3U8");

                            DrmLog.d(TAG, "Parse drm url for get content id");

                            if (mShutDownFlag) {
                                DrmLog.d(TAG,
                                        "ShutDown flag is true  ---exiting handle wasabi process 4");
                                return;
                            }

                            // A failed save is reported through message 1 with code -100063 and no
                            // URL, so the ICallBack receives onComplete(null, -100063) and the
                            // error listener is not called.
                            if (isSaveSuccess) {
                                mContentId = DrmManagerUtils.getM3u8FromDataDir(TAG, mContext,
                                        "proxyM3U8");
                                DrmLog.d(TAG, "has readed content id form  m3u8 file ");
                                sendMessageToHandler(5, 0, 0, null);
                            } else {
                                DrmLog.e(TAG, "Parse drm url failed");
                                sendMessageToHandler(1, -100063, 0, null);
                            }
                        }
                    });
                    mParseUrlThread.setName("parse-url-thread");
                    DrmUtils.createThreadPoolObject().submit(mParseUrlThread);
                    break;

                // url made, report to the callback
                case 1:
                    // arg1 is 0 on success or an error code, and a non-null obj is the proxy URL
                    // string. Nothing is reported when no callback was set.
                    if (mCallBack != null) {

                        if (msg.obj != null) {
                            String url = (String) msg.obj;
                            DrmLog.d(TAG, "Make url completed ,url:" + url);
                            mCallBack.onComplete(Uri.parse(url), msg.arg1);
                        } else {
                            DrmLog.e(TAG, "Make url fail!!!");
                            mCallBack.onComplete(null, msg.arg1);
                        }
                    }
                    break;

                // bind the cache service
                case 3:
                    // Binds the service by implicit action with BIND_AUTO_CREATE. On connection it
                    // posts 4, which has no case in this handler and reaches default.
                    Intent intent = new Intent("com.yunos.adocache.service.action");
                    mContext.bindService(intent, new ServiceConnection() {

                        @Override
                        public void onServiceDisconnected(ComponentName arg0) {

                            DrmLog.d(TAG, "Bind adoCacheSerive fail~!");

                        }

                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            DrmLog.d(TAG, "Bind adoCacheSerive success~!");

                            sendMessageToHandler(4, 0, 0, null);
                        }
                    }, Context.BIND_AUTO_CREATE);
                    break;

                // error, report to the error listener
                case 2:
                    if (onErrorListener != null) {
                        // The trusted-time check is skipped when arg1 is 999 or arg2 is 802. That
                        // covers the 999/802 pair from the clock check in initRuntimeEvn and codes
                        // already rewritten to 999/803.
                        if (msg.arg1 != 999 && msg.arg2 != 802) {
                            long trustedTime = 0;
                            Engine engine = null;
                            try {
                                engine = new Engine();
                                // A fresh engine is used only to read the trusted time, and it is
                                // destroyed in finally whether or not the read succeeds.
                                trustedTime = engine.getTrustedTime().toCalendar().getTime()
                                        .getTime();

                                SimpleDateFormat formatter = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");

                                DrmLog.d(TAG,
                                        "Trust time in db:" + formatter.format(trustedTime));
                            } catch (ErrorCodeException e) {
                                e.printStackTrace();
                                DrmLog.e(TAG,
                                        "To get trust time failed :" + e.getLocalizedMessage());
                            } finally {
                                destroyEngine(engine);
                            }

                            // A zero trusted time (the read failed) or one that differs from the
                            // system clock by more than oneYearMM ms resets everything. The proxy
                            // is stopped, the runtime is shut down and the wasabi data directory
                            // is deleted. Example: an error with arg1 -100605 and arg2 0 plus a
                            // failed read leaves trustedTime at 0, so the reset runs and, if
                            // deletion succeeds, the listener gets 999 and 803 instead.
                            if (trustedTime != 0
                                    && Math.abs(System.currentTimeMillis() - trustedTime) <= oneYearMM) {
                                DrmLog.d(TAG, "Init trust time is normal");
                            } else {
                                stopNativeProxy();
                                // shutDownWasabi is static, so this also clears the shared init
                                // flag and shuts down the shared thread pool for every instance.
                                shutDownWasabi();
                                if (DrmUtils.deleteDataDirFiles(mContext, APP_WASABI_DIR)) {
                                    msg.arg1 = 999;
                                    msg.arg2 = 803;
                                } else {
                                    DrmLog.e(TAG, "Delete file fail from folder " + APP_WASABI_DIR);
                                }
                            }
                        }
                        // msg.obj is passed through unchanged as the error detail, either a
                        // message string or null.
                        onErrorListener.onErrorListener(InterTrustDrmManager.this, msg.arg1,
                                msg.arg2, msg.obj);
                    } else {
                        DrmLog.d(TAG, "onErrorListener ==null");
                    }
                    break;

                case 7:
                    DrmLog.d(TAG, "MSG_PRINT_PERSONALIZE_INFO");

                    if (msg != null) {

                        // A non-negative arg1 means success: it reports 602 with that value and
                        // moves on to proxy creation through 16. A negative one reports 602 with
                        // the error and the flow stops here.
                        if (msg.arg1 >= 0) {
                            sendInfoMessage(602, 0, msg.arg1);
                            sendMessageToHandler(16, 0, 0, null);
                            DrmLog.d(TAG, "Wasabi successfully personalized in (ms): "
                                    + (System.currentTimeMillis() - startPersonalizeTime));
                        } else {
                            DrmLog.e(TAG, "Personalize fail,error code :" + msg.arg1);
                            sendInfoMessage(602, 0, msg.arg1);
                        }
                    }
                    break;

                case 8:
                    DrmLog.d(TAG, "MSG_PRINT_PROCESS_TOKEN_INFO");
                    // Logs engine state before reporting 604, which carries extra 0 for a
                    // non-negative arg1 and -1 otherwise, with arg1 as the code in both cases.
                    printEngineInformation();

                    if (msg != null) {
                        if (msg.arg1 >= 0) {
                            sendInfoMessage(604, 0, msg.arg1);
                        } else {
                            sendInfoMessage(604, -1, msg.arg1);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Initializes the InterTrust Wasabi runtime for the application.
     */
    public static void initializeWasabi(Context ctx) {
        // The class lock serializes this with shutDownWasabi so the static flag and the runtime
        // change together. Initialization only happens when moreThan1970 passes, and failures are
        // logged without setting the flag.
        synchronized (InterTrustDrmManager.class) {
            if (ctx == null) {
                DrmLog.e(TAG, "initializeWasabi,context == null");
            } else {
                try {
                    if (moreThan1970()) {
                        // A system property debug.drm.rooted.ok equal to 1 turns on the runtime's
                        // ROOTED_OK property before initialization. A failed read leaves the value
                        // at 0, so the property is not set.
                        int rooted_check = 0;
                        try {
                            rooted_check = DrmUtils
                                    .getIntSystemProperties("debug.drm.rooted.ok");
                        } catch (Exception ex) {
                            DrmLog.e(TAG, "Get system property failed");
                        }

                        if (rooted_check == 1) {
                            Runtime.setProperty(Runtime.Property.ROOTED_OK, true);
                        }
                        // The runtime's storage is the app-private directory named by
                        // APP_WASABI_DIR, the same one the error handler deletes on a trusted-time
                        // reset.
                        Runtime.initialize(ctx.getDir(APP_WASABI_DIR, Context.MODE_PRIVATE)
                                .getAbsolutePath());

                        /* set the runtime state to ready */
                        mInitFlag = true;
                    }

                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (ErrorCodeException ex) {
                    ex.printStackTrace();
                    DrmLog.e(TAG,
                            "initialize runtime error: " + ex.getErrorCode() + ", "
                                    + ex.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Fills a pooled Message and queues it on the looper thread. With no handler the message is
     * logged and lost, which is how every step after shutDown is dropped.
     */
    private void sendMessageToHandler(int what, int arg1, int arg2, Object obj) {
        EventHandler handler = mEventHandler;
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = what;
            message.arg1 = arg1;
            message.arg2 = arg2;
            message.obj = obj;
            handler.sendMessage(message);
        } else {
            DrmLog.e(TAG, "mEventHandler == NULL,Send message fail! ");
        }
    }

    /**
     * Stops this instance. The flag is set first so running tasks see it at their next check, then
     * the proxy is stopped, queued messages are dropped and the handler is released. Task handles
     * are interrupted and cleared last. The static runtime and thread pool are left to
     * shutDownWasabi.
     */
    @Override
    public void shutDown() {

        long func_start_time = System.currentTimeMillis();

        DrmLog.d(TAG, "Start to shut down !");
        mShutDownFlag = true;
        isProcessToken = false;

        stopNativeProxy();

        if (mEventHandler != null) {
            mEventHandler.removeMessages(1);
            mEventHandler.removeMessages(2);
            mEventHandler.removeMessages(3);
            mEventHandler.removeMessages(5);
            mEventHandler.removeMessages(6);
            mEventHandler.removeMessages(9);
            mEventHandler.removeMessages(16);
            // Passing null clears every remaining message and callback, including 7, 8 and any
            // other codes not listed above.
            mEventHandler.removeCallbacksAndMessages(null);
            mEventHandler = null;
        }

        try {
            if (mParseUrlThread != null && !mParseUrlThread.isInterrupted()) {

                mParseUrlThread.interrupt();
            }

            if (mPersonalizeThread != null && !mPersonalizeThread.isInterrupted()) {

                mPersonalizeThread.interrupt();
            }

            if (mProcessTokenThread != null && !mProcessTokenThread.isInterrupted()) {

                mProcessTokenThread.interrupt();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mParseUrlThread = null;
            mPersonalizeThread = null;
            mProcessTokenThread = null;
        }

        DrmLog.d(TAG, "Shut down done in (ms): " + (System.currentTimeMillis() - func_start_time));
    }

    /**
     * Process-wide teardown under the class lock. The runtime is shut down only when the flag says
     * it was initialized, and the flag is cleared even if shutdown throws. The shared pool is then
     * stopped and its reference set to null.
     */
    public static void shutDownWasabi() {

        synchronized (InterTrustDrmManager.class) {
            if (mInitFlag) {
                DrmLog.d(TAG, "Start to shutdown Runtime");
                try {
                    Runtime.shutdown();
                } catch (ErrorCodeException ex1) {
                    ex1.printStackTrace();
                    DrmLog.e(TAG,
                            "shutdown runtime error: " + ex1.getErrorCode() + ", "
                                    + ex1.getLocalizedMessage());
                }
                mInitFlag = false;

                DrmLog.d(TAG, "Completed shutdown Runtime");
            } else {
                DrmLog.d(TAG, "Shut down ,But don't init wasabi environment!");
            }

            if (DrmUtils.getThreadPool() != null) {
                try {
                    DrmUtils.getThreadPool().shutdown();
                    DrmUtils.getThreadPool().shutdownNow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DrmUtils.setThreadPool(null);
            }
        }
    }

    /**
     * Processes the token with a fresh engine whose transaction listener posts to the handler as
     * it is now. Returns true only when processServiceToken returns without an ErrorCodeException,
     * and destroys the engine in finally.
     */
    protected boolean processToken(String token) {
        boolean success = false;
        MarlinBroadbandTransactionListener txnListener = new MarlinBroadbandTransactionListener();
        txnListener.setHandler(mEventHandler);

        Engine engine = null;
        try {
            long func_start_time = System.currentTimeMillis();

            DrmLog.d(TAG, "Before Engine.processServiceToken");
            engine = new Engine();
            engine.addTransactionListener(txnListener);

            DrmLog.i(TAG, "Token length: " + (token == null ? 0 : token.length()));
            if (engine != null) {
                engine.processServiceToken(token);
            }
            DrmLog.d(TAG, "After Runtime.processServiceToken");

            DrmLog.d(
                    TAG,
                    "Engine.processServiceToken done in (ms): "
                            + (System.currentTimeMillis() - func_start_time));

            /* Processing of the token was successful */
            success = true;

        } catch (ErrorCodeException ex) {
            ex.printStackTrace();
            DrmLog.e(TAG, "processServiceToken error: " + ex.getErrorCode() + ", "
                    + ex.getLocalizedMessage());
        } finally {
            destroyEngine(engine);
        }
        return success;
    }

    @Override
    public void setOnDrmInfoListener(DrmManager.DrmInfoListener listener) {
        this.onInfoListener = listener;
    }

    /**
     * Calls the info listener directly on the calling thread, so events raised by pooled tasks
     * arrive off the looper thread. Returns false when no listener is set.
     */
    public boolean sendInfoMessage(int what, int success, int error) {
        if (onInfoListener != null) {
            DrmLog.d(TAG, "onInfoListener,what:" + what + " extra:" + success + " errorCode:"
                    + error);
            onInfoListener.onInfoListener(this, what, success, error);
            return true;
        } else {

            DrmLog.e(TAG, "onInfoListener == null");
        }

        return false;
    }

    /**
     * Stores all inputs before the shutdown check, so they are kept even when the call is ignored.
     * The result arrives later through mCallBack on the looper thread.
     */
    @Override
    public void makeUrl(String token, PlaylistProxy.MediaSourceType type,
            PlaylistProxy.MediaSourceParams sourceParams, DrmManager.ICallBack mCallBack) {
        this.mCallBack = mCallBack;
        mToken = token;
        mediaSourceType = type;
        mediaSourceParams = sourceParams;

        if (mShutDownFlag) {
            DrmLog.e(TAG, "ShutDown flag is true  ---don't start handle wasabi process");
            return;
        }

        sendMessageToHandler(6, 0, 0, null);
    }

    @Override
    public void setToken(String token) {

        mToken = token;
    }

    @Override
    public void setVideoPath(String videoPath) {

        mVideoPath = videoPath;
    }

    @Override
    public void setContentId(String contentId) {

        mContentId = contentId;
    }

    @Override
    public void setOnDrmErrorListener(DrmManager.DrmErrorListener listener) {

        onErrorListener = listener;
    }

    /**
     * Turns a proxy error notification into message 2. When getAndClearLastError throws, that
     * exception's code and message replace the notified ones; otherwise the notified values are
     * reported.
     */
    class OnPlaylistProxyListener implements PlaylistProxyListener {

        @Override
        public void onErrorNotification(int arg0, String arg1) {
            DrmLog.e(TAG, "Create player proxy failed," + "arg0:" + arg0 + " arg1:" + arg1);

            String errorMessage = arg1;
            int errorCode = arg0;
            if (mPlayerProxy != null) {
                try {
                    mPlayerProxy.getAndClearLastError();
                } catch (ErrorCodeException ex) {
                    ex.printStackTrace();
                    DrmLog.e(TAG, "Create player proxy failed," + "Error Message:"
                            + ex.getMessage() + ",Error code:" + ex.getErrorCode());
                    errorMessage = ex.getMessage();
                    errorCode = ex.getErrorCode();
                }
            }

            sendMessageToHandler(2, errorCode, 0, errorMessage);
        }

    }

    /**
     * Returns true when the system clock is at least oneYearMM ms past the epoch. A clock below
     * that blocks runtime initialization in both init paths.
     */
    private static boolean moreThan1970() {

        long curTime = System.currentTimeMillis();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        DrmLog.d(TAG, "Current system time:" + formatter.format(curTime));

        if (curTime < oneYearMM) {
            return false;
        }

        return true;
    }

    /**
     * Uses a fresh engine for each run and destroys it in finally. An unpersonalized engine
     * records the start time, reports 601 and calls personalize. An engine that is already
     * personalized reports 607 and posts 16 directly. An ErrorCodeException reports its own code
     * through 2, and any other exception reports -55100.
     */
    private class PersonnalizeProcess implements Runnable {

        @Override
        public void run() {

            Engine engine = null;
            try {

                if (mShutDownFlag) {
                    DrmLog.d(TAG,
                            "ShutDown flag is true  ---exiting handle wasabi process 5");
                    return;
                }

                DrmLog.d(TAG, "Start PersonnalizeProcess thread");

                engine = new Engine();

                MarlinBroadbandTransactionListener txnListener = new MarlinBroadbandTransactionListener();
                // The listener gets the handler as it stands now, which is null if shutDown has
                // already run.
                txnListener.setHandler(mEventHandler);

                engine.addTransactionListener(txnListener);

                if (!engine.isPersonalized()) {

                    startPersonalizeTime = System.currentTimeMillis();
                    sendInfoMessage(601, 0, 0);
                    engine.personalize(null);
                } else {
                    DrmLog.d(TAG, "Wasabi is personalized ");
                    sendInfoMessage(607, 0, 0);
                    sendMessageToHandler(16, 0, 0, null);
                }

            } catch (ErrorCodeException ex) {
                ex.printStackTrace();
                DrmLog.e(TAG, "Personalize error: " + ex.getErrorCode() + ", "
                        + ex.getLocalizedMessage());
                sendMessageToHandler(2, ex.getErrorCode(), 0,
                        ex.getLocalizedMessage());
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "Wasabi failed personalization - exiting");
                sendMessageToHandler(2, -55100, 0, null);

            } finally {
                destroyEngine(engine);
            }
        }

    }

    /**
     * Returns the runtime's NEMO_DEVICE_ID property only when the engine is personalized. It
     * returns null when the engine is not personalized or when any exception is thrown.
     */
    @Override
    public String getDeviceId() {

        String deviceId = null;

        try {

            Engine engine = new Engine();
            if (engine.isPersonalized()) {
                deviceId = (String) Runtime.getProperty(Runtime.Property.NEMO_DEVICE_ID);
            } else {
                DrmLog.e(TAG, "Not personalized");
            }

            engine.destroy();
        } catch (ErrorCodeException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceId;
    }

    /**
     * Runs on the looper thread. A clock below the threshold sends 2 with 999/802, so the error
     * handler skips its trusted-time check. Error -100626 is reported and ends the flow. Any other
     * ErrorCodeException clears the static flag but still falls through to post 9, so
     * personalization is attempted anyway.
     */
    public void initRuntimeEvn() {
        long func_start_time;
        int rooted_check = 0;

        if (mShutDownFlag) {
            DrmLog.d(TAG, "ShutDown flag is true  ---exiting handle wasabi process 0");
            return;
        }

        if (mContext != null) {
            String dbStoragePath = mContext.getDir(APP_WASABI_DIR, Context.MODE_PRIVATE)
                    .getAbsolutePath();
            DrmLog.d(TAG, "DB storage path: " + dbStoragePath);
        }

        try {
            func_start_time = System.currentTimeMillis();

            if (!moreThan1970()) {
                sendMessageToHandler(2, 999, 802, null);
                return;
            }

            DrmLog.d(TAG, "Start Wasabi Runtime initialize ");

            try {
                rooted_check = DrmUtils.getIntSystemProperties("debug.drm.rooted.ok");
            } catch (Exception ex) {
                DrmLog.e(TAG, "Get system property failed");
            }

            if (rooted_check == 1) {
                Runtime.setProperty(Runtime.Property.ROOTED_OK, true);
            }

            Runtime.initialize(mContext.getDir(APP_WASABI_DIR, Context.MODE_PRIVATE)
                    .getAbsolutePath());
            DrmLog.d(TAG,
                    "Runtime.initialize done in (ms): "
                            + (System.currentTimeMillis() - func_start_time));
            mInitFlag = true;
        } catch (ErrorCodeException ex) {
            ex.printStackTrace();
            DrmLog.e(TAG, "Runtime initialization error: " + ex.getErrorCode() + ", "
                    + ex.getLocalizedMessage());

            if (ex.getErrorCode() == -100626) {
                sendMessageToHandler(2, ex.getErrorCode(), 0,
                        ex.getLocalizedMessage());
                return;
            }

            mInitFlag = false;
        }

        // A shutdown during initialization stops the chain before personalization is queued.
        if (mShutDownFlag) {
            DrmLog.d(TAG, "ShutDown flag is true  ---exiting handle wasabi process 1");
            return;
        }

        sendMessageToHandler(9, 0, 0, null);
    }

    /**
     * Logs node ids, link ids, services with their users and subscriptions, the trusted time, and
     * the local time with its time zone display name. Any exception is logged and ends the dump.
     */
    protected void printEngineInformation() {

        Engine engine = null;

        try {
            engine = new Engine();
        } catch (ErrorCodeException e1) {
            e1.printStackTrace();
        }

        if (engine == null) {
            DrmLog.e(TAG, "Engine == null exit printEngineInformation");
        }

        try {

            Log.i(TAG, "Node IDs");
            for (String nodeId : engine.getNodeIds()) {
                DrmLog.d(TAG, "node id: " + nodeId);
                DrmLog.d(TAG, "" + engine.getObjectDetails(nodeId));
            }

            DrmLog.d(TAG, "Link IDs");
            for (String linkId : engine.getLinkIds()) {
                DrmLog.d(TAG, "link id: " + linkId);
                DrmLog.d(TAG, "" + engine.getObjectDetails(linkId));
            }

            DrmLog.d(TAG, "Services");
            for (Service service : engine.getServices()) {
                DrmLog.d(TAG, "Service: " + service);

                for (User user : service.getUsers()) {
                    DrmLog.d(TAG, "User: " + user);

                    for (Subscription sub : user.getSubscriptions()) {
                        DrmLog.d(TAG, "Subscription: " + sub);
                    }
                }
            }

            DrmLog.d(TAG, "Trusted time: " + engine.getTrustedTime().toCalendar().getTime());

            if (engine != null) {
                engine.destroy();
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DrmLog.d(TAG, formatter.format(new Date()) + " "
                    + formatter.getTimeZone().getDisplayName());

        } catch (Exception e) {
            DrmLog.d(TAG, "Print engine info failed");
            e.printStackTrace();
        }

    }

    /**
     * Null-tolerant teardown that swallows exceptions, so finally blocks can call it without an
     * error from destroy replacing the one that is already propagating.
     */
    private static void destroyEngine(Engine engine) {
        if (engine != null) {
            try {
                engine.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and drops the proxy only when it was started. If stop throws, the error is logged and
     * the reference stays set.
     */
    private void stopNativeProxy() {

        if (mPlayerProxy == null) {
            DrmLog.d(TAG, "Stop native proxy exit,playerProxy == null");
            return;
        }

        try {

            if (mPlayerProxy != null && isProxyStart) {
                DrmLog.d(TAG, "Start to stop playerProxy");
                mPlayerProxy.stop();
                mPlayerProxy = null;
                DrmLog.d(TAG, "Completed stop playerProxy");
            }
        } catch (ErrorCodeException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Threshold in milliseconds used both by moreThan1970 and by the trusted-time drift check in
     * message 2.
     */
    private final static long oneYearMM = 1471228928L;

    /**
     * Builds and starts the proxy and reports its URL first. It then checks for an existing
     * license for mContentId, falls back to processing mToken, and finally unblocks the proxy.
     * Shutdown is checked before starting and again around the license steps.
     */
    private class ProcessTokenThread implements Runnable {

        @Override
        public void run() {
            // True means a usable license is in hand, so the token is not processed; the license
            // check below sets it either way.
            boolean stopExitDrm = true;

            long func_start_time = 0;

            if (mShutDownFlag) {
                DrmLog.d(TAG,
                        "ShutDown flag is true  ---exiting handle wasabi process 6");
                return;
            }

            try {
                DrmLog.d(TAG, "Start construt proxy in:" + DrmUtils.getCurrentSystemTime());

                EnumSet<com.intertrust.wasabi.media.PlaylistProxy.Flags> flags = EnumSet
                        .noneOf(PlaylistProxy.Flags.class);
                // The proxy is created with explicit license blocking and is released by
                // unblockForLicense at the end of this run. That lets the URL be handed out before
                // any license work is done.
                flags.add(PlaylistProxy.Flags.BLOCK_FOR_LICENSE_EXPLICIT);

                try {
                    // On failure the error is reported and the run ends.
                    mPlayerProxy = new PlaylistProxy(flags);
                } catch (ErrorCodeException e) {
                    Log.e(TAG, "Failed to create playlistProxy  - exiting");
                    e.printStackTrace();
                    // Proxy creation, start and makeUrl failures are all reported through message
                    // 1. The ICallBack therefore gets a null URL with the error code, and the
                    // error listener is not called; an unexpected exception uses -20802.
                    sendMessageToHandler(1, e.getErrorCode(), 0, null);
                    return;
                }

                DrmLog.d(TAG, "End construt proxy in:" + DrmUtils.getCurrentSystemTime());

                try {
                    if (mPlayerProxy != null) {
                        mPlayerProxy.start();
                        isProxyStart = true;
                    }
                } catch (ErrorCodeException e) {
                    Log.e(TAG, "Failed to start player proxy - exiting");
                    e.printStackTrace();
                    sendMessageToHandler(1, e.getErrorCode(), 0, null);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessageToHandler(1, -20802, 0, null);
                    return;
                }

                DrmLog.d(TAG, "Start make url by proxy in:" + DrmUtils.getCurrentSystemTime());

                String clearUrl = null;
                try {
                    if (mPlayerProxy != null) {
                        clearUrl = mPlayerProxy.makeUrl(mVideoPath, mediaSourceType,
                                mediaSourceParams);
                    }
                } catch (ErrorCodeException e) {
                    Log.e(TAG, "Failed to make url  - exiting");
                    e.printStackTrace();
                    sendMessageToHandler(1, e.getErrorCode(), 0, null);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessageToHandler(1, -20802, 0, null);
                    return;
                }

                DrmLog.d(TAG, "End make url by proxy in:" + DrmUtils.getCurrentSystemTime());

                DrmLog.d(TAG, "clear url:" + clearUrl);

                // The URL is reported before any license work. A null result from makeUrl still
                // reaches the callback as onComplete(null, 0).
                sendMessageToHandler(1, 0, 0, clearUrl);
            } catch (Exception e) {
                Log.e(TAG, "Failed to create PlaylistProxy URL - exiting");
                e.printStackTrace();
                sendMessageToHandler(1, -20802, 0, null);
                return;
            }
            /*
             * Check whether a valid license for the content is already present;
             * otherwise the token has to be processed.
             */
            try {
                // Example: a non-empty content id whose checkLicense returns normally reports 605
                // and then 606 with 0, and the token is skipped. A null or empty id skips the
                // check with no info events and forces token processing.
                if (mContentId != null && mContentId.length() > 0) {
                    func_start_time = System.currentTimeMillis();
                    sendInfoMessage(605, 0, 0);
                    Runtime.checkLicense(mContentId);
                    DrmLog.d(TAG, "Check license success! Token valid~~");
                    DrmLog.d(TAG,
                            "successfully check license in (ms): "
                                    + (System.currentTimeMillis() - func_start_time));
                    stopExitDrm = true;
                    sendInfoMessage(606, 0, 0);
                } else {
                    stopExitDrm = false;
                }
            } catch (ErrorCodeException e) {
                Log.e(TAG, "Failed to Check license,Error code:" + e.getErrorCode());
                stopExitDrm = false;
                // A failed check reports 606 with extra -1 and the error code, then falls through
                // to token processing; an unexpected exception uses -100408.
                sendInfoMessage(606, -1, e.getErrorCode());
            } catch (Exception ex) {
                stopExitDrm = false;
                sendInfoMessage(606, -1, -100408);
                ex.printStackTrace();
            }

            // A shutdown during the license check stops the proxy before leaving.
            if (mShutDownFlag) {
                DrmLog.d(TAG, "ShutDown flag is true  ---exiting handle wasabi process 2");
                stopNativeProxy();
                return;
            }

            if (!stopExitDrm) {
                // A missing token is reported to the error listener with -100605.
                if (mToken == null || mToken.length() == 0) {
                    Log.e(TAG, "HandleWasabiProcess ,input parameter token ==null" + ", exiting");
                    sendMessageToHandler(2, -100605, 0, null);
                    return;
                }

                func_start_time = System.currentTimeMillis();
                // Info 603 marks the start of token processing, and the outcome of processToken
                // decides whether the run goes on.
                sendInfoMessage(603, 0, 0);
                stopExitDrm = processToken(mToken);
                DrmLog.d(TAG, "License successfully acquired in (ms): "
                        + (System.currentTimeMillis() - func_start_time));
            }

            // A failed processToken is reported with the same code, -100605, as a missing token.
            if (!stopExitDrm) {
                DrmLog.e(TAG, "Could not acquire license from the "
                        + "license acquisition token - exiting");

                sendMessageToHandler(2, -100605, 0, null);
                return;
            }

            if (mShutDownFlag) {
                DrmLog.d(TAG, "ShutDown flag is true  ---exiting handle wasabi process 3");
                stopNativeProxy();
                return;
            }

            // An ErrorCodeException from unblockForLicense goes to the error listener through 2;
            // any other exception is only logged.
            try {
                DrmLog.d(TAG, "Start unblockForLicense");
                if (mPlayerProxy != null) {
                    mPlayerProxy.unblockForLicense();
                }
                DrmLog.d(TAG, "End unblockForLicense");
            } catch (ErrorCodeException e) {
                e.printStackTrace();
                sendMessageToHandler(2, e.getErrorCode(), 0, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

}
