/*
 * Caches video ad files and keeps the close-animation geometry. downloadIfNeeded packs a URL and
 * size into an intent for DownloadVideoService, whose worker thread calls
 * downloadFileAndRemovePrevFiles. That method maps the URL to a file in a fixed external-storage
 * folder through getCacheFile and getFileName, skips the work if a file of the expected size
 * exists, and otherwise downloads it and deletes the folder's other files. animationTarget is
 * static state that recordCloseAnimationDestination replaces and getAnimationTarget reads.
 */
package com.zalriria.android.venueprotocol.view.videoad;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VideoAdUtil {

    private static final String FOLDER_NAME = "garvotraVideoCache";
    protected static final String VIDEO_ADV_URL_KEY = "VIDEO_ADV_URL_KEY";
    protected static final String VIDEO_ADV_SIZE_KEY = "VIDEO_ADV_SIZE_KEY";

    //视频小窗口的buffer区域 控制动画的目标地点
    public static final String  ANIMATION_TARGET_KEY ="videoAnimationTarget";
    //控制动画的v值
    public static final String  ANIMATION_TARGET_V ="1";

    //关闭动画的目标区域：x, y, 宽, 高
    static int[] animationTarget = {0, 0, 0, 0};


    public static String TAG = "VideoAdUtil";


    /**
     * Measures inside a posted runnable, then stores the view's screen rectangle shrunk by 5% on
     * each side. A view at (100, 40) sized 200x100 gets margins of 10 and 5, giving {110, 45, 180,
     * 90}.
     */
    public static void recordCloseAnimationDestination(View v) {
        v.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                v.getLocationOnScreen(location);

                int x = location[0];
                int y = location[1];
                int width = v.getWidth();
                int height = v.getHeight();

                // 四周各内缩5%
                float marginX = width * 0.05f;
                float marginY = 0.05f * height;
                // A new array replaces the old one, so arrays already returned by
                // getAnimationTarget keep their values.
                animationTarget= new int[4];
                animationTarget[0] =  (int)(x + marginX);
                animationTarget[1] =  (int)(y + marginY);
                animationTarget[2] =  (int)(width - marginX * 2.0f);
                animationTarget[3] =  (int)(height - marginY * 2.0f);
            }
        });
    }


    public static int[] getAnimationTarget(){
        return animationTarget;
    }


    /**
     * Both bounds are exclusive: the current epoch time in milliseconds must lie strictly between
     * startTime and endTime.
     */
    public static boolean validTime(long startTime, long endTime) {

        long currentTime = System.currentTimeMillis();
        return (currentTime > startTime && currentTime < endTime);

     }


    /**
     * Keeps the text after the last slash, extension included, so .../ads/clip.mp4 gives clip.mp4.
     * With no dot, substring(0, -1) throws and an empty string is returned, and a null URL also
     * gives an empty string.
     */
    private static String getFileName(String url) {
        try {
            String fileWithExtention = url.substring(url.lastIndexOf('/') + 1, url.length());
            // 文件名不带扩展名时抛出异常，返回空串
            String fileWithoutExtention = fileWithExtention.substring(0, fileWithExtention.lastIndexOf('.'));

            return fileWithExtention;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 返回视频在本地缓存目录中对应的文件
     *
     * @param videoUrl
     */
    public static final File getCacheFile(String videoUrl) {

        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FOLDER_NAME);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String fileName = getFileName(videoUrl);
        return new File(folder, fileName);
    }

    /**
     * Only starts DownloadVideoService with the URL and size as extras; whether a download is
     * needed is decided later on the service's worker thread.
     */
    public static void downloadIfNeeded(String adVideoUrl, Context context, long videoSize) {
        Intent showMessageIntent = new Intent(context, DownloadVideoService.class);
        showMessageIntent.putExtra(VIDEO_ADV_URL_KEY, adVideoUrl);
        showMessageIntent.putExtra(VIDEO_ADV_SIZE_KEY, videoSize);
        context.startService(showMessageIntent);
    }


    /**
     * Deletes every entry in validFile's folder except the one with validFile's name; if list()
     * returns null, nothing is removed.
     */
    private static void removeOtherFilesInFoler(File validFile) {

        File parent = validFile.getParentFile();

        String[] allFileStr = parent.list();

        if (allFileStr == null || allFileStr.length == 0) {
            return;
        }

        for (String fileNameStr : allFileStr) {
            if (validFile.getName().equals(fileNameStr)) {
                Log.d(TAG, "remove skip:" + fileNameStr);
                continue;
            }
            File temp = new File(parent, fileNameStr);
            Log.d(TAG, "remove:" + fileNameStr + "   null:"+temp.equals(null)+"   exist:" + temp.exists());
            if (temp.exists()) {
                temp.delete();
            }
        }



    }


    /**
     * A cached file whose length equals videoSize counts as complete, and no request is made.
     * Otherwise a GET overwrites the file, and the other cached files are removed only if copying
     * ends without an exception.
     */
    protected static void downloadFileAndRemovePrevFiles(String videoUrl, long videoSize) {

        try {

            File targetFile = getCacheFile(videoUrl);

            Log.d(TAG, "download     target file:" + targetFile.getAbsolutePath() + "  exist:" + targetFile.exists() + "  actual size:" + targetFile.length() +"target size:"+videoSize);
            if (targetFile.exists() && targetFile.length()==videoSize) {
                return;
            }



            URL url = new URL(videoUrl);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);

            urlConnection.connect();

            FileOutputStream fileOutput = null;
            InputStream inputStream = null;
            try {
                fileOutput = new FileOutputStream(targetFile);

                inputStream = urlConnection.getInputStream();

                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                int cnt = 0 ;

                // Copies in 1 KB chunks until read returns -1; progress is estimated from the
                // chunk count against videoSize and logged every 30 chunks.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    float progress = (0.01f+cnt*1024)/videoSize;
                    if(cnt%30==0){
                        Log.d(TAG, "download     progress:"+progress);
                    }
                    fileOutput.write(buffer, 0, bufferLength);

                    cnt++;
                }
            } finally {
                // The nested finally blocks make each close and the disconnect run even if an
                // earlier one throws.
                try {
                    if (fileOutput != null) {
                        fileOutput.close();
                    }
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } finally {
                        urlConnection.disconnect();
                    }
                }
            }


            removeOtherFilesInFoler(targetFile);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


}
