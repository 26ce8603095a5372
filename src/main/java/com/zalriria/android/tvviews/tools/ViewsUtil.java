/*
 * Shared static helpers for a TV view library. They cover resource lookups backed by small LRU
 * caches, and lenient parsers that turn config strings into ints, floats, colours, booleans,
 * gravity flags, padding and corner radii. They also scale from a 1280 or 1920 pixel design width
 * to the real screen, and provide view-tree, layout and focus-direction utilities. Most lookups
 * reach the app context through ViewsInit.get(), so that must be ready before the first call; the
 * screen size and both scale factors are computed on first use and then kept in static fields.
 * Parse failures fall back to a default and print a stack trace only when ViewsInit logging is on.
 */
package com.zalriria.android.tvviews.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.zalriria.android.tvviews.core.ScaleResourceWrapper;
import com.yunos.voice.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewsUtil {


    /**
     * 防止不同的view id相同
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(0x100000);

    /**
     * System display density, read once when the class loads and used by dp2px.
     */
    public static float density = Resources.getSystem().getDisplayMetrics().density;
    /**
     * Width-to-1280 ratio filled in by dpTpx on first use; 0 means not computed yet, and once set
     * it is not recomputed.
     */
    public static float densityFix = 0f;
    /**
     * Same idea as densityFix but against a 1920 design width; both dpTpx1920 overloads share it.
     */
    public static float densityFix1920 = 0f;

    /**
     * Width and height in pixels, filled lazily by getScreenSize.
     */
    public static int[] screenSize = null;

    //dimen值的缓存表
    private static LruCache<String, Integer> dimenPixelCacheMap = new LruCache<>(30);
    /**
     * Each cache keeps at most 30 entries and drops the least recently used. Keys in the two dimen
     * caches are "<Resources class name>_<resId>", so Resources objects of one class share
     * entries.
     */
    private static LruCache<String, Float> dimenCacheMap = new LruCache<>(30);
    //color值的缓存表
    private static LruCache<Integer, Integer> colorCacheMap = new LruCache<>(30);

    /**
     * Empties all three caches so the next getDimen, getDimenF and getColor calls read from
     * Resources again; it is an instance method, so it needs a ViewsUtil object.
     */
    public void clearResourceCache() {
        dimenPixelCacheMap.evictAll();
        dimenCacheMap.evictAll();
        colorCacheMap.evictAll();
    }

    /**
     * Uses reflection to read the public static DEBUG flag of the host's BuildConfig class, found
     * through the app package name; a missing context, class or field, or any other exception,
     * yields false.
     */
    public static boolean isHostDebug() {
        boolean ret = false;
        try {
            Context context = ViewsInit.get().getAppContext();
            if (context != null) {
                Field field = Class.forName(context.getPackageName() + ".BuildConfig").getField("DEBUG");
                ret =  field.getBoolean(null);
            }
        } catch (Exception e2) {}
        return ret;
    }

    /**
     * Built from the app context's display metrics on the first call and then returned as the same
     * array, so later metric changes are not picked up and a caller that edits the array changes
     * it for everyone.
     */
    public static int[] getScreenSize() {
        if (screenSize == null) {
            DisplayMetrics dm = ViewsInit.get().getAppContext().getResources().getDisplayMetrics();
            screenSize = new int[]{dm.widthPixels, dm.heightPixels};
        }
        return screenSize;
    }

    public static Resources getResources() {
        return ViewsInit.get().getAppContext().getResources();
    }

    /**
     * Cached pixel size of a dimension resource, rounded by getDimensionPixelSize, taken from the
     * app context's Resources.
     */
    public static int getDimen(int resId) {
        return getDimen(getResources(), resId);
    }

    public static int getDimen(Resources resources, int resId) {
        // The key holds the Resources class name rather than the instance, so Resources of
        // different classes get separate entries.
        String cacheKey = resources.getClass().getName() + "_" + resId;
        Integer dimensionPixelSize = dimenPixelCacheMap.get(cacheKey);
        if (dimensionPixelSize == null) {
            dimensionPixelSize = resources.getDimensionPixelSize(resId);
            dimenPixelCacheMap.put(cacheKey, dimensionPixelSize);
        }
        return dimensionPixelSize;
    }

    /**
     * Scales the cached integer size and truncates; e.g. 25 px with ratio 0.5 gives 12.
     */
    public static int getDimen(int resId, double useradio) {
        return (int) (getDimen(resId) * useradio);
    }

    public static float getDimenF(int resId) {
        return getDimenF(getResources(), resId);
    }

    /**
     * Same caching as getDimen but keeps the unrounded float from getDimension in its own cache.
     */
    public static float getDimenF(Resources resources, int resId) {
        String cacheKey = resources.getClass().getName() + "_" + resId;
        Float dimenSize = dimenCacheMap.get(cacheKey);
        if (dimenSize == null) {
            dimenSize = resources.getDimension(resId);
            dimenCacheMap.put(cacheKey, dimenSize);
        }
        return dimenSize;
    }

    public static float getDimenF(int resId, double useradio) {
        return (float) (getDimenF(resId) * useradio);
    }

    /**
     * Cached by resource id alone and resolved through the app context's Resources.
     */
    public static int getColor(int colorId) {
        Integer color = colorCacheMap.get(colorId);
        if (color == null) {
            color = getResources().getColor(colorId);
            colorCacheMap.put(colorId, color);
        }
        return color;
    }

    /**
     * Returns 0 for null, non-numeric or out-of-range text; unlike parseInt below it does not
     * trim, so " 5" gives 0.
     */
    public static int string2Int(String string) {
        try {
            return Integer.parseInt(string);
        } catch (Exception e) {
            if (ViewsInit.get().isOpenLog()) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Shortens large counts with Chinese units. Below 10000 the number is shown as is; below
     * 10,000,000 it is divided by 10000 and shown with two decimals and "万"; above that it is
     * divided by 10,000,000 with one decimal and "千万". For example 12345 gives "1.23万", 25000000
     * gives "2.5千万", and negative numbers stay plain.
     */
    public static String getAdjustNum(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }

        if (num < 10000000) {
            return String.format("%.2f万", num / 10000f);
        }

        return String.format("%.1f千万", num / 10000000f);
    }

    /**
     * Non-numeric input comes back unchanged, so "abc" stays "abc" while "20000" becomes "2.00万".
     */
    public static String getAdjustNum(String num) {
        try {
            num = getAdjustNum(Integer.parseInt(num));
        } catch (Exception e) {

        }
        return num;
    }


    /**
     * @param fraction:颜色变化百分比
     * @param colorA:开始颜色
     * @param colorB:结束颜色
     * @return 根据传入的百分比，返回该百分比之间的颜色 注意：是线性的一次函数，计算方法请自行了解
     */
    public static int getColorIntProgress(float fraction, int colorA, int colorB) {
        // Each channel is interpolated linearly and truncated by the int cast; e.g. red 0 to 200
        // at fraction 0.5 gives 100. Fractions outside 0..1 extrapolate and are not clamped here.
        final int rA = Color.red(colorA);
        final int gA = Color.green(colorA);
        final int bA = Color.blue(colorA);
        final int aA = Color.alpha(colorA);

        final int rB = Color.red(colorB);
        final int gB = Color.green(colorB);
        final int bB = Color.blue(colorB);
        final int aB = Color.alpha(colorB);

        final int a = (int) ((aB - aA) * fraction + aA);
        final int r = (int) ((rB - rA) * fraction + rA);
        final int g = (int) ((gB - gA) * fraction + gA);
        final int b = (int) ((bB - bA) * fraction + bA);
        return Color.argb(a, r, g, b);
    }


    /**
     * Trims before parsing, so " 42 " gives 42; null or bad text yields defInt.
     */
    public static int parseInt(String intString, int defInt){
        try {
            return Integer.parseInt(intString.trim());
        } catch (Exception e){
            if (ViewsInit.get().isOpenLog()) {
                e.printStackTrace();
            }
        }
        return defInt;
    }

    public static float parseFloat(String src){
        return parseFloat(src, 0);
    }
    /**
     * Trims before parsing; null or bad text yields defFloat.
     */
    public static float parseFloat(String src, float defFloat){
        try {
            return Float.parseFloat(src.trim());
        } catch (Exception e){
            if (ViewsInit.get().isOpenLog()) {
                e.printStackTrace();
            }
        }
        return defFloat;
    }

    /**
     * The fallback is clamped as well, so a def outside min..max is not returned; e.g. "-3" with
     * range 0..1 gives 0.
     */
    public static float parseFloat(String src, float min, float max, float def) {
        float val = parseFloat(src, def);
        if (val < min) {
            return min;
        }
        if (val > max) {
            return max;
        }
        return val;
    }

    public static int parseColor(String color){
        return parseColor(color, 0);
    }
    /**
     * Empty or null text returns defColor without a parse attempt. Otherwise Color.parseColor
     * accepts forms such as "#RRGGBB" and "#AARRGGBB", and an unknown format falls back to
     * defColor.
     */
    public static int parseColor(String color, int defColor){
        if (TextUtils.isEmpty(color)) {
            return defColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (Exception e){
            if (ViewsInit.get().isOpenLog()) {
                e.printStackTrace();
            }
        }
        return defColor;
    }

    /**
     * A left-to-right gradient from startColor to endColor with rounded corners; a colour that
     * does not parse is transparent.
     */
    public static GradientDrawable buildGradientDrawable(String startColor, String endColor, int radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{parseColor(startColor), parseColor(endColor)});
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static int[] parseColorArray(String color){
        return parseColorArray(color, 0);
    }
    /**
     * Returns null, not an empty array, for empty input. Each comma-separated piece is trimmed and
     * parsed on its own, so "#ff0000, bad" gives red followed by defColor.
     */
    public static int[] parseColorArray(String color, int defColor){
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        String[] colorArr = color.split(",");

        int[] intColorArr = new int[colorArr.length];
        for (int i = 0; i < colorArr.length; i++) {
            intColorArr[i] = parseColor(colorArr[i], defColor);
        }
        return intColorArr;
    }

    public static boolean parseBool(String bool) {
        return parseBool(bool, false);
    }
    /**
     * defValue applies only to empty or null text. Boolean.parseBoolean is true only for "true" in
     * any letter case, so parseBool("yes", true) returns false.
     */
    public static boolean parseBool(String bool, boolean defValue) {
        if (TextUtils.isEmpty(bool)) {
            return defValue;
        }
        try {
            return Boolean.parseBoolean(bool);
        } catch (Exception e){
            if (ViewsInit.get().isOpenLog()) {
                e.printStackTrace();
            }
        }
        return defValue;
    }

    /**
     * 抖动动画
     * @param view
     */
    public static void shakeAnimator(final View view) {
        // Defaults to centred gravity; the two-argument form adds 200 as the duration before
        // ShakeTool runs the animation.
        ShakeTool.shakeAnimator(view, Gravity.CENTER);
    }
    public static void shakeAnimator(final View view, int gravity) {
        shakeAnimator(view, gravity, 200);
    }
    public static void shakeAnimator(final View view, int gravity, long duration) {
        ShakeTool.shakeAnimator(view, gravity, duration);
    }


    /**
     * Maps the four D-pad keys to the matching View.FOCUS_ constants for focus searches; any other
     * key gives -1.
     */
    public static int getDirection(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            default:
                return -1;
        }
    }
    /**
     * Scales by the system density and adds 0.5 to round; e.g. 3 dp at density 1.5 gives (int) 5.0
     * = 5.
     */
    @Deprecated
    public static int dp2px(float dp) {
        return (int)(dp*density + 0.5f);
    }


    /**
     * Scales against a 1280 pixel wide design: on a 1920 pixel screen densityFix is 1.5, so 10 dp
     * gives (int) 15.5 = 15.
     */
    public static int dpTpx(float dp) {
        int width = getScreenWidth();

        if (densityFix == 0) {
            densityFix = width/1280.0f;
        }
        return (int)(dp * densityFix + 0.5f);
    }

    public static int dpTpx1920(float dp) {
        int width = getScreenWidth();

        if (densityFix1920 == 0) {
            densityFix1920 = width / 1920.0f;
        }
        return (int)(dp * densityFix1920 + 0.5f);
    }

    /**
     * Like the other dpTpx1920 but multiplies the rounded value by the scale of a
     * ScaleResourceWrapper context. E.g. width 1280 gives about 0.667, so 30 dp becomes 20.5, and
     * a scale of 1.2 turns that into 24.
     */
    public static int dpTpx1920(Context context, float dp){
       int width = getScreenWidth();

        if (densityFix1920 == 0) {
            densityFix1920 = width / 1920.0f;
        }
        double scaleDimens = 1;
        if (null != context) {
            Resources resources = context.getResources();
            if (resources instanceof ScaleResourceWrapper) {
                scaleDimens = ((ScaleResourceWrapper) resources).getScaleDimens();
            }
        }
        return (int)((dp * densityFix1920 + 0.5f) * scaleDimens);
    }


    /**
     * Both read the lazily cached getScreenSize array.
     */
    public static int getScreenWidth() {
        return getScreenSize()[0];
    }

    public static int getScreenHeight() {
        return getScreenSize()[1];
    }


    /**
     * 如果是Activity，判断其窗口是否可见
     * @param context
     * @return
     */
    public static boolean isActivityShow(Context context) {
        // A non-Activity context, or an Activity without a window, counts as not shown; otherwise
        // only the decor view's visibility decides.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.getWindow() == null) {
                return false;
            }
            if (activity.getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                return true;
            }
            return false;
        }
        return false;
    }


    /**
     * 测量出一个在最大范围内的字体大小
     */
    public static float getTextSize(TextView v, int max, String text, Boolean isSet) {
        // The first call stores the view's own text size under the tvviews_text_size tag. Later
        // calls start from that stored size rather than the current one, so repeated fitting does
        // not compound earlier shrinking.
        if (v == null) {
            return 0;
        }
        float textSize = 0;
        Object tagText = v.getTag(R.id.tvviews_text_size);
        if (tagText instanceof Float) {
            textSize = (float) tagText;
        } else {
            textSize = v.getTextSize();
            v.setTag(R.id.tvviews_text_size, textSize);
        }

        // Steps down by 3 px until the measured text width is below max or the size reaches 8 or
        // less; e.g. 20 px that never fits goes 20, 17, 14, 11 and ends at 8. The view's own Paint
        // is changed while measuring, even when isSet is false.
        Paint textPaint = v.getPaint();
        while (textSize > 8) {
            textPaint.setTextSize(textSize);
            if (textPaint.measureText(text) < max) {
                break;
            }
            textSize -= 3;
        }
        if (isSet) {
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        return textSize;
    }


    /**
     * Depth-first search through every descendant of par, comparing by identity; par itself is not
     * compared with v.
     */
    public static boolean isViewInHierarchy(ViewGroup par, View v) {
        for (int i = 0; i < par.getChildCount(); i++) {
            View itemVideoView = par.getChildAt(i);

            if (itemVideoView == v) {
                return true;
            } else if (itemVideoView instanceof ViewGroup) {
                if (isViewInHierarchy((ViewGroup) itemVideoView, v)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks up from the parent, not the view itself, and returns the nearest ancestor that is an
     * instance of viewClass. The walk stops with null once a parent is not a View, as at the top
     * of the hierarchy.
     */
    public static View getCastParentView(View view, Class<?> viewClass) {
        if (view == null || viewClass == null) {
            return null;
        }
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            if (viewClass.isInstance(parent)) {
                return (View) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Reads the asset line by line and appends '\n' after each line, including the last, so "\r\n"
     * endings become "\n". If opening or reading fails, the text gathered so far is returned,
     * which is empty when the file cannot be opened.
     */
    public static String readAssetFileToString(String fileName) {
        AssetManager am = getResources().getAssets();
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is = am.open(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 获取对象的唯一名称
     * @param obj
     * @return
     */
    public static String getObjKey(Object obj) {
        // Objects of the same class with the same hashCode get equal keys, so for classes that
        // override hashCode, equal objects share a key.
        return obj.getClass().getName() + "@" + obj.hashCode();
    }

    public static boolean isEmpty(String src) {
        // The literal text "null" also counts as empty, as produced when a null value has been
        // turned into a string.
        return TextUtils.isEmpty(src) || "null".equals(src);
    }

    public static boolean isNotEmpty(String src) {
        return !isEmpty(src);
    }

    //########## base分组
    public static int[] parseMargin(String margin) {
        // Margins use the same one, two or four value format as padding.
        return parsePadding(margin);
    }

    /**
     * Returns four ints: one value fills all four, two values "a,b" give [a, b, a, b], and four
     * values are taken in order. Any other count, or empty input, leaves all zeros, and a piece
     * that fails parseInt becomes 0.
     */
    public static int[] parsePadding(String padding) {
        int[] ret = new int[4];
        if (!TextUtils.isEmpty(padding)) {
            String[] split = padding.split(",");
            if (split.length == 1) {
                Arrays.fill(ret, parseInt(split[0], 0)); // 四边一致。
            } else if (split.length == 2) {
                int a = parseInt(split[0], 0);
                int b = parseInt(split[1], 0);
                ret[0] = a;
                ret[1] = b;
                ret[2] = a;
                ret[3] = b;
            } else if (split.length == 4) {
                for (int i = 0; i < split.length; i++) {
                    ret[i] = parseInt(split[i], 0);
                }
            }
        }
        return ret;
    }

    /**
     * Builds eight floats where each corner takes an x and y radius pair. One value fills all
     * eight; four values are doubled per corner, so "4,8,0,0" gives [4,4,8,8,0,0,0,0]; eight
     * values are copied as is; other counts give all zeros.
     */
    public static float[] parseRadiiArray(String radius) {
        float[] ret = new float[]{0,0,0,0,0,0,0,0};
        if (!TextUtils.isEmpty(radius)) {
            String[] split = radius.split(",");
            if (split.length == 1) {
                Arrays.fill(ret, parseFloat(split[0],0)); // 四边一致。
            } else if (split.length == 4) {
                for (int i = 0; i < split.length; i++) {
                    ret[i*2] = ret[i*2 + 1] = parseFloat(split[i], 0);
                }
            } else if (split.length == 8) {
                for (int i = 0; i < split.length; i++) {
                    ret[i] = parseFloat(split[i],0);
                }
            }
        }
        return ret;
    }
    /**
     * Lowercases the text, splits on "|", trims each token and ORs the matching Gravity constants,
     * so "Center_Vertical | left" gives CENTER_VERTICAL | LEFT. Unknown tokens are skipped, and
     * null or empty input gives 0.
     */
    @SuppressLint("RtlHardcoded")
    public static int getGravityInt(String gravity){
        if (gravity == null || gravity.isEmpty()) return 0;
        int gravityValue = 0;
        String[] arr = gravity.toLowerCase().split("\\|");
        for (String pos: arr) {
            if (TextUtils.isEmpty(pos)) continue;

            switch (pos.trim()) {
                case "left":
                    gravityValue |= Gravity.LEFT;
                    break;
                case "right":
                    gravityValue |= Gravity.RIGHT;
                    break;
                case "top":
                    gravityValue |= Gravity.TOP;
                    break;
                case "bottom":
                    gravityValue |= Gravity.BOTTOM;
                    break;
                case "center":
                    gravityValue |= Gravity.CENTER;
                    break;
                case "center_horizontal":
                    gravityValue |= Gravity.CENTER_HORIZONTAL;
                    break;
                case "center_vertical":
                    gravityValue |= Gravity.CENTER_VERTICAL ;
                    break;
                case "start":
                    gravityValue |= Gravity.START ;
                    break;
                case "end":
                    gravityValue |= Gravity.END;
                    break;
            }
        }

        return gravityValue;
    }

    /**
     * Cheap checks for length and both angle brackets run first. The regex then needs a '<', at
     * least one non-'>' character and a '>', so "a<b>c" matches but "a<>b" does not.
     */
    public static boolean isHtml(String val) {
        if (!TextUtils.isEmpty(val)) {
            if (val.length() >= 3 && val.indexOf('<') != -1 && val.indexOf('>') != -1) {
                return val.matches(".*<[^>]+>.*");
            }
        }
        return false;
    }

    /**
     * The compare-and-set loop gives concurrent callers distinct values. The current value is
     * returned and the next is stored, e.g. first call 0x100000, then 0x100001; after 0x00ffffff
     * is handed out the counter wraps to 0x100000.
     */
    public static int generateViewId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00ffffff) newValue = 0x100000;
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * 计算view的显示比例
     * @param view
     * @return 0：wpi x 1：hpi
     */
    public static float[] calculatePercentage(View view) {
        // A null view gives null, and a view with no visible part gives {0, 0}.
        if (view == null) {
            return null;
        }
        // 存放返回百分比，x、y
        float[] percentage = new float[2];
        Rect rect = new Rect();
        boolean isVisble = view.getGlobalVisibleRect(rect);
        if (!isVisble) {
            return percentage;
        }
        // Left and top are clamped at 0 before measuring; e.g. a 200 px wide view showing 150 px
        // gives a width ratio of 0.75.
        rect.left = Math.max(rect.left, 0);
        rect.top = Math.max(rect.top, 0);
        int trueVisableWidth = rect.width();
        int trueVisableHeight = rect.height();
        float wpi = (trueVisableWidth * 1.0f) / view.getWidth();
        float hpi = (trueVisableHeight * 1.0f) / view.getHeight();
        percentage[0] = wpi;
        percentage[1] = hpi;

        return percentage;
    }
    /**
     * view是否已经完成布局
     *
     * @param view
     * @return
     */
    public static boolean hasLaidOut(View view) {
        if (view == null) {
            return false;
        }
        // isLaidOut needs API 19 (KITKAT); older versions treat any nonzero width or height as
        // laid out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isLaidOut();
        } else {
            return view.getWidth() > 0 || view.getHeight() > 0;
        }
    }

    /**
     * 有布局时直接post，没有布局时延后post
     *
     * @param view     假如view为空，则action不执行
     * @param action   假如action为空，则不执行
     */
    public static void runWhenLaidOut(View view, Runnable action) {
        if (view == null || action == null) {
            return;
        }

        // Even with a nonzero size the action goes through post, so it runs later on the view's
        // message queue rather than inside this call.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            view.post(new Runnable() {

                @Override
                public void run() {
                    action.run();
                }
            });

        } else {
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop,
                                           int oldRight, int oldBottom) {
                    // The listener removes itself on the first layout change, so this path runs
                    // the action at most once; if that layout still left a zero size, the action
                    // is posted instead of run directly.
                    view.removeOnLayoutChangeListener(this);

                    if (view.getWidth() > 0 && view.getHeight() > 0) {
                        action.run();
                    } else {
                        view.post(new Runnable() {

                            @Override
                            public void run() {
                                action.run();
                            }
                        });
                    }
                }
            });
        }
    }
}
