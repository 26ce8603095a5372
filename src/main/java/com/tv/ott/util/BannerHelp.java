/*
 * Asks the shared Request's Volley ImageLoader for the picture at a URL. A bitmap that arrives is
 * first set on the view and then passed to the optional callback, while a failure is only logged.
 */
package com.tv.ott.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tv.ott.request.Request;

/**
 * Loads a background picture from the server into a view and hands the bitmap on.
 */
public class BannerHelp {

	public interface Callback {
		void onBitmapResult(Bitmap bitmap);
	}

	public static void setBackground(Context context, final ImageView view, String url, final Callback callback) {
		Request.getInstance(context).getImageLoader().get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley can answer first with an immediate call that holds a null bitmap when the
				// picture is not cached, so only a non-null bitmap is shown and passed on.
				Bitmap bitmap = response.getBitmap();
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
					if (callback != null) {
						callback.onBitmapResult(bitmap);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// After a failure the view keeps its current picture and the callback is never
				// called.
				MyLog.Loge("BannerHelp", "background failed: " + error);
			}
		});
	}
}
