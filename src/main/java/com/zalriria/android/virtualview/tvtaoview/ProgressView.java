/*
 * Binds the attributes of a progress bar component to a ProgressViewImpl. The constructor turns
 * custom attribute names into integer keys and hands the native view to the base class through
 * __mNative. String values for the icon and text are applied at once unless they are expressions;
 * the other known string keys go into the view cache with a type code. Int and float values are
 * applied directly, with float sizes passed through Style.dp2px and applyScale. The icon is
 * fetched asynchronously, and the view is redrawn when it arrives.
 */
package com.zalriria.android.virtualview.tvtaoview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.libra.Utils;
import com.libra.expr.common.StringSupport;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.virtualview.Helper.ImageLoader;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.NativeViewBase;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewCache;

public class ProgressView extends NativeViewBase {

    // progress proportion
    private int tagProgress;
    private int tagMinProgress;
    private int tagProgressHeight;

    //left image
    private int tagIcon;
    private int tagIconSize;

    // background color
    private int tagBackground;
    private int tagProgressColor;

    // radius
    private int tagRadius;
    /**
     * The last scaled values passed to the native view for text padding, text offset and text
     * size.
     */
    private int textPaddingRight;
    private int tagTextPaddingRight;
    private int textOffsetY;
    private int tagTextOffsetY;

    private int textSize;

    private ProgressViewImpl mNative;

    public ProgressView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);

        StringSupport stringSupport = context.getStringLoader();
        tagProgress = stringSupport.getStringId("percent", false);
        tagMinProgress = stringSupport.getStringId("minPercent", false);
        tagProgressHeight = stringSupport.getStringId("progressH", false);
        tagIcon = stringSupport.getStringId("iconSrc", false);
        tagIconSize = stringSupport.getStringId("iconWH", false);
        tagBackground = stringSupport.getStringId("bgColor", false);
        tagProgressColor = stringSupport.getStringId("foreColor", false);
        tagRadius = stringSupport.getStringId("radius", false);
        tagTextPaddingRight = stringSupport.getStringId("textPaddingRight", false);
        tagTextOffsetY = stringSupport.getStringId("textOffsetY", false);
        mNative = new ProgressViewImpl(context.forViewConstruction());
        // Assigning the impl here lets the base class reach the same native view that this class
        // configures.
        __mNative = mNative;
    }

    @Override
    protected boolean setAttribute(int key, int value) {

        // Matching keys are applied to the native view. The call then always goes on to the base
        // class, and its result is returned even when a branch above matched.
        if (tagProgressColor == key) {
            mNative.setProgressColor(value);
        } else if (tagBackground == key) {
            mNative.setBackgroundColor(value);
        } else if (-1063571914 == key) {
            mNative.setTextColor(value);
        } else if (tagProgress == key) {
            mNative.setProgress(value);
        } else if (tagMinProgress == key) {
            mNative.setMinProgress(value);
        } else if (-1003668786 == key) {
            // Int text sizes go through Style.dp2px and applyScale and are then cast to int, which
            // drops any fraction.
            textSize = (int) applyScale(Style.dp2px(value));
            mNative.setTextSize(textSize);
        } else if (-1063571914 == key) {
            mNative.setTextColor(value);
        }
        return super.setAttribute(key, value);
    }

    @Override
    protected boolean setAttribute(int key, String value) {

        // Every key handled here returns true; only unmatched keys reach the base class.
        boolean ret = true;
        if (key == tagIcon) {
            if (Utils.isEL(value)) {
                // Expression values are cached with type 2; a literal URL starts the download
                // straight away.
                mViewCache.put(this, tagIcon, value, 2);
            } else {
                downloadIcon(value);
            }
        } else if (key == 3556653) { // "text"
            if (Utils.isEL(value)) {
                mViewCache.put(this, key, value, 2);
            } else {
                mNative.setText(value);
            }
        } else if (key == tagBackground) {
            // Keys without a literal path are always cached: colour keys with type 3, size keys
            // with type 1 and progress keys with type 0.
            mViewCache.put(this, key, value, 3);
        } else if (key == tagIconSize) {
            mViewCache.put(this, key, value, 1);
        } else if (key == tagMinProgress) {
            mViewCache.put(this, key, value, 0);
        } else if (key == tagProgress) {
            mViewCache.put(this, key, value, 0);
        } else if (key == tagProgressColor) {
            mViewCache.put(this, key, value, 3);
        } else if (key == tagProgressHeight) {
            mViewCache.put(this, key, value, 1);
        } else if (key == tagRadius) {
            mViewCache.put(this, key, value, 1);
        } else if (key == -1003668786) {
            mViewCache.put(this, key, value, 1);
        } else if (key == -1063571914) {
            mViewCache.put(this, key, value, 3);
        } else if (key == tagTextPaddingRight){
            mViewCache.put(this,key,value,1);
        } else if (key == tagTextOffsetY){
            mViewCache.put(this,key,value,1);
        }else {
            ret = super.setAttribute(key, value);
        }
        return ret;
    }


    private void downloadIcon(String iconSrc) {

        // Without an image loader, the icon request is dropped.
        if (mContext.getImageLoader() != null) {

            mContext.getImageLoader().getBitmap(iconSrc, 0, 0, new ImageLoader.Listener() {
                @Override
                public void onImageLoadSuccess(final Bitmap bitmap) {
                    // The bitmap is wrapped with the context's resources, and postInvalidate
                    // requests a redraw; postInvalidate may be called from a thread other than the
                    // UI thread.
                    mNative.setIcon(new BitmapDrawable(
                            mContext.forViewConstruction().getResources(), bitmap));
                    mNative.postInvalidate();
                }

                // A drawable result or a failed load leaves the current icon unchanged.
                @Override
                public void onImageLoadSuccess(Drawable drawable) {

                }

                @Override
                public void onImageLoadFailed() {

                }
            });
        }
    }

    @Override
    protected boolean setAttribute(int key, float value) {
        // The scaled value is computed before the key is checked, so every key, matched or not, is
        // converted; the raw value still goes to the base class.
        int scaledValue = (int) applyScale(Style.dp2px(value));
        if (key == tagIconSize) {
            mNative.setIconSize(scaledValue);
        } else if (key == tagProgressHeight) {
            mNative.setProgressHeight(scaledValue);
        } else if (key == tagRadius) {
            mNative.setRadius(scaledValue);
        } else if (-1003668786 == key) {
            textSize = scaledValue;
            mNative.setTextSize(scaledValue);
        }else if (key == tagTextPaddingRight) {
            textPaddingRight = scaledValue;
            mNative.setTextPaddingRight(scaledValue);
        }else if (key == tagTextOffsetY) {
            textOffsetY = scaledValue;
            mNative.setTextOffsetY(scaledValue);
        }
        return super.setAttribute(key, value);
    }

    @Override
    protected boolean setRPAttribute(int key, float value) {
        return super.setRPAttribute(key, value);
    }

    @Override
    protected boolean setRPAttribute(int key, int value) {
        return super.setRPAttribute(key, value);
    }

    @Override
    public void setScale(double scale) {
        super.setScale(scale);
    }


    public static class Builder implements IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new ProgressView(context, viewCache);
        }
    }

}
