/*
 * Splits a tall bitmap into horizontal strips no taller than a per-device limit, which a static
 * initializer reads once from OpenGL when the class loads. splitLongBitmap re-encodes the bitmap
 * to PNG in memory and opens a region decoder over those bytes. It then decodes each full-height
 * strip from top to bottom, plus any shorter remainder, and returns them in order.
 */
package com.zalriria.android.tvdetail_full.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.opengl.GLES10;
import android.os.SystemClock;

import com.zalriria.android.tvcommon.util.TvBuyLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    private static final int DEFAULT_MAX_BITMAP_DIMENSION = 2048;

    /**
     * Set once in the static block below; both getMaxHeight and splitLongBitmap read it.
     */
    private static int maxHeight = 0;

    // 查询当前android系统支持的最大绘图区域
    static {
        int[] params = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, params, 0);
        // Taking the max keeps the limit at 2048 or more, even when the queried texture size is
        // smaller.
        maxHeight = Math.max(params[0], DEFAULT_MAX_BITMAP_DIMENSION);
    }

    /**
     * 查询出当前系统图片宽高能支持的最大值
     *
     * @return 当前系统图片宽高能支持的最大值
     */
    public static int getMaxHeight() {
        return maxHeight;
    }

    /**
     * 将长图bitmap按照当前设备能支持的最大dimension拆分成多张
     *
     * @param originBitmap 需要拆分的bitmap
     * @return bitmap按照当前设备能支持的最大dimension的拆分结果
     */
    public static List<Bitmap> splitLongBitmap(Bitmap originBitmap) {
        // This is thread CPU time, used only for the duration log at the end.
        long currentTimes = SystemClock.currentThreadTimeMillis();
        try {
            //原始图片源IO流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The region decoder needs an encoded stream, not a Bitmap. PNG is lossless, so the
            // strips hold the same pixels as the source.
            originBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            InputStream stream = new ByteArrayInputStream(baos.toByteArray());
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(stream, true);
            // 读取原图片尺寸
            int width = decoder.getWidth();
            int height = decoder.getHeight();
            // 设置解码选项
            BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
            // 初始化分割后的图片集合
            // 裁剪的方框（最后一张其实垂直上会不够图片条）
            int maxHeight = getMaxHeight();
            // Example: a height of 5000 with a limit of 2048 gives maxCount 2 and lastH 904. The
            // strips then cover rows 0-2048, 2048-4096 and 4096-5000, since Rect bottoms are
            // exclusive.
            int maxCount = height / maxHeight;
            int lastH = height % maxHeight;
            List<Bitmap> bitmaps = new ArrayList<>();
            Rect rect = new Rect();
            //不足一张的直接返回原图
            if (maxCount == 0) {
                // The caller gets the same Bitmap object back, not a decoded copy.
                bitmaps.add(originBitmap);
            } else {
                //先循环处理满的
                for (int i = 0; i < maxCount; ++i) {
                    rect.set(0, maxHeight * i, width, maxHeight * (i + 1));
                    bitmaps.add(decoder.decodeRegion(rect, decodingOptions));
                }
                //最后一张不满的
                if (lastH > 0) {
                    rect.set(0, maxCount * maxHeight, width, height);
                    bitmaps.add(decoder.decodeRegion(rect, decodingOptions));
                }
            }
            decoder.recycle();
            TvBuyLog.i(TAG, "splitLongBitmap方法耗时：" + (SystemClock.currentThreadTimeMillis() - currentTimes));
            // 返回最终结果
            return bitmaps;
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException yields null rather than an empty list.
            return null;
        }
    }

}
