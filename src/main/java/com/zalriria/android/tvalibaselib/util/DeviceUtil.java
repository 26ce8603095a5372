/*
 * Gathers device identity and environment facts for the rest of the library and caches most of
 * them in static fields. init fills those caches: the eth0-based stb_result id (falling back to
 * the Wi-Fi address), the package name, the colon-separated wired MAC, the Wi-Fi MAC and the
 * version name and code from manifest meta-data. Getters such as getStbID, getWiredMac, getWifiMac
 * and getSdkVersion only return what init stored, so before init they yield null, empty or zero.
 * Other helpers read live state on each call: IP addresses, total memory, OS strings, the login
 * uid and Wi-Fi on/off state.
 */
package com.zalriria.android.tvalibaselib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.core.service.CredentialService;
import com.ut.device.UTDevice;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Enumeration;

public class DeviceUtil {
    /**
     * When true, initMacAddress and getIp print the exceptions they otherwise swallow; the other
     * methods print regardless of this flag.
     */
    public static boolean DEBUG = false;
    /**
     * Starts empty, not null, and is set by initPackageName; readAppVersion looks up meta-data
     * under this name, so it must be filled first.
     */
    private static String packageName = "";

    /**
     * Id of the form "MAC" plus hex digits with no separators; stays null until initMacAddress
     * finds an address.
     */
    private static String stb_result;
    private static String wiredMac;
    private static String wifiMac;
    /**
     * Total RAM in MiB; -1 means not read yet or the last parse failed, so getSysMem reads again
     * on the next call.
     */
    private static int totalSysMem = -1;
    private static boolean isTouchCached;
    private static boolean isTouchCachedValue;

    /**
     * Filled lazily by getUtdid.
     */
    private static String utdid;
    private static String appVersionName ;
    private static int appVersionCode ;

