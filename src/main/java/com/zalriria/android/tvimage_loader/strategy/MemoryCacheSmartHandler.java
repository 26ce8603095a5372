/*
 * Works out the pixel size to request for an image and decides whether that image should bypass
 * the memory cache. smartGetImageSize tries three sources in order: the explicit config size, the
 * view's layout params (walking up through match-parent parents), and a size pattern found in the
 * URL. It returns {width, height}, with Integer.MIN_VALUE for any side it could not settle.
 * checkNeedSkipMemoryCache takes that pair and compares it with the screen size and TVImage's
 * memory rate.
 */
package com.zalriria.android.tvimage_loader.strategy;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zalriria.android.tvimage_loader.ImageUrlBean;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryCacheSmartHandler {

    /**
     * Sides smaller than this are treated as unknown and reported as Integer.MIN_VALUE.
     */
    private static final int MIN_LIMIT_SIZE = 10;

    //如果通过View或解析获取图片大小
    public static int[] smartGetImageSize(TVImageLoader.Config config, View view) {
        // The value of from feeds only the log line below, never the returned size.
        String from = "None";
        int[] imageSize = new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE};

        int width = config.getWidth();
        int height = config.getHeight();
        if (width > MIN_LIMIT_SIZE && height > MIN_LIMIT_SIZE) {
            from = "Config";
        }
        //如果预先指定了图片大小，则优先，否则检测View中的大小
        if (width < MIN_LIMIT_SIZE && height < MIN_LIMIT_SIZE) {
            int[] size = getViewSize(view);
            width = size[0];
            height = size[1];
            if (width > MIN_LIMIT_SIZE && height > MIN_LIMIT_SIZE) {
                from = "View";
            }
        }
        //如果在加载图片时候都没确定图片大小，或者为-1、-2 都是404用的模糊大小，则尝试以URL解析为准，动态尺寸没法了
        String url = "";
        ImageUrlBean imageUrlBean = null;
        if(config.getModel() instanceof ImageUrlBean){
            imageUrlBean = (ImageUrlBean) config.getModel() ;
            url = imageUrlBean.getUrl();
        }
        // URL parsing also runs when width is -1 or -2, even if height is known. For example, with
        // no usable config or view size, a URL ending "_300x250.jpg" yields 300x250. A URL size
        // 2000 wide or 1100 tall or larger is ignored, and the earlier values stay.
        if((width < MIN_LIMIT_SIZE && height < MIN_LIMIT_SIZE || width == -1 || width == -2) && imageUrlBean != null){
          int[] size = getImageSizeFromPath(imageUrlBean.getUrl());
          //如果图片过大也做逻辑，则怕的是手滑写错了 1072*31440
            if(size.length == 2 && size[0] != Integer.MIN_VALUE && size[1] != Integer.MIN_VALUE
                    && size[0] < 2000 && size[1] < 1100){
                width = size[0];
                height = size[1];
            }
            if (width > MIN_LIMIT_SIZE && height > MIN_LIMIT_SIZE)
                from = "URL";
        }
        // Sizes above 1000 on either side are logged at error level, with the manager included for
        // tracing.
        if(width > 1000 || height > 1000){
            TVImage.getInstance().logError("SizeFromType:" + from + " url:" + url + " width:" + width + " height:" + height+" manager:"+config.getManager());
        }else{
            TVImage.getInstance().log("SizeFromType:" + from + " url:" + url+" width:" + width + " height:" + height);
        }
        // Both sides are copied if either exceeds 10, then any side under 10 becomes
        // Integer.MIN_VALUE. For example, 800x5 returns {800, MIN_VALUE}, and 5x5 returns both
        // MIN_VALUE.
        if (width > MIN_LIMIT_SIZE || height > MIN_LIMIT_SIZE) {
            imageSize[0] = width;
            imageSize[1] = height;

        }
        if (imageSize[0] < MIN_LIMIT_SIZE) {
            imageSize[0] = Integer.MIN_VALUE;
        }
        if (imageSize[1] < MIN_LIMIT_SIZE) {
            imageSize[1] = Integer.MIN_VALUE;
        }
        return imageSize;
    }

    /**
     * Reads layout params only, not the measured size. Exact positive width and height are used
     * directly, so 300x200 gives {300, 200}. MATCH_PARENT on both sides, or 0 on one side with
     * MATCH_PARENT on the other, repeats the lookup on the parent. The walk stops with MIN_VALUE
     * at a parent that is not a View. WRAP_CONTENT, or MATCH_PARENT mixed with a pixel value,
     * gives MIN_VALUE.
     */
    private static int[] getViewSize(View view) {
        int[] imageSize = new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE};
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                if ((layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT)
                        || (layoutParams.width == 0 && layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT)
                        || (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height == 0)
                ) {
                    //如果是MATCH_PARENT，就以Parent为准，遍历
                    ViewParent parent = view.getParent();
                    if (parent != null && parent instanceof View) {
                        int[] parentSize = getViewSize(((View) parent));
                        imageSize[0] = parentSize[0];
                        imageSize[1] = parentSize[1];
                    }
                } else if (layoutParams.width > 0 && layoutParams.height > 0) {
                    //精确尺寸直接使用
                    imageSize[0] = layoutParams.width;
                    imageSize[1] = layoutParams.height;
                }
            }
        }
        return imageSize;
    }


    /**
     * Returns true when the config forces a skip. Otherwise, with both sides positive, it compares
     * the larger of width/screenWidth and height/screenHeight against the memory rate. For
     * example, 1600x900 on a 1920x1080 screen gives 0.833, which skips the cache if the rate is
     * 0.5. Unknown MIN_VALUE sides fail the positive check, so the cache is kept.
     */
    public static boolean checkNeedSkipMemoryCache(TVImageLoader.Config config, int[] imageOutSize) {
        boolean isOverScreenMax = false;
        if (config.isNeedSkipMemoryCache()) {
            isOverScreenMax = true;
        } else {
            int width = imageOutSize[0];
            int height = imageOutSize[1];
            if (width > 0 && height > 0) {
                //图片相对屏幕的占比超过阈值时跳过内存缓存
                int[] screenSize = TVImage.getInstance().getScreenSize();
                float whScale = Math.max(width * 1.0F / screenSize[0], height * 1.0F / screenSize[1]);
                if (whScale > TVImage.getInstance().getMemoryScreenRate()) {
                    isOverScreenMax = true;
                }
            }
        }
        return isOverScreenMax;
    }


    /**
     * Tries "-W-H.png", then "_WxH.jpg", then "width=W&height=H", and the first pattern that
     * parses wins. When none match, both sides are MIN_VALUE.
     */
    private static int[] getImageSizeFromPath(String path) {
        int[] imageSize = new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE};
        if (TextUtils.isEmpty(path))
            return imageSize;
        //阿里云默认图的解析 -length-width 50-50
        int[] lengthWidth_success = matchSizeFromPath(path, "-\\d+-\\d+.png", "-", "-", ".png");
        if (lengthWidth_success != null)
            return lengthWidth_success;
        //图片尺寸后缀 _30x250.jpg
        int[] taobao_success = matchSizeFromPath(path, "_\\d+x\\d+.jpg", "x", "_", ".jpg");
        if (taobao_success != null)
            return taobao_success;
        //图片尺寸参数  width=1500&height=432
        int[] elme_success = matchSizeFromPath(path, "width=\\d+&height=\\d+", "&", "width=", "height=");
        if (elme_success != null)
            return elme_success;

        return imageSize;
    }

    /**
     * The loop keeps the last match in the string. The method strips the leading marker, deletes
     * the trailing marker, splits on the separator and parses the two numbers. For example,
     * "_30x250.jpg" becomes "30x250", giving {30, 250}. "width=1500&height=432" becomes
     * "1500&432", giving {1500, 432}. It returns null when nothing matches.
     */
    private static int[] matchSizeFromPath(String path, String regex, String split, String frontFix, String backFix) {
        Pattern r = Pattern.compile(regex);
        Matcher m = r.matcher(path);
        String matchStr = "";
        while (m.find()) {
            matchStr = m.group();
        }
        if (!TextUtils.isEmpty(matchStr)) {
            //_30X250会命中最近的一次冲突，截一段
            //【质量控制】 前缀干扰校正 "-width-height" 上面"-35-" 可能导致在第1段就产生干扰数值 35 ，这种如何有效去除
            if (matchStr.startsWith(frontFix)) {
                matchStr = matchStr.substring(frontFix.length());
            }
            matchStr = matchStr.replace(backFix, "");
            String[] hw = matchStr.split(split);
            // A number too large for an int throws here, and the method then returns null so the
            // caller tries the next pattern.
            try {
                return new int[]{Integer.parseInt(hw[0]), Integer.parseInt(hw[1])};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
