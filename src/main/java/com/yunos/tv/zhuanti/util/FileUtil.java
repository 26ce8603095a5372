/*
 * Lists and deletes files in the app's private directory, giving null or false when an argument is
 * null instead of calling the context.
 */
package com.yunos.tv.zhuanti.util;

import android.content.Context;

/**
 * 画报缓存在应用私有目录下的图片文件。
 */
public class FileUtil {

	public static String[] listlocalFile(Context context) {
		return context == null ? null : context.fileList();
	}

	public static boolean deletelocalFile(Context context, String name) {
		return context != null && name != null && context.deleteFile(name);
	}
}
