/*
 * Downloads a URL to a file path as a Callable, so it can run on an executor and report success
 * through its Boolean result. It opens a GET connection with timeouts and no redirect following,
 * and only on HTTP 200 replaces the target file by streaming the body in 2 KB chunks. Every stream
 * and the connection are closed in finally whichever path is taken.
 */
package com.aliyun.ams.common;

import android.content.Context;
import android.os.Build;

import com.aliyun.ams.qrcode.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

public class DownLoadTask implements Callable<Boolean> {

	private static final String TAG = DownLoadTask.class.getSimpleName();

	private String mWaveUrl = null;
	private String mDataFilesPath = null;

	public DownLoadTask(Context context, String url, String path) {
		mWaveUrl = url;
		mDataFilesPath = path;
	}

	@Override
	public Boolean call() {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		boolean isComplete = false;
		File file = new File(mDataFilesPath);
		try {
			LogUtils.Logger.warn(TAG, "mWaveUrl is "+mWaveUrl);
			conn = (HttpURLConnection) new URL(mWaveUrl).openConnection();
			// A connect or read timeout throws an IOException, which the handler below turns into
			// a false result.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// Redirects are not followed, so any 3xx response counts as failure.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setDoOutput(false);
			// Keep-alive is switched off only on platform versions below 8.
			if(Integer.parseInt(Build.VERSION.SDK)<8){
				System.setProperty("http.keepAlive", "false");
			}
			conn.connect();
			int responseCode = conn.getResponseCode();
			LogUtils.Logger.warn(TAG, "responseCode is "+responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// Set before copying; if the copy throws, the IOException handler resets it to
				// false.
				isComplete = true;
				byte[] buffer = new byte[2048];
				int ch;
				is = conn.getInputStream();
				// Any earlier file is removed before the new body is written.
				if (file.exists()) {
					file.delete();
				}
				fos = new FileOutputStream(file);
				while ((ch = is.read(buffer)) != -1) {
					fos.write(buffer, 0, ch);
				}
			} else {
				isComplete = false;
			}

		} catch (MalformedURLException e) {
			isComplete = false;
			LogUtils.Logger.error(TAG, "MalformedURLException exception:"+e.toString());
		} catch (IOException e) {
			isComplete = false;
			LogUtils.Logger.error(TAG, "IOException exception:"+e.toString());
		} finally {
			// Errors while closing are only logged and do not change the returned result.
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				LogUtils.Logger.error(TAG, "IOException exception2:"+e.toString());
			}

			if (conn != null) {
				conn.disconnect();
			}

		}

		return isComplete;
	}
}