    /**
     * Order matters: initPackageName must run before readAppVersion, which queries the package
     * manager with packageName. Any exception from the Wi-Fi lookup is caught here so the version
     * read still runs; wifiMac then stays null and getWifiMac returns empty.
     */
    public static void init(Context context){
        initMacAddress(context);
        initPackageName(context);
        getMacAddress();
        try {
            wifiMac = getWifiModuleMac(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        readAppVersion(context);
    }


    /**
     * Reads version name and code from application meta-data and strips a "-SNAPSHOT" suffix, e.g.
     * "2.3.1-SNAPSHOT" becomes "2.3.1". Missing meta-data makes the bundle null, the exception is
     * caught, and the pair falls back to "1.0.0" and 10000. An absent code key gives 0 from
     * getInt.
     */
    private static void readAppVersion(Context context){
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            appVersionName = bundle.getString("ZALRIRIA_VERSION_NAME");
            if (!TextUtils.isEmpty(appVersionName)){
                appVersionName = appVersionName.replace("-SNAPSHOT", "");
            }
            appVersionCode = bundle.getInt("ZALRIRIA_VERSION_CODE");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Name and code are reset together, so a code already read is discarded whenever the name
        // is empty.
        if (TextUtils.isEmpty(appVersionName)){
            appVersionName =  "1.0.0";
            appVersionCode = 10000;
        }
    }

    /**
     * An empty result is not cached, so the next call asks UTDevice again.
     */
    public static String getUtdid(Context context){
        if (TextUtils.isEmpty(utdid)){
            utdid = UTDevice.getUtdid(context);
        }
        return utdid;
    }

    public static String getStbID(){
        return stb_result;
    }

    /**
     * Returns the cached id if set. Otherwise formats eth0's hardware address as uppercase hex
     * pairs: bytes 00 1A 2B 3C 4D 5E give "00:1A:2B:3C:4D:5E", stored as "MAC001A2B3C4D5E".
     * Without an eth0 address it uses the Wi-Fi connection's MAC with colons removed. Any
     * exception, including a null Wi-Fi address, is swallowed and leaves stb_result unchanged.
     */
    public static String initMacAddress(Context context) {
        if (!TextUtils.isEmpty(stb_result)){
            return stb_result;
        }
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!intf.getName().equalsIgnoreCase("eth0")) {
                    continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac != null) {
                    StringBuilder buf = new StringBuilder();
                    for (int idx = 0; idx < mac.length; idx++) {
                        // %02X on a byte prints the unsigned value, so -1 becomes "FF", always two
                        // digits.
                        buf.append(String.format("%02X:", mac[idx]));
                    }
                    if (buf.length() > 0) {
                        // Drops the trailing colon left by the loop.
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    stb_result = "MAC"+buf.toString().replaceAll(":", "");
                }
            }
            // Wi-Fi fallback only when no eth0 address was found.
            if (TextUtils.isEmpty(stb_result)) {
                WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                stb_result = "MAC"+wifiInfo.getMacAddress().replace(":", "");
            }
        } catch (Exception ex) {
            if (DEBUG)
                ex.printStackTrace();
        }

        return stb_result;
    }
    /**
     * Same eth0 scan as initMacAddress but keeps the colon form, e.g. "00:1A:2B:3C:4D:5E", cached
     * in wiredMac. It returns null when eth0 is absent or has no address and scans again on every
     * such call.
     */
    public static String getMacAddress() {
        if (!TextUtils.isEmpty(wiredMac)){
            return wiredMac;
        }
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!intf.getName().equalsIgnoreCase("eth0")) {
                    continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac != null) {
                    StringBuilder buf = new StringBuilder();
                    for (int idx = 0; idx < mac.length; idx++) {
                        buf.append(String.format("%02X:", mac[idx]));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    wiredMac = buf.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return wiredMac;
    }




    /**
     * When connection info reports the fixed placeholder "02:00:00:00:00:00", which Android gives
     * when it withholds the real address, it tries the wlan0 interface, then the sysfs address
     * file; if the file read throws, the placeholder is returned. Otherwise it returns the
     * reported MAC, or null when there is no manager, no info or no address.
     */
    public static String getWifiModuleMac(Context context) {

        WifiManager wifiMgr = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        if (null == wifiMgr) {
            return null;
        }
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        if (null != wifiInfo && "02:00:00:00:00:00".equals(wifiInfo.getMacAddress())) {
            try {
                String macStr = getWifiModuleMacByInterface();
                if (!TextUtils.isEmpty(macStr)) {
                    return macStr;
                }
                return getWifiModuleMacByFile(wifiMgr);
            } catch (Exception ex) {
                return "02:00:00:00:00:00";
            }
        } else if (null != wifiInfo && null != wifiInfo.getMacAddress()) {
            return wifiInfo.getMacAddress();
        } else {
            return null;
        }

    }

    /**
     * Returns the first wlan0 interface's address in colon form; null when it has none, no wlan0
     * exists or enumeration throws.
     */
    private static String getWifiModuleMacByInterface() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return null;
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Turns Wi-Fi on while reading /sys/class/net/wlan0/address and restores it in finally: it is
     * left on only if the earlier state was WIFI_STATE_ENABLED, so a state of ENABLING ends as
     * off. The file text is returned as read, without trimming.
     */
    private static String getWifiModuleMacByFile(WifiManager wifiMgr) throws Exception {
        // 记录wifi模块工作状态
        int wifiState = wifiMgr.getWifiState();
        wifiMgr.setWifiEnabled(true);// 开启wifi模块才能获取mac
        try {
            File macFile = new File("/sys/class/net/wlan0/address");
            FileInputStream in = new FileInputStream(macFile);
            String mac = getStringFromStream(in);
            in.close();

            return mac;
        } finally {
            wifiMgr.setWifiEnabled(WifiManager.WIFI_STATE_ENABLED
                    == wifiState);// 将wifi模块设置我最初始的状态
        }
    }

    /**
     * Decodes the whole stream as UTF-8 in 2048-char chunks and closes the stream itself, even
     * when reading fails. A null stream gives null.
     */
    private static String getStringFromStream(InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[2048];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, Charset.forName("UTF-8")));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return null;
        }
    }

    /**
     * Not cached; each call asks CloudUUID.
     */
    public static String getUUID(){
        String uuid = CloudUUID.getCloudUUID();
        return uuid;
    }
    /**
     * Walks every address of every interface and keeps overwriting result, so it returns the last
     * non-loopback address seen, IPv4 or IPv6, or null if there is none.
     */
    public static String getIp() {
        String result = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        result = inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            if (DEBUG)
                ex.printStackTrace();
        }
        return result;
    }

    /**
     * A null context returns empty and leaves the cached name as it was.
     */
    public static String initPackageName(Context ctx) {
        if (ctx == null) {
            return "";
        }
        packageName = ctx.getPackageName();
        return packageName;
    }


    public static String getPackageName(){
        return packageName;
    }


    /**
     * Prefers the cached name; before initPackageName has set it, the context's name is returned
     * without being cached.
     */
    public static String getPackageName(Context ctx) {
        if (ctx == null) {
            return "";
        }
        if (TextUtils.isEmpty(packageName)) {
            return ctx.getPackageName();
        }
        return packageName;
    }


    public static String getModel(){
        return Build.MANUFACTURER + " : " + Build.MODEL;
    }

    /**
     * Returns the "MAC"-prefixed id from initMacAddress, not the colon form.
     */
    public static String getMac(){
       return getStbID();
    }

    /**
     * Empty rather than null when init found no wired MAC.
     */
    public static String getWiredMac(){
        if (wiredMac == null){
            return "";
        }else {
            return wiredMac;
        }
    }
    /**
     * Empty rather than null when the Wi-Fi lookup in init failed or returned null.
     */
    public static String getWifiMac(){
        if (wifiMac == null){
            return "";
        }else {
            return wifiMac;
        }
    }

    /**
     * Parses the first line of /proc/meminfo, e.g. "MemTotal:  2048000 kB": the text between
     * "MemTotal:" and the first 'k' is "2048000", divided by 1024 gives 2000, which is cached. A
     * failed parse keeps -1.
     */
    public static int getSysMem() {
        if (totalSysMem != -1) {
            return totalSysMem;
        }
        String firstLine_meminfo = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            firstLine_meminfo = reader.readLine();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        String result_meminfo = firstLine_meminfo.substring(
                firstLine_meminfo.indexOf("MemTotal:") + 9,
                firstLine_meminfo.indexOf('k')).trim();

        try {
            totalSysMem = (int) (Long.parseLong(result_meminfo) / 1024);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return totalSysMem;
    }

    /**
     * Empty string when SystemConfig throws.
     */
    public static String getOsVersion() {
        String version = "";
        try {
            version = SystemConfig.getSystemVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
    /**
     * Version name from readAppVersion; null before init, and getSdkVersionCode is 0 then.
     */
    public static String getSdkVersion(){
        return appVersionName;
    }
    public static int getSdkVersionCode(){
        return appVersionCode;
    }
    /**
     * Empty unless the credential service exists and reports a valid session.
     */
    public static String getUid() {
        CredentialService credentialService = KernelContext.credentialService;
        if (credentialService != null && credentialService.isSessionValid()) {
            return KernelContext.credentialService.getSession().userid;
        }
        return "";
    }


    public static String getAndroidSystem(){
        return "android "+ Build.VERSION.RELEASE;
    }

    /**
     * Prefers IPv6: the IPv4 search runs only when no non-loopback IPv6 address is found.
     */
    public static String getIPAddress() {
        String ret = getIPAddress(false);
        return TextUtils.isEmpty(ret) ? getIPAddress(true): ret;
    }

    /**
     * With useIPv4 false it returns the first non-loopback address containing ':', with any '%'
     * scope suffix cut and letters uppercased, e.g. "fe80::1a2b%wlan0" becomes "FE80::1A2B". With
     * true it returns the first address without ':'. Any Throwable yields empty.
     */
    private static String getIPAddress(boolean useIPv4){
        String addr = "";
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress sAddr : Collections.list(intf.getInetAddresses())) {
                    Log.d("aaa", "sAddr:" + sAddr.getHostAddress());
                    if (!sAddr.isLoopbackAddress()) {
                        String sAddr2 = sAddr.getHostAddress();
                        // A colon marks IPv6; dotted IPv4 text has none.
                        boolean isIPv4 = sAddr2.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr2;
                            }
                        }else {
                            if (!isIPv4) {
                                int delim = sAddr2.indexOf('%');
                                addr = delim<0 ? sAddr2.toUpperCase() : sAddr2.substring(0, delim).toUpperCase();
                                return addr;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }
        return addr;
    }

    /**
     * Depends only on BaseConstant.TOUCH; the context is ignored.
     */
    public static boolean isTouch(Context context) {
        if(BaseConstant.TOUCH){
            return true;
        }
        return false;
    }

    /**
     * wifi 打开或已打开，返回true
     *
     * @param context
     * @return
     */
    public static boolean isWifiEnable(Context context) {
        // ENABLING counts as on. When the manager is missing or the lookup throws, the result is
        // also true, so unknown state reads as enabled.
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                switch (wifiManager.getWifiState()) {
                    case WifiManager.WIFI_STATE_ENABLED:
                    case WifiManager.WIFI_STATE_ENABLING:
                        return true;
                    default:
                        return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Failures are only printed; callers get no signal.
     */
    public static void setWifiDisable(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiManager.setWifiEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
