package com.yunos.tv.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.bralelix.multidex.MultiDex;
import com.yunos.ott.sdk.core.Environment;
import com.ixravan.dev.android.logger.ZpLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

public class MultidexUtil {
	// 初始化标志
	private static volatile boolean initilized;
	// 标志android虚拟机是否默认支持multidex
	public static final boolean IS_VM_MULTIDEX_CAPABLE = isVMMultidexCapable();
	// Optimization tag
	private static final int OPT_FLAG = 21;

	/**
	 * 非同步方法，在后台线程中运行MultiDex.install
	 * 
	 * @param context
	 */
	public static void install(Context context) {
		if (IS_VM_MULTIDEX_CAPABLE) {
			initilized = true;
			return;
		}

		if (initilized) {
			return;
		}

		// The thread starts only once; a repeated start throws and is ignored, so a failed
		// background install is not retried here.
		if (multidexThread != null && multidexThread.getState() == Thread.State.NEW) {
			try {
				multidexThread.start();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * 同步方法，在当前线程中运行MultiDex.install
	 * 
	 * @param context
	 */
	public static void installSyncBackground(Context context) {
		if (IS_VM_MULTIDEX_CAPABLE) {
			initilized = true;
			return;
		}
		// The context only gates the call; the install always uses the application from
		// CoreApplication.
		if (!initilized && context != null) {
			try {
				if (!initilized) {
					MultiDex.install(CoreApplication.getApplication(),
							OPT_FLAG);
					initilized = true;
				}
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * 
	 * @param context
	 * @param isSync
	 *            是否同步操作，如果不是同步操作，会在线程中运行MultiDex.install
	 */
	public static void install(Context context, boolean isSync) {
		if (initilized) {
			return;
		}
		if (IS_VM_MULTIDEX_CAPABLE) {
			initilized = true;
			return;
		}
		if (!isSync) {
			if (multidexThread != null && multidexThread.getState() == Thread.State.NEW) {
				try {
					multidexThread.start();
				} catch (Exception e) {
				}
			}
		} else {
			try {
				if (!initilized && context != null) {
					MultiDex.install(context, OPT_FLAG);
					initilized = true;
				}
			} catch (Throwable e) {
			}
		}
	}

	private static boolean multidexDone = false;

	/**
	 * 是否multidex操作全部已经完成
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isMultidexDone(Context context) {
		if (IS_VM_MULTIDEX_CAPABLE) {
			return true;
		}
		// Only a true result is cached; a false result is recomputed on every call.
		if (multidexDone) {
			return true;
		}

		File source = new File(context.getApplicationInfo().sourceDir);
		// If computing the CRC throws, -2 stays and differs from the -1 default, so the APK counts
		// as modified.
		long currentCrc = -2;
		long start = System.currentTimeMillis();
		try {
			currentCrc = getZipCrc(source);
		} catch (Exception e) {
		}
		ZpLogger.d("test","compute crc time"+(System.currentTimeMillis()-start));
		multidexDone = !isModified(context, source, currentCrc);
		
		return multidexDone;
	}

	/**
	 * Returns whether the APK's timestamp or CRC differ from the values
	 * stored in the multidex preferences.
	 * 
	 * @param context application context
	 * @param sourceApk APK file
	 * @param currentCrc CRC of the APK's central directory
	 * @return whether the APK's timestamp or CRC differ from the stored values
	 */
	private static boolean isModified(Context context, File sourceApk, long currentCrc) {
		SharedPreferences prefs = getMultiDexPreferences(context);
		long timeStamp = prefs.getLong("timestamp", -1L);
		long crc = prefs.getLong("crc", -1L);
		// Both current values avoid -1, so missing preferences always report a change.
		return timeStamp != getTimeStamp(sourceApk)
				|| crc != currentCrc;
	}

	/*
	 * Get time stamp of the file; -1 is shifted so it never equals the default value
	 */
	private static long getTimeStamp(File sourceApk) {
		long timeStamp = sourceApk.lastModified();
		if (timeStamp == -1L) {
			--timeStamp;
		}
		return timeStamp;
	}

	/**
	 * Determines if the VM is capable of multidex without using secondary ClassLoaders.
	 *
	 * @return {@code true} if multidex is supported by the app runtime, {@code false}
	 * otherwise
	 */
	static boolean isVMMultidexCapable() {
		long start = System.currentTimeMillis();
		boolean isMultidexCapable;
		if (Environment.getInstance().isYunos()) {
			isMultidexCapable = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
			ZpLogger.i("DDDD", "isVMMultidexCapable time:"
					+ (System.currentTimeMillis() - start)
					+ " isMultidexCapable:" + isMultidexCapable);
			return isMultidexCapable;
		}

		boolean isDalvik = false;
		try {
			String versionString = System.getProperty("java.vm.version");
			if (versionString != null) {
				Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?")
						.matcher(versionString);
				if (matcher.matches()) {//It means that Regular expression matching successfully .
					try {
						int major = Integer.parseInt(matcher.group(1));
						int minor = Integer.parseInt(matcher.group(2));
						// A VM version of 2.1 or higher is taken as native multidex support, e.g.
						// "2.1.0" gives true and "1.6.0" gives false.
						isDalvik = major > 2 || major == 2 && minor >= 1;
					} catch (NumberFormatException e) {
						// let isDalvik be false.
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		isMultidexCapable = isDalvik;
		ZpLogger.i("DDDD", "isVMMultidexCapable time:"
				+ (System.currentTimeMillis() - start) + " isMultidexCapable:"
				+ isMultidexCapable);
		return isMultidexCapable;
	}

	/**
	 * Get the preference for driving multi-Dex.
	 * 
	 * @param context
	 *            application context
	 * @return MultiDex preference
	 */
	@SuppressLint("InlinedApi")
	private static SharedPreferences getMultiDexPreferences(Context context) {
		// Multi-process mode makes values written by another process visible here; the flag needs
		// API 11.
		return context.getSharedPreferences("multidex.version",
				Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
	}

	/**
	 * 
	 * @return true：安装multiDex成功 或者 不需要安装或者虚拟机支持multiDex了
	 */
	public static boolean isInitilized() {
		return initilized || IS_VM_MULTIDEX_CAPABLE;
	}

	public static volatile boolean appExit;
	private static Thread multidexThread = new Thread("multidex") {
		@Override
		public void run() {
			try {
				if (!initilized) {
					MultiDex.install(CoreApplication.getApplication(),OPT_FLAG);
				}
				// Set even when already initialized, but skipped if the install throws.
				initilized = true;
			} catch (Throwable e) {
			}
		}
	};

	private static int READ_BLOCK_SIZE = 16384;
	private static final int ENDHDR = 22;

	static long getZipCrc(File apk) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(apk, "r");
		try {
			CentralDirectory dir = findCentralDirectory(raf);
			long computedValue = computeCrcOfCentralDir(raf, dir);
			// Shift -1 to -2 so a real CRC never equals the -1 default read from preferences in
			// isModified.
			return computedValue == -1L ? (computedValue - 1) : computedValue;
		} finally {
			raf.close();
		}
	}

	/**
	 * Returns the CRC of the central directory of an apk.
	 * 
	 * @return crc of the central directory
	 * @throws java.io.IOException
	 */
	static long computeCrcOfCentralDir(RandomAccessFile raf,
			CentralDirectory dir) throws IOException {
		CRC32 crc = new CRC32();
		long stillToRead = dir.size;
		raf.seek(dir.offset);
		// Reads at most 16384 bytes per pass, e.g. size 40000 takes 16384, 16384, then 7232. A
		// size of 0 reads 0 bytes and stops.
		int length = (int) Math.min(READ_BLOCK_SIZE, stillToRead);
		byte[] buffer = new byte[READ_BLOCK_SIZE];
		length = raf.read(buffer, 0, length);
		// Stops early at end of file, so a truncated file yields the CRC of the bytes actually
		// read.
		while (length != -1) {
			crc.update(buffer, 0, length);
			stillToRead -= length;
			if (stillToRead == 0) {
				break;
			}
			length = (int) Math.min(READ_BLOCK_SIZE, stillToRead);
			length = raf.read(buffer, 0, length);
		}
		return crc.getValue();
	}

	static class CentralDirectory {
		long size;
		long offset;
	}

	/**
	 * Searches backwards from the end of the file for the end of central
	 * directory record and reads the central directory's size and offset.
	 * 
	 * @throws java.io.IOException
	 */
	static CentralDirectory findCentralDirectory(RandomAccessFile raf)
			throws IOException, ZipException {
		int distanceFromEnd = ENDHDR;
		// 22 bytes is the fixed length of the end record, so the search begins at the last
		// position where one fits.
		long pos = raf.length() - distanceFromEnd;
		if (pos < 0) {
			throw new ZipException("File too short to be a zip file: "
					+ raf.length());
		}

		CentralDirectory dir = new CentralDirectory();

		// The trailing zip comment is at most 65535 bytes, so the record starts no further back
		// than this.
		long stopSearchingAt = pos - 0x10000;
		if (stopSearchingAt < 0) {
			stopSearchingAt = 0;
		}
		// End-of-central-directory signature; RandomAccessFile reads big-endian while zip is
		// little-endian, hence the byte reversal.
		int ENDSIG = 101010256;
		int search = Integer.reverseBytes(ENDSIG);
		do {
			raf.seek(pos);
			if (raf.readInt() == search) {
				// Skip the first 8 bytes
				raf.skipBytes(2);
				raf.skipBytes(2);
				raf.skipBytes(2);
				raf.skipBytes(2);
				// Little-endian unsigned 32-bit values; the mask keeps sizes above 2 GiB positive.
				dir.size = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
				dir.offset = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
				return dir;
			}
			pos = pos - 1;
		} while (pos >= stopSearchingAt);

		throw new ZipException("End Of Central Directory signature not found");
	}

}
