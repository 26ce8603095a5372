/*
 * Renders a string as a QR code bitmap. ZXing encodes it at the requested size, the blank padding
 * around the code is cropped by locating the first dark module, and an optional logo is scaled
 * into the cropped coordinates and drawn at the center. Dark modules become opaque black and every
 * other pixel stays transparent.
 */
package com.zalriria.android.trade_lib.alipay;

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

public class QrUtil {
    /**
     * width and height are the requested encode size; the returned bitmap is usually smaller after
     * cropping. Throws WriterException when ZXing cannot encode the text.
     */
    public static Bitmap create2DCode(String url, int width, int height, Bitmap logoBmp, int logoWidth, int logoHeight)
            throws WriterException {
        Hashtable<EncodeHintType, Object> timap = new Hashtable<EncodeHintType, Object>();
        timap.put(EncodeHintType.CHARACTER_SET, "utf-8");
        timap.put(EncodeHintType.MARGIN, 0);
        // Level H keeps the most error-correction redundancy, which the logo later drawn over the
        // center depends on.
        timap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // ZXing scales the code by a whole number and centers it, so the matrix can carry blank
        // padding even with a margin of 0.
        BitMatrix matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, width, height, timap);
        int tWidth;
        int tHeight;
        tWidth = matrix.getWidth();
        tHeight = matrix.getHeight();


        boolean isFound = false;

        // Only the left half is scanned, top row first, so the first hit is the top-left corner of
        // the finder pattern. If nothing is found, row and col stay 0 and nothing is cropped.
        int tWidth4Half = tWidth / 2;
        int row = 0;
        int col = 0;
        // 找到第一个黑色模块的位置，用来裁掉四周的空白
        for (int sRow = 0; sRow < tHeight && !isFound; sRow++) {
            for (int sCol = 0; sCol < tWidth4Half; sCol++) {
                if (matrix.get(sCol, sRow)) {
                    isFound = true;
                    row = sRow;
                    col = sCol;
                    break;
                }
            }
        }

        int zjl = col;//左侧地间距

        // Cropping assumes equal padding on opposite sides. For example, a code using 290 of 300
        // pixels starts at (5,5), which gives a 290×290 bitmap.
        int pixels[] = new int[(tWidth - (2 * zjl)) * (tHeight - (2 * row))];
        for (int tRow = row; tRow < (tHeight - row); tRow++) {
            int offset = (tRow - row) * (tWidth - (2 * zjl));
            for (int tCol = zjl; tCol < (tWidth - zjl); tCol++) {
                if (matrix.get(tCol, tRow)) {
                    // Pixels left unset keep the array default 0, which is fully transparent in
                    // ARGB_8888.
                    pixels[offset + tCol - zjl] = 0xff000000;
                }
            }
        }

        int bitmapWidth = tWidth - (2 * zjl);
        int bitmapHeight = tHeight - (2 * row);

        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth,
                bitmapHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmapWidth, bitmapHeight);

        if (logoBmp != null) {


            // A non-positive logo size falls back to the logo bitmap's own size.
            if (logoWidth <= 0) {
                logoWidth = logoBmp.getWidth();
            }
            if (logoHeight <= 0) {
                logoHeight = logoBmp.getHeight();
            }
            int srcW = tWidth - 2 * zjl;
            int srcH = tHeight - 2 * row;
            // Maps the logo size from requested-size units into cropped-bitmap units. Multiplying
            // before dividing avoids truncating to 0. With logoWidth 60, srcW 290 and width 300,
            // dstW = 17400 / 300 = 58.
            int dstW = logoWidth * srcW / width;
            int dstH = srcH * logoHeight / height;

            Rect srcR = new Rect(0, 0, logoBmp.getWidth(),
                    logoBmp.getHeight());
            // Centers the scaled logo; the full source bitmap is stretched to fit dstW×dstH.
            Rect dstR = new Rect((bitmap.getWidth() - dstW) / 2,
                    (bitmap.getHeight() - dstH) / 2, (bitmap.getWidth() + dstW) / 2,
                    (bitmap.getHeight() + dstH) / 2);
            Paint p = new Paint();
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logoBmp, srcR,
                    dstR, p);
        }
        return bitmap;
    }
}
