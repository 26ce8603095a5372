package com.zalriria.android.tvcommon.imageloader;

import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.zalriria.android.tvimage_core.TVImageLoaderImpl;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageConfig;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvimage_loader.TVImageLoader;
import com.zalriria.android.tvimage_loader.strategy.ImageOptionModel;
import com.zalriria.android.tvcommon.util.DeviceJudge;
import com.zalriria.android.tvcommon.util.SharePreferences;
import com.zalriria.android.venueprotocol.helpers.ContextImageLoadHelper;

/**
 * {@link MImageLoader} provides image loading function for your project.<br/>
 * Using {@link #displayImage(Object, String, ImageView, int, int, int)},you can display an image for an Object; the arguments are set into {@link TVImageLoader}<br/>
 * Using {@link #getInstance()} to get {@link MImageLoader} instance.<br/>
 *<br>
 * Attention:<br/>Please init {@link TVImage} globally, see {@link #init()}.
 *<br> */
public class MImageLoader {

    /**
     * Private so that getInstance() is the only way to get the loader.
     */
    private MImageLoader(){

    }

    private Application application;
    private boolean debug;
    /**
     * Set by the image-degrade switch of the server config; while on, the memory cache is skipped
     * and large images are scaled down.
     */
    private boolean imageDegrade;

    public static MImageLoader getInstance(){
        return Holder.instance;
    }

    /**
     * The {@link Holder} instance nested class.
     */
    private static final class Holder {
        /**
         * Holder is initialized on the first getInstance() call, so creation is lazy and made
         * thread-safe by JVM class initialization.
         */
        private static final MImageLoader instance = new MImageLoader();
    }

    /**
     * {@link #displayImage(Object, String, android.widget.ImageView, int, int, int)} methods to display Image<br />
     *<br>
     * @param activity
     * @param url
     * @param imageView
     */
    public void displayImage(Context activity, String url, ImageView imageView){
        displayImage(activity, url, imageView, 0, 0, 0);
    }

    /**
     * {@link #displayImage(Object, String, android.widget.ImageView, int, int, int)} methods to display Image<br />
     *<br>
     * @param fragment
     * @param url
     * @param imageView
     */
    public void displayImage(Fragment fragment, String url, ImageView imageView){
        displayImage(fragment, url, imageView, 0, 0, 0);
    }

    /**
     * {@link #displayImage(Object, String, android.widget.ImageView, int, int, int)} methods to display Image<br />
     *<br>
     * @param fragment
     * @param url
     * @param imageView
     */
    public void displayImage(android.support.v4.app.Fragment fragment, String url, ImageView imageView){
        displayImage(fragment, url, imageView, 0, 0, 0);
    }

    /** An androidx fragment's picture loads for its page (the application once it is detached). */
    public void displayImage(androidx.fragment.app.Fragment fragment, String url, ImageView imageView){
        displayImage(fragment.getContext() != null ? fragment.getContext() : fragment, url, imageView, 0, 0, 0);
    }

    /**
     * {@link #displayImage(Object, String, android.widget.ImageView, int, int, int)} methods to display Image<br />
     *<br>
     * @param fragmentActivity
     * @param url
     * @param imageView
     */
    public void displayImage(FragmentActivity fragmentActivity, String url, ImageView imageView){
        displayImage(fragmentActivity, url, imageView, 0, 0, 0);
    }

    /**
     * Call methods to display Image<br />
     *<br>
     * Using Glide to load Images.
     * @param object
     * @param url
     * @param imageView
     * @param defaultResId placeholder resource id; 0 for none
     * @param errorResId error resource id; 0 for none
     * @param conner rounded corner radius; 0 for none
     */
    public void displayImage(Object object, String url, ImageView imageView, int defaultResId, int errorResId,
                             int conner) {

        displayImage(object, url, imageView, defaultResId, errorResId, conner, null);
    }

