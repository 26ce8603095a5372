/*
 * Asks an update server whether a newer build of the running package exists and, on request,
 * downloads it and opens the system installer. checkVersion builds the query from the package name
 * and version code, fetches and parses the JSON on a worker thread, then stores the result in the
 * singleton's mResult and passes it to the callback. doUpdate relies on the context and result
 * saved by the last finished check, so it does nothing before a check has returned a file_url.
 */
package tech.ixravan.android.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app's own update check: asks the update server (setting zalriria.update_host, this machine
 * by default) for a newer version of this package, and on doUpdate downloads it and hands it to
 * the package installer. The answer is {"data":{"file_url":..,"bg_url":..,"force_update":..}};
 * no file_url means no update.
 */
public class Updater {

	private static final String TAG = "Updater";
	/**
	 * Read once when the class loads; a system property overrides the default host.
	 */
	private static final String HOST = System.getProperty("zalriria.update_host", "http://127.0.0.1:8080");
	private static final String CHECK_PATH = "/api/v1/app/version";

	public interface UpdateCallback {
		void checkVersionResult(VersionCheckResult result);
	}

	/** What the check found. */
	public static class VersionCheckResult {
		private final String fileUrl;
		private final String bgUrl;
		private final boolean forceUpdate;

		VersionCheckResult(String fileUrl, String bgUrl, boolean forceUpdate) {
			this.fileUrl = fileUrl;
			this.bgUrl = bgUrl;
			this.forceUpdate = forceUpdate;
		}

		public String getFileUrl() {
			return fileUrl;
		}

		public String getBgUrl() {
			return bgUrl;
		}

		public boolean isForceUpdate() {
			return forceUpdate;
		}
	}

	private static Updater sInstance;
	private Context mContext;
	private VersionCheckResult mResult;

	/**
	 * Lazily created under the class lock, so every caller shares the one instance whose fields
	 * carry state from check to update.
	 */
	public static synchronized Updater getInstance() {
		if (sInstance == null) {
			sInstance = new Updater();
		}
		return sInstance;
	}

	/** Checks on a thread of its own; the callback gets null when the check failed. */
	public void checkVersion(Context context, final UpdateCallback callback) {
		// Kept as the application context because doUpdate reuses it later from a worker thread.
		mContext = context.getApplicationContext();
		final String url;
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			// For package com.example.app at version code 12 this gives
			// HOST/api/v1/app/version?package=com.example.app&version_code=12.
			url = HOST + CHECK_PATH + "?package=" + URLEncoder.encode(info.packageName, "utf-8")
					+ "&version_code=" + info.versionCode;
		} catch (Exception e) {
			// Unlike the other outcomes, this null reaches the callback on the caller's own
			// thread.
			callback.checkVersionResult(null);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				VersionCheckResult result = null;
				try {
					JSONObject data = new JSONObject(read(url)).optJSONObject("data");
					if (data != null) {
						// isNull is true for a missing key or JSON null, so either gives a Java
						// null instead of a text value; bg_url defaults to null and force_update
						// to false.
						result = new VersionCheckResult(data.isNull("file_url") ? null : data.optString("file_url"),
								data.optString("bg_url", null), data.optBoolean("force_update"));
					}
				} catch (Exception e) {
					Log.e(TAG, "version check failed: " + e);
				}
				// A failed check also overwrites mResult with null, which disables doUpdate until
				// a later check succeeds; the callback runs on this worker thread.
				mResult = result;
				callback.checkVersionResult(result);
			}
		}).start();
	}

	/** Downloads the version that the last check found and opens the installer. */
	public void doUpdate() {
		// Local copy, so a check finishing mid-download cannot change which file is fetched.
		final VersionCheckResult result = mResult;
		if (result == null || result.getFileUrl() == null || mContext == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Falls back to internal cache when external storage is unavailable; the fixed
					// name means each download replaces the last.
					File apk = new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir()
							: mContext.getCacheDir(), "update.apk");
					HttpURLConnection conn = open(result.getFileUrl());
					try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(apk)) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0; ) {
							out.write(buf, 0, n);
						}
					} finally {
						conn.disconnect();
					}
					final Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Posted to the main looper; NEW_TASK is required because the application
					// context is not an activity.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							mContext.startActivity(install);
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "update download failed: " + e);
				}
			}
		}).start();
	}

	/** A connection to url with the timeouts both the check and the download use. */
	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A stall beyond 15 seconds throws, which both callers catch and log.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		return conn;
	}

	private static String read(String url) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			Reader reader = new InputStreamReader(conn.getInputStream(), "utf-8");
			StringWriter out = new StringWriter();
			char[] buf = new char[4096];
			for (int n; (n = reader.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toString();
		} finally {
			conn.disconnect();
		}
	}
}
