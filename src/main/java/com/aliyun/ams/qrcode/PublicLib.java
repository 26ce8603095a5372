/*
 * Static helpers for an Android account and QR-login component: looking up package versions,
 * sending account-status broadcasts, drawing QR bitmaps, checking input with regular expressions,
 * reading device and build facts, copying streams, and finding the router's MAC address. The class
 * holds no mutable state, and every method works only on its arguments, Android system services or
 * system files. Finding the router chains several helpers. getRouteMac checks the active network
 * type and then either calls getWifiBSSID, or reads a gateway address through getSystemProperty
 * and looks it up in the table that createArpMap parses from the kernel ARP file.
 */
package com.aliyun.ams.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.aliyun.ams.tyid.common.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicLib {
	
	public static final int ACCOUNT_UPGRADE_NOT_FINISHED = 10000;//帐号统一在升级中
    /**
     * 帐号登录状态更新action
     */
    public static final String LOGIN_ACCOUNT_STATUS_UPDATE = "com.aliyun.xiaoyunmi.action.AYUN_LOGIN_STATUS_UPDATE_BROADCAST";
	
	private static final String TAG = PublicLib.class.getSimpleName();
	
	/**
     * 获取应用版本号
     */
	public static int getVersioncode(Context context) {
		// Fails fast on a null context, before getPackageName would throw a NullPointerException.
		if(context == null) {
			throw new IllegalArgumentException("Context is not null");

		}
		String packageName = context.getPackageName();
		return getVersioncode(context,packageName);
	}
	
	/**
	 * Works for any installed package by name. A null context or an empty or null name throws
	 * IllegalArgumentException before the package manager is reached.
	 */
	public static int getVersioncode(Context context, String packageName) {
		if(TextUtils.isEmpty(packageName) || context == null) {
			throw new IllegalArgumentException("context or packageName is not null");

		}
		// Stays 0 when the package is not installed, so a missing package also returns 0.
		int versionName = 0;

		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	 /**
     * 获取应用版本名称
     */
	
	public static String getVersionName(Context context) {
		if(context == null) {
			throw new IllegalArgumentException("Context is not null");

		}
		String packageName = context.getPackageName();
		return getVersionName(context,packageName);
	}

    /**
     * Unlike the context-only overload, this one checks no arguments. It returns null when the
     * package is not installed.
     */
    public static String getVersionName(Context context, String packageName) {

        String versionName = null;

        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_CONFIGURATIONS);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
	
	/**
	 * Scans every installed package and compares names ignoring case, so "Com.Example" matches an
	 * installed "com.example". The cost grows with the number of installed packages.
	 */
	public static boolean isAvilible(Context context, String packageName) {

		final PackageManager packageManager = context.getPackageManager();//获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}
	
	/**
	 * Only receivers holding the permission passed to sendBroadcast get this status broadcast. A
	 * null context is logged and nothing is sent.
	 */
	public static void sendLoginStatusUpdateBroadcast(Context mContext, int loginType, String from, String loginStatus){
        if(mContext == null){
            LogUtils.Logger.debug("account_broadcast", "sendLoginStatusUpdateBroadcast context is null");
            return;
        }
        LogUtils.Logger.debug("account_broadcast", "sendLoginStatusUpdateBroadcast====" + LOGIN_ACCOUNT_STATUS_UPDATE);
        Intent intent = new Intent(LOGIN_ACCOUNT_STATUS_UPDATE);
        // The "from" extra is added only when non-empty, so receivers must treat it as optional,
        // while login_status and loginType are always present.
        if(!TextUtils.isEmpty(from)) {
        	intent.putExtra("from", from);
        }
        intent.putExtra("login_status", loginStatus);
        intent.putExtra("loginType", loginType);
        mContext.sendBroadcast(intent, "com.aliyun.permission.TYID_SERVICE");
    }
	
    /**
     * Unlike the login broadcast, this one requires no receiver permission, and it expects a
     * non-null context.
     */
    public static void sendLogoutBroadcast(Context mContext){
    	LogUtils.Logger.debug("account_broadcast", "send logout broadcast");
		Intent intent = new Intent("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT");
		intent.putExtra("aliyun_account_logout_success", true);
		mContext.sendBroadcast(intent);
    }
    
    public static void sendPreActivityFinishBroadcast(Context mContext){
    	LogUtils.Logger.debug("account_broadcast", "send finish hit broadcast");
    	Intent intent = new Intent("com.yunos.tv.aliguidenet.exit");
		mContext.sendBroadcast(intent);
    }
	
	/**
	 * If encoding throws a WriterException or any other exception, the error is printed or logged
	 * and the view keeps its previous image.
	 */
	public static void showRand(Activity mActivity, String numString, ImageView imageView) {
		BitmapFactory.Options options = new BitmapFactory.Options();  
		options.inJustDecodeBounds = true;
		Bitmap icontv;
		try {
			icontv = create2DCode(numString);
			imageView.setImageBitmap(icontv);
		} catch (WriterException e) {
			e.printStackTrace();
		} catch(Exception e){
			LogUtils.Logger.error(TAG,"showRand Exception " + e);
		}
	}
	/**
	 * ZXing can return a matrix larger than 270x270 when the content needs more modules, so width
	 * and height are read back from the result rather than assumed.
	 */
	public static Bitmap create2DCode(String str) throws WriterException {
		// 生成二维矩阵,入参顺序为(编码内容,编码类型,生成图片宽度,生成图片高度)
		Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();//定义二维码参数
		hst.put(EncodeHintType.CHARACTER_SET, "utf-8");//设置字符编码
		hst.put(EncodeHintType.MARGIN, 1);//设置二维码边的空度，非负数

		BitMatrix matrix = new MultiFormatWriter().encode(str,BarcodeFormat.QR_CODE, 270, 270,hst);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int[] pixels = new int[width * height];

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// Set modules become opaque black, and every other pixel keeps the array
					// default 0, which in ARGB_8888 is fully transparent, not white. With width
					// 270, the module at x=5, y=2 lands at index 2*270+5 = 545.
					pixels[y * width + x] = 0xff000000;
				}
			}
		}
		// 生成二维码图片的格式
		Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		// Offset 0 and a stride equal to width match the row-major layout, where each row follows
		// the previous one directly.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
	
	/**
	 * Decodes a resource as RGB_565, two bytes per pixel instead of four, which drops alpha and
	 * halves memory. The decoder also gets a 32 KB scratch buffer.
	 */
	public static Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inDither = true;//防抖动
		opt.inTempStorage = new byte[32 * 1024];
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}
	
    public static boolean validEmail(String strEmail) {
        if(strEmail != null && !"".equals(strEmail)) {
            String strPattern = "^[a-z0-9A-Z](?:[-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

            Pattern regex = Pattern.compile(strPattern);
            Matcher m = regex.matcher(strEmail);
            return m.matches();
        }
        return false;
    }
    
    /**
     * Accepts only 6 to 20 ASCII letters or digits, so "abc123" passes while "abc12" or "abc-123"
     * fails. Null or empty returns false.
     */
    public static boolean validSetPass(String strPwd) {
        if(strPwd != null && !"".equals(strPwd)) {

            String strPattern = "^[a-z0-9A-Z]{6,20}$";

            Pattern regex = Pattern.compile(strPattern);
            Matcher m = regex.matcher(strPwd);
            return m.matches();
        }
        return false;

    }

    /**
     * Without a positive num, any run of two or more digits passes. With num 4, the length must be
     * 2 to 4, so "123" passes and "12345" fails.
     */
    public static boolean validNum(String strNum, int num) {
        if (strNum != null && !"".equals(strNum)) {

            //默认至少2位数字字符串
            String strPattern = "^\\d{2,}$";

            //传入num时限制为2到num位
            if (num > 0) {
               strPattern = "^[0-9]{2," + num + "}$";
            }

            Pattern regex = Pattern.compile(strPattern);
            Matcher m = regex.matcher(strNum);
            return m.matches();
        }
        return false;
    }

    /**
     * Matches exactly eleven digits with a leading 1, such as "12345678901". Null, empty or any
     * exception yields false.
     */
    public static boolean validMobile(String str) {
        boolean isOK = false;
        try {

            if (str == null || "".equals(str)) {
                return isOK;
            }
            Pattern p = Pattern.compile("^1\\d{10}$");
            Matcher m = p.matcher(str);
            isOK = m.matches();
        } catch (Exception e) {
        }
        return isOK;
    }
    
	//判断网络状态
	public static boolean isNetworkAvailable(Context context) {
	    // With no active network the result is false, but any exception while querying, such as a
	    // null service, makes it true.
	    boolean bisConnFlag=false;
	    try {
	        ConnectivityManager conManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo network=conManager.getActiveNetworkInfo();
	        if(network!=null){
	            bisConnFlag=conManager.getActiveNetworkInfo().isAvailable();
	        }
	    } catch (Exception e) {
	        bisConnFlag = true;
	    }
	    return bisConnFlag;
	}
	
    public static String getDeviceId(Context mContext) {
        return "";
    }

	/**
	 * Builds a JSON object from the UUID, OS release and getPhoneType. If a put throws, the
	 * fallback "{}" is returned instead of a partial object.
	 */
	public static String collectUserMessage(Context mContext) {

		JSONObject jsonObject = new JSONObject();
		String content = "{}";
		try {
			jsonObject.put("UUID", getUuid());
			jsonObject.put("os_version", getSystemVersion());
			jsonObject.put("model", getPhoneType());

			content = jsonObject.toString();
		} catch (JSONException e) {

		}
		return content;
	}

	public static String getProductType() {
	    String model = Build.MODEL;
	    return model;
	}
	 
	/**
	 * Appends the second dash-separated part of the release string to the model, so model "X1"
	 * with release "5.1-abc-2" gives "X1abc". A release without a dash leaves the model unchanged.
	 */
	public static String getPhoneType() {

		String model = Build.MODEL;
		String version = getSystemVersion();
		String[] strTemps = version.split("-");
		if (null != strTemps && strTemps.length > 1) {
			model += strTemps[1];
		}
		return model;
	}
	
	public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
	
    /**
     * Any exception from the UUID module is logged and turns into an empty string.
     */
    public static String getUuid() {
        String uuid ="";
        try {
        	uuid = CloudUUID.getCloudUUID();
            LogUtils.Logger.warn(TAG, "getUuid from UUID module result is : " + uuid);
        } catch (Exception e) {
            uuid= "";
            LogUtils.Logger.warn(TAG, "UUID e: "+e);
        }
        return uuid;
    }
    
    /**
     * Calls SystemProperties.get(key, default) through reflection, since that platform class is
     * hidden from apps. Any failure is logged and strDef is returned.
     */
    public static String getSystemProperty(String key, String strDef) {
		String result = strDef;
		try {
			Class SystemPropertiesClass = Class
					.forName("android.os.SystemProperties");
			Method method = SystemPropertiesClass.getMethod("get", String.class,
					String.class);
			result = (String) method.invoke(null, key, strDef);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.Logger.error("getSystemProperty", "getSystemProperty fail for key("
					+ key + ")");
		}
		return result;
	}
    
    /**
     * Treats every build type other than "user", such as "userdebug" or "eng", as an engineering
     * build, ignoring case.
     */
    public static boolean isEngVersion() {
    	String buildType = Build.TYPE;
    	return !"user".equalsIgnoreCase(buildType);
    }
    
    /**
     * A null context or empty message shows nothing, and exceptions from creating or showing the
     * toast are logged rather than thrown.
     */
    public static void toastMessage(Context mContext, String message) {
    	if(mContext == null || TextUtils.isEmpty(message))
    		return;
    	try {
    		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			LogUtils.Logger.error(TAG, "toastSuccess fail");
		}
    }
    
    /**
     * Blocks until the process exits. The finally block closes the process's three standard
     * streams even when waitFor is interrupted, which releases their file descriptors.
     */
    public static void do_exec(String cmd) throws IOException,
			InterruptedException {
		Process p = null;

		try {
			p = Runtime.getRuntime().exec(cmd);
			p.waitFor();
		} finally {
			if (p != null) {
				p.getOutputStream().close();
				p.getInputStream().close();
				p.getErrorStream().close();
			}
		}
	}

    /**
     * 拷贝数据流
     * @param input 输入流
     * @param output 输出流
     * @return 拷贝的字节数，如果超出int范围返回-1
     * @throws IOException
     */
    public static int copyStream(InputStream input, OutputStream output)
            throws IOException {

        // Copies in 1024-byte chunks until read returns -1, counting in a long so the total cannot
        // overflow. A copy over Integer.MAX_VALUE bytes still completes but returns -1. Neither
        // stream is closed, so the caller keeps ownership.
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }

        if (count > Integer.MAX_VALUE) {
            return -1;
        }

        return (int) count;

    }

    /**
     * Used as a byte count in copyStream and a char count in streamToString.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024;
    private static final String DEFAULT_ENCODING = "utf-8";

    /**
     * 把输入流读取为字符串
     * @param input
     *            输入流
     * @param encoding
     *            编码方式 默认为utf-8
     * @return body
     * @throws IOException
     */
    public static String streamToString(InputStream input, String encoding)
            throws IOException {

        // An unknown charset name makes the InputStreamReader constructor throw
        // UnsupportedEncodingException.
        if (encoding == null) {
            encoding = DEFAULT_ENCODING;
        }

        char[] buffer = new char[DEFAULT_BUFFER_SIZE];
        int size = 0;
        StringBuilder builder = new StringBuilder();

        Reader reader = new InputStreamReader(input, encoding);

        // The loop ends when read returns -1 at end of stream. The reader and the underlying
        // stream are left open for the caller.
        while (0 < (size = reader.read(buffer, 0, buffer.length))) {
            builder.append(buffer, 0, size);
        }

        return builder.toString();
    }
    
    /**
     * Replaces every occurrence of the first character, then every occurrence of the result's last
     * character. So "abcd" becomes "*bc*", but "abab" becomes "****".
     */
    public static String replaceByAsterisk(String str) {
        if(str == null || str.length() < 3){
            return "";
        }
        String string = str.replace(str.charAt(0),'*');
        return string.replace(string.charAt(string.length() - 1),'*');
    }
    
    /**
     * 判断是否为新版二维码项目
     */
    public static boolean isNewQrcodeProject() {
        
        // Only the exact value "1" returns true. The default "0", any other value, or an empty
        // result returns false.
        String qrVersionType = PublicLib.getSystemProperty("qrcode.version.type", "0");
        Log.d("TyidService", "[PublicLib] isNewQrcodeProject value is " + qrVersionType);
        if(!TextUtils.isEmpty(qrVersionType) && (qrVersionType.equals("1"))) {
        	return true;
        } else {
        	return false;
        }
    }
    
    public static String getMethodToString(HashMap<String, String> apiParams) {
        return getMethodString(apiParams).toString();
    }
    
    /**
     * Entries with a null or empty key or value are dropped. Key order in the output follows
     * HashMap iteration.
     */
    public static JSONObject getMethodString(HashMap<String, String> apiParams) {
        JSONObject obj = new JSONObject();
        Set<Map.Entry<String, String>> entries = apiParams.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String name = entry.getKey();
            String value = entry.getValue();

            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                try {
                    obj.put(name, value);
                } catch (JSONException e) {
                }
            }
        }

        return obj;
    }
    
    /**
     * 获取WIFI的路由器mac地址
     */
    public static String getWifiBSSID(Context mContext) {
        // Returns "" when the Wi-Fi service or its connection info is null.
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                return wifiInfo.getBSSID();
            }
        }

        return "";
    }
    
    /**
     * For Wi-Fi, uses the BSSID, and only when that is empty looks up the wlan0 DHCP gateway in
     * the ARP table. For Ethernet it always uses the ARP lookup of the eth0 gateway. Any other
     * type, or no available network, returns null.
     */
    public static String getRouteMac(Context mContext) {
        String routeMac = null;
        // Called only to log interface names; it does not affect the result.
        isAvailableIntf(mContext);

        ConnectivityManager conManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            int networkType = networkInfo.getType();
            Log.d("TyidService", "networkType is " + networkType);
            if (networkType == ConnectivityManager.TYPE_WIFI) {// WIFI
                routeMac = getWifiBSSID(mContext);
                Log.d("TyidService", "routeMac is " + routeMac);
                if (TextUtils.isEmpty(routeMac)) {// 取不到BSSID时通过网关查ARP表
                    String wifiGateway = getSystemProperty("dhcp.wlan0.gateway", "");
                    if (!TextUtils.isEmpty(wifiGateway)) {
                        HashMap<String, String> arpMap = createArpMap();
                        // The gateway is trimmed to match the raw IP keys of the ARP map. A
                        // gateway missing from the table yields null.
                        routeMac = arpMap.get(wifiGateway.trim());
                    }
                }
            } else if (networkType == ConnectivityManager.TYPE_ETHERNET) {
                String wifiGateway = getSystemProperty("dhcp.eth0.gateway", "");
                if (!TextUtils.isEmpty(wifiGateway)) {
                    HashMap<String, String> arpMap = createArpMap();
                    routeMac = arpMap.get(wifiGateway.trim());
                }
            }
        }

        return routeMac;
    }
    
    public static HashMap<String, String> createArpMap() {
        BufferedReader buReader = null;
        HashMap<String, String> checkMapARP = new HashMap<String, String>();

        try {

            File ARP = new File("/proc/net/arp");
            buReader = new BufferedReader(new FileReader(ARP));
            String line = buReader.readLine();

            // While the file yields no first line, the reader is closed and the file reopened once
            // per second. The calling thread stays blocked until a line can be read.
            while (line == null) {
                buReader.close();
                buReader = null;
                Thread.sleep(1000);

                ARP = new File("/proc/net/arp");
                buReader = new BufferedReader(new FileReader(ARP));
                line = buReader.readLine();
            }

            do {
                Log.d("TyidService", "line  is " + line);
                String[] ipmac = line.split("[ ]+");
                if (!ipmac[0].matches("IP")) {
                    String ip = ipmac[0];
                    String mac = ipmac[3];
                    Log.d("TyidService", "createArpMap ip is " + ip + ",mac is " + mac);
                    // When an IP appears more than once, the first MAC read for it is kept.
                    if (!checkMapARP.containsKey(ip)) {
                        checkMapARP.put(ip, mac);
                    }
                }

            } while ((line = buReader.readLine()) != null);

            buReader.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return checkMapARP;
    }
    
    /**
	 * 打印所有网络接口名称
	 */
	public static void isAvailableIntf(Context context) {
		try {
			Enumeration<NetworkInterface> netInterfaces = NetworkInterface
					.getNetworkInterfaces();
			while (netInterfaces.hasMoreElements()) {
				NetworkInterface intf = netInterfaces.nextElement();
				Log.d("TyidService","intf.getName() is " + intf.getName());
			}
		} catch (SocketException e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a string of the form prefix/version (Android;release;manufacturer;model). Any
	 * Throwable is logged and leaves the result empty.
	 */
	public static String getPhoneBaseInfo(Context context) {
		String baseInfo = "";
		try {
			String ostype = "Android";
			String osrelease = android.os.Build.VERSION.RELEASE;
			String manufacturer = android.os.Build.MANUFACTURER;
			String model = android.os.Build.MODEL;
			StringBuilder phoneBaseInfo = new StringBuilder("MTOPSDK/" + "2.0.2.3" );
			phoneBaseInfo.append(" (").append(ostype).append(";");
			phoneBaseInfo.append(osrelease).append(";");
			phoneBaseInfo.append(manufacturer).append(";");
			phoneBaseInfo.append(model).append(")");
			baseInfo = phoneBaseInfo.toString();
		} catch (Throwable e) {
			LogUtils.Logger.error(TAG, "[getPhoneBaseInfo] error ---" + e.toString());
		}
		return baseInfo;
	}
}
