package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

// singleton, only one instance exists at a time
public class ConnectivityMgr
{
    // by convention, NONE must be the FIRST one; the rest are in priority order
    public enum ConnectivityType
    {
        /**
         * getCurrentConnectivity skips index 0 and returns the first connected type after it, so
         * moving NONE or reordering the rest changes the result.
         */
        NONE,
        ETHERNET,
        WIFI,
        MOBILE,
        PPPOE,
    }

    /**
     * Called from the broadcast receiver, and also synchronously from inside
     * registerConnectivityListener.
     */
    public interface IConnectivityListener
    {
        // notice: if no connectivity is associated, ConnectivityType will be
        // ConnectivityMgr.ConnectivityType.NONE
        // so it will never be null with argument
        void onConnectivityChanged(ConnectivityType emType);
    }

    // singleton object
    private static ConnectivityMgr mInst;

    private Context mCtx;
    private ConnectivityManager mCM;

    // sdk value and interface name prefix for each connectivity type;
    // PPPOE is only present if its sdk value can be read by reflection
    private HashMap<ConnectivityType, ConnectivityParam> mTypes = new HashMap<ConnectivityType, ConnectivityParam>();
    // init to NONE for boot detection
    private ConnectivityType mPrevConnType = ConnectivityType.NONE;

