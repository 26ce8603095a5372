/*
 * Routes image requests from app code to one pluggable ITVImageLoader and keeps the process-wide
 * settings those requests depend on. init stores the config and loader and builds the URL rewrite
 * chain used by displayImageUrl. It also records screen size and total memory, shrinking the
 * stored size on low-memory devices, and may start automatic image release. The static show
 * methods call checkInit, adjust the Builder in configBeforeShow, and pass it to the loader.
 * Builder collects the options for one request, with defaults read from the shared config when the
 * builder is created.
 */
package com.zalriria.android.tvimage_loader;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvimage_loader.core.FormatImageUrlHandler;
import com.zalriria.android.tvimage_loader.core.HttpsImageUrlHandler;
import com.zalriria.android.tvimage_loader.core.ImageUrlBean;
import com.zalriria.android.tvimage_loader.core.ImageUrlHandler;
import com.zalriria.android.tvimage_loader.core.ImageValidityHandler;
import com.zalriria.android.tvimage_loader.core.ScaleImageUrlHandler;
import com.zalriria.android.tvimage_loader.core.SchemeCheckUrlHandler;
import com.zalriria.android.tvimage_loader.qrcode.QRCodeBuilder;
import com.zalriria.android.tvimage_loader.qrcode.QRCodeLoader;
import com.zalriria.android.tvimage_loader.qrcode.TVQRCode;
import com.zalriria.android.tvimage_loader.qrcode.TVQRCodeTarget;
import com.zalriria.android.tvimage_loader.release.TVImagerRelease;
import com.zalriria.android.tvimage_loader.strategy.ImageUrlValidityHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every static helper goes through getInstance, so all of them share one config, loader and
 * handler chain. init should run before the first show. If show comes first, checkInit marks the
 * instance initialised with no loader. A later init then stores the loader but never calls its
 * init.
 */
@SuppressWarnings({"ConstantConditions", "unused", "WeakerAccess", "UnusedReturnValue", "rawtypes", "FieldCanBeLocal"})
public final class TVImage {
    /**
     * Edge options
     */
    public static final int FIT_DIRECTION_TOP = 1, FIT_DIRECTION_BOTTOM = 2, FIT_DIRECTION_LEFT = 3, FIT_DIRECTION_RIGHT = 4;

    /**
     * Size options
     */
    public static final int SIZE_INVALID = -1, SIZE_ORIGINAL = Integer.MIN_VALUE;



    // Integer codes for Builder.diskCacheStrategy. The builder's default of 0 is
    // DISK_CACHE_AUTOMATIC.
    public static final int DISK_CACHE_NONE = -1;
    public static final int DISK_CACHE_ALL = 1;
    public static final int DISK_CACHE_AUTOMATIC = 0;
    public static final int DISK_CACHE_DATA = 2;
    public static final int DISK_CACHE_RESOURCE = 3;

    // Values for Builder.format, which the builder stores as given.
    public final static String FORMAT_PNG = "png";
    public final static String FORMAT_JPG = "jpg";
    public final static String FORMAT_WEBP = "webp";
    public final static String FORMAT_GIF = "gif";

    // Codes for Builder.decodeFormat. The Builder constructor picks PREFER_ARGB_8888 on API 26 and
    // above and PREFER_RGB_565 below that. configBeforeShow forces ARGB_8888 whenever blur is set.
    public final static int PREFER_ARGB_8888 = 8888;
    public final static int PREFER_RGB_565 = 565;

    // Values for Builder.transcodeType. The constructor defaults to TYPE_AS_BITMAP_DRAWABLE, show
    // with a target forces that same value, and a listener switches it to TYPE_AS_BITMAP in
    // configBeforeShow.
    public final static int TYPE_AS_DRAWABLE = 0;
    public final static int TYPE_AS_BITMAP = 1;
    public final static int TYPE_AS_GIF = 2;
    public final static int TYPE_AS_BITMAP_DRAWABLE = 3;
    public final static int TYPE_AS_FILE = 4;

    // Negative sentinels stored in Builder.placeholder. keepLast sets PLACEHOLDER_KEEP, while
    // noPlaceholder uses -1 instead.
    public final static int PLACEHOLDER_KEEP = -3;
    public final static int PLACEHOLDER_REPLACE = -2;

