/*
 * String checks and storage-path helpers for a download temp directory. getRootPath prefers
 * mounted external storage and otherwise uses the app's data directory. getDownloadDir creates a
 * newactivity_temp folder under that root, checks it with StatFs, and falls back to the
 * data-directory path if the check fails. It caches the result in a static field. Free-space and
 * size checks, and temp-file deletion, all work against that directory.
 */
package com.yunos.tv.newactivity.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.newactivity.common.APPLog;
import com.yunos.tv.newactivity.common.Config;

import java.io.File;

public class StringUtils {
	private static final String TAG = "StringUtils";
	
	private static final String TEMP_DIR = "newactivity_temp";
	
	// 是否是http或https开头
	public static boolean startWithHttpOrHttps(String text) {
		if (text != null && (text.startsWith("http://") || text.startsWith("https://"))) {
			return true;
		}
		return false;
	}

	// 是否是空字符串
	public static boolean isEmptyString(String text) {
		// Returns true for null or length 0.
		if (text == null || text.length() <= 0) {
			return true;
		}
		return false;
	}

	// 是否是数字
	public static boolean isNumberic(String text) {
		// Null or empty text is not numeric; "12a" fails at index 2. Character.isDigit also
		// accepts non-ASCII Unicode digits.
		if (text == null || text.length() <= 0) {
			return false;
		}
		for (int i = 0; i < text.length(); ++i) {
			char ch = text.charAt(i);
			if (!Character.isDigit(ch)) {
				return false;
			}
		}
		return true;
	}
	
	//优先获取SD卡存储，如果没有，获取手机内存存储路径
	public static String getRootPath() {
		return isHasSDCard() ? getSDCardDir() : getPackageDataTempPath();
	}
	
	//下载缓存目录
	private static File getDownloadCacheDirectory() {
		return  Environment.getDownloadCacheDirectory();
	}
	
