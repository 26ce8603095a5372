package com.yunos.tvtaobao.activity.advertisement.utils;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.yunos.tv.core.common.AppDebug;

import java.io.InputStream;
import java.net.URL;

/**
 * Helpers of the ad pages.
 */
public class AdvertiseUT {

    /** Loads an ad picture off the main thread and hands it to onReceived (null when it could not be loaded). */
    public static abstract class ImageLoadTask extends AsyncTask<Void, Void, Drawable> {
        private final String mUrl;

        public ImageLoadTask(String url) {
            mUrl = url;
        }

        @Override
        protected Drawable doInBackground(Void... params) {
            try {
                InputStream in = new URL(mUrl).openStream();
                try {
                    return Drawable.createFromStream(in, mUrl);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                AppDebug.w("AdvertiseUT", "image " + mUrl + ": " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Drawable result) {
            onReceived(result);
        }

        public abstract void onReceived(Drawable result);
    }
}