    /**
     * Call methods to display Image<br />
     *<br>
     * Using Glide to load Images.
     * @param object
     * @param url
     * @param imageView
     * @param defaultResId placeholder resource id; 0 for none
     * @param errorResId error resource id; 0 for none
     * @param conner rounded corner radius; 0 for none
     * @param size contains request width and height,just like [w, h]
     */
    public void displayImage(Object object, String url, ImageView imageView, int defaultResId, int errorResId,
                             int conner, int[] size) {
        TVImageLoader.Builder builder = createImageLoaderBuilder(object, url);
        if(builder == null){
            return;
        }
        // The cache strategy is chosen from the requested size before that size is downscaled
        // below.
        getInstance().autoCacheStrategy(builder, imageView, size);
        if(defaultResId > 0){
            builder.placeholder(defaultResId);
        }
        if(errorResId > 0){
            builder.error(errorResId);
        }
        if(conner > 0){
            builder.roundedCorners(conner);
        }
        // Only a two-element size is used, and only after getOverRideSize. A side that is not
        // positive leaves the request size unset.
        if(size != null && size.length == 2){
            int[] degradeSize = MImageLoader.getInstance().getOverRideSize(size[0], size[1]);
            if (degradeSize != null && degradeSize.length == 2) {
                builder.size(degradeSize[0], degradeSize[1]);
            }
        }

        TVImageLoader.show(builder.build(), imageView);
    }

    /**
     * Call methods to display Image<br />
     *<br>
     * Using Glide to load Images.
     * @param object
     * @param url
     * @param target
     */
    public void displayImage(Object object, String url, Target target) {

        displayImage(object, url, target, 0, 0, 0);
    }

    /**
     * Call methods to display Image<br />
     *<br>
     * Using Glide to load Images.
     * @param object
     * @param url
     * @param target
     * @param defaultResId placeholder resource id; 0 for none
     * @param errorResId error resource id; 0 for none
     * @param conner rounded corner radius; 0 for none
     */
    public void displayImage(Object object, String url, Target target, int defaultResId, int errorResId,
                             int conner) {
        displayImage(object, url, target, defaultResId, errorResId, conner,  null);
    }

    /**
     * Call methods to display Image<br />
     *<br>
     * Using Glide to load Images.
     * @param object
     * @param url
     * @param target
     * @param defaultResId placeholder resource id; 0 for none
     * @param errorResId error resource id; 0 for none
     * @param conner rounded corner radius; 0 for none
     * @param size contains request width and height,just like [w, h]
     */
    public void displayImage(Object object, String url, Target target, int defaultResId, int errorResId,
                             int conner, int[] size) {

        TVImageLoader.Builder builder = createImageLoaderBuilder(object, url);
        if(builder == null){
            return;
        }
        getInstance().autoCacheStrategy(builder, null, size);
        if(defaultResId > 0) {
            builder.placeholder(defaultResId);
        }
        if(errorResId > 0) {
            builder.error(errorResId);
        }
        if(conner > 0) {
            builder.roundedCorners(conner);
        }
        // Unlike the ImageView variant, the size goes to the builder as given, with no degrade
        // downscale and no check for positive values.
        if(size != null && size.length == 2) {
            builder.size(size[0], size[1]);
        }
        // A BitmapImageViewTarget takes a Bitmap, so the request must decode as a bitmap.
        if(target instanceof BitmapImageViewTarget){
            builder.asBitmap();
        }
        TVImageLoader.show(builder.build(), target);
    }

    public void displayImage(Object object, String url, TVImageTarget target) {
        displayImage(object, url, target, 0, 0, 0, null);
    }

    public void displayImage(Object object, String url, TVImageTarget target, int defaultResId, int errorResId,
                             int conner) {
        displayImage(object, url, target, defaultResId, errorResId, conner, null);
    }

