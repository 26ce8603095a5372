/*
 * Tracks remote keys in two sets. Plain keys are held as decimal strings, and the web views
 * forward presses of these keys to the page as JSON key events after checking isExistsKey. Named
 * or numeric keys passed to sendInterceptorControl are turned into Android key codes, recorded in
 * lowercase while intercepted, and handed to KeyInterceptorManager. clearAllInterceptorControl
 * replays each recorded key with interception off, and removes it from the record as it goes.
 */
package com.yunos.tv.h5sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.K2WebView.common.LDebug;
import com.yunos.tv.newactivity.common.APPLog;
import com.yunos.tv.sdk.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Key拦截管理器,此类用于管理按键,方便对拦截做相应控制
 *
 */
public class ProcessKeyPressManager {
    private String TAG = getClass().getSimpleName();

    /**
     * Maps a lowercased key name to 1 or 0 from the accept flag; sendInterceptorControl stores
     * entries only when accepting, so its entries hold 1.
     */
    private HashMap<String, Integer> mSpecialKeysPressed = new HashMap<String, Integer>();
    private ArrayList<String> mNormalKeysPressed = new ArrayList<String>();

    private static class ProcessKeyPressManagerObj {
        private static ProcessKeyPressManager mProcessKeyPressManager = new ProcessKeyPressManager();

        public static ProcessKeyPressManager getProcessKeyPressManagerInstance() {
            return mProcessKeyPressManager;
        }
    }

    public static ProcessKeyPressManager getInstance() {
        return ProcessKeyPressManagerObj.getProcessKeyPressManagerInstance();
    }

    /* normal Key */
    public void appendNormalKey(String key) {
        // isExistsKey matches entries against String.valueOf(keyCode), so only the plain decimal
        // form matches, e.g. "19" for key code 19.
        if (!TextUtils.isEmpty(key) && StringUtils.isNumeric2(key) && !mNormalKeysPressed.contains(key)) {
            mNormalKeysPressed.add(key);
        }
    }

    // 是否存在Key
    public boolean isExistsKey(int keyCode) {
        /* 如果key集合是空，返回false，否则：集合中是否存在key */
        if (mNormalKeysPressed == null || mNormalKeysPressed.size() == 0) {
            return false;
        } else {
            String key = String.valueOf(keyCode);
            return mNormalKeysPressed.contains(key);
        }
    }

    public void removeNormalKey(String key) {
        if (!TextUtils.isEmpty(key) && mNormalKeysPressed.contains(key)) {
            mNormalKeysPressed.remove(key);
        }
    }

    public void clearAllNormalKey() {
        mNormalKeysPressed.clear();
    }

    /* Special Key */
    @SuppressLint("DefaultLocale")
    public void appendKey(String key, boolean bAccept) {
        if (!TextUtils.isEmpty(key)) {
            // Lowercasing lets removeKey find the entry whatever case the caller used, e.g.
            // "VolumeUp" and "volumeup" share one entry.
            String currentKey = key.toLowerCase();
            mSpecialKeysPressed.put(currentKey, bAccept ? 1 : 0);
        }
    }

    @SuppressLint("DefaultLocale")
    public void removeKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            String currentKey = key.toLowerCase();
            mSpecialKeysPressed.remove(currentKey);
        }
    }

    /**
     * Desc:此方法用于判断按键的拦截开启与取消操作
     *
     * @param context 全局上下文
     * @param key     按键
     * @param bAccept true 开启、false 取消
     */
    public void sendInterceptorControl(Context context, String key, boolean bAccept) {
        // Stays -1 unless a name or number below maps it. key must be non-null because
        // equalsIgnoreCase is called on it, and name matches ignore case, e.g. "volumeup" gives
        // KEYCODE_VOLUME_UP.
        int iKeyCode = -1;

        if (key.equalsIgnoreCase("M")) {
            iKeyCode = 141;
        } else if (key.equalsIgnoreCase("Menu")) {
            iKeyCode = android.view.KeyEvent.KEYCODE_MENU;
        } else if (key.equalsIgnoreCase("VolumeUp")) {
            iKeyCode = android.view.KeyEvent.KEYCODE_VOLUME_UP;
        } else if (key.equalsIgnoreCase("VolumeDown")) {
            iKeyCode = android.view.KeyEvent.KEYCODE_VOLUME_DOWN;
        } else if (key.equalsIgnoreCase("VolumeMute")) {
            iKeyCode = android.view.KeyEvent.KEYCODE_VOLUME_MUTE;
        } else if (key.equalsIgnoreCase("HomeKey")) {
            iKeyCode = android.view.KeyEvent.KEYCODE_HOME;
        } else if (StringUtils.isNumeric2(key)) {
            try {
                iKeyCode = Integer.valueOf(key);
            } catch (Exception ex) {
                iKeyCode = -1;
                LDebug.e(TAG, " Exception:" + ex.toString());
            }
        }
        // Only positive codes are recorded and sent, so an unknown name such as "abc" or the
        // string "0" changes nothing.
        if (iKeyCode > 0) {
            if (bAccept) {
                appendKey(key, bAccept);
            } else {
                removeKey(key);
            }
            KeyInterceptorManager.sendInterceptorControl(context, iKeyCode, bAccept);
        }
    }

    /**
     * Desc:此方法用于退出应用时,取消所有被拦截的的按键,避免干扰原有系统中的Key操作
     *
     * @param context 全局上下文
     */
    public void clearAllInterceptorControl(Context context) {
        // Each stored entry is sent again with interception off, walking a copy of the map. Any
        // exception ends the loop and is only logged.
        if (mSpecialKeysPressed.size() != 0) {
            try {
                // The copy is needed because each sendInterceptorControl call with false runs
                // removeKey on this same map; removing entries while iterating the live map would
                // throw ConcurrentModificationException. The stored keys are lowercase, but they
                // still resolve because names are compared ignoring case.
                for (Map.Entry<String, Integer> item : new HashMap<String, Integer>(mSpecialKeysPressed).entrySet()) {
                    sendInterceptorControl(context, item.getKey(), false);
                }
            } catch (Exception e) {
                APPLog.printStackTrace(TAG, e);
            }
        }
    }
}
