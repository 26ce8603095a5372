// Stand-in for the update SDK's downloader (obfuscated outside code): fetches the new version from the url it is
// given into the app's cache, keeping url and version in preferences so that a later k(context) resumes an
// interrupted download where the file ends. Installing the file is left to the system; a patch is not applied.
package com.gardevia.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class k extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final SharedPreferences prefs;

    public k(Context context, int versionCode, boolean patch, String url) {
        this(context);
        prefs.edit().putString("url", url).putInt("vercode", versionCode).putBoolean("patch", patch).apply();
        file().delete();
    }

    public k(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("gardevia_update", Context.MODE_PRIVATE);
    }

    private File file() {
        return new File(context.getCacheDir(), "gardevia_" + prefs.getInt("vercode", 0)
                + (prefs.getBoolean("patch", false) ? ".patch" : ".apk"));
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String url = prefs.getString("url", null);
        if (url == null) return false;
        File file = file();
        prefs.edit().putString("lpath", file.getAbsolutePath()).apply();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            long have = file.length();
            if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) return false;
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, code == HttpURLConnection.HTTP_PARTIAL);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        A.c(false);
    }
}
