/*
 * Converts HTML strings into styled Spanned text through TVHtml, using a fresh SpanTagHandler for
 * each parse and first wrapping bare fragments in html and body tags. The async variants run the
 * parse on AsyncViewUtil's single background thread and deliver results on the main thread. They
 * keep results in static 25-entry LRU caches keyed by int hashes, so a cached request is answered
 * at once on the caller's thread. The sizing variant also searches downward from a maximum text
 * size for one whose layout fits a line limit.
 */
package com.zalriria.android.tvviews.tools.html;

import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.zalriria.android.tvviews.tools.async.AsyncCallback;
import com.zalriria.android.tvviews.tools.async.AsyncViewUtil;

public class HtmlUtils {

    /**
     * Keys are String.hashCode values, so two different strings with equal hash codes share one
     * entry.
     */
    public static LruCache<Integer, Spanned> cacheSpanned = new LruCache<>(25);
    public static LruCache<Integer, HtmlSizeResult> sizeResultLruCache = new LruCache<>(25);


    public static void getAsyncHtml(final String htmlContent, final Callback callback) {
        // htmlContent must be non-null because its hash is taken first. callback must be non-null
        // on a cache hit, where it is called directly.
        Spanned cache = cacheSpanned.get(htmlContent.hashCode());
        if (cache != null) {
            callback.onResult(cache);
            return;
        }

        AsyncViewUtil.get().runAsync(new AsyncCallback<Spanned>() {
            @Override
            public Spanned onBackground() {
                return getSyncHtml(htmlContent);
            }

            @Override
            public void onResult(Spanned result) {
                // A null result, which getSyncHtml returns only for null input, means the callback
                // is never called. Empty content is delivered but not cached.
                if (callback != null && result != null) {
                    if(!TextUtils.isEmpty(htmlContent)){
                        cacheSpanned.put(htmlContent.hashCode(), result);
                    }
                    callback.onResult(result);
                }
            }
        });

    }

    public interface Callback {
        void onResult(Spanned spanned);
    }

    /**
     * Empties only cacheSpanned; sizeResultLruCache keeps its entries.
     */
    public static void clear() {
        cacheSpanned.evictAll();
    }

    public static Spanned getSyncHtml(String htmlContent) {
        if (htmlContent == null) {
            return null;
        }
        try {
            // The check is case-sensitive and needs the tag at index 0, so "<HTML>" or leading
            // whitespace still gets wrapped.
            if (!htmlContent.startsWith("<html>")) {
                htmlContent = "<html><body>" + htmlContent + "</body></html>";
            }
            return TVHtml.fromHtml(htmlContent, null, new SpanTagHandler());
        } catch (Exception e) {
            Log.e("HtmlUtils", "getSyncHtml error" + htmlContent);
            // The fallback returns the already wrapped string as plain text, so input "<b>x" comes
            // back as "<html><body><b>x</body></html>" with no styling.
            return new SpannableString(htmlContent);
        }
    }


