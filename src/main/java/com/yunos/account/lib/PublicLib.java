package com.yunos.account.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.aliyun.ams.qrcode.LogUtils;
import com.aliyun.ams.tyid.auth.TrustX509Manager;
import com.yunos.account.R;

import java.io.File;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * The account module's helpers: the QR-code login's PublicLib (versions, QR codes, broadcasts,
 * checks) and what the account screens add to it: login broadcasts, toasts, handler messages,
 * version checks and the https trust set-up.
 */
public class PublicLib extends com.aliyun.ams.qrcode.PublicLib {

	private static final String TAG = "PublicLib";
	/** The TV's account service package, whose version says what it supports. */
	static final String TYID_PACKAGE = "com.aliyun.ams.tyid";
	static final long YOUKU_TYID_VERSION = 2100501000L;
	static final int SETTINGS_VERSION_DEFAULT = 2;
	/** The avatar server: the system property account.avatar.host, this machine by default. */
	static final String AVATAR_HOST = System.getProperty("account.avatar.host", "http://127.0.0.1");

	public static void sendLoginBroadcast(Context context, boolean success) {
		Intent intent = new Intent(Config.LOGIN_ACCOUNT_ACTION);
		intent.putExtra("aliyun_account_login_success", success);
		if (!TextUtils.isEmpty(GlobalVar.fromApk)) {
			intent.putExtra("from", GlobalVar.fromApk);
		}
		context.sendBroadcast(intent);
	}

	public static void sendYoukuLoginBroadcast(Context context) {
		Intent intent = new Intent(Config.LOGIN_YOUKU_ACCOUNT_ACTION);
		intent.putExtra("aliyun_account_login_success", true);
		context.sendBroadcast(intent);
	}

	public static void sendYoukuLogoutBroadcast(Context context) {
		Intent intent = new Intent(Config.LOGOUT_YOUKU_ACCOUNT_ACTION);
		intent.putExtra("aliyun_account_logout_success", true);
		context.sendBroadcast(intent);
	}

	/** A message carrying the status in its data. */
	public static void sendMessage(Handler handler, int what, int status) {
		sendMessage(handler, what, status, null);
	}

	/** A message carrying the status and a data string. */
	public static void sendMessage(Handler handler, int what, int status, String data) {
		Bundle bundle = new Bundle();
		bundle.putInt(Config.STATUS, status);
		if (data != null) {
			bundle.putString(Config.DATA, data);
		}
		send(handler, what, bundle);
	}

	/** The QR code's message: status, the code's content, its time and its "at" token. */
	public static void sendMessage(Handler handler, int what, int status, String data, long loginTime, String at) {
		Bundle bundle = new Bundle();
		bundle.putInt(Config.STATUS, status);
		bundle.putString(Config.DATA, data);
		bundle.putLong(Config.LOGIN_TIME, loginTime);
		bundle.putString(Config.LOGIN_AT, at);
		send(handler, what, bundle);
	}

	private static void send(Handler handler, int what, Bundle bundle) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(what);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public static void showToast(Context context, String message) {
		toastMessage(context, message);
	}

	public static void toastSuccess(Context context) {
		if (context != null) {
			Toast.makeText(context, R.string.def_loginok, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showTyidIsNotExistToast(Context context) {
		if (context != null) {
			Toast.makeText(context, R.string.app_not_found, Toast.LENGTH_LONG).show();
		}
	}

	/** Opens a scheme page such as datacenter://personal; false when nothing handles it. */
	public static boolean startUri(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			LogUtils.Logger.error(TAG, "startUri no page for " + uri);
			return false;
		}
	}

	/** The device's cloud UUID; the context is not needed to read it. */
	public static String getUuid(Context context) {
		return getUuid();
	}

	public static void showRand(String content, ImageView imageView) {
		showRand(content, imageView, 0);
	}

	/** The QR code of the content, scaled to the given width when it is above 0. */
	public static void showRand(String content, ImageView imageView, int width) {
		showYoukuRand(content, imageView, width, null);
	}

	/** The QR code of the content with the logo in its middle, at the given width. */
	public static void showYoukuRand(String content, ImageView imageView, int width, Bitmap logo) {
		try {
			Bitmap code = create2DCode(content);
			if (width > 0) {
				code = Bitmap.createScaledBitmap(code, width, width, false);
			}
			if (logo != null) {
				Bitmap out = code.copy(Bitmap.Config.ARGB_8888, true);
				Canvas canvas = new Canvas(out);
				int side = out.getWidth() / 5;
				Bitmap l = Bitmap.createScaledBitmap(logo, side, side, true);
				canvas.drawBitmap(l, (out.getWidth() - side) / 2f, (out.getHeight() - side) / 2f, null);
				code = out;
			}
			imageView.setImageBitmap(code);
		} catch (Exception e) {
			LogUtils.Logger.error(TAG, "showYoukuRand " + e);
		}
	}

	/** This account module's version name. */
	public static String getAccountVersion(Context context) {
		return getVersionName(context);
	}

	/** The installed TV account service's version code; 0 when it is not installed. */
	public static long getTyidVersionCode(Context context) {
		return getVersioncode(context, TYID_PACKAGE);
	}

	/** Youku login needs an account service of 2100501000 or later. */
	public static boolean isSupportYoukuVersion(Context context) {
		return getTyidVersionCode(context) >= YOUKU_TYID_VERSION;
	}

	/** The settings generation that the system declares (ro.yunos.account.settings); 2 when it says none. */
	public static int getSettingsVersion(Context context) {
		try {
			return Integer.parseInt(getSystemProperty("ro.yunos.account.settings", ""));
		} catch (NumberFormatException e) {
			return SETTINGS_VERSION_DEFAULT;
		}
	}

	public static boolean isFromSettings(String from) {
		return "com.android.settings".equals(from) || "com.yunos.tv.settings".equals(from);
	}

	/** The sonic-wave shake login needs a microphone. */
	public static boolean isSupportShake(Context context) {
		return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
	}

	public static int getYunosStyleId(Context context) {
		return android.R.style.Theme_DeviceDefault_Dialog_Alert;
	}

	/** A user's avatar picture of the given size, from the avatar server. */
	public static String getTaobaoTouxiangURL(String nick, int size) {
		try {
			return AVATAR_HOST + "/avatar/getAvatar.do?userNick="
					+ URLEncoder.encode(nick == null ? "" : nick, "UTF-8") + "&width=" + size + "&height=" + size;
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	/** Removes an avatar file kept under the app's files. */
	public static boolean deleteAvatarFile(Context context, String name) {
		File f = new File(context.getFilesDir(), name);
		return f.exists() && f.delete();
	}

	/** https connections of the account module trust the pinned certificate (TrustX509Manager). */
	public static void initHttpsCertification(Context context) {
		try {
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(null, new TrustManager[] { new TrustX509Manager(context) }, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		} catch (Exception e) {
			LogUtils.Logger.error(TAG, "initHttpsCertification " + e);
		}
	}
}
