/*
 * Renders a text string as a square QR code bitmap with a 72×72 icon drawn over its center; the
 * bitmap's size comes from a dimension resource. encodeAsBitmap asks ZXing for a bit matrix at
 * high error correction with no margin. It then builds an ARGB pixel array row by row. Pixels
 * inside the centered square come from the scaled icon, and all other pixels come from the matrix.
 */
package com.de.aligame.core.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public final class QRCodeEncoder {

    private static final int WHITE = 0x00FFFFFF;
    private static final int BLACK = 0xFF000000;
    private Context mContext;
    private String contents;
    /**
     * Half of the 72-pixel side of the center icon square. Both the overlay rectangle and the icon
     * scaling use it.
     */
    private static final int CENTER_IMAGE_HALF_WIDTH = 72 / 2;

    /**
     * QRCodeEncoder的构造函数;
     *
     * @param content 二维码中包含的文本信息;
     */
    public QRCodeEncoder(Context context, String content) {
        this.contents = content;
        mContext = context;
    }

    /**
     * Returns null when contents is null or when ZXing rejects the input with
     * IllegalArgumentException. A WriterException from encoding reaches the caller.
     */
    public Bitmap encodeAsBitmap() throws WriterException {
        String contentsToEncode = contents;
        if (contentsToEncode == null) {
            return null;
        }
        // Level H is what lets a reader still decode the code while its middle is hidden under the
        // icon.
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // 指定字符编码为“utf-8”
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 指定二维码的纠错等级为高级
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // 设置图片的边框为0
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix result = null;
        try {
            // 生成二维码的宽高
            int size = getImageWidth();
            result = new MultiFormatWriter().encode(contentsToEncode, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        // 获取二维码的宽
        int codeWidth = result.getWidth();
        // 获取二维码的高
        int codeHeight = result.getHeight();
        // 获取二维码中心点的x、y坐标
        int startX = codeWidth / 2;
        int startY = codeHeight / 2;
        // A width of 300 gives startX 150 and a rectangle from 114 to 186. Rect.contains excludes
        // the right and bottom edges, so x runs from 114 to 185 and maps to icon columns 0 to 71.
        Rect imgRect = new Rect(startX - CENTER_IMAGE_HALF_WIDTH, startY - CENTER_IMAGE_HALF_WIDTH,
                startX + CENTER_IMAGE_HALF_WIDTH, startY + CENTER_IMAGE_HALF_WIDTH);
        // Row-major layout: pixel (x, y) sits at y * codeWidth + x, which matches the stride
        // codeWidth passed to setPixels.
        int[] pixels = new int[(codeWidth * codeHeight)];
        Bitmap centerImg = generateCenterImgBitMap();
        for (int y = 0; y < codeHeight; y++) {
            int offset = y * codeWidth;
            for (int x = 0; x < codeWidth; x++) {
                if (imgRect.contains(x, y)) {
                    pixels[offset + x] = centerImg.getPixel(x - startX + CENTER_IMAGE_HALF_WIDTH, y - startY + CENTER_IMAGE_HALF_WIDTH);
                } else {
                    pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(codeWidth, codeHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, codeWidth, 0, 0, codeWidth, codeHeight);
        return bitmap;
    }

    /**
     * 获取二维码图片的宽度和高度;
     *
     * @return 二维码图片的宽度;
     */
    private int getImageWidth() {
        // ResouceUtils turns the name into a resource id. getDimension returns pixels for the
        // current display, and the cast truncates, so 300.7 becomes 300.
        int imageWidthDp = ResouceUtils.getDimenId(mContext, "ali_de_bd_qr_image_width");
        float imageWidthPx = mContext.getResources().getDimension(imageWidthDp);
        return (int) imageWidthPx;
    }

    /**
     * 生成二维码中间的图标图片
     */
    private Bitmap generateCenterImgBitMap() {
        Bitmap tempBitmap = BitmapFactory.decodeResource(mContext.getResources(), ResouceUtils.getDrawableId(mContext, "ali_de_icon_alipay_qr"));
        Matrix m = new Matrix();
        // The scale factors map the icon onto the 72-pixel square; a 144×144 icon gives 0.5 on
        // each axis.
        float sx = (float) 2 * CENTER_IMAGE_HALF_WIDTH / tempBitmap.getWidth();
        float sy = (float) 2 * CENTER_IMAGE_HALF_WIDTH / tempBitmap.getHeight();
        m.setScale(sx, sy);
        return Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), m, false);
    }
}
