/*
 * Runs on a background thread. For each URL in its list it normalizes the address, looks up the
 * source dimensions, turns the URL into one or more part URLs, and posts each non-empty list to
 * the main handler for onResult. Dimension lookups block on a synchronous HTTP request and are
 * memoized in a static map shared by every instance. cancel clears isLoop, which stops the loop
 * before the next URL, and nulls the callback, which silences posted deliveries that have not yet
 * run. When a run yields no parts at all, onResultMore is posted instead.
 */
package com.zalriria.android.tvvideokit.scene.equity;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvimage_loader.TVImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异步切分详情图：
 * 通过网络请求获取图片原始宽高并缓存，
 * 缩放后高度超过切分最大高度的图片按裁剪参数拆成多张，gif 图片直接跳过
 */

public class PicDetailAsyncCallback implements Runnable {

    public interface OnResultCallback{
        void onResult(List<PicDetailImage> list);
        void onResultMore();
    }
    /**
     * Keyed by the rewritten metadata URL and holding {width, height}; being static, sizes fetched
     * for one request are reused by later ones, and nothing in this class removes entries.
     */
    public static Map<String, int[]> imageSizeCacheMap = new HashMap<>();

    private List<String> imageList;
    private String key;
    private int viewWidth = 0;
    /**
     * Used both as the threshold against the unscaled source height and as the part height, and it
     * is also written into every part URL suffix.
     */
    private int splitMaxSize = 500;
    private OnResultCallback onResultCallback;
    /**
     * Volatile so that a cancel issued from another thread is seen by the loop in run. It is
     * checked once per URL, so the URL in progress still finishes.
     */
    private volatile boolean isLoop = false;

    public PicDetailAsyncCallback(int viewWidth, int splitMaxSize, String key, List<String> list, OnResultCallback onResultCallback) {
        this.viewWidth = viewWidth;
        this.splitMaxSize = splitMaxSize;
        this.onResultCallback = onResultCallback;
        this.imageList = list;
        this.key = key;
        isLoop = true;
    }

    public void cancel() {
        isLoop = false;
        onResultCallback = null;
    }

    /**
     * Returns an empty list for gif URLs, for sources whose fetched width or height is 3 or less,
     * and whenever sizing throws. A URL with no metadata form is returned whole, without any
     * network call.
     */
    public List<PicDetailImage> splitPic(String sourceImgUrl) {
        List<PicDetailImage> list = new ArrayList<>();
        if(sourceImgUrl.contains(".gif")) {
            return list;
        }
        String dealImage = fixCBU1Image(sourceImgUrl);
        // The size request goes to this metadata form, while the part URLs returned are built from
        // dealImage.
        String originRealImage = replaceMediaImage(dealImage);
        if(TextUtils.isEmpty(originRealImage)) {
            PicDetailImage image = new PicDetailImage(key, dealImage);
            list.add(image);
        } else {
            try {
                List<PicDetailImage> array = new ArrayList<>();
                int[] size = getImageSize(originRealImage);
                // A missing response yields {0,0} and so drops the image entirely.
                if(size[0] > 3 && size[1] > 3) {
                    int widthRatioRealPixel = screenRealWidth();
                    // Example: a width of 1160 with a screen width of 580 gives scale 0.5, and a
                    // height of 3000 scales to 1500. For a jpg, partHeight is 500*0.5=250 and tall
                    // is 1500/250=6; otherwise partHeight stays 500 and tall is 3. A remainder
                    // adds one more part only when it exceeds 1.
                    float scale = widthRatioRealPixel * 1.0f / size[0]; //压缩因子
                    int partHeight;
                    if(dealImage.contains(".jpg")) {
                        partHeight = (int) (splitMaxSize * scale);
                    } else {
                        partHeight = splitMaxSize;
                    }
                    int height = (int) (scale * size[1]);
                    int tall = 0;
                    // A source at or below splitMaxSize stays one part, whatever its scaled
                    // height.
                    if (size[1] > splitMaxSize) {
                        tall = height / partHeight + (height % partHeight > 1 ? 1 : 0);
                    } else {
                        tall = 1;
                    }
                    tall = Math.max(tall, 1);
                    // A URL containing _cy, or one that needs only a single part, is passed
                    // through unchanged.
                    if(!dealImage.contains("_cy") && tall > 1) {
                        for (int i = 0; i < tall; i++) {
                            // Parts share the base URL and differ only in the index inside the
                            // suffix.
                            String newUrl = getScaleAndCySuffix(dealImage, new int[]{widthRatioRealPixel, 10000}, i);
                            array.add(new PicDetailImage(key, newUrl));
                        }
                    } else {
                        array.add(new PicDetailImage(key, dealImage));
                    }
                    // Parts are gathered in array first, so an exception thrown midway adds none
                    // of them.
                    list.addAll(array);
                }
            } catch(Exception e) {
            }
        }
        return list;
    }

