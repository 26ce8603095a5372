/*
 * Static helpers for native Android features, several of which return JSON text: launching other
 * apps' activities with extras taken from a JSON string, checking packages and versions, reading
 * network, MAC, build and display details, and registering keys with ProcessKeyPressManager. The
 * class holds no mutable state, so methods can be called in any order. The private helpers tie it
 * together: parseByte formats MAC bytes for the three MAC readers, putDeviceValue fills the JSON
 * for getDeviceInfos and getRouterInfos, and callCmd feeds getLocalMacAddressFromBusybox.
 * getDeviceInfo combines system properties and display metrics into JsBridgeDeviceInfo and
 * serializes it with Gson. Many methods catch their failures and return a fallback such as "", -1,
 * false or null instead of throwing.
 */
package com.yunos.tv.h5sdk.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.taobao.K2WebView.common.CommonUtils;
import com.taobao.K2WebView.common.LDebug;
import com.taobao.K2WebView.common.PropertyUtils;
import com.yunos.tv.h5sdk.H5Sdk;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5BrowserUtils {

	private static final String TAG = "H5BrowserUtils";

	/** #### 打开apk应用Activity Start #### */

	/**
	 * 打开apk应用Activity( 通过packageName )
	 * 
	 * @param packageName
	 * @param data
	 */
	public static boolean goActivity(Context context, String packageName,
			String data) {

		if (packageName == null || context == null) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity, so both cases end in false.
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		if (intent == null) {
			Log.w(TAG, ".goActivity no find Intent packageName=" + packageName);
			return false;
		}

		// The marker goes in before the data keys are copied, so a string data key named
		// "from_h5sdk" would replace it.
		intent.putExtra("from_h5sdk", true);
		if (data != null) {
			// Copies each top-level JSON member as a typed extra. For
			// {"id":"42","count":3,"rate":1.5} the extras are id="42" (String), count=3 (Integer)
			// and rate=1.5 (Double). Booleans, nested objects and arrays are not copied. An empty
			// object makes names() return null, and the resulting exception is swallowed, so no
			// keys are copied.
			try {
				JSONObject obj = new JSONObject(data);
				if (obj != null) {
					JSONArray arys = obj.names();
					for (int index = 0; index < arys.length(); index++) {
						String key = arys.getString(index);
						if (TextUtils.isEmpty(key) == false) {
							Object value = obj.opt(key);
							Log.i(TAG, ".goActivity key=" + key + ", value="
									+ value);
							if (value != null) {
								if (value instanceof String) {
									intent.putExtra(key, (String) value);
								} else if (value instanceof Integer) {
									intent.putExtra(key, (Integer) value);
								}
								if (value instanceof Long) {
									intent.putExtra(key, (Long) value);
								}
								if (value instanceof Double) {
									intent.putExtra(key, (Double) value);
								}
							}
						}
					}
				}
			} catch (Exception ex) {

			}
			// The raw string is added even when it failed to parse, so the target can always read
			// the full payload under "Data".
			intent.putExtra("Data", data);
		}
		Log.i(TAG, "enter " + packageName);
		if (intent != null) {
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * 直接打开某个Activity( 通过packageName跟 activityName)
	 * 
	 * @param packageName
	 *            包名
	 * @param className
	 *            Activity名
	 * @param data
	 */
	public static boolean goActivityClass(Context context,
			final String packageName, final String className,
			final String data) {

		// Returns true once it reaches startActivity; every earlier exit returns false.
		if (packageName == null || context == null || className == null) {
			return false;
		}
		boolean bReg = true;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.putExtra("from_h5sdk", true);
		ComponentName cn = new ComponentName(packageName, className);
		// The lookup rejects activities that do not exist or are not exported before any intent is
		// sent. A missing package or class surfaces as NameNotFoundException.
		try {
			ActivityInfo activityInfo = context.getPackageManager()
					.getActivityInfo(cn, 0);
			if (activityInfo != null && !activityInfo.exported) {
				Log.w(TAG, ".goActivityClass activity not exported cn=" + cn);
				return false;
			}
		} catch (PackageManager.NameNotFoundException ex) {
			Log.w(TAG, ".goActivityClass activity not found cn=" + cn);
			return false;
		}

		// Copies extras in the same way as goActivity: String, Integer, Long and Double members
		// become typed extras, other types are skipped, and parse errors are ignored.
		if (data != null) {
			try {
				JSONObject obj = new JSONObject(data);
				if (obj != null) {
					JSONArray arys = obj.names();
					for (int index = 0; index < arys.length(); index++) {
						String key = arys.getString(index);
						if (TextUtils.isEmpty(key) == false) {
							Object value = obj.opt(key);
							if (value != null) {
								if (value instanceof String) {
									intent.putExtra(key, (String) value);
								} else if (value instanceof Integer) {
									intent.putExtra(key, (Integer) value);
								}
								if (value instanceof Long) {
									intent.putExtra(key, (Long) value);
								}
								if (value instanceof Double) {
									intent.putExtra(key, (Double) value);
								}
							}
						}
					}
				}
			} catch (Exception ex) {

			}
			intent.putExtra("Data", data);
		}
		// An explicit component is set, so only the named activity receives the MAIN/LAUNCHER
		// intent.
		intent.setComponent(cn);
		context.startActivity(intent);

		return bReg;
	}

	/** #### 打开apk应用Activity End #### */

	public static boolean isValidScript(String url) {

		boolean bReg = false;
		if (url != null) {
			bReg = url.startsWith("javascript:")
					|| url.startsWith("file:///");
		}
		return bReg;
	}

	public static boolean isUrl(String url) {
		boolean bReg = false;

		if (url != null) {
			try {
				new URL(url);
				bReg = true;
			} catch (MalformedURLException ex) {
			}
		}

		return bReg;
	};

	/**
	 * Reports this app's own versionName, or "" if the lookup fails.
	 */
	public static String getVersionName(Context context) {
		LDebug.i(TAG, ".getVersionName");
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Reports this app's own versionCode, or -1 if the package cannot be found.
	 */
	public static int getVersionCode(Context context) {
		LDebug.i(TAG, ".getVersionCode...");
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verCode;
	}

	/**
	 * 生成原生调用JavaScript的JSon格式
	 * 
	 * @param apiInfo
	 *            API名称
	 * @param result
	 *            返回结果
	 * @return
	 */
	public static String generateJSResult(String apiInfo, String result) {
		// result must be JSON object text. If it does not parse, neither key is added and "{}" is
		// returned. For apiInfo "getInfo" and result "{\"a\":1}" the output holds "api":"getInfo"
		// and "result":{"a":1}, with result nested as an object, not a string.
		JSONObject json = new JSONObject();
		try {
			JSONObject jsonResult = new JSONObject(result);
			json.put("api", apiInfo);
			json.put("result", jsonResult);
		} catch (JSONException ex) {
			Log.e(TAG, "generate JavaScript result error:" + ex);
		}
		return json.toString();
	}

	/**
	 * 清除内核层Cookies
	 * 
	 * @param context
	 */
	public static void clearCookies(Context context) {
		// The sync manager singleton is created before CookieManager is used; removeAllCookie then
		// clears every cookie in the WebView store.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	public static boolean isExistPackageName(Context context, String packageName) {
		boolean bReg = false;
		// A null or empty name returns false without querying PackageManager; otherwise true only
		// if getPackageInfo finds the package.
		if (TextUtils.isEmpty(packageName) == false) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException ex) {
				packageInfo = null;
				if (H5Sdk.isOpenLog()) {
					LDebug.i(TAG, ".isExistPackageName NameNotFoundException:"
									+ ex.toString());
				}
			}
			if (packageInfo != null) {
				bReg = true;
			}
		}
		return bReg;
	}

	/**
	 * Per-package version name, "" when the package is not installed.
	 */
	public static String getAppVersionName(Context context, String packageName) {
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			if (H5Sdk.isOpenLog()) {
				LDebug.i(TAG, ".getAppVersionName NameNotFoundException:"
						+ ex.toString());
			}
		}

		return versionName;
	}

	/**
	 * Per-package version code, -1 when the package is not installed.
	 */
	public static int getAppVersion(Context context, String packageName){
		int code=-1;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			code=packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return code;
	}
	
	public static String getLocalMacAddressFromBusybox() {
		String result = "";
		String Mac = "";
		// callCmd returns the first output line containing "HWaddr", null if the output ends
		// without one, or "" if the command could not run.
		result = callCmd("busybox ifconfig", "HWaddr");

		/* 如果返回的result == null，则说明网络不可取 */
		if (result == null) {
			return "网络出错，请检查网络";
		}

		/* 对该行数据进行解析 */
		/* 例如：eth0 Link encap:Ethernet HWaddr 00:16:E8:3E:DF:67 */

		if (result.length() > 0 && result.contains("HWaddr") == true) {
			Mac = result.substring(result.indexOf("HWaddr") + 6,
					result.length() - 1);
			Log.i("test", "Mac:" + Mac + " Mac.length: " + Mac.length());
			result = Mac;
			Log.i("test", result + " result.length: " + result.length());
		}
		return result;
	}

	/**
	 * Runs cmd without a shell and scans stdout line by line until a line contains filter.
	 */
	private static String callCmd(String cmd, String filter) {
		String result = "";
		String line = "";
		Process proc = null;
		BufferedReader br = null;
		try {
			proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			br = new BufferedReader(is);

			// The loop stops either on a matching line or at end of stream. In the second case
			// line is null, which is what callers see as "no match".
			while ((line = br.readLine()) != null && line.contains(filter) == false) {
				Log.i("test", "line: " + line);
			}

			result = line;
			Log.i("test", "result: " + result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
			if (proc != null) {
				proc.destroy();
			}
		}
		return result;
	}

	/**
	 * Returns a List.toString() of one entry per non-loopback, non-link-local address, such as
	 * "[{...}, {...}]", and "[]" when nothing qualifies. Each entry is a JSON object string with
	 * the ip, interface name, display name and MAC; empty values are left out.
	 */
	public static String getIpAddress() {
		String ip = null;
		LDebug.i(TAG, ".getIpAddress...");
		ArrayList<String> ipDatas = new ArrayList<String>();
		try {
			Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaceEnumeration.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
				String sNetName = networkInterface.getName();
				String sDisplayName = networkInterface.getDisplayName();

				Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {

						String macAddress = null;
						try {
							StringBuffer sb = new StringBuffer();
							// The MAC is read again for each qualifying address, so an interface
							// with two such addresses yields two entries with the same macAddress.
							byte[] mac = networkInterface.getHardwareAddress();
							if (null != mac) {
								for (int i = 0; i < mac.length; i++) {
									sb.append(parseByte(mac[i]));
								}
								// The last character is dropped to remove the trailing ":" that
								// parseByte adds to every byte.
								macAddress = sb.substring(0, sb.length() - 1);
							}
						} catch (SocketException ex1) {
							LDebug.printStackTrace(TAG, ex1);
						}

						String sIp = inetAddress.getHostAddress().toString();

						// If building the JSON fails, the entry falls back to the bare IP string.
						String strInfo = sIp;
						try {
							JSONObject jsonObj = new JSONObject();
							if (!TextUtils.isEmpty(sIp)) {
								jsonObj.put("ip", sIp);
							}
							if (!TextUtils.isEmpty(sNetName)) {
								jsonObj.put("name", sNetName);
							}
							if (!TextUtils.isEmpty(sDisplayName)) {
								jsonObj.put("displayName", sDisplayName);
							}
							if (!TextUtils.isEmpty(macAddress)) {
								jsonObj.put("macAddress", macAddress);
							}
							strInfo = jsonObj.toString();
						} catch (JSONException ex) {
							Log.e(TAG, " json getAllIpAddress failed");
						}
						ipDatas.add(strInfo);
					}
				}
			}
		} catch (SocketException ex) {
			Log.e(TAG, ".SocketException" + ex.toString());
		}
		ip = ipDatas.toString();
		LDebug.i(TAG, ".getIpAddress.ip = " + ip);
		return ip;
	}

	/**
	 * Collects android.os.Build fields into one JSON object. putDeviceValue lowercases each key,
	 * so "VERSION.SDK_INT" is output as "version.sdk_int", and null Build fields are omitted.
	 */
	public static String getDeviceInfos() {
		JSONObject obj = new JSONObject();
		putDeviceValue(obj, "BOARD", android.os.Build.BOARD);
		putDeviceValue(obj, "BOOTLOADER", android.os.Build.BOOTLOADER);
		putDeviceValue(obj, "BRAND", android.os.Build.BRAND);
		putDeviceValue(obj, "CPU_ABI", android.os.Build.CPU_ABI);
		putDeviceValue(obj, "CPU_ABI2", android.os.Build.CPU_ABI2);
		putDeviceValue(obj, "DEVICE", android.os.Build.DEVICE);
		putDeviceValue(obj, "DISPLAY", android.os.Build.DISPLAY);
		putDeviceValue(obj, "FINGERPRINT", android.os.Build.FINGERPRINT);
		putDeviceValue(obj, "HARDWARE", android.os.Build.HARDWARE);
		putDeviceValue(obj, "HOST", android.os.Build.HOST);
		putDeviceValue(obj, "ID", android.os.Build.ID);
		putDeviceValue(obj, "MANUFACTURER", android.os.Build.MANUFACTURER);
		putDeviceValue(obj, "MODEL", android.os.Build.MODEL);
		putDeviceValue(obj, "PRODUCT", android.os.Build.PRODUCT);
		putDeviceValue(obj, "RADITAGSO", android.os.Build.TAGS);
		putDeviceValue(obj, "TIME", String.valueOf(android.os.Build.TIME));
		putDeviceValue(obj, "TYPE", android.os.Build.TYPE);
		putDeviceValue(obj, "USER", android.os.Build.USER);
		putDeviceValue(obj, "VERSION.RELEASE",
				android.os.Build.VERSION.RELEASE);
		putDeviceValue(obj, "VERSION.CODENAME",
				android.os.Build.VERSION.CODENAME);
		putDeviceValue(obj, "VERSION.INCREMENTAL",
				android.os.Build.VERSION.INCREMENTAL);
		putDeviceValue(obj, "VERSION.SDK_INT",
				String.valueOf(android.os.Build.VERSION.SDK_INT));
		return obj.toString();
	}

	/**
	 * Lowercasing uses the default locale, which is why the lint warning is suppressed.
	 */
	@SuppressLint("DefaultLocale")
	private static void putDeviceValue(JSONObject obj, String sKey,
			Object sValue) {
		// Silently skips a null object, an empty key or a null value. Values are typed Object, so
		// booleans and ints from getRouterInfos are stored as JSON booleans and numbers.
		if (obj != null && !TextUtils.isEmpty(sKey) && sValue != null) {
			try {
				obj.put(sKey.toLowerCase(), sValue);
			} catch (JSONException e) {
				LDebug.printStackTrace(TAG, e);
			}
		}
	}

	/**
	 * True only when an active network exists and is both available and connected. Any exception,
	 * such as a null context, yields false.
	 */
	public static boolean networkConnected(Context context) {
		boolean bConnected = false;
		try {

			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = connectivityManager
					.getActiveNetworkInfo();

			if (mNetworkInfo != null && mNetworkInfo.isAvailable()
					&& mNetworkInfo.isConnected()) {
				bConnected = true;
			}
		} catch (Exception e) {
		}

		return bConnected;
	}

	/**
	 * Same test as networkConnected, plus the active network must be of type TYPE_WIFI, so a
	 * connected Ethernet link returns false.
	 */
	public static boolean wifiConnected(Context context) {
		boolean bConnected = false;
		try {

			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = connectivityManager
					.getActiveNetworkInfo();

			if (mNetworkInfo != null) {

				if (mNetworkInfo.isAvailable() && mNetworkInfo.isConnected()
						&& mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					bConnected = true;
				}
			}
		} catch (Exception e) {
		}

		return bConnected;
	}

	/**
	 * @return java.lang.String
	 * @Description: 获取本机wifi MAC
	 * @Params [context]
	 */
	public static String getLocalMacAddressFromWifiInfo(Context context) {

		String macResult = getWifiMacAddress(context);
		return macResult;

	}

	/**
	 * @return java.lang.String
	 * @Description: 获取本机wifi MAC地址的另一种方法
	 * @Params [context]
	 */
	private static String getWifiMacAddress(Context context) {

		// Tries the "wlan0" interface's hardware address first, and asks WifiManager only if that
		// produced nothing.
		String macResult = "";

		try {
			NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
			if (networkInterface != null) {
				byte[] mac = networkInterface.getHardwareAddress();
				if (mac != null) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < mac.length; i++) {
						sb.append(parseByte(mac[i]));
					}
					// Trims the ":" that follows the last byte, so six bytes give
					// "aa:bb:cc:dd:ee:ff".
					macResult = sb.substring(0, sb.length() - 1);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (TextUtils.isEmpty(macResult)) {
			try {
				WifiManager wifi = (WifiManager) context.getSystemService("wifi");
				WifiInfo info = wifi.getConnectionInfo();
				macResult = info.getMacAddress();
			} catch (Exception ex) {
				Log.e(TAG, ", info.getMacAddress exception!");
				ex.printStackTrace();
			}
		}

		Log.i(TAG, ", wifimac:" + macResult);
		return macResult;
	}

	/**
	 * @return void
	 * @Description: 开启/关闭WiFi
	 * @Params [context, bOn]
	 */
	private static void enableWifi(Context context, boolean bOn) {
		try {
			WifiManager wifi = (WifiManager) context.getSystemService("wifi");
			if (bOn) {
				if (!wifi.isWifiEnabled()) {
					wifi.setWifiEnabled(true);
					Log.i(TAG, ", wifimac setWifiEnabled:true");
				}
			} else {
				if (wifi.isWifiEnabled()) {
					wifi.setWifiEnabled(false);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Formats one byte as two lowercase hex digits plus ":". For 0x0A, toHexString gives "a",
	 * padding gives "00a:", and the last three characters are "0a:". For a negative byte such as
	 * 0xEA, toHexString gives "ffffffea", so "00ffffffea:" ends with "ea:".
	 */
	private static String parseByte(byte b) {
		String s = "00" + Integer.toHexString(b) + ":";
		return s.substring(s.length() - 3);
	}

	/**
	 * Scans every interface's addresses. The first site-local address, such as 192.168.x.x,
	 * records its interface MAC as a fallback. An address that is neither site-local nor
	 * link-local, with a hardware address, replaces it and ends the search. Returns null if
	 * neither case occurred.
	 */
	public static final String getCurrentMacAddress() {
		String macAddress = null;
		StringBuffer sb = new StringBuffer();
		byte[] mac = null;
		try {
			netLoop:
			for (Enumeration<NetworkInterface> netInterfaces = NetworkInterface
					.getNetworkInterfaces(); netInterfaces.hasMoreElements();) {
				NetworkInterface ni = netInterfaces.nextElement();
				for (Enumeration<InetAddress> address = ni.getInetAddresses(); address
						.hasMoreElements();) {
					InetAddress ip = address.nextElement();
					if (!ip.isAnyLocalAddress()
							&& !ip.isLoopbackAddress()
							&& ip.isSiteLocalAddress()) {
						// Only the first site-local match is kept; later site-local interfaces do
						// not overwrite it.
						if (mac == null) {
							mac = ni.getHardwareAddress();
						}
					} else if (!ip.isAnyLocalAddress()
							&& !ip.isLoopbackAddress()
							&& !ip.isLinkLocalAddress()) {
						byte[] hw = ni.getHardwareAddress();
						if (hw != null) {
							mac = hw;
							break netLoop;
						}
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (null != mac) {
			for (int i = 0; i < mac.length; i++) {
				sb.append(parseByte(mac[i]));
			}
			macAddress = sb.substring(0, sb.length() - 1);
		}
		return macAddress;
	}

	public static String getRouterInfos(Context context) {

		LDebug.i(TAG, "getRouterInfos...");
		JSONObject obj = new JSONObject();

		// Gateway IP and MAC come from the GatewayMacAddress singleton; a null from it just leaves
		// that key out.
		String routerIp = GatewayMacAddress.getInstance().getGatewayIP();
		String routerMacAddress = GatewayMacAddress.getInstance().getGatewayMacAddress();

		putDeviceValue(obj, "routerip", routerIp);
		putDeviceValue(obj, "routermacaddress", routerMacAddress);

		boolean bIsWifiConnected = wifiConnected(context);
		// The key is lowercased by putDeviceValue, so it appears as "wificonnected"; the wifi_*
		// keys below become "wifi_bssid", "wifi_ssid" and so on.
		putDeviceValue(obj, "wifiConnected", bIsWifiConnected);
		// Wi-Fi details are added only while Wi-Fi is the connected active network. getIpAddress
		// here is WifiInfo's int form, stored as a number.
		if (bIsWifiConnected == true) {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			putDeviceValue(obj, "wifi_BSSID", wifiMgr.getConnectionInfo()
					.getBSSID());
			putDeviceValue(obj, "wifi_SSID", wifiMgr.getConnectionInfo()
					.getSSID());
			putDeviceValue(obj, "wifi_MacAddress", wifiMgr.getConnectionInfo()
					.getMacAddress());
			putDeviceValue(obj, "wifi_HiddenSSID", wifiMgr.getConnectionInfo()
					.getHiddenSSID());
			putDeviceValue(obj, "wifi_IpAddress", wifiMgr.getConnectionInfo()
					.getIpAddress());
			putDeviceValue(obj, "wifi_LinkSpeed", wifiMgr.getConnectionInfo()
					.getLinkSpeed());
			putDeviceValue(obj, "wifi_NetworkId", wifiMgr.getConnectionInfo()
					.getNetworkId());
			putDeviceValue(obj, "wifi_Rssi", wifiMgr.getConnectionInfo()
					.getRssi());
		}
		String result = obj.toString();
		LDebug.i(TAG, "getRouterInfos=" + result);
		return result;
	}

	/**
	 * Forwards the key and flag to ProcessKeyPressManager and always returns true.
	 */
	public static boolean specialKeyClick(Context context, String key,
			boolean bReg) {
		LDebug.i(TAG, " specialKeyClick key=" + key + ", bAccept=" + bReg);
		ProcessKeyPressManager.getInstance().sendInterceptorControl(context,
				key, bReg);
		return true;
	}

	/**
	 * keyCodes must be a JSON array. Each element is turned into a string, so [19, 20] registers
	 * "19" and "20". bReg true appends the keys and false removes them. Text that does not parse
	 * returns false with no keys changed.
	 */
	public static boolean normalKeysClick(String keyCodes, boolean bReg) {
		LDebug.i(TAG, " normalKeysClick keyCodes=" + keyCodes + ", bReg="
				+ bReg);
		boolean bOk = true;
		try {
			JSONArray arys = new JSONArray(keyCodes);

			if (arys != null) {
				String strKey;
				for (int index = 0; index < arys.length(); index++) {
					strKey = String.valueOf(arys.get(index));
					if (bReg == true) {
						ProcessKeyPressManager.getInstance().appendNormalKey(
								strKey);
					} else {
						ProcessKeyPressManager.getInstance().removeNormalKey(
								strKey);
					}
				}
			}
		} catch (JSONException ex) {
			LDebug.i(TAG, " normalKeysClick jsparams error");
			bOk = false;
		}

		return bOk;
	}

	/**
	 * Opens another package's context with CONTEXT_IGNORE_SECURITY and reads the "info" entry of
	 * its "systemInfo" preferences. MODE_MULTI_PROCESS makes it reload the file instead of using a
	 * cached copy. It returns "" if the package is missing or anything fails.
	 */
	public static String getYingShiSystemInfo(Context context) {
		String string = "";
		try {
			Context toContext = null;
			toContext = context.createPackageContext(
					"com.yunos.tv.yingshi.boutique", Context.CONTEXT_IGNORE_SECURITY);
			SharedPreferences sPreferences = toContext.getSharedPreferences(
					"systemInfo", Context.MODE_MULTI_PROCESS);
			string = sPreferences.getString("info", "");
			LDebug.i("getYingShiSystemInfo", "==info===" + string);
		} catch (Exception ex) {
			string = "";
			LDebug.printStackTrace(TAG, ex);
		}
		return string;
	}

	/**
	 * Fills a new DisplayMetrics from the default display of the window service.
	 */
	private static DisplayMetrics getDisplayMetricsFromDevice(Context context) {

		DisplayMetrics metric = new DisplayMetrics();

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);

		return metric;
	}

	public static final String getDeviceInfo(Context context) {
		JsBridgeDeviceInfo deviceInfo = new JsBridgeDeviceInfo();
		deviceInfo.uuid = CommonUtils.getUUID();

		deviceInfo.model = android.os.Build.MODEL;
		String systemVersion = android.os.Build.VERSION.RELEASE;
		// Keeps only the part of the release string before the first "-", so "4.4.2-abc" becomes
		// "4.4.2". A "-" at position 0, or none at all, leaves the string unchanged.
		int iPos = systemVersion.indexOf("-");
		if (iPos > 0) {
			systemVersion = systemVersion.substring(0, iPos);
		}
		deviceInfo.system_version = systemVersion;

		DisplayMetrics displayMetrics = getDisplayMetricsFromDevice(context);

		if (displayMetrics != null) {
			deviceInfo.density = Integer.toString(displayMetrics.densityDpi);
			deviceInfo.window_h = Integer.toString(displayMetrics.heightPixels);
			deviceInfo.window_w = Integer.toString(displayMetrics.widthPixels);
		}

		deviceInfo.media_abilty = getMediaParams();
		deviceInfo.license = getLicense();
		deviceInfo.contents = getMagicBoxContexts();
		// from, bcp and device_model are copies of contents, license and model, so each value
		// appears under two keys.
		deviceInfo.charge_type = "2,3,5";

		deviceInfo.from = deviceInfo.contents;
		deviceInfo.bcp = deviceInfo.license;
		deviceInfo.device_model = deviceInfo.model;
		// Gson uses the public field names as JSON keys and by default leaves out null fields, so
		// amplayer_support, which is never set here, does not appear.
		Gson gson = new Gson();
		String strJson = gson.toJson(deviceInfo);
		return strJson;
	}

	private static String getMediaParams() {
		String strProp = PropertyUtils.get("ro.media.ability", "");
		return strProp;
	}

	/**
	 * "falsenull" is the default passed to PropertyUtils, so a missing property or an empty value
	 * gives "1". Otherwise the value is trimmed of surrounding whitespace.
	 */
	private static String getLicense() {
		String result = PropertyUtils.get("ro.yunos.domain.license",
				"falsenull");

		String liscence = "1";
		if ("falsenull".equals(result) == false
				&& TextUtils.isEmpty(result) == false) {
			liscence = result.trim();
		}

		return liscence;
	}

	/**
	 * Uses the same "falsenull" default test as getLicense but does not trim, and returns def when
	 * the property is missing or empty.
	 */
	private static String getContents(String def) {
		String defaultContent = def;
		String result = PropertyUtils.get(
				"ro.yunos.domain.aliyingshi.cts", "falsenull");

		if ("falsenull".equals(result) == false
				&& TextUtils.isEmpty(result) == false) {
			defaultContent = result;
		}

		return defaultContent;
	}

	private static String getMagicBoxContexts() {

		return getContents("0,3,4");

	}

	/**
	 * Gson serializes these public fields by name, so renaming a field changes the JSON key that
	 * getDeviceInfo returns.
	 */
	public static class JsBridgeDeviceInfo {
		/**
		 * 设备唯一标识
		 */
		public String uuid;

		/**
		 * Amplayer信息，可以是空的
		 */
		public String amplayer_support;

		/**
		 * 设备型号
		 */
		public String model;

		/**
		 * 系统的版本
		 */
		public String system_version;

		/**
		 * density
		 */
		public String density;

		/**
		 * 窗口高度
		 */
		public String window_h;

		/**
		 * 窗口宽度
		 */
		public String window_w;
		/**
		 * 魔盒能播放的能力
		 */
		public String media_abilty;

		/**
		 * 魔盒能支持的licenssa
		 */
		public String license;

		/**
		 * 魔盒能支持的文件格式
		 */
		public String contents;

		/**
		 * 来源
		 */
		public String from;

		/**
		 * bcp
		 */
		public String bcp;

		/**
		 * 魔盒的设备号，就是型号
		 */
		public String device_model;

		/**
		 * 该设备能够播放的码率
		 */
		public String charge_type;
	}

}