    /**
     * Loads into a {@link TVImageTarget}, which is handed a BitmapDrawable (see TVImage.show).
     */
    public void displayImage(Object object, String url, TVImageTarget target, int defaultResId, int errorResId,
                             int conner, int[] size) {
        url = checkHttpUrl(url);
        TVImage.Builder builder;
        if(object instanceof Fragment){
            builder = TVImage.Builder.withString((Fragment) object, url);
        }else if(object instanceof androidx.fragment.app.Fragment){
            builder = TVImage.Builder.withString((androidx.fragment.app.Fragment) object, url);
        }else if(object instanceof Context){
            builder = TVImage.Builder.withString((Context) object, url);
        }else{
            builder = TVImage.Builder.withString(application, url);
        }
        if(defaultResId > 0){
            builder.placeholder(defaultResId);
        }
        if(errorResId > 0){
            builder.error(errorResId);
        }
        if(conner > 0){
            builder.roundedCorners(conner);
        }
        if(size != null && size.length == 2){
            builder.size(size[0], size[1]);
        }
        TVImage.show(builder, target);
    }

    /**
     * Check parameter then set it into {@link TVImageLoader.Builder}
     * @param object
     * @param url
     * @return
     */
    public TVImageLoader.Builder createImageLoaderBuilder(Object object, String url){
        TVImageLoader.Builder builder = null;
        url = checkHttpUrl(url);
        // Order matters: FragmentActivity is also a Context, so it must be tested before the
        // Context branch. Null or any other object falls back to the application context.
        if(object instanceof Fragment){
            builder = TVImageLoader.Builder.withString(((Fragment)object), url);
        }else if(object instanceof android.support.v4.app.Fragment){
            builder = TVImageLoader.Builder.withString(((android.support.v4.app.Fragment)object), url);
        }else if(object instanceof FragmentActivity){
            builder = TVImageLoader.Builder.withString(((FragmentActivity)object), url);
        }else if(object instanceof Context){
            builder = TVImageLoader.Builder.withString(((Context)object), url);
        }else{
            builder = TVImageLoader.Builder.withString(application, url);
        }
        // The http, scale and format switches are read from preferences on every call.
        builder.withOptionModel(new ImageOptionModel().enableHttp(isOpenHttp()).enableScale(isOpenScale()).enableFormat(isOpenWebp()));
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory but
        // dropping alpha.
        builder.decodeFormat(DecodeFormat.PREFER_RGB_565);
        builder.animation(true);
        return builder;
    }

    public void displayImage(TVImageLoader.Builder builder, ImageView imageView){
        TVImageLoader.show(builder.build(), imageView);
    }

    public void displayImage(TVImageLoader.Builder builder, Target target){
        TVImageLoader.show(builder.build(), target);
    }

    public void displayImage(TVImage.Builder builder, TVImageTarget target){
        TVImage.show(builder, target);
    }

    public FutureTarget submitImage(TVImageLoader.Builder builder){
        return TVImageLoader.submit(builder.build());
    }

    /**
     * The page's image helper (venue protocol form) over this loader, bound to the given context.
     */
    public ContextImageLoadHelper getImageLoadV2Helper(Context context) {
        return new MImageLoadV2HelperImpl(context);
    }

    /**
     * Get switch for http
     * @return
     */
    private boolean isOpenHttp() {
        // Defaults to on when the preference is unset.
        return application == null || SharePreferences.getBoolean(application, "imageLoaderHttpOn", true);
    }

    /**
     * Get switch for scale
     * @return
     */
    public boolean isOpenScale() {
        return application == null || SharePreferences.getBoolean(application, "imageLoaderScaleOn", true);
    }