    /**
     * Registered in the constructor and unregistered in closeObj, so it lives exactly as long as
     * the instance.
     */
    private BroadcastReceiver mConnectivityBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                handleConnectivityChanged();
            }
        }

        // notice: sometimes connectivity change will be reported
        // successively, even there is no change in real
        private void handleConnectivityChanged()
        {
            ConnectivityType emConnType = getCurrentConnectivity();

            LogEx.i(tag(), "previous connectivity type: " + mPrevConnType
                    + ", current type: " + emConnType);

            // some times, even logically same, we still receive a "changed";
            // then we first notify NONE connectivity type for invalidate
            // context
            if (emConnType == mPrevConnType)
            {
                // Listeners then see NONE followed by the same type again, so they must treat NONE
                // as dropping whatever they built for the earlier type.
                notifyConnectivityChanged(ConnectivityType.NONE);
            }

            notifyConnectivityChanged(emConnType);
            // This is updated only after notifying. A listener that registers during these
            // callbacks is replayed the old type and misses the current notification.
            mPrevConnType = emConnType;
        }

        // a valid type is passed to listeners in registration order,
        // NONE is passed in reverse order
        private void notifyConnectivityChanged(
                ConnectivityType emConnType)
        {
            if (emConnType != ConnectivityType.NONE)
            {
                // we iterate a copy, so listeners may unregister meanwhile
                for (Object iter : mConnectivityListeners.toArray())
                {
                    IConnectivityListener listener = (IConnectivityListener) iter;
                    listener.onConnectivityChanged(emConnType);
                }
            } 
            else
            {
                Object[] arr = mConnectivityListeners.toArray();
                // to support destruct process, we must return in reverse order
                // of creation
                for (int i = arr.length - 1; i >= 0; i--)
                {
                    IConnectivityListener listener = (IConnectivityListener) arr[i];
                    listener.onConnectivityChanged(ConnectivityType.NONE);
                }
            }
        }
    };

    /**
     * Kept in registration order, which both notify paths rely on.
     */
    private LinkedList<IConnectivityListener> mConnectivityListeners = new LinkedList<IConnectivityListener>();

    private String tag()
    {
        return LogEx.tag(this);
    }

    /**
     * Must run once before getInst. A second call without freeInstIf fails the logic assert. This
     * registers the broadcast receiver on ctx.
     */
    public static void createInst(Context ctx)
    {
        AssertEx.logic(mInst == null);
        mInst = new ConnectivityMgr(ctx);
    }

    public static void freeInstIf()
    {
        if (mInst != null)
        {
            // mInst is cleared before closeObj, so haveInst is already false while listeners are
            // checked and the receiver is removed.
            ConnectivityMgr bak = mInst;
            mInst = null;
            bak.closeObj();
        }
    }

    public static ConnectivityMgr getInst()
    {
        AssertEx.logic(mInst != null);
        return mInst;
    }

    public static boolean haveInst()
    {
        return mInst != null;
    }

    private ConnectivityMgr(Context ctx)
    {
        mCtx = ctx;
        mCM = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // mTypes is filled before the receiver is registered, because every broadcast looks types
        // up in it.
        initConnectivityItems();

        initConnectivityReceiver();
    }

    private void closeObj()
    {
        // Every listener should be unregistered before freeInstIf. Leftovers are logged, dropped,
        // then reported by a logic assert that may crash.
        if (!mConnectivityListeners.isEmpty())
        {
            for (IConnectivityListener iter : mConnectivityListeners)
            {
                LogEx.e(tag(), "remain item: " + iter);
            }

            mConnectivityListeners.clear();
            AssertEx.logic("should unregister all connectivity listener",
                    false);
        }

        freeConnectivityReceiverIf();

        mCM = null;
        mCtx = null;
    }

    public void registerConnectivityListener(IConnectivityListener listener)
    {
        AssertEx.logic(listener != null);

        // With crashing off, a duplicate is still added and is then notified twice per change.
        AssertEx.logic("duplicated register",
                !mConnectivityListeners.contains(listener));
        mConnectivityListeners.add(listener);

        // register once connectivity exist
        if (mPrevConnType != ConnectivityType.NONE)
        {
            // A late listener is told the last broadcast type at once. While that type is NONE, it
            // hears nothing until the next broadcast.
            listener.onConnectivityChanged(mPrevConnType);
        }
    }

    // tolerates unregistering a listener that is not registered, e.g. caller
    // call unregister twice
    public void unregisterConnectivityListenerIf(IConnectivityListener listener)
    {
        AssertEx.logic(listener != null);
        // LinkedList.remove drops only the first matching entry and does nothing when the listener
        // is absent.
        mConnectivityListeners.remove(listener);
    }

    // return the first connected type in enum order, which is the MAX
    // priority valid one; if no available, NONE will be returned
    public ConnectivityType getCurrentConnectivity()
    {
        final int INVALID_POS = -1;
        int pos = INVALID_POS;
        // For example, with WIFI and MOBILE both connected, WIFI at index 2 is found first and
        // returned, and MOBILE is never queried.
        ConnectivityType[] arr = ConnectivityType.values();

        // by convention, NONE must be the FIRST one
        for (int i = 1; i < arr.length; i++)
        {
            ConnectivityParam param = getConnectivityParam(arr[i]);
            // A type with no entry in mTypes, such as ETHERNET below API 13 or PPPOE when
            // reflection failed, is skipped.
            if (param == null)
            {
                LogEx.w(tag(), "failed to get param for " + arr[i]);
            } else
            {
                NetworkInfo ni = null;
                try
                {
                    // A RuntimeException here counts the type as not connected, like a null
                    // NetworkInfo, and the loop moves on.
                    ni = mCM.getNetworkInfo(param.mSdkVal);
                } catch (RuntimeException ex)
                {
                    LogEx.e(tag(), "failed to getNetworkInfo: " + ex);
                }

                if (ni != null)
                {
                    if (ni.isConnected())
                    {
                        LogEx.i(tag(), "current connectivity: " + arr[i]);
                        pos = i;
                    }
                }
            }

            if (pos != INVALID_POS)
            {
                break;
            }
        }

        return pos != INVALID_POS ? arr[pos] : ConnectivityType.NONE;
    }

    public boolean haveConnectivty()
    {
        return getCurrentConnectivity() != ConnectivityType.NONE;
    }

    // get IP address under specified connectivity
    public String getIPAddress(ConnectivityType emConnType)
    {
        // NONE has no entry in mTypes. The result is null unless an up, non-loopback interface
        // whose name starts with the type's prefix has an IPv4 address.
        AssertEx.logic(emConnType != ConnectivityType.NONE);

        LogEx.i(tag(), "hit, connectivity type: " + emConnType);
        String strIP = null;
        boolean bSucc = false;

        ConnectivityParam param = getConnectivityParam(emConnType);
        AssertEx.logic("invalid connectivity param", param != null);
        LogEx.i(tag(), "param: " + param);

        try
        {
            ArrayList<NetworkInterface> niList = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface iter : niList)
            {
                if (iter.isLoopback())
                {
                    // we ignore lo0 interface, its a valid interface with IP as
                    // 127.0.0.x, we ONLY return valid address to caller
                    continue;
                }

                if (iter.isUp())
                {
                    // This is a prefix match: "wlan" matches wlan0 and wlan1. The first match with
                    // an IPv4 address wins, in getNetworkInterfaces order.
                    if (iter.getName().startsWith(param.mNiName))
                    {
                        strIP = getNetworkInterfaceIPAddress(iter);
                        if (StrUtil.isValidStr(strIP))
                        {
                            LogEx.i(tag(), "network interface: " + iter
                                    + ", found ip: " + strIP);
                            bSucc = true;
                        }
                    }
                }

                if (bSucc)
                {
                    break;
                }
            }
        } catch (SocketException ex)
        {
            LogEx.e(tag(), ex);
        }

        if (!bSucc)
        {
            // Clears whatever the last interface attempt left, so every failure returns null.
            strIP = null;
        }

        return strIP;
    }

    public String getIPAddressOfCurrentConnectivity()
    {
        String ip = null;
        // Null when there is no connectivity, or when the connected type has no IPv4 address
        // assigned yet.
        ConnectivityType emType = getCurrentConnectivity();
        if (emType != ConnectivityType.NONE)
        {
            ip = getIPAddress(emType);
        }
        return ip;
    }

    private void initConnectivityReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mCtx.registerReceiver(mConnectivityBroadcastReceiver, filter);
    }

    private void freeConnectivityReceiverIf()
    {
        mCtx.unregisterReceiver(mConnectivityBroadcastReceiver);
    }

    /**
     * mSdkVal is the ConnectivityManager type value passed to getNetworkInfo. mNiName is the
     * interface name prefix used by getIPAddress.
     */
    private class ConnectivityParam
    {
        private int mSdkVal;
        private String mNiName;

        public ConnectivityParam(int sdkVal, String niName)
        {
            mSdkVal = sdkVal;
            mNiName = niName;
        }

        @Override
        public String toString()
        {
            return "[sdk val: " + mSdkVal + ", interface name: " + mNiName
                    + "]";
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void initConnectivityItems()
    {
        // TYPE_ETHERNET exists from API 13 on. On older devices ETHERNET has no entry and is never
        // reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            mTypes.put(ConnectivityType.ETHERNET,
                    new ConnectivityParam(ConnectivityManager.TYPE_ETHERNET,
                            "eth"));
        }

        mTypes.put(ConnectivityType.WIFI, new ConnectivityParam(ConnectivityManager.TYPE_WIFI,
                "wlan"));

        mTypes.put(ConnectivityType.MOBILE, new ConnectivityParam(ConnectivityManager.TYPE_MOBILE,
                "rmnet"));

        // bcoz no public interface for reading TYPE_PPPOE, read it by reflection
        try
        {
            // Only fields declared on mCM's exact runtime class are found. A field inherited from
            // a superclass raises NoSuchFieldException.
            int pppoeSdkVal = ReflectUtil.getInt(mCM, mCM.getClass(), "TYPE_PPPOE");
            LogEx.i(tag(), "pppoe sdk value is: " + pppoeSdkVal);
            mTypes.put(ConnectivityType.PPPOE,
                    new ConnectivityParam(pppoeSdkVal, "ppp"));
        } catch (IllegalAccessException ex)
        {
            LogEx.w(tag(), "get TYPE_PPPOE failed, " + ex.toString());
        } catch (NoSuchFieldException ex)
        {
            LogEx.w(tag(), "get TYPE_PPPOE failed, " + ex.toString());
        }

        for (Map.Entry<ConnectivityType, ConnectivityParam> iter : mTypes.entrySet())
        {
            LogEx.i(tag(), "connectivity type: " + iter.getKey() + ", "
                    + iter.getValue());
        }
    }

    // return null when not found
    private ConnectivityParam getConnectivityParam(ConnectivityType emType)
    {
        return mTypes.get(emType);
    }

    // return the first valid IPv4 address
    // some times, connectivity exist but ipv4 address not assign, and it will
    // be null
    private String getNetworkInterfaceIPAddress(NetworkInterface ni)
    {
        String ipv4 = null;
        boolean bSucc = false;

        ArrayList<InetAddress> iaList = Collections.list(ni.getInetAddresses());

        for (InetAddress addr : iaList)
        {
            // Skips wildcard, link-local (169.254.x.x, fe80::), loopback and multicast addresses.
            // The first remaining address that is IPv4 is returned, so IPv6 is never chosen.
            if (!addr.isAnyLocalAddress() && !addr.isLinkLocalAddress()
                    && !addr.isLoopbackAddress() && !addr.isMulticastAddress())
            {
                ipv4 = addr.getHostAddress();
                if (StrUtil.isIPv4Address(ipv4))
                {
                    bSucc = true;
                }
            }

            if (bSucc)
            {
                break;
            }
        }

        // ipv4 may still hold a non-IPv4 host address from the last entry. Clearing it means only
        // IPv4 or null is returned.
        if (!bSucc)
        {
            ipv4 = null;
        }

        return ipv4;
    }
}
