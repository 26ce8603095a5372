/*
 * Answers device questions (screen size, CPU count, memory in megabytes, HEVC codec presence,
 * system properties) and keeps a small cache of device identifiers. init loads the UTDID saved in
 * the garvotra_spe_device table into deviceMap, then five seconds later asyncUpdate asks the host
 * callback for fresh values on a one-thread executor and posts each non-empty answer to the main
 * thread, which writes it to the table. getDevice reads deviceMap first and otherwise calls the
 * host callback on the caller's thread, caching the answer in deviceMap and the table.
 */
package com.zalriria.android.tvmeson.device;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvmeson.store.LocalDataUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Device info helpers, plus a key/value cache backed by the garvotra_spe_device table and refreshed
 * once through the host callback.
 */
public class TVDeviceUtil {

    private static final String TAG = "TVDeviceUtil";
    private static final String TABLE = "garvotra_spe_device";
    public static final String KEY_UTDID = "UTDID";
    /**
     * Supplied by the host at init; asked once per key, on the worker thread in asyncUpdate and on
     * the caller's thread in getDevice.
     */
    public interface OnGetDeviceCallback{
        String getDevice(Context context, String key);
    }
    private OnGetDeviceCallback onGetDeviceCallback;

    /**
     * In-memory values, filled by init from the table and by getDevice, but not by asyncUpdate.
     */
    private Map<String, String> deviceMap = new HashMap<>();

    /**
     * Holds action::key pairs already logged, so each pair is logged at most once per instance.
     */
    private List<String> logKeyList = new ArrayList<>();

    public void init(Context context, OnGetDeviceCallback onGetDeviceCallback) {
        // handler and context are set before anything is scheduled because asyncUpdate and
        // getDevice read them.
        handler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.onGetDeviceCallback = onGetDeviceCallback;
        final List<String> keys = new ArrayList<>();
        keys.add(KEY_UTDID);
        // 指定key
        if (deviceMap.isEmpty()) {
            for (String key : keys) {
                String device = LocalDataUtil.get(TABLE).getString(key);
                TVLog.d(TAG, "init key:" + key + " value:" + device);
                if (!TextUtils.isEmpty(device)) {
                    deviceMap.put(key, device);
                }
            }
        }
        // A repeated init schedules another refresh, which asyncUpdate ignores while its executor
        // still exists.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                asyncUpdate(keys);
            }
        }, 5000);
    }

    /**
     * Returns {widthPixels, heightPixels}; if reading the metrics throws, the array stays {0, 0}.
     */
    public int[] getDisplayMetrics(Context context) {
        int[] size = new int[2];
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            size[0] = dm.widthPixels;
            size[1] = dm.heightPixels;

        } catch (Exception e) {
        }
        return size;
    }

    public int getCpuNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    public float getMemorySize(Context context) {
        float result = 0f;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // totalMem exists from Jelly Bean on; older releases report available memory instead,
            // and any exception leaves 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // For example 2147483648 bytes gives 2147483648 / 1024 / 1024 = 2048.0.
                result = mi.totalMem / 1024f / 1024f; //B=>K=>M
            } else {
                result = mi.availMem / 1024f / 1024f; //B=>K=>M
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * True once any codec, encoder or decoder, lists video/hevc among its supported types.
     */
    public boolean isSupportHevc() {
        boolean flag = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            MediaCodecInfo[] infos = mediaCodecList.getCodecInfos();
            for (int i = 0, size = infos.length; i < size; i++) {
                MediaCodecInfo codecInfo = infos[i];
                flag = checkHevc(codecInfo);
                if (flag) {
                    break;
                }
            }
        } else {
            int count = MediaCodecList.getCodecCount();
            for (int i = 0; i < count; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                flag = checkHevc(codecInfo);
                if (flag) {
                    break;
                }
            }
        }
        return flag;
    }

    private boolean checkHevc(MediaCodecInfo codecInfo) {
        boolean flag = false;
        String[] types = codecInfo.getSupportedTypes();
        for (String type : types) {
            if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(type)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private Context context;
    private ExecutorService updateExecutor;
    private Handler handler;

    /**
     * Only one refresh runs at a time: updateExecutor stays non-null until the cleanup posted at
     * the end of the task clears it.
     */
    private void asyncUpdate(final List<String> keys) {
        if (updateExecutor != null) {
            return;
        }
        // No core threads, at most one worker named after TAG, and an unbounded queue, so tasks
        // run one after another off the main thread.
        updateExecutor = new ThreadPoolExecutor(0, 1,
                0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    public Thread newThread(Runnable r) {
                        return new Thread(r, TAG);
                    }
                });
        updateExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(onGetDeviceCallback == null){
                    return;
                }
                // Empty answers are dropped; each non-empty one is posted to the main thread,
                // where it is logged and written to the table only, so it reaches deviceMap
                // through a later init that finds the map empty.
                for (final String key : keys) {
                    final String device = onGetDeviceCallback.getDevice(context, key);
                    if(!TextUtils.isEmpty(device)) {
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    logKeyOnlyOne("update", key, device);
                                    LocalDataUtil.get(TABLE).put(key, device);
                                }
                            });
                        }
                    }
                }

                // Five seconds later the main thread shuts the executor down and clears the field,
                // letting a later init start a new refresh.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateExecutor.shutdown();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        updateExecutor = null;
                    }
                }, 5 * 1000);
            }
        });
    }


    public static String getSeries(Context context) {
        return getSystemProperty(context, "ro.product.series", "");
    }

    /**
     * Calls android.os.SystemProperties.get(key, default) through reflection; a null context or
     * any reflection failure returns defaultV, the failure being logged as a warning.
     */
    public static String getSystemProperty(Context context, String key, String defaultV) {
        String value = defaultV;
        if (context == null) {
            return value;
        }
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", new Class[]{String.class, String.class});
            value = (String) (get.invoke(context, new Object[]{key, defaultV}));
        } catch (Exception e) {
            TVLog.w(TAG, "getSystemProperty", e);
        }
        return value;
    }



    public String getDevice(String key) {
        String device = deviceMap.get(key);
        if(!TextUtils.isEmpty(device)){
            logKeyOnlyOne("get", key, device);
            return device;
        }
        // The callback runs synchronously and its answer, even null or empty, is stored in
        // deviceMap and the table; empty values fail the check above, so the next call asks the
        // callback again. Without a callback the result is null.
        if(onGetDeviceCallback != null){
            device = onGetDeviceCallback.getDevice(context, key);
            logKeyOnlyOne("get", key, device);
            deviceMap.put(key, device);
            LocalDataUtil.get(TABLE).put(key, device);
            return device;
        }
        return null;
    }

    /**
     * For example action get with key UTDID forms get::UTDID; only the first value seen for that
     * pair is logged.
     */
    private void logKeyOnlyOne(String action, String key, String value) {
        String logKey = action + "::" + key;
        if(!logKeyList.contains(logKey)){
            logKeyList.add(logKey);
            TVLog.d(TAG, "logKey:" + logKey + " value:" + value);
        }
    }

    private static final class Holder {
        private static final TVDeviceUtil INSTANCE = new TVDeviceUtil();
    }

    private TVDeviceUtil() {
    }

    public static TVDeviceUtil get() {
        return Holder.INSTANCE;
    }

}