	//判断SD卡是否存在
	private static boolean isHasSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	//获取SD卡根目录
	private static String getSDCardDir() {
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	//获取手机data路径
	private static String getDataDir() {
		return Environment.getDataDirectory().getPath();
	}
	
	//返回该路径下的最后一级目录名字
	public static String getFileName(String path) {
		// Returns null if constructing the File throws, such as for a null path.
		String name = null;
		try {
			File f = new File(path);
			name = f.getName();
		} catch(Exception ex) {
			Log.w(TAG, ".getFileName path=" + path);
		}
		return name;
	}

	//判断文件是否存在
	public static boolean isFileExists(String filePath) {
		boolean bExist = false;
		
		try {
			File f = new File(filePath);
			bExist = f.exists();			
		} catch(Exception ex) {
			Log.w(TAG, ".isFileExists filePath=" + filePath);
		}
		
		return bExist;
	}
	
	
	public static String getPackageDataTempPath(){
		
		// Builds the path as <data dir>/data/<package name>.
		String installpkgPath = getDataDir()+File.separator + "data"+File.separator + Config.getPackageName();
		
		return installpkgPath;
	}
	
	/**
	 * Cache for getDownloadDir; empty means unresolved, or that both locations failed, so the next
	 * call retries.
	 */
	private static String mCurrDownloadTmpDir = "";
	public static String getDownloadTmpPath() {
		String installpkgPath = getRootPath()+File.separator + TEMP_DIR;
		return installpkgPath;
	}
	
	public static String getDownloadDir(){
		if(!TextUtils.isEmpty(mCurrDownloadTmpDir)) {
			return mCurrDownloadTmpDir;
		}
		
		String downloadPath = getDownloadTmpPath();

		try {
			File f = new File(downloadPath);
			
			// The chmod runs as a separate process that is not waited on, and only when the
			// directory was created by this call.
			if(!f.exists()) {
				boolean bSucc = f.mkdirs();
				if(bSucc) {
					try {
						Runtime.getRuntime().exec("chmod 755 " + downloadPath);
					} catch(Exception ex) {
						ex.printStackTrace();
					}				
				}
			}
			APPLog.i("testPath", ", getDownloadDir2="+downloadPath
					+", exists:" + f.exists());
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		APPLog.i("testPath", ", getDownloadDir2="+downloadPath);
		
		try {
			// Constructing StatFs serves as the check that the path is usable; if it throws, the
			// code falls back to the data-directory temp folder.
			StatFs statFs=new StatFs(downloadPath);
			// 保存当前下载路径，避免以后每次判断
			 mCurrDownloadTmpDir = downloadPath; 
		} catch(Exception ex) {
			ex.printStackTrace();
			downloadPath = getPackageDataTempPath()+File.separator + TEMP_DIR;
			try {
				File f = new File(downloadPath);
				f.mkdirs();
				
				try {
					Runtime.getRuntime().exec("chmod 755 " + downloadPath);
				} catch(Exception ex1) {
					ex1.printStackTrace();
				}				
				
				StatFs statFs=new StatFs(downloadPath);
				mCurrDownloadTmpDir = downloadPath; 
			} catch(Exception ex2) {
				ex2.printStackTrace();
				// If both locations fail, "" is cached and returned.
				mCurrDownloadTmpDir = ""; 
			}
		}
		APPLog.i("testPath", ", getDownloadDir3="+downloadPath);
		return mCurrDownloadTmpDir;
	}
	
	@SuppressLint("NewApi")
	public static long getDownloadDirSpace() {
		try {
			String fileDir = getDownloadDir();
			StatFs stat = new StatFs(fileDir);
			
			long blockSize = 0;
			long availableBlocks = 0;
			// The long getters exist from API 18; older devices use the int versions. The result
			// is in KB: 4096-byte blocks × 2560 free = 10240 KB. Any failure returns -1.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				blockSize = stat.getBlockSizeLong();
				availableBlocks = stat.getAvailableBlocksLong();
			} else {
				blockSize = stat.getBlockSize();
				availableBlocks = stat.getAvailableBlocks();
			}
			return availableBlocks * blockSize / 1024L;
		} catch(Exception ex) {
			ex.printStackTrace();
			return -1L;
		}
	}

	//保留空间 5M(不能低于5M)
	private static final long ORG_SPACE = 5120;
	/**
	 * Sizes are in KB. Download is allowed only if free space minus the 5120 KB reserve is more
	 * than twice lSize. With 30000 KB free, nSize is 24880, so lSize 12440 fails and 12000 passes.
	 * Unknown space (-1) allows the download.
	 */
	public static boolean isSupportDownload(long lSize) {
		boolean result = true;
		long orgSize = getDownloadDirSpace();
		if(orgSize >= 0) {
			long nSize = orgSize - ORG_SPACE;
			APPLog.i("nospace", ".orgSize=" + orgSize + ", nSize(K)=" + nSize + ", downloadSize=" + lSize);
			if(nSize <= 2 * lSize) { // 可用容量不大于文件大小2倍
				result = false;
			}
		}
		return result;
	}

	public static void DeleteDownloadTempFile(String installApk) {
		if (!TextUtils.isEmpty(installApk)) {
			try {
				File file = new File(installApk);
				// Only a regular file is deleted; a directory path is left alone.
				if (file.isFile()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public static void DeleteDownloadTempDir() {
		// Clears the data-directory temp folder first, then whatever getDownloadDir resolves. That
		// call may create the folder, and both paths can be the same folder.
		String installpkgPath = getPackageDataTempPath()+File.separator + TEMP_DIR;
		
		try {
			File file = new File(installpkgPath);
			if (file.exists()) {
				RecursionDeleteFile(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String fileDir = getDownloadDir();
		try {
			File file = new File(fileDir);
			RecursionDeleteFile(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes every file in the tree but no directory, so the empty folder structure remains.
	 */
	private static void RecursionDeleteFile(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				return;
			}

			for (File f : childFile) {
				RecursionDeleteFile(f);
			}
		}
	}
}
