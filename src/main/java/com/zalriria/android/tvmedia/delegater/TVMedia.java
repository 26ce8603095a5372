/*
 * Holds process-wide playback settings and hooks in a lazily created singleton reached through
 * get(). Host code injects a stream downloader, a pre-path queue and a tracker, and sets channel,
 * debug and layout flags; other playback code reads them back through the getters. init(Context)
 * first registers a receiver that, on a home-key press, stops the current view and releases sound
 * players. It then probes memory, screen size and core count to decide the HD and high-end flags,
 * and reads the device series property. Until init runs, those flags keep their defaults or setter
 * values.
 */
package com.zalriria.android.tvmedia.delegater;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.DisplayMetrics;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.control.TVMediaController;
import com.zalriria.android.tvmedia.prepath.IPrePathNetCall;
import com.zalriria.android.tvmedia.sound.MediaPlayUtil;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvmedia.util.SmartConfigTypeSelect;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Description : 外部/内部的业务数据
 * 1.外部设置视频流下载器
 * 2.外部设置页面/业务打点
 */
public class TVMedia {

    /**
     * Free-form key/value store filled by putRemoteMap; looking up a key that was never put
     * returns null.
     */
    private Map<String, String> remoteMap = new HashMap<>();

    private boolean showDebugInfo;
    private BroadcastReceiver homeReceiver;
    private IMediaRequest iMediaRequest;
    private IMediaTrackData mediaTrackData;
    private String channel;

    /**
     * loadDeviceInfo overwrites this only when the device passes its API, memory and screen
     * checks; otherwise it keeps false or the setter value.
     */
    private boolean supportHD = false;//是否支持高清视频
    /**
     * loadDeviceInfo overwrites this only when memory and core count pass; otherwise it keeps
     * false or the setter value.
     */
    private boolean highEndEquipment = false;//是否高端设备
    /**
     * Value of the ro.product.series system property, or "None"; it stays null until init runs.
     */
    private String series;

    private boolean isFullHeight = false;

    private IPrePathNetCall prePathNetCall;

    /**
     * Holder idiom: the JVM initialises this nested class, and with it the single instance, on the
     * first call to get(), which makes creation lazy and thread-safe.
     */
    private static final class Holder {
        private static final TVMedia instance = new TVMedia();
    }

    private TVMedia() {

    }

    public void setShowDebugInfo(boolean showDebugInfo) {
        this.showDebugInfo = showDebugInfo;
    }

    public boolean isShowDebugInfo() {
        return showDebugInfo;
    }

    /**
     * 网络请求,获取Video视频缓冲路径
     *
     * @param url      视频流Url
     * @param callback
     */
    public void download(String url, IMediaRequest.OnCallback callback) {
        // With no downloader registered the request is dropped and the callback is never invoked,
        // so a caller must not wait on it.
        if (iMediaRequest != null) {
            iMediaRequest.download(url, callback);
        }
    }

    /**
     * 设置IMediaRequest
     */
    public void register(IMediaRequest mediaRequest) {
        this.iMediaRequest = mediaRequest;
    }

    /**
     * 取消注册
     */
    public void unRegister() {
        // Clears the downloader and the tracker together; the pre-path queue stays registered.
        this.iMediaRequest = null;
        this.mediaTrackData = null;
    }

    //外部注入下载视频流队列
    public void register(IPrePathNetCall prePathNetCall) {
        this.prePathNetCall = prePathNetCall;
    }

    public IPrePathNetCall getPrePathNetCall() {
        return prePathNetCall;
    }

    /**
     * 注册打点接口
     */
    public void registerTracker(IMediaTrackData mediaTrackData) {
        this.mediaTrackData = mediaTrackData;
    }

    /**
     * 绑定渠道
     *
     * @param channel
     */
    public void bindChannel(String channel) {
        this.channel = channel;
    }

    /**
     * 获取渠道
     */
    public String getChannel() {
        return this.channel;
    }


    /**
     * App进入前台状态
     */
    public void onAppForeground() {
        SoundPoolUtil.get().onAppForeground();
    }

    /**
     * App进入后台状态
     */
    public void onAppBackground() {
        SoundPoolUtil.get().onAppBackground();
    }

    public IMediaTrackData getMediaTrackData() {
        return mediaTrackData;
    }

    public void putRemoteMap(String type, String value) {
        remoteMap.put(type, value);
    }

    public String getRemoteMap(String type) {
        return remoteMap.get(type);
    }

    public void setSupportHD(boolean toSupportHD) {
        this.supportHD = toSupportHD;
    }

    public boolean isSupportHD() {
        return supportHD;
    }

    public boolean isHighEndEquipment() {
        return highEndEquipment;
    }

    public void setHighEndEquipment(boolean toHighEndEquipment) {
        this.highEndEquipment = toHighEndEquipment;
    }

    public boolean isFullHeight() {
        return isFullHeight;
    }

    public void setFullHeight(boolean fullHeight) {
        isFullHeight = fullHeight;
    }

    public void init(Context context) {
        // The home receiver is set up before device probing. Calling init again keeps the existing
        // receiver but re-probes the device.
        initHomeReceiver(context);
        loadDeviceInfo(context);
    }

