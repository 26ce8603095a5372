/*
 * Utilities for sizing against a 1280-pixel-wide design, dp and sp conversion, low-memory bitmap
 * decoding, Volley image display and a private SharedPreferences file named "zalriria". Most
 * methods read MyApplication.context, so they need the application's onCreate to have run first.
 */
package com.tv.ott.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tv.ott.request.Request;

import java.io.IOException;
import java.io.InputStream;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Tools {
	
	/**
	 * On a 1920 wide screen the scale is 1.5, so 100 becomes 150. The result is truncated, whereas
	 * compatiblePx rounds.
	 */
	public static int converToCompatiblePx(Context context, float width){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        float scale = 0;
        if(widthPixels == 1280){
            return (int) width;
        }
        scale = widthPixels/1280.0f;
        return (int) (width * scale);
    }
    public static BitmapDrawable getBitmapDrawable(Context context, int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel with no alpha, half the size of ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bm;
        try {
            bm = BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        // decodeStream returns null when the data cannot be decoded, and that null is wrapped as
        // it is.
        BitmapDrawable bd = new BitmapDrawable(context.getResources(),bm);
        return bd;
    }
    public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: at density 1.5, 11 dp gives 16.5
		// + 0.5, which is 17.
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * 根据屏幕实际的px计算，以宽1280为基准
	 * @param context 上下文
	 * @param dpValue 宽1280时的px值
	 * @return 当前屏幕下的px值
	 */
	public static int compatiblePx(Context context, int dpValue){
		int px = 0;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		float scale = 0;
		if(widthPixels == 1280){
			px = dpValue;
		}else{
			scale = widthPixels/1280.0f;
			// On a 1920 wide screen, 33 gives 49.5 + 0.5, which is 50; at exactly 1280 the value
			// is returned unchanged.
			px = (int) (dpValue * scale + 0.5f);
		}
		return px;
	}
	
	public static int dip2pxforBm(Context ctx, float dipValue) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		// COMPLEX_UNIT_DIP multiplies the value by the screen density, so 10 at density 2 gives
		// 20.
		int spValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxValue, context.getResources().getDisplayMetrics());
		return spValue;
	}
	
	public static int px2sp(float pxValue, float fontScale){
		// COMPLEX_UNIT_SP multiplies the value by the display's scaled density.
		int spValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pxValue, MyApplication.context.getResources().getDisplayMetrics());
		return spValue;
	}

	public static int sp2px(float spValue, float fontScale) {
		// Multiplies by the given font scale and rounds: 14 at scale 1.5 gives 21.
		return (int) (spValue * fontScale + 0.5f);
		
	}

	public static String getUUID() {
		TelephonyManager tm = (TelephonyManager) MyApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
		// When there is no SIM serial, the null joined with a string gives text that begins with
		// "null".
		String strTelephone = tm.getSimSerialNumber();
		strTelephone += Settings.Secure.getString(MyApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		MyLog.Loge("uuid", strTelephone);
		return strTelephone;
	}

	public static ImageLoader getVolleyImageLoader() {
		return Request.getInstance(MyApplication.context).getImageLoader();
	}

	public static void displayImage(String url, ImageView iv) {
		displayImage(url, iv, false);
	}

	public static void displayImage(String url, final ImageView iv, boolean restrictSize, int defaultResID) {
		// 0 means no placeholder; otherwise the placeholder shows until the download answers.
		if (defaultResID != 0) {
			iv.setImageResource(defaultResID);
		}
		displayImage(url, iv, restrictSize);
	}

	public static void displayImage(String url, final ImageView iv, boolean restrictSize) {
		// The ImageView's current size caps the decoded bitmap; before layout both values are 0,
		// which Volley treats as no limit.
		if (restrictSize) {
			displayImage(url, new ImageLoader.ImageListener() {

				// Errors are ignored, so the view keeps its placeholder or its previous image.
				@Override
				public void onErrorResponse(VolleyError arg0) {

				}

				@Override
				public void onResponse(ImageLoader.ImageContainer imgContainer, boolean arg1) {
					// On a cache miss, Volley first calls onResponse at once with a null bitmap,
					// then calls it again when the image has loaded.
					if (imgContainer.getBitmap() != null) {
						iv.setImageBitmap(imgContainer.getBitmap());
					}
				}
			}, iv.getWidth(), iv.getHeight());
		} else {
			displayImage(url, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {

				}

				@Override
				public void onResponse(ImageLoader.ImageContainer imgContainer, boolean arg1) {
					if (imgContainer.getBitmap() != null) {
						iv.setImageBitmap(imgContainer.getBitmap());
					}
				}
			});
		}
	}

	private static void displayImage(String url, ImageLoader.ImageListener listener, int maxWidth, int maxHeight) {
		getVolleyImageLoader().get(url, listener, maxWidth, maxHeight);
	}

	public static void displayImage(String url, ImageLoader.ImageListener listener) {
		getVolleyImageLoader().get(url, listener);
	}

	/**
	 * Only String and Boolean values are written, yet any other type still commits and returns
	 * true; false only means an exception was thrown.
	 */
	public static synchronized boolean saveData(String key, Object value) {
		boolean result = false;
		try {
			SharedPreferences sp = MyApplication.context.getSharedPreferences("zalriria", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			if (value instanceof String) {
				editor.putString(key, (String) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			}
			// commit writes synchronously on the calling thread.
			editor.commit();
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	public static boolean deleteValuesByKey(String key) {
		boolean result = false;
		try {
			SharedPreferences sp = MyApplication.context.getSharedPreferences("zalriria", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(key);
			editor.commit();
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	public static String getStringValues(String key) {
		String result = "";
		try {
			SharedPreferences sp = MyApplication.context.getSharedPreferences("zalriria", Context.MODE_PRIVATE);
			// A missing key, or a failure, returns "".
			result = sp.getString(key, "");
		} catch (Exception e) {

		}
		return result;
	}

	public static boolean getBooleanValues(String key) {
		boolean result = false;
		try {
			SharedPreferences sp = MyApplication.context.getSharedPreferences("zalriria", Context.MODE_PRIVATE);
			// A missing key, or a failure, returns false.
			result = sp.getBoolean(key, false);
		} catch (Exception e) {

		}
		return result;
	}

}
