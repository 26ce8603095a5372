/*
 * Static helpers for the DRM module: a shared thread pool, removal of files in a private app data
 * folder, host extraction from a URL, timestamp formatting, reflective reads of Android system
 * properties, and mapping a level name onto DrmLog's level. The only state the helpers share is
 * the static thread pool. getThreadPool returns null until createThreadPoolObject or setThreadPool
 * has set it.
 */
package yunos.media.drm.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import yunos.media.drm.DrmLog;

public class DrmUtils {
    private static final String TAG = DrmUtils.class.getSimpleName();
    private static ThreadPoolExecutor threadPool;

    public static ThreadPoolExecutor createThreadPoolObject() {
        // The pool is built once, on the first call, and later calls return that same instance,
        // including one installed through setThreadPool.
        if (threadPool == null) {

            BlockingQueue<Runnable> waitQueue = new LinkedBlockingQueue<Runnable>();

            int coreCount = 3;
            int maxCount = 4;

            int threadAliveSeconds = 5;

            // Because the queue is unbounded, tasks beyond the three core threads wait in the
            // queue instead of starting a fourth thread; AbortPolicy rejects tasks submitted after
            // shutdown.
            threadPool = new ThreadPoolExecutor(coreCount,
                    maxCount, threadAliveSeconds, TimeUnit.SECONDS, waitQueue,
                    new ThreadPoolExecutor.AbortPolicy());
        }

        return threadPool;
    }

    public static boolean deleteDataDirFiles(Context context, String fileName) {
        boolean result = false;
        boolean childFailed = false;
        File[] fileList;

        if (context != null && !TextUtils.isEmpty(fileName)) {
            // getDir creates the folder if it is absent, so the exists check mostly guards against
            // a null or failed result.
            File file = context.getDir(fileName, Context.MODE_PRIVATE);
            if (file != null && file.exists()) {
                DrmLog.d(TAG, "Need to delete folder " + fileName);
                fileList = file.listFiles();

                if (fileList != null) {
                    DrmLog.d(TAG, "File list length:" + fileList.length);
                    for (File deleteFile : fileList) {
                        DrmLog.d(TAG, "File name :" + deleteFile.getName());
                        if (deleteFile != null) {
                            DrmLog.d(TAG, "Delete file "
                                    + deleteFile.getName() + " from "
                                    + fileName);
                            if (!deleteFile.delete()) {
                                childFailed = true;
                            }
                            // Once any child fails, childFailed stays true, so every later success
                            // still leaves result false.
                            result = !childFailed;
                        }
                    }
                }

                // The result is true only if every child deletion succeeded. An empty folder
                // leaves it false, so the folder itself is kept and the error is logged.
                if (result) {
                    file.delete();
                } else {
                    DrmLog.e(TAG, "Delete child file fail from folder "
                            + fileName);
                }
            } else {
                DrmLog.e(TAG, fileName + " not exists");
            }
        } else {
            DrmLog.e(TAG, "file name == null");
        }

        return result;
    }

    public static String filterDomainName(String uri) {
        String domainName = null;
        if (uri == null) {
            DrmLog.e(TAG, "input parameter == null");
        } else {

            // Cut the url at the '.com' marker and drop the tail
            int markerIndex = uri.indexOf(".com");
            String truncateUri = markerIndex < 0 ? uri : uri.substring(0, markerIndex + 4);
            Uri Duri = Uri.parse(truncateUri);
            // A URL with a scheme yields its host, here "video.example.com"; a bare
            // "example.com/x" is cut to "example.com", has no host, and so returns its path
            // "example.com".
            domainName = Duri.getHost() != null ? Duri.getHost() : Duri.getPath();

        }
        return domainName;
    }

    public static String getCurrentSystemTime() {
        // The pattern uses hh, a 12-hour clock with no AM/PM marker, and three spaces separate the
        // date from the time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss:SSS");
        Date currentTime = new Date();
        return df.format(currentTime);
    }

    public static int getIntSystemProperties(String key) {
        int value = 0;
        Class<?> SystemPropertiesClass = null;
        try {
            // SystemProperties is not in the public SDK, so it is looked up by name and called
            // through reflection.
            SystemPropertiesClass = Class
                    .forName("android.os.SystemProperties");

            Class<?>[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method get = SystemPropertiesClass.getMethod("getInt", typeArgs);

            Object[] valueArgs = new Object[2];
            valueArgs[0] = key;
            // This is the default that getInt returns when the key is unset; the same 0 is
            // returned if any reflective step throws.
            valueArgs[1] = 0;

            // getInt is static, so the receiver passed to invoke is ignored; the boxed Integer
            // result is unboxed into value.
            value = (Integer) get.invoke(SystemPropertiesClass, valueArgs);

            Log.i(TAG, "property int value" + value);

        } catch (Exception e) {
            Log.e(TAG, "Get system property fail :" + e.getMessage());
        }
        return value;
    }

    public static String getStringSystemProperties(String key) {
        String value = null;
        Class<?> SystemPropertiesClass = null;
        try {
            SystemPropertiesClass = Class
                    .forName("android.os.SystemProperties");

            Class<?>[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            // Only the single-argument get(String) is looked up; the second array slot is never
            // filled or used. On any failure the method returns null.
            Method get = SystemPropertiesClass.getMethod("get", typeArgs[0]);

            Object[] valueArgs = new Object[1];
            valueArgs[0] = key;

            value = (String) get.invoke(SystemPropertiesClass, valueArgs);

        } catch (Exception e) {
            Log.e(TAG, "Get system property fail :" + e.getMessage());
        }

        return value;
    }

    public static ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public static String optimizeHttpDNS(Context context, String uri) {
        String newUri = null;

        DrmLog.d(TAG, "optimizeHttpDNS for DRM video to player," + uri);
        if (uri == null) {
            DrmLog.e(TAG, "input parameter == null");
        }
        return newUri;
    }

    public static void setLogcatLevel(String level) {
        Log.d(TAG, "The level is: " + level);
        // The four exact lowercase names map to their levels; null, an empty string or any other
        // text falls back to debug.
        if (level != null && !level.equals("")) {
            if (level.equals("error")) {
                DrmLog.setLogLevel(DrmLog.LogLevel.error);
            } else if (level.equals("warning")) {
                DrmLog.setLogLevel(DrmLog.LogLevel.warning);
            } else if (level.equals("debug")) {
                DrmLog.setLogLevel(DrmLog.LogLevel.debug);
            } else if (level.equals("info")) {
                DrmLog.setLogLevel(DrmLog.LogLevel.info);
            } else {
                DrmLog.setLogLevel(DrmLog.LogLevel.debug);
                Log.d(TAG, "Current log level is debug model");
            }
        } else {
            DrmLog.setLogLevel(DrmLog.LogLevel.debug);
            Log.d(TAG, "Current log level is debug model");
        }
    }

    public static void setThreadPool(ThreadPoolExecutor threadPool) {
        DrmUtils.threadPool = threadPool;
    }

}
