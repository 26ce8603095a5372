/*
 * Holds one app's download and display data and moves it between JSON, Base64 icon text and sorted
 * lists. An instance is built either from a package name with defaults or from a server JSON
 * object read through keys such as "appIcon" and "appVersionNumber". preEncode writes the fields
 * back under the KEY_* names instead, so "iconUrl" and "versionCode" replace "appIcon" and
 * "appVersionNumber". The icon bitmap is turned into Base64 with the format named by
 * iconBitmapType. compareTo orders by status and then by sort time, and deepAssign and clone both
 * copy the icon into a new Bitmap.
 */
package com.yunos.tv.newactivity.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo implements Comparable<AppInfo>, Cloneable {
	// JSON 键名，用于 preEncode 序列化
	static final String KEY_PKNAME = "packageName";
	static final String KEY_NAME = "appName";
	static final String KEY_ICONURL = "iconUrl";
	static final String KEY_APKURL = "apkUrl";
	static final String KEY_VERSIONNAME = "versionName";
	static final String KEY_VERSIONCODE = "versionCode";
	static final String KEY_SIZE = "size";
	static final String KEY_CANSHOWE = "canShow";
	static final String KEY_CANREMOVE = "canRemove";
	static final String KEY_STATUS = "status";
	static final String KEY_TIME = "time";
	static final String KEY_PROGRESS = "progress";
	static final String KEY_ICONBITMAP = "iconBitmap";
	static final String KEY_ICONBITMAPTYPE = "iconType";
	
	/**
	 * Enum constants are single shared objects, so the setters below change the name or flag for
	 * every AppInfo at once. That changes both the "iconType" value preEncode writes and which
	 * compress format bitmapToBase64 matches.
	 */
	public enum ICON_BITMAP_TYPE{
		KEY_ICONBITMAP_JPEG("JPEG", 1), KEY_ICONBITMAP_PNG("PNG", 2);
		private ICON_BITMAP_TYPE(String iconBitmapName, int flag){
			this.iconBitmapName = iconBitmapName;
			this.typeFlag = flag;
		}
		private String iconBitmapName;
		private int typeFlag;
		public String getIconBitmapName() {
			return iconBitmapName;
		}
		public void setIconBitmapName(String iconBitmapName) {
			this.iconBitmapName = iconBitmapName;
		}
		public int getTypeFlag(){
			return this.typeFlag;
		}
		public void setTypeFlag(int flag){
			this.typeFlag = flag;
		}
		@Override
		public String toString() {
			return this.iconBitmapName;
		}
	}

	public String packageName;			// 包名
	public String appName;				// 应用名：显示在图标下的文字
	public String iconUrl = "";				// 图标
	public String apkUrl;				// 下载的路径
	public int progress;				// 下载进度
	public String versionName;			// 显示的版本号
	public int versionCode;				// 版本号：int值
	public String size;					// 包大小
	public int status;		// 下载状态
	public boolean canRemove;			// 是否可删除
	public boolean canShow;			//  是否展示
	public Bitmap iconBitmap;			// 应用的图标
	/**
	 * Only the package-name constructor sets this to JPEG; the JSON constructor leaves it null,
	 * and preEncode falls back to JPEG in that case.
	 */
	public ICON_BITMAP_TYPE iconBitmapType;
	public Object attachedInfo;
	/**
	 * Package-private sort key, set through setSortTime; compareTo and preEncode read it.
	 */
	long time;
	
	/**
	 * Defaults for a locally created entry: JPEG icon type, empty version name, status 18 and
	 * shown. The JSON constructor sets none of these.
	 */
	public AppInfo(String pkName) {
		iconBitmapType = ICON_BITMAP_TYPE.KEY_ICONBITMAP_JPEG;
		versionName = "";
		status = 18;
		canShow = true;
		packageName = pkName;
	}

	/**
	 * optString gives "" and optInt gives 0 for a missing key. A null obj leaves every field at
	 * its Java default, apart from iconUrl, which keeps its "" initializer; canShow stays false
	 * and status stays 0.
	 */
	public AppInfo(JSONObject obj) {
		if (obj != null) {
			try {
				apkUrl                         	= obj.optString("apkUrl");       // app下载路径
				packageName                     = obj.optString("packageName");  // 包名
				appName                         = obj.optString("appName");      // appName
				iconUrl                         = obj.optString("appIcon");      // appIcon
				versionCode                     = obj.optInt("appVersionNumber"); // 版本号
				versionName                     = obj.optString("appVersion");   // 版本名
				size                            = obj.optString("appSize");      // 文件大小
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills the caller's object in place. A JSONException is swallowed, so on failure jsonObj may
	 * hold only the keys written before it.
	 */
	public void preEncode(JSONObject jsonObj) {
		try {
			jsonObj.put(KEY_PKNAME, packageName);
			jsonObj.put(KEY_NAME, appName);
			jsonObj.put(KEY_ICONURL, iconUrl);
			jsonObj.put(KEY_VERSIONNAME, versionName);
			jsonObj.put(KEY_VERSIONCODE, versionCode);
			jsonObj.put(KEY_SIZE, size);
			jsonObj.put(KEY_CANREMOVE, canRemove);
			jsonObj.put(KEY_CANSHOWE, canShow);
			jsonObj.put(KEY_STATUS, status);
			jsonObj.put(KEY_TIME, time);
			jsonObj.put(KEY_PROGRESS, progress);
			jsonObj.put(KEY_APKURL, apkUrl);
			// bitmapToBase64 calls getIconBitmapName on its type without a null check, so a
			// non-null type has to be supplied here.
			ICON_BITMAP_TYPE type = (iconBitmapType != null) ? iconBitmapType : ICON_BITMAP_TYPE.KEY_ICONBITMAP_JPEG;
			jsonObj.put(KEY_ICONBITMAPTYPE, type.getIconBitmapName());
			// The icon key is written only when a bitmap is present, so readers must treat
			// "iconBitmap" as optional.
			if (iconBitmap != null)
				jsonObj.put(KEY_ICONBITMAP, bitmapToBase64(iconBitmap, type));
		} catch (JSONException e) {
		}
	}

	public void setSortTime(long time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "packageName:" + packageName + " | appName:" + appName + " | iconUrl:" + iconUrl + " | versionName:"
				+ versionName + " | size:" + size + " | canRemove:" + canRemove + " | canShow:" 
				+ canShow + " | time:" + time + " , progress:" + progress;
	}
	
	/**
	 * 根据传入的Bitmap数据生成对应的Base64编码的String字串
	 * @param bitmap 需要转换的Bitmap数据
	 * @param bitmapType 需要转换的Bitmap的类型(png和jpg)
	 * @return 对应的base64编码的字符串
	 */
	public static String bitmapToBase64(Bitmap bitmap, ICON_BITMAP_TYPE bitmapType) {
	    String result = null;
	    ByteArrayOutputStream baos = null;
	    try {
	        if (bitmap != null) {
	            baos = new ByteArrayOutputStream();
	            // The type is matched by name, ignoring case, against "JPEG" and "PNG"; quality
	            // 100 is the highest JPEG setting and has no effect on PNG. A null bitmap returns
	            // null before this point.
	            if(bitmapType.getIconBitmapName().compareToIgnoreCase(ICON_BITMAP_TYPE.KEY_ICONBITMAP_JPEG.getIconBitmapName()) == 0){
	            	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	            } else if(bitmapType.getIconBitmapName().compareToIgnoreCase(ICON_BITMAP_TYPE.KEY_ICONBITMAP_PNG.getIconBitmapName()) == 0){
	            	bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
	            } else {
	            	// Reached only if a constant's name was changed through setIconBitmapName to
	            	// something other than JPEG or PNG.
	            	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	            }
	 
	            baos.flush();
	            baos.close();
	 
	            byte[] bitmapBytes = baos.toByteArray();
	            // Base64.DEFAULT inserts line breaks in the output; base64ToBitmap decodes with
	            // the same flag.
	            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
	        }
	    } catch (IOException e) {
	    } finally {
	        try {
	            if (baos != null) {
	                baos.flush();
	                baos.close();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return result;
	}

	public static Bitmap base64ToBitmap(String base64Data) {
	    // Base64.decode throws IllegalArgumentException on malformed text. decodeByteArray returns
	    // null when the bytes are not a decodable image.
	    byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
	    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
	@Override
	public int compareTo(AppInfo another) {
		// Lower status sorts first, e.g. 2 against 5 gives -3. On equal status, larger time sorts
		// first: times 200 and 100 give lValue 100, so the result is -1. Mapping to -1/0/1 avoids
		// narrowing the long difference to int.
		int cmpValue = this.status - another.status;
		if(cmpValue == 0){
			long lValue = time - another.time;
			cmpValue = (lValue == 0) ? 0 : ((lValue > 0) ? -1 : 1);
		} 
		return cmpValue;
	}
	
	/**
	 * Copies this entry's fields into an existing object. attachedInfo is shared by reference, not
	 * copied.
	 */
	public void deepAssign(AppInfo dest){
		dest.packageName = this.packageName;
		dest.appName = this.appName;
		dest.iconUrl = this.iconUrl;
		dest.versionName = this.versionName;
		dest.versionCode = this.versionCode;
		dest.size = this.size;
		dest.status = this.status;
		dest.time = this.time;
		dest.canRemove = this.canRemove;
		dest.canShow = this.canShow;
		dest.attachedInfo = this.attachedInfo;
		dest.progress = this.progress;
		// When the source has no usable bitmap, dest keeps whatever iconBitmap it already had.
		if(this.iconBitmap != null && !this.iconBitmap.isRecycled()){
			dest.iconBitmap = Bitmap.createBitmap(this.iconBitmap);
		}
		dest.iconBitmapType = this.iconBitmapType;
	}
	
	@Override  
    public Object clone() throws CloneNotSupportedException {  
        // Builds the copy through the package-name constructor instead of super.clone, then
        // overwrites the copied fields. The icon is duplicated only when present and not recycled.
        AppInfo copyObj = new AppInfo(this.packageName);
		copyObj.appName = this.appName;
		copyObj.iconUrl = this.iconUrl;
		copyObj.versionName = this.versionName;
		copyObj.versionCode = this.versionCode;
		copyObj.size = this.size;
		copyObj.status = this.status;
		copyObj.time = this.time;
		copyObj.canRemove = this.canRemove;
		copyObj.canShow = this.canShow;
		copyObj.attachedInfo = this.attachedInfo;
		copyObj.progress = this.progress;
		if(this.iconBitmap != null && !this.iconBitmap.isRecycled()){
			copyObj.iconBitmap = Bitmap.createBitmap(this.iconBitmap);
		}
		copyObj.iconBitmapType = this.iconBitmapType;
		return copyObj;
    }
}
