/*
 * Static helpers for the account screens: storing the last used account in private preferences,
 * downloading and compositing avatar bitmaps, and finding the MAC address of the network's router.
 * The image helpers take bitmaps from the caller, return a new ARGB_8888 bitmap and recycle the
 * mask they were given through release. getRouteMac chooses a lookup by active network type: the
 * Wi-Fi BSSID first, otherwise the gateway IP from a system property, looked up in the map that
 * createArpMap builds from the kernel ARP table.
 */
package com.yunos.account.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.account.lib.PublicLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

public class Utils {
	
	/**
	 * Name of the private preferences file used by getLastAccount and setLastAccount under the key
	 * last_account; getLastAccount returns null until something is stored.
	 */
	private static final String PREF_TAG = "com.yunos.account.preference";

	public static String getLastAccount(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_TAG, Context.MODE_PRIVATE);
		return pref.getString("last_account", null);
	}
	public static void setLastAccount(Context context, String value){
		// Null or empty names are ignored, so this method never clears a stored account.
		if (TextUtils.isEmpty(value)) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREF_TAG, Context.MODE_PRIVATE);
		pref.edit().putString("last_account", value).commit();
	}
	
    /**
     * Downloads and decodes in one blocking call, so it must not run on the main thread; any
     * IOException, including one for a status of 300 or above, yields null.
     */
    public static Bitmap loadBitmap(String url) {
        Bitmap lBitmap = null;
    	HttpURLConnection con = null;
    	InputStream is = null;
    	FileOutputStream fos = null;
        try {
            URL lURL = new URL(url);
            con = (HttpURLConnection) lURL.openConnection();
            // The stream is only wrapped in GZIPInputStream when the server's Content-Encoding
            // actually says gzip.
            con.setRequestProperty("Accept-Encoding", "gzip");
            con.setReadTimeout(10 * 1000);
            con.setConnectTimeout(10 * 1000);

            con.connect();

            // Redirects and errors both count as failure: the thrown IOException is caught below
            // and becomes a null return.
            if (con.getResponseCode() >= 300) {
                throw new IOException(con.getResponseMessage());
            }

            is = con.getInputStream();
            String encoding = con.getContentEncoding();
            if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(is);
            }
            // decodeStream returns null, without throwing, when the bytes are not a decodable
            // image.
            lBitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e){
            return null;
        } finally {
        	IOHelper.closeQuietly(is);
        	IOHelper.closeQuietly(fos);
        	if (con != null) {
				con.disconnect();
			}
        }
        return lBitmap;
    }

    /**
     * Builds an 88x88 avatar: the photo scaled into the 70x70 square from (9,9) to (79,79), cut to
     * the shape of circleBitmap, then inner stretched over the full 88x88 on top. circleBitmap is
     * recycled, so the caller must not use it afterwards.
     */
    public static Bitmap maskCircleBitmap(Bitmap bitmap, Bitmap circleBitmap, Bitmap inner) {
        Bitmap outCircle = Bitmap.createBitmap(88, 88, Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(outCircle);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dest = new Rect(9, 9, 79, 79);
        cs.drawBitmap(bitmap, src, dest, paint);

        // DST_IN keeps the photo already drawn only where the mask is opaque, without drawing the
        // mask's own colours.
        Xfermode xf = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint.setXfermode(xf);
        // src keeps left and top at 0, so moving right and bottom makes it cover the whole mask.
        src.right = circleBitmap.getWidth();
        src.bottom = circleBitmap.getHeight();
        cs.drawBitmap(circleBitmap, src, dest, paint);

        paint.setXfermode(null);
        src.set(0, 0, inner.getWidth(), inner.getHeight());
        dest.set(0, 0, 88, 88);
        cs.drawBitmap(inner, src, dest, paint);

        release(circleBitmap);
        return outCircle;
    } 
    
	/**
	 * Same compositing as maskCircleBitmap for any size with a 3-pixel inset: for size 100 the
	 * photo and mask fill (3,3) to (97,97) and inner covers the whole 100x100. mask is recycled.
	 */
	public static Bitmap createCircleImage(Bitmap source, Bitmap mask, Bitmap inner, int size)  
	{  
		Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);  
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		final int width = 3;
		Rect src = new Rect(0, 0, source.getWidth(), source.getHeight());
		Rect dest = new Rect(width, width, size - width, size - width);
		canvas.drawBitmap(source, src, dest, paint);

		Xfermode xf = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
		paint.setXfermode(xf);
        src.right = mask.getWidth();
        src.bottom = mask.getHeight();
        canvas.drawBitmap(mask, src, dest, paint);
        
        paint.setXfermode(null);
        src.set(0, 0, inner.getWidth(), inner.getHeight());
        dest.set(0, 0, size, size);
        canvas.drawBitmap(inner, src, dest, paint);

		release(mask);
		return target;
	}  
	
	/**
	 * Copies bitmap at its own size and blends mask over its centre with SCREEN, which can only
	 * lighten pixels; mask is recycled. For a 200x100 bitmap and a 50x40 mask, the mask lands in
	 * (75,30) to (125,70).
	 */
	public static Bitmap maskScreenBitmap(Bitmap bitmap, Bitmap mask) {
		Bitmap outCircle = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cs = new Canvas(outCircle);
		
		Paint paint = new Paint();

		cs.drawBitmap(bitmap, 0, 0, paint);
		
		Xfermode xf = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
		paint.setXfermode(xf);
		Log.d("ACCOUNT", "maskScreenBitmap is " + bitmap.getWidth() + ", " + bitmap.getHeight() + ":" + mask.getWidth() + ", " + mask.getHeight());
		cs.drawBitmap(mask, new Rect(0, 0, mask.getWidth(), mask.getHeight()), new Rect(bitmap.getWidth()/2-mask.getWidth()/2, bitmap.getHeight()/2 - mask.getHeight()/2, bitmap.getWidth()/2+mask.getWidth()/2, bitmap.getHeight()/2+mask.getHeight()/2), paint);

		release(mask);
		return outCircle;
	}
	
	/**
	 * Null and already recycled bitmaps are skipped, so calling this twice on one bitmap is
	 * harmless.
	 */
	public static void release(Bitmap b) {
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
	}

    /**
     * Never returns null or empty: with no available network, another network type, or a failed
     * lookup, the fixed default string below is returned.
     */
    public static String getRouteMac(Context context) {
    	String routeMac = null;
		ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isAvailable()) {
            int networkType = networkInfo.getType();
            Log.d("ACCOUNT", "networkType is " + networkType );
            if(networkType == ConnectivityManager.TYPE_WIFI) {
            	routeMac = Utils.getWifiBSSID(context);
            	Log.d("ACCOUNT", "routeMac is " + routeMac);
            	// When the BSSID is empty, the DHCP gateway of wlan0 is looked up in the ARP table
            	// instead.
            	if(TextUtils.isEmpty(routeMac)) {
            		String wifiGateWay = PublicLib.getSystemProperty("dhcp.wlan0.gateway","");
            		if(!TextUtils.isEmpty(wifiGateWay)) {
            		    HashMap<String, String> checkMapARP = Utils.createArpMap();
            		    routeMac = checkMapARP.get(wifiGateWay.trim());
            		}
            	}
            } else if(networkType == ConnectivityManager.TYPE_ETHERNET) {
            	String ethGateWay = PublicLib.getSystemProperty("dhcp.eth0.gateway","");
            	if(!TextUtils.isEmpty(ethGateWay)) {
        		    HashMap<String, String> checkMapARP = Utils.createArpMap();
                	routeMac = checkMapARP.get(ethGateWay.trim());
        	     }
            }
        }
        
        if(TextUtils.isEmpty(routeMac)) {
        	routeMac = "00:00:00:00:00:00:00:00";
         }

        return routeMac;
    }
	
	/**
	 * Parses /proc/net/arp into a map from IP address to hardware address. Lines are split on runs
	 * of spaces; the header row, whose first token is IP, is skipped, and column 3 is taken as the
	 * MAC. When an IP repeats, the first row wins. Errors are printed and whatever was parsed so
	 * far is returned.
	 */
	public static HashMap<String, String> createArpMap() {
        HashMap<String, String> checkMapARP = new HashMap<String, String>();
        BufferedReader buReader = null;
        try{
            buReader = new BufferedReader(new FileReader(new File("/proc/net/arp")));
            String line = buReader.readLine();
            // wait until the ARP table has content
            while(line == null){
            	buReader.close();
            	// The file is reopened each second for a fresh read, blocking the calling thread
            	// until a first line appears; an interrupt ends the wait with an empty map.
            	Thread.sleep(1000);
            	buReader = new BufferedReader(new FileReader(new File("/proc/net/arp")));
            	line = buReader.readLine();
            }
            while(line != null){
                Log.d("ACCOUNT","line  is "+ line);
                String[] ipmac = line.split("[ ]+");
                if(ipmac[0].matches("IP") == false){
               	    String ip = ipmac[0];	
                    String mac = ipmac[3];
                    Log.d("ACCOUNT","createArpMap ip is " + ip+",mac is " + mac);
                    if(!checkMapARP.containsKey(ip)) {	   
                    	checkMapARP.put(ip,mac);
                    }
                }
                line = buReader.readLine();
            } 
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }catch (InterruptedException e) {
			e.printStackTrace();
		}finally{
			if(buReader != null){
			    try {
				    buReader.close();
			    } catch (IOException e) {
				    e.printStackTrace();
			     }
			}
		}
         return checkMapARP;
    }
	
	/**
	 * Returns an empty string when the Wi-Fi service or its connection info is unavailable;
	 * getRouteMac treats an empty or null BSSID alike.
	 */
	public static String getWifiBSSID(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) { 
        	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
            	wifiInfo.getMacAddress();
            	return wifiInfo.getBSSID();
            }
        }
		return "";
	}
	
	/**
	 * Only logs each network interface name; a SocketException is printed and nothing is returned.
	 */
	public static void isAvailableIntf(Context context) {
		Enumeration<NetworkInterface> netInterfaces;
		try {
			netInterfaces = NetworkInterface.getNetworkInterfaces();
			while (netInterfaces.hasMoreElements()) {  
			    NetworkInterface intf = netInterfaces.nextElement();
			    Log.d("ACCOUNT","intf.getName() is " + intf.getName());
			}
		} catch (SocketException e) {
	        e.printStackTrace();
		}
			
	}

}
