/*
 * Encodes a string as a QR code with ZXing at the highest error correction, trims the blank border
 * around the code, and can centre an overlay image on the result. Dark modules become opaque black
 * pixels and light ones stay transparent. A WriterException from encode goes to the caller.
 */
package com.zalriria.android.venuewares;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrUtils {

    public static Bitmap create2DCode(String code, int w, int h, Bitmap bitmap, int bw, int bh) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //字符转码格式设置
        hints.put(EncodeHintType.MARGIN, 0); //空白边距设置
        //设置容错级别为H最高级
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bitMatrix = multiFormatWriter.encode(code, BarcodeFormat.QR_CODE, w, h, hints);//生成矩阵
        int width = bitMatrix.getWidth(); //矩阵宽高
        int height = bitMatrix.getHeight();
        int l = 0;
        int t = 0;
        boolean find = false;
        // Scans rows from the top, checking only the left half of each row, for the first dark
        // module; its x and y become the left and top inset. If none is found, both stay 0 and
        // nothing is trimmed.
        for (int y = 0; y < height; y++) {
            if (find) {
                break;
            }
            for (int x = 0; x < width/2; x++) {
                if (bitMatrix.get(x, y)) { //bitMatrix.get(x,y) 是否需要填充颜色
                    find = true;
                    l = x;
                    t = y;
                    break;
                }
            }
        }
        // The same inset is cut from both sides, e.g. a 300-wide matrix with l = 6 gives dw = 288.
        int dw = width - l* 2;
        int dh = height - t* 2;
        // Entries that are never filled stay 0, fully transparent, so only dark modules show.
        int[] pixels = new int[dw * dh];//通过像素数组生成bitmap
        for (int y = t; y < height - t; y++) {//循环矩阵
            for (int x = l; x < width-l; x++) {
                if (bitMatrix.get(x, y)) { //bitMatrix.get(x,y) 是否需要填充颜色
                    pixels[(y-t) * dw + x-l] = 0xff000000; //0xff000000->黑色
                }
            }
        }

        Bitmap bitmapResult1 = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
        bitmapResult1.setPixels(pixels, 0, dw, 0, 0, dw, dh); //将像素数据逐行填充到二维码图片

        //在二维码中加入图片
        if (null == bitmap) { //如果没有要加入的图片，直接返回生成的bitmap（只有二维码）
            return bitmapResult1;
        }
        Canvas canvas = new Canvas(bitmapResult1); //新建画布
        // A non-positive overlay size falls back to the overlay's own pixel size.
        if (bw<=0){
            bw = bitmap.getWidth();
        }
        if (bh<=0){
            bh = bitmap.getHeight();
        }
        // Scales the requested overlay size by how much the trim shrank the code: w = 300, dw =
        // 288 and bw = 60 give 288 × 60 / 300 = 57.
        int newBw = dw * bw / w;
        int newBh = dh * bh / h;
        canvas.drawBitmap(bitmap,new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()),new Rect((bitmapResult1.getWidth()-newBw)/2,(bitmapResult1.getHeight()-newBh)/2,
                (bitmapResult1.getWidth()+newBw)/2,(bitmapResult1.getHeight()+newBh)/2) ,new Paint());

        return bitmapResult1;
    }
}
