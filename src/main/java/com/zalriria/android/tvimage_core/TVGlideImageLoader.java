/*
 * Builds and starts Glide image loads for a TV image library, working from a Config that is made
 * from a TVImage.Builder. The show and submit entry points first run preCheck, which can drop a
 * request or show the error drawable at once. They then call createRequest, which picks a
 * RequestManager, sizes the request through MemoryCacheSmartHandler, and attaches a single
 * ConfigTransformation holding every shape, blur and fit option, plus optional error and thumbnail
 * requests. When starting a load throws, the work is posted to the main thread through SafeTask
 * and retried there. The clear and clearMemory helpers post the same way, because Glide requires
 * those calls on the main thread.
 */
package com.zalriria.android.tvimage_core;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.DrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.zalriria.android.tvimage_core.core.ImageValidityHandler;
import com.zalriria.android.tvimage_core.glide.TVImageViewCustomTarget;
import com.zalriria.android.tvimage_core.target.TVViewTarget;
import com.zalriria.android.tvimage_core.transform.CircleTransformation;
import com.zalriria.android.tvimage_core.transform.FitDriectionTransformation;
import com.zalriria.android.tvimage_core.transform.RoundedTransformation;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvimage_loader.core.ImageUrlBean;
import com.zalriria.android.tvimage_loader.core.MemoryCacheSmartHandler;
import com.yunos.voice.R;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public final class TVGlideImageLoader {

    /**
     * Same value as Glide's Target.SIZE_ORIGINAL, so a caller can ask for the image at its own
     * size.
     */
    public static final int SIZE_ORIGINAL = Integer.MIN_VALUE;
    public static final int SIZE_INVALID = -1;

    /**
     * when placeHolder is PLACEHOLDER_KEEP, use the current drawable of the imageView as placeholder
     */
    public static final int PLACEHOLDER_KEEP = -3;

    /**
     * when placeHolder is PLACEHOLDER_REPLACE, use the current drawable of the imageView as placeholder,
     * and skip reloading when the view already shows the same url
     */
    public static final int PLACEHOLDER_REPLACE = -2;


    /**
     * Shared Glide transformations reused by every ConfigTransformation; they take no options, so
     * one instance of each is enough.
     */
    private static final CenterCrop CENTER_CROP = new CenterCrop();
    private static final FitCenter FIT_CENTER = new FitCenter();
    private static final CenterInside CENTER_INSIDE = new CenterInside();

    /**
     * Bound to the main looper; every retry, clear and memory trim in this class is posted through
     * it.
     */
    private static final Handler MAIN_HANDLE = new Handler(Looper.getMainLooper());

    /**
     * Turns a Config into a ready RequestBuilder without starting it; callers decide between
     * into(view), into(target) or submit(). The view may be null, which disables view-based
     * placeholders, url tagging and view-based sizing. The error request is built recursively from
     * the same view, so the nested call also runs the tagging and sizing steps.
     */
    public static RequestBuilder createRequest(final Config config, View view) {
        RequestManager requestManager;

        // The platform Fragment and the androidx Fragment are separate classes, so each needs its
        // own Glide.with overload to tie the load to that fragment's lifecycle.
        if (config.manager instanceof Fragment) {
            requestManager = Glide.with((Fragment) config.manager);
        } else if (config.manager instanceof androidx.fragment.app.Fragment) {
            requestManager = Glide.with((androidx.fragment.app.Fragment) config.manager);
        } else if (config.manager instanceof Application) {
            // With an Application manager, the view's own context is preferred when there is one,
            // so the load follows the screen that holds the view rather than the whole process.
            if (view != null) {
                Context context = view.getContext();
                boolean isActivityContext = context instanceof Activity;
                requestManager = Glide.with(context);
            } else {
                requestManager = Glide.with((Application) config.manager);
            }
        } else {
            // Any other manager, including an Activity, is treated as a Context.
            requestManager = Glide.with((Context) config.manager);
        }

        RequestBuilder requestBuilder;
        // An Integer model goes through load(Integer), so Glide reads it as a resource id and not
        // as a general model object.
        if (config.model instanceof Integer) {
            requestBuilder = requestManager.as(config.transcodeClass).load((Integer) config.model);
        } else {
            requestBuilder = requestManager.as(config.transcodeClass).load(config.model);
        }

        RequestOptions requestOptions = new RequestOptions();

        // Only positive values are resource ids. The two negative constants reuse the drawable the
        // ImageView shows now, so the old image stays visible until the new one arrives. Zero or
        // any other negative value sets no placeholder.
        if (config.placeholder > 0) {
            requestOptions = requestOptions.placeholder(config.placeholder);
        } else if ((config.placeholder == PLACEHOLDER_REPLACE || config.placeholder == PLACEHOLDER_KEEP)
                && (view instanceof ImageView)) {
            Drawable drawable = ((ImageView) view).getDrawable();
            requestOptions = requestOptions.placeholder(drawable);
        }

        if (config.error > 0) {
            requestOptions = requestOptions.error(config.error);
        }

        String url = "";
        ImageUrlBean imageUrlBean = null;
        // Only ImageUrlBean models carry a url; other models leave url empty for the size lookup
        // below. The url stored in the view tag is what preCheck compares against under
        // PLACEHOLDER_REPLACE.
        if (config.model instanceof ImageUrlBean) {
            imageUrlBean = (ImageUrlBean) config.model;
            if (config.format != null) {
                imageUrlBean.setFormat(config.format);
            }
            url = imageUrlBean.getUrl();
            if (view != null) {
                view.setTag(R.id.tvimage_loader_tag_url, url);
            }
        }

        // The size is resolved from the url, the configured width and height and the view, then
        // scaled in place. For example, 400x300 with scale 1.5 would give 600x450, assuming
        // scaleImageSize multiplies each side. The result is the override size and is written back
        // into the bean.
        int[] imageSize = MemoryCacheSmartHandler.smartGetImageSize(url, config.getWidth(), config.getHeight(), view);
        MemoryCacheSmartHandler.scaleImageSize(imageSize, config.getScale());
        requestOptions = requestOptions.override(imageSize[0], imageSize[1]);

        if (imageUrlBean != null) {
            imageUrlBean.setSize(imageSize[0], imageSize[1]);
        }

        // The memory-cache choice depends on the final size as well as on the caller's flag, so it
        // has to come after sizing.
        boolean skipMemoryCache = MemoryCacheSmartHandler.checkNeedSkipMemoryCache(config.isNeedSkipMemoryCache(), imageSize);

        requestOptions = requestOptions.skipMemoryCache(skipMemoryCache)
                .diskCacheStrategy(config.diskCacheStrategy)
                .format(config.decodeFormat);

        // One transformation serves every decoded type. Bitmaps use it directly; Drawable,
        // BitmapDrawable and GifDrawable results use wrappers around it. Registering it as
        // optional lets Glide skip resource types it cannot transform instead of failing the load.
        ConfigTransformation transformation = new ConfigTransformation(config);
        DrawableTransformation drawableTransformation = new DrawableTransformation(transformation, false);
        requestOptions = requestOptions.optionalTransform(Bitmap.class, transformation);
        requestOptions = requestOptions.optionalTransform(Drawable.class, drawableTransformation);
        requestOptions = requestOptions.optionalTransform(GifDrawable.class, new GifDrawableTransformation(transformation));
        requestOptions = requestOptions.optionalTransform(BitmapDrawable.class, drawableTransformation.asBitmapDrawable());

        if (!config.animation) {
            requestOptions = requestOptions.dontAnimate();
        }

        // The library's own priority values map one to one onto Glide's. MEMORY_LOST and any other
        // value leave Glide's default priority, since preCheck deals with MEMORY_LOST before this
        // point.
        switch (config.priority) {
            case LOW:
                requestOptions = requestOptions.priority(Priority.LOW);
                break;
            case HIGH:
                requestOptions = requestOptions.priority(Priority.HIGH);
                break;
            case NORMAL:
                requestOptions = requestOptions.priority(Priority.NORMAL);
                break;
            case IMMEDIATE:
                requestOptions = requestOptions.priority(Priority.IMMEDIATE);
                break;
            default:
                break;
        }

        // Options are applied before the error and thumbnail requests are attached, so the
        // thumbnail, which clones this builder, inherits the same size, cache and transformation
        // settings.
        requestBuilder = requestBuilder.apply(requestOptions);

        if (config.errorRequest != null) {
            RequestBuilder errorRequestBuilder = createRequest(config.errorRequest, view);
            requestBuilder = requestBuilder.error(errorRequestBuilder);
        }

        // With a thumbnail url, the main image is lowered to LOW priority and a smaller thumbnail
        // load runs at HIGH priority, so the preview tends to arrive first.
        if (!TextUtils.isEmpty(config.thumbnail)) {
            RequestOptions thumbnailRequestOption = requestOptions.priority(Priority.LOW);
            RequestBuilder<Drawable> mainThumb = requestBuilder.apply(thumbnailRequestOption);

            // The thumbnail is a quarter of the main size, so 800x450 gives 200x112. If both sides
            // come out negative, for example when both are SIZE_ORIGINAL (Integer.MIN_VALUE / 4 is
            // -536870912), a fixed 200x200 is used instead.
            int w = imageSize[0] / 4;
            int h = imageSize[1] / 4;
            if (w < 0 && h < 0) {
                w = 200;
                h = 200;
            }

            String thumbUrl = MemoryCacheSmartHandler.displayFactory(config.thumbnail, w, h, true);
            // The thumbnail clones the main builder and swaps in a new ImageUrlBean for the sized
            // thumbnail url, so it keeps the transformation and cache options but loads a
            // different model.
            RequestBuilder<Drawable> thumbnail = mainThumb.clone().load(new ImageUrlBean(thumbUrl))
                    .apply(thumbnailRequestOption.clone().priority(Priority.HIGH));
            requestBuilder = mainThumb.thumbnail(thumbnail);
        }

        // The listener is attached last, after the thumbnail was cloned, so only the outer request
        // reports to it.
        if (config.listener != null) {
            return requestBuilder.listener(config.listener);
        }

        return requestBuilder;
    }

    /**
     * Posts a cache cleanup to the main thread. An Activity context gets a full memory clear; any
     * other context gets the lighter trimMemory call.
     */
    public static void clearMemory(final Context context) {
        MAIN_HANDLE.post(new SafeTask(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity) {
                    Glide.get(context).clearMemory();
                } else {
                    Glide.get(context).trimMemory(40);
                }
            }
        }));
    }

    /**
     * Cancels the load bound to the ImageView and frees its resources on the main thread. It does
     * nothing for a null view, and it skips an Activity that is already destroyed, because
     * Glide.with refuses destroyed activities.
     */
    public static void clear(final Context context, final ImageView imageView) {
        if (imageView != null) {
            MAIN_HANDLE.post(new SafeTask(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof Activity) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (((Activity) context).isDestroyed()) {
                                return;
                            }
                        }
                    }
                    Glide.with(context).clear(imageView);
                }
            }));
        }
    }

    /**
     * Fragment form of clear. The fragment and its activity are checked again when the posted task
     * runs, since the fragment can detach or its activity can be destroyed between the post and
     * the run.
     */
    public static void clear(final Fragment fragment, final ImageView imageView) {
        if (fragment != null) {
            Activity activity = fragment.getActivity();
        }
        if (imageView != null) {
            MAIN_HANDLE.post(new SafeTask(new Runnable() {
                @Override
                public void run() {
                    if (fragment == null) return;
                    if (fragment.getActivity() == null) return;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (fragment.getActivity().isDestroyed()) {
                            return;
                        }
                    }
                    Glide.with(fragment).clear(imageView);
                }
            }));
        }
    }

    /**
     * Loads into an ImageView. Glide's into(ImageView) must run on the main thread, so a call from
     * another thread throws here; the catch then reposts the whole check and build to the main
     * thread. The repost runs preCheck again because the view or its owner may have changed in the
     * meantime.
     */
    public static void show(final Config config, final ImageView imageView) {
        try {
            imageView.getLayoutParams();
            if (!preCheck(config, imageView)) {
                return;
            }
            TVGlideImageLoader.createRequest(config, imageView).into(imageView);
        } catch (Throwable e) {
            // retry on the main thread
            MAIN_HANDLE.post(new SafeTask(new Runnable() {
                @Override
                public void run() {
                    if (!preCheck(config, imageView)) {
                        return;
                    }
                    TVGlideImageLoader.createRequest(config, imageView).into(imageView);
                }
            }));
        }
    }

    /**
     * Loads into any Glide Target. The backing view is taken from the three target kinds that
     * expose one, so sizing, placeholders and url tagging still work. Any other target gets a null
     * view, and the request is built without view information.
     */
    public static void show(final Config config, final Target target) {

        View targetView = null;
        if (target instanceof ViewTarget) {
            targetView = ((ViewTarget) target).getView();
        } else if (target instanceof TVImageViewCustomTarget) {
            targetView = ((TVImageViewCustomTarget) target).getImageView();
        } else if (target instanceof TVViewTarget) {
            targetView = ((TVViewTarget) target).getView();
        }

        try {
            if (!preCheck(config, targetView)) {
                return;
            }
            TVGlideImageLoader.createRequest(config, targetView).into(target);
        } catch (Throwable e) {
            final View viewFinal = targetView;
            MAIN_HANDLE.post(new SafeTask(new Runnable() {
                @Override
                public void run() {
                    if (!preCheck(config, viewFinal)) {
                        return;
                    }
                    TVGlideImageLoader.createRequest(config, viewFinal).into(target);
                }
            }));
        }
    }

    /**
     * Starts a load with no view and returns its future, or null when preCheck rejects the config
     * or building the request throws; unlike show, nothing is retried.
     */
    public static FutureTarget submit(final Config config) {
        try {
            if (!preCheck(config, null)) {
                return null;
            }
            return TVGlideImageLoader.createRequest(config, null).submit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decides whether a load should start, in this order: destroyed Activity, null manager,
     * fragment without an activity, null model, rejection by any registered validity handler, the
     * PLACEHOLDER_REPLACE duplicate check, and the low-device MEMORY_LOST drop. A null model or a
     * rejected url also shows the error resource on the target before returning false.
     */
    private static boolean preCheck(Config config, Object target) {

        // An instanceof test is false for null, so this check is safe to run before the
        // null-manager check below.
        if (config.manager instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Activity activity = (Activity) config.manager;
            if (activity.isDestroyed()) {
                TVImage.getInstance().log("config Activity 不能 destroyed");
                return false;
            }
        }

        if (config.manager == null) {
            TVImage.getInstance().log("config manager 不能为 null");
            return false;
        }

        if (config.manager instanceof Fragment) {
            Fragment fragment = (Fragment) config.manager;
            if (fragment.getActivity() == null) {
                TVImage.getInstance().log("config getActivity 不能为 null");
                return false;
            }
        } else if (config.manager instanceof androidx.fragment.app.Fragment) {
            androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) config.manager;
            if (fragment.getActivity() == null) {
                TVImage.getInstance().log("config getActivity 不能为 null");
                return false;
            }
        }

        if (config.model == null) {
            showErrorObj(config, target);
            return false;
        }

        if (config.model instanceof ImageUrlBean) {
            ImageUrlBean imageUrlBean = (ImageUrlBean) config.model;
            // Every registered handler must accept the bean; the first rejection stops the loop.
            // The handlers get the raw configured width and height, not the size that
            // createRequest computes later.
            List<ImageValidityHandler> imageValidityHandlerList = TVImageLoaderImpl.get().getImageValidityHandlerList();
            if (imageValidityHandlerList != null) {
                for (ImageValidityHandler imageValidityHandler : imageValidityHandlerList) {
                    if (!imageValidityHandler.validity(imageUrlBean, config.width, config.height)) {
                        TVImage.getInstance().log("config ImageUrlBean 无效");
                        showErrorObj(config, target);
                        return false;
                    }
                }
            }

            // Skips a reload when the view already shows this url. The image counts as shown when
            // the view is an ImageView with a drawable, or when it has a background and its
            // release flag tag is missing or false. The url must also match the one createRequest
            // stored in the view tag. For example, a view tagged with "a.jpg" that still holds its
            // drawable returns false for a new request for "a.jpg".
            if (config.placeholder == PLACEHOLDER_REPLACE && (target instanceof View)) {
                View view = (View) target;
                boolean needSet = false;
                Object tag = view.getTag(R.id.tvimage_loader_tag_release_flag);
                if (tag instanceof Boolean) {
                    if (!(Boolean) tag) {
                        needSet = true;
                    }
                } else {
                    needSet = true;
                }
                // the view already shows this url, no need to load again
                if ((needSet && view.getBackground() != null)
                        || (view instanceof ImageView && ((ImageView) view).getDrawable() != null)) {
                    Object object = view.getTag(R.id.tvimage_loader_tag_url);
                    if (object instanceof String) {
                        String tagUrl = (String) object;
                        if (!TextUtils.isEmpty(tagUrl)) {
                            if (tagUrl.equals(imageUrlBean.getUrl())) {
                                return false;
                            }
                        }
                    }
                }
            }
        }

        // On devices where TVImage reports low-device degrade, MEMORY_LOST requests are never
        // loaded. A View target gets lostPlaceColor as its background when that color is non-zero,
        // and the method returns false for any target.
        if (TVImage.isLowDeviceDegrade()) {
            if (config.priority == com.zalriria.android.tvimage_loader.Priority.MEMORY_LOST) {
                if (target instanceof View) {
                    if (config.lostPlaceColor != 0) {
                        ((View) target).setBackgroundColor(config.lostPlaceColor);
                    }
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Shows the error resource right away, without Glide, for requests that preCheck rejects.
     * ImageView is tested before View because every ImageView is also a View. Any exception here
     * is swallowed so that a bad resource id cannot break the caller.
     */
    private static void showErrorObj(Config config, Object target) {
        try {
            if (config.error > 0) {
                if (target instanceof ImageView) {
                    ((ImageView) target).setImageResource(config.error);
                } else if (target instanceof View) {
                    ((View) target).setBackgroundResource(config.error);
                } else if (target instanceof TVImageTarget) {
                    ((TVImageTarget) target).onLoadFailed(TVImageLoaderImpl.get().getAppContext().getDrawable(config.error));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Calls one BitmapTransformation; each step of the ConfigTransformation chain goes through
     * here.
     */
    private static Resource<Bitmap> applyTransform(
            BitmapTransformation transformation, Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        return transformation.transform(context, resource, outWidth, outHeight);
    }

    /**
     * Holds a copy of every visual option from a Config and applies them as one Bitmap
     * transformation. equals and updateDiskCacheKey let Glide tell requests with different options
     * apart in its memory and disk caches.
     */
    private static class ConfigTransformation implements Transformation<Bitmap> {

        private static final String ID = "com.bumptech.glide.load.resource.bitmap.CustomConfig";
        /**
         * Key's CHARSET, which Transformation inherits, turns the id string into bytes; these
         * bytes open every disk cache key.
         */
        private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

        private final boolean fitCenter;
        private final boolean centerCrop;
        private final boolean centerInside;
        private final int roundedCorners;
        private final int[] roundedCornerRadii;
        private final int roundedCornersBorderWidth;
        private final int roundedCornersBorderColor;
        private final boolean circle;
        private final int circleBorderWidth;
        private final int circleBorderColor;
        private final int circleBgColor;
        private final int blurRadius;
        private final int blurSampling;
        private final int fitDirection;
        private final int lastPlaceColor;

        ConfigTransformation(Config config) {

            this.roundedCorners = config.roundedCorners;
            this.roundedCornerRadii = config.roundedCornerRadii;
            this.roundedCornersBorderWidth = config.roundedCornersBorderWidth;
            this.roundedCornersBorderColor = config.roundedCornersBorderColor;

            this.circle = config.circle;

            this.fitCenter = config.fitCenter;

            this.fitDirection = config.fitDirection;

            this.centerCrop = config.centerCrop;

            this.centerInside = config.centerInside;

            this.circleBorderWidth = config.circleBorderWidth;
            this.circleBorderColor = config.circleBorderColor;
            this.circleBgColor = config.circleBgColor;
            this.blurRadius = config.blurRadius;
            this.blurSampling = config.blurSampling;

            this.lastPlaceColor = config.lostPlaceColor;

        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ConfigTransformation that = (ConfigTransformation) o;
            if (this.roundedCorners != that.roundedCorners) return false;
            if (!Arrays.equals(this.roundedCornerRadii, that.roundedCornerRadii))
                return false;
            if (this.roundedCornersBorderColor != that.roundedCornersBorderColor) return false;
            if (this.roundedCornersBorderWidth != that.roundedCornersBorderWidth) return false;
            if (this.circle != that.circle) return false;
            if (this.fitCenter != that.fitCenter) return false;
            if (this.fitDirection != that.fitDirection) return false;
            if (this.centerCrop != that.centerCrop) return false;
            if (this.centerInside != that.centerInside) return false;
            if (this.circleBorderWidth != that.circleBorderWidth) return false;
            if (this.blurRadius != that.blurRadius) return false;
            if (this.blurSampling != that.blurSampling) return false;
            if (this.circleBgColor != that.circleBgColor) return false;
            if (this.lastPlaceColor != that.lastPlaceColor) return false;
            return this.circleBorderColor == that.circleBorderColor;
        }

        @Override
        public int hashCode() {
            // Every instance returns the same value, so instances that are equal under equals
            // always share a hash code.
            return -404581284;
        }

        @Override
        public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {

            if (fitCenter) {
                resource = applyTransform(FIT_CENTER, context, resource, outWidth, outHeight);
            }

            if (centerCrop) {
                resource = applyTransform(CENTER_CROP, context, resource, outWidth, outHeight);
            }

            if (centerInside) {
                resource = applyTransform(CENTER_INSIDE, context, resource, outWidth, outHeight);
            }

            if (circle) {
                // The circle border width is divided by the screen density, using float division,
                // before it is passed on. For example, 6 at density 2.0 gives 3, and 5 at density
                // 1.5 gives 3.
                int borderWidth = Math.round(
                        circleBorderWidth / context.getResources().getDisplayMetrics().density);
                resource = applyTransform(new CircleTransformation(borderWidth,
                        circleBorderColor, circleBgColor), context, resource, outWidth, outHeight);
            }

            // A per-corner radii array takes precedence; the single roundedCorners radius is used
            // only when the array is null and the radius is positive.
            if (roundedCornerRadii != null) {
                resource = applyTransform(new RoundedTransformation(roundedCornerRadii, roundedCornersBorderWidth,
                        roundedCornersBorderColor), context, resource, outWidth, outHeight);
            } else if (roundedCorners > 0) {
                resource = applyTransform(new RoundedTransformation(roundedCorners, roundedCornersBorderWidth,
                        roundedCornersBorderColor), context, resource, outWidth, outHeight);
            }

            // Blur needs both a positive radius and a positive sampling factor; otherwise it is
            // skipped.
            if (blurRadius > 0 && blurSampling > 0) {
                BlurTransformation blurTransformation = new BlurTransformation(blurRadius, blurSampling);
                resource = blurTransformation.transform(context, resource, outWidth, outHeight);
            }

            // Only fitDirection values 1 to 4 apply the transformation; any other value turns it
            // off.
            if (fitDirection > 0 && fitDirection < 5) {
                resource = applyTransform(new FitDriectionTransformation(fitDirection, lastPlaceColor), context, resource, outWidth, outHeight);
            }

            return resource;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
            messageDigest.update(
                    ByteBuffer.allocate(4).putInt(roundedCorners).array());
            if (roundedCornerRadii != null) {
                messageDigest.update(Arrays.toString(roundedCornerRadii).getBytes());
            }
            if (roundedCornersBorderWidth > 0) {
                messageDigest.update(
                        ByteBuffer.allocate(4).putInt(roundedCornersBorderWidth).array());
            }
            if (roundedCornersBorderColor != 0) {
                messageDigest.update(
                        ByteBuffer.allocate(4).putInt(roundedCornersBorderColor).array());
            }
            messageDigest.update(
                    ByteBuffer.allocate(1).put((byte) (circle ? 1 : 0)).array());
            messageDigest.update(
                    ByteBuffer.allocate(4).putInt(circleBorderWidth).array());
            messageDigest.update(
                    ByteBuffer.allocate(4).putInt(circleBorderColor).array());
            messageDigest.update(
                    ByteBuffer.allocate(4).putInt(circleBgColor).array());
            messageDigest.update(
                    ByteBuffer.allocate(1).put((byte) (fitCenter ? 1 : 0)).array());
            messageDigest.update(
                    ByteBuffer.allocate(1).put((byte) (centerCrop ? 1 : 0)).array());
            if (centerInside) {
                messageDigest.update(
                        ByteBuffer.allocate(1).put((byte) 1).array());
            }
            if (blurRadius > 0 && blurSampling > 0) {
                messageDigest.update(
                        ByteBuffer.allocate(4).putInt(blurRadius).array());
                messageDigest.update(
                        ByteBuffer.allocate(4).putInt(blurSampling).array());
            }
            if (fitDirection > 0 && fitDirection < 5) {
                messageDigest.update(
                        ByteBuffer.allocate(4).putInt(fitDirection).array());
            }
            messageDigest.update(
                    ByteBuffer.allocate(4).putInt(lastPlaceColor).array());

        }
    }

    /**
     * Immutable, resolved form of a TVImage.Builder. Its package-private fields are read directly
     * by createRequest, preCheck and ConfigTransformation, and the builder's integer codes are
     * turned into Glide types here.
     */
    public static class Config {

        private final boolean fitCenter;
        private final int fitDirection;
        private final boolean centerCrop;
        private final boolean centerInside;
        private final Object model;
        private final Object manager;
        private final String thumbnail;
        private final int placeholder;
        private final int error;
        private final Config errorRequest;
        private final int roundedCorners;
        private final int[] roundedCornerRadii;
        private final int roundedCornersBorderWidth;
        private final int roundedCornersBorderColor;
        private final boolean circle;
        private final int circleBorderWidth;
        private final int circleBorderColor;
        private final int circleBgColor;
        private final int width;
        private final int height;
        private final float scale;
        private final boolean animation;
        private final com.zalriria.android.tvimage_loader.Priority priority;
        private final RequestListener listener;
        private final DecodeFormat decodeFormat;
        private final String format;
        private final Class transcodeClass;
        private final boolean skipMemoryCache;
        private final DiskCacheStrategy diskCacheStrategy;
        private final int blurRadius;
        private final int blurSampling;
        private final int lostPlaceColor;

        /**
         * A String model is wrapped in an ImageUrlBean, so plain urls also get format setting, url
         * tagging, size write-back and validity checks. A nested error builder becomes a nested
         * Config in the same way.
         */
        Config(TVImage.Builder builder) {

            this.manager = builder.getManager();
            if (builder.getModel() instanceof String) {
                this.model = new ImageUrlBean((String) builder.getModel());
            } else {
                this.model = builder.getModel();
            }

            this.thumbnail = builder.getThumbnail();
            this.placeholder = builder.getPlaceholder();
            this.error = builder.getError();
            this.circle = builder.isCircle();

            this.fitCenter = builder.isFitCenter();
            this.fitDirection = builder.getFitDirection();

            this.roundedCorners = builder.getRoundedCorners();
            this.roundedCornerRadii = builder.getRoundedCornerRadii();
            this.roundedCornersBorderWidth = builder.getRoundedCornersBorderWidth();
            this.roundedCornersBorderColor = builder.getRoundedCornersBorderColor();

            this.centerCrop = builder.isCenterCrop();
            this.centerInside = builder.isCenterInside();
            this.width = builder.getWidth();
            this.height = builder.getHeight();
            this.scale = builder.getScale();
            this.animation = builder.isAnimation();
            this.priority = builder.getPriority();
            // The caller's listener is wrapped in a TVGlideImageRequestListener adapter before it
            // is handed to Glide.
            if (builder.getListener() != null) {
                this.listener = new TVGlideImageRequestListener(builder.getListener());
            } else {
                this.listener = null;
            }
            this.circleBorderWidth = builder.getCircleBorderWidth();
            this.circleBorderColor = builder.getCircleBorderColor();
            this.circleBgColor = builder.getCircleBgColor();

            // Builder codes 8888 and 565 pick the matching preferred decode format; any other code
            // keeps Glide's default.
            switch (builder.getDecodeFormat()) {
                case 8888:
                    decodeFormat = DecodeFormat.PREFER_ARGB_8888;
                    break;
                case 565:
                    decodeFormat = DecodeFormat.PREFER_RGB_565;
                    break;
                default:
                    decodeFormat = DecodeFormat.DEFAULT;
            }
            this.format = builder.getFormat();
            this.skipMemoryCache = builder.isSkipMemoryCache();
            // Disk cache codes: 1 is ALL, -1 is NONE, 2 is DATA, 3 is RESOURCE; any other code,
            // including 0, is AUTOMATIC.
            switch (builder.getDiskCacheStrategy()) {
                case 1:
                    diskCacheStrategy = DiskCacheStrategy.ALL;
                    break;
                case -1:
                    diskCacheStrategy = DiskCacheStrategy.NONE;
                    break;
                case 2:
                    diskCacheStrategy = DiskCacheStrategy.DATA;
                    break;
                case 3:
                    diskCacheStrategy = DiskCacheStrategy.RESOURCE;
                    break;
                default:
                    diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
                    break;
            }

            if (builder.getErrorRequest() != null) {
                this.errorRequest = new Config(builder.getErrorRequest());
            } else {
                this.errorRequest = null;
            }

            // A listener forces BitmapDrawable results regardless of the requested transcode type.
            // Otherwise the codes are 0 Drawable, 1 Bitmap, 2 GifDrawable, 3 BitmapDrawable and 4
            // ByteBuffer, with BitmapDrawable for any unknown code.
            if (builder.getListener() != null) {
                transcodeClass = BitmapDrawable.class;
            } else {
                switch (builder.getTranscodeType()) {
                    case 1:
                        transcodeClass = Bitmap.class;
                        break;
                    case 3:
                        transcodeClass = BitmapDrawable.class;
                        break;
                    case 2:
                        transcodeClass = GifDrawable.class;
                        break;
                    case 0:
                        transcodeClass = Drawable.class;
                        break;
                    case 4:
                        transcodeClass = ByteBuffer.class;
                        break;
                    default:
                        transcodeClass = BitmapDrawable.class;

                }
            }

            this.blurRadius = builder.getBlurRadius();
            this.blurSampling = builder.getBlurSampling();

            this.lostPlaceColor = builder.getLostPlaceColor();
        }

        public int getWidth() {
            return width;
        }

        public float getScale() {
            return scale;
        }

        public int getHeight() {
            return height;
        }

        public Object getModel() {
            return model;
        }

        public Object getManager() {
            return manager;
        }

        public boolean isNeedSkipMemoryCache() {
            return skipMemoryCache;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Config config = (Config) o;
            if (this.placeholder != config.placeholder) return false;
            if (this.error != config.error) return false;
            if (this.circle != config.circle) return false;
            if (this.circleBorderWidth != config.circleBorderWidth) return false;
            if (this.circleBorderColor != config.circleBorderColor) return false;
            if (this.circleBgColor != config.circleBgColor) return false;
            if (this.fitCenter != config.fitCenter) return false;
            if (this.fitDirection != config.fitDirection) return false;
            if (this.roundedCorners != config.roundedCorners) return false;
            if (!Arrays.equals(this.roundedCornerRadii, config.roundedCornerRadii))
                return false;
            if (this.roundedCornersBorderColor != config.roundedCornersBorderColor)
                return false;
            if (this.roundedCornersBorderWidth != config.roundedCornersBorderWidth)
                return false;
            if (this.centerInside != config.centerInside) return false;
            if (this.centerCrop != config.centerCrop) return false;
            if (this.width != config.width) return false;
            if (this.height != config.height) return false;
            if (this.scale != config.scale) return false;
            if (this.animation != config.animation) return false;
            if (this.skipMemoryCache != config.skipMemoryCache) return false;
            if (!this.model.equals(config.model)) return false;
            if (!this.manager.equals(config.manager)) return false;
            if (this.thumbnail != null ? !this.thumbnail.equals(config.thumbnail) : config.thumbnail != null)
                return false;
            if (this.priority != config.priority) return false;
            if (this.listener != null ? !this.listener.equals(config.listener) : config.listener != null)
                return false;
            if (this.decodeFormat != config.decodeFormat) return false;
            if (!TextUtils.equals(this.format, config.format)) return false;
            if (this.errorRequest != null ? !this.errorRequest.equals(config.errorRequest) : config.errorRequest != null)
                return false;
            if (this.transcodeClass != config.transcodeClass) return false;
            if (this.blurRadius != config.blurRadius) return false;
            if (this.blurSampling != config.blurSampling) return false;
            if (this.lostPlaceColor != config.lostPlaceColor) return false;
            return diskCacheStrategy.equals(config.diskCacheStrategy);
        }

        @Override
        public int hashCode() {
            int result = model.hashCode();
            result = 31 * result + manager.hashCode();
            result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
            result = 31 * result + placeholder;
            result = 31 * result + error;
            result = 31 * result + (circle ? 1 : 0);
            result = 31 * result + circleBorderWidth;
            result = 31 * result + circleBorderColor;
            result = 31 * result + circleBgColor;
            result = 31 * result + (fitCenter ? 1 : 0);
            result = 31 * result + fitDirection;
            result = 31 * result + roundedCorners;
            result = 31 * result + Arrays.hashCode(roundedCornerRadii);
            result = 31 * result + roundedCornersBorderWidth;
            result = 31 * result + roundedCornersBorderColor;
            result = 31 * result + (centerCrop ? 1 : 0);
            result = 31 * result + (centerInside ? 1 : 0);
            result = 31 * result + width;
            result = 31 * result + height;
            result = 31 * result + (int) (scale * 100);
            result = 31 * result + (animation ? 1 : 0);
            result = 31 * result + priority.hashCode();
            result = 31 * result + (listener != null ? listener.hashCode() : 0);
            result = 31 * result + (decodeFormat != null ? decodeFormat.hashCode() : 0);
            result = 31 * result + (format != null ? format.hashCode() : 0);
            result = 31 * result + (skipMemoryCache ? 1 : 0);
            result = 31 * result + diskCacheStrategy.hashCode();
            result = 31 * result + transcodeClass.hashCode();
            result = 31 * result + blurRadius;
            result = 31 * result + blurSampling;
            result = 31 * result + lostPlaceColor;
            return result;
        }
    }

    /**
     * Wraps a posted Runnable so that any Throwable is printed and logged through TVImage instead
     * of escaping into the main looper and crashing the app.
     */
    private static class SafeTask implements Runnable {

        private final Runnable task;

        SafeTask(Runnable task) {
            this.task = task;
        }

        @Override public void run() {
            try {
                task.run();
            } catch (Throwable e) {
                e.printStackTrace();
                TVImage.getInstance().log("error:" + e);
            }
        }
    }

    /**
     * Image format choices, each carrying a lowercase extension string that getValue returns.
     */
    public enum Format {

        JPG("jpg"), PNG("png"), WEBP("webp"), GIF("gif");

        private final String value;

        Format(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

}
