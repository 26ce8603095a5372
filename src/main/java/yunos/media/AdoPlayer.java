/*
 * Wraps a media player that runs in a separately bound service, giving the app a player-style API
 * while playback happens in the remote player. Setters called before the service connects only
 * store their values in fields, in a bundle map and in a queue of BindServiceCompletedCallback
 * objects. prepareAsync binds the service; onServiceConnected then creates the remote player, and
 * startToPlay replays the stored state in a fixed order before preparing. Remote callbacks and
 * local failures become Messages on EventHandler, which runs the app's listeners on the looper
 * captured at construction. Service death, the low-memory broadcast, stop, reset and release all
 * go through releaseEventHander, which drops queued messages and listeners.
 */
package yunos.media;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.yunos.adoplayer.aidl.AdoPlayerFactory;
import com.yunos.adoplayer.aidl.InfoExtend;
import com.yunos.adoplayer.aidl.InputParameterParcel;
import com.yunos.adoplayer.aidl.MediaTrackInfo;
import com.yunos.adoplayer.aidl.OutputParameterParcel;
import com.yunos.adoplayer.aidl.RemoteAdoPlayer;
import com.yunos.adoplayer.aidl.SubtitleData;
import com.yunos.adoplayer.aidl.TimedText;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * AdoPlayer API .
 * */
public class AdoPlayer implements IBinder.DeathRecipient {
    private static final String TAG = "AdoPlayer-API";
    /**
     * Registered together with ACTION_LOW_MEMORY_STATE for LowMemoryReceiver, so a crash broadcast
     * is handled exactly like low memory and reported as a dead server.
     */
    private static final String ACTION_ADO_SERVICE_JAVA_CRASH = "com.yunos.adoplayer.adocrash";
    private static final String BIND_ADO_SERVICE_FAIL_TIP = "Failed to bind adoPlayer service , Please check that whether or not installed AdoPlayerService.apk";
    private static final String ADO_SERVICE_DIED_TIP = "Notify error code to application,adoPlayer service died!";
    /**
     * Holds bundle parameters set while no remote player exists, keyed by event. A repeated key
     * keeps only the latest bundle, entries are never removed, and handleBundleParameter sends all
     * of them once the service connects.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Bundle> mSaveBundleMap = new HashMap<Integer, Bundle>();
    /**
     * getBundleParameter answers this key locally from mSavePresentionCount and does not ask the
     * service.
     */
    private static final int EVENT_GET_DTS_PRESENTION = 0x10008;
    /**
     * startToPlay sends the app's package name under this event, before the saved bundles.
     */
    private static final int EVENT_SET_APP_PACKAGE_NAME = 0x10009;
    private static final String BUNDLE_KEY_GET_DTS_PRESENTION = "get_dts_presention";
    /**
     * Written by ParseDTSConfigFile on a pool thread and read by getBundleParameter. It stays 0
     * until a parse returns a result.
     */
    private int mSavePresentionCount;
    /**
     * Holds listener registrations made before the remote player exists; startToPlay runs each
     * entry after connection, and entries stay in the list afterwards. Setting the same listener
     * type twice while disconnected adds two callbacks, but both read the current field, so the
     * last listener is the one registered, twice.
     */
    private List<BindServiceCompletedCallback> mBindServiceCallbackList = new ArrayList<BindServiceCompletedCallback>();
    /**
     * Keys of the bundle sent with ACTION_UPLOAD_ERROR_LOG when EventHandler sees a timeout,
     * source or server-died error.
     */
    private static final String KEY_TO_UPLOADSERVICE_BUNDLE = "to_upload_service";
    private static final String KEY_TO_UPLOADSERVICE_ERRORCODE = "errorCode";

    /**
     * Header names that _setDataSource looks for in the data source headers; their values go into
     * the error-upload bundle.
     */
    private static final String KEY_VIDEO_ID = "video-id";
    private static final String KEY_VIDEO_NAME = "video-name";
    /**
     * Filled in startToPlay, so it is null for any error that occurs before the service connects.
     */
    private String appPackageName;
    private String videoId;
    private String videoName;
    private static final String KEY_TO_UPLOADSERVICE_APPNAME = "appName";
    private static final String ACTION_UPLOAD_ERROR_LOG = "com.yunos.adoplayer.upload.action";
    private static final String ACTION_LOW_MEMORY_STATE = "com.yunos.adoplayer.lowmemory";

    /**
     * Public keys: getParcelParameter accepts bitrate, URL, aspect ratio and response header, and
     * setParameter(int, Parcel) accepts the network timeout. Each key fixes the layout of the
     * Parcel written or read.
     */
    public static final int KEY_PARAMETER_SOURCE_BITRATE = 1500;
    public static final int KEY_PARAMETER_NETSOURCE_URL = 1501;
    public static final int KEY_PARAMETER_NETWORK_TIMEOUT = 1505;
    public static final int KEY_PARAMETER_DISPLAY_ASPECT_RATIO = 1506;
    public static final int KEY_BUNDLE_PARAMETER_DRM_TOKEN = 2001;
    public static final int KEY_PARAMETER_NETSOURCE_URL_RESPHEADER = 1507;

    /**
     * Parallel arrays filled by _setDataSource: mPathHeader holds the header values and mPathKey
     * the matching names, in the same order.
     */
    private String[] mPathHeader;
    private String[] mPathKey;
    /**
     * Only the most recent setParameter(int, Parcel) call is kept, and startToPlay applies it once
     * through setRemoteParameter.
     */
    private InputParameterParcel mInputParcel;
    private int mParameterKey;
    /**
     * Offset and length for a descriptor source; the service receives them unchanged with
     * mParcelFd.
     */
    private long offset;
    private long length;
    /**
     * Duplicated descriptor owned by this object, kept open until release closes it.
     */
    private ParcelFileDescriptor mParcelFd;
    /**
     * Once true, startToPlay sends the descriptor rather than mVideoPath. Nothing resets it.
     */
    private boolean mLocalFile;
    /**
     * Receiver registered in bindAdoPalyerService and unregistered in unbindAdoPlayerService.
     */
    private LowMemoryReceiver mLowMemoryReceiver;

    /**
     * Next-source values stored by _setNextDataSource. The replay in startToPlay does not use
     * them.
     */
    private String mNextVideoPath;
    private String[] mNextPathHeader;
    private String[] mNextPathKey;
    private EventHandler mEventHandler;
    private String mVideoPath;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Holds the last position passed to seekTo. The synchronous branch of startToPlay seeks there
     * right after start, and the value is 0 if seekTo was never called.
     */
    private int mFirstSeekTime;
    /**
     * Set by LowMemoryReceiver. With mBinderDied it ensures that each loss of the service produces
     * one server-died report, and EventHandler uses it to decide when to drop itself.
     */
    private boolean mIsLowMemoryReceiver;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Keep-screen-on is applied to mSurfaceHolder as mScreenOnWhilePlaying && mStayAwake.
     * mStayAwake is never reassigned, so the result follows mScreenOnWhilePlaying alone.
     */
    private boolean mScreenOnWhilePlaying;
    private boolean mStayAwake = true;
    /**
     * Factory from the bound service. Its binder carries the death link, and
     * unbindAdoPlayerService unlinks through it.
     */
    private AdoPlayerFactory mAdoPlayerFactory;
    /**
     * Chooses between prepareAsync and prepare/start/seek in startToPlay, and decides whether
     * start() forwards to the remote player.
     */
    private boolean mIsAsyncPrepare;
    /**
     * Non-null only after a successful onServiceConnected and until binderDied, the low-memory
     * broadcast or release. Almost every public method checks it and quietly does nothing when it
     * is null.
     */
    private RemoteAdoPlayer mRemoteAdoPlayer;
    private Surface mSurface;
    private Context mContext;
    /**
     * Set by binderDied. It suppresses the later duplicate reports from onServiceDisconnected and
     * LowMemoryReceiver.
     */
    private boolean mBinderDied;
    /**
     * Sent once by startToPlay. It is 0 unless setAudioStreamType was called first.
     */
    private int mAudioStreamType;

    /**
     * The looper used for every listener callback is chosen here from the constructing thread, so
     * construct the player on the thread that should receive events.
     */
    public AdoPlayer(Context context) {
        AdoUtils.setLogcatLevel(AdoUtils
                .getStringSystemProperties("debug.adoplayer.log.level"));
        this.mContext = context;
        initEventHandler();
        AdoUtils.printSDKBulidTime("2015-7-30(modify printExceptionLog for error message )-v2.4.3");
    }

