package com.zalriria.android.tvcommon.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the QR codes of the SDK's screens (pay, order, share links): black on white, with an
 * optional logo in the middle. The high error-correction level keeps the code readable under it.
 */
public class QRCodeManager {

    /**
     * The QR code of content at width x height, the logo (if any) at its own size in the middle;
     * null when the content can't be encoded.
     */
    public static Bitmap create2DCode(String content, int width, int height, Bitmap logo) {
        int logoWidth = logo == null ? 0 : logo.getWidth();
        int logoHeight = logo == null ? 0 : logo.getHeight();
        return create2DCode(content, width, height, logo, logoWidth, logoHeight);
    }

    /**
     * A code that the login service already drew, scaled to width x height with the logo (at its
     * own size) in the middle; null without a code.
     */
    public static Bitmap create2DCode(Bitmap code, int width, int height, Bitmap logo) {
        if (code == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(code, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        if (logo != null) {
            new Canvas(bitmap).drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
        }
        return bitmap;
    }

    public static Bitmap create2DCode(String content, int width, int height, Bitmap logo, int logoWidth, int logoHeight) {
        if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        try {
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
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
