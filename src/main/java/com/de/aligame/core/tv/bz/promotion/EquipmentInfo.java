/*
 * Resolves a machine id for the device, trying three sources in order: a static in-memory cache, a
 * file on external storage, then a synchronous network call. The file is written after a network
 * success. File and network work run on a one-shot single-thread executor owned by each
 * EquipmentInfo instance, and cancel can stop that work. The listener is called at most once and
 * receives null on any failure. The stored file value is prefixed with the current TOP environment
 * config, so a file written under a different environment is deleted and ignored.
 */
package com.de.aligame.core.tv.bz.promotion;

import android.os.Environment;
import android.text.TextUtils;

import com.de.aligame.core.tv.top.TopEvnService;
import com.de.aligame.core.tv.top.TopServiceAccessorBase;
import com.taobao.api.internal.util.LogUtils;
import com.taobao.api.response.DeActivityMachineidGetResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class EquipmentInfo {

    /**
     * Shared by all instances. It is set only after a non-empty id comes from the file or the
     * network, so later queries answer at once.
     */
    private static volatile String UNIQUE_ID;
    /**
     * A hidden directory under the external storage root. The same path is used for both reading
     * and writing.
     */
    private static final String UNIEQUE_ID_PATH_DIR = Environment
            .getExternalStorageDirectory().getAbsolutePath().toString()
            + "/.debd/";
    private static final String UNIEQUE_ID_PATH_FILE = "debd.sys";
    /**
     * Set by cancel and checked by the worker between steps. The worker then skips the file read
     * or the network call.
     */
    private boolean isCanceling;
    private ExecutorService executor;
    private OnUniqueIdObtainedListener listener;

    /**
     * Each call creates a fresh instance and returns it so the caller can cancel it. The listener
     * may be null when the caller only wants to warm the cache. On a cache hit, the listener runs
     * before this method returns.
     */
    static synchronized EquipmentInfo queryMachineId(OnUniqueIdObtainedListener listener) {
        EquipmentInfo lotteryDaoulFeeder = new EquipmentInfo();
        lotteryDaoulFeeder.getUniqueId(listener);
        return lotteryDaoulFeeder;
    }

    private void getUniqueId(OnUniqueIdObtainedListener lis) {

        // Reads the volatile cache once, so the check and the callback use the same value.
        String ret =  UNIQUE_ID;
        this.listener = lis;
        if (!TextUtils.isEmpty(ret)) {
            // On a cache hit, the listener runs synchronously on the calling thread and no
            // executor is created.
            callListener(ret);
        } else {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isCanceling()) {
                            String id = getUniqueIdFromLocal();
                            if (!TextUtils.isEmpty(id)) {
                                UNIQUE_ID = id;
                                callListener(id);
                            } else {
                                // Checked a second time so a cancel that arrived during the file
                                // read skips the network call and reports null.
                                if (isCanceling()) {
                                    callListener(null);
                                } else {
                                    id = getUniqueIdFromNetwork();
                                    if (TextUtils.isEmpty(id)) {
                                        callListener(null);
                                    } else {
                                        UNIQUE_ID = id;
                                        callListener(id);
                                        // The listener is notified before the file write, so it
                                        // does not wait on disk I/O.
                                        saveUniqueIdToLocal(id);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure ends in a null callback, including the InterruptedException
                        // thrown when cancel interrupts the 10 ms sleep.
                        e.printStackTrace();
                        callListener(null);

                    }
                }
            });
            // The task already submitted still runs, but the executor accepts no more tasks, and
            // its thread ends once the task finishes.
            executor.shutdown();
        }

    }

    /**
     * shutdownNow interrupts the worker, so a sleep inside isCanceling throws and the catch
     * reports null. If the listener was already called, that later call does nothing.
     */
    synchronized void cancel() {
        isCanceling = true;
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * Synchronized on the instance and clearing the listener after use, so a late worker callback
     * and a cancel-driven callback cannot both deliver a result.
     */
    private synchronized void callListener(String uniqueId) {
        if (listener != null) {
            listener.onUniqueIdObtained(uniqueId);
            listener = null;
        }
    }

    private static boolean saveUniqueIdToLocal(String uniqueId) {
        boolean ret = false;
        FileOutputStream fos = null;
        String iv = null;
        File uniqueId_file = getUniqueIdFile();
        // The stored form is "<env>_<id>". For example, environment "A" and id "123" give "A_123",
        // which parseLocalUniqueId splits back apart.
        iv = TopEvnService.getInstance().getTopEvnConfig() + "_" + uniqueId;
        try {
            fos = null;
            fos = new FileOutputStream(uniqueId_file);
            // Encodes with the platform default charset, the same one the reader uses when it
            // builds the String.
            int leng = iv.getBytes().length;
            fos.write(iv.getBytes(), 0, leng);
            fos.flush();
        } catch (final FileNotFoundException e) {
            LogUtils.v(e.toString());
        } catch (final IOException e) {
            LogUtils.v(e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (final IOException e) {
                    LogUtils.v(e.toString());
                }
            }
        }

        return ret;
    }

    /**
     * Returns null when the directory is missing and mkdirs fails. Otherwise it returns the file
     * path, whether or not the file exists yet.
     */
    private static File getUniqueIdFile() {
        boolean dirExist = true;
        File file = new File(UNIEQUE_ID_PATH_DIR);
        if (!file.exists()) {
            dirExist = file.mkdirs();
        }
        if (!dirExist) {
            return null;
        }
        String filepath = file.getAbsolutePath() + "/" + UNIEQUE_ID_PATH_FILE;
        file = new File(filepath);
        return file;
    }

    private static void deleteUniqueIdFile() {
        File file = getUniqueIdFile();
        if (file != null && file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Besides reporting the flag, this pauses 10 ms when not cancelled. That gives an interrupt
     * from shutdownNow a point where it throws InterruptedException.
     */
    private boolean isCanceling() throws InterruptedException {
        if (isCanceling) {
            return true;
        } else {
            TimeUnit.MILLISECONDS.sleep(10L);
            return false;
        }
    }

    private static String getUniqueIdFromLocal() {

        String file_path = UNIEQUE_ID_PATH_DIR + UNIEQUE_ID_PATH_FILE;
        File file = new File(file_path);
        String ret = null;
        if (file.exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream baos = null;
            try {
                fis = new FileInputStream(file);

                // Reads the whole file in 128-byte chunks, so stored values longer than one buffer
                // are kept intact.
                byte[] a = new byte[128];
                int leng = 0;
                baos = new ByteArrayOutputStream();
                while ((leng = fis.read(a)) != -1) {
                    baos.write(a, 0, leng);
                }
                baos.flush();
                ret = new String(baos.toByteArray());

            } catch (final FileNotFoundException e) {
                LogUtils.v(e.toString());
            } catch (final IOException e) {
                LogUtils.v(e.toString());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (final IOException e) {
                        LogUtils.v(e.toString());
                    }

                }
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (final IOException e) {
                        LogUtils.v(e.toString());
                    }

                }
            }

            // If reading failed, ret is still null and parsing returns null, so the caller falls
            // through to the network.
            ret = parseLocalUniqueId(ret);
            return ret;
        } else {
            return null;
        }
    }

    /**
     * For example, "A_123" splits into ["A","123"] and yields "123" when the current env is "A". A
     * leading underscore, or no underscore at all, gives null. More than one underscore gives null
     * and leaves the file in place. An env mismatch deletes the file and returns null. "A_" splits
     * to a single item, so items[1] throws and the catch leaves the result null.
     */
    static String parseLocalUniqueId(String src) {
        String ret = null;
        if (!TextUtils.isEmpty(src) && src.indexOf("_") > 0) {
            String[] items = src.split("_");
            if (items.length > 2) {
                ret = null;
            } else {
                try {
                    if (TopEvnService.getInstance().getTopEvnConfig().equals(items[0])) {
                        ret = items[1];
                        LogUtils.v("设备id获取验证成功");
                    } else {
                        deleteUniqueIdFile();
                        LogUtils.v("环境变化，重新获取设备id");
                    }
                } catch (Exception e) {
                    LogUtils.v("设备id获取异常 = " + e.toString());
                }

            }
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns the empty string when the auth code is invalid or the response is null. Callers
     * treat empty and null alike through TextUtils.isEmpty.
     */
    public static String getUniqueIdFromNetwork() {
        String ret = "";
        if (TopEvnService.getInstance().isAuthCodeValid()) {
            DeActivityMachineidGetResponse resp = TopServiceAccessorBase.getInstance().getUniqueIdSync();
            if (resp != null) {
                ret = resp.getMachineId();
            }
        }
        return ret;
    }

    /**
     * The id is null whenever no id could be obtained or the query was cancelled.
     */
    interface OnUniqueIdObtainedListener {
        /**
         * @param id
         *            唯一id
         */
        void onUniqueIdObtained(String id);
    }

}