    /**
     * Returns 620 when the reported screen size has two entries and the second exceeds 1080;
     * otherwise, including when the size is unavailable, it returns 580.
     */
    private int screenRealWidth() {
         int[] screenSize = TVImage.getInstance().getScreenSize();
         if(screenSize != null && screenSize.length == 2 && screenSize[1] > 1080) {
             return 620;
         }
         return 580;
    }

    /**
     * A null response returns {0,0} without caching, so that URL is tried again next time, while
     * any parsed result, zeros included, is cached. A body that fails to parse as JSON throws, and
     * splitPic swallows the exception.
     */
    private int[] getImageSize(String dealImage) throws Exception {
        int[] size = imageSizeCacheMap.get(dealImage);
        if(size != null) {
            return size;
        }
        TVANet client = TVANet.getInstance();
        ARequestParams params = new ARequestParams(dealImage, null);
        AResponse<String> response = client.syncRequest(TVANet.getSyncRequestWithHttp().setParams(params));
        if(response == null) {
            return new int[]{0,0};
        }
        JSONObject jsonObject = JSON.parseObject(response.getData());
        int sh = jsonObject.getIntValue("height");
        int sw = jsonObject.getIntValue("width");
        Log.i("DDDD", "getImageSize: "+ dealImage + " "+ sw + " "+sh);
        int[] wh =  new int[]{sw, sh};
        imageSizeCacheMap.put(dealImage, wh);
        return wh;
    }


    /**
     * Index 0 gives "0", 1 to 9 are padded to "01".."09", and 10 or more stay as they are.
     * Example: wh {580, 10000}, splitMaxSize 500 and index 2 give _580x10000cy500i02q90.jpg.
     */
    private String getScaleAndCySuffix(String basicUrl, int[] wh, int num) {
        String n = "";
        if(num < 10 && num > 0) {
            n = "0" + num;
        } else {
            n = num + "";
        }
        String tail = String.format("_%dx%dcy%di%sq90.jpg", wh[0], wh[1], splitMaxSize, n);
        return basicUrl + tail;
    }


    private String fixCBU1Image(String sourceImgUrl) {
        // The host swap is applied first. Any URL then gets an http prefix unless it already
        // starts with a known scheme.
        if(sourceImgUrl.contains("cbu01.alicdn.com/")) {
            return fixCBU1Image(sourceImgUrl.replace("cbu01.alicdn.com/", "img.alicdn.com/"));
        } else if(isRealScheme(sourceImgUrl)) {
            return sourceImgUrl;
        } else if(sourceImgUrl.startsWith(":")) {
            return "http" + sourceImgUrl;
        } else if(sourceImgUrl.startsWith("//")) {
            return "http" + ":" + sourceImgUrl;
        } else {
            return "http" + "://" + sourceImgUrl;
        }
    }


    private  boolean isRealScheme(String url) {
        return url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("file://") || url.startsWith("content://")
                || url.startsWith("assets://") || url.startsWith("drawable://");
    }


    /**
     * A null return tells splitPic that no size lookup is possible. replaceFirst takes a regular
     * expression, so each dot in the pattern matches any character.
     */
    private String replaceMediaImage(String sourceImg) {
        if(sourceImg.contains(".alicdn.com/imgextra/")) {
            return sourceImg.replaceFirst(".alicdn.com/imgextra/", ".alicdn.com/metadata/imgextra/");
        }
        return null;
    }


    @Override
    public void run() {
        // An empty list returns without posting anything, not even onResultMore.
        if(imageList.size() == 0) {
            return;
        }
        int num = 0;
        // isLoop is rechecked before each URL, and j holds the size read once at the start.
        for(int k = 0, j = imageList.size(); k < j && isLoop; ++k){
            String imageUrl = imageList.get(k);
            List<PicDetailImage> list = splitPic(imageUrl);
            num += list.size();
            onResult(list);
        }
        // This is posted to the main thread, and only when no image produced any part.
        if(num <= 0) {
            Handler mainHandler = AsyncUtil.get().getMainHandler();
            if(mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Copied to a local so that the null check and the call use the same
                        // reference even if cancel runs in between.
                        OnResultCallback callback = onResultCallback;
                        if(callback != null) {
                            callback.onResultMore();
                        }
                    }
                });
            }
        }
    }


    /**
     * Empty lists are never posted, so onResult always receives at least one part. The field is
     * read only when the posted task runs, so a cancel before then drops the delivery.
     */
    private void onResult(List<PicDetailImage> picDetailImages) {
        Handler mainHandler = AsyncUtil.get().getMainHandler();
        if(mainHandler != null && picDetailImages!= null && picDetailImages.size() > 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(onResultCallback != null) {
                        onResultCallback.onResult(picDetailImages);
                    }
                }
            });
        }
    }
}
