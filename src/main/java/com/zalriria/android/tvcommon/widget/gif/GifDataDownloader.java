/*
 * Background task that fetches the bytes at the first URL parameter through ByteArrayHttpClient,
 * returning null for a null URL or when memory runs out.
 */
package com.zalriria.android.tvcommon.widget.gif;

import android.os.AsyncTask;
import android.util.Log;

import com.zalriria.android.tvcommon.util.ByteArrayHttpClient;

public class GifDataDownloader extends AsyncTask<String, Void, byte[]> {
    private final static String TAG = "GifDataDownloader";
    @Override
    protected byte[] doInBackground(String... params) {
        String url = params[0];
        if (url == null)
            return null;
        try {
            return ByteArrayHttpClient.get(url);
        } catch (OutOfMemoryError err) {
            Log.e(TAG, "GifDecode OOM: " + url, err);
            return null;
        }
    }
}
