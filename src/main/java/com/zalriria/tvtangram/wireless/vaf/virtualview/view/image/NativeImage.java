/*
 * Shows an image virtual view through a centre-cropped ImageView. Setting a source stores it and
 * tags the view with it. It then either clears the image when the source is empty or asks the
 * context's image loader to bind it to this view at the layout width and height. Bitmaps and
 * drawables go straight to the ImageView. Measure and layout hand the virtual size and box to it
 * unchanged.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview.view.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewCache;

/**
 * An image virtual view shown by an ImageView. The url it waits for is kept under the tag
 * "NloadImageSrc", so a late load of an earlier url can be told apart.
 */
public class NativeImage extends ImageBase {
    protected final ImageView mNative;

    public NativeImage(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        mNative = new ImageView(context.forViewConstruction());
        mNative.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public View getNativeView() {
        return mNative;
    }

    @Override
    public void setSrc(String src) {
        // The parent keeps mSrc, so getSrc returns the new source even before any load ends.
        super.setSrc(src);
        setTag("NloadImageSrc", src);
        // A null or empty source clears the image and starts no load.
        if (TextUtils.isEmpty(src)) {
            mNative.setImageDrawable(null);
        } else {
            mContext.getImageLoader().bindBitmap(src, this, mParams.mLayoutWidth, mParams.mLayoutHeight);
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap, boolean refresh) {
        mNative.setImageBitmap(bitmap);
    }

    @Override
    public void setImageDrawable(Drawable drawable, boolean refresh) {
        mNative.setImageDrawable(drawable);
    }

    @Override
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onComMeasure(widthMeasureSpec, heightMeasureSpec);
        // The ImageView is measured at exactly the size the virtual measure just produced; for
        // example, 200 by 120 gives two EXACTLY specs of 200 and 120, so both views agree.
        mNative.measure(View.MeasureSpec.makeMeasureSpec(mMeasuredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mMeasuredHeight, View.MeasureSpec.EXACTLY));
    }

    @Override
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        mNative.layout(l, t, r, b);
    }

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new NativeImage(context, viewCache);
        }
    }
}
