package com.zalriria.android.tvcommon.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Small helpers of the SDK: click debounce, sizes for the 720p design, prices, masking, and the
 * app and device facts that reports carry.
 */
public class Utils {

    private static long lastClickTime;

    /**
     * True when called again within 500 ms of the last call.
     */
    public static boolean isFastClick() {
        return isFastClick(500);
    }

    /**
     * True when called again within spaceTime ms of the last call; every call counts as a click.
     */
    public static synchronized boolean isFastClick(long spaceTime) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime <= spaceTime;
        lastClickTime = now;
        return fast;
    }

    /**
     * Scales a size designed for a 720px-tall screen to the display height, rounding up.
     */
    public static int resolve720PxSize(Context context, float size) {
        double ratio = context.getResources().getDisplayMetrics().heightPixels / 720.0;
        return (int) Math.ceil(ratio * size);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The unit followed by the price with as many decimals as it needs: ("¥", "12.50") gives
     * "¥12.5", ("¥", "3") gives "¥3". A price that is no number is returned as it is.
     */
    public static String getPriceString(String unit, String price) {
        try {
            return getPriceString(unit, Double.parseDouble(price));
        } catch (Exception e) {
            return price;
        }
    }

    public static String getPriceString(String unit, double price) {
        long cents = Math.round(Math.abs(price) * 100);
        int decimals = cents % 10 > 0 ? 2 : cents % 100 > 0 ? 1 : 0;
        return String.format("%s%." + decimals + "f", unit == null ? "" : unit, price);
    }

    /**
     * "13812345678" becomes "138****5678"; shorter numbers keep their first three digits.
     */
    public static String maskMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return mobile;
        }
        if (mobile.length() >= 11) {
            return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
        }
        return mobile.length() > 3 ? mobile.substring(0, 3) + "****" : mobile;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The wired (eth0) mac address, or "" where the device has none.
     */
    public static String getMacAddress() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