    // Stays null until init. While it is null, every show and clear call does nothing.
    private ITVImageLoader tvImageLoader;
    private Context appContext;
    // A default config is built here so getPlaceHolder, getErrorHolder and the Builder constructor
    // work even before init replaces it.
    private TVImageConfig imageConfig = new TVImageConfig.Builder().build();
    // Width and height in pixels. These fallbacks stay in place if init is never called, or if the
    // display metrics report zero or throw.
    private int[] screenSize = {1920, 1080}; // 屏幕尺寸
    // Measured in megabytes. 2048 is only the fallback used until init reads ActivityManager.
    private float memoryTotal = 2048; //内存大小
    // Volatile so the flag written by checkInit on one thread is seen by the unsynchronised fast
    // check on another thread.
    private volatile boolean hasInited = false;
    // The chain that displayImageUrl runs in list order. init fills it.
    private List<ImageUrlHandler> imageUrlHandlerList = new ArrayList<>();
    // The option-aware handlers that glide.ImageUrlBeanLoader runs over TVImageLoader's top-level ImageUrlBean.
    private final List<ImageUrlHandler> optionImageUrlHandlerList = java.util.Arrays.<ImageUrlHandler>asList(
            new com.zalriria.android.tvimage_loader.strategy.HttpsImageUrlHandler(),
            new com.zalriria.android.tvimage_loader.strategy.ScaleImageUrlHandler(),
            new com.zalriria.android.tvimage_loader.strategy.FormatImageUrlHandler());
    // A mutable list seeded with one ImageUrlValidityHandler. The getter returns this same list,
    // so callers can add handlers to it.
    private List<ImageValidityHandler> imageValidityHandlerList = new ArrayList<ImageValidityHandler>(
            java.util.Collections.singletonList(new ImageUrlValidityHandler()));
    // Created only by openImageAutoRelease. It stays null when the config disables release, and
    // configBeforeShow checks for that before using it.
    private TVImagerRelease imagerRelease;
    private boolean allIgnoreDiskCache = false;

    // Defaults to true. It is copied into each HttpsImageUrlHandler in the chain and into every
    // model from getDefaultImageOptionModel.
    private boolean openHttp = true;

    // Private, so Holder creates the only instance.
    private TVImage() {

    }

