/*
 * Runs image loads for listeners, with at most three background tasks at once and the rest queued.
 * bind records which URL a listener currently wants and queues a request. When a request finishes,
 * its result is delivered only if the listener is still bound to that same URL, so results for
 * replaced or unbound requests are discarded.
 */
package com.yunos.account.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {
    private static final int mMaxTaskCount = 3;

    private static ImageLoader mInstance;

    private volatile int mActiveTaskCount;

    private final LinkedList<PhotoLoadRequest> mRequests = new LinkedList<PhotoLoadRequest>();

    private Map<ImageLoadListener, String> mViewBinding = new ConcurrentHashMap<ImageLoadListener, String>();

    public static ImageLoader get() {
        if (mInstance == null) {
            mInstance = new ImageLoader();
        }
        return mInstance;
    }

    private ImageLoader() {
    }

    public void bind(ImageLoadListener view, String url) {
        if (view != null && url != null) {
            mViewBinding.put(view, url);
            PhotoLoadRequest request = new PhotoLoadRequest(view, url);
            // push adds to the head and poll takes from the head, so the newest pending request
            // starts first.
            mRequests.push(request);
            view.onBitmapLoading();
            flushRequests();
        }
    }

    public void unbind(ImageLoadListener view, String url) {
        mViewBinding.remove(view);
    }

    public void clear() {
        mRequests.clear();
        mViewBinding.clear();
    }

    private void flushRequests() {
        while (mActiveTaskCount < mMaxTaskCount && !mRequests.isEmpty()) {
            // execute runs onPreExecute synchronously, which raises mActiveTaskCount before the
            // loop checks it again and keeps the loop to three starts.
            LoadTask task = new LoadTask(mRequests.poll());
            task.execute();
        }
    }

    private class LoadTask extends AsyncTask<Void, Void, Void> {
        private PhotoLoadRequest mRequest;

        public LoadTask(PhotoLoadRequest request) {
            mRequest = request;
        }

        protected void onPreExecute() {
            mActiveTaskCount++;
        }

        protected Void doInBackground(Void... params) {
            if (!isCancelled()) {
                mRequest.execute();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            if (!isCancelled()) {
                mRequest.post();
            }
            // The slot is freed even for cancelled tasks, and then the queue is refilled.
            mActiveTaskCount--;
            flushRequests();
        }
    }

    private class PhotoLoadRequest {
        private Bitmap mBitmap;
        private ImageLoadListener mView;
        private String mUrl;

        public PhotoLoadRequest(ImageLoadListener view, String url) {
            mView = view;
            mUrl = url;
        }

        public void execute() {
            mBitmap = Utils.loadBitmap(mUrl);
        }

        public void post() {
            // 只在监听者仍绑定同一地址时回调
            String bind = mViewBinding.get(mView);
            // Example: bind(v, a) then bind(v, b) queues both; when a finishes, the binding reads
            // b, so a's bitmap is dropped and only b reaches v.
            if (bind == null || !TextUtils.equals(bind, mUrl)) {
                return;
            }

            if (mBitmap != null) {
                mView.onBitmapLoaded(mBitmap);
            } else {
                mView.onBitmapFailed();
            }
        }
    }

}
