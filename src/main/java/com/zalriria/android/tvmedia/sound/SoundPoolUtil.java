/*
 * Plays short key tones through one SoundPool on the system stream, mapping string keys to the
 * sound ids the pool returns. init(Context) keeps the application context and loads three bundled
 * tones; addSound also loads local files once the thread goes idle and downloads http paths first.
 * onDispatchKeyEvent plays a tone for D-pad, back and center or enter key-downs, but only after
 * onAppForeground has set canPlay, normally by switching the system click setting off and saving
 * its old value, which onAppBackground writes back. setNeedBgm(false) before init(Context) skips
 * the bundled tones, and stops key tones and the setting change.
 */
package com.zalriria.android.tvmedia.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvmedia.delegater.IMediaRequest;
import com.zalriria.android.tvmedia.delegater.TVMedia;

import java.io.File;
import java.util.HashMap;

public class SoundPoolUtil {
    /**
     * At most 5 tones play at once.
     */
    private static final int MAX_COUNT = 5;
    public static final String KEY_BACK = "KEY_BACK";
    public static final String KEY_OK = "KEY_OK";
    public static final String KEY_DIRECTION = "KEY_DIRECTION";
    private static final String TAG = "SoundPoolUtil";
    private Context appContext;
    private SoundPool soundPool;
    /**
     * Gate for key tones; false until onAppForeground sets it, and onAppBackground leaves it as it
     * is.
     */
    private boolean canPlay = false;
    /**
     * A plain HashMap, filled both by direct load calls and by idle handlers on the calling
     * thread's looper.
     */
    private final HashMap<String, Integer> soundIdMap = new HashMap<>();
    /**
     * Saved SOUND_EFFECTS_ENABLED value to write back; 0 means nothing is waiting to be restored.
     */
    private int scientFlag = 0;
     private boolean isNeedBgm = true;
    private SoundPoolUtil() {
        init();
    }

    public void init() {
        // Up to MAX_COUNT streams on STREAM_SYSTEM with sample-rate quality 0; init(Context) calls
        // this again only after destroy() has cleared the pool.
        soundPool = new SoundPool(MAX_COUNT, AudioManager.STREAM_SYSTEM, 0);
    }

