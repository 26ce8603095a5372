/*
 * Finds the network's default gateway IPv4 address by running "ip route", then finds that
 * gateway's MAC by scanning /proc/net/arp for a line starting with that IP. One shared instance is
 * reached through getInstance; init registers a network listener and starts a first background
 * query, and destroy unregisters the listener. Each query runs on a new thread and, when both
 * values are found, posts them as a JSON string to a main-looper handler, which stores them in the
 * fields read by getGatewayIP and getGatewayMacAddress. Until a query succeeds, those getters
 * return null. getCurrentNetworkGatewayMac runs the same lookups on the calling thread without
 * storing anything.
 */
package com.yunos.tv.h5sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.taobao.K2WebView.common.LDebug;
import com.yunos.tv.dmode.net.network.NetworkManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 描述 : 获取网络网关的IP与MAC地址，在切换网络的时候重新获取
 *
 */
public class GatewayMacAddress {
    /**
     * 网络网关IP
     */
    private String mGatewayIp;
    /**
     * 网络网关硬件地址MAC
     */
    private String mGatewayMacAddress;
    /**
     * 网络状态管理器
     */
    private NetworkManager mNetworkManager;
    /**
     * 当前网络IP地址
     */
    private String mCurrentIps;

    private final String TAG = getClass().getSimpleName();
    /**
     * Bound to the main looper, so the stored gateway fields are written on the main thread; what
     * 0 does nothing, and what 1 carries the JSON string built by sendGetwayMacAddressQuery.
     */
    Handler mainHandle = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    break;
                case 1:
                    try {
                        // If "ip" parses but "macAddress" is missing, the IP field is already
                        // updated and the MAC field keeps its old value.
                        JSONObject jsonObj = new JSONObject((String) msg.obj);
                        LDebug.i(TAG, ".handleMessage:what=1:" + jsonObj.toString());
                        mGatewayIp = jsonObj.getString("ip");
                        mGatewayMacAddress = jsonObj.getString("macAddress");
                        LDebug.i(TAG, ".handleMessage:mGatewayIp=" + mGatewayIp + ",mGatewayMacAddress=" + mGatewayMacAddress);
                    } catch (JSONException e) {
                        LDebug.printStackTrace(TAG, e);
                    }
                    break;
            }
        }
    };

    /**
     * <p>
     * 描述 : 获取其实例对象
     *
     * @return GatewayMacAddressObj.getGatewayMacAddressInstance()
     */
    public static GatewayMacAddress getInstance() {
        // The holder class is initialised on the first call, so the instance is created lazily and
        // only once by the JVM's class initialisation.
        return GatewayMacAddressObj.getGatewayMacAddressInstance();
    }

    /**
     * <p>
     * 描述 : 单例持有类
     *
     */
    private static class GatewayMacAddressObj {

        /**
         * 单例对象
         */
        private static GatewayMacAddress mGatewayMacAddress = new GatewayMacAddress();

        /**
         * <p>
         * 描述 : 返回GatewayMacAddress单例
         *
         * @return GatewayMacAddress
         */
        public static GatewayMacAddress getGatewayMacAddressInstance() {
            return mGatewayMacAddress;
        }
    }

    /**
     * <p>
     * 描述 : 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // If no manager is returned, no listener is registered and only the single query below
        // ever runs.
        mNetworkManager = NetworkManager.instance();
        if (mNetworkManager != null) {
            mNetworkManager.registerStateChangedListener(mGatewayMacAddressListener);
        }

        // The query spawns processes and blocks on their output, so it must stay off the calling
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendGetwayMacAddressQuery();
            }
        }).start();
    }

    /**
     * <p>
     * 描述 : 获取网络网关IP
     *
     * @return mGatewayIp
     */
    public String getGatewayIP() {
        return mGatewayIp;
    }

    /**
     * <p>
     * 描述 : 获取网络网关MAC地址
     *
     * @return mGatewayMacAddress
     */
    public String getGatewayMacAddress() {
        return mGatewayMacAddress;
    }

    /**
     * 当网络适配器变化时的监听事件与动作
     */
    private NetworkManager.INetworkListener mGatewayMacAddressListener = new NetworkManager.INetworkListener() {

        @Override
        public void onNetworkChanged(boolean isConnected) {

            // A query is rerun only on connection and when the local IP differs, ignoring case,
            // from the last one seen; init does not set mCurrentIps, so the first connect event
            // after init always queries again.
            if (isConnected) {
                String ips = H5BrowserUtils.getIpAddress();
                if (TextUtils.isEmpty(mCurrentIps) || !mCurrentIps.equalsIgnoreCase(ips)) {

                    mCurrentIps = ips;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendGetwayMacAddressQuery();
                        }
                    }).start();
                }
            }
        }

    };

    /**
     * <p>
     * 描述 : 网络网关IP地址
     *
     * @return strGateIp(网络网关IP地址)
     */
    private String getNetworkGatewayIp() {
        String strGateIp = "";
        String strPatternIp = "\\d+\\.\\d+\\.\\d+\\.\\d+";
        String strCmd = "ip route ";
        try {
            Pattern ipPattern = Pattern.compile(strPatternIp);
            Process proc = Runtime.getRuntime().exec(strCmd);
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            try {
                String s;
                while ((s = stdInput.readLine()) != null) {
                    if (s.startsWith("default")) {
                        Matcher iptMatch = ipPattern.matcher(s);
                        // If that line holds no IPv4 address, find fails and group throws, which
                        // the inner catch swallows, leaving "".
                        iptMatch.find();
                        strGateIp = iptMatch.group();

                        break;
                    }
                }
            } catch (Exception e) {

            } finally {
                // Runs whether or not parsing succeeded; failure of exec itself falls to the outer
                // catch and also returns "".
                proc.destroy();
                if (stdInput != null) {
                    stdInput.close();
                }
            }
        } catch (Exception e) {

        }

        return strGateIp;
    }

    /**
     * <p>
     * 描述 : 网络网关MAC地址
     *
     * @param strIp
     * @return
     */
    public String getNetworkGatewayMac(String strIp) {
        String strGateMac = new String("");
        String strPatternMac = "[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}";
        try {
            String strCmd = "cat /proc/net/arp";
            Pattern macPattern = Pattern.compile(strPatternMac);
            Pattern ipPattern = Pattern.compile("^" + Pattern.quote(strIp) + "\\s");

            Process proc = Runtime.getRuntime().exec(strCmd);
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));

            try {
                String s;
                while ((s = stdInput.readLine()) != null) {
                    Matcher ipMatch = ipPattern.matcher(s);
                    if (ipMatch.find()) {
                        Matcher macMatch = macPattern.matcher(s);
                        // A matching line without a MAC makes group throw; the finally still
                        // destroys the process and the outer catch returns "".
                        macMatch.find();
                        strGateMac = macMatch.group();
                        break;
                    }
                }
            } finally {
                proc.destroy();
                if (stdInput != null) {
                    stdInput.close();
                }
            }
        } catch (Exception e) {

        }
        LDebug.i(TAG, ".NetworkGatewayMac=" + strGateMac);
        return strGateMac;
    }

    /**
     * <p>
     * 描述 : 获取当前连接网络的网关MAC地址
     *
     * @return 网关MAC地址，获取不到网关IP时返回null
     */
    public String getCurrentNetworkGatewayMac() {
        String strIp = getNetworkGatewayIp();
        LDebug.i(TAG, "NetworkGatewayIp=" + strIp);
        // Returns null when no gateway IP is found, but "" when the IP is found and has no ARP
        // entry.
        return (!TextUtils.isEmpty(strIp)) ? getNetworkGatewayMac(strIp) : null;
    }

    /**
     * <p>
     * 描述 : 反注册事件监听
     *
     */
    public void destroy() {
        // Does nothing if init was never called or got no manager; the last stored IP and MAC
        // remain readable.
        if (mNetworkManager != null)
            mNetworkManager.unregisterStateChangedListener(mGatewayMacAddressListener);
    }

    /**
     * <p>
     * 描述 : 获取连接网络的网关IP地址与MAC硬件地址
     *
     */
    private void sendGetwayMacAddressQuery() {
        String strIp = getNetworkGatewayIp();
        LDebug.i(TAG, ".getNetworkGatewayIp=" + strIp);
        // Nothing is posted unless both values are non-empty, so a failed query leaves earlier
        // stored values in place.
        if (!TextUtils.isEmpty(strIp)) {
            String strMac = getNetworkGatewayMac(strIp);
            LDebug.i(TAG, ".getNetworkGatewayMac=" + strMac);
            if (!TextUtils.isEmpty(strMac)) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("ip", strIp);
                    jsonObj.put("macAddress", strMac);
                } catch (JSONException e) {
                    LDebug.printStackTrace(TAG, e);
                }

                LDebug.i(TAG, ".obtainMessage=" + jsonObj.toString());
                // Hands the result to the main-thread handler under what 1 rather than writing the
                // fields from this worker thread.
                mainHandle.obtainMessage(1, jsonObj.toString()).sendToTarget();
                return;
            }
        }
    }
}
