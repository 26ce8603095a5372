/*
 * An ImageView that loads its picture through the shared Universal Image Loader instance and
 * registers itself as the loading listener. loadImage passes the uri, the options and this view to
 * displayImage. The listener callbacks mostly log, and onLoadingFrom sets the drawable only for
 * network loads while the view is still attached. Detaching clears the bitmap, sets mIsDetached
 * and drops the stored options.
 */
package com.yunos.account.slideshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yunos.account.lib.Config;

public class ImageLoaderImageView extends ImageView implements ImageLoadingListener {
    private static final String TAG = ImageLoaderImageView.class.getSimpleName();

    private ImageLoader mImageLoader;

    private DisplayImageOptions mImageOptions;

    /**
     * Set on detach and read in onLoadingFrom so that no drawable is set on a detached view. The
     * volatile modifier makes the write visible across threads.
     */
    private volatile boolean mIsDetached = false;

    public ImageLoaderImageView(Context context) {
        this(context, null);
    }

    public ImageLoaderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLoaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mImageLoader = ImageLoader.getInstance();
        mIsDetached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clearing the bitmap drops the view's reference to the image once it leaves the window.
        setImageBitmap(null);
        mIsDetached = true;
        mImageOptions = null;
    }

    public void loadImage(String uri, DisplayImageOptions options) {
        // Both the uri and the options are required. An empty uri or null options only logs an
        // error and leaves the current image in place.
        if (!TextUtils.isEmpty(uri) && options != null) {
            mImageOptions = options;
            this.mImageLoader.displayImage(uri, this, mImageOptions, this);
        } else {
            Config.Logger.error(TAG, "loadImage url is null or options is null");
        }
    }

    public void onLoadingMemoryKey(String memoryKey) {
        Config.Logger.debug(TAG, "onLoadingMemoryKey memoryKey is " + memoryKey);
    }

    public void onLoadingFrom(LoadedFrom loadedFrom, Drawable drawable) {
        Config.Logger.debug(TAG, "onLoadingFrom loadedFrom is " + loadedFrom);

        // Comparing ordinals matches comparing the enum constants. Only images loaded from the
        // network are set here, and other sources fall through without a change.
        if (loadedFrom != null && loadedFrom.ordinal() == LoadedFrom.NETWORK.ordinal()) {
            if (!mIsDetached) {
                setImageDrawable(drawable);
            }
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        Config.Logger.debug(TAG, "onLoadingStarted:imageUri is " + imageUri);

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed load is only logged with its cause, and the view keeps whatever it showed
        // before.
        Config.Logger.warn(TAG, "onLoadingFailed::" + imageUri + ",failReason::" + failReason.getCause());
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Config.Logger.warn(TAG, "onLoadingComplete::" + imageUri + ",loadedImage::" + loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        Config.Logger.warn(TAG, "onLoadingCancelled::" + imageUri);

    }
}
