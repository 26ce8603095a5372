/*
 * Measures how much memory a bitmap takes and cuts tall bitmaps into horizontal strips no taller
 * than a height limit. The limit is computed once in the static block from the OpenGL maximum
 * texture size and is never lower than 2048. splitLongBitmap uses that limit as the strip height.
 * It re-encodes the bitmap as PNG in memory and decodes each band through a region decoder.
 */
package com.yunos.tvtaobao.detailbundle.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.opengl.GLES10;
import android.os.Build;
import android.os.SystemClock;

import com.ixravan.dev.android.logger.ZpLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    /**
     * Lower bound for the strip height, used when the GL query reports a smaller size.
     */
    private static final int DEFAULT_MAX_BITMAP_DIMENSION = 2048;

    /**
     * Strip height limit shared by getMaxHeight, BigImageView.isNeedSplit and splitLongBitmap; it
     * is set once when the class loads.
     */
    private static int maxHeight;

    static{
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        int maxTextureDimension = maxTextureSize[0];
        // Math.max keeps the limit at 2048 or more: a reported 4096 gives 4096, and a reported 0
        // gives 2048.
        maxHeight = Math.max(maxTextureDimension, DEFAULT_MAX_BITMAP_DIMENSION);
    }

    /**
     * 获取Bitmap占用内存的空间
     *
     * @param bitmap
     * @return
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }

        // On API 19 and up, the whole allocation is counted, which can be larger than the pixel
        // data when the bitmap reuses a bigger buffer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // API 19
            return bitmap.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) { // API
                                                                                 // 12
            return bitmap.getByteCount();
        }
        // Before API 12, the size is computed as bytes per row times the number of rows.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static int getMaxHeight() {
        return maxHeight;
    }

    /**
     * 将图片按照某个尺寸来分割
     *
     * @param bitmap
     * @return
     */
    public static List<Bitmap> splitLongBitmap(Bitmap bitmap) {
        long time = SystemClock.currentThreadTimeMillis();
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The region decoder reads encoded image data rather than a Bitmap, so the pixels are
            // first written out as lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(
                    new ByteArrayInputStream(baos.toByteArray()), true);
            int imageWidth = decoder.getWidth();
            int imageHeight = decoder.getHeight();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Strips are decoded as RGB_565 at two bytes per pixel, so any alpha in the source is
            // dropped.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            int standard_height = getMaxHeight();
            // Example: a 5000 px tall image with a 2048 limit gives number 2 full strips (0 to
            // 2048 and 2048 to 4096) and re 904, which becomes a third strip from 4096 to 5000.
            int re = imageHeight % standard_height;
            int number = imageHeight / standard_height;
            List<Bitmap> bitList = new ArrayList<Bitmap>();
            Rect rect = new Rect();
            // 第一个参数 int left：区域左边的x坐标（注意是相对于左边x坐标为0.）
            // 第二个参数 int top ：区域上边的y坐标.
            // 第三个参数 int right :区域右边的x坐标 (也可能和左边的坐标相同)
            // 第四个参数 int bottom：区域下边的y坐标.
            if (number == 0) {
                // An image shorter than the limit comes back as a one-item list that holds the
                // bitmap passed in.
                bitList.add(bitmap);
            } else {
                for (int i = 0; i < number; i++) {
                    rect.set(0, i * standard_height, imageWidth, (i + 1) * standard_height);
                    Bitmap bmp = decoder.decodeRegion(rect, options);
                    bitList.add(bmp);
                }

                if (re > 0) {
                    rect.set(0, number * standard_height, imageWidth, imageHeight);
                    Bitmap bmp = decoder.decodeRegion(rect, options);
                    bitList.add(bmp);
                }
            }
            decoder.recycle();
            ZpLogger.i(TAG, "splitLongBitmap方法耗时：" + (SystemClock.currentThreadTimeMillis() - time));
            return bitList;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
