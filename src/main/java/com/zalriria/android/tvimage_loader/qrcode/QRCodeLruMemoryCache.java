/*
 * Caches finished QR bitmaps in an LRU whose size is counted in bytes through getByteCount, keyed
 * by the builder's hashCode, so builders with equal hashes share one entry.
 */
package com.zalriria.android.tvimage_loader.qrcode;

import android.graphics.Bitmap;
import android.util.LruCache;

public class QRCodeLruMemoryCache extends LruCache<Integer, Bitmap> {

    public QRCodeLruMemoryCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(Integer key, Bitmap value) {
        if(value == null) {
            return 0;
        }
        return value.getByteCount();
    }

    public Bitmap getBitmap(QRCodeBuilder builder) {
        return get(builder.hashCode());
    }

    public Bitmap putBitmap(QRCodeBuilder builder, Bitmap bitmap) {
        return put(builder.hashCode(), bitmap);
    }

    public void removeBitmap(QRCodeBuilder builder) {
        remove(builder.hashCode());
    }
}