    /**
     * Only records the path and headers for startToPlay, then scans the headers for the video-id
     * and video-name entries used in error uploads. The scan runs only when both arrays are
     * non-null, non-empty and equal in length. For example, keys [video-id, video-name] with
     * values [42, Intro] set videoId to 42 and videoName to Intro; a later duplicate key
     * overwrites an earlier one.
     */
    private void _setDataSource(String path, String[] keys, String[] values)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        mVideoPath = path;
        mPathHeader = values;
        mPathKey = keys;
        if (mPathKey != null && mPathHeader != null && mPathKey.length != 0
                && mPathHeader.length == mPathKey.length) {
            for (int i = 0; i < mPathKey.length; i++) {
                if (mPathKey[i] != null && mPathKey[i].equals(KEY_VIDEO_ID)) {
                    videoId = mPathHeader[i];
                } else if (mPathKey[i] != null
                        && mPathKey[i].equals(KEY_VIDEO_NAME)) {
                    videoName = mPathHeader[i];
                }
            }
        }
    }

    /**
     * ParcelFileDescriptor.dup gives this object its own descriptor, so the caller may close its
     * copy immediately, as setDataSource(Context, Uri, Map) does in its finally block.
     */
    private void _setDataSource(FileDescriptor fd, long offset, long length)
            throws IOException, IllegalArgumentException, IllegalStateException {
        ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor
                .dup(fd);
        AdoLog.d(TAG, "Fd to parcelFileDescriptor");
        // Once a descriptor has been set, startToPlay sends it even if a path source is set
        // afterwards, because this flag stays true.
        mLocalFile = true;
        mParcelFd = parcelFileDescriptor;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Binding returns at once. The blocking prepare, start and seek happen later in startToPlay,
     * on the thread that delivers the service connection.
     */
    private void prepare() {
        mIsAsyncPrepare = false;
        try {
            bindAdoPalyerService(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers LowMemoryReceiver, then binds the service with an action chosen by a debug
     * property. Whether the bind succeeds is known at once, but the player itself only arrives
     * later in conn.onServiceConnected.
     */
    private void bindAdoPalyerService(Context context) {
        AdoLog.d(TAG, "Start :bindAdoPalyerService:"
                + AdoUtils.getCurrentSystemTime());
        // With a null context the receiver is skipped, but context.bindService below then throws
        // NullPointerException, which the catch turns into a failed bind and a server-died report.
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            mLowMemoryReceiver = new LowMemoryReceiver();
            filter.addAction(ACTION_LOW_MEMORY_STATE);
            filter.addAction(ACTION_ADO_SERVICE_JAVA_CRASH);
            context.registerReceiver(mLowMemoryReceiver, filter);
        }

        Intent intent = new Intent();
        // Property value 0 selects the normal service action and 1 the debug one. Any other value
        // leaves the Intent without an action.
        int which_ado_service = AdoUtils
                .getIntSystemProperties("debug.adoplayer.debugservice");
        if (which_ado_service == 0) {
            intent.setAction("com.yunos.adoplayer.service.action");
            AdoLog.i(TAG, "Set Action:com.yunos.adoplayer.service.action");
        } else if (which_ado_service == 1) {
            intent.setAction("com.yunos.adoplayer.service.debug");
            AdoLog.d(TAG, "Set Action:com.yunos.adoplayer.service.debug");
        }
        boolean result = false;
        try {
            result = context.bindService(intent, conn,
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        // A failed bind is reported as MEDIA_ERROR_SERVER_DIED, which reaches the app only if an
        // error listener is set, because notifyErrorToAPP posts nothing otherwise.
        if (result) {
            AdoLog.d(TAG, "End :bindAdoPalyerService:"
                    + AdoUtils.getCurrentSystemTime());
        } else {
            AdoLog.e(TAG,
                    "Failed to bind adoPlayer service #############");
            notifyErrorToAPP(MEDIA_ERROR_SERVER_DIED, BIND_ADO_SERVICE_FAIL_TIP);
        }
    }

    /**
     * Service connection callbacks arrive on the main thread, so startToPlay, including a
     * synchronous remote prepare, runs there.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                IBinder binder) {
            AdoLog.d(TAG, "onServiceConnected");
            try {
                // Any failure while getting the factory or creating the player is reported as a
                // dead server and returns before startToPlay, so nothing is replayed and nothing
                // plays.
                mAdoPlayerFactory = AdoPlayerFactory.Stub.asInterface(binder);
                if (mAdoPlayerFactory == null) {
                    AdoLog.e(TAG, "Remoter AdoPlayerFactory  == null");
                    notifyErrorToAPP(MEDIA_ERROR_SERVER_DIED, ADO_SERVICE_DIED_TIP);
                    return;
                }
                mRemoteAdoPlayer = mAdoPlayerFactory.crateAdoPlayer();
                if (mRemoteAdoPlayer == null) {
                    AdoLog.e(TAG, "Remoter AdoPlayer == null");
                    notifyErrorToAPP(MEDIA_ERROR_SERVER_DIED, ADO_SERVICE_DIED_TIP);
                    return;
                }

                // Death is watched on the factory's binder. binderDied then clears both remote
                // references, and unbindAdoPlayerService unlinks the same binder.
                binder.linkToDeath(AdoPlayer.this, 0);
            } catch (RemoteException e) {
                AdoLog.e(TAG, "onServiceConnected , exception 1:" + e.getMessage());
                notifyErrorToAPP(MEDIA_ERROR_SERVER_DIED, ADO_SERVICE_DIED_TIP);
                return;
            } catch (IllegalStateException e) {
                AdoLog.e(TAG, "onServiceConnected , exception 2:" + e.getMessage());
                notifyErrorToAPP(MEDIA_ERROR_SERVER_DIED, ADO_SERVICE_DIED_TIP);
                return;
            } catch (Exception e) {
                AdoLog.e(TAG, "onServiceConnected , exception 3:" + e.getMessage());
                notifyErrorToAPP(MEDIA_ERROR_SERVER_DIED, ADO_SERVICE_DIED_TIP);
                return;
            }

            startToPlay();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Reports a dead server only if neither binderDied nor the low-memory receiver has
            // already done so. mRemoteAdoPlayer is left as it is here.
            mAdoPlayerFactory = null;
            AdoLog.d(TAG, "onServiceDisconnected");
            if (!mBinderDied && !mIsLowMemoryReceiver) {
                notifyErrorToAPP(MEDIA_ERROR_SERVER_DIED,
                        ADO_SERVICE_DIED_TIP);
            }
        }
    };

    /**
     * Replays the deferred state onto the new remote player in a fixed order: first the listener
     * callbacks, so early events have somewhere to go, then the data source, package name, saved
     * bundles, surface, parameter parcel and audio stream type, and preparation last.
     */
    private void startToPlay() {
        AdoLog.d(TAG, "Start to play flow... "
                + AdoUtils.getCurrentSystemTime());
        try {
            //to set listener
            if (mBindServiceCallbackList != null) {
                AdoLog.d(TAG, "Listener size is: "
                        + mBindServiceCallbackList.size());
                for (BindServiceCompletedCallback callBack : mBindServiceCallbackList) {
                    if (callBack != null && mRemoteAdoPlayer != null) {
                        callBack.callBack();
                    }
                }
            }

        } catch (Exception e) {
            AdoLog.e(TAG, "Set listener fail ...");
            return;
        }

        // A failure here returns without posting an error, which leaves the service bound and the
        // player unprepared.
        try {
            if (mLocalFile) {
                mRemoteAdoPlayer.setDataSource2(mParcelFd, offset, length);
            } else {
                mRemoteAdoPlayer.setDataSource1(mVideoPath, mPathKey,
                        mPathHeader);
            }
        } catch (Exception e) {
            AdoLog.e(TAG, "Set datasource fail ...");
            return;
        }


        Bundle bundle = new Bundle();
        appPackageName = AdoUtils.getAppPackageName(mContext);
        if (appPackageName != null) {
            bundle.putString("set_app_packagename", appPackageName);
            try {
                mRemoteAdoPlayer.setBundleParameter(EVENT_SET_APP_PACKAGE_NAME, bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Saved bundles are sent after the package-name bundle and before the surface and
        // preparation.
        handleBundleParameter();

        // A surface that is missing or no longer valid at connection time aborts with
        // MEDIA_ERROR_UNKNOWN. setDisplay or setSurface must therefore come before prepareAsync,
        // and the surface must still be alive when the service connects.
        if (mSurface != null && mSurface.isValid()) {
            try {
                mRemoteAdoPlayer.setSurface(mSurface);
            } catch (Exception e) {
                AdoLog.e(TAG, "Set surface fail ...");
            }
            // Skipped inside setRemoteParameter when setParameter(int, Parcel) was never called,
            // because mInputParcel is then null.
            setRemoteParameter(mParameterKey, mInputParcel);
            try {
                mRemoteAdoPlayer.setAudioStreamType(mAudioStreamType);
            } catch (Exception e) {
                AdoLog.e(TAG, "Set AudioStreamType fail ...");
            }

            // Asynchronous path: only prepareAsync here; the app is expected to call start() from
            // OnPreparedListener.
            if (mIsAsyncPrepare) {
                try {
                    mRemoteAdoPlayer.prepareAsync();
                } catch (Exception e) {
                    AdoLog.e(TAG, "Set prepareAsync fail...");
                }
            } else {
                // Synchronous path: prepare, start, then seek to mFirstSeekTime, all in one try,
                // so an exception in any step skips the steps after it.
                try {
                    mRemoteAdoPlayer.prepare();
                    mRemoteAdoPlayer.start();
                    mRemoteAdoPlayer.seekTo(mFirstSeekTime);
                } catch (Exception e) {
                    AdoLog.e(TAG, "Set prepare fail...");
                }
                AdoLog.d(TAG,
                        "App  invoke prepare method player video! ");
            }
            AdoLog.d(TAG, "End to play flow...  "
                    + AdoUtils.getCurrentSystemTime());
        } else {
            AdoLog.d(TAG,
                    "Surface is invaliad,player video fail");
            notifyErrorToAPP(MEDIA_ERROR_UNKNOWN, null);
        }
    }

    /**
     * Sends every saved bundle in HashMap order, which is unspecified, so events must not rely on
     * one another's order. Each failure is logged and the loop continues. Without a remote player,
     * nothing is sent.
     */
    private void handleBundleParameter() {
        Iterator iterator = mSaveBundleMap.keySet().iterator();
        while (iterator.hasNext()) {
            Integer eventKey = (Integer) iterator.next();
            Bundle eventBundle = mSaveBundleMap.get(eventKey);
            if (mRemoteAdoPlayer != null) {
                try {
                    mRemoteAdoPlayer.setBundleParameter(eventKey, eventBundle);
                } catch (RemoteException e) {
                    AdoLog.e(TAG, "Set BundleParameter exception:" + e.getMessage());
                } catch(Exception e) {
                    AdoLog.e(TAG,"Set BundleParameter fail ...");
                }
            }
        }
    }

    /**
     * Turns message codes into listener calls on the looper chosen in initEventHandler. Each
     * listener field is read when the message is handled, so a listener cleared by
     * releaseEventHander is skipped even if its message was queued earlier.
     */
    private class EventHandler extends Handler {
        /**
         * The outer player, passed to every listener as the source of the event.
         */
        private AdoPlayer mAdoPlayer;

        public EventHandler(AdoPlayer adoPlayer, Looper looper) {
            super(looper);
            mAdoPlayer = adoPlayer;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MEDIA_PREPARED:
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(mAdoPlayer);
                    }
                    return;
                case MEDIA_PLAYBACK_COMPLETE:
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(mAdoPlayer);
                    }
                    return;
                // The buffering percentage arrives in arg1, as posted by
                // handleOnBufferingUpdateListener.
                case MEDIA_BUFFERING_UPDATE:
                    if (mOnBufferingUpdateListener != null) {
                        mOnBufferingUpdateListener.onBufferingUpdate(
                                mAdoPlayer, msg.arg1);
                    }
                    return;
                case MEDIA_SEEK_COMPLETE:
                    if (mOnSeekCompleteListener != null) {
                        mOnSeekCompleteListener.onSeekComplete(mAdoPlayer);
                    }
                    return;
                // Width arrives in arg1 and height in arg2.
                case MEDIA_SET_VIDEO_SIZE:
                    if (mOnVideoSizeChangedListener != null) {
                        mOnVideoSizeChangedListener.onVideoSizeChanged(
                                mAdoPlayer, msg.arg1, msg.arg2);
                    }
                    return;
                // Errors come both from the remote error stub and from notifyErrorToAPP; the
                // service-death paths all use MEDIA_ERROR_SERVER_DIED in arg1.
                case MEDIA_ERROR:
                    AdoLog.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                    // Only timeouts, source errors and server death start the upload service. The
                    // intent carries the code, the package name and, when known, the video id and
                    // name taken from the data source headers.
                    if (msg.arg1 == MEDIA_ERROR_TIMED_OUT || msg.arg1 == MEDIA_ERROR_SOURCE
                            || msg.arg1 == MEDIA_ERROR_SERVER_DIED) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt(KEY_TO_UPLOADSERVICE_ERRORCODE,
                                msg.arg1);
                        bundle.putString(KEY_TO_UPLOADSERVICE_APPNAME,appPackageName);
                        if (videoId != null) {
                            bundle.putString(KEY_VIDEO_ID,videoId);
                        }
                        if (videoName != null) {
                            bundle.putString(KEY_VIDEO_NAME,videoName);
                        }
                        intent.putExtra(KEY_TO_UPLOADSERVICE_BUNDLE, bundle);
                        intent.setAction(ACTION_UPLOAD_ERROR_LOG);
                        if (mContext != null) {
                            try {
                                mContext.startService(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // If no error listener is set, or it returns false, the completion listener
                    // runs instead, as with the platform MediaPlayer.
                    boolean error_was_handled = false;
                    if (mOnErrorListener != null) {
                        error_was_handled = mOnErrorListener.onError(mAdoPlayer,
                                msg.arg1, msg.arg2);
                    }

                    if (mOnCompletionListener != null && !error_was_handled) {
                        mOnCompletionListener.onCompletion(mAdoPlayer);
                    }

                    // After a binder death or a low-memory notice, the handler and all listeners
                    // are dropped once the app has been told, so any later posts are discarded.
                    if (mBinderDied || mIsLowMemoryReceiver) {
                        AdoLog.e(TAG, "Binder died ,release all event hander");
                        releaseEventHander();
                    }
                    return;
                case MEDIA_INFO:
                    // Track-lagging info still reaches the listener but is kept out of the log.
                    // The listener's return value is not read.
                    if (msg.arg1 != MEDIA_INFO_VIDEO_TRACK_LAGGING) {
                        AdoLog.i(TAG, "Info (" + msg.arg1 + "," + msg.arg2 + ")");
                    }
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(mAdoPlayer, msg.arg1, msg.arg2);
                    }

                    // No real default action so far.
                    return;
                // A payload that is not TimedText reaches the listener as null.
                case MEDIA_TIMED_TEXT:
                    if (mOnTimedTextListener != null) {
                        if (msg.obj != null && msg.obj instanceof TimedText) {
                            mOnTimedTextListener.onTimedText(AdoPlayer.this,
                                    (TimedText) msg.obj);
                        } else {
                            mOnTimedTextListener.onTimedText(AdoPlayer.this, null);
                        }
                    }
                    return;
                case MEDIA_SUBTITLE_DATA:
                    if (mOnSubtitleDataListener != null) {
                        if (msg.obj != null && msg.obj instanceof SubtitleData) {
                            SubtitleData subtitleData = (SubtitleData)msg.obj;
                            // Copies the subtitle text into the data field as bytes in the
                            // platform default charset before delivery, so listeners can read
                            // either form.
                            if (subtitleData.getSubtitleText() != null) {
                                subtitleData.setData(subtitleData.getSubtitleText().getBytes());
                            }
                            mOnSubtitleDataListener.onSubtitleData(AdoPlayer.this,(SubtitleData)msg.obj);
                        } else {
                            mOnSubtitleDataListener.onSubtitleData(AdoPlayer.this, null);
                        }
                    }
                    return;
                // Only when an info-extend listener is set does the flag event below update
                // mDtsFlag and, when it is true, start the MEDIA_PARSE_DTS_FILE loop.
                case MEDIA_INFO_EXTEND:
                    if (mOnInfoExtendListener != null) {
                        // 302/413 carries the DTS audio flag of the current media
                        if (msg.arg1 == 302 && msg.arg2 == 413) {
                            if (msg.obj != null) {
                                if (msg.obj instanceof InfoExtend) {
                                    InfoExtend mInfoExtendObj = (InfoExtend) msg.obj;
                                    boolean curMediaIsDtsAudio = mInfoExtendObj.isDtsAudio();
                                        if (curMediaIsDtsAudio) {
                                            mDtsFlag = true;
                                            AdoLog.i(TAG, "Is dts media file ,must parse dts config file.");
                                            if (mEventHandler != null) {
                                                mEventHandler.sendEmptyMessage(MEDIA_PARSE_DTS_FILE);
                                            }
                                        } else{
                                            AdoLog.i(TAG, "dts flag is false !");
                                            mDtsFlag = false;
                                        }
                                }
                            }
                        }
                        // The listener receives every info-extend event, the flag event included,
                        // with the raw InfoExtend object or null.
                        mOnInfoExtendListener.onInfoExtend(mAdoPlayer, msg.arg1, msg.arg2, msg.obj);
                    }
                    return;
                // Bundle info is dropped unless a listener is set and the object is a Bundle. It
                // comes from the remote stub or from ParseDTSConfigFile.
                case MEDIA_ADO_BUNDLE_INFO:
                    if (mOnAdoBundleInfoListener != null) {
                        if (msg.obj != null) {
                            if (msg.obj instanceof Bundle) {
                                mOnAdoBundleInfoListener.onAdoBundleInfo(AdoPlayer.this, msg.arg1, msg.arg2,
                                        (Bundle) msg.obj);
                            }
                        }
                    }
                    return;
                // While mDtsFlag stays true and the config file exists, each handling starts one
                // parse task and schedules this message again. The loop ends when a later flag
                // event clears mDtsFlag, when the file is gone, or when releaseEventHander removes
                // the pending message.
                case MEDIA_PARSE_DTS_FILE:
                    AdoLog.d(TAG, "MEDIA_PARSE_DTS_FILE, dtsflag = " + mDtsFlag);
                    if (DTS_INFO_FILE_PATH != null
                            && DTS_INFO_FILE_PATH.length() > 0 && mDtsFlag) {
                        File dtsConfigFile = new File(DTS_INFO_FILE_PATH);
                        if (dtsConfigFile.exists()) {
                            try {
                                // parse on a pool thread, then check again after 2s
                                AdoUtils.createThreadPoolObject()
                                        .execute(new ParseDTSConfigFile(mAdoPlayer));
                                if (mEventHandler != null) {
                                    Message delayMsg = mEventHandler.obtainMessage();
                                    delayMsg.what = MEDIA_PARSE_DTS_FILE;
                                    mEventHandler.sendMessageDelayed(delayMsg, 2000);
                                }
                            } catch (Exception e) {
                                AdoLog.e(TAG, "The thread pool execute exception");
                            }
                        }
                    }
                    break;
                case MEDIA_NOP:
                    break;
                // Unlike the rest of the class, this uses the platform log directly, so it does
                // not follow the AdoLog level.
                default:
                    Log.e(TAG, "Unknown message type " + msg.what);
            }
        }
    }

    /**
     * Message codes for EventHandler. MEDIA_PARSE_DTS_FILE is posted only by the handler itself;
     * the others come from the remote listener stubs, notifyErrorToAPP or ParseDTSConfigFile.
     */
    private static final int MEDIA_NOP = 0;
    private static final int MEDIA_PARSE_DTS_FILE = 404;
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    private static final int MEDIA_INFO_EXTEND = 300;
    private static final int MEDIA_SUBTITLE_DATA = 201;
    private static final int MEDIA_TIMED_TEXT = 99;
    private static final int MEDIA_ADO_BUNDLE_INFO = 400;
    /**
     * Public error code compared against arg1 of MEDIA_ERROR. It shares the value 300 with
     * MEDIA_INFO_EXTEND, but the two never meet because one is a what code and the other an arg1
     * value.
     */
    public static final int MEDIA_ERROR_SOURCE = 300;

    /**
     * Prefers the calling thread's looper so that callbacks return to the thread that created the
     * player, falling back to the main looper. With a null handler every event is silently
     * dropped, because postEventFromService checks for null.
     */
    private void initEventHandler() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
    }

    /**
     * Single entry point for remote stubs, notifyErrorToAPP and the parse task. It may run on
     * binder or pool threads, so apart from the start below it only queues a Message.
     */
    private static void postEventFromService(Object adoPlayer_ref, int what, int arg1, int arg2,
            Object obj) {
        AdoPlayer ado = (AdoPlayer) adoPlayer_ref;
        if (ado != null) {
            // A next source that has begun playing is started directly on the calling thread,
            // before its info message is queued. start() forwards only on the asynchronous path.
            if (what == MEDIA_INFO && arg1 == MEDIA_INFO_STARTED_AS_NEXT) {
                ado.start();
            }
            if (ado.mEventHandler != null) {
                Message msg = ado.mEventHandler.obtainMessage(what, arg1, arg2,
                        obj);
                ado.mEventHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Runs on a pool thread and reports the parsed config through postEventFromService, so
     * listeners still run on the handler's looper.
     */
    private class ParseDTSConfigFile implements Runnable {
        private AdoPlayer adoPlayer = null;

        public ParseDTSConfigFile(AdoPlayer adoPlayer) {
            this.adoPlayer = adoPlayer;
        }

        @Override
        public void run() {
            DTSInformation dtsInformation = AdoUtils.parseDTSInfo(DTS_INFO_FILE_PATH);
            // Stays -1 when parsing returns null; the stream-type info event below is posted in
            // every case, with this -1.
            int streamType = -1;
            if (dtsInformation != null) {
                streamType = dtsInformation.getStreamType();
                Bundle dtsInfoBundle = new Bundle();
                dtsInfoBundle.putInt("audio_stream_type", dtsInformation.getStreamType());
                dtsInfoBundle.putInt("total_presention_count", dtsInformation.getTotalApre());
                dtsInfoBundle.putInt("HPS_hint", dtsInformation.getHPS_hint());
                // Stored so that getBundleParameter(EVENT_GET_DTS_PRESENTION) can answer without
                // the service.
                mSavePresentionCount = dtsInformation.getTotalApre();
                postEventFromService(adoPlayer, MEDIA_ADO_BUNDLE_INFO, 302,
                        413, dtsInfoBundle);
            }
            postEventFromService(adoPlayer, MEDIA_INFO, MEDIA_INFO_DTS_HD_STREAM_TYPE, streamType,
                    null);
        }
    }

    /**
     * MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK
     */
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    /**
     * MEDIA_ERROR_SERVER_DIED
     */
    public static final int MEDIA_ERROR_SERVER_DIED = 100;
    /**
     * MEDIA_ERROR_UNKNOWN
     */
    public static final int MEDIA_ERROR_UNKNOWN = 1;

    /**
     * Public error codes passed in arg1 of MEDIA_ERROR; MEDIA_ERROR_TIMED_OUT and
     * MEDIA_ERROR_SERVER_DIED also trigger the error upload.
     */
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
    public static final int MEDIA_ERROR_TIMED_OUT = -110;
    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_ERROR_MALFORMED = -1007;
    /**
     * MEDIA_INFO_UNKNOWN
     */
    public static final int MEDIA_INFO_UNKNOWN = 1;

    /**
     * Seen by postEventFromService, which calls start() as soon as it arrives.
     */
    public static final int MEDIA_INFO_STARTED_AS_NEXT = 2;

    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    /**
     * Passed to the info listener but never logged.
     */
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

    public static final int MEDIA_INFO_BUFFERING_START = 701;

    public static final int MEDIA_INFO_BUFFERING_END = 702;
    /**
     * MEDIA_INFO_BAD_INTERLEAVING
     */
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;

    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    /**
     * MEDIA_INFO_METADATA_UPDATE
     */
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;

    public static final int MEDIA_INFO_TIMED_TEXT_ERROR = 900;
    /**
     * MEDIA_INFO_DTS_HD_STREAM_TYPE
     */
    public static final int MEDIA_INFO_DTS_HD_STREAM_TYPE = 2000;

    /**
     * Written and read only inside EventHandler, so it needs no synchronization. True keeps the
     * parse loop alive.
     */
    private boolean mDtsFlag = false;
    /**
     * Config file parsed by ParseDTSConfigFile; the parse loop stops if it does not exist.
     */
    private static final String DTS_INFO_FILE_PATH = "/sys/class/amaudio/debug";

    /**
     * Silences this player: pending messages, including the delayed parse message, are removed and
     * the handler is nulled. Nothing recreates the handler, so after stop, reset or release this
     * instance delivers no more events, even to listeners set later.
     */
    private void releaseEventHander() {
        if (mEventHandler != null) {
            mEventHandler.removeMessages(MEDIA_ERROR);
            mEventHandler.removeMessages(MEDIA_TIMED_TEXT);
            mEventHandler.removeMessages(MEDIA_SET_VIDEO_SIZE);
            mEventHandler.removeMessages(MEDIA_SEEK_COMPLETE);
            mEventHandler.removeMessages(MEDIA_BUFFERING_UPDATE);
            mEventHandler.removeMessages(MEDIA_PLAYBACK_COMPLETE);
            mEventHandler.removeMessages(MEDIA_INFO);
            mEventHandler.removeMessages(MEDIA_INFO_EXTEND);
            mEventHandler.removeMessages(MEDIA_SUBTITLE_DATA);
            mEventHandler.removeMessages(MEDIA_ADO_BUNDLE_INFO);
            mEventHandler.removeCallbacksAndMessages(null);
            AdoLog.d(TAG, "Remove message queue & all message !");
            // With the handler null, postEventFromService and notifyErrorToAPP become no-ops.
            mEventHandler = null;
        }

        // Listeners are cleared only on the first release. Listeners set afterwards stay in their
        // fields but can no longer fire, because the handler is gone.
        if (!mSetListenerNull) {
            mOnPreparedListener = null;
            mOnBufferingUpdateListener = null;
            mOnCompletionListener = null;
            mOnSeekCompleteListener = null;
            mOnErrorListener = null;
            mOnInfoListener = null;
            mOnInfoExtendListener = null;
            mOnVideoSizeChangedListener = null;
            mOnSubtitleDataListener = null;
            mOnAdoBundleInfoListener = null;
            mOnTimedTextListener = null;

            mSetListenerNull = true;
            AdoLog.d(TAG,
                    "Set all listener = null !");
        }
    }

    public interface OnPreparedListener {
        void onPrepared(AdoPlayer adoPlayer);
    }

    public interface OnCompletionListener {
        void onCompletion(AdoPlayer adoPlayer);
    }

    /**
     * percent is passed through from the remote player without checking its range.
     */
    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(AdoPlayer adoPlayer, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(AdoPlayer adoPlayer);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(AdoPlayer adoPlayer, int width, int height);

    }

    /**
     * Returning true suppresses the completion callback that EventHandler otherwise sends after an
     * error.
     */
    public interface OnErrorListener {
        boolean onError(AdoPlayer adoPlayer, int what, int extra);
    }

    /**
     * The return value is ignored by EventHandler, and the remote stub always answers true.
     */
    public interface OnInfoListener {
        boolean onInfo(AdoPlayer adoPlayer, int what, int extra);
    }

    public interface OnTimedTextListener {
        void onTimedText(AdoPlayer adoPlayer, TimedText TimedText);
    }

    /**
     * i and j carry the remote what and extra values; obj is the InfoExtend from the service or
     * null.
     */
    public interface OnInfoExtendListener {
        boolean onInfoExtend(AdoPlayer adoPlayer, int i, int j, Object obj);
    }

    public interface OnSubtitleDataListener {
        void onSubtitleData(AdoPlayer adoPlayer, SubtitleData SubtitleData);
    }

    /**
     * Also fed locally with the parsed config bundle, under the same i and j as the info-extend
     * flag event.
     */
    public interface OnAdoBundleInfoListener {
        void onAdoBundleInfo(AdoPlayer adoPlayer, int i, int j, Bundle bundle);
    }

    private OnPreparedListener mOnPreparedListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnCompletionListener mOnCompletionListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnInfoExtendListener mOnInfoExtendListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnSubtitleDataListener mOnSubtitleDataListener;
    private OnAdoBundleInfoListener mOnAdoBundleInfoListener;
    private OnTimedTextListener mOnTimedTextListener;
    /**
     * Set by the first releaseEventHander so that the listener fields are cleared only once.
     */
    private boolean mSetListenerNull;

    /**
     * Registers with the remote player at once when it exists; otherwise it queues a callback for
     * startToPlay. The callback reads mOnPreparedListener when it runs, so the latest listener set
     * before connection is the one registered. The other setOn*Listener methods follow the same
     * pattern.
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.mOnPreparedListener = listener;
        // Passing null while connected leaves the earlier remote stub registered. Its events still
        // reach EventHandler, which skips them because the field is now null.
        if (mRemoteAdoPlayer != null) {
            handleOnPreparedListener();
        } else {

            BindServiceCompletedCallback mPreparedListenerCallback = new BindServiceCompletedCallback() {
                @Override
                public void callBack() {
                    AdoPlayer.this.handleOnPreparedListener();
                }
            };

            mBindServiceCallbackList.add(mPreparedListenerCallback);
        }
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.mOnBufferingUpdateListener = listener;
        if (mRemoteAdoPlayer != null) {
            handleOnBufferingUpdateListener();
        } else {

            BindServiceCompletedCallback mUpdateListenerCallback = new BindServiceCompletedCallback() {
                @Override
                public void callBack() {
                    AdoPlayer.this.handleOnBufferingUpdateListener();
                }
            };

            mBindServiceCallbackList.add(mUpdateListenerCallback);
        }
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.mOnCompletionListener = listener;
        if (mRemoteAdoPlayer != null) {
            handleOnCompletionListener();
        } else {

            BindServiceCompletedCallback mCompletionListenerCallback = new BindServiceCompletedCallback() {
                @Override
                public void callBack() {
                    AdoPlayer.this.handleOnCompletionListener();
                }
            };

            mBindServiceCallbackList.add(mCompletionListenerCallback);
        }
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.mOnSeekCompleteListener = listener;
        if (mRemoteAdoPlayer != null) {
            handleOnSeekCompleteListener();
        } else {

            BindServiceCompletedCallback mSeekCompleteListenerCallback = new BindServiceCompletedCallback() {
                @Override
                public void callBack() {
                    AdoPlayer.this.handleOnSeekCompleteListener();
                }
            };
            mBindServiceCallbackList.add(mSeekCompleteListenerCallback);
        }
    }

    public void setOnVideoSizeChangedListener(
            OnVideoSizeChangedListener listener) {
        this.mOnVideoSizeChangedListener = listener;
        if (mRemoteAdoPlayer != null) {
            handleOnVideoSizeChangedListener();
        } else {

            BindServiceCompletedCallback mVideoSizeChangedListenerCallback = new BindServiceCompletedCallback() {
                @Override
                public void callBack() {
                    AdoPlayer.this.handleOnVideoSizeChangedListener();
                }
            };
            mBindServiceCallbackList.add(mVideoSizeChangedListenerCallback);
        }
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.mOnErrorListener = listener;
        if (mRemoteAdoPlayer != null) {
            handleOnErrorListener();
        } else {

            BindServiceCompletedCallback mErrorListenerCallback = new BindServiceCompletedCallback() {
                @Override
                public void callBack() {
                    AdoPlayer.this.handleOnErrorListener();
                }
            };
            mBindServiceCallbackList.add(mErrorListenerCallback);
        }
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.mOnInfoListener = listener;
        if (mRemoteAdoPlayer != null) {
            handleOnInfoListener();
        } else {

            BindServiceCompletedCallback mInfoListenerCallback = new BindServiceCompletedCallback() {
                @Override
                public void callBack() {
                    AdoPlayer.this.handleOnInfoListener();
                }
            };
            mBindServiceCallbackList.add(mInfoListenerCallback);
        }
    }

    public void setOnInfoExtendListener(OnInfoExtendListener listener) {
        this.mOnInfoExtendListener = listener;
        if (mRemoteAdoPlayer != null) {
            handleOnInfoExtendListener();
        } else {
            BindServiceCompletedCallback mInfoExtendListenerCallback = new BindServiceCompletedCallback() {
                @Override
                public void callBack() {
                    AdoPlayer.this.handleOnInfoExtendListener();
                }
            };
            mBindServiceCallbackList.add(mInfoExtendListenerCallback);
        }
    }

    /**
     * Declares RemoteException, although handleOnSubtitleDataListener catches every exception
     * itself.
     */
    public void setOnSubtitleDataListener(OnSubtitleDataListener listener)
            throws RemoteException {
        this.mOnSubtitleDataListener = listener;
        if (mRemoteAdoPlayer != null) {
            handleOnSubtitleDataListener();
        } else {
            BindServiceCompletedCallback mOnSubtitleDataListenerCallback = new BindServiceCompletedCallback() {
                @Override
                public void callBack() {
                    AdoPlayer.this.handleOnSubtitleDataListener();
                }
            };
            mBindServiceCallbackList.add(mOnSubtitleDataListenerCallback);
        }
    }

    /**
     * Registers a remote stub that reposts each subtitle as MEDIA_SUBTITLE_DATA with zero
     * arguments. The result is true only when the remote call did not throw; no caller reads it.
     */
    private boolean handleOnSubtitleDataListener() {
        boolean isSet = false;
        if (mOnSubtitleDataListener != null) {
            AdoLog.i(TAG, "setOnSubtitleDataListener");
            try {
                mRemoteAdoPlayer
                                .setOnSubtitleDataListener(new com.yunos.adoplayer.aidl.OnSubtitleDataListener.Stub() {
                            @Override
                            public void onSubtitleData(
                                    RemoteAdoPlayer mp,
                                    SubtitleData data)
                                    throws RemoteException {
                                postEventFromService(
                                        AdoPlayer.this,
                                        MEDIA_SUBTITLE_DATA,
                                        0, 0, data);

                            }
                        });
                isSet = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                printErrorLog(e);
            } catch (Exception e) {

            }
        }
        return isSet;
    }

    public void setOnTimedTextListener(OnTimedTextListener listener) {
        this.mOnTimedTextListener = listener;
        if (mRemoteAdoPlayer != null) {
            handleOnTimedTextListener();
        } else {

            BindServiceCompletedCallback mOnTimedTextListenerCallback = new BindServiceCompletedCallback() {
                @Override
                public void callBack() {
                    AdoPlayer.this.handleOnTimedTextListener();
                }
            };

            mBindServiceCallbackList.add(mOnTimedTextListenerCallback);
        }
    }

    private boolean handleOnTimedTextListener() {
        boolean isSet = false;
        if (mOnTimedTextListener != null) {
            AdoLog.i(TAG, "setOnTimedTextListener");
            try {
                mRemoteAdoPlayer
                        .setOnTimedTextListener(new com.yunos.adoplayer.aidl.OnTimedTextListener.Stub() {
                            @Override
                            public void onTimedText(RemoteAdoPlayer mp,
                                    TimedText text) throws RemoteException {
                                postEventFromService(
                                        AdoPlayer.this, MEDIA_TIMED_TEXT,
                                        0, 0, text);
                            }
                        });
                isSet = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                printErrorLog(e);
            } catch (Exception e) {

            }
        }
        return isSet;
    }

    /**
     * The stub always answers true to the service, whatever the app listener later returns,
     * because the app listener only runs afterwards on the handler's looper.
     */
    private boolean handleOnInfoExtendListener() {
        boolean isSet = false;
        if (mOnInfoExtendListener != null) {
            try {
                mRemoteAdoPlayer
                        .setOnInfoExtendListener(new com.yunos.adoplayer.aidl.OnInfoExtendListener.Stub() {
                            public boolean onInfoExtend(
                                    RemoteAdoPlayer mp, int what,
                                    int extra, InfoExtend infoExtend) {
                                postEventFromService(AdoPlayer.this,
                                        MEDIA_INFO_EXTEND, what,
                                        extra, infoExtend);
                                return true;
                            }
                        });
                isSet = true;
            } catch (RemoteException e) {
                printErrorLog(e);
            } catch (IllegalStateException e) {
                printErrorLog(e);
            } catch (Exception e) {

            }
        }
        return isSet;
    }

    public void setOnAdoBundleInfoListener(OnAdoBundleInfoListener listener) {
        this.mOnAdoBundleInfoListener = listener;
        if (mRemoteAdoPlayer != null) {
            handleOnAdoBundleInfoListener();
        } else {
            BindServiceCompletedCallback mOnAdoBundleInfoListenerCallback = new BindServiceCompletedCallback() {
                @Override
                public void callBack() {
                    AdoPlayer.this.handleOnAdoBundleInfoListener();
                }
            };
            mBindServiceCallbackList.add(mOnAdoBundleInfoListenerCallback);
        }
    }

    private boolean handleOnAdoBundleInfoListener() {
        boolean isSet = false;
        if (mOnAdoBundleInfoListener != null) {
            AdoLog.i(TAG, "setOnAdoBundleInfoListener");
            try {
                mRemoteAdoPlayer
                        .setOnAdoBundleInfoListener(new com.yunos.adoplayer.aidl.OnAdoBundleInfoListener.Stub() {
                            public boolean onAdoBundleInfo(
                                    RemoteAdoPlayer mp, int what,
                                    int extra, Bundle bundle) {
                                postEventFromService(AdoPlayer.this,
                                        MEDIA_ADO_BUNDLE_INFO, what,
                                        extra, bundle);
                                return true;
                            }
                        });
                isSet = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                printErrorLog(e);
            } catch (Exception e) {

            }
        }
        return isSet;
    }

    private boolean handleOnInfoListener() {
        boolean isSet = false;
        if (mOnInfoListener != null) {
            try {
                mRemoteAdoPlayer
                        .setOnInfoListener(new com.yunos.adoplayer.aidl.OnInfoListener.Stub() {
                            public boolean onInfo(RemoteAdoPlayer mp,
                                    int what, int extra) {
                                postEventFromService(AdoPlayer.this,
                                        MEDIA_INFO, what, extra, null);
                                return true;
                            }
                        });
                isSet = true;
            } catch (RemoteException e) {
                printErrorLog(e);
            } catch (IllegalStateException e) {
                printErrorLog(e);
            } catch (Exception e) {

            }
        }
        return isSet;
    }

    /**
     * The remote stub reposts each error as MEDIA_ERROR with the service's what and extra values
     * in arg1 and arg2, and always answers true.
     */
    private boolean handleOnErrorListener() {
        boolean isSet = false;
        if (mOnErrorListener != null) {
            try {
                mRemoteAdoPlayer
                        .setOnErrorListener(new com.yunos.adoplayer.aidl.OnErrorListener.Stub() {
                            public boolean onError(RemoteAdoPlayer mp, int arg1,
                                    int arg2) {
                                postEventFromService(AdoPlayer.this,
                                        MEDIA_ERROR, arg1, arg2, null);
                                return true;
                            }
                        });
                isSet = true;
            } catch (RemoteException e) {
                printErrorLog(e);
            } catch (IllegalStateException e) {
                printErrorLog(e);
            } catch (Exception e) {
                // Unlike the other handlers, an unexpected failure here is reported to the app as
                // MEDIA_ERROR_UNKNOWN, through the error listener that was just set.
                AdoLog.e(TAG,"Set onErrorListener fail...");
                notifyErrorToAPP(MEDIA_ERROR_UNKNOWN, null);
            }
        }
        return isSet;
    }

    private boolean handleOnVideoSizeChangedListener() {
        boolean isSet = false;
        if (mOnVideoSizeChangedListener != null) {
            try {
                mRemoteAdoPlayer
                        .setOnVideoSizeChangedListener(new com.yunos.adoplayer.aidl.OnVideoSizeChangedListener.Stub() {
                            @Override
                            public void onVideoSizeChanged(
                                    RemoteAdoPlayer mp, int width, int height)
                                    throws RemoteException {
                                postEventFromService(AdoPlayer.this,
                                        MEDIA_SET_VIDEO_SIZE, width, height,
                                        null);
                            }
                        });
                isSet = true;
            } catch (RemoteException e) {
                printErrorLog(e);
            } catch (IllegalStateException e) {
                printErrorLog(e);
            } catch (Exception e) {

            }
        }
        return isSet;
    }

    private boolean handleOnSeekCompleteListener() {
        boolean isSet = false;
        if (mOnSeekCompleteListener != null) {
            try {
                mRemoteAdoPlayer
                        .setOnSeekCompleteListener(new com.yunos.adoplayer.aidl.OnSeekCompleteListener.Stub() {
                            @Override
                            public void onSeekComplete(RemoteAdoPlayer adoplayer)
                                    throws RemoteException {
                                postEventFromService(AdoPlayer.this,
                                        MEDIA_SEEK_COMPLETE, 0, 0, null);
                            }
                        });
                isSet = true;
            } catch (RemoteException e) {
                printErrorLog(e);
            } catch (IllegalStateException e) {
                printErrorLog(e);
            } catch (Exception e) {

            }
        }
        return isSet;
    }

    private boolean handleOnCompletionListener() {
        boolean isSet = false;
        if (mOnCompletionListener != null) {
            try {
                mRemoteAdoPlayer
                        .setOnCompletionListener(new com.yunos.adoplayer.aidl.OnCompletionListener.Stub() {
                            @Override
                            public void onCompletion(RemoteAdoPlayer adoplayer)
                                    throws RemoteException {
                                postEventFromService(AdoPlayer.this,
                                        MEDIA_PLAYBACK_COMPLETE, 0, 0,
                                        null);
                            }
                        });
                isSet = true;
            } catch (RemoteException e) {
                printErrorLog(e);
            } catch (IllegalStateException e) {
                printErrorLog(e);
            } catch (Exception e) {

            }
        }
        return isSet;
    }

    /**
     * The percentage travels in arg1 of MEDIA_BUFFERING_UPDATE; arg2 is always 0.
     */
    private boolean handleOnBufferingUpdateListener() {
        boolean isSet = false;
        if (mOnBufferingUpdateListener != null) {
            try {
                mRemoteAdoPlayer
                        .setOnBufferingUpdateListener(new com.yunos.adoplayer.aidl.OnBufferingUpdateListener.Stub() {
                            @Override
                            public void onBufferingUpdate(RemoteAdoPlayer adoplayer,
                                    int percent) throws RemoteException {
                                postEventFromService(AdoPlayer.this,
                                        MEDIA_BUFFERING_UPDATE, percent, 0,
                                        null);
                            }
                        });
            } catch (RemoteException e) {
                printErrorLog(e);
            } catch (IllegalStateException e) {
                printErrorLog(e);
            } catch (Exception e) {

            }
        }
        return isSet;
    }

    /**
     * The stub posts MEDIA_PREPARED, so onPrepared runs on the handler's looper, not on the binder
     * thread.
     */
    private boolean handleOnPreparedListener() {
        boolean isSet = false;
        if (mOnPreparedListener != null) {
            try {
                mRemoteAdoPlayer
                        .setOnPreparedListener(new com.yunos.adoplayer.aidl.OnPreparedListener.Stub() {
                            @Override
                            public void onPrepared(RemoteAdoPlayer adoplayer)
                                    throws RemoteException {
                                postEventFromService(AdoPlayer.this,
                                        MEDIA_PREPARED, 0, 0, null);
                            }
                        });
                isSet = true;
            } catch (RemoteException e) {
                printErrorLog(e);
            } catch (IllegalStateException e) {
                printErrorLog(e);
            } catch (Exception e) {

            }
        }
        return isSet;
    }

    public boolean setParameter(int what, int value) {
        return false;
    }

    public int getIntParameter(int what) {
        return 0;
    }

    /**
     * Only KEY_PARAMETER_NETWORK_TIMEOUT is understood, read as two ints: retry time first, then
     * timeout time. For example, writeInt(3) then writeInt(5000) gives retry 3 and timeout 5000.
     * The stored value is applied only by startToPlay, so a call after connection does not reach
     * the service.
     */
    public boolean setParameter(int what, Parcel parcel) {
        boolean isSet = false;
        if (parcel == null) {
            AdoLog.e(TAG, "Parameter parcel == null");
            return isSet;
        }
        // Any key, even an unknown one, replaces the stored key and parcel, so an unknown key
        // leaves an empty InputParameterParcel for startToPlay and returns false.
        mParameterKey = what;
        // Rewinds first, so a parcel the caller has just written can be passed in without
        // resetting its position.
        parcel.setDataPosition(0);
        mInputParcel = new InputParameterParcel();
        if (what == KEY_PARAMETER_NETWORK_TIMEOUT) {
            mInputParcel.setRetryTime(parcel.readInt());
            mInputParcel.setTimeOutTime(parcel.readInt());
            isSet = true;
        }
        return isSet;
    }

    public boolean setParameter(int what, String text) {
        return false;
    }

    public String getStringParameter(int what) {
        return null;
    }

    /**
     * Always returns a fresh Parcel from Parcel.obtain, which the caller owns. It is empty when
     * the player is disconnected, when the remote call fails or when the key is unknown. Values
     * are written without rewinding, so set the position to 0 before reading.
     */
    public Parcel getParcelParameter(int what) {
        OutputParameterParcel outputParameterParcel = null;
        Parcel parcel = Parcel.obtain();
        try {
            if (mRemoteAdoPlayer != null) {
                outputParameterParcel = mRemoteAdoPlayer
                        .getParcelParameter(what);
            }
        } catch (Exception e) {
            AdoLog.e(TAG,"Get parcel parameter exception :"+e.getMessage());
            outputParameterParcel = null;
        }
        if (outputParameterParcel != null) {
            if (what == KEY_PARAMETER_SOURCE_BITRATE) {
                parcel.writeLong(outputParameterParcel.getVideoCurBitrate());
            } else if (what == KEY_PARAMETER_NETSOURCE_URL) {
                parcel.writeString(outputParameterParcel.getVideoUrl());
            } else if (what == KEY_PARAMETER_DISPLAY_ASPECT_RATIO) {
                // The aspect ratio is written as two ints, width then height, and must be read in
                // that order.
                parcel.writeInt(outputParameterParcel.getDarWidth());
                AdoLog.i(TAG, "Dar width is:"+outputParameterParcel.getDarWidth());
                parcel.writeInt(outputParameterParcel.getDarHeight());
                AdoLog.i(TAG, "Dar width is:"+outputParameterParcel.getDarHeight());
            } else if (what == KEY_PARAMETER_NETSOURCE_URL_RESPHEADER) {
                parcel.writeString(outputParameterParcel
                        .getUrlResponseHeader());
            }
        }
        return parcel;
    }

    /**
     * Returns an empty Bundle when disconnected, for unsupported events or after a remote failure.
     * Other keys are forwarded according to the installed service's version code: below the
     * constant one AdoUtils whitelist decides, at the constant a second whitelist decides, and
     * above it every key passes.
     */
    public Bundle getBundleParameter(int what) {
        Bundle outBundle = new Bundle();
        try {
            if (mRemoteAdoPlayer != null) {
                // Even this locally answered key needs a connected player, because it sits inside
                // the null check.
                if (what == EVENT_GET_DTS_PRESENTION) {
                    outBundle.putInt(BUNDLE_KEY_GET_DTS_PRESENTION,
                            mSavePresentionCount);
                } else {
                    int adoServiceVerionCode = AdoUtils
                            .judgeAdoServiceVersion(mContext);
                    if (adoServiceVerionCode < 2100106600) {
                        if (AdoUtils.judgeAdoService146SpportEvent(what)) {
                            outBundle = mRemoteAdoPlayer
                                    .getBundleParameter(what);
                        } else {
                            AdoLog.e(TAG, "Current adoPlayer service(<1.6.6) unspport the event:"+what);
                        }
                    } else if (adoServiceVerionCode == 2100106600) {
                        if (AdoUtils.judgeAdoService166SpportEvent(what)) {
                            outBundle = mRemoteAdoPlayer
                                    .getBundleParameter(what);
                        } else {
                            AdoLog.e(TAG, "Current adoPlayer service(1.6.6) unspport the event:"+what);
                        }
                    } else {
                        AdoLog.i(TAG,
                                "Current adoPlayer service version code > 2100106600");
                        outBundle = mRemoteAdoPlayer.getBundleParameter(what);
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return outBundle;
    }

    public void setNextAdoPlayer(RemoteAdoPlayer which_adoplayer) {
    }

    /**
     * Forwarded only while connected. Unlike bundle parameters, a subtitle added before the
     * service connects is not saved for replay.
     */
    public void addSubtitleSource(String path, String lang) {
        try {
            if (mRemoteAdoPlayer != null) {
                mRemoteAdoPlayer.addSubtitleSource(path, lang);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-file schemes are passed to the service as the full URI string, without local checks.
     * File URIs and scheme-less ones go through the existence check of the path overload.
     */
    public void addTimedTextSource(Context context, Uri uri, String lang)
            throws IOException, IllegalArgumentException, IllegalStateException {
        String scheme = uri.getScheme();
        if (scheme != null && !scheme.equals("file")) {
            AdoLog.d(TAG,
                    "addTimedTextSource,path is net subtitle file");
            addSubtitleSource(uri.toString(), lang);
        } else {
            addTimedTextSource(uri.getPath(), lang);
        }
    }

    /**
     * A missing file throws IOException with the path as its message; an existing one is forwarded
     * by path.
     */
    public void addTimedTextSource(String path, String lang)
            throws IOException, IllegalArgumentException, IllegalStateException {

        File subtitleFile = new File(path);
        if (subtitleFile.exists()) {
            addSubtitleSource(path, lang);
        } else {
            throw new IOException(path);
        }
    }

    public void selectTrack(int track_no) {
        if (mRemoteAdoPlayer != null) {
            try {
                mRemoteAdoPlayer.selectTrack(track_no);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies only language and type from the remote tracks. It returns null when disconnected, on
     * a remote failure or when there are no tracks, and never returns an empty array.
     */
    public TrackInfo[] getTrackInfo() {
        if (mRemoteAdoPlayer == null) {
            AdoLog.d(TAG, "mRemoteAdoPlayer == null");
            return null;
        }

        TrackInfo[] adoTrackInfo = null;
        MediaTrackInfo[] parcelTrackInfo = null;
        try {
            parcelTrackInfo = mRemoteAdoPlayer.getTrackInfo();
        } catch (RemoteException e) {
        }

        if (parcelTrackInfo != null && parcelTrackInfo.length > 0) {
            adoTrackInfo = new TrackInfo[parcelTrackInfo.length];
            for (int i = 0; i < parcelTrackInfo.length; i++) {
                adoTrackInfo[i] = new TrackInfo();
                adoTrackInfo[i].setLanguage(parcelTrackInfo[i].getLanguage());
                adoTrackInfo[i]
                        .setTrackType(parcelTrackInfo[i].getTrackType());
            }
        }
        return adoTrackInfo;
    }

    public void deselectTrack(int track_no) {
        if (mRemoteAdoPlayer != null) {
            try {
                mRemoteAdoPlayer.deselectTrack(track_no);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only a SurfaceHolder can keep the screen on, through updateSurfaceScreenOn; with a bare
     * Surface only the flag changes.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mScreenOnWhilePlaying != screenOn) {
            if (screenOn && mSurfaceHolder == null) {
                Log.w(TAG,
                        "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    /**
     * While disconnected the bundle is saved for handleBundleParameter and true is returned,
     * although nothing has reached the service yet. A later call with the same key replaces the
     * saved bundle.
     */
    public boolean setBundleParameter(int key, Bundle value) {
        AdoLog.i(TAG, "setBundleParameter,event:"+key);
        boolean isSet = false;
        try {
            if (mRemoteAdoPlayer != null) {
                mRemoteAdoPlayer.setBundleParameter(key, value);
            } else {
                mSaveBundleMap.put(new Integer(key), value);
            }
            isSet = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isSet;
    }

    /**
     * The what argument is not passed on; the remote dump takes no arguments.
     */
    public void printDumpInfo(int what) {
        try {
            if (mRemoteAdoPlayer != null) {
                mRemoteAdoPlayer.printDumpInfo();
            }
        } catch (RemoteException e) {
            printErrorLog(e);
        }
    }

    public void setDataSource(String url) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {

        setDataSource(url, null, null);
    }

    /**
     * Deferred action queued by the setOn*Listener methods and run by startToPlay once the remote
     * player exists.
     */
    public static interface BindServiceCompletedCallback {
        void callBack();
    }

    /**
     * Headers are flattened into parallel key and value arrays in map iteration order. For
     * example, {video-id: 42} becomes keys [video-id] and values [42], which _setDataSource then
     * picks up for error uploads.
     */
    public void setDataSource(String url, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        String[] keys = null;
        String[] values = null;

        if (headers != null) {
            keys = new String[headers.size()];
            values = new String[headers.size()];

            int i = 0;
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                keys[i] = entry.getKey();
                values[i] = entry.getValue();
                ++i;
            }
        }
        setDataSource(url, keys, values);
    }

    /**
     * A file URI is reduced to its path; a null url is only logged and sets nothing. Local files
     * are passed to the service by path, never as a descriptor.
     */
    private void setDataSource(String url, String[] keys, String[] header)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        if (url == null) {
            AdoLog.e(TAG, "Path is null,please input right video path!");
        } else {
            Uri videoUri = Uri.parse(url);
            String scheme = videoUri.getScheme();
            if ("file".equals(scheme)) {
                url = videoUri.getPath();
            }
            File videoFile = new File(url);
            if (url != null && url.endsWith(".m3u8")) {
                AdoLog.i(TAG, "path ends with .m3u8");
            }
            // Both branches store the same values; the existence and .m3u8 checks only change what
            // is logged.
            if (videoFile.exists() && !url.endsWith(".m3u8")) {
                _setDataSource(url, keys, header);
                AdoLog.d(TAG,
                        "Local file do'nt change to Fd ,pass to Service!");
            } else {
                 _setDataSource(url, keys, header);
            }
        }
    }

    public void setNextDataSource(String url, Map<String, String> header)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        String[] keys = null;
        String[] values = null;
        if (header != null) {
            keys = new String[header.size()];
            values = new String[header.size()];

            int i = 0;
            for (Map.Entry<String, String> entry : header.entrySet()) {
                keys[i] = entry.getKey();
                values[i] = entry.getValue();
                ++i;
            }
        }
        setNextDataSource(url, keys, values);

    }

    /**
     * An existing local file is opened to check that it is readable, then passed to the service
     * by path as the next data source.
     */
    private void setNextDataSource(String url, String[] keys, String[] header)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {

        Uri videoUri = Uri.parse(url);
        String scheme = videoUri.getScheme();
        if ("file".equals(scheme)) {
            url = videoUri.getPath();
        }
        File videoFile = new File(url);
        if (videoFile.exists()) {
            // For an existing file that cannot be read, the FileInputStream constructor throws
            // FileNotFoundException, an IOException, so the call fails before anything is stored.
            new FileInputStream(videoFile).close();
        }
        _setNextDataSource(url, keys, header);
    }

    /**
     * Stores the next source, and forwards it only while connected.
     */
    private void _setNextDataSource(String url, String[] keys, String[] header)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        mNextVideoPath = url;
        mNextPathHeader = header;
        mNextPathKey = keys;
        try {
            if (mRemoteAdoPlayer != null) {
                mRemoteAdoPlayer.setNextDataSource(url, keys, header);
            }
        } catch (RemoteException e) {
            printErrorLog(e);
        } catch (IllegalStateException e) {
            printErrorLog(e);
        }
    }

    public void setDataSource(Context context, Uri uri) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        setDataSource(context, uri, null);
    }

    /**
     * Non-file schemes are first tried through the ContentResolver as a descriptor. If that throws
     * SecurityException or IOException, the URI string is passed to the service with the headers.
     * A null uri or a null path is only logged.
     */
    public void setDataSource(Context context, Uri uri,
            Map<String, String> headers) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        AdoLog.i(TAG, "setDataSource(Context context, Uri uri, Map<String, String> headers)");
        AssetFileDescriptor assetFileDescriptor = null;
        if (uri != null) {
            String path = uri.getPath();
            if (path == null) {
                AdoLog.e(TAG,
                        "Path is null,please input right video path!");
                return;
            }
            String scheme = uri.getScheme();
            if (scheme != null && path.endsWith(".m3u8")) {
                AdoLog.i(TAG, "Video path endsWith .m3u8");
            }
            if (scheme != null && !scheme.equals("file")) {
                try {
                    ContentResolver resolver = context.getContentResolver();
                    assetFileDescriptor = resolver.openAssetFileDescriptor(uri,
                            "r");
                    if (assetFileDescriptor == null) {
                        return;
                    } else if (assetFileDescriptor.getDeclaredLength() < 0) {
                        setDataSource(assetFileDescriptor.getFileDescriptor());
                    } else {
                        setDataSource(assetFileDescriptor.getFileDescriptor(),
                                assetFileDescriptor.getStartOffset(),
                                assetFileDescriptor.getDeclaredLength());
                    }
                    return;
                } catch (SecurityException ex) {
                } catch (IOException ex) {
                } finally {
                    // Closing here is fine, because _setDataSource has already duplicated the
                    // descriptor before the finally block runs.
                    if (assetFileDescriptor != null) {
                        assetFileDescriptor.close();
                    }
                }
                AdoLog.i(TAG,
                        "Couldn't open file on client side, trying server side");
                setDataSource(uri.toString(), headers);
                if (scheme.equalsIgnoreCase("http")
                        || scheme.equalsIgnoreCase("https")) {
                    return;
                }
            } else {
                AdoLog.i(TAG, "Pass through here!");
                // For file and scheme-less URIs, an .m3u8 path keeps the full URI string and the
                // headers; any other path is passed bare and the headers are dropped.
                if (uri.getPath().endsWith(".m3u8")) {
                    setDataSource(uri.toString(), headers);
                } else {
                    setDataSource(uri.getPath());
                }
            }
        } else {
            AdoLog.e(TAG,
                    "Path is null,please input right video path!");
        }
    }

    public void setDataSource(FileDescriptor fd) throws IOException,
            IllegalArgumentException, IllegalStateException {
        // Offset 0 with a fixed large length, passed to the service unchanged, for a whole-file
        // descriptor.
        setDataSource(fd, 0, 0x7ffffffffffffffL);
    }

    public void setDataSource(FileDescriptor fd, long offset, long length)
            throws IOException, IllegalArgumentException, IllegalStateException {
        _setDataSource(fd, offset, length);
    }

    /**
     * The holder's Surface is read now and stored for startToPlay, so it must still be valid when
     * the service connects.
     */
    public void setDisplay(SurfaceHolder sh) {
        mSurfaceHolder = sh;
        Surface surface;
        if (sh != null) {
            surface = sh.getSurface();
        } else {
            surface = null;
        }
        setSurface(surface);
        updateSurfaceScreenOn();
    }

    /**
     * Stored only. startToPlay sends it once, so a call after connection does not reach the
     * service.
     */
    public void setAudioStreamType(int streamtype) {
        mAudioStreamType = streamtype;
    }

    /**
     * Stored only. startToPlay sends it once and checks isValid at that moment; a new surface set
     * after connection does not reach the remote player.
     */
    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mScreenOnWhilePlaying && mSurface != null) {
            Log.w(TAG,
                    "setScreenOnWhilePlaying(true) is ineffective for Surface");
        }
        // A bare Surface has no holder, so keep-screen-on cannot apply to it.
        mSurfaceHolder = null;
        updateSurfaceScreenOn();
    }

    /**
     * Must follow setDataSource and setDisplay or setSurface, because startToPlay reads them when
     * the service connects. Binding is asynchronous: this returns before the player exists, and
     * readiness is signalled later through OnPreparedListener.
     */
    public void prepareAsync() {
        AdoLog.d(TAG, "Start prepareAsync() invoke:"
                + AdoUtils.getCurrentSystemTime());
        mIsAsyncPrepare = true;
        try {
            bindAdoPalyerService(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdoLog.d(TAG, "End prepareAsync() invoke:"
                + AdoUtils.getCurrentSystemTime());
    }

    public void setLooping(boolean loop) {
        try {
            if (mRemoteAdoPlayer != null) {
                mRemoteAdoPlayer.setLooping(loop);
            }
        } catch (RemoteException e) {
            printErrorLog(e);
        }
    }

    /**
     * False while disconnected or when the remote call fails.
     */
    public boolean isPlaying() {
        boolean isPlay = false;
        try {
            if (mRemoteAdoPlayer != null) {
                isPlay = mRemoteAdoPlayer.isPlaying();
            }
        } catch (RemoteException e) {
            printErrorLog(e);
        } catch (IllegalStateException e) {
            printErrorLog(e);
        }
        return isPlay;
    }

    /**
     * Forwards only on the asynchronous path, because the synchronous path in startToPlay has
     * already started playback. A call made before connection is dropped, not queued, so call it
     * from OnPreparedListener or later.
     */
    public void start() {
        AdoLog.d(TAG, "Start start player invoke:"
                + AdoUtils.getCurrentSystemTime());
        try {
            if (mRemoteAdoPlayer != null) {
                if (mIsAsyncPrepare) {
                    mRemoteAdoPlayer.start();
                }
            }
        } catch (RemoteException e) {
            printErrorLog(e);
        } catch (IllegalStateException e) {
            printErrorLog(e);
        }
        AdoLog.d(TAG, "End start player invoke:"
                + AdoUtils.getCurrentSystemTime());
    }

    /**
     * The position is remembered even while disconnected, but only the synchronous branch of
     * startToPlay uses it; the asynchronous branch never seeks by itself.
     */
    public void seekTo(int msec) {
        mFirstSeekTime = msec;
        try {
            if (mRemoteAdoPlayer != null) {
                mRemoteAdoPlayer.seekTo(msec);
            }
        } catch (RemoteException e) {
            printErrorLog(e);
        } catch (IllegalStateException e) {
            printErrorLog(e);
        }
    }

    /**
     * Handler and listeners are dropped before the remote stop, so no completion or error caused
     * by stopping reaches the app, and this instance delivers no further events.
     */
    public void stop() {
        AdoLog.d(TAG, "Start stop() invoke:"
                + AdoUtils.getCurrentSystemTime());
        releaseEventHander();
        try {
            if (mRemoteAdoPlayer != null) {
                mRemoteAdoPlayer.stop();
            }
        } catch (RemoteException e) {
            printErrorLog(e);
        }catch (IllegalStateException e) {
            printErrorLog(e);
        }
        AdoLog.d(TAG, "End stop() invoke:"
                + AdoUtils.getCurrentSystemTime());
    }

    public void pause() {
        AdoLog.d(TAG,
                "Start pause() invoke:"
                        + AdoUtils.getCurrentSystemTime());
        try {
            if (mRemoteAdoPlayer != null) {
                mRemoteAdoPlayer.pause();
            }
        } catch (RemoteException e) {
            printErrorLog(e);
        } catch (IllegalStateException e) {
            printErrorLog(e);
        }
        AdoLog.d(TAG,
                "End pause() invoke:"
                        + AdoUtils.getCurrentSystemTime());
    }

    /**
     * Width and height fall back to 0, and position and duration below fall back to -1, when
     * disconnected or when the remote call fails.
     */
    public int getVideoWidth() {
        int width = 0;
        try {
            if (mRemoteAdoPlayer != null) {
                width = mRemoteAdoPlayer.getVideoWidth();
            }
        } catch (RemoteException e) {
            printErrorLog(e);
        } catch (IllegalStateException e) {
            printErrorLog(e);
        }
        return width;
    }

    public int getVideoHeight() {
        int height = 0;
        try {
            if (mRemoteAdoPlayer != null) {
                height = mRemoteAdoPlayer.getVideoHeight();
            }
        } catch (RemoteException e) {
            printErrorLog(e);
        } catch (IllegalStateException e) {
            printErrorLog(e);
        }

        return height;
    }

    public int getCurrentPosition() {
        int currentPositon = -1;
        try {
            if (mRemoteAdoPlayer != null) {
                currentPositon = mRemoteAdoPlayer.getCurrentPosition();
            }
        } catch (RemoteException e) {
            printErrorLog(e);
        } catch (IllegalStateException e) {
            printErrorLog(e);
        }
        return currentPositon;
    }

    public int getDuration() {
        int length = -1;
        try {
            if (mRemoteAdoPlayer != null) {
                length = mRemoteAdoPlayer.getDuration();
            }
        } catch (RemoteException e) {
            printErrorLog(e);
        } catch (IllegalStateException e) {
            printErrorLog(e);
        }
        return length;
    }

    /**
     * Unlike the other calls, remote failures propagate to the caller. It returns false while
     * disconnected.
     */
    public boolean capturePicture(String url) throws RemoteException {
        boolean success = false;
        if (mRemoteAdoPlayer != null) {
            AdoLog.d(TAG,"capturePicture:"+url);
            success = mRemoteAdoPlayer.capturePicture(url);
        }
        return success;
    }

    /**
     * Like stop, this silences all events for good. The service stays bound and the stored data
     * source fields are not cleared.
     */
    public void reset() {
        AdoLog.d(TAG, "Start reset() invoke:"
                + AdoUtils.getCurrentSystemTime());
        releaseEventHander();
        try {
            if (mRemoteAdoPlayer != null) {
                mRemoteAdoPlayer.reset();
            }
        } catch (RemoteException e) {
            printErrorLog(e);
        } catch (IllegalStateException e) {
            printErrorLog(e);
        }
        AdoLog.d(TAG, "End reset() invoke:"
                + AdoUtils.getCurrentSystemTime());
    }

    /**
     * Order matters: events are cut off first, queued callbacks are discarded, the remote player
     * is released, and unbinding then runs in finally so it happens even if the release throws.
     * The duplicated descriptor is closed last.
     */
    public void release() {
        AdoLog.d(TAG, "Start release() invoke:"
                + AdoUtils.getCurrentSystemTime());
        releaseEventHander();
        if (mBindServiceCallbackList != null && mBindServiceCallbackList.size() > 0) {
            mBindServiceCallbackList.clear();
            mBindServiceCallbackList = null;
        }
        try {
            if (mRemoteAdoPlayer != null) {
                mRemoteAdoPlayer.release();
                mRemoteAdoPlayer = null;
            }
        } catch (RemoteException e) {
            printErrorLog(e);
        } catch (IllegalStateException e) {
            printErrorLog(e);
        } finally {
            // unbindAdoPlayerService nulls mContext and conn, so this instance cannot bind again
            // after release.
            unbindAdoPlayerService();
        }
        if (mParcelFd != null) {
            try {
                mParcelFd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mParcelFd = null;
        }
        AdoLog.d(TAG, "End release() invoke:"
                + AdoUtils.getCurrentSystemTime());
    }

    /**
     * Routes local failures through postEventFromService so the app hears them on the handler's
     * looper. When no error listener is set nothing is posted, not even the error-upload intent
     * sent by EventHandler.
     */
    private void notifyErrorToAPP(int errortype, String errorInfo) {
        if (errorInfo != null) {
            AdoLog.e(TAG, errorInfo);
        }
        if (mOnErrorListener != null) {
            postEventFromService(AdoPlayer.this, MEDIA_ERROR, errortype, 0,
                    null);
        }
    }

    /**
     * Applies keep-screen-on only through a holder; with no holder it does nothing.
     */
    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying
                    && mStayAwake);
        }
    }

    public void setNetworkBufferPolicy(int cachePolicy) {
        try {
            if (mRemoteAdoPlayer != null) {
                mRemoteAdoPlayer.setNetworkBufferPolicy(cachePolicy);
            }
        } catch (RemoteException e) {
            printErrorLog(e);
        }
    }

    /**
     * Runs on a binder thread. It reports only if the low-memory receiver has not already done so,
     * and it always clears the remote references, so later API calls become no-ops.
     */
    @Override
    public void binderDied() {
        AdoLog.d(TAG, "binderDied()");
        if (!mIsLowMemoryReceiver) {
            mBinderDied = true;
            notifyErrorToAPP(MEDIA_ERROR_SERVER_DIED, ADO_SERVICE_DIED_TIP);
        } else {
            AdoLog.d(TAG,
                    "Already callback LowMemoryReceiver method,no need again nofify!");
        }
        mAdoPlayerFactory = null;
        mRemoteAdoPlayer = null;
    }

    /**
     * Each step has its own try and finally, so a failure in one step, such as unregistering a
     * receiver that was never registered, does not stop the remaining cleanup.
     */
    private void unbindAdoPlayerService() {
        try {
            if (mContext != null) {
                AdoLog.d(TAG, "unregister lowMemory receiver receiver!");
                mContext.unregisterReceiver(mLowMemoryReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLowMemoryReceiver = null;
        }

        try {
            if (mAdoPlayerFactory != null) {
                AdoLog.d(TAG, "unlinkToDeath!");
                mAdoPlayerFactory.asBinder().unlinkToDeath(AdoPlayer.this, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mAdoPlayerFactory = null;
        }

        try {
            if (mContext != null) {
                AdoLog.d(TAG, "unbind adoPlayer service!");
                mContext.unbindService(conn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mContext = null;
            conn = null;
        }
    }

    /**
     * False when disconnected, when no parcel was stored, or when the remote call fails; otherwise
     * it returns the service's answer.
     */
    private boolean setRemoteParameter(int parameterKey, InputParameterParcel parcel) {
        boolean isSetSuccess = false;
        if (mRemoteAdoPlayer != null && parcel != null) {
            try {
                isSetSuccess = mRemoteAdoPlayer
                        .setParameter4Parcel(parameterKey, parcel);
            } catch (RemoteException e) {
               AdoLog.e(TAG,"setRemoteParameter exception:"+e.getMessage());
            } catch(Exception e) {
                AdoLog.e(TAG,"Set RemoteParameter fail...");
            }
        }
        return isSetSuccess;
    }

    /**
     * Every message gets a fixed prefix saying that the service has been released, whatever the
     * exception was.
     */
    private void printErrorLog(Exception e) {
        StringBuilder builder = new StringBuilder();
        builder.append("AdoPlayer service has released ,please don't invoke ado api.");
        if (e != null && e.getMessage() != null) {
            builder.append(e.getMessage());
        }
        AdoLog.e(TAG, builder.toString());
    }

    /**
     * Handles the low-memory and service-crash broadcasts in the same way, on the main thread: one
     * server-died report unless binderDied has already reported, after which the remote references
     * are cleared so later calls become no-ops.
     */
    class LowMemoryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AdoLog.d(TAG, "LowMemoryReceiver & AdoService crash onReceive()");
            if (!mBinderDied) {
                mIsLowMemoryReceiver = true;
                notifyErrorToAPP(MEDIA_ERROR_SERVER_DIED, ADO_SERVICE_DIED_TIP);
            } else {
                AdoLog.d(TAG, "Already callback binder died method,no need again nofify!");
            }
            mAdoPlayerFactory = null;
            mRemoteAdoPlayer = null;

        }

    }

    /**
     * Parcelable pair of track type and language. getTrackInfo fills it through the setters, and
     * the Parcel constructor reads the fields in the order writeToParcel writes them.
     */
    public static class TrackInfo implements Parcelable {
        public TrackInfo() {

        }

        /**
         * Field order must match writeToParcel, type first and language second.
         */
        TrackInfo(Parcel in) {
            mTrackType = in.readInt();
            mLanguage = in.readString();
        }

        /**
         * MEDIA_TRACK_TYPE_UNKNOWN
         */
        public static final int MEDIA_TRACK_TYPE_UNKNOWN = 0;
        /**
         * MEDIA_TRACK_TYPE_VIDEO
         */
        public static final int MEDIA_TRACK_TYPE_VIDEO = 1;
        /**
         * MEDIA_TRACK_TYPE_AUDIO
         */
        public static final int MEDIA_TRACK_TYPE_AUDIO = 2;
        /**
         * MEDIA_TRACK_TYPE_TIMEDTEXT
         */
        public static final int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;
        /**
         * MEDIA_TRACK_TYPE_SUBTITLE
         */
        public static final int MEDIA_TRACK_TYPE_SUBTITLE = 4;

        /**
         * Holds one of the MEDIA_TRACK_TYPE_* values as reported by the service.
         */
        int mTrackType;
        String mLanguage;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mTrackType);
            dest.writeString(mLanguage);
        }

        /**
         * Rebuilds instances through the Parcel constructor, which reads the fields in the order
         * writeToParcel wrote them.
         */
        static final Parcelable.Creator<TrackInfo> CREATOR = new Parcelable.Creator<TrackInfo>() {
            @Override
            public TrackInfo createFromParcel(Parcel p) {
                return new TrackInfo(p);
            }

            @Override
            public TrackInfo[] newArray(int size) {
                return new TrackInfo[size];
            }
        };

        public String getLanguage() {
            return mLanguage;
        }

        public int getTrackType() {
            return mTrackType;
        }

        public void setLanguage(String language) {
            this.mLanguage = language;
        }

        public void setTrackType(int trackType) {
            this.mTrackType = trackType;
        }
    }
}