    public static void getAsyncHtml(final String htmlContent, final TextPaint paint, final int maxWidth, final int maxLine, final int maxTextSize, final int minTextSize, final OnSizeResultCallback callback) {
        // Key starts as ((h*31 + maxLine)*31 + maxTextSize)*31 + minTextSize, then folds in maxWidth
        // and the paint's typeface, text scale and flags. With h=1, maxLine=2, max=30, min=20: 33,
        // then 1053, then 32663.
        int finalBuildHtmlTextHash = htmlContent.hashCode();
        finalBuildHtmlTextHash = 31 * finalBuildHtmlTextHash + maxLine;
        finalBuildHtmlTextHash = 31 * finalBuildHtmlTextHash + maxTextSize;
        finalBuildHtmlTextHash = 31 * finalBuildHtmlTextHash + minTextSize;
        finalBuildHtmlTextHash = 31 * finalBuildHtmlTextHash + maxWidth;
        finalBuildHtmlTextHash = 31 * finalBuildHtmlTextHash + (paint.getTypeface() != null ? paint.getTypeface().hashCode() : 0);
        finalBuildHtmlTextHash = 31 * finalBuildHtmlTextHash + Float.floatToIntBits(paint.getTextScaleX());
        finalBuildHtmlTextHash = 31 * finalBuildHtmlTextHash + paint.getFlags();

        HtmlSizeResult result = sizeResultLruCache.get(finalBuildHtmlTextHash);
        if (result != null) {
            callback.onResult(result);
            return;
        }
        // The caller's paint is copied because the background loop calls setTextSize on it, so the
        // caller's own size stays untouched.
        final TextPaint finalTextPaint = new TextPaint(paint);
        final int finalBuildHtmlTextHash1 = finalBuildHtmlTextHash;
        AsyncViewUtil.get().runAsync(new AsyncCallback<HtmlSizeResult>() {
            @Override
            public HtmlSizeResult onBackground() {
                String htmlContent1 = htmlContent;
                if (TextUtils.isEmpty(htmlContent1)) {
                    // Returning null skips both caching and the callback, so empty content
                    // produces no callback at all.
                    return null;
                }

                if (!htmlContent1.startsWith("<html>")) {
                    htmlContent1 = "<html><body>" + htmlContent1 + "</body></html>";
                }
                // If fromHtml throws here, backgroundTask catches it, onResult gets null and the
                // callback is not called.
                Spanned spanned = TVHtml.fromHtml(htmlContent1, null, new SpanTagHandler());
                // shrink the text size step by step until the text fits into maxLine lines
                float textSizeTokenCount = maxTextSize;
                // Sizes are tried as max, max-2, and so on. With max 30, min 20 and 2 lines
                // allowed, text that needs 3 lines at 30 and 28 but 2 at 26 returns 26. With max
                // 31 and min 20, the loop tries 31 down to 21, ends at 19 and returns 20, a size
                // that was never measured.
                for (; textSizeTokenCount >= minTextSize; textSizeTokenCount -= 2) {
                    finalTextPaint.setTextSize(textSizeTokenCount);

                    int tmpWidth = maxWidth;
                    StaticLayout tmpStaticLayout = createStaticLayout(spanned, finalTextPaint, tmpWidth,
                            1.0f, 0f, false, Layout.Alignment.ALIGN_NORMAL);
                    if (tmpStaticLayout.getLineCount() <= maxLine) {
                        return new HtmlSizeResult(spanned, textSizeTokenCount);
                    }
                }
                // Reached when no tried size fits; minTextSize is returned then. If maxTextSize <
                // minTextSize the loop never runs and maxTextSize is returned.
                return new HtmlSizeResult(spanned, Math.max(textSizeTokenCount, Math.min(minTextSize, maxTextSize)));
            }

            @Override
            public void onResult(HtmlSizeResult sizeResult) {
                if (callback != null && sizeResult != null) {
                    if(!TextUtils.isEmpty(htmlContent)){
                        // Stored under the key computed before the job started, so later changes
                        // to the caller's paint do not change which entry is filled.
                        sizeResultLruCache.put(finalBuildHtmlTextHash1, sizeResult);
                    }
                    callback.onResult(sizeResult);
                }
            }
        });

    }


    public interface OnSizeResultCallback {
        void onResult(HtmlSizeResult result);
    }

    /**
     * From API 23 the builder is used; its setLineSpacing takes the extra spacing before the
     * multiplier, the reverse of the legacy constructor's order. Both paths lay out the whole
     * source.
     */
    public static StaticLayout createStaticLayout(CharSequence source, TextPaint paint, int width, float spacingMult, float spacingAdd, boolean includepad, Layout.Alignment align) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(source, 0, source.length(), paint, width)
                    .setAlignment(align)
                    .setIncludePad(includepad)
                    .setLineSpacing(spacingAdd, spacingMult)
                    .build();
        } else {
            return new StaticLayout(source, paint, width, align, spacingMult, spacingAdd, includepad);
        }
    }
}