    /**
     * 检测Home键点击 销毁播放器
     */
    private void initHomeReceiver(Context context) {
        try {
            // The null check keeps repeated init calls from registering a second receiver.
            if (homeReceiver == null) {
                homeReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {

                        String action = intent.getAction();
                        // This is logged for every broadcast delivered, before the action and
                        // reason are checked.
                        TVLog.i("TVMedia", "::Home键被按下 ");
                        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                            // 完结播放(防止进入后台后继续播放)
                            String reason = intent.getStringExtra("reason");
                            // Only the "homekey" reason stops playback and releases sound players;
                            // other reasons for closing system dialogs leave playback running.
                            if (reason != null && reason.equals("homekey")) {
                                TVMediaView mediaView = TVMediaController.getInstance().getCrtMediaView();
                                if (mediaView != null) mediaView.stopPlay();

                                //点击首页主动释放所有
                                MediaPlayUtil.getInstance().releaseAll();
                            }
                        }
                    }
                };

                IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                context.registerReceiver(homeReceiver, homeFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收集设备信息
     *
     * @param context
     */
    private void loadDeviceInfo(Context context) {
        // Fallbacks for when the probes below throw: 1000 MB, which fails both 1800 MB checks, and
        // a 1920x1080 screen.
        float memoryTotal = 1000;
        int[] mScreenPixels = new int[] { 1920, 1080};
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // API 16 and later reports total RAM; older versions only give available RAM, so the
            // threshold is compared against free memory there.
            long availMemory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? memoryInfo.totalMem : memoryInfo.availMem ;
            // Converts bytes to MB, e.g. 2147483648 / 1024 / 1024 = 2048.0.
            memoryTotal = availMemory / 1024f / 1024f;
        } catch (Exception e) {
        }

        try {
            // A zero width or height falls back per axis, so the minimum-side check below never
            // sees 0.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels > 0 ? metrics.widthPixels : 1920;//anti "0"
            int screenHeight = metrics.heightPixels > 0 ? metrics.heightPixels : 1080;//anti "0"
            mScreenPixels = new int[] { screenWidth, screenHeight };
        } catch (Exception e) {
        }

        // HD needs API 21 or later, more than 1800 MB and a shorter screen side above 1000 px. For
        // example, 2048 MB on 1920x1080 gives min 1080 > 1000, so SmartConfigTypeSelect decides.
        // If any check fails, supportHD is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && memoryTotal > 1800f && Math.min(mScreenPixels[0], mScreenPixels[1]) > 1000) {
            supportHD = SmartConfigTypeSelect.isSpecialDeviceSupportHD();
        }

        // High-end needs more than 1800 MB and at least four cores; when counting fails,
        // getNumCores returns 1, which rules it out.
        if (memoryTotal > 1800f && getNumCores() >= 4) {//核数>=4
            highEndEquipment = SmartConfigTypeSelect.isSpecialHighEndEquipment();
        }
        series = getSeries(context);

        TVLog.i("TVMedia", "loadDeviceInfo memoryTotal:" + memoryTotal +
                " screenSize:" + mScreenPixels[0] + "x" + mScreenPixels[1] +
                " isSupportHD:" + isSupportHD() + " isHighEndEquipment:" + isHighEndEquipment()+" series: "+series);
    }

    /**
     * Counts entries named cpu0 to cpu9 under /sys/devices/system/cpu, so the single-digit pattern
     * counts at most ten. If the directory cannot be listed, listFiles returns null, reading its
     * length throws, and the catch returns 1.
     */
    private int getNumCores() {
        //Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {return true;}
                return false;
            }
        }

        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            TVLog.d("TVMedia", "CPU Count: " + files.length);
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            //Print exception
            TVLog.d("TVMedia", "CPU Count: Failed.");
            e.printStackTrace();
            //Default to return 1 core
            return 1;
        }
    }

    /**
     * Registers MediaLifecycleCallbacks on the application, so creating a new activity stops
     * playback that belongs to another activity.
     */
    public void autoStopMediaOnLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new MediaLifecycleCallbacks());
    }

    /**
     * Every caller shares this one instance and its state.
     */
    public static TVMedia get() {
        return Holder.instance;
    }

    public String version() {
        return "2.1.21";
    }

    /**
     * Null until init has run loadDeviceInfo.
     */
    public String getSeries(){
        return series;
    }

    private static String getSeries(Context context) {
        return getSystemProperty(context, "ro.product.series", "None");
    }

    /**
     * Calls android.os.SystemProperties.get(key, default) through reflection. A null context or
     * any reflective failure yields defaultValue, and a failure is also logged as a warning.
     */
    private static String getSystemProperty(Context context, String property, String defaultValue) {
        if(context == null){
            return defaultValue;
        }
        // 生成一个该系统属性的对象
        Object obj = null;
        String result = defaultValue;
        try {
            // 获取系统属性描述类的Class对象
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // 获得get方法的Method对象
            Method get = clazz.getMethod("get", String.class, String.class);
            // Method.invoke ignores the context passed as receiver because SystemProperties.get is
            // static.
            obj = get.invoke(context, property, defaultValue);
            result = (String) obj;
        } catch (Exception e) {
            TVLog.w("SmartConfigTypeSelect", "getSystemProperty", e);
        }
        return result;
    }

}
