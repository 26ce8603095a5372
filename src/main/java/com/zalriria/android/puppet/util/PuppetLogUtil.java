/*
 * Writes tagged messages to logcat only while Puppet reports debug mode. It appends crash text as
 * JSON records to a file on external storage, using one background thread, and reads or sets
 * system properties through reflection. saveUncaughtError builds each record with escapeJson and
 * getNowDate, and keeps the file a JSON array by rewriting its closing bracket on every append.
 */
package com.zalriria.android.puppet.util;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.zalriria.android.puppet.Puppet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * PuppetLog 日志调试工具
 */
public class PuppetLogUtil {

    private static final String TAG = "PuppetLog";

    private static final String UNCATCH_ERROR_LOG_NAME = "Mo_Crash_framework.inf";

    /**
     * A single worker runs the queued writes one at a time, in submission order, so two records
     * never write to the file at once.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Each of the four log methods does nothing unless Puppet.get().isDebug() is true.
     */
    public static void i(String... msgs) {
        if (Puppet.get().isDebug()) {
            Log.i(TAG, getLog(msgs));
        }
    }

    public static void e(String... msgs) {
        if (Puppet.get().isDebug()) {
            // Index 0 is this method's own frame, so index 1 is the code that called e(); its
            // class, line and method are appended after the message.
            StackTraceElement[] stacktrace = new Throwable().getStackTrace();
            String callerInfo = "";
            if (stacktrace[1] != null) {
                callerInfo = "caused by " + stacktrace[1].getClassName() + " on line " + stacktrace[1].getLineNumber() + " call " + stacktrace[1].getMethodName();
            }
            Log.e(TAG, getLog(msgs) + callerInfo);
        }
    }

    public static void w(String... msgs) {
        if (Puppet.get().isDebug()) {
            Log.w(TAG, getLog(msgs));
        }
    }

    public static void d(String... msgs) {
        if (Puppet.get().isDebug()) {
            Log.d(TAG, getLog(msgs));
        }
    }

    /**
     * Puts a space after each message, so ("a", "b") gives "a b " and an empty argument list gives
     * an empty string.
     */
    private static String getLog(String... msgs) {
        StringBuilder sb = new StringBuilder();
        for (String msg : msgs) {
            sb.append(msg);
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * 20971520 bytes is 20 × 1024 × 1024. A file larger than this is deleted before the next
     * record, which then starts a new array.
     */
    private static long MAX_LEN = 20971520;

    /**
     * note save Uncaught Error of unsolvable bug
     */
    public static void saveUncaughtError(final String erro) {

        executorService.execute(new Runnable() {
            @Override
            public void run() {

                // The API level goes before the error text, and the whole string is escaped so
                // quotes or newlines in it stay inside the JSON string.
                final String log = escapeJson("found on version= " + Build.VERSION.SDK_INT + erro);

                String path = Environment.getExternalStorageDirectory().getPath() + "/";
                String date = getNowDate("yyyy-MM-dd HH:mm:ss:SSS");
                // A new file gets a one-element array, while an existing file gets the bare object
                // built below.
                String item = "[{\"date\":\"" + date + "\",\"exception\":\"" + log + "\"}]";
                FileOutputStream fileOutputStream = null;

                try {
                    File fileHolder = new File(path + UNCATCH_ERROR_LOG_NAME);

                    //file length limit as  = 20 Meg byte
                    if (fileHolder.exists() && fileHolder.length() > MAX_LEN) {
                        fileHolder.delete();
                    }

                    if (!fileHolder.exists()) {
                        fileOutputStream = new FileOutputStream(fileHolder);
                        if (!fileHolder.exists()) {
                            fileHolder.createNewFile();
                        }
                        fileOutputStream.write(item.getBytes());
                        fileOutputStream.flush();
                        fileOutputStream.close();

                    } else {

                        item =  "{\"date\":\"" + date + "\",\"exception\":\"" + log + "\"}";
                        RandomAccessFile accessFile = null;
                        try {
                            accessFile = new RandomAccessFile(path + UNCATCH_ERROR_LOG_NAME, "rw");

                            //去末尾后，到指定的位置
                            if(accessFile.length() > 0){
                                // After either write path the file ends with ']', so moving to the
                                // last byte lets the next write replace that bracket: [{A}]
                                // becomes [{A},{B}\n]. An empty file keeps the position at 0.
                                accessFile.seek(accessFile.length() - 1);
                            }

                            //追加形式
                            accessFile.write((","+ item + "\n]").getBytes());

                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if(accessFile != null){
                                    accessFile.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    static String getNowDate(String formater) {
        // Creates a new formatter on each call because SimpleDateFormat is not thread-safe; it
        // uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(formater);
        return sdf.format(new Date());
    }

    /**
     * Escapes quote, backslash, newline, carriage return and tab as two-character sequences, and
     * other characters below 0x20 as backslash-u plus four hex digits (char 1 gives 0001).
     */
    private static String escapeJson(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    public static class MoSystemProperties {


        /**
         * Reflectively calls the static SystemProperties.get(String); the class object passed as
         * receiver is ignored. Any failure is printed and null is returned.
         */
        public static String get(String key) {
            String result = null;
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties"); // get class

                Method getMethod = systemProperties.getMethod("get", new Class[] { String.class });

                result = (String) getMethod.invoke(systemProperties, new Object[] { key });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Exceptions from the lookup or the call are printed and swallowed, so the caller gets no
         * sign of failure.
         */
        public static void set(String key, String value) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method set = c.getMethod("set", String.class, String.class);
                set.invoke(c, key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
}
