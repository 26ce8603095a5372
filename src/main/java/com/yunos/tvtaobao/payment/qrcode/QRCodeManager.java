package com.yunos.tvtaobao.payment.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the login, pay and share QR codes of the app's pages: black on white, the logo (if any)
 * in the middle (by default at a fifth of the code's width); the high error-correction level keeps the code
 * readable under it. Content that can't be encoded throws WriterException.
 */
public class QRCodeManager {

    public static Bitmap create2DCode(String content, int width, int height, Bitmap logo) throws WriterException {
        int logoWidth = Math.max(1, width / 5);
        int logoHeight = logo == null ? 0 : Math.max(1, logo.getHeight() * logoWidth / Math.max(1, logo.getWidth()));
        return create2DCode(content, width, height, logo, logoWidth, logoHeight);
    }

    /** A code already drawn (e.g. by the login SDK), redrawn at width x height with the logo over it. */
    public static Bitmap create2DCode(Bitmap code, int width, int height, Bitmap logo, int logoWidth, int logoHeight) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (code != null) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(code, width, height, false), 0, 0, null);
        }
        if (logo != null && logoWidth > 0 && logoHeight > 0) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(logo, logoWidth, logoHeight, true), (width - logoWidth) / 2f, (height - logoHeight) / 2f, null);
        }
        return bitmap;
    }

    /** The logo drawn at logoWidth x logoHeight. */
    public static Bitmap create2DCode(String content, int width, int height, Bitmap logo, int logoWidth, int logoHeight)
            throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null && logoWidth > 0 && logoHeight > 0) {
            Bitmap scaled = Bitmap.createScaledBitmap(logo, logoWidth, logoHeight, true);
            new Canvas(bitmap).drawBitmap(scaled, (width - logoWidth) / 2f, (height - logoHeight) / 2f, null);
        }
        return bitmap;
    }
}
