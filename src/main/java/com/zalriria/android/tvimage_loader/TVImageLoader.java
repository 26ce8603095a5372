/*
 * Wraps Glide behind a fluent request API for TV apps. Callers start a Builder through one of the
 * withInt, withString or withDrawable factories, set options on it, and freeze them with build()
 * into an immutable Config. The show and submit methods run preCheck and then createRequest.
 * createRequest maps the Config onto a Glide RequestBuilder: lifecycle scope, placeholders, size
 * override, cache flags, priority, a chained error request, an optional thumbnail, and a single
 * ConfigTransformation that does all bitmap reshaping. Loads that fail on the calling thread, and
 * every clear operation, are posted to the main looper inside SafeTask. createRequest writes the
 * requested URL into the view tag R.id.glide_tag_url, and preCheck reads it back on the next
 * request.
 */
package com.zalriria.android.tvimage_loader;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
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
import com.zalriria.android.tvimage_loader.core.ImageValidityHandler;
import com.zalriria.android.tvimage_loader.glide.TVImageViewCustomTarget;
import com.zalriria.android.tvimage_loader.strategy.ImageOptionModel;
import com.zalriria.android.tvimage_loader.strategy.MemoryCacheSmartHandler;
import com.zalriria.android.tvimage_core.transform.CircleTransformation;
import com.zalriria.android.tvimage_core.transform.RoundedTransformation;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * TVImage 图片加载类
 */
public final class TVImageLoader {

    /**
     * 占位图：保持上一张状态
     */
    public static final int PLACEHOLDER_REPLACE = -2;

    /**
     * 原尺寸
     */
    public static final int SIZE_ORIGINAL = Integer.MIN_VALUE;

    /**
     * 无效尺寸
     */
    public static final int SIZE_INVALID = -1;

    /**
     * Shared scaling transformations, reused by every ConfigTransformation instead of being
     * allocated per image.
     */
    private static final CenterCrop CENTER_CROP = new CenterCrop();
    private static final FitCenter FIT_CENTER = new FitCenter();
    private static final CenterInside CENTER_INSIDE = new CenterInside();

    /**
     * Main-looper handler. Glide's view-bound calls and memory clearing are sent through it when
     * the caller may be on a worker thread.
     */
    private static final Handler MAIN_HANDLE = new Handler(Looper.getMainLooper());


    /**
     * Wraps work posted to the main thread and catches every Throwable, so a failed deferred load
     * or clear cannot crash the main looper.
     */
    private static class SafeTask implements Runnable {
        private final Runnable task;

        SafeTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // The error is always printed; the Log.e line is written only when TVImage is in debug
            // mode.
            try {
                this.task.run();
            } catch (Throwable e) {
                e.printStackTrace();
                if (TVImage.getInstance().debugMode()) {
                    Log.e("TVImage", "error:" + e);
                }
            }
        }
    }

    /**
     * Mutable collector of request options; build() freezes it into a Config. The default
     * placeholder and error come from the TVImage singleton when the Builder is created, so
     * TVImage must already be usable before any factory is called.
     */
    public static class Builder {
        private final Object model;
        private final Object manager;

        private String thumbnail;
        /**
         * Later changes to TVImage's global placeholder do not reach a Builder that already
         * exists, because the value is read once here.
         */
        private int placeholder = TVImage.getInstance().getPlaceHolder();
        private int error = TVImage.getInstance().getErrorHolder();
        private boolean circle = false;
        private int circleBorderWidth = 0;
        private int circleBorderColor = Color.TRANSPARENT;
        private int circleBgColor = Color.TRANSPARENT;

        private boolean centerInside = false;
        private boolean fitCenter = false;

        private int roundedCorners = 0;
        private int[] roundedCornerRadii = null;
        private boolean centerCrop = false;
        private int roundedCornersBorderWidth = 0;
        private int roundedCornersBorderColor = Color.TRANSPARENT;

        /**
         * SIZE_INVALID means no explicit size was given. Both values go to MemoryCacheSmartHandler
         * and to each ImageValidityHandler, which decide the real override.
         */
        private int width = SIZE_INVALID;
        private int height = SIZE_INVALID;
        private boolean animation = true;
        private Priority priority = Priority.NORMAL;

        private RequestListener listener;
        /**
         * Starting value only. Both constructors replace it, and build() can force it back to
         * ARGB_8888 when blur is enabled.
         */
        private DecodeFormat decodeFormat = DecodeFormat.PREFER_ARGB_8888;
        private Format format;
        private boolean skipMemoryCache = false;
        private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
        private Config errorRequest;
        /**
         * The resource class passed to RequestManager.as(). asFile, asBitmap and asGif switch it
         * away from Drawable.
         */
        private Class transcodeClass = Drawable.class;
        private ImageOptionModel optionModel;
        private int blurRadius = 0;
        private int blurSampling = 0;

        /**
         * Colour painted as the view background when a MEMORY_LOST request is dropped on a
         * degraded device. TRANSPARENT means the background is left alone.
         */
        private int lostPlaceColor = Color.TRANSPARENT;

        /**
         * Copies every field of an existing Config so a variant can be derived. The field
         * initializers run first and are then overwritten, so the Config's decodeFormat is kept
         * instead of the API-level default.
         */
        private Builder(Config config) {
            this.model = config.model;
            this.manager = config.manager;
            this.thumbnail = config.thumbnail;
            this.placeholder = config.placeholder;
            this.error = config.error;
            this.circle = config.circle;
            this.circleBorderWidth = config.circleBorderWidth;
            this.circleBorderColor = config.circleBorderColor;
            this.circleBgColor = config.circleBgColor;
            this.centerInside = config.centerInside;
            this.fitCenter = config.fitCenter;
            this.centerCrop = config.centerCrop;
            this.roundedCorners = config.roundedCorners;
            this.roundedCornerRadii = config.roundedCornerRadii;
            this.roundedCornersBorderWidth = config.roundedCornersBorderWidth;
            this.roundedCornersBorderColor = config.roundedCornersBorderColor;
            this.width = config.width;
            this.height = config.height;
            this.animation = config.animation;
            this.priority = config.priority;
            this.listener = config.listener;
            this.decodeFormat = config.decodeFormat;
            this.format = config.format;
            this.skipMemoryCache = config.skipMemoryCache;
            this.diskCacheStrategy = config.diskCacheStrategy;
            this.errorRequest = config.errorRequest;
            this.transcodeClass = config.transcodeClass;
            this.optionModel = config.optionModel;
            this.blurRadius = config.blurRadius;
            this.blurSampling = config.blurSampling;
            this.lostPlaceColor = config.lostPlaceColor;
        }

        /**
         * Constructor behind all public factories. Manager is the lifecycle scope, model is what
         * will be loaded.
         */
        private Builder(Object manager, Object model) {
            this.manager = manager;
            this.model = model;
            // API 26 and newer get ARGB_8888; older devices default to RGB_565. RGB_565 uses two
            // bytes per pixel instead of four and drops the alpha channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
            } else {
                this.decodeFormat = DecodeFormat.PREFER_RGB_565;
            }
        }

        // ------------------------------------- 对外创建入口
        /**
         * 创建 withInt
         *
         * @param context 不能为 null
         * @param resFile resFile
         * @return Builder
         */
        @Deprecated
        public static Builder withInt(Context context, int resFile) {
            // The Integer model is later routed to Glide's resource-id overload load(Integer) in
            // createRequest.
            return new Builder(context, resFile);
        }

        /**
         * 创建 withInt
         *
         * @param fragment fragment
         * @param resFile  resFile
         * @return Builder
         */
        public static Builder withInt(Fragment fragment, int resFile) {
            return new Builder(fragment, resFile);
        }

        /**
         * 创建 withInt
         *
         * @param activity activity
         * @param resFile  resFile
         * @return Builder
         */
        public static Builder withInt(Activity activity, int resFile) {
            return new Builder(activity, resFile);
        }

        /**
         * withString
         *
         * @param context Context
         * @param url     图片地址
         * @return Builder
         */
        public static Builder withString(Context context, String url) {
            // A non-empty URL is normalised by checkHttpUrl and wrapped in an ImageUrlBean, which
            // makes it eligible for format and option rewriting, validity handlers and keepLast
            // checks. A null or empty url is kept as a plain model; a null model is then refused
            // by preCheck.
            if (!TextUtils.isEmpty(url)) {
                ImageUrlBean imageUrlBean = new ImageUrlBean(checkHttpUrl(url));
                return new Builder(context, imageUrlBean);
            }

            return new Builder(context, url);
        }

        /**
         * withString
         *
         * @param fragment Fragment
         * @param url      图片地址
         * @return Builder
         */
        public static Builder withString(Fragment fragment, String url) {
            if (!TextUtils.isEmpty(url)) {
                ImageUrlBean imageUrlBean = new ImageUrlBean(checkHttpUrl(url));
                return new Builder(fragment, imageUrlBean);
            }

            return new Builder(fragment, url);
        }

        /**
         * The support Fragment is kept as manager, but createRequest scopes the Glide request to
         * its host activity, not to the fragment itself.
         */
        public static Builder withString(android.support.v4.app.Fragment fragment, String url) {
            if (!TextUtils.isEmpty(url)) {
                ImageUrlBean imageUrlBean = new ImageUrlBean(checkHttpUrl(url));
                return new Builder(fragment, imageUrlBean);
            }

            return new Builder(fragment, url);
        }

        /**
         * withString
         *
         * @param activity FragmentActivity
         * @param url      图片地址
         * @return Builder
         */
        public static Builder withString(FragmentActivity activity, String url) {
            if (!TextUtils.isEmpty(url)) {
                ImageUrlBean imageUrlBean = new ImageUrlBean(checkHttpUrl(url));
                return new Builder(activity, imageUrlBean);
            }
            return new Builder(activity, url);
        }

        /**
         * @param context  not null
         * @param drawable Drawable
         * @return Builder
         */
        @Deprecated
        public static Builder withDrawable(Context context, Drawable drawable) {
            // A Drawable model goes through Glide's generic load(Object), so none of the URL
            // handling applies to it.
            return new Builder(context, drawable);
        }

        /**
         * @param fragment Fragment
         * @param drawable Drawable
         * @return Builder
         */
        public static Builder withDrawable(Fragment fragment, Drawable drawable) {
            return new Builder(fragment, drawable);
        }

        /**
         * withDrawable
         *
         * @param activity FragmentActivity
         * @param drawable Drawable
         * @return Builder
         */
        public static Builder withDrawable(FragmentActivity activity, Drawable drawable) {
            return new Builder(activity, drawable);
        }

        // 检测 http 地址
        public static String checkHttpUrl(String url) {
            // Adds an http scheme when none of the recognised schemes is present. Null, empty and
            // already-schemed strings come back unchanged.
            if (!TextUtils.isEmpty(url) && !checkScheme(url)) {
                if (url.startsWith(":")
                        || url.startsWith("://")) {
                    url = "http" + url;
                } else if (url.startsWith("//")) {
                    url = "http:" + url;
                } else if (url.startsWith("/")) {
                    url = "http:/" + url;
                } else {
                    url = "http://" + url;
                }
            }
            return url;
        }

        private static boolean checkScheme(String url) {
            for (String scheme : new String[]{"http://", "https://", "file://", "content://", "asset://", "drawable://"}) {
                if (url.toLowerCase(Locale.US).startsWith(scheme)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 指定小图
         *
         * @param thumbnail String
         * @return Builder
         */
        public Builder thumbnail(String thumbnail) {
            // The thumbnail URL is wrapped in an ImageUrlBean in createRequest without going
            // through checkHttpUrl, so it must already carry a scheme.
            this.thumbnail = thumbnail;
            return this;
        }

        // ======================== 对外公开方法
        /*
         * 没有占位图
         */

        public Builder noPlaceholder() {
            // Any value of zero or below disables the placeholder, because createRequest only
            // applies values greater than 0 and gives special meaning to PLACEHOLDER_REPLACE
            // alone.
            return placeholder(-1);
        }

        /*
         * 没有错误占位图
         */
        public Builder noError() {
            return error(-1);
        }

        /*
         * 没有占位图和错误占位图
         */
        public Builder noPlaceholderAndError() {
            return placeholderAndError(-1);
        }

        /**
         * 设置占位图
         *
         * @param placeholder 资源文件ID
         * @return Builder
         */
        public Builder placeholder(int placeholder) {
            // A resource id greater than 0 is shown while loading. PLACEHOLDER_REPLACE reuses the
            // ImageView's current drawable. Other values show none.
            this.placeholder = placeholder;
            return this;
        }

        /**
         * 设置错误时的占位符
         *
         * @param error 资源文件ID
         * @return Builder
         */
        public Builder error(int error) {
            // Only ids greater than 0 become Glide error drawables. This is separate from
            // errorRequest, which starts a whole fallback load.
            this.error = error;
            return this;
        }

        /**
         * 同时设置占位符和错误时的占位符
         *
         * @param placeholder 资源文件ID
         * @return Builder
         */
        public Builder placeholderAndError(int placeholder) {
            // The same id is used for both the loading and the failure state. Passing -1 clears
            // both.
            this.placeholder = placeholder;
            this.error = placeholder;
            return this;
        }

        /**
         * 是否为圆形
         *
         * @param circle boolean
         * @return Builder
         */
        public Builder circle(boolean circle) {
            this.circle = circle;
            return this;
        }

        /**
         * 圆形边框宽度
         *
         * @param circleBorderWidth int
         * @return Builder
         */
        public Builder circleBorderWidth(int circleBorderWidth) {
            // Divided by the screen density inside ConfigTransformation before it is drawn. For
            // example, 6 at density 2.0 becomes a border of 3.
            this.circleBorderWidth = circleBorderWidth;
            return this;
        }

        /**
         * 圆形边框颜色
         *
         * @param circleBorderColor int
         * @return Builder
         */
        public Builder circleBorderColor(int circleBorderColor) {
            this.circleBorderColor = circleBorderColor;
            return this;
        }

        /**
         * 圆形背景色
         *
         * @param circleBgColor int
         * @return Builder
         */
        public Builder circleBgColor(int circleBgColor) {
            this.circleBgColor = circleBgColor;
            return this;
        }

        /**
         * 是否居中
         *
         * @param centerInside boolean
         * @return Builder
         */
        public Builder centerInside(boolean centerInside) {
            // Not exclusive with fitCenter or centerCrop. When several are set they all run, in
            // the order fitCenter, centerCrop, centerInside.
            this.centerInside = centerInside;
            return this;
        }

        /**
         * 是否适应
         *
         * @param fitCenter boolean
         * @return Builder
         */
        public Builder fitCenter(boolean fitCenter) {
            this.fitCenter = fitCenter;
            return this;
        }

        /**
         * 中心切图
         *
         * @param centerCrop boolean
         * @return Builder
         */
        public Builder centerCrop(boolean centerCrop) {
            this.centerCrop = centerCrop;
            return this;
        }

        /**
         * 圆形角半径
         *
         * @param roundedCorners int
         * @return Builder
         */
        public Builder roundedCorners(int roundedCorners) {
            // Used only when roundedCornerRadii is null, and only when greater than 0.
            this.roundedCorners = roundedCorners;
            return this;
        }

        /**
         * 圆形角半径
         *
         * @param roundedCornerRadii int[]
         * @return Builder
         */
        public Builder roundedCornerRadii(int[] roundedCornerRadii) {
            // Takes precedence over roundedCorners whenever it is non-null. The array is stored by
            // reference and also feeds equals, hashCode and the disk cache key.
            this.roundedCornerRadii = roundedCornerRadii;
            return this;
        }

        /**
         * 圆形角边框宽度
         *
         * @param roundedCornersBorderWidth int
         * @return Builder
         */
        public Builder roundedCornersBorderWidth(int roundedCornersBorderWidth) {
            this.roundedCornersBorderWidth = roundedCornersBorderWidth;
            return this;
        }

        /**
         * 圆形角边框颜色
         *
         * @param roundedCornersBorderColor int
         * @return Builder
         */
        public Builder roundedCornersBorderColor(int roundedCornersBorderColor) {
            this.roundedCornersBorderColor = roundedCornersBorderColor;
            return this;
        }

        /**
         * 毛玻璃
         *
         * @param blurRadius   blur radius
         * @param blurSampling blur sampling
         * @return Builder
         */
        public Builder blurFormation(int blurRadius, int blurSampling) {
            // Blur runs only when both values are greater than 0. build() then forces ARGB_8888
            // decoding.
            this.blurRadius = blurRadius;
            this.blurSampling = blurSampling;
            return this;
        }

        /**
         * 尺寸
         *
         * @param width  int
         * @param height int
         * @return Builder
         */
        public Builder size(int width, int height) {
            // Passed to the validity handlers and to MemoryCacheSmartHandler.smartGetImageSize,
            // which produces the actual override width and height.
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * 动画效果
         *
         * @param animation boolean
         * @return Builder
         */
        public Builder animation(boolean animation) {
            // When false, createRequest calls dontAnimate after the transforms. build() forces it
            // back to true for gif requests.
            this.animation = animation;
            return this;
        }

        /**
         * 加载优先级
         *
         * @param priority Priority 默认 Normal
         * @return Builder
         */
        public Builder priority(Priority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * 监听器
         *
         * @param listener RequestListener<T>
         * @param <T>      T
         * @return Builder
         */
        public <T> Builder listener(RequestListener<T> listener) {
            // Stored as a raw RequestListener. It is attached to the main request after the
            // thumbnail is built, so the thumbnail request does not get it.
            this.listener = listener;
            return this;
        }

        /**
         * 编码格式
         *
         * @param decodeFormat DecodeFormat 默认 PREFER_ARGB_8888
         * @return Builder
         */
        public Builder decodeFormat(DecodeFormat decodeFormat) {
            // build() overrides this with ARGB_8888 when blur is configured.
            this.decodeFormat = decodeFormat;
            return this;
        }


        /**
         * 加载格式
         *
         * @param format Format 默认 null
         * @return Builder
         */
        public Builder format(Format format) {
            // Has an effect only when the model is an ImageUrlBean. createRequest writes the
            // format's value into the bean before reading its URL.
            this.format = format;
            return this;
        }

        /**
         * 是否跳过缓存
         *
         * @param skipMemoryCache boolean, 默认 false
         * @return Builder
         */
        public Builder skipMemoryCache(boolean skipMemoryCache) {
            // Stored in the Config and exposed through isNeedSkipMemoryCache. createRequest takes
            // its skip decision from MemoryCacheSmartHandler.checkNeedSkipMemoryCache.
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        /**
         * 磁盘缓存级别
         *
         * @param diskCacheStrategy DiskCacheStrategy, 默认 AUTOMATIC
         * @return Builder
         */
        public Builder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        /**
         * 错误发生时再次执行请求
         *
         * @param errorRequest 请求
         * @return Builder
         */
        public Builder errorRequest(Config errorRequest) {
            // createRequest builds the given Config recursively against the same target view and
            // registers it as Glide's error builder, which Glide starts only if the main load
            // fails.
            this.errorRequest = errorRequest;
            return this;
        }

        /**
         * 修改加载优化
         *
         * @param optionModel 默认 null
         * @return Builder
         */
        public Builder withOptionModel(ImageOptionModel optionModel) {
            // Has an effect only for ImageUrlBean models, where it is set on the bean before the
            // URL is read.
            this.optionModel = optionModel;
            return this;
        }

        /**
         * 配置类型为 File
         * <br/>
         *
         * @return Builder
         */
        public Builder asFile() {
            // The File, Bitmap and gif switches only change the class passed to
            // RequestManager.as(). Transformations are registered for Bitmap, Drawable,
            // GifDrawable and BitmapDrawable only.
            this.transcodeClass = File.class;
            return this;
        }

        /**
         * 配置类型为 bitmap
         * <br/>
         *
         * @return Builder
         */
        public Builder asBitmap() {
            this.transcodeClass = Bitmap.class;
            return this;
        }

        /**
         * 配置类型为 gif
         * <br/>
         *
         * @return Builder
         */
        public Builder asGif() {
            // build() also forces animation on for this type.
            this.transcodeClass = GifDrawable.class;
            return this;
        }

        /**
         * 保持焦点图不变
         *
         * @return Builder
         */
        public Builder keepLast() {
            // PLACEHOLDER_REPLACE has two effects. createRequest uses the ImageView's current
            // drawable as the placeholder, and preCheck skips the load when the view already shows
            // the same URL.
            return placeholder(PLACEHOLDER_REPLACE);
        }

        /**
         * 内存不足时 允许释放
         *
         * @return Builder
         */
        public Builder allowLostOnLowMemory() {
            return allowLostOnLowMemory(Color.TRANSPARENT);
        }

        /**
         * 内存不足时 允许释放
         *
         * @param color int 占位颜色
         * @return Builder
         */
        public Builder allowLostOnLowMemory(int color) {
            // Replaces any priority set earlier. On degraded devices preCheck drops the request
            // entirely. Elsewhere, the priority switch in createRequest sets no priority for
            // MEMORY_LOST, so Glide's default is used.
            this.priority = Priority.MEMORY_LOST;
            this.lostPlaceColor = color;
            return this;
        }

        // ------- 构建 request
        public Config build() {
            // Normalises the options before freezing them. Calling build() again on the same
            // Builder gives a new Config that carries the same normalisations.
            if (transcodeClass == GifDrawable.class) {
                // Gif 类型需要动画支持
                this.animation = true;
            }
            // Blur works on full-colour pixels, so any RGB_565 default chosen by the constructor
            // is replaced here.
            if (blurRadius > 0 && blurSampling > 0) {
                // 毛玻璃效果固定使用 ARGB_8888
                decodeFormat = DecodeFormat.PREFER_ARGB_8888;
            }
            // The Config receives the same model object. An ImageUrlBean is therefore shared with
            // the Builder and later changed in place by createRequest.
            return new Config(this);
        }
    }


    //-----------------------------------  创建 glide BuildRequest
    private static TVImagerRelease imagerRelease;

    /**
     * This loader's auto-release of images, on when TVImage's is (TVImageConfig.openImageRelease).
     */
    private static synchronized TVImagerRelease getImagerRelease() {
        // Returns null until TVImage has its own releaser and the app context is an Application.
        // Until then each call checks again, and the first call that passes creates and
        // initialises the instance once under the class lock.
        Context appContext = TVImage.getInstance().getAppContext();
        if (imagerRelease == null && TVImage.getInstance().getImagerRelease() != null && appContext instanceof Application) {
            imagerRelease = new TVImagerRelease();
            imagerRelease.init((Application) appContext);
        }
        return imagerRelease;
    }

    /**
     * Turns a Config into a Glide RequestBuilder without starting it. targetView may be null, as
     * in submit or non-view targets; in that case the placeholder reuse, the URL tag and the
     * release registration are skipped.
     */
    public static RequestBuilder createRequest(final Config config, View targetView) {
        RequestManager requestManager = null;
        Activity activity = null;
        // Resolves the Glide RequestManager from the manager type. It also records the host
        // Activity when one can be found, because image release registration needs it.
        if (config.manager instanceof Fragment) {
            requestManager = Glide.with((Fragment) config.manager);
            activity = ((Fragment) config.manager).getActivity();
        }  else if (config.manager instanceof android.support.v4.app.Fragment) {
            // The request is tied to the host activity's lifecycle rather than the fragment's.
            // preCheck has already refused fragments without an activity.
            requestManager = Glide.with(((android.support.v4.app.Fragment) config.manager).getActivity());
            activity = ((android.support.v4.app.Fragment) config.manager).getActivity();
        }else if (config.manager instanceof Application) {
            // With an Application manager, the view's own context is preferred so the load follows
            // that screen's lifecycle. Without a view the request falls back to application scope.
            if (targetView != null) {
                Context context = targetView.getContext();
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }
                requestManager = Glide.with(context);
            } else {
                requestManager = Glide.with((Application) config.manager);
            }
        } else {
            // Every remaining manager, including Activity and FragmentActivity, is cast to
            // Context. The Activity is remembered only when the manager is one.
            requestManager = Glide.with((Context) config.manager);
            if (config.manager instanceof Activity) {
                activity = (Activity) config.manager;
            }
        }

        RequestBuilder requestBuilder = null;
        // Integer models use Glide's resource-id overload. All other models, such as ImageUrlBean,
        // Drawable or String, use load(Object).
        if (config.model instanceof Integer) {
            requestBuilder = requestManager
                    .as(config.transcodeClass)
                    .load((Integer) config.model);
        } else {
            requestBuilder = requestManager
                    .as(config.transcodeClass)
                    .load(config.model);
        }

        RequestOptions requestOptions = new RequestOptions();

        // Only resource ids greater than 0 are used. With PLACEHOLDER_REPLACE on an ImageView, the
        // drawable currently shown becomes the placeholder, so the old image stays until the new
        // one arrives. The values -1 and 0 leave no placeholder.
        if (config.placeholder > 0) {
            requestOptions = requestOptions.placeholder(config.placeholder);
        } else if (config.placeholder == PLACEHOLDER_REPLACE && targetView instanceof ImageView) {
            requestOptions = requestOptions.placeholder(((ImageView) targetView).getDrawable());
        }
        // Error ids of zero or below, such as the -1 from noError, leave Glide without an error
        // drawable.
        if (config.error > 0) {
            requestOptions = requestOptions.error(config.error);
        }

        String imageUrl = "";
        // Format and option model are written into the shared bean before getUrl, so the URL that
        // is tagged and loaded reflects them.
        if (config.model instanceof ImageUrlBean) {
            ImageUrlBean bean = (ImageUrlBean) config.model;
            if (config.format != null) {
                bean.setFormat(config.format.getValue());
            }
            if (config.optionModel != null) {
                bean.setOptionMode(config.optionModel);
            }
            imageUrl = bean.getUrl();

            if (targetView != null) {
                // Records the requested URL on the view. preCheck compares the next request's URL
                // with it when keepLast is used.
                targetView.setTag(R.id.glide_tag_url, imageUrl);
            }
        }
        // Release registration needs a URL model, a known Activity and a view. It is skipped
        // whenever the releaser is unavailable.
        if (!TextUtils.isEmpty(imageUrl) && activity != null && targetView != null) {
            TVImagerRelease imagerRelease = getImagerRelease();
            if (imagerRelease != null) {
                imagerRelease.applyReleaseImageView(activity, config, targetView);
            }
        }

        /* *
         * 自适应处理：
         * 1. 解决问题：　View 等比放大，有的机顶盒不支持这种操作(或效果极其难看)
         * 2. 无法适应 View 的比例
         * */
        int[] appSize = MemoryCacheSmartHandler.smartGetImageSize(config, targetView);
        // appSize holds the width at index 0 and the height at index 1 chosen by
        // MemoryCacheSmartHandler. That pair and the config together decide the memory-cache skip.
        requestOptions = requestOptions
                .override(appSize[0], appSize[1])
                .skipMemoryCache(MemoryCacheSmartHandler.checkNeedSkipMemoryCache(config, appSize))
                .diskCacheStrategy(config.diskCacheStrategy)
                .format(config.decodeFormat);

        // One ConfigTransformation does all reshaping. The DrawableTransformation is created with
        // isRequired false, so drawables that cannot be converted to a bitmap pass through
        // untouched.
        ConfigTransformation configTransformation = new ConfigTransformation(config);
        DrawableTransformation drawableTransformation = new DrawableTransformation(configTransformation, false);

        // optionalTransform registers the same work for each resource class Glide may decode.
        // Types without an entry are loaded without transformation instead of failing.
        requestOptions = requestOptions
                .optionalTransform(Bitmap.class, configTransformation)
                .optionalTransform(Drawable.class, drawableTransformation)
                .optionalTransform(GifDrawable.class, new GifDrawableTransformation(configTransformation))
                .optionalTransform(BitmapDrawable.class, drawableTransformation.asBitmapDrawable());

        if (!config.animation) {
            // 如果配置了动画,必须要在 transform(...) 后面!!!!
            requestOptions = requestOptions.dontAnimate();
        }

        // On degraded devices every request runs at LOW priority and the configured priority is
        // ignored.
        if (TVImage.isLowDeviceDegrade()) {
            requestOptions = requestOptions.priority(com.bumptech.glide.Priority.LOW);
        } else {
            switch (config.priority) {
                case LOW:
                    requestOptions = requestOptions.priority(com.bumptech.glide.Priority.LOW);
                    break;
                case NORMAL:
                    requestOptions = requestOptions.priority(com.bumptech.glide.Priority.NORMAL);
                    break;
                case HIGH:
                    requestOptions = requestOptions.priority(com.bumptech.glide.Priority.HIGH);
                    break;
                case IMMEDIATE:
                    requestOptions = requestOptions.priority(com.bumptech.glide.Priority.IMMEDIATE);
                    break;
                // MEMORY_LOST ends up here, so on non-degraded devices it runs with whatever
                // priority the options already carry.
                default:
                    // MEMORY_LOST 在 preCheck 中已经处理
                    break;
            }
        }

        // The options are applied before the error and thumbnail builders are attached, so both
        // see the final placeholder, size, cache and transform settings.
        requestBuilder = requestBuilder.apply(requestOptions);
        // The recursion runs without preCheck for the fallback Config. Each nested errorRequest
        // adds one more level of error builders.
        if (config.errorRequest != null) {
            requestBuilder = requestBuilder.error(createRequest(config.errorRequest, targetView));
        }
        // The main request is switched to LOW priority, and the thumbnail clone of it loads the
        // small image at HIGH priority, so the small image is scheduled ahead of the full one.
        if (!TextUtils.isEmpty(config.thumbnail)) {
            // 目前只单独支持一级 thumbnail
            RequestOptions thumbnailOptions = requestOptions.priority(com.bumptech.glide.Priority.LOW);

            // The clone is taken after error() was set, so the thumbnail keeps the fallback chain,
            // but it shares the main request's size and transforms.
            RequestBuilder loadThumbnail =
                    requestBuilder.apply(thumbnailOptions).thumbnail(
                            requestBuilder.clone()
                                    .load(new ImageUrlBean(config.thumbnail))
                                    .apply(thumbnailOptions.clone().priority(com.bumptech.glide.Priority.HIGH)));

            requestBuilder = loadThumbnail;
        }

        // Added last, so the listener sees only the main load's results.
        if (config.listener != null) {
            requestBuilder = requestBuilder.listener(config.listener);
        }
        return requestBuilder;

    }

    //-----------------------------------  clear

    public static void clearMemory(final Context context) {
        // Glide's clearMemory and trimMemory must run on the main thread, so the work is always
        // posted, even when the caller is already there.
        TVImage.getInstance().checkInit(context);
        MAIN_HANDLE.post(new SafeTask(new Runnable() {
            @Override
            public void run() {
                // An Activity context clears the whole memory cache. Any other context only trims
                // it at the background level.
                if (context instanceof Activity) {
                    Glide.get(context).clearMemory();
                } else {
                    Glide.get(context).trimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
                }
            }
        }));
    }

    /**
     * 清除图片
     *
     * @param context   context
     * @param imageView 加载view,跟context是成对出现,不可不一致
     */
    public static void clear(final Context context, final ImageView imageView) {
        // A null view returns right after the init check and posts nothing.
        TVImage.getInstance().checkInit(context);
        if (imageView == null) {
            return;
        }
        MAIN_HANDLE.post(new SafeTask(new Runnable() {
            @Override
            public void run() {
                // Glide refuses to start a request for a destroyed activity, so the clear is
                // skipped in that case. Below API 17 isDestroyed is unavailable and the check is
                // left out.
                if (context instanceof Activity
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (((Activity) context).isDestroyed()) {
                        return;
                    }
                }
                Glide.with(context).clear(imageView);
            }
        }));
    }

    /**
     * 清除图片
     *
     * @param fragment  Fragment
     * @param imageView 加载view,跟context是成对出现,不可不一致
     */
    public static void clear(final Fragment fragment, final ImageView imageView) {
        // The fragment's activity can be null here, so checkInit may receive null.
        Activity activity = null;
        if (fragment != null) {
            activity = fragment.getActivity();
        }
        TVImage.getInstance().checkInit(activity);
        if (imageView == null) {
            return;
        }
        MAIN_HANDLE.post(new SafeTask(new Runnable() {
            @Override
            public void run() {
                // These checks are repeated inside the posted task because the fragment may detach
                // or its activity may be destroyed between posting and running.
                if (fragment == null) {
                    return;
                }
                if (fragment.getActivity() == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (fragment.getActivity().isDestroyed()) {
                        return;
                    } else {
                        Glide.with(fragment).clear(imageView);
                    }
                } else {
                    Glide.with(fragment).clear(imageView);
                }
            }
        }));
    }

    /**
     * Same guards as clear(Fragment, ImageView). Instead of clearing, it starts a new load into
     * the view, which replaces the view's current request.
     */
    public static void clearNone(final Fragment fragment, final ImageView imageView) {
        Activity activity = null;
        if (fragment != null) {
            activity = fragment.getActivity();
        }
        TVImage.getInstance().checkInit(activity);
        if (imageView == null) {
            return;
        }
        MAIN_HANDLE.post(new SafeTask(new Runnable() {
            @Override
            public void run() {
                if (fragment == null) {
                    return;
                }
                if (fragment.getActivity() == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (fragment.getActivity().isDestroyed()) {
                        return;
                    } else {
                        // Glide cancels any request already bound to this ImageView before
                        // starting this one.
                        Glide.with(fragment).load("").into(imageView);
                    }
                } else {
                    Glide.with(fragment).load("").into(imageView);
                }
            }
        }));
    }

    /**
     * Main entry for ImageView targets. It tries on the calling thread first, and if anything
     * throws, posts the same preCheck and load to the main thread inside SafeTask.
     */
    public static void show(final Config config, final ImageView imageView) {
        Context context = null;
        if (imageView != null) {
            context = imageView.getContext();
        }
        TVImage.getInstance().checkInit(context);
        // Glide's into(ImageView) throws when called off the main thread, and that is one of the
        // failures the posted retry covers.
        try {
            // imageView 为 null 时在此抛出，交由 catch 处理
            imageView.getLayoutParams();
            if (!preCheck(config, imageView)) {
                return;
            }
            // preCheck always runs before createRequest, so createRequest may assume a live scope
            // and a non-null model.
            createRequest(config, imageView).into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
            e.printStackTrace();
            // + 尝试发到主线程
            MAIN_HANDLE.post(new SafeTask(new Runnable() {
                @Override
                public void run() {
                    if (!preCheck(config, imageView)) {
                        return;
                    }
                    createRequest(config, imageView).into(imageView);
                }
            }));
        }
    }

    /**
     * Generic-target variant. A view is found only for ViewTarget or TVImageViewCustomTarget;
     * other targets run with a null view, so no view-based sizing, tagging or placeholder reuse
     * happens.
     */
    public static void show(final Config config, final Target target) {
        View targetView = null;
        // The view is needed for the init check, for sizing in createRequest and for the keepLast
        // comparison in preCheck.
        if (target instanceof ViewTarget) {
            targetView = ((ViewTarget) target).getView();
        } else if (target instanceof TVImageViewCustomTarget) {
            targetView = ((TVImageViewCustomTarget) target).getImageView();
        }
        Context context = null;
        if (targetView != null) {
            context = targetView.getContext();
        }
        TVImage.getInstance().checkInit(context);

        // The anonymous retry task can capture only effectively final locals, hence this copy of
        // targetView.
        final View finalTargetView = targetView;
        try {
            if (!preCheck(config, targetView)) {
                return;
            }
            createRequest(config, targetView).into(target);
        } catch (Throwable e) {
            e.printStackTrace();
            // + 尝试发到主线程
            MAIN_HANDLE.post(new SafeTask(new Runnable() {
                @Override
                public void run() {
                    if (!preCheck(config, finalTargetView)) {
                        return;
                    }
                    createRequest(config, finalTargetView).into(target);
                }
            }));
        }
    }

    /**
     * Starts a background fetch with no view and returns Glide's FutureTarget. It returns null
     * when preCheck refuses the request or building it throws, so callers must check for null.
     */
    public static FutureTarget submit(final Config config) {
        TVImage.getInstance().checkInit(null);
        try {
            if (!preCheck(config, null)) {
                return null;
            }
            return createRequest(config, null).submit();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns false when the load must not start: destroyed Activity, null manager,
     * any Fragment with no Activity, null model, an ImageUrlBean rejected by any validity
     * handler, a keepLast repeat of the shown URL, or MEMORY_LOST on a degraded device. The
     * destroyed check comes first, which is fine because instanceof is false for a null manager.
     */
    private static boolean preCheck(Config config, View targetView) {
        // Returns false early and only logs in debug mode. Nothing is thrown to the caller.
        if (config.manager instanceof Activity
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity) config.manager).isDestroyed()) {
            if (TVImage.getInstance().debugMode()) {
                Log.e("TVImage", "config Activity 不能 destroyed");
            }
            return false;
        }
        if (config.manager == null) {
            if (TVImage.getInstance().debugMode()) {
                Log.e("TVImage", "config manager 不能为 null");
            }
            return false;
        }

        // A Fragment without an Activity cannot supply a lifecycle. For support fragments,
        // createRequest would also call Glide.with on that null activity.
        if ((config.manager instanceof Fragment && ((Fragment) config.manager).getActivity() == null)
                || (config.manager instanceof android.support.v4.app.Fragment
                && ((android.support.v4.app.Fragment) config.manager).getActivity() == null)) {
            if (TVImage.getInstance().debugMode()) {
                Log.e("TVImage", "config getActivity 不能为 null");
            }
            return false;
        }

        // A null model, for example from withString with a null url, is refused here, before
        // createRequest can call equals or load on it.
        if (config.model == null) {
            return false;
        }

        if (config.model instanceof ImageUrlBean) {
            ImageUrlBean imageUrlBean = (ImageUrlBean) config.model;
            // Each handler judges the bean against the size requested in the config, which stays
            // SIZE_INVALID (-1) when size() was never called. A single false answer refuses the
            // load.
            List<ImageValidityHandler> imageValidityHandlerList = TVImage.getInstance().getImageValidityHandlerList();
            if (imageValidityHandlerList != null) {
                // 比对当前的 targetWidth (当前的 Window 和 请求的比较)
                for (ImageValidityHandler handler : imageValidityHandlerList) {
                    if (!handler.validity(imageUrlBean, config.width, config.height)) {
                        if (TVImage.getInstance().debugMode()) {
                            Log.e("TVImage", "config ImageUrlBean 无效");
                        }
                        return false;
                    }
                }
            }

            // The keepLast shortcut applies only when the view already shows something, either a
            // background or an ImageView drawable. An empty view therefore always reloads.
            if (config.placeholder == PLACEHOLDER_REPLACE && targetView != null
                    && (targetView.getBackground() != null
                    || (targetView instanceof ImageView
                    && ((ImageView) targetView).getDrawable() != null))) {
                // Reads the URL that createRequest tagged on this view. An identical non-empty URL
                // means the image on screen is already the one requested.
                Object cacheURLTag = targetView.getTag(R.id.glide_tag_url);
                if (cacheURLTag instanceof String) {
                    String url = (String) cacheURLTag;
                    if (!TextUtils.isEmpty(url) && url.equals(imageUrlBean.getUrl())) {
                        // 当当前的 targetView 有背景，并且和请求一样，SKIP
                        return false;
                    }
                }
            }
        }

        if (TVImage.isLowDeviceDegrade() && config.priority == Priority.MEMORY_LOST) {
            // 低端机并且内存不足直接不加载
            if (targetView != null && config.lostPlaceColor != Color.TRANSPARENT) {
                targetView.setBackgroundColor(config.lostPlaceColor);
            }
            return false;
        }
        return true;
    }

    /**
     * 图片加载格式
     */
    public enum Format {
        /**
         * Each value string is written into an ImageUrlBean by createRequest when format() was
         * set.
         */
        JPG("jpg"),
        PNG("png"),
        WEBP("webp"),
        GIF("gif");

        private final String value;

        Format(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 图片加载请求
     */
    public static class Config {
        /**
         * Model is what Glide loads (Integer resource id, ImageUrlBean, Drawable, String or null).
         * Manager is the Fragment, Activity or Context that scopes the request.
         */
        private final Object model;
        private final Object manager;

        private final String thumbnail;
        private final int placeholder;
        private final int error;
        private final boolean circle;
        private final int circleBorderWidth;
        private final int circleBorderColor;
        private final int circleBgColor;
        private final boolean fitCenter;
        private final int roundedCorners;
        private final int[] roundedCornerRadii;
        private final int roundedCornersBorderWidth;
        private final int roundedCornersBorderColor;
        private final boolean centerCrop;
        private final boolean centerInside;
        private final int width;
        private final int height;
        private final boolean animation;
        private final Priority priority;
        private final RequestListener listener;
        private final DecodeFormat decodeFormat;
        private final Format format;
        private final boolean skipMemoryCache;
        private final DiskCacheStrategy diskCacheStrategy;
        private final Config errorRequest;
        private final Class transcodeClass;
        private final ImageOptionModel optionModel;

        private final int blurRadius;
        private final int blurSampling;

        private final int lostPlaceColor;

        /**
         * Takes every value from the Builder as it stands after build()'s adjustments. The radii
         * array and model object are shared, not duplicated.
         */
        Config(Builder builder) {
            this.model = builder.model;
            this.manager = builder.manager;
            this.thumbnail = builder.thumbnail;
            this.placeholder = builder.placeholder;
            this.error = builder.error;
            this.circle = builder.circle;
            this.fitCenter = builder.fitCenter;
            this.roundedCorners = builder.roundedCorners;
            this.roundedCornerRadii = builder.roundedCornerRadii;
            this.roundedCornersBorderWidth = builder.roundedCornersBorderWidth;
            this.roundedCornersBorderColor = builder.roundedCornersBorderColor;
            this.centerCrop = builder.centerCrop;
            this.centerInside = builder.centerInside;
            this.width = builder.width;
            this.height = builder.height;
            this.animation = builder.animation;
            this.priority = builder.priority;
            this.listener = builder.listener;
            this.circleBorderWidth = builder.circleBorderWidth;
            this.circleBorderColor = builder.circleBorderColor;
            this.circleBgColor = builder.circleBgColor;
            this.decodeFormat = builder.decodeFormat;
            this.format = builder.format;
            this.skipMemoryCache = builder.skipMemoryCache;
            this.diskCacheStrategy = builder.diskCacheStrategy;
            this.errorRequest = builder.errorRequest;
            this.transcodeClass = builder.transcodeClass;
            this.optionModel = builder.optionModel;
            this.blurRadius = builder.blurRadius;
            this.blurSampling = builder.blurSampling;
            this.lostPlaceColor = builder.lostPlaceColor;
        }

        /**
         * Compares all fields, including the nested errorRequest and the listener. model and
         * manager are dereferenced directly, so both must be non-null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Config config = (Config) o;

            if (placeholder != config.placeholder) return false;
            if (error != config.error) return false;
            if (circle != config.circle) return false;
            if (circleBorderWidth != config.circleBorderWidth) return false;
            if (circleBorderColor != config.circleBorderColor) return false;
            if (circleBgColor != config.circleBgColor) return false;
            if (fitCenter != config.fitCenter) return false;
            if (roundedCorners != config.roundedCorners) return false;
            if (!Arrays.equals(roundedCornerRadii, config.roundedCornerRadii))
                return false;
            if (roundedCornersBorderColor != config.roundedCornersBorderColor)
                return false;
            if (roundedCornersBorderWidth != config.roundedCornersBorderWidth)
                return false;
            if (centerInside != config.centerInside) return false;
            if (centerCrop != config.centerCrop) return false;
            if (width != config.width) return false;
            if (height != config.height) return false;
            if (animation != config.animation) return false;
            if (skipMemoryCache != config.skipMemoryCache) return false;
            // An ImageUrlBean model makes equality depend on that class's own equals, and
            // createRequest changes the bean's format and option mode.
            if (!model.equals(config.model)) return false;
            if (!manager.equals(config.manager)) return false;
            if (thumbnail != null ? !thumbnail.equals(config.thumbnail) : config.thumbnail != null)
                return false;
            if (priority != config.priority) return false;
            if (listener != null ? !listener.equals(config.listener) : config.listener != null)
                return false;
            if (decodeFormat != config.decodeFormat) return false;
            if (format != config.format) return false;
            if (errorRequest != null ? !errorRequest.equals(config.errorRequest) : config.errorRequest != null)
                return false;
            if (transcodeClass != config.transcodeClass)
                return false;
            if (optionModel != null ? !optionModel.equals(config.optionModel) : config.optionModel != null)
                return false;
            if (blurRadius != config.blurRadius) return false;
            if (blurSampling != config.blurSampling) return false;
            if (lostPlaceColor != config.lostPlaceColor) return false;
            return diskCacheStrategy.equals(config.diskCacheStrategy);
        }

        /**
         * Standard 31-multiplier hash over the same fields as equals, except errorRequest. Leaving
         * one field out still gives equal configs equal hashes.
         */
        @Override
        public int hashCode() {
            // Like equals, this throws if model or manager is null.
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
            result = 31 * result + roundedCorners;
            result = 31 * result + Arrays.hashCode(roundedCornerRadii);
            result = 31 * result + roundedCornersBorderWidth;
            result = 31 * result + roundedCornersBorderColor;
            result = 31 * result + (centerCrop ? 1 : 0);
            result = 31 * result + (centerInside ? 1 : 0);
            result = 31 * result + width;
            result = 31 * result + height;
            result = 31 * result + (animation ? 1 : 0);
            result = 31 * result + priority.hashCode();
            result = 31 * result + (listener != null ? listener.hashCode() : 0);
            result = 31 * result + (decodeFormat != null ? decodeFormat.hashCode() : 0);
            result = 31 * result + (format != null ? format.hashCode() : 0);
            result = 31 * result + (skipMemoryCache ? 1 : 0);
            result = 31 * result + diskCacheStrategy.hashCode();
            result = 31 * result + transcodeClass.hashCode();
            result = 31 * result + (optionModel != null ? optionModel.hashCode() : 0);
            result = 31 * result + blurRadius;
            result = 31 * result + blurSampling;
            result = 31 * result + lostPlaceColor;

            return result;
        }

        public int getWidth() {
            return width;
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

        /**
         * Returns the caller's flag unchanged. createRequest asks MemoryCacheSmartHandler for the
         * effective decision.
         */
        public boolean isNeedSkipMemoryCache() {
            return skipMemoryCache;
        }

        /**
         * Starts a Builder with this Config's values, for requests that differ in a few options
         * only.
         */
        public Builder newBuilder() {
            return new Builder(this);
        }
    }

    /**
     * Thin wrapper that runs a Glide BitmapTransformation against the target size and returns the
     * new resource.
     */
    private static Resource<Bitmap> applyTransform(BitmapTransformation transformation, Context context,
                                                  Resource<Bitmap> resource, int targetWidth, int targetHeight) {
        return transformation.transform(context, resource, targetWidth, targetHeight);
    }

    /**
     * Glide Transformation that applies all shape and effect options of a Config in one pass. Its
     * equals, hashCode and updateDiskCacheKey let Glide tell cached results with different options
     * apart.
     */
    private static class ConfigTransformation implements Transformation<Bitmap> {

        private static final String ID = "com.bumptech.glide.load.resource.bitmap.CustomConfig";
        /**
         * CHARSET comes from Glide's Key interface, which Transformation extends. The ID bytes are
         * written first into every disk cache key this class produces.
         */
        private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

        private final int roundedCorners;
        private final int[] roundedCornerRadii;
        private final int roundedCornersBorderWidth;
        private final int roundedCornersBorderColor;
        private final boolean circle;
        private final boolean fitCenter;
        private final boolean centerCrop;
        private final boolean centerInside;
        private final int circleBorderWidth;
        private final int circleBorderColor;
        private final int circleBgColor;

        private final int blurRadius;
        private final int blurSampling;

        /**
         * Copies only the options that change pixels. Size, cache and priority fields stay in the
         * Config.
         */
        ConfigTransformation(Config config) {
            this.roundedCorners = config.roundedCorners;
            this.roundedCornerRadii = config.roundedCornerRadii;
            this.roundedCornersBorderWidth = config.roundedCornersBorderWidth;
            this.roundedCornersBorderColor = config.roundedCornersBorderColor;
            this.circle = config.circle;
            this.fitCenter = config.fitCenter;
            this.centerCrop = config.centerCrop;
            this.centerInside = config.centerInside;
            this.circleBorderWidth = config.circleBorderWidth;
            this.circleBorderColor = config.circleBorderColor;
            this.circleBgColor = config.circleBgColor;
            this.blurRadius = config.blurRadius;
            this.blurSampling = config.blurSampling;
        }

        // -- equals hashcode id
        @Override
        public boolean equals(Object o) {
            // Compares all thirteen pixel-affecting fields, so two requests with identical options
            // are treated as the same transformation for memory caching.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ConfigTransformation that = (ConfigTransformation) o;

            if (roundedCorners != that.roundedCorners) return false;
            if (!Arrays.equals(roundedCornerRadii, that.roundedCornerRadii))
                return false;
            if (roundedCornersBorderColor != that.roundedCornersBorderColor)
                return false;
            if (roundedCornersBorderWidth != that.roundedCornersBorderWidth)
                return false;
            if (circle != that.circle) return false;
            if (fitCenter != that.fitCenter) return false;
            if (centerCrop != that.centerCrop) return false;
            if (centerInside != that.centerInside) return false;
            if (circleBorderWidth != that.circleBorderWidth) return false;
            if (blurRadius != that.blurRadius) return false;
            if (blurSampling != that.blurSampling) return false;
            if (circleBgColor != that.circleBgColor) return false;
            return circleBorderColor == that.circleBorderColor;
        }

        /**
         * Every instance returns the same constant, which keeps hashing consistent with equals,
         * and equals alone then separates different option sets.
         */
        @Override
        public int hashCode() {
            return -404581284;
        }

        // ---------------------------- 核心处理
        @Override
        public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int targetWidth, int targetHeight) {
            // 依次应用：缩放 - 圆形 - 圆角 - 毛玻璃
            if (fitCenter) {
                // Scaling comes first so the circle, corner and blur steps work on a bitmap
                // already fitted to the target size.
                resource = applyTransform(FIT_CENTER, context, resource, targetWidth, targetHeight);
            }
            if (centerCrop) {
                resource = applyTransform(CENTER_CROP, context, resource, targetWidth, targetHeight);
            }
            if (centerInside) {
                resource = applyTransform(CENTER_INSIDE, context, resource, targetWidth, targetHeight);
            }

            // A circle crop and rounded corners are not exclusive. When both are set, corners are
            // applied to the circle's output.
            if (circle) {
                float density = context.getResources().getDisplayMetrics().density;
                // Float division followed by rounding: a width of 5 at density 2.0 gives 2.5,
                // which rounds to 3; a width of 3 at density 1.5 gives 2.
                int borderWidth = Math.round(circleBorderWidth / density);
                resource = applyTransform(new CircleTransformation(borderWidth, circleBorderColor, circleBgColor),
                        context, resource, targetWidth, targetHeight);
            }
            // A non-null radii array wins over the single radius, which is then ignored even if it
            // is greater than 0.
            if (roundedCornerRadii != null) {
                resource = applyTransform(new RoundedTransformation(roundedCornerRadii, roundedCornersBorderWidth, roundedCornersBorderColor),
                        context, resource, targetWidth, targetHeight);
            } else if (roundedCorners > 0) {
                resource = applyTransform(new RoundedTransformation(roundedCorners, roundedCornersBorderWidth, roundedCornersBorderColor),
                        context, resource, targetWidth, targetHeight);
            }

            // Blur runs last, over the shaped image, and only when both parameters are greater
            // than 0, matching the ARGB_8888 rule in build().
            if (blurRadius > 0 && blurSampling > 0) {
                resource = new BlurTransformation(blurRadius, blurSampling).transform(context, resource, targetWidth, targetHeight);
            }

            return resource;
        }

        /**
         * Feeds the pixel-affecting options into Glide's disk cache key, so any new field that
         * changes the output must also be added here.
         */
        @Override
        public void updateDiskCacheKey(MessageDigest digest) {
            digest.update(ID_BYTES);
            // roundedCorners is always written as four big-endian bytes, even when it is 0.
            digest.update(ByteBuffer.allocate(4).putInt(roundedCorners).array());


            // Optional fields are written only when set: radii when non-null, border width when
            // greater than 0, border colour when not TRANSPARENT, centerInside when true, and blur
            // when both values are greater than 0.
            if (roundedCornerRadii != null) {
                digest.update(Arrays.toString(roundedCornerRadii).getBytes());
            }
            if (roundedCornersBorderWidth > 0) {
                digest.update(ByteBuffer.allocate(4).putInt(roundedCornersBorderWidth).array());
            }
            if (roundedCornersBorderColor != Color.TRANSPARENT) {
                digest.update(ByteBuffer.allocate(4).putInt(roundedCornersBorderColor).array());
            }
            byte[] bytes = ByteBuffer.allocate(1).put((byte) (circle ? 1 : 0)).array();
            digest.update(bytes);
            digest.update(ByteBuffer.allocate(4).putInt(circleBorderWidth).array());
            digest.update(ByteBuffer.allocate(4).putInt(circleBorderColor).array());
            digest.update(ByteBuffer.allocate(4).putInt(circleBgColor).array());

            bytes = ByteBuffer.allocate(1).put((byte) (fitCenter ? 1 : 0)).array();
            digest.update(bytes);

            bytes = ByteBuffer.allocate(1).put((byte) (centerCrop ? 1 : 0)).array();
            digest.update(bytes);

            // Unlike fitCenter and centerCrop, which always add one byte, centerInside adds a byte
            // only when it is enabled.
            if (centerInside) {
                digest.update(ByteBuffer.allocate(1).put((byte) 1).array());
            }

            // Both blur values are written together, under the same condition that enables the
            // blur in transform.
            if (blurRadius > 0 && blurSampling > 0) {
                digest.update(ByteBuffer.allocate(4).putInt(blurRadius).array());
                digest.update(ByteBuffer.allocate(4).putInt(blurSampling).array());
            }
        }
    }
}
