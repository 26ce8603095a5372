/*
 * Collects playback telemetry for a video view and sends it to the UT analytics tracker. A shared
 * instance, reached through getInstance, holds a weak reference to the current view plus seek,
 * stall and init timing fields that callers and the seek-bar listener update. getVideoData reads
 * those fields together with player details (bit rate, codec, CDN IP, error text) to build a
 * VideoData for a numeric event id. sendUTVideoData flattens that VideoData into string properties
 * and sends it as a custom hit. It also keeps a per-video play record that event 2001 opens and
 * events 2008, 1002 or 2002 close and send as a "play_event_end" hit. init must be given a view
 * first, because several methods call mVideoRef.get() without a null check on the reference.
 */
package com.taobao.K2WebView.VideoView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.K2WebView.K2YunosVideoView;
import com.taobao.K2WebView.VideoData.VideoData;
import com.taobao.K2WebView.VideoData.VideoDataArgs;
import com.taobao.K2WebView.common.CommonConfig;
import com.taobao.K2WebView.common.CommonUtils;
import com.taobao.K2WebView.common.LDebug;
import com.taobao.K2WebView.common.VideoLog;
import com.tvlife.imageloader.cache.disc.naming.Md5FileNameGenerator;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;
import com.yunos.adoplayer.aidl.InfoExtend;
import com.yunos.tv.dmode.app.widget.SeekBar;
import com.yunos.tv.dmode.media.systemplayer.SystemMediaPlayer;
import com.yunos.tv.dmode.media.view.MediaController;
import com.yunos.tv.newactivity.common.Config;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDataManager {

    private final String TAG         = getClass().getSimpleName();
    /**
     * Holder idiom: the static field is created when getInstance first touches this class, and
     * class initialization runs only once, so every getInstance call returns the same object.
     */
    private static class VideoDataManagerObj{
        private static VideoDataManager mVideoDataManager = new VideoDataManager();
        public static VideoDataManager getVideoDataManagerInstance(){
            return mVideoDataManager;
        }
    }

    public static VideoDataManager getInstance() {
        return VideoDataManagerObj.getVideoDataManagerInstance();
    };

    /**
     * Key written into the request parcel of getInvokeInfo; getPlayCod, getIP and getBitRate all
     * pass it to read the same player info string.
     */
    private final int YUNOS_MEDIA_INFO = 520093699;

    /**
     * Weak, so this long-lived manager does not keep a released view alive; every reader must
     * handle get() returning null.
     */
    public WeakReference<K2YunosVideoView> mVideoRef;
    /**
     * Stream timing and bit-rate details set from outside; getTsBitRate and the 4002, 4003 and
     * 3005 cases check it for null and report null fields when it is unset.
     */
    public InfoExtend mInfoExtend;
    /**
     * Reported as the error message of event 4003.
     */
    public String dnsAddress;
    public boolean isInit        = false;
    /**
     * While true, event 2001 reports now minus initTime as its cost, so initTime must be set
     * before this flag is raised or unboxing it fails.
     */
    public boolean initing       = false;
    public String              uuid ;
    public String              playerVersion ;
    public int currentBitRate    = 0;
    public Long initTime;
    /**
     * Source of the ids: type 2 gives the video id, type 1 the channel id, and any other type
     * gives neither, so getVideoData then returns null.
     */
    public VideoItem mItem;
    public Long pauseStartTime   = 0l;
    public int lastState         = 0;
    /**
     * Boxed so they can be null; case 2004 reports a null position as an empty string.
     */
    public Integer seekFromPosition = 0;
    public Integer seekToPosition   =0;
    /**
     * Set when the user releases the seek bar; event 2011 reports now minus this value as the seek
     * cost.
     */
    public Long seekStartTime = 0l;
    public boolean seeking = false;
    public boolean seizing = false;
    /**
     * Start of a stall; event 3001 reports now minus this value as its cost.
     */
    public Long seizingStartTime = 0l;
    public Md5FileNameGenerator mMd5FileNameGenerator = new Md5FileNameGenerator();
    /**
     * Open play records keyed by video id, created on event 2001 and removed once sent on 2008,
     * 1002 or 2002.
     */
    private HashMap<String, VideoPlayEvent> mVideoPlayEvents = new HashMap<String, VideoPlayEvent>();

    /**
     * Tracks a user seek: the position at touch start and the target at release are stored, and
     * then the view is asked to send event 2004.
     */
    public MediaController.OnMediaSeekBarChangeListener mOnMediaSeekBarChangeListener = new MediaController.OnMediaSeekBarChangeListener() {

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        }

        public void onStartTrackingTouch(SeekBar bar, int seekPos) {
            LDebug
                    .i(TAG, TAG + ", seekPos=" + seekPos + ", bar=" + bar);
            // Reads the position before the drag moves playback, so it is the point the seek
            // started from; it is 0 when the view is gone.
            seekFromPosition = getVideoCurrentPosition();
        }

        public void onStopTrackingTouch(SeekBar bar, int seekPos) {
            LDebug.i(TAG, TAG + ".onStopTrackingTouch.bar = " + bar + ", seekPos = " + seekPos);
            // The release position, start time and flag are all set before sendVideoData(2004)
            // runs, because case 2004 in getVideoData reads seekFromPosition and seekToPosition.
            seekToPosition = seekPos;
            seekStartTime = System.currentTimeMillis();
            seeking = true;
            if (mVideoRef != null){
                K2YunosVideoView video = mVideoRef.get();
                if (video != null) {
                    video.sendVideoData(2004);
                }
            }

        }
    };

    public VideoDataManager(){

    }
    /**
     * Same as calling init on a fresh instance; the no-argument constructor leaves mVideoRef null
     * until init is called.
     */
    public VideoDataManager(K2YunosVideoView view){
        init(view);
    }

    public void init(K2YunosVideoView video){
        // Re-initialises only when no view is held yet or a different non-null view is passed;
        // calling again with the same view keeps the existing uuid and playerVersion.
        if (mVideoRef == null || (video != null && !video.equals(mVideoRef.get()))){
            // Must be assigned first: getPlayerVersion reads the view through mVideoRef to reach
            // the package manager.
            mVideoRef = new WeakReference<K2YunosVideoView>(video);
            playerVersion = getPlayerVersion();
            uuid = CommonUtils.getUUID();
        }
    }

    /**
     * Keeps the TTID text before the first '@', so "abc@def" gives "abc"; a TTID without '@' is
     * returned unchanged.
     */
    public String getPp() {
        String mTtid = CommonConfig.getMTopTTID();
        int i = mTtid.indexOf("@");
        if (i != -1){
            mTtid = mTtid.substring(0,i);
        }
        return mTtid;
    }

    /**
     * Returns the raw TS bit rate as text, or null when mInfoExtend has not been set.
     */
    public String getTsBitRate(){
        String ts_bitrate = null;
        if (mInfoExtend != null){
            ts_bitrate = String.valueOf(mInfoExtend.getTsBitRate());
        }
        return ts_bitrate;
    }

    /**
     * Reports the absolute RSSI as text, so a reading of -55 gives "55"; it is "-1" when the view
     * is gone or any step throws.
     */
    public String getWifiLevel() {
        K2YunosVideoView video = mVideoRef.get();
        int wifiLevel = -1;
        if (video != null){
            try {
                Context context = video.getContext();
                // Inside an Activity the application context is used to get the Wi-Fi service
                // instead.
                if (context instanceof Activity){
                    Context appInstance= context.getApplicationContext();
                    if(appInstance!= null){
                        context = appInstance;
                    }
                }
                WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                wifiLevel = Math.abs(info.getRssi());
            }catch (Exception e){

            }
        }
        return String.valueOf(wifiLevel);
    }

     /**
      * Builds text only for error codes -1004 and 300; any other code, or a missing view, gives
      * null.
      */
     public String getErrorMsg() {
        K2YunosVideoView video = mVideoRef.get();
        if (video == null) return null;

        int error = video.getErrorcode();
        int code  = video.getErrorCodeExtra();
        String errMsg = null;
        switch (error) {
            case -1004:
            case 300:
                // The low byte of the extra code chooses the reason, while the message prefix
                // shows the full extra code.
                int subCode = 0xff & code; //0~255 error code
                errMsg = "subCode:" + code + ",";
                switch (subCode) {
                    case 11:
                        errMsg += "connect timeout,";
                        break;
                    case 12:
                        // For code 12 the bits above the low byte carry the HTTP status: an extra
                        // of 103436 (404 shifted left by 8, plus 12) gives "subCode:103436,server
                        // error:404,".
                        int httpcode = code >> 8;
                        errMsg += "server error:" + httpcode + ",";
                        break;
                    case 13:
                        errMsg += "client network error,";
                        break;
                    case 14:
                        errMsg += "file not exist,";
                        break;
                    default:
                        errMsg += "error,";
                }
                break;
            default:
        }

        return errMsg;
    }


     /**
      * Returns the codec name, defaulting to "h264" when nothing better is found, or null when the
      * view is gone.
      */
     public String getPlayCod() {
        String playcod = "h264";
        K2YunosVideoView video = mVideoRef.get();
        if (video == null) return null;
        if (video.getMediaPlayerType() == 1) {
            // player info is a "key=value&key=value" string
            String info = getInvokeInfo(YUNOS_MEDIA_INFO, video.getIMediaPlayer());
            if (!TextUtils.isEmpty(info)) {
                // For example, "bitrate=2000&encode_type=h265" splits into two pairs and yields
                // "h265"; if a key appears more than once, the last one wins.
                String tmpInfos[] = info.trim().split("&");
                for (String tmp : tmpInfos) {
                    if (tmp != null && !tmp.isEmpty()) {
                        String value = "";
                        String key = "";
                        int position = tmp.indexOf("=");
                        if (position != -1) {
                            key = tmp.substring(0, position);
                            // Takes everything after the first '=', so any later '=' stays part of
                            // the value.
                            value = tmp.substring(key.length() + 1, tmp.length());
                            if (key != null && !key.equals("event") && key.equals("encode_type")) {
                                playcod = value;
                            }
                        }
                    }
                }
            }
        } else {
            String codecInfo = video.getCodecInfo();
            if (!TextUtils.isEmpty(codecInfo)) {
                playcod = codecInfo.trim();
            }
        }

        return playcod;
    }

    /**
     * Returns the CDN IP, an empty string when none can be parsed, or null when the view is gone.
     */
    public String getIP() {
        K2YunosVideoView video = mVideoRef.get();
        if (video == null) return null;

        String ip = "";
        if (video.getMediaPlayerType() == 1) {
            // Player type 1 takes the value of the cdn_ip pair from the info string.
            String info = getInvokeInfo(YUNOS_MEDIA_INFO, video.getIMediaPlayer());
            if (!TextUtils.isEmpty(info)) {
                    String tmpInfos[] = info.trim().split("&");
                    for (String tmp : tmpInfos) {
                        if (tmp != null && !tmp.isEmpty()) {
                            String value = "";
                            String key = "";
                            int position = tmp.indexOf("=");
                            if (position != -1) {
                                key = tmp.substring(0, position);
                                value = tmp.substring(key.length() + 1, tmp.length());
                                if (key != null && !key.equals("event") && key.equals("cdn_ip")) {
                                    ip = value;
                                }
                            }
                        }
                    }
            }
        } else {
            String tmpIp = video.getNetSourceURL();
            if (tmpIp != null && !tmpIp.equals("") && tmpIp.contains("IP:")) {
                // For the system player, the IP is the text after "IP:" up to the next comma
                // after it in the source URL string.
                int ips = tmpIp.indexOf("IP:");
                // The search for the comma starts at "IP:", so "host,IP:abc,port" yields "abc"; if
                // no comma follows, ip stays empty.
                int ipe = tmpIp.indexOf(",", ips);
                if (ips != -1 && ipe != -1) {
                    ip = tmpIp.substring(ips + 3, ipe);
                }
            } else {
                LDebug.w(TAG, ".initVideoData. getsourceURL  null===");
            }

        }

        return ip;
    }


    /**
     * Returns the bit rate used in getVideoData; it is 0 when the view is gone or no bitrate pair
     * is found.
     */
    public int getBitRate() {
        K2YunosVideoView video = mVideoRef.get();
        if (video == null) return 0;

        int quality = 0;
        if (video.getMediaPlayerType() == 1) {
            String info = getInvokeInfo(YUNOS_MEDIA_INFO, video.getIMediaPlayer());
            LDebug.i(TAG, TAG + ".getBitRate.e = " + info);
            if (!TextUtils.isEmpty(info)) {
                    String tmpInfos[] = info.trim().split("&");
                    for (String tmp : tmpInfos) {
                        if (tmp != null && !tmp.isEmpty()) {
                            String value = "";
                            String key = "";
                            int position = tmp.indexOf("=");
                            if (position != -1) {
                                key = tmp.substring(0, position);
                                value = tmp.substring(key.length() + 1, tmp.length());
                                if (key != null && !key.equals("event") && key.equals("bitrate")) {
                                    if (!TextUtils.isEmpty(value) && value.length() > 0) {
                                        // With a repeated key, the last bitrate pair overwrites
                                        // the earlier ones.
                                        quality = Integer.valueOf(value);
                                    }
                                }
                            }
                        }
                    }
            }
        } else {
            // Any player type other than 1 reports the view's source bitrate, cast to int.
            quality = (int) video.getSourceBitrate();
        }

        return quality;
    }

    // Reads the player info string through the hidden MediaPlayer.invoke(Parcel, Parcel)
    @SuppressLint("Recycle")
    private String getInvokeInfo(int key, Object myPlay) {
        String invokes = "";
        Method method;
        // A null player, or any failure during reflection, the cast or the call, leaves the result
        // as the empty string; the exception is only logged.
        if (myPlay != null) {
            try {
                LDebug.d(TAG, "PlayerTrack:==invoke===");
                Class<?> classInvoke = Class.forName("android.media.MediaPlayer");
                if (classInvoke != null) {
                    // invoke(Parcel, Parcel) is looked up by reflection because it is not part of
                    // the public MediaPlayer API.
                    method = classInvoke.getMethod("invoke", new Class[]{Parcel.class, Parcel.class});
                    LDebug.i(TAG, TAG + ".getInvokeInfo.method = " + method);
                    if (method != null) {
                        Parcel request = Parcel.obtain();
                        // The request carries the interface token followed by the info key; the
                        // player writes its answer into the reply parcel.
                        request.writeInterfaceToken("android.media.IMediaPlayer");
                        request.writeInt(key);
                        Parcel reply = Parcel.obtain();
                        // Works only when the object is a SystemMediaPlayer; any other type throws
                        // here and ends in the catch block.
                        SystemMediaPlayer play = (SystemMediaPlayer) myPlay;
                        LDebug.i(TAG, TAG + ".getInvokeInfo.method = " + method + ", play = " + play + ", requestParcel = " + request + ", replyParcel = " + reply);
                        method.invoke(play, new Object[]{request, reply});
                        // The reply is rewound to its start before reading, because its data
                        // position is left at the end after writing.
                        reply.setDataPosition(0);
                        invokes = reply.readString();
                    }
                }
            } catch (Exception e) {
                LDebug.e(TAG, TAG + ".getInvokeInfo.e = " + e.getMessage());
                LDebug.printStackTrace(TAG, e);
            }
        }
        return invokes;
    }

    /**
     * Null unless mItem is type 2.
     */
    public String getVideoId() {
        String vid = null;
        if (mItem != null){
            int type = mItem.getType();
            if (type == 2){
                vid = mItem.getId();
            }
        }
        return vid;
    }

    /**
     * Null unless mItem is type 1.
     */
    public String getChannelId() {
        String cid = null;
        if (mItem != null){
            int type = mItem.getType();
            if (type == 1){
                cid = mItem.getId();
            }
        }
        return cid;
    }

    /**
     * Hashes the device UUID together with the current time through the generator, so each call
     * yields a new key; on failure it returns an empty string.
     */
    public String getSessionId() {
        String uuid = "";
        String sessionKey = "";
        try{
            uuid = CommonUtils.getUUID();
            sessionKey = mMd5FileNameGenerator.generate(uuid + String.valueOf(System.currentTimeMillis()));
        }catch (Exception e){
            Log.e(TAG, " getSessionId exception:" + e.toString());
        }
        return sessionKey;
    }

    /**
     * Maps the four known bit rates to labels, so 2000 gives "HD"; any other value is returned as
     * its number, so 1200 gives "1200".
     */
    public String getCurrentRate(int bitrate) {
        String rate = "";
        try {
            switch (bitrate) {
                case 650:
                    rate = "LD";
                    break;
                case 1500:
                    rate = "SD";
                    break;
                case 2000:
                    rate = "HD";
                    break;
                case 3800:
                    rate = "UD";
                    break;
                default:
                    rate = String.valueOf(bitrate);
            }
        }catch (Exception e){

        }
        return rate;
    }

    /**
     * Returns the player service package's versionName, or null when the view is gone or the
     * package is not installed.
     */
    public String getPlayerVersion() {
        K2YunosVideoView video = mVideoRef.get();
        if (video == null) return null;
        String version = null;
        PackageManager packageManager = video.getContext().getApplicationContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = packageManager.getPackageInfo("com.yunos.adoplayer.service", 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            version = null;
        }
        return version;
    }

    /**
     * Checks in order and stops at the first match: the native library file, then the first
     * package's versionCode, then the fallback package's versionCode.
     */
    public boolean canPlayDrm() {
        boolean canDrmPlay = false;
        K2YunosVideoView video = mVideoRef.get();
        if (video == null) return canDrmPlay;

        PackageManager pm = video.getContext().getApplicationContext().getPackageManager();
        try {
            // If this file exists the answer is true at once, without any package lookup.
            File file = new File("/system/lib/libWasabiJni.so");
            if (file.exists()) {
                LDebug.i(TAG, TAG + ".canPlayDrm /system/lib/libWasabiJni.so is exist");
                return true;
            }
        } catch (Exception e) {

        }

        PackageInfo info = null;
        try{
            // A missing package is swallowed here, so info stays null and the else branch tries
            // the fallback package.
            info = pm.getPackageInfo("com.yunos.tv.homeshell", 0);
        }catch (PackageManager.NameNotFoundException e){
        }
        try{
            if (info != null) {
                LDebug.i(TAG, TAG + ".canPlayDrm com.yunos.tv.homeshell versionCode=" + info.versionCode);
                // A missing homeshell package leaves info null, so the boutique package is
                // checked instead.
                if (info.versionCode >= 2100205012) {
                    canDrmPlay = true;
                }
            } else {
                // The fallback test uses a strict greater-than; if this package is missing too,
                // the catch leaves the result false.
                info = pm.getPackageInfo("com.yunos.tv.yingshi.boutique", 0);
                if (info.versionCode > 2100205001) {
                    LDebug.i(TAG, TAG + ".canPlayDrm com.yunos.tv.yingshi.boutique versionCode=" + info.versionCode);
                    canDrmPlay = true;
                }
            }
        }catch (PackageManager.NameNotFoundException e){

        }


        return canDrmPlay;
    }

    /**
     * Returns 0 when the view is gone, so a seek that starts then records 0 as its start position.
     */
    private int getVideoCurrentPosition(){
        K2YunosVideoView video = mVideoRef.get();
        if (video == null) return 0;

        return video.getCurrentPosition();
    }

    /**
     * Sends the stored play record for a video as a "play_event_end" hit and returns whether one
     * was sent. An empty id falls back to mItem's id, and the result is false when mItem is null
     * or no record exists.
     */
    public boolean sendVideoPlayEvent(String videoId){
        boolean sended = false;

        if (TextUtils.isEmpty(videoId)) {
            if (mItem == null) {
                return sended;
            }
            videoId = mItem.getId();
        }

        LDebug.i(TAG,"........sendVideoPlayEvent tmpVideoId:" + videoId);
        VideoPlayEvent playEvent = mVideoPlayEvents.get(videoId);
        LDebug.i(TAG,"........sendVideoPlayEvent obj:" + (playEvent == null));
        if (playEvent != null){
            UTTracker lTracker = UTAnalytics.getInstance().getDefaultTracker();
            UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(
                    "play_event_end");

            String uuid = CommonUtils.getUUID();
            if(!TextUtils.isEmpty(uuid)){
                lHitBuilder.setProperty("uuid",uuid);
            }
            String currentAppKey =  Config.getCurrentAppKey();
            if(!TextUtils.isEmpty(currentAppKey)){
                lHitBuilder.setProperty("appkey",currentAppKey);
            }
            // Record fields are added after uuid and appkey, so a record entry with either of
            // those names would be set last.
            lHitBuilder.setProperties(playEvent.toMapData());
            lTracker.send(lHitBuilder.build());
            sended = true;
        }
        return sended;
    }

    /**
     * Builds the report for one event id, returning null when mItem or the view is missing, or
     * when the item gives neither a video id nor a channel id.
     */
    public VideoData getVideoData(int eventId) {
        VideoLog.i(TAG,".sendVideoData eventId=" + eventId);
        if(mItem == null){
            VideoLog.i(TAG,".sendVideoData eventId=" + eventId + " give up");
            return null;
        }
        K2YunosVideoView video = mVideoRef.get();
        if (video == null) return null;

        int current = video.getCurrentPosition();
        VideoData mVideoData = new VideoData();
        String videId = getVideoId();
        String channelId = getChannelId();
        // Combines the rate label and the codec: a bit rate of 2000 with codec "h264" gives
        // "HD_h264".
        String bitrate = getCurrentRate(getBitRate()) + "_" + getPlayCod();
        String ip = getIP();
        String sessionId = getSessionId();
        String pp = getPp();

        VideoLog.i(TAG, TAG + ".sendVideoData videId=" + videId+",channelId = " + channelId
                + ",bitrate = " + bitrate + ", ip = " + ip + ", uuid = " + uuid + ", playerVersion = " + playerVersion
                + ", sessionId = " + sessionId + ", pp = " + pp);

        mVideoData.setVideoId(videId);
        mVideoData.setChannel_id(channelId);
        if (TextUtils.isEmpty(mVideoData.getVideoID()) && TextUtils.isEmpty(mVideoData.getChannel_id())) {
            VideoLog.i(TAG, TAG + ".sendVideoData eventId="+eventId + " give up! no video_id and no chaneel_id");
            return null;
        }
        mVideoData.setAlbumID("");
        mVideoData.setCategoryID("");
        mVideoData.setCdnIP(ip);
        mVideoData.setBitrate(bitrate);
        mVideoData.setUuid(uuid);
        mVideoData.setDownloadSpeed(String.valueOf(video.getRadio()));
        mVideoData.setLdns("");

        // The args object comes from VideoDataArgs.getInstance(); the common fields are set first,
        // then the switch adds fields that depend on the event.
        VideoDataArgs args = VideoDataArgs.getInstance();
        args.setPlayer_version(playerVersion);
        args.setSession_id(sessionId);
        args.setSysts(String.valueOf(System.currentTimeMillis()));
        args.setDevice_model(Build.MODEL);
        args.setPp(pp);

        switch (eventId) {
            case 2001:
                args.setVideo_time(String.valueOf(System.currentTimeMillis()));
                args.setPlay_mode("auto");
                if(initing){
                    Long cost = System.currentTimeMillis() - initTime;
                    String initCoSt = String.valueOf(cost);
                    args.setCost(initCoSt);
                }
                break;
            case 4001:
                args.setError_Code(String.valueOf(video.getErrorcode()));
                String error_msg = getErrorMsg();
                // The error text is the message from getErrorMsg followed directly by the source
                // URL.
                error_msg += video.getNetSourceURL();
                args.setError_Msg(error_msg);
                args.setVideo_time(String.valueOf(current));
                break;
            case 2002:
            case 2003:
                args.setVideo_time(String.valueOf(current));
                break;
            case 2008:
                args.setVideo_time(String.valueOf(current));
                break;
            case 3004:
                args.setHttp_header(video.getHttpHeader());
                String wifiLevel = getWifiLevel();
                args.setWifi_info(wifiLevel);
                break;
            case 4002:
                String code = null;
                String msg = null;

                if (mInfoExtend != null){
                    long ts_bitrate = mInfoExtend.getTsBitRate();
                    long ts_last_btime = mInfoExtend.getTsLastBackTime();
                    // The TS bit rate packs a rate in its top 32 bits and a count in its low 16
                    // bits: (2000L << 32) | 512 gives "HD_512". A last back time of 150 gives the
                    // code "3150".
                    int low = (int)(0xffffL & ts_bitrate);
                    int high = (int)(ts_bitrate >>32);
                    code = String.valueOf(3000 + ts_last_btime);
                    msg = getCurrentRate(high) + "_" + String.valueOf(low);
                }
                args.setVideo_time(String.valueOf(current));
                args.setError_Code(code);
                args.setError_Msg(msg);
                break;
            case 4003:
                String code3 = null;
                if (mInfoExtend != null){
                    long ts_last_btime = mInfoExtend.getTsLastBackTime();
                    code3 = String.valueOf(3000 + ts_last_btime);
                }
                // Event 4003 reports the stored DNS address as its message, with the same
                // 3000-based code as 4002.
                String msg3 = dnsAddress;
                args.setVideo_time(String.valueOf(current));
                args.setError_Code(code3);
                args.setError_Msg(msg3);
                break;
            case 3005:
                String ts_send_time = null;
                String ts_first_btime = null;
                String ts_last_btime = null;
                String bitrate2 = null;
                String lenght = null;
                String duration2 = null;
                String trace_id = null;
                if (mInfoExtend != null){
                    ts_send_time = String.valueOf(mInfoExtend.getTsFirstSendTime());
                    ts_first_btime = String.valueOf(mInfoExtend.getTsFirstBackTime());
                    ts_last_btime = String.valueOf(mInfoExtend.getTsLastBackTime());
                    bitrate2 = String.valueOf(mInfoExtend.getTsBitRate());
                    lenght = String.valueOf(mInfoExtend.getTsLength());
                    duration2 = String.valueOf(mInfoExtend.getTsDuration());
                    trace_id = mInfoExtend.getTraceId();
                }
                args.setTs_send_time(ts_send_time);
                args.setTs_first_btime(ts_first_btime);
                args.setTs_last_btime(String.valueOf(ts_last_btime));
                args.setBitrate(bitrate2);
                args.setTs_length(lenght);
                args.setTs_duration(duration2);
                args.setTrace_id(trace_id);
                break;
            case 2004:
                // Positions come from the seek-bar listener: the start is read at touch start and
                // the target at release.
                String strSeekFromPosition = String.valueOf(0);
                String strSeekToPosition = String.valueOf(0);
                if (seekFromPosition == null){
                    strSeekFromPosition = "";
                }else{
                    strSeekFromPosition = String.valueOf(seekFromPosition);
                }
                if (seekToPosition == null){
                    strSeekToPosition = "";
                }else{
                    strSeekToPosition = String.valueOf(seekToPosition);
                }
                args.setFrom_time(strSeekFromPosition);
                args.setTo_time(strSeekToPosition);
                break;
            case 2011:
                args.setVideo_time(String.valueOf(current));
                // Cost is measured from the seek release stored in seekStartTime.
                String seekingTime = String.valueOf(System.currentTimeMillis() - seekStartTime);
                String ts_bitrate = getTsBitRate();
                args.setCost(seekingTime);
                args.setCur_bitrate(ts_bitrate);
                break;
            case 2010:
                args.setVideo_time(String.valueOf(current));
                ts_bitrate = getTsBitRate();
                args.setCur_bitrate(ts_bitrate);
                break;
            case 3001:
                args.setVideo_time(String.valueOf(current));
                // Cost is measured from seizingStartTime, which must be set when the stall starts.
                String stalingTime = String.valueOf(System.currentTimeMillis() - seizingStartTime);
                ts_bitrate = getTsBitRate();
                args.setCost(stalingTime);
                args.setCur_bitrate(ts_bitrate);
                break;
            case 3002:
                args.setVideo_time(String.valueOf(current));
                ts_bitrate = getTsBitRate();
                args.setCur_bitrate(ts_bitrate);
                break;
            default:
                break;
        }

        // The args are serialized before the event id is set, so the mapping just below affects
        // only the VideoData event id.
        mVideoData.setArgs(args.toUrParams());

        // 4002 and 4003 are reported as 4001
        int event2Send = eventId;
        if (eventId == 4003 || eventId == 4002){
            event2Send = 4001;
        }
        mVideoData.setEventID(event2Send);

        return mVideoData;
    }

    /**
     * Updates the per-video play record for the event and then sends the VideoData as a custom
     * hit. It does nothing when the data is null or the view is gone.
     */
    public void sendUTVideoData(int eventId, VideoData mVideoData) {
        if (mVideoData == null) return;

        K2YunosVideoView video = mVideoRef.get();
        if (video == null) return;

        int current = video.getCurrentPosition();
        String videoId = mVideoData.getVideoID();

        VideoLog.i(TAG,"....sendData vid=" + mVideoData.getVideoID() + " eventId:" + eventId + ",dur="
                + video.getDuration() + ",cur=" + current);

        // For events 2002 through 4001, the longest position seen is kept as the played length, so
        // seeking back never shortens it.
        if (eventId > 2001 && (eventId <= 4001)
                && !TextUtils.isEmpty(videoId)){
            VideoPlayEvent playEvent = mVideoPlayEvents.get(videoId);
            if (playEvent != null){
                playEvent.play_time_len = Math.max(playEvent.play_time_len, current);
            }
        }
        // Event 2001 opens or refreshes the record: the start time and duration are reset, while
        // any play_time_len already stored is kept.
        if (eventId ==  2001){

            if (!TextUtils.isEmpty(videoId)){
                VideoPlayEvent playEvent = mVideoPlayEvents.get(videoId);
                if (playEvent == null){
                    playEvent = new VideoPlayEvent();
                    playEvent.video_id = videoId;
                }
                playEvent.play_start_time = System.currentTimeMillis();
                playEvent.video_time = video.getDuration();

                // pt is 1 for type 1 items, 0 for type 2 items and 2 for all other types; it is
                // left unset when mItem is null.
                if (mItem != null){
                    int type = mItem.getType();
                    if (type == 1){
                        playEvent.pt = 1;
                    }else if (type == 2){
                        playEvent.pt = 0;
                    }else{
                        playEvent.pt = 2;
                    }
                }
                mVideoPlayEvents.put(videoId, playEvent);
            }

        }else if (eventId == 2008 || eventId == 1002 ||
                eventId == 2002){
            if (!TextUtils.isEmpty(videoId)){
                boolean sended = false;
                VideoPlayEvent playEvent = mVideoPlayEvents.get(videoId);
                if (playEvent != null){
                    playEvent.play_end_time = System.currentTimeMillis();
                    int tmpCurrent = current;
                    playEvent.play_time_len = Math.max(playEvent.play_time_len, tmpCurrent);
                    if (eventId == 2008){
                        // A close at a positive position equal to the stored duration counts as
                        // "normal"; otherwise a record still marked "other" becomes "skip".
                        if (tmpCurrent > 0 && tmpCurrent == playEvent.video_time){
                            playEvent.end_type = "normal";
                        }else if (playEvent.end_type == "other"){
                            playEvent.end_type = "skip";
                        }
                    }else if (eventId == 1002){
                        playEvent.end_type = "exit";
                    }
                    // The record is written back before sendVideoPlayEvent looks it up by id, and
                    // it is removed afterwards whether or not the send succeeded.
                    mVideoPlayEvents.put(videoId, playEvent);
                    sended = sendVideoPlayEvent(videoId);
                    VideoLog.i(TAG,"........sendVideoPlayEvent:" + sended);
                    mVideoPlayEvents.remove(videoId);
                }
            }
        }
        try{
            JSONObject jsonObj = mVideoData.toJSONObject();
            if (jsonObj != null) {
                // Every JSON field is flattened into a string map, and values that are not strings
                // are converted with String.valueOf.
                JSONArray jarys = jsonObj.names();
                HashMap<String, String> mapInfos = new HashMap<String, String>();
                for (int i = 0; i < jarys.length(); i++) {
                    String sKey = jarys.optString(i);
                    if (!TextUtils.isEmpty(sKey)) {
                        Object value = jsonObj.opt(sKey);
                        if (value instanceof String) {
                            value = (String) value;
                            mapInfos.put(sKey, (String) value);
                        } else {
                            String sValue = String.valueOf(value);
                            if (sValue != null) {
                                mapInfos.put(sKey, sValue);
                            }
                        }
                    }
                }

                UTTracker lTracker = UTAnalytics.getInstance().getDefaultTracker();
                // The hit name uses the mapped event id, so events 4002 and 4003 are sent as
                // "newactivity_event_4001".
                UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(
                        "newactivity_event_" + mVideoData.getEventID());
                String uuid = CommonUtils.getUUID();
                if(!TextUtils.isEmpty(uuid)){
                    lHitBuilder.setProperty("uuid",uuid);
                }
                String currentAppKey =  Config.getCurrentAppKey();
                if(!TextUtils.isEmpty(currentAppKey)){
                    lHitBuilder.setProperty("appkey",currentAppKey);
                }
                lHitBuilder.setProperties(mapInfos);
                lTracker.send(lHitBuilder.build());
            }
        } catch (Exception e){
            // Any failure while building or sending the hit is only logged, so the caller never
            // sees an exception from this step.
            Log.i(TAG,  " UTTracker video failed"  );
        }
    }
}
