/*
 * Turns each source image URL into a list of TVUltraImage tiles, on whatever thread executes run.
 * run walks imageList in order until cancelled. For each URL, splitPic normalises the address,
 * reads the image's width and height from a metadata URL through a static cache, and scales the
 * width to a screen-dependent target. A tall image gets one suffixed URL per slice. Each image's
 * list goes to the callback, and when no image produced a tile, onResultMore is called instead.
 */
package com.zalriria.android.tvviews.surface.image;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvimage_loader.TVImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVUltraAsyncCallback implements Runnable {
    private String key;
    /**
     * 分屏的最大高度
     */
    private int splitMaxSize = 500;
    /**
     * 当前view宽度
     */
    private int viewWidth = 0;
    /**
     * 本地保存的大图尺寸
     */
    public static Map<String, int[]> imageSizeCacheMap = new HashMap<String, int[]>();
    /**
     * 要显示的原始大图list
     */
    private List<String> imageList;

    /**
     * Volatile so a cancel from another thread stops run before its next image. The image being
     * split still finishes.
     */
    private volatile boolean isLoop = false;

    private OnResultCallback onResultCallback;

    public interface OnResultCallback {
        void onResult(List<TVUltraImage> images);

        void onResultMore();
    }

    /**
     * splitHeight becomes the slice height used both for the tile count and in each tile URL
     * suffix.
     */
    public TVUltraAsyncCallback(int viewWidth, int splitHeight, String key, List<String> imageList, OnResultCallback onResultCallback) {
        this.viewWidth = viewWidth;
        this.splitMaxSize = splitHeight;
        this.onResultCallback = onResultCallback;
        this.imageList = imageList;
        this.key = key;
        isLoop = true;
    }

    /**
     * 取消请求，不再回调结果
     */
    public void cancel() {
        // run and onResult copy the callback into a local before calling it, so after this returns
        // nothing new is delivered, apart from a call already under way.
        isLoop = false;
        onResultCallback = null;
    }

    /**
     * 截取大图成为几块小图
     */
    public List<TVUltraImage> splitPic(String oldUrl) {
        // A URL containing .gif gives an empty list. So does a failed size lookup, or a width or
        // height of 3 or less.
        List<TVUltraImage> list = new ArrayList<>();
        if (oldUrl.contains(".gif")) {
            return list;
        }
        String imageUrlFix = fixCBU1Image(oldUrl);

        String image = replaceMediaImage(imageUrlFix);
        // Only imgextra URLs have a metadata form. Any other URL comes back as a single unsplit
        // tile.
        if (TextUtils.isEmpty(image)) {
            list.add(new TVUltraImage(key, imageUrlFix));
            return list;
        }

        try {
            List<TVUltraImage> pics = new ArrayList<TVUltraImage>();
            int[] sizes = getImageSize(image);
            if (sizes[0] > 3 && sizes[1] > 3) {
                int newWidth = getScaleWidth();
                float scale = newWidth * 1.0f / sizes[0];
                // For .jpg URLs the slice height is scaled like the image. For other URLs the
                // scaled height is divided by the unscaled slice height.
                int sm = imageUrlFix.contains(".jpg") ? (int) (splitMaxSize * scale) : splitMaxSize;
                int imgHeight = (int) (scale * sizes[1]);
                // Example: a 790x3000 .jpg scaled to width 580 gives scale 0.734, sm 367,
                // imgHeight 2202 and count 6. Without .jpg, sm stays 500, giving 4 slices plus 1
                // for the remainder of 202, so 5. A remainder of 1 or less adds no tile, and an
                // original height up to splitMaxSize keeps count at 1.
                int count = sizes[1] > splitMaxSize ? (imgHeight / sm + (((imgHeight % sm) > 1) ? 1 : 0)) : 1;
                count = Math.max(count, 1);

                // A URL that already contains _cy is kept whole even when it is tall.
                if (count > 1 && !imageUrlFix.contains("_cy")) {
                    // 多张的分屏图，需要瀑布流排列
                    for (int i = 0; i < count; i++) {
                        String url = getScaleAndCySuffix(imageUrlFix, new int[]{newWidth, 10000}, i);
                        pics.add(new TVUltraImage(key, url));
                    }
                } else {
                    // 就一张的小图，不需要瀑布流排列
                    pics.add(new TVUltraImage(key,imageUrlFix));
                }

                list.addAll(pics);
            }
        } catch (Exception e) {
        }

        return list;
    }

    /**
     * 获取大图的缩放后宽度
     * @return
     */
    private int getScaleWidth() {
        // Returns 580 when the screen size is unknown or its second value is 1080 or less, and 620
        // otherwise.
        int[] size = TVImage.getInstance().getScreenSize();
        if (size == null || size.length != 2 || size[1] <= 1080) {
            return 580;
        }
        return 620;
    }

    /**
     * 获取大图尺寸，接口请求图片信息
     */
    private int[] getImageSize(String image) throws Exception {
        // The cache is static, so every instance shares it, keyed by metadata URL. A null response
        // returns 0x0, which splitPic treats as producing no tiles.
        int[] res = imageSizeCacheMap.get(image);
        if (res != null) return res;

        try {
            // download http content
            AResponse<String> response = TVANet.getInstance().syncRequest(TVANet.getSyncRequestWithHttp()
                    .setParams(new ARequestParams(image, null)));
            if (response == null) {
                return new int[]{0, 0};
            }
            // convert string to fastjson, and get image size
            JSONObject jsonObject = JSON.parseObject(response.getData());
            res = new int[2];
            res[1] = jsonObject.getIntValue("height");
            res[0] = jsonObject.getIntValue("width");
            imageSizeCacheMap.put(image,res);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * 获取图片的缩放后的文件名获取字符串
     */
    private String getScaleAndCySuffix(String url, int[] size, int page) {
        String pageText;
        // Page 0 stays "0" and pages 1 to 9 get a leading zero. Page 3 with width 580 and
        // splitMaxSize 500 therefore appends _580x10000cy500i03q90.jpg.
        if (page < 10 && page > 0) {
            pageText = "0" + page;
        } else {
            pageText = "" + page;
        }
        return url + String.format("_%dx%dcy%di%sq90.jpg", size[0], size[1], splitMaxSize, pageText);
    }

    /**
     * 修复老的大图地址(cbu01换为img)，并补全缺失的scheme
     * @param imageUrl
     * @return
     */
    private String fixCBU1Image(String imageUrl) {
        String oldPrefix = "cbu01.alicdn.com/";
        String newPrefix = "img.alicdn.com/";
        if (imageUrl.contains(oldPrefix)) {
            return fixCBU1Image(imageUrl.replace(oldPrefix, newPrefix));
        } else if (isRealScheme(imageUrl)) {
            return imageUrl;
        } else if (imageUrl.startsWith(":")) {
            return "http" + imageUrl;
        } else if (imageUrl.startsWith("//")) {
            return "http:" + imageUrl;
        } else {
            return "http://" + imageUrl;
        }
    }

    private boolean isRealScheme(String imageUrl) {
        return imageUrl.startsWith("http://") || imageUrl.startsWith("https://")
                || imageUrl.startsWith("file://") || imageUrl.startsWith("content://")
                || imageUrl.startsWith("assets://") || imageUrl.startsWith("drawable://");
    }

    /**
     * 把url替换为图片元数据地址，用于获取图片尺寸
     */
    private String replaceMediaImage(String oldImage) {
        if (oldImage.contains(".alicdn.com/imgextra/")) {
            return oldImage.replaceFirst(".alicdn.com/imgextra/", ".alicdn.com/metadata/imgextra/");
        } else {
            return null;
        }
    }

    @Override
    public void run() {
        // An empty list returns without calling either callback method.
        if (imageList.size() == 0) {
            return;
        }
        final String TAG = "PicDetailImageRequest";
        TVLog.i(TAG, "doRequest: start ");
        int result = 0;
        for (int i = 0; i < imageList.size() && isLoop; i++) {
            List<TVUltraImage> images = splitPic(imageList.get(i));
            // Empty lists are delivered too. result counts tiles across all images, so
            // onResultMore fires only when every image produced none.
            result += images.size();
            onResult(images);
        }
        TVLog.i(TAG, "doRequest: end ");
        if (result <= 0) {
            OnResultCallback onResultCallback = this.onResultCallback;
            if (onResultCallback != null) {
                onResultCallback.onResultMore();
            }
        }
    }

    private void onResult(List<TVUltraImage> images) {
        // Read into a local so a concurrent cancel cannot null it between the check and the call.
        OnResultCallback onResultCallback = this.onResultCallback;
        if (onResultCallback != null) {
            onResultCallback.onResult(images);
        }
    }
}
