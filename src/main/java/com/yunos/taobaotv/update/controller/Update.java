/*
 * Downloads a package on a background thread, resuming from the bytes already in the target file
 * through an HTTP Range request. It reports progress, an existing complete file, completion or a
 * typed error to the current listener, from the download thread. A static map by app code lets a
 * page find a live download again: the constructor registers it and stop() removes it. start()
 * does nothing while a thread runs or after stop(), so retry() after an error resumes from what is
 * on disk.
 */
package com.yunos.taobaotv.update.controller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One app's package download, known by its app code to the update page (UpdateActivity), which starts, retries
 * and stops it and follows it through DownloadProgressListner. A stopped download is forgotten.
 */
public class Update {

    /** Error types: 0 the connection failed, 1 it broke off (both may be retried), 2 the file cannot be written. */
    public static final int ERROR_CONNECT = 0;
    public static final int ERROR_BROKEN = 1;
    public static final int ERROR_FILE = 2;

    private static final Map<String, Update> UPDATES = new HashMap<>();

    public interface DownloadProgressListner {
        void onUpdateProgress(int progress);

        void onFileExists();

        void onInstall();

        void onError(int errorType);

        void onResumeDownload();

        void onRetryDownload(int progress);

        void onChangeDownloadType(int type);
    }

    private final String mAppCode;
    private final String mUrl;
    private final File mTarget;
    private final long mSize;
    private volatile boolean mStop;
    private volatile boolean mRunning;
    private volatile int mProgress;
    private boolean mIsStartActivity;
    private volatile DownloadProgressListner mListener;

    /** Registers the download of url into target (size bytes) under appCode. */
    public Update(String appCode, String url, File target, long size) {
        mAppCode = appCode;
        mUrl = url;
        mTarget = target;
        mSize = size;
        synchronized (UPDATES) {
            // A second download under the same app code replaces the first here; stop() on the
            // older one then leaves the newer entry in place.
            UPDATES.put(appCode, this);
        }
    }

    public static Update get(String appCode) {
        synchronized (UPDATES) {
            return appCode == null ? null : UPDATES.get(appCode);
        }
    }

    public void setIsStartActivity(boolean isStartActivity) {
        mIsStartActivity = isStartActivity;
    }

    public boolean getIsStartActivity() {
        return mIsStartActivity;
    }

    public boolean isStop() {
        return mStop;
    }

    public void setOnDownloadProgressListner(DownloadProgressListner listener) {
        mListener = listener;
    }

    /** Downloads on its own thread, going on from what the target already holds. */
    public synchronized void start() {
        if (mStop || mRunning) {
            return;
        }
        mRunning = true;
        new Thread("update-" + mAppCode) {
            @Override
            public void run() {
                download();
            }
        }.start();
    }

    /** After an error: tells the page where the download stands and goes on. */
    public void retry() {
        DownloadProgressListner listener = mListener;
        if (listener != null) {
            listener.onResumeDownload();
            // The page is handed the last reported percent to show before the download starts
            // again.
            listener.onRetryDownload(mProgress);
        }
        start();
    }

    public void stop() {
        mStop = true;
        synchronized (UPDATES) {
            if (UPDATES.get(mAppCode) == this) {
                UPDATES.remove(mAppCode);
            }
        }
    }

    private void download() {
        int error = -1;
        try {
            // A file of exactly the expected size counts as done with no request: onFileExists is
            // sent, then onInstall below.
            if (mSize > 0 && mTarget.length() == mSize) {
                mProgress = 100;
                DownloadProgressListner listener = mListener;
                if (listener != null) {
                    listener.onFileExists();
                }
            } else {
                // error names the step in progress, so the catch reports a connect, broken or file
                // failure for the step that threw.
                error = ERROR_CONNECT;
                // Resumes only from a shorter file: size 1000 with 400 bytes on disk sends
                // bytes=400-, while a longer file or an unknown size starts over at 0.
                long done = mTarget.length() < mSize ? mTarget.length() : 0;
                HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (done > 0) {
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                InputStream in = connection.getInputStream();
                // A server that ignores the range answers with a whole body, so the file is
                // rewritten from the start instead of appended to.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    done = 0;
                }
                error = ERROR_BROKEN;
                FileOutputStream out;
                try {
                    File parent = mTarget.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    out = new FileOutputStream(mTarget, done > 0);
                } catch (IOException e) {
                    in.close();
                    error = ERROR_FILE;
                    throw e;
                }
                try {
                    byte[] buffer = new byte[16384];
                    // stop() ends the loop after the current chunk, and the partial file stays on
                    // disk.
                    for (int n; !mStop && (n = in.read(buffer)) != -1; ) {
                        error = ERROR_FILE;
                        out.write(buffer, 0, n);
                        error = ERROR_BROKEN;
                        done += n;
                        // Computed in long before the cast, so 512,000 of 1,024,000 bytes gives
                        // 50; listeners hear only when the whole percent changes.
                        int progress = mSize > 0 ? (int) (done * 100 / mSize) : 0;
                        if (progress != mProgress) {
                            mProgress = progress;
                            DownloadProgressListner listener = mListener;
                            if (listener != null) {
                                listener.onUpdateProgress(progress);
                            }
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
            error = -1;
        } catch (IOException e) {
            // Cleared before onError so the listener can call retry() from inside it and start a
            // new thread.
            mRunning = false;
            DownloadProgressListner listener = mListener;
            if (listener != null && !mStop) {
                listener.onError(error);
            }
            return;
        }
        mRunning = false;
        DownloadProgressListner listener = mListener;
        // A stopped download also leaves the loop normally; the mStop check keeps it from
        // reporting install.
        if (listener != null && !mStop) {
            listener.onInstall();
        }
    }
}
