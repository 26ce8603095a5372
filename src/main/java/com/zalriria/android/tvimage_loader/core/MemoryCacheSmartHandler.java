/*
 * Works out the pixel size an image should load at and rewrites URLs on two recognized hosts to
 * request that size. smartGetImageSize picks the size from configured values, then the view's
 * layout params, then numbers embedded in the URL. scaleImageSize and checkNeedSkipMemoryCache
 * then act on the resulting two-element array, where Integer.MIN_VALUE marks an unknown side.
 * displayFactory appends resize parameters that are snapped to a fixed list of allowed sizes.
 * Screen size, memory rate, ignore size and the low-device flag all come from the TVImage
 * singleton.
 */
package com.zalriria.android.tvimage_loader.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zalriria.android.tvimage_loader.TVImage;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryCacheSmartHandler {

    // 最小宽高
    private static final int MIN_LIMIT_SIZE = 10;

    /**
     * Returns {width, height}, with any side below 10 replaced by Integer.MIN_VALUE. The view step
     * runs only when both given sides are under 10. The URL step runs when both sides are still
     * under 10, or when width is MATCH_PARENT or WRAP_CONTENT. A side of exactly 10 counts as
     * neither large nor small. Example: config 0x0 with layout params 300x200 gives type View and
     * {300, 200}.
     */
    public static int[] smartGetImageSize(String url, int width, int height, View view) {
        String type = "None";
        int[] imgSize = new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE};

        if (width > MIN_LIMIT_SIZE && height > MIN_LIMIT_SIZE) {
            type = "Config";
        }

        if (width < MIN_LIMIT_SIZE && height < MIN_LIMIT_SIZE) {
            int[] viewSize = getViewSize(view);
            width = viewSize[0];
            height = viewSize[1];
            if (width > MIN_LIMIT_SIZE && height > MIN_LIMIT_SIZE) {
                type = "View";
            }
        }

        if ((width < MIN_LIMIT_SIZE && height < MIN_LIMIT_SIZE)
                || width == ViewGroup.LayoutParams.MATCH_PARENT
                || width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (!TextUtils.isEmpty(url)) {
                int[] pathSize = getImageSizeFromPath(url);
                if (pathSize.length == 2) {
                    // Sizes read from the URL are used only below 2000x1100; larger ones leave
                    // width and height as they were.
                    if (pathSize[0] != Integer.MIN_VALUE && pathSize[1] != Integer.MIN_VALUE
                            && pathSize[0] < 2000 && pathSize[1] < 1100) {
                        width = pathSize[0];
                        height = pathSize[1];
                    }
                }
            }
            if (width > MIN_LIMIT_SIZE && height > MIN_LIMIT_SIZE) {
                type = "URL";
            }
        }

        TVImage.getInstance().log("SizeFromType:" + type + " url:" + url + " width:" + width + " height:" + height);

        // One side over 10 is enough to keep the pair, and the checks below then blank the other
        // side. Example: 1920 by 5 gives {1920, MIN_VALUE}.
        if (width > MIN_LIMIT_SIZE || height > MIN_LIMIT_SIZE) {
            imgSize[0] = width;
            imgSize[1] = height;
        }
        if (imgSize[0] < MIN_LIMIT_SIZE) {
            imgSize[0] = Integer.MIN_VALUE;
        }
        if (imgSize[1] < MIN_LIMIT_SIZE) {
            imgSize[1] = Integer.MIN_VALUE;
        }
        return imgSize;
    }

    public static void scaleImageSize(int[] size, float imageOverviewScale) {
        // Multiplies positive sides in place, and the compound assignment truncates to int: 300 *
        // 1.5 gives 450 and 333 * 0.5 gives 166. MIN_VALUE markers and a zero scale leave the
        // array unchanged.
        if (size != null && size.length == 2) {
            if (imageOverviewScale != 0) {
                if (size[0] > 0) {
                    size[0] *= imageOverviewScale;
                }
                if (size[1] > 0) {
                    size[1] *= imageOverviewScale;
                }
            }
        }
    }

    private static int[] getViewSize(View view) {
        int[] size = new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE};
        int[] resultSize;
        // When the layout params mean filling the parent (-1/-1, or 0 with -1 in either order),
        // the method recurses to the parent view and uses its size. Only a pair of two positive
        // values is taken directly. Any other params, a null view or a parent that is not a View
        // give MIN_VALUE for both sides.
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                if ((layoutParams.width == -1 && layoutParams.height == -1) || (layoutParams.width == 0 && layoutParams.height == -1) || (layoutParams.width == -1 && layoutParams.height == 0)) {
                    ViewParent parent = view.getParent();
                    if (parent instanceof View) {
                        resultSize = getViewSize((View) parent);
                        size[0] = resultSize[0];
                        size[1] = resultSize[1];
                    }
                } else if (layoutParams.width > 0 && layoutParams.height > 0) {
                    size[0] = layoutParams.width;
                    size[1] = layoutParams.height;
                }
            }
        }
        return size;
    }

    public static boolean checkNeedSkipMemoryCache(boolean loadInFullSize, int[] imgSize) {
        // Full-size loads always skip. Otherwise the larger of width/screenWidth and
        // height/screenHeight is compared with the memory-screen rate. Example: 1600x900 on a
        // 1920x1080 screen gives 0.83, which is above 0.8, so the cache is skipped. A pair with a
        // non-positive side never skips.
        if (loadInFullSize) {
            return true;
        }

        int width = imgSize[0];
        int height = imgSize[1];
        if (width > 0 && height > 0) {
            //计算宽高比屏幕高的比率
            int[] screenSize = TVImage.getInstance().getScreenSize();
            float rateX = width * 1.0f / screenSize[0];
            float rateY = height * 1.0f / screenSize[1];
            float rate = Math.max(rateX, rateY);
            float memoryScreenRate = TVImage.getInstance().getMemoryScreenRate();
            if (rate > memoryScreenRate) {
                return true;
            }
        }
        return false;
    }


    private static int[] getImageSizeFromPath(String path) {
        int[] validSize = new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE};
        // Tries the three patterns in a fixed order and returns the first that parses; if none
        // does, both sides are MIN_VALUE.
        if (TextUtils.isEmpty(path)) {
            return validSize;
        }

        //-429-428.png
        int[] index1 = matchSizeFromPath(path, "-\\d+-\\d+.png", "-", "-", ".png");
        if (index1 != null) {
            return index1;
        }

        //_84x100.jpg
        int[] index2 = matchSizeFromPath(path, "_\\d+x\\d+.jpg", "x", "_", ".jpg");
        if (index2 != null) {
            return index2;
        }

        //width=84&height=100
        int[] index3 = matchSizeFromPath(path, "width=\\d+&height=\\d+", "&", "width=", "height=");
        if (index3 != null) {
            return index3;
        }

        return validSize;
    }

    private static int[] matchSizeFromPath(String path, String regex, String spit, String startKey, String endKey) {
        // Uses the last match in the path, strips startKey from its front, deletes endKey and
        // splits on spit. Example: width=84&height=100 becomes 84&100, which gives {84, 100}.
        // Returns null when nothing matches or a part is not an int, so the caller moves on to the
        // next pattern.
        Pattern pattern1 = Pattern.compile(regex);
        Matcher match1 = pattern1.matcher(path);
        String index = "";
        while (match1.find()) {
            index = match1.group();
        }

        if (!TextUtils.isEmpty(index)) {
            if (index.startsWith(startKey)) {
                index = index.substring(startKey.length());
            }
            index = index.replace(endKey, "");
            String[] sizeStrArr = index.split(spit);
            try {
                int width = Integer.parseInt(sizeStrArr[0]);
                int height = Integer.parseInt(sizeStrArr[1]);
                return new int[]{width, height};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //根据屏幕像素密度获取缩放系数
    public static float getDensityCategory(Context context) {
        float densityScale = 1;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int densityDpi = displayMetrics.densityDpi;
        // Each dpi takes the first bucket it fits, checked upward through the DisplayMetrics
        // constants; for example, 320 dpi gives 2. Above XXHIGH the device's own density factor is
        // returned.
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            densityScale = 0.75f;
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            densityScale = 1;
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            densityScale = 1.5f;
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            densityScale = 2;
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            densityScale = 3;
        } else {
            densityScale = displayMetrics.density;
        }
        return densityScale;
    }

    //淘宝按需长/短边尺寸值集合
    private static List<Integer> aliCDNSizeScaleList = Arrays.asList(
            40, 60,
            80, 100,
            120, 140, 160, 180, 200, 220, 240, 260, 290,
            300, 320, 340, 360, 400, 430, 440, 460, 480,
            500, 540, 560, 580, 600, 640, 670, 720, 760,
            800, 960, 970, 1280);

    //OSS 尺寸步长
    private static int OSS_STEP = 50;

    public static String displayFactory(String url, int width, int height) {
        // Non-thumbnail form.
        return displayFactory(url, width, height, false);
    }

    public static String displayFactory(String url, int width, int height, boolean thumnail) {
        // Returns url unchanged when its host or path is empty, when either side is at most the
        // ignore size, or when the host is not recognized. Thumbnails set the ignore size to 0, so
        // only non-positive sizes are skipped for them. On a low-end device the size is first
        // shrunk to fit the screen width.
        TVImage tvImage = TVImage.getInstance();
        boolean isLowDeviceDegrade = TVImage.isLowDeviceDegrade();
        float ignoreSize = tvImage.getIgnoreSize();
        try {
            if (thumnail) {
                ignoreSize = 0;
            }

            int sizeTemp;
            Uri u = Uri.parse(url);
            String host = u.getHost();
            String path = u.getPath();
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
                return url;
            }

            if (isLowDeviceDegrade) {
                int[] ints = preCheckImage(new int[]{width, height});
                width = ints[0];
                height = ints[1];
            }

            if (width <= ignoreSize || height <= ignoreSize)
                return url;

            if (host.endsWith("alicdn.com")) {

                // URLs that already carry a size suffix are left alone. Otherwise the longer side
                // (width on ties) is snapped to the size list. Example: 300x200 snaps to 320 and
                // appends _320x320.jpg, or _320x320q30.jpg for a thumbnail. A snapped size of 0
                // appends nothing.
                if (url.contains("_sum.")
                        || url.contains("_m.")
                        || url.contains("_b.")) {
                    return url;
                }

                Pattern oldSizePattern = Pattern.compile("(_[0-9]*x[0-9]*.)");
                Matcher oldSizeMatcher = oldSizePattern.matcher(url);
                if (oldSizeMatcher.find()) {
                    return url;
                }

                sizeTemp = 0;
                int loadTargetSize = 0;
                if (height > width) {
                    loadTargetSize = adjustmentALICDNSize(height, isLowDeviceDegrade);
                } else {
                    sizeTemp = adjustmentALICDNSize(width, isLowDeviceDegrade);
                }
                String surfix = thumnail ? "q30.jpg" : ".jpg";
                if (sizeTemp > 0) {
                    url += "_" + sizeTemp + "x" + sizeTemp + surfix;
                } else if (loadTargetSize > 0) {
                    url += "_" + loadTargetSize + "x" + loadTargetSize + surfix;
                }

            } else if (host.endsWith("oss-cn-hangzhou.aliyuncs.com")) {

                // Second host: adds the processing parameter with ? or & as needed, then one
                // resize step, w_ for a wide or square image and h_ for a tall one, using the same
                // size list. An existing /resize, step is kept.
                if (!url.contains("x-oss-process")) {
                    url = url + (url.contains("?") ? "&" : "?") + "x-oss-process=image";
                }

                if (!url.contains("/resize,")) {
                    sizeTemp = 0;
                    int loadTargetSize = 0;
                    if (height > width) {
                        loadTargetSize = adjustmentALICDNSize(height, isLowDeviceDegrade);
                    } else {
                        sizeTemp = adjustmentALICDNSize(width, isLowDeviceDegrade);
                    }

                    if (sizeTemp > 0) {
                        url += "/resize,w_" + sizeTemp;
                    } else if (loadTargetSize > 0) {
                        url += "/resize,h_" + loadTargetSize;
                    }
                }
            }

            return url;
        } catch (Exception e) {
            // Any parse failure returns the URL as built so far.
            e.printStackTrace();
        }
        return url;
    }

    private static int[] preCheckImage(int[] ints) {
        // Only positive pairs are scaled; any other pair passes through, so the ignore-size check
        // sees it as it is.
        if (ints[0] > 0 && ints[1] > 0) {
            int[] screenSize = TVImage.getInstance().getScreenSize();
            ints = calculateDegradeSize(ints[0], ints[1], screenSize[0]);
        }
        return ints;
    }

    /**
     * Scales the longer side down to the screen width when it is larger and keeps the aspect ratio;
     * smaller sizes are kept. Both ratios divide by the screen width. Example: 1920x1080 with 1280
     * gives rate 1.5 and 1280x720. Casts truncate.
     */
    private static int[] calculateDegradeSize(int width, int height, int screenWidth) {
        float rateX = width * 1.0f / screenWidth;
        float rateY = height * 1.0f / screenWidth;
        float rate = Math.max(1f, Math.max(rateX, rateY));
        return new int[]{(int) (width / rate), (int) (height / rate)};
    }

    //计算降级尺寸
    private static int adjustmentALICDNSize(int size, boolean isLowDeviceDegrade) {
        // Finds the first entry whose successor is larger than size, then returns the successor,
        // or the entry itself on a low-end device. Example: 500 gives 540 (500 when degraded), and
        // 30 gives 60 (40 when degraded). At the last entry the successor is the entry itself, so
        // sizes of 1280 or more return 0.
        for (int i = 0; i < aliCDNSizeScaleList.size(); i++) {
            int temp = aliCDNSizeScaleList.get(i);
            int next = (i + 1) < aliCDNSizeScaleList.size() ? (i + 1) : i;
            int nextSize = aliCDNSizeScaleList.get(next);
            if (nextSize > size) {
                return !isLowDeviceDegrade ? nextSize : temp;
            }
        }
        return 0;
    }

    //计算降级尺寸
    private static int adjustmentOSSSize(int size, boolean isLowDeviceDegrade) {
        // Returns size plus one 50 step when the remainder is at least 25, so 130 gives 180. A
        // smaller remainder, or a low-end device, returns 0.
        int i1 = size % OSS_STEP;
        if (isLowDeviceDegrade) {
            return 0;
        }
        if (i1 >= (OSS_STEP / 2)) {
            return size + OSS_STEP;
        }
        return 0;
    }

}
