/*
 * Helpers for shrinking, compressing, compositing, rounding and saving Android bitmaps. The
 * file-compress paths pick a power-of-two divisor with calculateInSampleSize, or resize with
 * resizeBitmap for image search. They then encode JPEG at quality 60 into memory and pass the
 * bytes to writeToFile. The other methods draw onto a new Canvas-backed bitmap to stack overlays,
 * letterbox into a design size or clip to rounded corners, and saveBitmap writes lossless PNG and
 * then recycles its source.
 */
package com.zalriria.android.tvcommon.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * Ceiling in pixels for both sides when calculateInSampleSize picks a divisor.
     */
    private static final float maxWidth = 640;
    /**
     * Floor in pixels: the divisor is halved back while either side would fall below this.
     */
    private static final float miniWidth =500;
    private static final int compressQuality=60;

    public static void compressBitmapToFileForImageSearch(String filePath, File destFile) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Full decode at native size, because this path scales afterwards with resizeBitmap
        // instead of sampling during decode.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return;
        }
        // Caps the longer side at 640 and the shorter at 320; a 1280x960 photo gets scale min(0.5,
        // 0.333) = 0.333, about 427x320.
        Bitmap newBitmap = resizeBitmap(bitmap,640,320);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        newBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, byteArrayOutputStream);

        try {
            writeToFile(byteArrayOutputStream, destFile);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Only the decoded source is recycled here; when resizeBitmap returned that same
            // instance, this call covers both.
            if(bitmap!=null&& !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }

    public static void compressBitmapToFile(String filePath, File destFile) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so the divisor is chosen without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // For a 3000x2000 file the divisor grows to 8, then drops back to 4 because 2000/8 = 250
        // is below 500, decoding about 750x500.
        options.inSampleSize = calculateInSampleSize(options.outHeight, options.outWidth, maxWidth, miniWidth);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // A missing or undecodable file yields null, and the method returns without writing
        // anything.
        if (bitmap == null) {
            return;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, byteArrayOutputStream);

        try {
            // Write errors are logged and not rethrown, unlike the Bitmap overload, which declares
            // IOException.
            writeToFile(byteArrayOutputStream, destFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void compressBitmapToFile(Bitmap srcBitmap, File destFile)throws IOException {
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        // Reuses the decode-time divisor as a scale factor, so a 3000x2000 source is drawn at 1/4,
        // about 750x500; filtering is on for this scale.
        final int scaleSize = calculateInSampleSize(height, width, maxWidth, miniWidth);

        final Matrix matrix = new Matrix();
        final float scale = 1 * 1.0f / scaleSize;
        matrix.postScale(scale, scale);

        Bitmap bitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);


        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, byteArrayOutputStream);

        writeToFile(byteArrayOutputStream, destFile);
    }

    /**
     * Writes the bytes to destFile. The stream is closed even when the write fails.
     */
    private static void writeToFile(ByteArrayOutputStream bytes, File destFile) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(destFile);
        try {
            fileOutputStream.write(bytes.toByteArray());
            fileOutputStream.flush();
        } finally {
            fileOutputStream.close();
        }
    }

    /**
     * Doubles the divisor until both sides fit within maxWidth, then halves it while either side
     * falls below miniWidth, so the floor wins when the two conflict. Both branches of the
     * height/width test run the same loop, the divisions are integer, and sizes already within
     * maxWidth return 1.
     */
    private static int calculateInSampleSize(int height, int width, float maxWidth, float miniWidth) {
        int inSampleSize = 1;
        if (height > maxWidth || width > maxWidth) {
            if (height > width) {
                while ((height / inSampleSize) > maxWidth || (width / inSampleSize) > maxWidth) {
                    inSampleSize *= 2;
                }
            } else {
                while ((height / inSampleSize) > maxWidth || (width / inSampleSize) > maxWidth) {
                    inSampleSize *= 2;
                }
            }

            while (inSampleSize > 1 && ((height / inSampleSize) < miniWidth || (width / inSampleSize) < miniWidth)) {
                inSampleSize /= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 将多个bitmap 按照 alpha 进行合并
     *
     * @param base -
     * @param alp1 -
     * @param left1 -
     * @param top1 -
     * @param alp2 -
     * @param left2 -
     * @param top2 -
     * @param alp3 -
     * @param left3 -
     * @param top3 -
     * @return -
     */
    public static Bitmap mergeBitmap(final Bitmap base, final Bitmap alp1,
                                     final int left1, final int top1, final Bitmap alp2,
                                     final int left2, final int top2, final Bitmap alp3,
                                     final int left3, final int top3) {

        // The output matches the base size, so overlay parts outside it are clipped; RGB_565
        // stores no alpha, so the result is opaque.
        Bitmap bmp = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);

        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(base, new Matrix(), null);

        // Each overlay is optional and drawn in turn, so alp3 ends up above alp2 and alp1.
        if (alp1 != null) canvas.drawBitmap(alp1, left1, top1, null);
        if (alp2 != null) canvas.drawBitmap(alp2, left2, top2, null);
        if (alp3 != null) canvas.drawBitmap(alp3, left3, top3, null);

        return bmp;
    }

    /**
     * 根据设计图大小改变BITMAP图片大小
     * @param originBitmap 原始图片
     * @param bitmapWidth 最大宽度//原始设计图宽度
     * @param bitmapHeight 最大高度//原始设计图高度
     * @param defaultColor 默认填充色
     * @return 处理后的设计图
     */
    public static Bitmap changeByDesignSize(Bitmap originBitmap, final int bitmapWidth, final int bitmapHeight,int defaultColor){
        if (originBitmap == null) {
            return null;
        }
        // The canvas is exactly the design size; ARGB_4444 keeps alpha at reduced colour depth.
        Bitmap result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(result);
        canvas.drawColor(defaultColor);

        // Fit-inside scale that also enlarges small sources, e.g. 400x200 into 300x300 gives
        // min(0.75, 1.5) = 0.75, drawn 300x150 at offset (0, 75) and centred between defaultColor
        // bands.
        float scale = Math.min(bitmapWidth*1.f/originBitmap.getWidth(),bitmapHeight*1.f/originBitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale,scale);
        matrix.postTranslate((bitmapWidth - originBitmap.getWidth()*scale)/2,(bitmapHeight - originBitmap.getHeight()*scale)/2);
        canvas.drawBitmap(originBitmap,matrix,null);

        return result;
    }


    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (bitmap == null) {
            return false;
        }

        File file = new File(path);
        // An existing file is deleted first so createNewFile starts from an empty file.
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // The caller's bitmap is recycled only after a successful write; on IOException it
            // stays usable and false is returned.
            bitmap.recycle();
        } catch (IOException e) {
            return false;
        }
        return true;
    }
    

    /**
     * 自定义圆角
     *
     * @param bitmap
     * @param pixels
     * @return
     */
    public static Bitmap fillet(Bitmap bitmap, int pixels) {
        // Paints a white rounded rectangle with both corner radii set to pixels, then draws the
        // source over it; any exception returns the original bitmap unchanged.
        try {
            // 输出图像宽
            int width = bitmap.getWidth();
            // 输出图像高
            int height = bitmap.getHeight();
            Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(outBitmap);
            final int color = Color.WHITE;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, width, height);
            paint.setAntiAlias(true);// 设置画笔无锯齿
            canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
            paint.setColor(color);
            RectF rectF = new RectF(0, 0, outBitmap.getWidth(), outBitmap.getHeight());// 画圆角
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
            // SRC_IN keeps source pixels only where the canvas is already painted, which is inside
            // the rounded rectangle.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return outBitmap;
        } catch (Exception e) {
            return bitmap;
        }
    }
    
    /**
     * bitmap等比缩小,按最长部分缩小
     * @return 缩小后的Bitmap
     */
    public static Bitmap resizeBitmap(Bitmap originBitmap, float bigger, float smaller) {

        final int maxSize = Math.max(originBitmap.getWidth(), originBitmap.getHeight());
        final int minSize = Math.min(originBitmap.getWidth(), originBitmap.getHeight());

        // Returns the same instance when both limits are already met, so callers must not assume
        // they got a copy.
        if (maxSize <= bigger && minSize <= smaller) {
            return originBitmap;
        }

        float scaleMax = (bigger * 1.f) / maxSize;
        float scaleMin = (smaller * 1.f) / minSize;

        // The smaller factor wins so neither limit is exceeded, e.g. 800x400 with limits 640 and
        // 320 gives min(0.8, 0.8) = 0.8, about 640x320; filtering is off here.
        float scale = Math.min(scaleMax, scaleMin);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight()
                , matrix, false);

    }
}
