/*
 * Shows text in a TextView, with the first "{pt}" token replaced by a points icon drawn as an
 * inline image span. The icon is fetched through ImageLoaderManager. The load callback posts the
 * span-building work to a main-thread Handler, and that work then sets the TextView's text. The
 * plain overload caches the icon drawable behind a SoftReference and reuses it until memory
 * pressure clears it, while the overloads that take a URL load the image on every call. Text
 * without the token is set unchanged.
 */
package com.garvotra.game.dreamcity.core;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.ui.CenterImageSpan;

import java.lang.ref.SoftReference;

public class PointTextUtil {

    /**
     * Shared by every caller of the two-argument overload. It is rebuilt after the garbage
     * collector clears it.
     */
    public static volatile SoftReference<? extends Drawable> pointsDrawable;
    /**
     * Created lazily on the main looper. It is shared by all overloads so that view updates run on
     * the UI thread.
     */
    public static Handler handler;

    public static void setPointsText(final String text, final TextView tv) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // When the icon fails to load, onFailed does nothing, so the TextView keeps whatever text
        // it had before this call.
        if (text.contains("{pt}")) {
            if (pointsDrawable == null || pointsDrawable.get() == null) {
                // The icon URL comes from the scene style config rather than from the caller.
                String url = ConfigManager.getInstance().getXycSceneConfig().styles.energyIconM;
                ImageLoaderManager.load(tv.getContext(), url, true, new IImageLoader.ImgLoadListener() {
                    @Override
                    public void onSuccess(Bitmap result) {
                        // The cached drawable is replaced before the post, so the posted setText
                        // reads the new icon.
                        pointsDrawable = new SoftReference<>(new BitmapDrawable(tv.getResources(), result));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setText(text, tv);
                            }
                        });
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            } else {
                setText(text, tv);
            }
        } else {
            tv.setText(text);
        }
    }

    /**
     * Also colours the text that follows the token. A load is started each call because this
     * overload has no cache.
     */
    public static void setPointsText(final String text, final int pointTextColor, final TextView tv, String pointsIconUrl) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Both the token and a non-empty URL are needed; otherwise the raw text, including any
        // "{pt}", is shown as is.
        if (text.contains("{pt}") && !TextUtils.isEmpty(pointsIconUrl)) {
            ImageLoaderManager.load(tv.getContext(), pointsIconUrl, true, new IImageLoader.ImgLoadListener() {
                @Override
                public void onSuccess(Bitmap result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setText(text, pointTextColor, tv, result);
                        }
                    });
                }

                @Override
                public void onFailed() {

                }
            });
        } else {
            tv.setText(text);
        }
    }

    public static void setPointsText(final String text, final TextView tv, String pointsIconUrl) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (text.contains("{pt}") && !TextUtils.isEmpty(pointsIconUrl)) {
            ImageLoaderManager.load(tv.getContext(), pointsIconUrl, true, new IImageLoader.ImgLoadListener() {
                @Override
                public void onSuccess(Bitmap result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setText(text, tv, result);
                        }
                    });
                }

                @Override
                public void onFailed() {

                }
            });
        } else {
            tv.setText(text);
        }
    }



    /**
     * Only the first "{pt}" is replaced. The span covers 4 characters, the token's length.
     */
    private static void setText(String text, TextView tv) {
        SpannableString ss = new SpannableString(text);
        int index = text.indexOf("{pt}");
        Rect rect = new Rect();
        String text2 = "Py";
        // "Py" has both an ascender and a descender, so its bounds span close to the font's full
        // glyph height.
        tv.getPaint().getTextBounds(text2, 0, 2, rect);
        tv.getPaint().getFontMetricsInt();
        // icon is a square slightly taller than the text
        int height = rect.height() + 6;
        rect.set(0, 0, height, height);
        try {
            // Each TextView gets its own mutated copy, so setBounds here does not change the
            // cached drawable. If the SoftReference was cleared after the check, the resulting
            // exception is caught and the text is left unchanged.
            Drawable pd = pointsDrawable.get().getConstantState().newDrawable().mutate();
            pd.setBounds(rect);
            ss.setSpan(new CenterImageSpan(pd), index, index + 4,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(ss);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null bitmap falls back to the raw text, token included.
     */
    private static void setText(String coinText, final TextView textview, Bitmap bitmap) {
        if (bitmap == null) {
            textview.setText(coinText);
            return;
        }
        SpannableString ss2 = new SpannableString(coinText);
        int start = coinText.indexOf("{pt}");
        Rect rect = new Rect();
        String text = "Py";
        textview.getPaint().getTextBounds(text, 0, 2, rect);
        textview.getPaint().getFontMetricsInt();
        int height = rect.height() + 6;
        rect.set(0, 0, height, height);
        try {
            Drawable drawable = new BitmapDrawable(textview.getResources(), bitmap);
            drawable.setBounds(rect);
            CenterImageSpan imageSpan = new CenterImageSpan(drawable);
            ss2.setSpan(imageSpan, start, start + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textview.setText(ss2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the overload above, a null bitmap returns without setting any text.
     */
    private static void setText(String coinText, int pointTextColor, TextView textview, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        SpannableString ss2 = new SpannableString(coinText);
        int start = coinText.indexOf("{pt}");
        Rect rect = new Rect();
        String text = "Py";
        textview.getPaint().getTextBounds(text, 0, 2, rect);
        textview.getPaint().getFontMetricsInt();
        int height = rect.height() + 6;
        rect.set(0, 0, height, height);
        try {
            Drawable drawable = new BitmapDrawable(textview.getResources(), bitmap);
            drawable.setBounds(rect);
            CenterImageSpan imageSpan = new CenterImageSpan(drawable);
            ss2.setSpan(imageSpan, start, start + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(pointTextColor);
            // The colour runs from just after the token to the end of the string, and any text
            // before the token keeps the TextView's colour.
            ss2.setSpan(colorSpan, start + 4, coinText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            textview.setText(ss2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
