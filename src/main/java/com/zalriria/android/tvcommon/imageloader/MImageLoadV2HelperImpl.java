package com.zalriria.android.tvcommon.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalriria.android.tvimage_loader.TVImageLoader;
import com.zalriria.android.venueprotocol.helpers.ContextImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.QRImageLoaderHelper;
import com.google.zxing.WriterException;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;

import java.lang.ref.WeakReference;

/**
 * Most calls read the context through the weak reference. They do nothing once the context has
 * been collected or its activity is finishing or destroyed.
 */
public class MImageLoadV2HelperImpl implements ContextImageLoadHelper, QRImageLoaderHelper {

    /**
     * Held weakly so this helper does not keep an activity alive after it is gone.
     */
    private WeakReference<Context> contextWR;

    public MImageLoadV2HelperImpl(Context context) {
        contextWR = new WeakReference<>(context);
    }

    /**
     * Returns false for a null context, a finishing activity, or (on API 17+, where isDestroyed()
     * exists) a destroyed activity. Any non-activity context passes.
     */
    private boolean precheck(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return false;
                }
            }
            if (((Activity) context).isFinishing()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void disPlayImage(String url, ImageView imageView) {
        Context context = contextWR == null ? null : contextWR.get();
        if (!precheck(context)){
            return;
        }
        TVImageLoader.Builder builder = MImageLoader.getInstance().createImageLoaderBuilder(context, url);
        // MIN_VALUE marks a side that is not laid out yet. getOverRideSize returns null unless
        // both sides are positive, so an unmeasured view gets no size override.
        int w = Integer.MIN_VALUE;
        int h = Integer.MIN_VALUE;
        if (imageView.getWidth() > 0){
            w = imageView.getWidth();
        }
        if (imageView.getHeight() > 0){
            h = imageView.getHeight();
        }
        // With a null size, the memory-cache decision falls back to the view's own measured width
        // and height.
        MImageLoader.getInstance().autoCacheStrategy(builder, imageView, null);
        int[] degradeSize = MImageLoader.getInstance().getOverRideSize(w, h);
        // getAdjustViewBounds() exists only from API 16. A view that adjusts its bounds gets no
        // override size, even when it is measured.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
            if(imageView.getAdjustViewBounds()) {
                degradeSize = null;
            }
        }
        if (degradeSize != null && degradeSize.length == 2) {
            builder.size(degradeSize[0], degradeSize[1]);
        }
        MImageLoader.getInstance().displayImage(builder, imageView);
    }

    public void cancelLoading(ImageView imageView) {
        Context context = contextWR == null ? null : contextWR.get();
        if (context != null){
            MImageLoader.getInstance().cancelLoading(context, imageView);
        }
    }

    @Override
    public void disPlayImage(String url, int width, int height, ImageView imageView) {
        Context context = contextWR == null ? null : contextWR.get();
        if (!precheck(context)){
            return;
        }
        TVImageLoader.Builder builder = MImageLoader.getInstance().createImageLoaderBuilder(context, url);
        // The caller's size drives both the cache decision and the downscale. For example, 0 x 0
        // skips the memory cache and sets no size.
        MImageLoader.getInstance().autoCacheStrategy(builder, imageView, new int[]{width, height});
        int[] degradeSize = MImageLoader.getInstance().getOverRideSize(width, height);
        if (degradeSize != null && degradeSize.length == 2) {
            builder.size(degradeSize[0], degradeSize[1]);
        }
        MImageLoader.getInstance().displayImage(builder, imageView);
    }

    @Override
    public void loadImage(String url, final ImageLoadV2Helper.SimpleLoadListener simpleLoadListener) {
        Context context = contextWR == null ? null : contextWR.get();
        if (precheck(context)){
            TVImageLoader.Builder builder = MImageLoader.getInstance().createImageLoaderBuilder(context, url);
            MImageLoader.getInstance().autoCacheStrategy(builder, null, null);
            MImageLoader.getInstance().displayImage(builder, new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    // Only bitmap and GIF drawables yield a bitmap, and a GIF gives its first
                    // frame. Any other drawable reaches the listener as null.
                    Bitmap bitmap = null;
                    if (drawable instanceof BitmapDrawable){
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    }else if(drawable instanceof GifDrawable){
                        bitmap =  ((GifDrawable) drawable).getFirstFrame();
                    }
                    if (simpleLoadListener != null) {
                        simpleLoadListener.onLoadingComplete(url, null, bitmap);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {
                    // A cleared load is reported as failed here, while the LoadListener variant
                    // reports it as cancelled.
                    if (simpleLoadListener != null) {
                        simpleLoadListener.onLoadingFailed(url, null, null);
                    }
                }
            });
        }
    }

    @Override
    public void loadImage(String url, int width, int height, final ImageLoadV2Helper.SimpleLoadListener simpleLoadListener) {
        Context context = contextWR == null ? null : contextWR.get();
        if (precheck(context)) {
            TVImageLoader.Builder builder = MImageLoader.getInstance().createImageLoaderBuilder(context, url);
            // Works like the size-less variant, but also downscales through getOverRideSize and
            // passes onLoadFailed on to the listener.
            MImageLoader.getInstance().autoCacheStrategy(builder, null, new int[]{width, height});
            int[] degradeSize = MImageLoader.getInstance().getOverRideSize(width, height);
            if (degradeSize != null && degradeSize.length == 2) {
                builder.size(degradeSize[0], degradeSize[1]);
            }
            MImageLoader.getInstance().displayImage(builder, new CustomTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (simpleLoadListener != null) {
                        simpleLoadListener.onLoadingFailed(url, null, null);
                    }
                }

                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    Bitmap bitmap = null;
                    if (drawable instanceof BitmapDrawable){
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    }else if(drawable instanceof GifDrawable){
                        bitmap = ((GifDrawable) drawable).getFirstFrame();
                    }
                    if (simpleLoadListener != null) {
                        simpleLoadListener.onLoadingComplete(url, null, bitmap);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {
                    if (simpleLoadListener != null) {
                        simpleLoadListener.onLoadingFailed(url, null, null);
                    }
                }
            });
        }
    }

    @Override
    public void cancelLoading(Object view, ImageView imageView) {
        Context context = contextWR == null ? null : contextWR.get();
        if (precheck(context)) {
            // The view argument is not used; only the request on imageView is cleared.
            Glide.with(context).clear(imageView);
        }
    }

    @Override
    public void trimMemory() {
        Context context = contextWR == null ? null : contextWR.get();
        if (precheck(context)) {
            // 60 is ComponentCallbacks2.TRIM_MEMORY_MODERATE, handed to Glide as if the system had
            // sent that level.
            Glide.get(context).trimMemory(60);
        }
    }

    @Override
    public void resumeRequests(){
        // Does nothing for a finishing activity, or for an activity destroyed on API 17+.
        // Otherwise it resumes this context's Glide requests.
        Context context = contextWR.get();
        if (context == null){
            return;
        }
        if (context instanceof Activity){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                if (((Activity) context).isDestroyed()){
                    return;
                }
            }
            if (((Activity) context).isFinishing()){
                return;
            }
        }
        Glide.with(context).resumeRequests();
    }

    @Override
    public void pauseRequests(){
        // Same activity checks as resumeRequests, then pauses this context's Glide requests.
        Context context = contextWR.get();
        if (context == null){
            return;
        }
        if (context instanceof Activity){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                if (((Activity) context).isDestroyed()){
                    return;
                }
            }
            if (((Activity) context).isFinishing()){
                return;
            }
        }
        Glide.with(context).pauseRequests();
    }

    @Override
    public void loadImage(String url, final ImageLoadHelper.LoadListener loadListener) {
        Context context = contextWR == null ? null : contextWR.get();
        if (precheck(context)){
            TVImageLoader.Builder builder = MImageLoader.getInstance().createImageLoaderBuilder(context, url);
            MImageLoader.getInstance().autoCacheStrategy(builder, null, null);
            MImageLoader.getInstance().displayImage(builder, new CustomTarget<Drawable>() {
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    // This listener also receives start events, and a cleared load is reported as
                    // cancelled rather than failed.
                    if (loadListener != null) {
                        loadListener.onLoadingStarted(url, null);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (loadListener != null) {
                        loadListener.onLoadingFailed(url, null, null);
                    }
                }

                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    Bitmap bitmap = null;
                    if (drawable instanceof BitmapDrawable){
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    }else if(drawable instanceof GifDrawable){
                        bitmap =  ((GifDrawable) drawable).getFirstFrame();
                    }
                    if (loadListener != null) {
                        loadListener.onLoadingComplete(url, null, bitmap);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {
                    if (loadListener != null) {
                        loadListener.onLoadingCancelled(url, null);
                    }
                }
            });
        }
    }

    /**
     * The venue's QR dialogs ask the page's image helper for their codes. The bitmap is built on
     * the calling thread, so the listener fires before this returns (with null on failure).
     */
    @Override
    public void generateQRCode(Context context, String content, int width, int height, ImageLoadV2Helper.SimpleLoadListener listener) {
        Bitmap b = null;
        try {
            b = QRCodeManager.create2DCode(content, width, height, null);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onLoadingComplete(content, null, b);
        }
    }
}
