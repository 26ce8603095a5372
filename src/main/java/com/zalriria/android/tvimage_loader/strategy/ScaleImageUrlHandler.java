/*
 * URL handler that appends size parameters so the server returns a resized image. handlerUrl acts
 * only when the bean's option model enables scaling. displayFactory chooses a branch by host
 * suffix: the first suffix gets an "_NxN.jpg" suffix with N snapped to a fixed ladder, and the
 * second gets a resize parameter. On low-end devices (TVImage.isLowDeviceDegrade), the size is
 * first fitted to the screen width and snapped downward instead of upward.
 */
package com.zalriria.android.tvimage_loader.strategy;

import android.net.Uri;
import android.text.TextUtils;

import com.zalriria.android.tvimage_loader.ImageUrlBean;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.core.ImageUrlHandler;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class ScaleImageUrlHandler implements ImageUrlHandler {

    /**
     * Ascending ladder of sizes accepted by the first host family. adjustmentALICDNSize picks an
     * entry from it.
     */
    private List<Integer> aliCDNSizeScaleList = Arrays.asList(
            40, 60, 80, 100, 120, 140, 160, 180, 200, 220, 240, 260, 290, 300, 320, 340, 360, 400, 430, 440, 460,
            480, 500, 540, 560, 580, 600, 640, 670, 720, 760, 800, 960, 970, 1280);

    /**
     * Granularity used by adjustmentOSSSize when deciding whether to add a resize width or height.
     */
    private int OSS_STEP = 50;

    public ScaleImageUrlHandler() {
    }

    @Override
    public String handlerUrl(ImageUrlBean imageUrlBean, int width, int height) {
        //策略2、缩放逻辑
        String imageUrl = imageUrlBean.getUrl();
        if (TextUtils.isEmpty(imageUrl))
            return imageUrl;
        //开启缩放
        if (imageUrlBean.getOptionModel() != null && imageUrlBean.getOptionModel().isEnableScale()) {
            String temp = displayFactory(imageUrlBean, width, height);
            if (!TextUtils.isEmpty(temp)) {
                imageUrl = temp;
            } else {
                imageUrl = imageUrlBean.getUrl();
            }
        }
        return imageUrl;
    }

    /**
     * 缩放逻辑的处理
     */
    private String displayFactory(ImageUrlBean imageUrlBean, int width, int height) {
        String path = imageUrlBean.getUrl();
        // Read once, so that the pre-check and both size adjustments follow the same device mode.
        boolean isLowDeviceDegrade = TVImage.isLowDeviceDegrade();
        try {
            Uri uri = Uri.parse(path);
            String host = uri.getHost();
            String file = uri.getPath();
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(file)) {
                return path;
            }
            //注意不要被破坏已有的一些命中规范
            if (isLowDeviceDegrade) {
                // On low-end devices the requested size is shrunk to fit the screen width, but
                // only when both sides are positive.
                int[] checkSize = preCheckImage(new int[]{width, height});
                width = checkSize[0];
                height = checkSize[1];
            }
            // With no positive side there is no target size, so nothing is appended.
            if (width <= 0 && height <= 0) {
                return path;
            }
            //处理阿里云CDN的URL缩放  域名为 中的alicdn.com
            //姑且不用托管模式图片缩放的功能，因为要么是后台有，要么是特殊需求才用，相信明确知道哪些子URL有的
            if (host.endsWith("alicdn.com")) {
                //如果路径尺寸正确，或者是G4的托管模式就不做处理,要么是托管模式 里面会有尺寸 和一些参数 不瞎干预了
                //则姑且只处理 path中有0*0尺寸的  或者 原图 奇葩图片，进行缩放
                //*.png_hh.jpg
                if (path.contains("_sum.") || path.contains("_m.") || path.contains("_b.")) {
                    //不要处理
                    return path;
                }
                // URLs that already carry a "_WxH." marker are left alone. Width takes priority
                // over height, and the result is a square NxN box. For example, width 350 with
                // ".../a.png" becomes ".../a.png_360x360.jpg", or "_340x340.jpg" on a low-end
                // device.
                if (!Pattern.compile("(_[0-9]*x[0-9]*.)").matcher(path).find()) {
                    int width_new = 0;
                    int height_new = 0;
                    if (width > 0) {
                        width_new = adjustmentALICDNSize(width, isLowDeviceDegrade);
                        height_new = 0;

                    } else {
                        height_new = adjustmentALICDNSize(height, isLowDeviceDegrade);
                    }
                    if (width_new > 0) {
                        path += "_" + width_new + "x" + width_new + ".jpg";
                    } else if (height_new > 0) {
                        path += "_" + height_new + "x" + height_new + ".jpg";
                    }
                }
                return path;
            }

            if (host.endsWith("oss-cn-hangzhou.aliyuncs.com")) {
                //oss的尺寸逻辑
                if (!path.contains("x-oss-process")) {
                    // The processing parameter joins with '&' when a query already exists and with
                    // '?' otherwise. A "/resize," segment is added only when none is present. For
                    // example, width 330 gives ".../a.jpg?x-oss-process=image/resize,w_380".
                    path += (path.contains("?") ? "&" : "?") + "x-oss-process=image";
                }
                if (!path.contains("/resize,")) {
                    int width_new = 0;
                    int height_new = 0;
                    if (width > 0) {
                        height_new = 0;
                        width_new = adjustmentOSSSize(width, isLowDeviceDegrade);
                    } else {
                        width_new = 0;
                        height_new = adjustmentOSSSize(height, isLowDeviceDegrade);
                    }

                    if (width_new > 0) {
                        path += "/resize,w_" + width_new;
                    } else if (height_new > 0) {
                        path += "/resize,h_" + height_new;
                    }
                }
                return path;
            }

        } catch (Exception e) {
            // On any exception the path is returned as it stood when the exception was thrown.
            e.printStackTrace();
        }
        return path;
    }


    /**
     * Uses the screen width as the bound for both sides. Sizes with a non-positive side pass
     * through unchanged.
     */
    private int[] preCheckImage(int[] out) {
        int[] imageSize = out;
        if (out[0] > 0 && out[1] > 0) {
            //设置过 尺寸限定，尺寸，进行预处理
            int[] screenSize = TVImage.getInstance().getScreenSize();
            int scaleWidth = screenSize[0];
            //屏幕等比例适配下 ，但是图片不缩放，作为参考
            imageSize = calculateDegradeSize(out[0], out[1], scaleWidth);
        }
        return imageSize;
    }

    private static int[] calculateDegradeSize(int imageWidth, int imageHeight, int screenWidth) {
        // A larger side above the screen width is fitted to it; smaller sizes are kept. A 3840x2160
        // request on a 1920 screen gives scale 2 and returns 1920x1080.
        float imageAdjustScale = Math.max(1f, Math.max(imageWidth * 1.0f / screenWidth, imageHeight * 1.0f / screenWidth));
        // The int casts truncate. For example, 1000x700 on a 720-wide screen has scale 1.389,
        // giving 720x504.
        int width = (int) (imageWidth * 1.0f / imageAdjustScale) ;
        int height = (int) (imageHeight * 1.0f / imageAdjustScale) ;
        return new int[]{width, height};
    }

    //ALI原始CDN的域名逻辑
    private int adjustmentALICDNSize(int size, boolean isLowDeviceDegrade) {
        int outSize = 0;
        if (isLowDeviceDegrade) {
            //求最小区间选择，否则区间的大尺寸会导致加载内存过高，从而崩溃
            for (int i = 0; i < aliCDNSizeScaleList.size(); i++) {
                int minSize = aliCDNSizeScaleList.get(i);
                int maxIndex = i + 1 < aliCDNSizeScaleList.size() ? i + 1 : i;
                int maxSize = aliCDNSizeScaleList.get(maxIndex);
                if (maxSize > size) {
                    outSize = minSize;
                    break;
                }
            }
        } else {
            //向上兼容高点清晰度图片，选择 所属区间内最大值
            for (int i = 0; i < aliCDNSizeScaleList.size(); i++) {
                int minSize = aliCDNSizeScaleList.get(i);
                int maxIndex = i + 1 < aliCDNSizeScaleList.size() ? i + 1 : i;
                int maxSize = aliCDNSizeScaleList.get(maxIndex);
                if (maxSize > size) {
                    outSize = maxSize;
                    break;
                }
            }
        }

        return outSize;
    }

    /**
     * Returns 0 on low-end devices, or when size modulo 50 is below 25; otherwise it returns size
     * plus 50. For example, 310 gives 0 and no resize segment, while 330 gives 380. A result of 0
     * leaves only the processing parameter on the URL.
     */
    private int adjustmentOSSSize(int size, boolean isLowDeviceDegrade) {
        int value = size % OSS_STEP;
        //必须是某个范围内 或者是整数值50的倍数，位数递进
        if (isLowDeviceDegrade || value < OSS_STEP / 2) {
            return 0;
        } else {
            return size + OSS_STEP;
        }
    }

}
