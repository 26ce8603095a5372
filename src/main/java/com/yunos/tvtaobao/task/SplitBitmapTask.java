/*
 * Splits one bitmap on a background thread with BitmapUtil.splitLongBitmap and passes the
 * resulting list to a listener on the main thread.
 */
package com.yunos.tvtaobao.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.yunos.tvtaobao.detailbundle.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 将超长或者超宽图片进行剪切
 */
public class SplitBitmapTask extends AsyncTask<Bitmap, Integer, List<Bitmap>> {
    private OnSplitBitmapListener onSplitBitmapListener;
    private boolean isCancle;


    public SplitBitmapTask(OnSplitBitmapListener splitBitmapListener) {
        onSplitBitmapListener = splitBitmapListener;
    }

    @Override
    protected List<Bitmap> doInBackground(Bitmap... bitmaps) {
        try {
            // Only the first argument is processed. Any Throwable is swallowed and leads to an
            // empty list instead of a failure.
            return BitmapUtil.splitLongBitmap(bitmaps[0]);
        }catch (Throwable e){
        }
        return new ArrayList<>();
    }

    @Override
    protected void onPostExecute(List<Bitmap> bitmaps) {
        super.onPostExecute(bitmaps);
        if (onSplitBitmapListener != null)
            onSplitBitmapListener.onResult(bitmaps);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        isCancle = true;
    }

    public boolean isCancle() {
        return isCancle;
    }

    public interface OnSplitBitmapListener {
        void onResult(List<Bitmap> bitmapList);
    }
}