    public void init(Context appContext, TVImageConfig config, ITVImageLoader imageLoader) {
        this.appContext = appContext;
        imageConfig = config;
        tvImageLoader = imageLoader;
        // Clearing first means a repeated init rebuilds the chain instead of appending duplicate
        // handlers.
        imageUrlHandlerList.clear();

        // The order matters because displayImageUrl feeds each handler the URL produced by the one
        // before it. The scheme check runs first, then https, scale and format.
        SchemeCheckUrlHandler schemeCheckUrlHandler = new SchemeCheckUrlHandler();
        imageUrlHandlerList.add(schemeCheckUrlHandler);
        HttpsImageUrlHandler HttpsImageUrlHandler = new HttpsImageUrlHandler();
        // Reads the current flag, so a setOpenHttp call made before init still takes effect.
        HttpsImageUrlHandler.setOpenHttp(openHttp);
        imageUrlHandlerList.add(HttpsImageUrlHandler);
        imageUrlHandlerList.add(new ScaleImageUrlHandler());
        imageUrlHandlerList.add(new FormatImageUrlHandler());
        // this.appContext is already set at this point, so checkInit goes straight to syncInit,
        // which calls the loader's init with this config.
        checkInit(appContext);

        try {
            DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
            // A non-positive width or height falls back to 1920 or 1080 separately.
            screenSize = new int[]{dm.widthPixels > 0 ? dm.widthPixels : 1920, dm.heightPixels > 0 ? dm.heightPixels : 1080};
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(outInfo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // totalMem is in bytes. For example, 2147483648 bytes / 1024 / 1024 gives 2048 MB.
                // Below API 16, availMem (free memory) is used instead.
                memoryTotal = outInfo.totalMem / 1024.0f / 1024.0f;
            } else {
                memoryTotal = outInfo.availMem / 1024.0f / 1024.0f;
            }

            // 使用720P降级
            if (memoryTotal > 0 && memoryTotal < 1024 && screenSize[1] > 720) {
                screenSize[0] = (int) (720.0f / screenSize[1] * screenSize[0]);
                screenSize[1] = 720;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 1.图片自动检测释放
        if (imageConfig.isOpenImageRelease()) {
            // Runs after checkInit, so appContext is already set when TVImagerRelease.init
            // receives it.
            openImageAutoRelease();
        }

        log("ImageConfig screenSize:" + screenSize[0] + "x" + screenSize[1] + " memoryTotal:" + memoryTotal);
    }


    //截断Http 流量
    public void setOpenHttp(boolean openHttp) {
        // Only chain entries of the core HttpsImageUrlHandler type are updated. The handlers in
        // optionImageUrlHandlerList get the flag through getDefaultImageOptionModel instead.
        this.openHttp = openHttp;
        if (imageUrlHandlerList != null) {
            for (ImageUrlHandler imageUrlHandler : imageUrlHandlerList) {
                if (imageUrlHandler instanceof HttpsImageUrlHandler) {
                    ((HttpsImageUrlHandler) imageUrlHandler).setOpenHttp(this.openHttp);
                }
            }
        }
    }

    public boolean isOpenHttp() {
        return openHttp;
    }

    private void openImageAutoRelease() {
        // Created once. Later calls keep the existing instance.
        if (imagerRelease == null) {
            imagerRelease = new TVImagerRelease();
            imagerRelease.init(appContext);
        }
    }

    public void setAllIgnoreDiskCache(boolean allIgnoreDiskCache) {
        // Only stored here. Nothing in this class reads it except the getter.
        this.allIgnoreDiskCache = allIgnoreDiskCache;
    }

    public boolean isAllIgnoreDiskCache() {
        return allIgnoreDiskCache;
    }

    public boolean isInited() {
        return hasInited;
    }

    // A later call with a non-null context only fills appContext if none is stored yet, keeping it
    // only when its application context is an Application. hasInited is set after syncInit, even
    // when no loader exists yet.
    public void checkInit(Context appContext) {
        if (hasInited) {
            return;
        }
        if ((this.appContext == null) && (appContext != null)) {
            appContext = appContext.getApplicationContext();
            if (appContext instanceof Application) {
                this.appContext = (((Application) appContext));
            }
        }
        syncInit();
        hasInited = true;
    }

    public ITVImageLoader getImageLoader() {
        return tvImageLoader;
    }

    // Synchronized so the loader's init runs under a lock. The hasInited re-check returns early if
    // a call that completed earlier has already finished.
    private synchronized void syncInit() {
        if (hasInited) {
            return;
        }
        log("TVImage init :" + tvImageLoader);
        if (tvImageLoader != null) {
            tvImageLoader.init(appContext, imageConfig);
        }
    }

    public boolean debugMode() {
        return imageConfig.debugMode;
    }

    public int[] getScreenSize() {
        return screenSize;
    }

    public float getMemoryTotal() {
        return memoryTotal;
    }

    public float getMemoryScreenRate() {
        return imageConfig.getMemoryScreenRate();
    }

    public float getIgnoreSize() {
        return imageConfig.ignoreSize;
    }

    public static boolean isLowDeviceDegrade() {
        // Reads the stored values, which init may have shrunk. A 1920x1080 device with 768 MB
        // becomes 1280x720, so this returns true (720 < 1080 and 768 < 1024).
        int[] screenSize = TVImage.getInstance().getScreenSize();
        float memoryTotal = TVImage.getInstance().getMemoryTotal();
        return screenSize[1] < 1080 && memoryTotal < 1024;
    }

    public Context getAppContext() {
        return appContext;
    }

    // displayWidth and displayHeight go to every handler unchanged. The bean's own width, height
    // and format are copied into each fresh bean.
    public String displayImageUrl(ImageUrlBean imageUrlBean, int displayWidth, int displayHeight) {
        String orignalUrl = imageUrlBean.getUrl();
        TVImage.getInstance().log("before handlerUrl:" + imageUrlBean.getUrl() + " width:" + displayWidth + " height:" + displayHeight);
        // An empty URL, or one that already has a query string, is returned untouched, so no
        // handler ever adds parameters twice.
        if (TextUtils.isEmpty(orignalUrl) || orignalUrl.contains("?")) {
            return orignalUrl;
        }
        for (ImageUrlHandler imageUrlHandler : imageUrlHandlerList) {
            try {
                // A new bean is built from the current URL on each pass, so each handler rewrites
                // the previous handler's output rather than the caller's bean.
                ImageUrlBean handlerImageUrl = new ImageUrlBean(orignalUrl);
                handlerImageUrl.setSize(imageUrlBean.getWidth(), imageUrlBean.getHeight());
                handlerImageUrl.setFormat(imageUrlBean.getFormat());
                String newUrl = handlerImageUrl.getUrl();
                try {
                    // A handler that throws keeps newUrl at the input URL, and an empty result is
                    // ignored, so a failing handler leaves the URL as it was.
                    newUrl = imageUrlHandler.handlerUrl(handlerImageUrl, displayWidth, displayHeight);
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(newUrl)) {
                    orignalUrl = newUrl;
                }
            } catch (Exception e) {
                TVImage.getInstance().log("Handler Image Error!!");
            }
        }
        TVImage.getInstance().log("after handlerUrl:" + orignalUrl + " width:" + displayWidth + " height:" + displayHeight);
        return orignalUrl;
    }

    public int getPlaceHolder() {
        return imageConfig.placeHolder;
    }

    public int getErrorHolder() {
        return imageConfig.errorHolder;
    }

    public TVImagerRelease getImagerRelease() {
        return imagerRelease;
    }

    public boolean checkImageSize() {
        return imageConfig.isCheckImageSize();
    }

    public List<ImageUrlHandler> getImageUrlHandlerList() {
        // Returns the option-aware list, not the chain that displayImageUrl uses. It comes from
        // Arrays.asList, so add and remove throw UnsupportedOperationException.
        return optionImageUrlHandlerList;
    }

    public com.zalriria.android.tvimage_loader.strategy.ImageOptionModel getDefaultImageOptionModel() {
        // A new model is built on each call, so it picks up the openHttp value current at that
        // moment.
        return new com.zalriria.android.tvimage_loader.strategy.ImageOptionModel().enableHttp(openHttp);
    }

    public List<ImageValidityHandler> getImageValidityHandlerList() {
        return imageValidityHandlerList;
    }

    public void logError(String msg) {
        TVLog.e("TVImage", msg);
    }

    public void log(String msg) {
        TVLog.d("TVImage", msg);
    }

    public String getResourceName(int resource) {
        // -1 is the value set by noPlaceholder and noError. Both -1 and 0 map to the fallback name
        // without a lookup.
        if (resource == 0
                || resource == -1) {
            return "NO_RESOURCE_NAME";
        }
        try {
            // A missing id, or a null appContext before init, throws; the catch turns that into
            // the fallback name.
            return TVImage.getInstance().getAppContext().getResources().getResourceName(resource);
        } catch (Exception e) {
            e.printStackTrace();
            return "NO_RESOURCE_NAME";
        }
    }

    public static TVImage getInstance() {
        // Holder's class initialiser runs once, on the first getInstance call, so every caller
        // receives the same object.
        return Holder.instance;
    }

    public static final class Holder {
        private final static TVImage instance = new TVImage();
    }

    public static void clearMemory(Context context) {
        // Before init there is no loader to clear, so this returns quietly. pauseRequests,
        // resumeRequests, cancelRequest and both clear methods apply the same guard.
        if (!TVImage.getInstance().isInited()) {
            return;
        }
        ITVImageLoader imageLoader = TVImage.getInstance().getImageLoader();
        if (imageLoader != null) {
            imageLoader.clearMemory(context);
        }
    }


    public static void clear(Context context, ImageView imageView) {
        if (!TVImage.getInstance().isInited()) {
            return;
        }
        if (imageView != null) {
            ITVImageLoader imageLoader = TVImage.getInstance().getImageLoader();
            if (imageLoader != null) {
                imageLoader.clear(context, imageView);
            }
        }
    }

    public static void clear(Fragment fragment, ImageView imageView) {
        if (!TVImage.getInstance().isInited()) {
            return;
        }
        // A null fragment leaves activity null, and the loader is still called with null as the
        // context.
        Activity activity = null;
        if (fragment != null) {
            activity = fragment.getActivity();
        }
        if (imageView != null) {
            ITVImageLoader imageLoader = TVImage.getInstance().getImageLoader();
            if (imageLoader != null) {
                imageLoader.clear(activity, imageView);
            }
        }
    }

    public static void showQRCode(QRCodeBuilder qrCodeBuilder, ImageView imageView) {
        // Uses the loader held by TVQRCode, not this class's loader, so it neither needs nor
        // triggers checkInit.
        QRCodeLoader loader = TVQRCode.getInstance().getQrCodeBuilder();
        if (loader == null) {
            return;
        }
        loader.show(qrCodeBuilder, imageView);
    }

    public static void showQRCode(QRCodeBuilder qrCodeBuilder, final TVQRCodeTarget target) {
        QRCodeLoader loader = TVQRCode.getInstance().getQrCodeBuilder();
        if (loader == null) {
            return;
        }
        loader.show(qrCodeBuilder, target);
    }


    public static void show(Builder builder, ImageView imageView) {
        // A null view gives a null context. checkInit then skips filling appContext but still
        // marks the instance initialised.
        Context context = imageView != null ? imageView.getContext() : null;
        TVImage.getInstance().checkInit(context);
        ITVImageLoader imageLoader = TVImage.getInstance().getImageLoader();
        if (imageLoader != null) {
            // Only runs when a loader exists, so without one the builder is left unmodified.
            configBeforeShow(builder, imageView);
            imageLoader.show(builder, imageView);
        }
    }

    /**
     * 直接获取bitmap数据 可以使用这个方法
     */
    public static void show(Builder builder, TVImageTarget imageTarget) {
        /**
         * 1.如果是View 目标，取出View用于自动释放检测
         */
        View imageView = null;
        // Only view targets supply a view, and release registration in configBeforeShow needs one.
        if (imageTarget instanceof TVImageViewTarget) {
            imageView = ((TVImageViewTarget) imageTarget).getView();
        }
        /**
         * 2.根据需求 强制设定为bitmap
         */
        builder.asBitmapDrawable();

        /**
         * 3.初始化
         */
        Context context = imageView != null ? imageView.getContext() : null;
        TVImage.getInstance().checkInit(context);

        ITVImageLoader imageLoader = TVImage.getInstance().getImageLoader();
        if (imageLoader != null) {
            configBeforeShow(builder, imageView);
            imageLoader.show(builder, imageTarget);
        }
    }

    // Changes the builder in place, in a fixed order. Gif forces animation on. Blur with both
    // values above zero forces ARGB_8888. Any listener forces TYPE_AS_BITMAP. Since the listener
    // check comes last, a gif request with a listener ends up as a bitmap with animation still on.
    private static void configBeforeShow(Builder builder, View imageView) {
        /**
         * 1.如果是gif，需要展示具体动画，强制开启动画
         */
        if (builder.transcodeType == TYPE_AS_GIF) {
            builder.animation(true);
        }

        /**
         * 2.模糊的时候应用配置，构建比较粗的 32bit 以上的bitmap
         */
        if (builder.getBlurRadius() > 0 && builder.getBlurSampling() > 0) {
            builder.decodeFormat(TVImage.PREFER_ARGB_8888);
        }
        /*
          如果使用了监听器，默认为 asBitmap
         */
        if (builder.getListener() != null) {
            builder
                    .asBitmap();
        }

        //处理url 关系
        if (imageView != null) {
            // Release tracking applies only to String models. Drawable or resource models skip it.
            if ((builder.getModel() instanceof String)) {
                String url = (String) builder.getModel();
                TVImage.getInstance().log("show url:" + url);
                Activity activity = null;
                // The activity comes from the builder's manager when that is an Activity or either
                // kind of Fragment. Otherwise it comes from the view's context, when that context
                // is an Activity.
                if (builder.getManager() instanceof Activity) {
                    activity = (Activity) builder.getManager();
                } else if (builder.getManager() instanceof android.app.Fragment) {
                    activity = ((android.app.Fragment) builder.getManager()).getActivity();
                } else if (builder.getManager() instanceof androidx.fragment.app.Fragment) {
                    activity = ((androidx.fragment.app.Fragment) builder.getManager()).getActivity();
                } else if (imageView != null) {
                    Context context = imageView.getContext();
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                    }
                }
                // Needs a non-empty URL, a resolved activity and release enabled in the config. If
                // any one is missing, the view is not tracked.
                if (!TextUtils.isEmpty(url) && activity != null) {
                    if (TVImage.getInstance().imagerRelease != null) {
                        TVImage.getInstance().imagerRelease.applyReleaseImageView(activity, builder, imageView);
                    }
                }
            }
        }
    }

    public static void pauseRequests(Context context) {
        if (!TVImage.getInstance().isInited()) {
            return;
        }
        ITVImageLoader imageLoader = TVImage.getInstance().getImageLoader();
        if (imageLoader != null) {
            imageLoader.pauseRequests(context);
        }
    }

    public static void resumeRequests(Context context) {
        if (!TVImage.getInstance().isInited()) {
            return;
        }
        ITVImageLoader imageLoader = TVImage.getInstance().getImageLoader();
        if (imageLoader != null) {
            imageLoader.resumeRequests(context);
        }
    }

    public static void cancelRequest(Context context) {
        if (!TVImage.getInstance().isInited()) {
            return;
        }
        ITVImageLoader imageLoader = TVImage.getInstance().getImageLoader();
        if (imageLoader != null) {
            imageLoader.cancelRequests(context);
        }
    }


    // Holds the options for one request. Setters return this for chaining, and nothing here checks
    // values, so the loader receives them as set.
    public static class Builder {
        /**
         * The Context, Activity or Fragment passed to the factory. configBeforeShow uses it to
         * find the Activity, and the loader receives it through getManager.
         */
        private final Object manager;
        private Object model;
        private String thumbnail;
        /**
         * There is no setter, so every builder uses 0.5.
         */
        private float thumbnailScale = 0.5f;

        private int placeholder;
        private int error;
        private boolean circle = false;
        private int circleBorderWidth = 0;
        private int circleBorderColor = 0;
        private int circleBgColor = 0;

        private boolean centerInside = false;
        private boolean fitCenter = false;
        private boolean centerCrop = false;

        /**
         * -1 means no direction has been chosen. The set directions are FIT_DIRECTION_TOP through
         * FIT_DIRECTION_RIGHT (1 to 4).
         */
        private int fitDirection = -1;
        private int roundedCorners = 0;
        private int[] roundedCornerRadii = null;
        private int roundedCornersBorderWidth = 0;
        private int roundedCornersBorderColor = 0;

        /**
         * -1 matches SIZE_INVALID and marks a size that has not been set.
         */
        private int width = -1;
        private int height = -1;
        private float scale = 1f;
        private boolean animation = true;
        private Priority priority = Priority.NORMAL;
        private int blurRadius = 0;
        private int blurSampling = 0;
        private boolean skipMemoryCache = false;
        private int transcodeType;
        private int lostPlaceColor = 0;
        private String format;
        private int decodeFormat;
        private int diskCacheStrategy = 0; // 0 DiskCacheStrategy.AUTOMATIC

        private TVImageRequestListener listener;
        private Builder errorRequest;


        @Deprecated
        public static Builder withInt(Context context, int resourceId) {
            return new Builder(context, resourceId);
        }

        public static Builder withInt(android.app.Fragment fragment, int resourceId) {
            return new Builder(fragment, resourceId);
        }

        public static Builder withInt(Activity activity, int resourceId) {
            return new Builder(activity, resourceId);
        }

        public static Builder withString(Context context, String url) {
            if (!TextUtils.isEmpty(url)) {
                // Both branches build the same builder. Only a non-empty URL is passed through
                // checkHttpUrl, so null or "" is kept as is.
                url = checkHttpUrl(url);
                return new Builder(context, url);
            }
            return new Builder(context, url);
        }

        public static Builder withString(android.app.Fragment fragment, String url) {
            if (!TextUtils.isEmpty(url)) {
                url = checkHttpUrl(url);
                return new Builder(fragment, url);
            }
            return new Builder(fragment, url);
        }

        public static Builder withString(androidx.fragment.app.Fragment fragment, String url) {
            if (!TextUtils.isEmpty(url)) {
                url = checkHttpUrl(url);
                return new Builder(fragment, url);
            }
            return new Builder(fragment, url);
        }

        public static Builder withString(FragmentActivity fragmentActivity, String url) {
            if (!TextUtils.isEmpty(url)) {
                url = checkHttpUrl(url);
                return new Builder(fragmentActivity, url);
            }
            return new Builder(fragmentActivity, url);
        }


        @Deprecated
        public static Builder withDrawable(Context context, Drawable drawable) {
            return new Builder(context, drawable);
        }

        public static Builder withDrawable(android.app.Fragment fragment, Drawable drawable) {
            return new Builder(fragment, drawable);
        }

        public static Builder withDrawable(FragmentActivity activity, Drawable drawable) {
            return new Builder(activity, drawable);
        }

        public static String checkHttpUrl(String url) {
            if (!TextUtils.isEmpty(url) && !checkScheme(url)) {
                if (url.startsWith(":") || url.startsWith("://")) {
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
            final String[] schemeList = new String[]{
                    "http://",
                    "https://",
                    "file://",
                    "content://",
                    "asset://",
                    "drawable://"
            };
            for (String scheme : schemeList) {
                if (url.toLowerCase(Locale.US).startsWith(scheme)) {
                    return true;
                }
            }
            return false;
        }


        /**
         * Placeholder and error are read from the shared config at construction time. A config
         * change made after the builder exists does not reach it.
         */
        public Builder(final Object manager, final Object model) {
            this.placeholder = TVImage.getInstance().getPlaceHolder();
            this.error = TVImage.getInstance().getErrorHolder();
            this.transcodeType = TYPE_AS_BITMAP_DRAWABLE;
            this.manager = manager;
            this.model = model;
            // API 26 and above default to ARGB_8888. Older versions default to RGB_565.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.decodeFormat = PREFER_ARGB_8888;
            } else {
                this.decodeFormat = PREFER_RGB_565;
            }
        }

        public Builder setModel(String url) {
            // Always goes through checkHttpUrl, so a null or empty URL is stored unchanged and any
            // other URL gets a scheme if it lacks one.
            this.model = checkHttpUrl(url);
            return this;
        }

        public Builder thumbnail(String url) {
            this.thumbnail = url;
            return this;
        }

        public Builder noPlaceholder() {
            // -1 is also the value that getResourceName treats as having no resource.
            return this.placeholder(-1);
        }

        public Builder noError() {
            return this.error(-1);
        }

        public Builder noPlaceholderAndError() {
            return this.placeholderAndError(-1);
        }

        public Builder placeholderAndError(int resourceId) {
            this.placeholder = resourceId;
            this.error = resourceId;
            return this;
        }

        public Builder placeholder(int resourceId) {
            this.placeholder = resourceId;
            return this;
        }

        public Builder error(int resourceId) {
            this.error = resourceId;
            return this;
        }

        /**
         * @param decodeFormat 参考：TVImage.PREFER_ARGB_8888 , TVImage.PREFER_RGB_565
         */
        public Builder decodeFormat(int decodeFormat) {
            this.decodeFormat = decodeFormat;
            return this;
        }

        /**
         * 仅支持为Url
         *
         * @param format 参考：TVImage.FORMAT_WEBP ,TVImage.FORMAT_GIF
         */
        public Builder format(String format) {
            this.format = format;
            return this;
        }


        public Builder circle(boolean circle) {
            this.circle = circle;
            return this;
        }

        public Builder circleBorderWidth(int circleBorderWidth) {
            this.circleBorderWidth = circleBorderWidth;
            return this;
        }

        public Builder circleBorderColor(int circleBorderColor) {
            this.circleBorderColor = circleBorderColor;
            return this;
        }

        public Builder circleBgColor(int circleBgColor) {
            this.circleBgColor = circleBgColor;
            return this;
        }

        /**
         * 宽或者高小于结合尺寸，不拉伸
         */
        public Builder centerInside(boolean centerInside) {
            this.centerInside = centerInside;
            return this;
        }

        public Builder fitCenter(boolean fitCenter) {
            this.fitCenter = fitCenter;
            return this;
        }

        public Builder centerCrop(boolean centerCrop) {
            this.centerCrop = centerCrop;
            return this;
        }

        public Builder roundedCorners(int roundedCorners) {
            this.roundedCorners = roundedCorners;
            return this;
        }

        /**
         * 圆角设置 {topLeft, topRight, bottomRight, bottomLeft}
         */
        public Builder roundedCornerRadii(int... roundedCornerRadii) {
            // When called with an explicit array, the builder keeps that same array. Changing the
            // array afterwards changes this request.
            this.roundedCornerRadii = roundedCornerRadii;
            return this;
        }

        /**
         * 与普通边界互斥，优先生效
         */
        public Builder roundedCornersBorderWidth(int roundedCornersBorderWidth) {
            this.roundedCornersBorderWidth = roundedCornersBorderWidth;
            return this;
        }

        /**
         * 与普通边界互斥，优先生效
         */
        public Builder roundedCornersBorderColor(int roundedCornersBorderColor) {
            this.roundedCornersBorderColor = roundedCornersBorderColor;
            return this;
        }

        /**
         * 模糊范围
         */
        public Builder blurFormation(int blurRadius, int blurSampling) {
            // configBeforeShow switches to ARGB_8888 only when both values are above zero.
            this.blurRadius = blurRadius;
            this.blurSampling = blurSampling;
            return this;
        }

        /**
         * 图片方向调整
         *
         * @param direction 参考：TVImage.FIT_DIRECTION_TOP, TVImage.FIT_DIRECTION_BOTTOM, TVImage.FIT_DIRECTION_LEFT, TVImage.FIT_DIRECTION_RIGHT
         */
        public Builder fitDirection(int direction) {
            this.fitDirection = direction;
            return this;
        }

        /**
         * 大小控制
         */
        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }


        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        /**
         * 是否开启动画，默认开启
         */

        public Builder animation(boolean enable) {
            this.animation = enable;
            return this;
        }

        /**
         * 优先级
         */
        public Builder priority(Priority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * 返回类型：Drawable
         */
        public Builder asDrawable() {
            this.transcodeType = TYPE_AS_DRAWABLE;
            return this;
        }

        /**
         * 返回类型：BitmapDrawable
         */
        public Builder asBitmapDrawable() {
            this.transcodeType = TYPE_AS_BITMAP_DRAWABLE;
            return this;
        }

        /**
         * 返回类型：File
         */
        public Builder asFile() {
            this.transcodeType = TYPE_AS_FILE;
            return this;
        }

        /**
         * 返回类型：Bitmap
         */
        public Builder asBitmap() {
            this.transcodeType = TYPE_AS_BITMAP;
            return this;
        }


        /**
         * 保留上一张的placeholder
         */
        public Builder keepLast() {
            // Stores PLACEHOLDER_KEEP in place of a resource id, replacing any placeholder set
            // earlier.
            return this.placeholder(PLACEHOLDER_KEEP);
        }

        /**
         * 返回类型：Gif
         */
        public Builder asGif() {
            this.transcodeType = TYPE_AS_GIF;
            return this;
        }

        /**
         * 设置磁盘缓冲策略
         */
        public Builder diskCacheStrategy(int diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        /**
         * 优先级内存不足时，丢弃：默认为空白色填充
         */
        public Builder allowLostOnLowMemory() {
            return allowLostOnLowMemory(0);
        }

        /**
         * 优先级内存不足时，丢弃：丢弃后自动填充一个自定义颜色
         */
        public Builder allowLostOnLowMemory(int color) {
            // Overwrites any priority set before. A later call to priority replaces MEMORY_LOST
            // again, while lostPlaceColor is kept.
            this.priority = Priority.MEMORY_LOST;
            this.lostPlaceColor = color;
            return this;
        }

        /**
         * 低内存丢弃后的填充颜色
         */
        public Builder lostPlaceColor(int color) {
            this.lostPlaceColor = color;
            return this;
        }


        public Builder skipMemoryCache(boolean ignoreMemory) {
            this.skipMemoryCache = ignoreMemory;
            return this;
        }

        public Builder listener(TVImageRequestListener listener) {
            // A non-null listener makes configBeforeShow switch the transcode type to
            // TYPE_AS_BITMAP, overriding asDrawable, asGif or asFile.
            this.listener = listener;
            return this;
        }

        public Builder errorRequest(Builder request) {
            // Only stored here. Nothing in this class reads it except getErrorRequest.
            this.errorRequest = request;
            return this;
        }

        public Object getManager() {
            return manager;
        }

        public Object getModel() {
            return model;
        }

        public int getDecodeFormat() {
            return decodeFormat;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public float getThumbnailScale() {
            return thumbnailScale;
        }

        public int getPlaceholder() {
            return placeholder;
        }

        public int getError() {
            return error;
        }

        public boolean isCircle() {
            return circle;
        }

        public int getCircleBorderWidth() {
            return circleBorderWidth;
        }

        public int getCircleBorderColor() {
            return circleBorderColor;
        }

        public int getCircleBgColor() {
            return circleBgColor;
        }

        public boolean isCenterInside() {
            return centerInside;
        }

        public boolean isFitCenter() {
            return fitCenter;
        }

        public boolean isCenterCrop() {
            return centerCrop;
        }

        public int getRoundedCorners() {
            return roundedCorners;
        }

        public int[] getRoundedCornerRadii() {
            return roundedCornerRadii;
        }

        public int getRoundedCornersBorderWidth() {
            return roundedCornersBorderWidth;
        }

        public int getRoundedCornersBorderColor() {
            return roundedCornersBorderColor;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public float getScale() {
            return scale;
        }

        public boolean isAnimation() {
            return animation;
        }

        public Priority getPriority() {
            return priority;
        }

        public int getBlurRadius() {
            return blurRadius;
        }

        public int getBlurSampling() {
            return blurSampling;
        }

        public boolean isSkipMemoryCache() {
            return skipMemoryCache;
        }

        public int getFitDirection() {
            return fitDirection;
        }

        public int getTranscodeType() {
            // configBeforeShow reads the field directly, so the value here already reflects its
            // overrides once show has run.
            return transcodeType;
        }

        public int getLostPlaceColor() {
            return lostPlaceColor;
        }

        public String getFormat() {
            return format;
        }

        public int getDiskCacheStrategy() {
            return diskCacheStrategy;
        }

        public TVImageRequestListener getListener() {
            return listener;
        }

        public Builder getErrorRequest() {
            return errorRequest;
        }
    }


}
