/*
 * Static helpers for the media SDK: a lazily created shared thread pool, reflective reads of
 * Android system properties, checks of which event codes a player-service version handles, a
 * lookup of that service's installed version code, a line-based parser that fills a DTSInformation
 * from a text file, and a mapping from a level string to the AdoLog level. The only state the
 * helpers share is the pool field and the AdoLog level that setLogcatLevel changes. Every helper
 * logs its failures and returns a fallback value instead of throwing.
 */
package yunos.media;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdoUtils {
    private static final String TAG = AdoUtils.class.getSimpleName();

    /**
     * Null until the first createThreadPoolObject call, then reused for the life of the process.
     */
    private static ThreadPoolExecutor threadPool;

    public static ThreadPoolExecutor createThreadPoolObject() {
        // Only the first call builds the executor, so its sizes and policy are fixed from then on
        // and later callers get the same instance.
        if (threadPool == null) {
            LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
            // With an unbounded LinkedBlockingQueue the executor adds threads beyond the core size
            // only when the queue is full, which never happens. Extra tasks therefore wait in the
            // queue once 3 threads are busy. The 5-second keep-alive applies only to threads above
            // the core size. AbortPolicy rejects tasks after the executor is shut down.
            threadPool = new ThreadPoolExecutor(
                    //corePoolSize, maximumPoolSize, keepAliveTime,unit,workQueue,handler
                    3,
                    4,
                    5, // 5seconds TimeUnit.SECONDS
                    TimeUnit.SECONDS,
                    queue,
                    new ThreadPoolExecutor.AbortPolicy()
            );
        }
        return threadPool;
    }

    /**
     * Logs and returns null for a null context rather than throwing.
     */
    public static String getAppPackageName(Context context) {
        if (context == null) {
            AdoLog.e(TAG, "getAppPackageName fail ,context == null");
            return null;
        }
        return context.getPackageName();
    }

    public static String getCurrentSystemTime() {
        // A new formatter is built on every call because SimpleDateFormat instances must not be
        // shared across threads without locking.
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat(
                "yyyy-MM-dd   hh:mm:ss:SSS");
        return simpleTimeFormat.format(new Date());
    }

    /**
     * Calls the platform's hidden SystemProperties.getInt(key, 0) through reflection. Any failure
     * is logged and yields 0, so a missing property and a failed lookup look the same to the
     * caller.
     */
    public static int getIntSystemProperties(String systemRoPath) {
        int valueIntSystemProperties = 0;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Class<?>[] mTypes = new Class<?>[2];
            mTypes[0] = String.class;
            mTypes[1] = int.class;
            Method get = c.getMethod("getInt", mTypes);
            // For a static method the first argument of invoke is ignored, so passing the Class
            // object is harmless.
            valueIntSystemProperties = (Integer) get.invoke(c, systemRoPath, 0);

        } catch (Exception e) {
            AdoLog.e(TAG, "Get system property fail :" + e.getMessage());
        }
        return valueIntSystemProperties;

    }
    /**
     * Looks up the one-argument SystemProperties.get(String) by reflection; only mTypes[0] is used
     * for the lookup. Returns null if reflection fails, and setLogcatLevel treats null the same as
     * an empty value.
     */
    public static String getStringSystemProperties(String systemRoPath) {
        String valueStringSystemProperties = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Class<?>[] mTypes = new Class<?>[2];
            mTypes[0] = String.class;
            Method get = c.getMethod("get", mTypes[0]);
            valueStringSystemProperties = (String) get.invoke(c, systemRoPath);
        } catch (Exception e) {
            AdoLog.e(TAG, "Get system property fail :" + e.getMessage());
        }
        return valueStringSystemProperties;
    }

    /**
     * Returns true if the event is reported by service version 146.
     */
    public static boolean judgeAdoService146SpportEvent(int event) {

        switch (event) {
            case 1200:
            case 1500:
            case 1501:
            case 1505:
            case 1506:
            case 1507:
                return true;
        }
        return false;
    }
    /**
     * Every event accepted by the 146 check is also accepted here, plus five further codes.
     */
    public static boolean judgeAdoService166SpportEvent(int event) {

        if(judgeAdoService146SpportEvent(event)){
            return true;
        }

        switch (event) {
            case 65537:
            case 65538:
            case 65539:
            case 65540:
            case 65544:
                return true;
        }
        return false;
    }

    /**
     * Reads the versionCode of the installed player service package. It falls back to the fixed
     * default when the context is null, the package is not installed, or any other exception
     * occurs, so callers cannot tell the default from a real installed version.
     */
    public static int judgeAdoServiceVersion(Context context) {
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;
        int versionCode = 2100104600;
        if (context == null) {
            return versionCode;
        }

        packageManager = context.getPackageManager();
        try {
            // Only versionCode is read; the activities requested by the flag are not used.
            packageInfo = packageManager.getPackageInfo(
                    "com.yunos.adoplayer.service",
                    PackageManager.GET_ACTIVITIES);
            versionCode = packageInfo.versionCode;

            AdoLog.d(TAG, "The current adoPlayer service version code:" + versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            AdoLog.e(TAG, "Get AdoPlayer service version code exception :" + e.getMessage());
        } catch (Exception e) {
             AdoLog.e(TAG, "Get AdoPlayer service version code exception :" + e.getMessage());
        }
        return versionCode;

    }

    /**
     * Returns null when the path is null, the file does not exist, or it cannot be opened.
     * Otherwise it returns a DTSInformation whose unmatched fields stay at -1.
     */
    public static DTSInformation parseDTSInfo(String dtsAudiofile) {
        if (dtsAudiofile == null) {
            AdoLog.e(TAG, "Input parameter is null ,can'nt get DTS information");
            return null;
        }
        File file = new File(dtsAudiofile);
        if (!file.exists()) {
            AdoLog.e(TAG, "DTS information file disexists~");
            return null;
        }

        DTSInformation dtsInfo = new DTSInformation();
        InputStream iPutStream = null;
        try {
            iPutStream = new FileInputStream(file);
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }

        if (null != iPutStream) {

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(iPutStream));
            try {
                String tempString = null;
                int paramCount = 0;
                while ((tempString = reader.readLine()) != null) {
                    if (null != tempString) {
                        // Takes exactly the one character right after the 10-character keyword.
                        // For example, in the line "StreamType2", index is 0 and substring(10, 11)
                        // gives "2". A separator such as "=" would be taken instead, and
                        // Integer.valueOf then throws. A keyword at the end of a line makes
                        // substring throw. In both cases the generic catch ends parsing and keeps
                        // the fields set so far.
                        if (tempString.contains("StreamType")) {
                            int index = tempString.indexOf("StreamType");
                            String streamType = tempString.substring(index + 10, index + 11);
                            AdoLog.i(TAG, "DTS audio Streamtype :" + streamType);
                            dtsInfo.setStreamType(Integer.valueOf(streamType));
                            paramCount++;
                        }
                        // "ApreCnt" and "HPSHint" are both 7 characters long, hence the offset of
                        // 7 in these two blocks.
                        if (tempString.contains("ApreCnt")) {
                            int index = tempString.indexOf("ApreCnt");
                            String apreCnt = tempString.substring(index + 7, index + 8);
                            AdoLog.i(TAG, "DTS audio presention count :" + apreCnt);
                            dtsInfo.setTotalApre(Integer.valueOf(apreCnt));
                            paramCount++;
                        }
                        if (tempString.contains("HPSHint")) {
                            int index = tempString.indexOf("HPSHint");
                            String hPSHint = tempString.substring(index + 7, index + 8);
                            AdoLog.i(TAG, "DTS audio HPSHint :" + hPSHint);
                            dtsInfo.setHPS_hint(Integer.valueOf(hPSHint));
                            paramCount++;
                        }
                        // paramCount counts keyword matches, not distinct keys, so a repeated
                        // keyword also counts toward the early stop at 3.
                        if (paramCount == 3) {
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
               AdoLog.e(TAG, "Parse dts file fail!"+e.getMessage());
            } finally {
                // The reader wraps this stream, so closing the stream releases the file. Errors on
                // close are ignored.
                if (null != iPutStream) {
                    try {
                        iPutStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return dtsInfo;
    }

    public static void printSDKBulidTime(String bulidTime) {
        AdoLog.d(TAG, "AdoPlayer service-sdk jar bulid time:" + bulidTime);
    }

    /**
     * Only the exact lowercase strings "error", "warning", "debug" and "info" are recognised.
     * Null, empty or any other text selects debug. Its own messages go through android.util.Log,
     * so they appear whatever AdoLog level is active.
     */
    public static void setLogcatLevel(String logLevel) {
        Log.d(TAG, "The level is: " + logLevel);
        if (logLevel == null || logLevel.equals("")) {
            AdoLog.setLogLevel(AdoLog.LogLevel.debug);
            Log.d(TAG, "Current log level is debug model");
        } else if (logLevel.equals("error")) {
            AdoLog.setLogLevel(AdoLog.LogLevel.error);
        } else if (logLevel.equals("warning")) {
            AdoLog.setLogLevel(AdoLog.LogLevel.warning);
        } else if (logLevel.equals("debug")) {
            AdoLog.setLogLevel(AdoLog.LogLevel.debug);
        } else if (logLevel.equals("info")) {
            AdoLog.setLogLevel(AdoLog.LogLevel.info);
        }else{
            AdoLog.setLogLevel(AdoLog.LogLevel.debug);
            Log.d(TAG, "Current log level is debug model");
        }

    }
}
