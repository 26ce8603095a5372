/*
 * Splits one long bitmap into a list of pieces on a background thread and passes the list to a
 * listener on the main thread.
 */
package com.zalriria.android.tvdetail_full.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zalriria.android.tvdetail_full.util.BitmapUtil;

import java.util.List;

public class SplitBitmapTask extends AsyncTask<Bitmap, Integer, List<Bitmap>> {

    private OnSplitBitmapListener onSplitBitmapListener;
    private boolean isCancle;

    public SplitBitmapTask(OnSplitBitmapListener onSplitBitmapListener) {
        this.onSplitBitmapListener = onSplitBitmapListener;
    }

    @Override
    protected List<Bitmap> doInBackground(Bitmap... params) {
        // Only the first bitmap given to execute is split; calling execute with no bitmap throws.
        return BitmapUtil.splitLongBitmap(params[0]);
    }

    @Override
    protected void onPostExecute(List<Bitmap> bitmaps) {
        super.onPostExecute(bitmaps);
        // AsyncTask skips onPostExecute once the task is cancelled, so a cancelled task never
        // reaches the listener.
        if (onSplitBitmapListener != null) {
            onSplitBitmapListener.onResult(bitmaps);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Records the cancellation so callers can check it later through isCancle.
        isCancle = true;
    }

    public boolean isCancle() {
        return isCancle;
    }

    public interface OnSplitBitmapListener {
        void onResult(List<Bitmap> list);
    }
}
