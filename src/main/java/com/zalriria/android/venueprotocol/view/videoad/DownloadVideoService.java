/*
 * Runs video downloads off the main thread. Each intent started by VideoAdUtil.downloadIfNeeded
 * carries a URL and an expected byte size, which onHandleIntent hands to
 * VideoAdUtil.downloadFileAndRemovePrevFiles, and IntentService handles queued intents one after
 * another.
 */
package com.zalriria.android.venueprotocol.view.videoad;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class DownloadVideoService extends IntentService   {


    public DownloadVideoService() {
        this("videoDownloadsService");
    }

    public DownloadVideoService(String name) {
        super(name);
    }

    @Override
    public void onDestroy(){
        Log.d(VideoAdUtil.TAG, "DownloadVideoService   onDestroy  :");

        super.onDestroy();


    }

    @Override

    protected void onHandleIntent(Intent intent) {
        Log.d(VideoAdUtil.TAG, "DownloadVideoService   onHandleIntent  :");

        String videoUrl = intent.getStringExtra(VideoAdUtil.VIDEO_ADV_URL_KEY);
        // A missing size extra reads as 0.
        long videoSize = intent.getLongExtra(VideoAdUtil.VIDEO_ADV_SIZE_KEY, 0L);
        VideoAdUtil.downloadFileAndRemovePrevFiles(videoUrl, videoSize);

    }

}
