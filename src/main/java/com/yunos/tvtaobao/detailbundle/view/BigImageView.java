/*
 * Shows an image loaded from a URL. When that image, scaled to a given width, would be taller than
 * BitmapUtil's limit, it is drawn as a stack of strips that are split on a background task.
 * displayUrl cancels any pending split, loads the bitmap, then either sets it directly or passes
 * it to splitLongBitmap, whose listener replaces the shared bmps list and asks for a redraw.
 * onDraw stretches each strip to the view width and stacks the strips top to bottom, giving each
 * one a share of the view height equal to its share of their total height. Detaching clears the
 * list and cancels a running split.
 */
package com.yunos.tvtaobao.detailbundle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.detailbundle.utils.BitmapUtil;
import com.yunos.tvtaobao.task.SplitBitmapTask;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.ArrayList;
import java.util.List;

public class BigImageView extends ImageView {

    private static final String TAG = "BigImageView";
    /**
     * Bitmaps that onDraw paints in order: one bitmap after setImageBitmap, or the split strips
     * after a task delivers them.
     */
    private ArrayList<Bitmap> bmps;

    /**
     * src and dst are reused on every draw so that onDraw allocates nothing.
     */
    private Rect src;
    private Rect dst;
    private Paint paint;
    private SplitBitmapTask splitBitmapTask;

    public BigImageView(Context context) {
        super(context);
        init();
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bmps != null) {
            bmps.clear();
        }
        // The task is cancelled only if it has not been cancelled already; any exception from
        // cancel is ignored so that detaching still completes.
        if(splitBitmapTask != null && !splitBitmapTask.isCancle()){
            try {
                splitBitmapTask.cancel(true);
            } catch (Exception e) {
            }
        }
    }

    private void init() {
        bmps = new ArrayList<Bitmap>();
        src = new Rect();
        dst = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The total height counts only non-null strips, matching the strips that the loop below
        // draws.
        int size = bmps.size();
        int total = 0;
        for (Bitmap b : bmps) {
            if (b != null) {
                total += b.getHeight();
            }
        }
        // offset is the running source height of the strips already drawn.
        int offset = 0;
        for (int i = 0; i < size; i++) {
            Bitmap bm = bmps.get(i);
            if (bm != null) {
                src.left = 0;
                src.top = 0;
                src.right = bm.getWidth();
                src.bottom = bm.getHeight();

                dst.left = 0;
                // Each slice gets a band of the view height in proportion to its own height.
                // Example: a height of 900 with slices 400, 400 and 100 tall gives bands of 400, 400 and 100.
                dst.top = (int) ((long) getHeight() * offset / total);
                dst.right = getWidth();
                // The bottom edge is computed from the cumulative offset, not from top plus a
                // rounded band, so neighbouring bands meet exactly; the long math keeps height
                // times offset from overflowing int.
                dst.bottom = (int) ((long) getHeight() * (offset + bm.getHeight()) / total);
                offset += bm.getHeight();

                // A strip that fails to draw is printed and skipped, and the remaining strips are
                // still drawn.
                try {
                    canvas.drawBitmap(bm, src, dst, paint);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void displayUrl(final String url, final float width) {
        // An earlier split is stopped before a new image starts loading.
        if (splitBitmapTask != null && !splitBitmapTask.isCancle()) {
            splitBitmapTask.cancel(true);
        }
        // The same default background serves as both placeholder and error image.
        MImageLoader.getInstance().displayImage(getContext(), url, new TVImageViewTarget(this) {
            @Override
            public void onResourceReady(BitmapDrawable resource) {
                ZpLogger.i(TAG, "displayImage onLoadingComplete url = "+url);
                Bitmap bitmap = resource.getBitmap();
                if(isNeedSplit(bitmap, width)){
                    splitLongBitmap(bitmap);
                }else{
                    setImageBitmap(bitmap);
                }
            }
        }, R.drawable.garvotra_detail_default_bg, R.drawable.garvotra_detail_default_bg, 0);
    }

    /**
     * A null bitmap is ignored. Otherwise each call creates a new task, and that reference is the
     * one displayUrl and onDetachedFromWindow cancel.
     */
    public void splitLongBitmap(Bitmap bitmap) {
        if(bitmap != null){
            splitBitmapTask = new SplitBitmapTask(new SplitBitmapTask.OnSplitBitmapListener() {
                @Override
                public void onResult(List<Bitmap> list) {
                    // A null result leaves the current strips in place; postInvalidate schedules
                    // the redraw and can be called from any thread.
                    if (list != null) {
                        bmps.clear();
                        bmps.addAll(list);
                        postInvalidate();
                    }

                }
            });
            splitBitmapTask.execute(bitmap);
        }
    }


    /**
     * Example: a 750 x 6000 bitmap shown 1500 wide scales to 12000 tall, which exceeds a 2048
     * limit and needs splitting; a 750 x 1000 bitmap at the same width scales to 2000 tall and
     * does not.
     */
    public boolean isNeedSplit(Bitmap bitmap, float width){
        if(bitmap == null){
            return false;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        /**要显示在控件上的宽度和高度*/
        float imageWidth = width;
        float imageHeight = imageWidth * (bh / bw);
        float maxDimension = BitmapUtil.getMaxHeight();
        ZpLogger.i(TAG, "imageWidth = "+imageWidth+"  imageHeight = " + imageHeight+"  bitmapWidth = "+ bw+"  bitmapHeight = "+bh+"  maxHeight = "+(maxDimension));
        if (imageHeight > maxDimension) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * onDraw never calls ImageView's drawing and paints only bmps, so the bitmap has to go into
     * bmps here to appear; any earlier strips are dropped.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bmps.clear();
        bmps.add(bm);
    }
}