    public void addSound(String key, String path) {
        if (soundIdMap == null || soundPool == null) {
            return;
        }
        // "http" also matches "https"; the downloaded copy returns to this method as a local path.
        // path must be non-null.
        if (path.startsWith("http")) {
            download(key, path, null);
            return;
        }
        // Loading waits until the calling thread's message queue is idle, so that thread needs a
        // Looper; returning false below removes the handler after its single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                ParcelFileDescriptor fd = null;
                try {
                    File soundFile = new File(path);
                    fd = ParcelFileDescriptor.open(soundFile, ParcelFileDescriptor.MODE_READ_ONLY);
                    // Loads the whole file, offset 0 to its length, at priority 1; an id of 0
                    // signals failure and is not stored, and a later load for the same key
                    // overwrites the earlier id.
                    int result = soundPool.load(fd.getFileDescriptor(), 0, soundFile.length(), 1);
                    if (result != 0) {
                        soundIdMap.put(key, result);
                    }
                } catch (Exception e) {
                    TVLog.e("TVMedia",TAG, "addSound Failed" + key);
                    e.printStackTrace();
                } finally {
                    if (fd != null) {
                        try {
                            fd.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Loads from the descriptor without closing it; the caller keeps it, and addSoundAndClose
     * closes it afterwards.
     */
    public void addSound(String key, AssetFileDescriptor afd) {
        if (soundIdMap == null || soundPool == null) {
            return;
        }
        try {
            int result = soundPool.load(afd, 1);
            if (result != 0) {
                soundIdMap.put(key, result);
            }
        } catch (Exception e) {
            TVLog.e("TVMedia",TAG, "addSound Failed" + key);
            e.printStackTrace();
        }
    }

    private void addSoundAndClose(String key, AssetFileDescriptor afd) {
        try {
            addSound(key, afd);
        } finally {
            try {
                afd.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Plays at full left and right volume, priority 1, no repeat and normal rate; an empty map
     * returns quietly and an unknown key is logged.
     */
    public void play(String key) {
        if (soundPool == null) {
            return;
        }
        if (soundIdMap == null || soundIdMap.size() <= 0) {
            return;
        }
        if (soundIdMap.get(key) == null) {
            TVLog.e("TVMedia",TAG, "sound id " + key + " 不存在");
            return;
        }
        int result = soundIdMap.get(key);
        if (result == 0) {
            TVLog.e("TVMedia",TAG, "sound id " + key + " 不存在");
            return;
        }

        try {
            soundPool.play(result, 1f, 1f, 1, 0, 1.0f);
        } catch (Exception e) {
            TVLog.e("TVMedia",TAG, "playSound Failed" + key);
            e.printStackTrace();
        }
    }

    /**
     * Clearing the pool makes a later init(Context) build a new one.
     */
    public void destroy() {
        releaseAll();
        this.soundPool = null;
    }

    public void releaseAll() {
        if (soundPool != null) {
            soundPool.release();
        }
        if (soundIdMap != null && !soundIdMap.isEmpty()) {
            soundIdMap.clear();
        }
    }

    /**
     * The mapping is removed before unloading, so a failing unload still forgets the key.
     */
    public void release(String key) {
        if (soundIdMap == null || soundPool == null) {
            return;
        }
        Integer removed = soundIdMap.remove(key);
        if (removed == null || removed == 0) {
            TVLog.e("TVMedia",TAG, "sound id " + key + " 不存在");
            return;
        }
        int result = removed;
        try {
            soundPool.unload(result);
        } catch (Exception e) {
            TVLog.e("TVMedia",TAG, "stopSound Failed" + key);
            e.printStackTrace();
        }
    }


    /**
     * Example: with the setting at 1 and write access, scientFlag becomes 1, the setting 0 and
     * canPlay true; without write access on Android 6.0+, canPlay becomes false while scientFlag
     * still holds 1. Any Throwable is swallowed.
     */
    public void onAppForeground() {
        if (soundPool == null || appContext == null) {
            return;
        }
        try {
            TVLog.e("TVMedia",TAG, "onAppForeground " + isNeedBgm + " " + canPlay + " " + scientFlag);
            if (!isNeedBgm) {
                return;
            }
            int current = Settings.System.getInt(appContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
            // System clicks are already off, so own tones can play; a value saved by an earlier
            // call is kept for restoring, otherwise there is nothing to restore later.
            if (current==0){
                canPlay = true;
                return;
            }
            scientFlag = current;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(appContext)) {
                    Settings.System.putInt(appContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
                    canPlay = true;
                }else{
                    canPlay = false;
                }
            } else {
                Settings.System.putInt(appContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
                canPlay = true;
            }

        } catch (Throwable e) {

        }
    }

    public void onAppBackground() {
        if (soundPool == null) {
            return;
        }
        try {
            TVLog.e("TVMedia",TAG, "onAppBackground " + isNeedBgm + " " + canPlay + " " + scientFlag);
            if (appContext == null) {
                return;
            }
            // On Android 6.0 and later the restore needs write access to system settings; without
            // it scientFlag keeps its value for a later call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(appContext)) {
                   // Writes back only a non-zero saved value, i.e. only when onAppForeground found
                   // clicks on; scientFlag is 0 before the first foreground and after a restore.
                   if (scientFlag != 0) {
                        Settings.System.putInt(appContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, scientFlag);
                        scientFlag = 0;
                    }
                }
            } else {
                if (scientFlag != 0) {
                    Settings.System.putInt(appContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, scientFlag);
                    scientFlag = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SoundPoolUtil get() {
        return SoundPoolUtil.Holder.instance;
    }

    private static final class Holder {
        private static SoundPoolUtil instance = new SoundPoolUtil();
    }

    /**
     * Returns early when context is null or setNeedBgm(false) came first; the tones load in order,
     * so an asset that fails to open skips every later one.
     */
    public static void init(Context context) {
        SoundPoolUtil soundUtil = SoundPoolUtil.get();
        if (context == null || !soundUtil.isNeedBgm) {
            return;
        }
        // The singleton keeps the application context, not the one passed in.
        soundUtil.appContext = context.getApplicationContext();
        if (soundUtil.soundPool == null) {
            soundUtil.init();
        }
        try {
            soundUtil.addSoundAndClose(SoundPoolUtil.KEY_BACK, context.getAssets().openFd("keytone_back_press.mp3"));
            soundUtil.addSoundAndClose(SoundPoolUtil.KEY_DIRECTION, context.getAssets().openFd("keytone_direction.mp3"));
            soundUtil.addSoundAndClose(SoundPoolUtil.KEY_OK, context.getAssets().openFd("keytone_sure.mp3"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否需要默认自带的bgm
     *
     * @param need
     */
    public static void setNeedBgm(boolean need) {
        SoundPoolUtil.get().isNeedBgm = need;
    }

    /**
     * context is only logged. Only key-down events play, e.g. KEYCODE_DPAD_LEFT plays
     * KEY_DIRECTION and KEYCODE_ENTER plays KEY_OK; other keys play nothing.
     */
    public void onDispatchKeyEvent(Object context, KeyEvent event) {
        if (!canPlay) {
            return;
        }
        TVLog.i("TVMedia",TAG, context + " onDispatchKeyEvent event = " + event.getAction() + ",code=" + event.getKeyCode());
        if (event.getAction() == KeyEvent.ACTION_DOWN && isNeedBgm) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                SoundPoolUtil.get().play(SoundPoolUtil.KEY_DIRECTION);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                SoundPoolUtil.get().play(SoundPoolUtil.KEY_BACK);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                SoundPoolUtil.get().play(SoundPoolUtil.KEY_OK);
            }
        }

    }


    /**
     * context is not used; an empty saved path is dropped, otherwise the file is loaded under key
     * through addSound.
     */
    public void download(String key,String url, final Context context) {
        TVMedia.get().download(url, new IMediaRequest.OnCallback() {
            @Override
            public void onResult(String savePath) {
                if (TextUtils.isEmpty(savePath)) {
                    return;
                }
                addSound(key, savePath);
            }
        });
    }

    /**
     * Returns the text after the last "/", e.g. "a/b/c.mp3" gives "c.mp3".
     */
    private String getFileNameFromUrl(String url) {
        String[] urls = url.split("/");
        return urls[urls.length - 1];
    }
}
