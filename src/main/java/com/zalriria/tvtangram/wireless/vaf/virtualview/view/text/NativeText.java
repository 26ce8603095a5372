/*
 * Adapts a platform text view into a virtual-view node that renders template attributes as styled
 * text. Attribute setters run first: they store values in fields, cache expression values in the
 * view cache, or push some settings straight into the native view. onParseValueFinished then
 * copies text size, borders, paint flags, gravity and spacing onto the native view and renders the
 * current text through setRealText. setRealText picks one of three paths: a text with a left image
 * that is loaded asynchronously, a partial strike-through span, or plain or HTML text. Measure and
 * layout calls are all forwarded to the native view.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview.view.text;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.core.widget.TextViewCompat;

import com.libra.Utils;
import com.libra.expr.common.StringSupport;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.html.HtmlUtils;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.virtualview.Helper.ImageLoader;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewCache;

public class NativeText extends TextBase {
    protected NativeTextImp mNative;
    protected VVLineHeightSpannableStringBuilder mSpannableStringBuilder;

    protected int autoSizeMaxTextSizeId;
    protected int autoSizeMaxTextSize = -1;
    protected int maxWidthId;
    protected int maxLineStringId;
    protected int leftImgId;
    protected int lineThroughId;
    protected int lineThroughStartId;
    protected int imgHeightId;
    protected int itemRadiusId;
    protected int lineThrough;
    protected int lineThroughStart;
    protected int imgHeight;
    protected int itemRadius;

    private static final String TAG = "NativeText_TMTEST";

    public NativeText(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        // The focus listener forwards native focus changes to onFocus so the virtual node sees
        // them.
        mNative = new NativeTextImp(context.forViewConstruction());
        mNative.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                onFocus(view, hasFocus);
            }
        });
        // The ids looked up here for these attribute names are what setAttribute compares incoming
        // keys against, because these names have no fixed key constants in the switch statements.
        StringSupport stringFinder = context.getStringLoader();
        autoSizeMaxTextSizeId = stringFinder.getStringId("autoSizeMaxTextSizeId", false);
        maxWidthId = stringFinder.getStringId("maxWidthId", false);
        maxLineStringId = stringFinder.getStringId("maxLineStringId", false);
        leftImgId = stringFinder.getStringId("leftImgId", false);
        lineThroughId = stringFinder.getStringId("lineThroughId", false);
        lineThroughStartId = stringFinder.getStringId("lineThroughStartId", false);
        imgHeightId = stringFinder.getStringId("imgHeight", false);
        itemRadiusId = stringFinder.getStringId("itemRadius", false);
        context.registerService(NativeText.class, this);
    }

    protected boolean mSupportHtmlStyle = false;
    protected float mLineSpaceMultipiler = 1.0F;
    protected float mLineSpaceExtra = 0.0F;
    protected float mLineHeight = Float.NaN;

    @Override
    public void setText(String text) {
        // TextUtils.equals treats two nulls as equal, so repeated binding of the same value skips
        // re-rendering.
        if (!TextUtils.equals(text, mText)) {
            mText = text;
            setRealText(mText);
        }
    }

    /**
     * 设置文字颜色
     */
    @Override
    public void setTextColor(int textColor) {
        // Only a real change is pushed to the native view.
        if (mTextColor != textColor) {
            mTextColor = textColor;
            mNative.setTextColor(mTextColor);
        }
    }

    @Override
    public void reset() {
        // Cleared before the base reset so a recycled node does not show the previous binding's
        // left image.
        leftImgUrl = null;
        super.reset();
    }

    @Override
    public View getNativeView() {
        return mNative;
    }

    @Override
    public void onComMeasure(int w, int h) {
        mNative.onComMeasure(w, h);
    }

    @Override
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        mNative.onComLayout(changed, l, t, r, b);
    }

    @Override
    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        mNative.measureComponent(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public int getComMeasuredWidth() {
        return mNative.getComMeasuredWidth();
    }

    @Override
    public int getComMeasuredHeight() {
        return mNative.getComMeasuredHeight();
    }

    @Override
    public void comLayout(int l, int t, int r, int b) {
        // The base class records the bounds first, then the native view is laid out at the same
        // rectangle.
        super.comLayout(l, t, r, b);
        mNative.comLayout(l, t, r, b);
    }

    @Override
    public void onParseValueFinished() {
        super.onParseValueFinished();
        // mTextSize is already in pixels, so the complex unit is PX and no further scaling
        // happens.
        mNative.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mNative.setBorderColor(mBorderColor);
        mNative.setBorderWidth(mBorderWidth);

        mNative.setBorderTopLeftRadius(mBorderTopLeftRadius);
        mNative.setBorderTopRightRadius(mBorderTopRightRadius);
        mNative.setBorderBottomLeftRadius(mBorderBottomLeftRadius);
        mNative.setBorderBottomRightRadius(mBorderBottomRightRadius);

        mNative.setTextColor(mTextColor);
        mNative.setTag(mId);
        // Anti-aliasing is always set, and the style bits are added on top. For example,
        // mTextStyle 5 gives fake bold plus underline.
        int paintFlag = Paint.ANTI_ALIAS_FLAG;
        // text style bits: 1 bold, 2 italic, 4 underline, 8 strike through
        if ((mTextStyle & 1) != 0) {
            paintFlag |= Paint.FAKE_BOLD_TEXT_FLAG;
        }
        if ((mTextStyle & 4) != 0) {
            paintFlag |= Paint.UNDERLINE_TEXT_FLAG;
        }
        if ((mTextStyle & 8) != 0) {
            paintFlag |= Paint.STRIKE_THRU_TEXT_FLAG;
        }
        mNative.setPaintFlags(paintFlag);
        // Italic cannot be expressed as a paint flag here, so it goes through the typeface
        // instead.
        if ((mTextStyle & 2) != 0) {
            mNative.setTypeface(null, Typeface.ITALIC);
        }

        if (mLines > 0) {
            mNative.setLines(mLines);
        }

        if (mEllipsize >= 0) {
            // mEllipsize indexes TruncateAt in its declaration order; any negative value leaves
            // ellipsizing unchanged.
            mNative.setEllipsize(TextUtils.TruncateAt.values()[mEllipsize]);
        }
        // gravity bits: 1 left, 2 right, 4 center, 8 top, 0x10 bottom, 0x20 vertical center
        int gravity = Gravity.NO_GRAVITY;
        // Within each axis the first matching bit wins. For example, 0x24 gives CENTER_HORIZONTAL
        // together with CENTER_VERTICAL, while 0x03 gives only LEFT.
        if ((mGravity & 1) != 0) {
            gravity |= Gravity.LEFT;
        } else if ((mGravity & 2) != 0) {
            gravity |= Gravity.RIGHT;
        } else if ((mGravity & 4) != 0) {
            gravity |= Gravity.CENTER_HORIZONTAL;
        }
        if ((mGravity & 8) != 0) {
            gravity |= Gravity.TOP;
        } else if ((mGravity & 0x10) != 0) {
            gravity |= Gravity.BOTTOM;
        } else if ((mGravity & 0x20) != 0) {
            gravity |= Gravity.CENTER_VERTICAL;
        }

        mNative.setGravity(gravity);
        // setRealText may override this spacing when an explicit line height is set.
        mNative.setLineSpacing(mLineSpaceExtra, mLineSpaceMultipiler);

        // With empty text, setText("") re-renders only if mText is not already the empty string; a
        // null mText counts as different.
        if (!TextUtils.isEmpty(mText)) {
            setRealText(mText);
        } else {
            setText("");
        }

    }

    /**
     * 设置数据
     */
    @Override
    public void setData(Object data) {
        super.setData(data);
        // Non-string data only reaches the base class, and the displayed text is unchanged.
        if (data instanceof String) {
            setText((String) data);
        }
    }

    /**
     * 设置展示的文字
     */
    protected void setRealText(String realText) {
        // seq is used by the strike-through and plain paths. The left-image path re-reads mText
        // itself when the image arrives.
        CharSequence seq = realText;
        if (mSupportHtmlStyle) {
            seq = HtmlUtils.getSyncHtml(realText);
        }
        // autoSizeMaxTextSize is kept in dp and converted here. For example, 20 dp at density 2
        // gives a uniform auto-size range of 8 to 40 px in 1 px steps; a converted value below 8
        // becomes 10.
        if (autoSizeMaxTextSize > 0) {
            int minSize = Style.dp2px(autoSizeMaxTextSize);
            if (minSize < 8) {
                minSize = 10;
            }
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mNative, 8, minSize, 1, TypedValue.COMPLEX_UNIT_PX);
        } else {
            // Without a positive maximum, auto-sizing is switched off, so a reused view does not
            // keep a previous configuration.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(mNative, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        }

        // 设置行高Height（字体）
        if (!Float.isNaN(mLineHeight)) {
            // The current paint's recommended line spacing is the baseline for the extra spacing.
            // This depends on the text size already being set on the native view.
            int defaultHeight = mNative.getPaint().getFontMetricsInt(null);
            if (mLineHeight != defaultHeight) {
                // For example, a line height of 60 px with a default of 47 px gives 13 px of extra
                // spacing at multiplier 1, replacing the spacing set in onParseValueFinished.
                mNative.setLineSpacing(mLineHeight - defaultHeight, 1.f); // 设置行距和行距乘数
            }
        }

        // A left image takes precedence, so the strike-through settings are ignored when a left
        // image URL is present.
        if (!TextUtils.isEmpty(leftImgUrl)) {
            setLeftImgAndText();
        } else if (lineThrough == 1 && lineThroughStart >= 0 && lineThroughStart <= seq.length()) {
            Spannable msp = new SpannableString(seq);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            msp.setSpan(strikethroughSpan, lineThroughStart, seq.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mNative.setText(msp);
            mNative.setBackgroundColor(mBackground);
        } else {
            mNative.setText(seq);
            mNative.setBackgroundColor(mBackground);
        }
    }


    @Override
    protected boolean setAttribute(int key, int value) {
        // Keys the base class already handles never reach this switch.
        boolean ret = super.setAttribute(key, value);
        if (!ret) {
            ret = true;
            switch (key) {
                case 390232059: // maxLines
                    mNative.setMaxLines(value);
                    break;
                case -1118334530: // lineSpaceExtra
                    mLineSpaceExtra = value;
                    break;
                case -667362093: // lineSpaceMultiplier
                    mLineSpaceMultipiler = value;
                    break;
                case -515807685: // lineHeight
                    // The int form of lineHeight is scaled with applyScale after the dp
                    // conversion; the float and RP forms below use dp2px alone.
                    mLineHeight = (float) applyScale(Style.dp2px(value));
                    break;
                case 506010071: // supportHTMLStyle
                    mSupportHtmlStyle = value > 0;
                    break;
                default:
                    ret = false;
                    break;
            }
        }
        // Checked after the switch because these ids are only known at runtime. The value is
        // stored and applied on the next setRealText.
        if (!ret && key == autoSizeMaxTextSizeId) {
            Log.e(TAG, "NativeText value = " + Style.dp2px(value));
            autoSizeMaxTextSize = value;
            ret = true;
        }
        // The non-short-circuit & gives the same result as && here. The maximum width goes
        // straight to the native view in pixels.
        if (!ret & key == maxWidthId) {
            Log.e(TAG, "NativeText maxWidthId = " + Style.dp2px((double) value));
            mNative.setMaxWidth(Style.dp2px((double) value));
            ret = true;
        }

        return ret;
    }

    @Override
    protected boolean setAttribute(int key, float value) {
        // Float values follow the same rules as the int overload, except that lineHeight is not
        // passed through applyScale.
        boolean ret = super.setAttribute(key, value);
        if (!ret) {
            ret = true;
            switch (key) {
                case -1118334530: // lineSpaceExtra
                    mLineSpaceExtra = value;
                    break;
                case -667362093: // lineSpaceMultiplier
                    mLineSpaceMultipiler = value;
                    break;
                case -515807685: // lineHeight
                    mLineHeight = Style.dp2px(value);
                    break;
                case 506010071: // supportHTMLStyle
                    mSupportHtmlStyle = value > 0;
                    break;
                default:
                    ret = false;
                    break;
            }
            if (!ret) {
                // the image height is applied but still reported as not handled
                if (key == imgHeightId) {
                    imgHeight = (int) applyScale(Style.dp2px(value));
                }
            }
        }
        return ret;
    }

    @Override
    protected boolean setRPAttribute(int key, int value) {
        // RP variants only handle lineHeight, converting it from dp without scaling.
        boolean ret = super.setRPAttribute(key, value);
        if (!ret) {
            ret = true;
            switch (key) {
                case -515807685: // lineHeight
                    mLineHeight = Style.dp2px(value);
                    break;
                default:
                    ret = false;
                    break;
            }
        }
        return ret;
    }

    @Override
    protected boolean setRPAttribute(int key, float value) {
        boolean ret = super.setRPAttribute(key, value);
        if (!ret) {
            ret = true;
            switch (key) {
                case -515807685: // lineHeight
                    mLineHeight = Style.dp2px(value);
                    break;
                default:
                    ret = false;
                    break;
            }
        }
        return ret;
    }

    @Override
    protected boolean setAttribute(int key, String value) {
        // Expression values (Utils.isEL) are stored in mViewCache with a type code instead of
        // being parsed now. Literal values are parsed immediately, so a non-numeric literal for an
        // integer or float key throws NumberFormatException.
        boolean ret = super.setAttribute(key, value);
        if (!ret) {
            // the line height is only cached and reported as not handled; every other key counts as handled
            if (key == -515807685) {
                mViewCache.put(this, -515807685, value, 1);
                ret = false;
            } else {
                if (key == maxLineStringId) {
                    if (Utils.isEL(value)) {
                        mViewCache.put(this, maxLineStringId, value, 2);
                    } else {
                        mNative.setMaxLines(Integer.parseInt(value));
                    }
                } else if (key == leftImgId) {
                    if (Utils.isEL(value)) {
                        mViewCache.put(this, leftImgId, value, 2);
                    } else {
                        leftImgUrl = value;
                    }
                } else if (key == lineThroughStartId) {
                    if (Utils.isEL(value)) {
                        mViewCache.put(this, lineThroughStartId, value, 2);
                    } else {
                        lineThroughStart = Integer.parseInt(value);
                    }
                } else if (key == lineThroughId) {
                    if (Utils.isEL(value)) {
                        mViewCache.put(this, lineThroughId, value, 2);
                    } else {
                        lineThrough = Integer.parseInt(value);
                    }
                } else if (key == itemRadiusId) {
                    if (Utils.isEL(value)) {
                        mViewCache.put(this, itemRadiusId, value, 1);
                    } else {
                        itemRadius = Style.dp2px(Float.parseFloat(value));
                    }
                } else if (key == imgHeightId) {
                    if (Utils.isEL(value)) {
                        mViewCache.put(this, imgHeightId, value, 1);
                    } else {
                        imgHeight = (int) applyScale(Style.dp2px(Float.parseFloat(value)));
                    }
                }
                // Any key the base class rejected, other than line height, reaches this line and
                // is reported as handled, even if it matched none of the ids above.
                ret = true;
            }
        }
        return ret;
    }

    public void setLeftImgAndText() {
        // The background stays transparent until the image load finishes. With empty text or URL
        // the method returns with the background still transparent.
        mNative.setBackgroundColor(Color.TRANSPARENT);
        if (TextUtils.isEmpty(mText) || TextUtils.isEmpty(leftImgUrl)) {
            return;
        }

        // Rendering finishes in the callback, which reads mText, mBackground and itemRadius as
        // they are when the load completes, not when it was requested.
        mContext.getImageLoader().getBitmap(leftImgUrl, 0, 0, new ImageLoader.Listener() {
            @Override
            public void onImageLoadSuccess(Drawable drawable) {

            }

            @Override
            public void onImageLoadSuccess(Bitmap bitmap) {

                // A positive itemRadius replaces the plain background with a rounded drawable that
                // uses mBackground as both its start and end color.
                if (itemRadius <= 0) {
                    mNative.setBackgroundColor(mBackground);
                } else {
                    mNative.setBackgroundColor(Color.TRANSPARENT);
                    mNative.setBackgroundDrawable(DrawableUtil.Builder.create().setRadii(itemRadius).setStartColor(mBackground).setEndColor(mBackground).build());
                }
                CharSequence text = mSupportHtmlStyle ? HtmlUtils.getSyncHtml(mText) : mText;
                if (bitmap != null) { //有图片
                    //获取图片的高度和宽度，等比例缩放时使用
                    int imgWidth;
                    int imgHeight;
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    // The image height comes from the configured imgHeight, or otherwise from the
                    // current text size in pixels.
                    if (NativeText.this.imgHeight > 0) {
                        imgHeight = NativeText.this.imgHeight;
                    } else {
                        imgHeight = (int) mNative.getTextSize();
                    }
                    // Integer math keeps the aspect ratio. For example, a 100x50 bitmap drawn 30
                    // px tall becomes 60 px wide.
                    imgWidth = imgHeight * width / height;

                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    // The single space is a placeholder character that the image span draws over,
                    // so the image sits before the first character of the text.
                    SpannableString spa = new SpannableString(" ");
                    Drawable drawable = new BitmapDrawable(bitmap);
                    drawable.setBounds(0, 0, imgWidth, imgHeight);
                    ImageSpanCentre imageSpan = new ImageSpanCentre(drawable, 2);
                    spa.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(spa);
                    spannableStringBuilder.append(text);
                    mNative.setText(spannableStringBuilder);
                } else {
                    mNative.setText(text);
                }
            }

            @Override
            public void onImageLoadFailed() {
                // A failed load renders the same way as a load that returns no bitmap: background
                // and text with no image.
                onImageLoadSuccess((Bitmap) null);
            }
        });
    }

    public static class Builder implements ViewBase.IBuilder {


        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            // Each call creates a separate NativeText bound to the given context and cache.
            return new NativeText(context, viewCache);
        }

    }

    /**
     * 用于多行显示，每一行高度一致
     */
    public static class VVLineHeightSpan implements LineHeightSpan {

        /**
         * Target line height in whole pixels, rounded up from the float passed in.
         */
        private int mHeight = 0;

        VVLineHeightSpan(float ht) {
            mHeight = (int) Math.ceil(ht);
        }

        /**
         * 设置行高
         */
        public void setHeight(float ht) {
            mHeight = (int) Math.ceil(ht);
        }

        /**
         * 获取行高
         */
        public int getHeight() {
            return mHeight;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
            // Each branch rewrites the font metrics so that the line spans mHeight pixels. If the
            // descent alone exceeds the target, the line is clipped below the baseline and its
            // ascent is set to zero.
            if (fm.descent > mHeight) {
                fm.descent = fm.bottom = Math.min(mHeight, fm.descent);
                fm.ascent = fm.top = 0;
                // 以下情况，设置高度后，descent < ascent，高度已经设置成功，所以需要调整
            } else if (fm.descent - fm.ascent > mHeight) { // 整体高度 descent < ascent
                fm.bottom = fm.descent;
                fm.top = fm.ascent = fm.descent - mHeight;
                // 以下情况，设置高度后，descent > ascent，但不满足要求
            } else if (fm.bottom - fm.ascent > mHeight) { // 文字高度 descent > ascent
                fm.top = fm.ascent;
                fm.bottom = fm.ascent + mHeight;
            } else if (fm.bottom - fm.top > mHeight) {
                fm.top = fm.bottom - mHeight;
            } else {
                // The spare height is split, with the larger half above the baseline. For example,
                // top -30, bottom 10 and mHeight 50 give d 10, so top becomes -35 and bottom 15.
                int d = mHeight - (-fm.top + fm.bottom);
                fm.top = (int) (fm.top - Math.ceil(d / 2.0f));
                fm.bottom = (int) (fm.bottom + Math.floor(d / 2.0f));
                fm.ascent = fm.top;
                fm.descent = fm.bottom;
            }
        }

    }

    /**
     * 用于多行，每一行高度一致的一个类
     */
    public static class VVLineHeightSpannableStringBuilder extends SpannableStringBuilder {
        private VVLineHeightSpan mVVLineHeightSpan;

        /**
         * The text and spans are both cleared before reuse, so no earlier span survives, and a
         * single span object is reused across calls.
         */
        public void setContent(CharSequence text, float height) {
            clear();
            clearSpans();
            if (mVVLineHeightSpan == null) {
                mVVLineHeightSpan = new VVLineHeightSpan(height);
            } else {
                mVVLineHeightSpan.setHeight(height);
            }
            append(text);
            // The span covers the whole text; with empty text it is a zero-length span at index 0.
            setSpan(mVVLineHeightSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }


    }
}
