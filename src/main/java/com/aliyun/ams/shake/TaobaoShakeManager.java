/*
 * Fetches a sonic-wave audio clip for a login QR code through the TYID common API, stores it on
 * the device, expands it into a longer WAV and hands that file's path to a caller-supplied
 * playback callback. startShakeAction chooses between a first-time generate request and an update
 * request, depending on whether the expanded file and a saved code both exist. Either request's
 * Bundle goes to parseResult, which decides whether to download a new clip or replay the existing
 * one. A successful download saves the returned code in shared preferences under "code", rebuilds
 * the expanded file and posts playback to the Handler created in the constructor.
 */
package com.aliyun.ams.shake;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.aliyun.ams.common.DownLoadTask;
import com.aliyun.ams.common.SharedPreferencesHelper;
import com.aliyun.ams.qrcode.LogUtils;
import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.account.lib.Config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TaobaoShakeManager {

    private static final String TAG = TaobaoShakeManager.class.getSimpleName();

    /**
     * The header is read as 40 bytes of fields followed by a 4-byte little-endian data length,
     * which generateLargeFile rewrites.
     */
    private static final int WAVE_FORMAT_FILE_HEAD_LENGTH = 44; // wav文件头长度

    /**
     * The downloaded clip is saved under the first name; generateLargeFile writes the repeated
     * version under the second, and that is the file that gets played.
     */
    private static final String ACCOUNT_WAVE_FILE_NAME = "taobaoshake_source.wav"; // 下载音频文件存放的路径
    private static final String ACCOUNT_WAVE_TARGET_FILE_NAME = "taobaoshake.wav";

    private Context mContext; // 上下文
    private Handler mAccountHandler;

    private String mWaveFilePath; // 音频文件存放路径
    private String mWaveLargePath; // 大音频文件存放路径
    /**
     * Code returned by the server with the audio; loaded from preferences at construction,
     * replaced by each parsed response, and persisted only after a download succeeds.
     */
    private String mWaveCode;

    /**
     * Set on each startShakeAction call and read later on the handler thread when playback runs.
     */
    private OnPlaySonicwaveCallback mSonicwaveCallback;

    public TaobaoShakeManager(Context context) {
        mContext = context;
        mWaveFilePath = getWaveFile(context, ACCOUNT_WAVE_FILE_NAME); // 初始化音频文件存放路径
        mWaveLargePath = getWaveFile(context, ACCOUNT_WAVE_TARGET_FILE_NAME);
        LogUtils.Logger.warn(TAG, "WaveFilePath is " + mWaveFilePath);
        mWaveCode = SharedPreferencesHelper.get("code", mContext);
        // A no-argument Handler binds to the constructing thread's Looper, so the manager must be
        // built on a thread that has one, and playback callbacks run there.
        mAccountHandler = new Handler();
    }

    public void startShakeAction(String qrcode, OnPlaySonicwaveCallback callback, String isOpenMac, String isOpenWave){
        mSonicwaveCallback = callback;
        File file = new File(mWaveLargePath);
        // Without the expanded file or a saved code there is nothing to replay, so a full generate
        // request is made; otherwise an update request can reuse the code.
        if (!file.exists() || TextUtils.isEmpty(mWaveCode)) {
            yunosGenerateSonicwave(qrcode,isOpenMac, isOpenWave);
        } else {
            yunosUpdateQR(qrcode, isOpenMac, isOpenWave);
        }
    }

    public void yunosGenerateSonicwave(String qrcode, String isOpenMac, String isOpenWave) {
        LogUtils.Logger.warn(TAG, "yunosGenerateSonicwave");
        TYIDManager mTAIDManager = this.getTyidManager();
        // If TYIDManager.get failed, nothing is sent and the callback is never invoked.
        if (mTAIDManager != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("api", "yunosGenerateSonicwave");
            map.put("loginQRCode", qrcode);
            map.put("isOpenMac", isOpenMac);

            try {
                TYIDManagerFuture<Bundle> yunosCommonApiResponse = mTAIDManager.yunosCommonApi(null, map, "yunosGenerateSonicwave", null);
                if (yunosCommonApiResponse != null) {
                    Bundle data = yunosCommonApiResponse.getResult();
                    // false marks a first-time request, so parseResult downloads the audio without
                    // looking at the enable flag.
                    parseResult(data, false, isOpenMac, isOpenWave);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void yunosUpdateQR(String loginqrcode, String isOpenMac, String isShake) {
        LogUtils.Logger.warn(TAG, "yunosUpdateQR");
        TYIDManager mTAIDManager = getTyidManager();
        if (mTAIDManager != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("api", "yunosUpdateQR");

            map.put("loginQRCode", loginqrcode);
            // The saved code is sent only when wave mode is on, using the same case-insensitive
            // test as ShakeUtils.isTrue.
            if (!TextUtils.isEmpty(isShake) && isShake.equalsIgnoreCase("true")) {
                map.put("code", mWaveCode);
            }
            map.put("isOpenMac", isOpenMac);
            map.put("isOpenWave", isShake);
            try {
                TYIDManagerFuture<Bundle> yunosCommonApiResponse = mTAIDManager.yunosCommonApi(null, map, "yunosUpdateQR", null);
                if (yunosCommonApiResponse != null) {
                    Bundle data = yunosCommonApiResponse.getResult();
                    // true asks parseResult to check the enable flag and to replay the existing
                    // file while it stays enabled.
                    parseResult(data, true, isOpenMac, isShake);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * Only a 200 code is acted on; any other code leaves files and state untouched. The raw JSON's
     * "data" field is itself a JSON string that is parsed a second time.
     */
    private void parseResult(Bundle data, boolean isChekcEnable, String isOpenMac, String isOpenWave) {
        int code = data.getInt("code");
        switch (code) {
            case 200:
                String rawData = data.getString("yunos_raw_data");
                LogUtils.Logger.warn(TAG, "parseResult rawData is " + rawData);
                if (!TextUtils.isEmpty(rawData)) {
                    try {
                        JSONObject resultJson = new JSONObject(rawData);
                        if (resultJson != null) {
                            String dataStr = resultJson.optString("data");
                            if (!TextUtils.isEmpty(dataStr)) {
                                String url = null;
                                // When wave mode is off, the data is only logged and no audio is
                                // fetched or played.
                                if (ShakeUtils.isTrue(isOpenWave)) {
                                    JSONObject dataJson = new JSONObject(dataStr);
                                    mWaveCode = dataJson.optString("code");
                                    url = dataJson.optString("audioUrl");
                                    if (isChekcEnable) {
                                        // A missing enable field counts as true, so an update
                                        // response without it simply replays the current file.
                                        boolean enable = dataJson.optBoolean("enable", true);
                                        // A disabled code leads to downloading the new audioUrl
                                        // instead of replaying the stored clip.
                                        if (!enable) {
                                            downLoadWaveFile(url);
                                        } else {
                                            playSonicwave();
                                        }
                                    } else {
                                        downLoadWaveFile(url);
                                    }
                                } else {
                                    Config.Logger.warn(TAG, "data is " + dataStr);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void downLoadWaveFile(String url) {
        // call runs on the current thread and returns its outcome directly; false skips saving the
        // code, expansion and playback.
        DownLoadTask task = new DownLoadTask(mContext, url, mWaveFilePath);
        boolean isDone = task.call();
        LogUtils.Logger.warn(TAG, "downLoadWaveFile isDone is " + isDone);
        if (isDone) { // 保存口令值
            // Saving the code only here means the constructor loads a code only once audio for it
            // has been downloaded.
            SharedPreferencesHelper.put("code", mWaveCode, mContext);
            if (!TextUtils.isEmpty(mWaveFilePath)) {
                generateLargeFile(mWaveFilePath);
                playSonicwave();
            }
        }
    }

    private void playSonicwave() {
        Runnable rb = new Runnable() {

            @Override
            public void run() {
                if (mSonicwaveCallback != null) {
                    mSonicwaveCallback.play(mWaveLargePath);
                }
            }
        };
        // Playback is posted rather than called directly, so the callback runs on the Handler's
        // thread, not on the caller's.
        mAccountHandler.post(rb);
    }

    private TYIDManager getTyidManager() {
        TYIDManager mTAIDManager = null;

        try {
            // A TYIDException is printed and null is returned, which the callers treat as nothing
            // to do.
            mTAIDManager = TYIDManager.get(mContext); // 获取TYIDManager对象
        } catch (TYIDException e) {
            e.printStackTrace();
        }
        return mTAIDManager;
    }

    private String getWaveFile(Context context, String fileName) {
        File filesDir = null;
        String model = Build.MODEL;
        LogUtils.Logger.warn(TAG, "getWaveFile model is " + model);
        if (!TextUtils.isEmpty(model)) {
            // Only this model uses the cache directory, preferring external storage; every other
            // model writes to internal files storage.
            if ("MagicBox_M13".equalsIgnoreCase(model)) {
                filesDir = getCacheDirectory(context, true);
            }
        }

        if (filesDir == null) {
            filesDir = context.getFilesDir();
        }
        return filesDir.getAbsolutePath() + File.separator + fileName;
    }

    private File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        // Fallback order: external Android/data/<package>/audio when media is mounted and the
        // folder exists or can be made, then the app cache dir, then files/audio/.
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appCacheDir = getExternalCacheDir(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = context.getFilesDir() + "/audio/";
            LogUtils.Logger.warn(TAG,"Can't define system cache directory!" + cacheDirPath + " will be used.");
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    private File getExternalCacheDir(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "audio");
        // A null return tells getCacheDirectory to fall back to internal storage.
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                LogUtils.Logger.warn(TAG,"Unable to create external audio directory");
                return null;
            }
        }
        return appCacheDir;
    }

    /**
     * Copies the source header with a new data length, then writes the source's audio data 60
     * times in a row. Example: a 1044-byte source has 1000 data bytes, so the length field becomes
     * 60000 and the output is 44 + 60000 = 60044 bytes.
     */
    private void generateLargeFile(String mWaveFilePath) {
        File file = new File(mWaveFilePath);
        if(file != null) {
            long originLength = file.length();
            long sourceSize = originLength - WAVE_FORMAT_FILE_HEAD_LENGTH;
            File fileTarget = new File(mWaveLargePath);
            // Any previous expanded file is removed so the output starts empty.
            if(fileTarget != null && fileTarget.exists()) {
                fileTarget.delete();
            }

            FileInputStream fis = null;
            BufferedInputStream bis = null;
            FileOutputStream fos = null;

            try {
                fis = new FileInputStream(file);
                bis = new BufferedInputStream(fis);
                fos = new FileOutputStream(fileTarget);
                byte[] headerBuffer = new byte[40];
                int headerBufferLength = bis.read(headerBuffer, 0, headerBuffer.length);
                LogUtils.Logger.debug(TAG, "headerBufferLength is " + headerBufferLength);
                fos.write(headerBuffer);
                // Consumes bytes 40 to 43, the source's own length, so the stream sits at the
                // start of the audio data; the value is only logged.
                long sourceHeaderDataLength = readLong(bis);
                LogUtils.Logger.debug(TAG, "sourceHeaderDataLength is " + sourceHeaderDataLength);
                int dataWriteTimes = 60;
                long headerDataLength = dataWriteTimes * sourceSize;
                byte[] newDataLength = longToByte(headerDataLength);
                // Only the low 4 bytes are written, little-endian: 60000 becomes 0x60 0xEA 0x00
                // 0x00.
                fos.write(newDataLength, 0, 4);
                byte[] buf = new byte[1024];
                // Marks the start of the data with a limit one byte past its size, so reset can
                // rewind here after the whole data section has been read.
                bis.mark((int)originLength - WAVE_FORMAT_FILE_HEAD_LENGTH + 1);
                while (dataWriteTimes > 0) {
                    int caesi = bis.read(buf);
                    // End of stream means one full copy was written; rewinding and decrementing
                    // repeats the data until 60 copies exist.
                    if (caesi == -1) {
                        bis.reset();
                        dataWriteTimes--;
                    } else {
                        fos.write(buf, 0, caesi);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if(bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if(fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Splits a value into 8 bytes, least significant first; for 60000 the bytes are 0x60, 0xEA,
     * then six zeros.
     */
    private byte[] longToByte(long res) {
        byte[] buffer = new byte[8];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = new Long((res & 0xFF)).byteValue();
            res >>= 8;
        }
        return buffer;
    }

    /**
     * Reads 4 bytes as an unsigned little-endian 32-bit value, e.g. 0x10 0x27 0x00 0x00 gives
     * 10000. If the stream ends early the exception is printed and 0 is returned.
     */
    private long readLong(BufferedInputStream bis) {
        long res = 0;
        try {
            long[] l = new long[4];
            for (int i = 0; i < l.length; i++) {
                l[i] = bis.read();
                System.out.println("readLong l[i] " + l[i]);
                if (l[i] == -1)
                    throw new IOException("no more data!!!");
            }
            res = l[0] | (l[1] << 8) | (l[2] << 16) | (l[3] << 24);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Receives the absolute path of the expanded WAV and is invoked on the Handler's thread.
     */
    public interface OnPlaySonicwaveCallback {
         void play(String path);
    }
}
