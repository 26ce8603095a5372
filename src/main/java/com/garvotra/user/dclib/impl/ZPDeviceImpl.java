/*
 * Keeps the application context and the scene in static fields that the other methods depend on,
 * so initContext must run before put, which uses the context without a null check. initContext
 * also creates the local device id once, a random UUID with its dashes removed, and keeps it
 * across runs. report sends device facts plus the caller's extras and copies the answer's
 * REPORTED_KEYS fields into the same preferences. The callback runs on success and on error alike.
 */
package com.garvotra.user.dclib.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvotra.user.dclib.ZPDevice;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * Device identity: a local device id kept in SharedPreferences, and what the startup report
 * (ReportRequest) answers for this device (server ids, simple mode, capabilities).
 */
public class ZPDeviceImpl {

    public enum SDKScene {
        OPEN, APK
    }

    public static class ZpWifiInfo {
        public String ssid;
        public String bssid;
    }

    private static final String PREF = "zp_device";

    static Context sContext;
    /**
     * Stays OPEN until a non-null scene is given; passing null never resets it.
     */
    static SDKScene sScene = SDKScene.OPEN;

    public static void initContext(Context context, SDKScene scene) {
        if (context != null) {
            // The application context is kept so that the static field does not pin a
            // shorter-lived context; the passed context is the fallback when it returns none.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (scene != null) {
            sScene = scene;
        }
        // Only an empty or missing id is replaced, so once stored the id stays the same across
        // calls and runs.
        if (sContext != null && TextUtils.isEmpty(get(ZPDevice.KEY_ZP_DID))) {
            put(ZPDevice.KEY_ZP_DID, UUID.randomUUID().toString().replace("-", ""));
        }
    }

    public static void report(Map<String, String> extParams, final ZPDevice.InitCallback callback) {
        ReportRequest request = new ReportRequest();
        JSONObject params = new JSONObject();
        params.put("zpDid", get(ZPDevice.KEY_ZP_DID));
        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("mac", getMacAddress());
        params.put("scene", sScene.name());
        request.setParams(params);
        JSONObject ext = new JSONObject();
        if (extParams != null) {
            for (Map.Entry<String, String> e : extParams.entrySet()) {
                ext.put(e.getKey(), e.getValue());
            }
        }
        request.setExtParams(ext);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse response) {
                // A missing response or an empty body skips the copy but still calls back.
                JSONObject data = response == null || TextUtils.isEmpty(response.jsonData) ? null : JSON.parseObject(response.jsonData);
                if (data != null) {
                    for (String key : ZPDevice.REPORTED_KEYS) {
                        Object value = data.get(key);
                        // Non-string values are stored as their text, so a JSON true becomes
                        // "true", the text the ZPDevice checks compare against.
                        if (value != null) {
                            put(key, String.valueOf(value));
                        }
                    }
                }
                if (callback != null) {
                    callback.onInitDone();
                }
            }

            @Override
            public void onError(int i, NetworkResponse response) {
                // Failure still completes init, so callers go on with whatever values were stored
                // before.
                if (callback != null) {
                    callback.onInitDone();
                }
            }
        }, request);
    }

    public static String get(String key) {
        if (sContext == null) {
            return null;
        }
        // Returns null both before initContext has run and for a key that was never written.
        return prefs().getString(key, null);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static boolean isSimpleVersion(Context context) {
        if (context != null && sContext == null) {
            initContext(context, null);
        }
        return "true".equals(get(ZPDevice.KEY_SIMPLE_VERSION));
    }

    /** MAC of the first interface that has one (eth0 before wlan0), or "". */
    public static String getMacAddress() {
        String mac = getInterfaceMac("eth0");
        return TextUtils.isEmpty(mac) ? getInterfaceMac("wlan0") : mac;
    }

    public static String getWifiModuleMac(Context context) {
        return getInterfaceMac("wlan0");
    }

    private static String getInterfaceMac(String name) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interface names are compared ignoring case, and only the first match is used.
                if (!name.equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] bytes = ni.getHardwareAddress();
                if (bytes == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // Each byte becomes two uppercase hex digits joined by colons, and a negative
                    // byte prints unsigned: bytes 0x0A and -1 give "0A:FF".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