    /**
     * Get switch for webp
     * @return
     */
    private boolean isOpenWebp() {
        // The WebP switch is read only on API 21 and above and defaults to off, so older devices
        // never enable it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return application != null && SharePreferences.getBoolean(application, "imageLoaderWebpOn", false);
        }else {
            return false;
        }
    }

    /**
     * 决定是否跳过内存缓存：指定的宽高都不大于0，或者传入的imageview宽高都不大于0时跳过；
     * 图片加载降级时也跳过。
     * @param builder
     * @param imageView
     * @param size
     */
    public void autoCacheStrategy(TVImageLoader.Builder builder, ImageView imageView, int[] size) {
        boolean skip = false;
        // An explicit two-element size wins. If both its sides are 0 or less, the cache is
        // skipped; if either side is positive, the view is not checked at all. Without a usable
        // size, a view with both sides 0 or less is skipped. A null view with a null size is not
        // skipped on this basis.
        if(size != null && size.length == 2 && size[0] <= 0 && size[1] <= 0){
            skip = true;
        }else {
            if(imageView != null){
                int width = imageView.getWidth(),
                        height = imageView.getHeight();
                if(width <= 0 && height <= 0){
                    skip = true;
                }
            }
        }
        // Degrade mode always skips the memory cache. Disk caching is AUTOMATIC in every case.
        builder.skipMemoryCache( needSkipMemoryCacheOnDegrade() || skip);
        builder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    private String checkHttpUrl(String url){
        String prefix = "http:";
        if(!TextUtils.isEmpty(url) && !checkScheme(url) ){
            int i = url.indexOf("//");
            if(i == 0){
                url = prefix + url;
            }else {
                url = prefix + "//" + url;
            }
        }
        return url;
    }
    private static final String[] SCHEMES = {"http://", "https://", "file://", "content://", "assets://", "drawable://"};

    private boolean checkScheme(String url){
        // Only these six schemes count as present; any other leads to a prefix.
        String lower = url.toLowerCase();
        for (String scheme : SCHEMES) {
            if (lower.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * true when image loading is degraded and the memory cache should be skipped
     * @return
     */
    public boolean needSkipMemoryCacheOnDegrade(){
        return imageDegrade;
    }

    /**
     * 停止加载图片请求
     * @param context
     */
    public void cancelImageRequest(Context context){
        // Pauses rather than clears this context's requests; they stay resumable through Glide.
        Glide.with(context).pauseRequests();
    }

    public void cancelAllImageRequest(Context context){
        Glide.with(context).pauseAllRequests();
    }
    public void clearMemoryCache(Context context){
    }

    public void cancelLoading(Context context, ImageView imageView){
        Glide.with(context).clear(imageView);
    }


    /**
     * Returns null unless both sides are positive. Without degrade it returns [w, h]. Degrade
     * applies when either degrade flag is set or the device memory type is medium or low. In that
     * case, if either side reaches 950 the image is fitted within 960; otherwise, if either
     * reaches 720, it is fitted within 720. For example, 1920x1080 becomes 960x540 and 800x600
     * becomes 720x540. A longest side of 950 to 959 is scaled up to about 960.
     */
    public int[] getOverRideSize(int w, int h){
        if (w > 0 && h > 0){
            boolean degrade = imageDegrade || DeviceJudge.isMemTypeMedium() || DeviceJudge.isMemTypeLow();
            int[] newSize = new int[2];
            if (degrade){
                if (w >= 950 || h >= 950){
                    newSize = calculateDegradeSize(w, h, 960);
                }else if (w >= 720 || h >= 720){
                    newSize = calculateDegradeSize(w, h, 720);
                }
            }
            // A zero side falls back to the original value. This happens when no degrade was
            // applied, or when truncation flattens a very thin image (1 x 2000 gives width 0).
            if (newSize[0] == 0){
                newSize[0] = w;
            }
            if (newSize[1] == 0){
                newSize[1] = h;
            }
            return newSize;
        }
        return null;
    }

    private int[] calculateDegradeSize(int w, int h, int size){
        // The scale factor is the larger of the two ratios, so the longer side lands on size and
        // the other keeps the aspect ratio. Results are truncated toward zero.
        float sw = (float) w / size;
        float sh = (float) h / (float)size;
        float slowest = Math.max(sw, sh);
        return new int[]{(int)(w / slowest), (int)(h / slowest)};
    }

    public void setImageDegrade(boolean imageDegrade) {
        this.imageDegrade = imageDegrade;
    }

    public void init(Application application, boolean debug) {
        this.application = application;
        this.debug = debug;
        // Image size checks and debug mode both follow the debug flag; TVImage adds the https,
        // scale and format url handlers itself.
        TVImage.getInstance().init(application, new TVImageConfig.Builder()
                .checkImageSize(debug)
                .debugMode(debug)
                .build(), TVImageLoaderImpl.get());
    }
}
