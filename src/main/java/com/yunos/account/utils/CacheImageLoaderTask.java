/*
 * Downloads an image from a URL into the app's files directory on a background thread, then
 * decodes it on the main thread and hands the Bitmap to a subclass. execute takes the URL first
 * and the cache file name second. When the download fails, the file cached earlier under that name
 * is used instead, so callers still get the last stored image without a network.
 */
package com.yunos.account.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.yunos.account.lib.Config;
import com.yunos.account.lib.PublicLib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CacheImageLoaderTask extends AsyncTask<String, Integer, Uri> {

    private static final String TAG = CacheImageLoaderTask.class.getSimpleName();
    private String mFileName;
    private File mPathOfPhotos;
    private Context mContext;

    public CacheImageLoaderTask(Context context) {
        // Cached images sit directly in the app's private files directory, not in a subdirectory.
        mPathOfPhotos = context.getFilesDir();
        mContext = context;
    }

    protected Uri doInBackground(String... params) {
        // params must hold at least two strings; the name is kept in a field because onPostExecute
        // needs it for the fallback.
        mFileName = params[1];
        return getImage(params[0], mPathOfPhotos, mFileName);
    }

    protected void onPostExecute(Uri result) {

        if (PublicLib.isEngVersion())
            Config.Logger.debug(TAG, "onPostExecute result is " + result);

        // 本功能实现从网络获取图像，若因为网络链接问题导致为获取图像
        // 优先从本局部磁盘中加载图像
        if (result == null) {
            File localFile = new File(mPathOfPhotos, mFileName);
            if (localFile.exists()) {
                result = Uri.fromFile(localFile);
                Config.Logger.debug(TAG, "onPostExecute: localFile exists");
            } else {
                Config.Logger.debug(TAG, "onPostExecute: cached file not exist");
            }
        }

        if (result != null) {
            try {
                // Decodes whichever Uri was chosen, either the fresh download or the cached file;
                // a decode failure is only logged, and the Bitmap callback is then not called.
                Bitmap bmp = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), result);

                // Calls the Bitmap overload on the main thread; it does nothing unless a subclass
                // overrides it.
                onPostExecute(bmp);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    // 子类重写以接收加载完成的图像
    public void onPostExecute(Bitmap bmp) {

    }

    /**
     * 从网络加载指定的图像
     *
     * @param urlPath
     *            ：与图像相对应的URL地址
     * @param cacheDir
     *            ：指定缓存目录
     * @param name
     *            ：下载图像存放的文件名
     * @return : 从网络加载的图像的Uri
     */
    private Uri getImage(String urlPath, File cacheDir, String name) {
        File localFile = new File(cacheDir, name);

        HttpURLConnection conn = null;
        try {
            // Malformed URLs, timeouts after 5 seconds and I/O errors are all caught below, logged
            // and turned into a null result.
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();

            conn.setConnectTimeout(5000);// 连接网络限时
            conn.setReadTimeout(5000); // 读取数据流限时
            conn.setRequestMethod("GET"); // 请求方式

            Config.Logger.debug(TAG, "conn.getResponseCode is " + conn.getResponseCode());

            // Any status other than 200 falls through to return null and leaves any earlier cached
            // file untouched.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // An existing file of this name is replaced by the new download once it completes.
                File tmpFile = new File(cacheDir, name + ".tmp");
                // Writing to a .tmp file first keeps a stream that fails midway from replacing the
                // cached file.
                FileOutputStream fos = new FileOutputStream(tmpFile);
                InputStream inStream = null;
                try {
                    inStream = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inStream.read(buffer)) != -1)
                        fos.write(buffer, 0, len); // 文件写入本地磁盘
                } finally {
                    try {
                        if (inStream != null)
                            inStream.close();
                    } finally {
                        fos.close();
                    }
                }

                // If the rename fails, the temp file is removed and null is returned, so
                // onPostExecute falls back to whatever cached file exists.
                if (!tmpFile.renameTo(localFile)) {
                    tmpFile.delete();
                    return null;
                }

                return Uri.fromFile(localFile);
            } else {
                Config.Logger.debug(TAG, "error ResponseCode is " + conn.getResponseCode());
            }
        } catch (Exception e) {
            // 网络链接超时时，会抛出相应的异常
            Config.Logger.error(TAG, "getImage error :");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }
}
