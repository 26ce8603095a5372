/*
 * Drives a native text view inside the virtual-view framework. Attribute setters collect spacing,
 * HTML, line-height and strikethrough options, plus custom keys looked up by name in the
 * constructor, and onParseValueFinished copies them to a NativeTextImp and calls setRealText.
 * setRealText restores the set size and bottom padding, lets getTextSize shrink the size until the
 * text fits maxWidth, and then sets the text one of four ways: a fixed line-height span, a left
 * icon loaded asynchronously, a strikethrough tail, or plain text. Measure and layout calls pass
 * straight to the native view.
 */
package com.zalriria.android.virtualview.tvtaoview;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.libra.Utils;
import com.libra.expr.common.StringSupport;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.virtualview.Helper.ImageLoader;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewCache;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.text.ImageSpanCentre;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.text.NativeTextImp;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.text.TextBase;

public class PriceText extends TextBase {

    private static final String TAG = "NativeText_TMTEST";

    protected NativeTextImp mNative;

    /**
     * When true, setRealText and the icon fallback pass the text through Html.fromHtml first.
     */
    protected boolean mSupportHtmlStyle = false;
    protected float mLineSpaceMultipiler = 1;
    protected float mLineSpaceExtra = 0;
    /**
     * Line height in pixels. NaN means no line-height span; any other value makes setRealText wrap
     * the text in a VVLineHeightSpan and skip both the icon and the strikethrough.
     */
    protected float mLineHeight = Float.NaN;

    /**
     * Created on first use and reused for every later text, since setContent clears it each time.
     */
    protected VVLineHeightSpannableStringBuilder mSpannableStringBuilder;

    /**
     * Stays -1 until its attribute arrives, then holds the raw value without pixel conversion.
     */
    protected int autoSizeMaxTextSize = -1;

    /**
     * The fields ending in Id are keys the string loader returns for attribute names in the
     * constructor; setAttribute compares incoming keys against them.
     */
    protected int autoSizeMaxTextSizeId;
    /**
     * Pixel width the text must stay under in getTextSize; it is also set as the native view's
     * maximum width.
     */
    protected int maxWidth;
    protected int maxWidthId;
    protected int maxLineStringId;
    protected int leftImgId;
    protected int lineThroughId;
    /**
     * Only the value 1 turns on the strikethrough span in setRealText.
     */
    protected int lineThrough;

    protected int lineThroughStartId;
    /**
     * Index into the displayed text where the strike starts. It must lie between 0 and the text
     * length for the span to be set.
     */
    protected int lineThroughStart;

    /** The native view's own bottom padding, before any fitting adds to it. */
    protected final int mNativePaddingBottom;

    /**
     * Spannable builder that holds one text at a time, with a single VVLineHeightSpan covering all
     * of it.
     */
    public static class VVLineHeightSpannableStringBuilder extends SpannableStringBuilder {
        private VVLineHeightSpan mVVLineHeightSpan;

        public VVLineHeightSpannableStringBuilder() {
            super();
        }

        /**
         * Empties both the text and the spans before appending, so no span from an earlier call
         * survives. The one span object is kept and only its height changes. Because the span is
         * inclusive at the start, text inserted at position 0 would also take the line height.
         */
        public void setContent(CharSequence text, float lineHeight) {
            clear();
            clearSpans();
            if (mVVLineHeightSpan == null) {
                mVVLineHeightSpan = new VVLineHeightSpan(lineHeight);
            } else {
                mVVLineHeightSpan.setHeight(lineHeight);
            }
            append(text);
            setSpan(mVVLineHeightSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Forces each line under the span to a fixed pixel height by rewriting the font metrics.
     */
    public static class VVLineHeightSpan implements LineHeightSpan {
        private int mHeight;

        VVLineHeightSpan(float height) {
            // Rounded up, so 20.3 px becomes 21 px and a line is never shorter than asked.
            mHeight = (int) Math.ceil(height);
        }

        public void setHeight(float height) {
            mHeight = (int) Math.ceil(height);
        }

        public int getHeight() {
            return mHeight;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
            // The cases run from most to least cramped, and the first one whose extent exceeds
            // mHeight wins. If the descent alone is too tall, it is cut to mHeight and the ascent
            // and top drop to 0.
            if (fm.descent > mHeight) {

                fm.bottom =
                        fm.descent = Math.min(mHeight, fm.descent);
                fm.ascent = 0;
                fm.top = 0;

            }else if (-fm.ascent + fm.descent > mHeight) {

                // Ascent plus descent is too tall: the descent stays, and the ascent moves down
                // until the two span exactly mHeight.
                fm.bottom = fm.descent;
                fm.top = fm.ascent = -mHeight + fm.descent;

            } else if (-fm.ascent + fm.bottom > mHeight) {

                // Ascent to bottom is too tall: the ascent stays and the bottom is pulled in. For
                // example, height 30, ascent -20 and bottom 12 give bottom 10.
                fm.top = fm.ascent;
                fm.bottom = fm.ascent + mHeight;

            }else if (-fm.top + fm.bottom > mHeight) {
                // Only the top-to-bottom extent is too tall: the bottom stays and the top moves
                // down to fit.
                fm.top = fm.bottom - mHeight;

            } else {
                // The line is shorter than mHeight, so the gap is split with the odd pixel going
                // on top. With height 30, top -20 and bottom 6, h is 4, so top becomes -22 and
                // bottom 8, and ascent and descent are set to match.
                int h = mHeight - (-fm.top + fm.bottom);


                fm.top = fm.top - (int) Math.ceil(h / 2.0f);
                fm.bottom = fm.bottom + (int) Math.floor(h / 2.0f);
                fm.ascent = fm.top;
                fm.descent = fm.bottom;
            }
        }

    }


    public PriceText(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        mNative = new NativeTextImp(context.forViewConstruction());
        mNativePaddingBottom = mNative.getPaddingBottom();
        mNative.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                PriceText.this.onFocus(view, isFocus);
            }
        });
        StringSupport stringSupport = context.getStringLoader();
        autoSizeMaxTextSizeId = stringSupport.getStringId("autoSizeMaxTextSizeId", false);
        maxWidthId = stringSupport.getStringId("maxWidthId", false);
        maxLineStringId = stringSupport.getStringId("maxLineStringId", false);
        leftImgId = stringSupport.getStringId("leftImgId", false);
        lineThroughId = stringSupport.getStringId("lineThroughId", false);
        lineThroughStartId = stringSupport.getStringId("lineThroughStartId", false);
        context.registerService(PriceText.class,this);
    }

    @Override
    public void setText(String text) {
        // Only a changed string triggers setRealText, so setting the same text again does no
        // fitting or span work.
        if (!TextUtils.equals(text, mText)) {
            mText = text;
            setRealText(mText);
        }
    }

    @Override
    public void setTextColor(int color) {
        if (mTextColor != color) {
            mTextColor = color;
            mNative.setTextColor(mTextColor);
        }
    }

    @Override
    public void reset() {
        // The icon URL is cleared before the base reset, so the next binding shows an icon only if
        // it sets one again.
        leftImgUrl = null;
        super.reset();
    }

    public static class Builder implements IBuilder {

        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new PriceText(context, viewCache);
        }
    }

    @Override
    public View getNativeView() {
        return mNative;
    }

    @Override
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mNative.onComMeasure(widthMeasureSpec, heightMeasureSpec);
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
        super.comLayout(l, t, r, b);
        mNative.comLayout(l, t, r, b);
    }

    @Override
    public void onParseValueFinished() {
        super.onParseValueFinished();

        mNative.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        mNative.setBorderColor(mBorderColor);
        mNative.setBorderWidth(mBorderWidth);
        mNative.setBorderTopLeftRadius(mBorderTopLeftRadius);
        mNative.setBorderTopRightRadius(mBorderTopRightRadius);
        mNative.setBorderBottomLeftRadius(mBorderBottomLeftRadius);
        mNative.setBorderBottomRightRadius(mBorderBottomRightRadius);
        mNative.setBackgroundColor(mBackground);
        mNative.setTextColor(mTextColor);
        mNative.setTag(mId);
        // Paint flags are replaced as a whole, with anti-aliasing always on. mTextStyle bits: 1
        // fake bold, 4 underline, 8 strikethrough; bit 2 switches the typeface to italic below.
        int flags = Paint.ANTI_ALIAS_FLAG;
        if ((mTextStyle & 1) != 0) {
            flags |= Paint.FAKE_BOLD_TEXT_FLAG;
        }
        if ((mTextStyle & 8) != 0) {
            flags |= Paint.STRIKE_THRU_TEXT_FLAG;
        }
        if ((mTextStyle & 4) != 0) {
            flags |= Paint.UNDERLINE_TEXT_FLAG;
        }
        mNative.setPaintFlags(flags);

        // Italic is only ever switched on; a view without bit 2 keeps whatever typeface it already
        // has.
        if ((mTextStyle & 2) != 0) {
            mNative.setTypeface(null, Typeface.ITALIC);
        }

        if (mLines > 0) {
            mNative.setLines(mLines);
        }

        if (mEllipsize >= 0) {
            mNative.setEllipsize(TextUtils.TruncateAt.values()[mEllipsize]);
        }

        // Horizontal bits 1, 2 and 4 map to left, right and centre; vertical bits 8, 0x10 and 0x20
        // map to top, bottom and centre. In each group the lowest set bit wins. mGravity 0x24
        // gives CENTER_HORIZONTAL | CENTER_VERTICAL, and 0 gives no gravity flags.
        int alignment = 0;

        if ((mGravity & 1) != 0) {
            alignment |= Gravity.LEFT;
        } else if ((mGravity & 2) != 0) {
            alignment |= Gravity.RIGHT;
        } else if ((mGravity & 4) != 0) {
            alignment |= Gravity.CENTER_HORIZONTAL;
        }

        if ((mGravity & 8) != 0) {
            alignment |= Gravity.TOP;
        } else if ((mGravity & 0x10) != 0) {
            alignment |= Gravity.BOTTOM;
        } else if ((mGravity & 0x20) != 0) {
            alignment |= Gravity.CENTER_VERTICAL;
        }

        mNative.setGravity(alignment);

        mNative.setLineSpacing(mLineSpaceExtra, mLineSpaceMultipiler);

        // An empty text goes through setText, which sets mText to "" and fits it; when mText is
        // already "", nothing is redone.
        if (!TextUtils.isEmpty(mText)) {
            setRealText(mText);
        } else {
            setText("");
        }
    }

    @Override
    public void setData(Object data){
        super.setData(data);
        if (data instanceof String){
            setText((String)data);
        }
    }

    protected void setRealText(String text) {
        CharSequence charSequence = text;
        if (mSupportHtmlStyle) {
            charSequence = Html.fromHtml(text);
        }

        // Writes the fitted size and bottom padding to the view before any text is set. Fitting
        // starts from the view's current values, so the set size and the own padding come back
        // first.
        mNative.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mNative.setPadding(mNative.getPaddingLeft(), mNative.getPaddingTop(), mNative.getPaddingRight(), mNativePaddingBottom);
        // The String form is measured, so spans such as HTML styling do not change the width that
        // is compared with maxWidth.
        getTextSize(mNative,maxWidth,charSequence.toString(),true);

        // The line-height path takes priority over the icon and the strikethrough; neither of
        // their settings applies here.
        if (!Float.isNaN(mLineHeight)) {

            if (mSpannableStringBuilder == null) {
                mSpannableStringBuilder = new VVLineHeightSpannableStringBuilder();
            }
            mSpannableStringBuilder.setContent(charSequence, mLineHeight);
            mNative.setText(mSpannableStringBuilder);
        } else {
                // This path sets no text here; the text appears when the image load finishes.
                if (!TextUtils.isEmpty(leftImgUrl)) {
                    setLeftImgAndText();
                } else {

                    //设置中划线
                    if (lineThrough == 1 && lineThroughStart >=0 && lineThroughStart <= charSequence.length()){
                        // The strike runs from lineThroughStart to the end.
                        Spannable spannable = new SpannableString(charSequence);
                        spannable.setSpan(new StrikethroughSpan(),lineThroughStart,charSequence.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        mNative.setText(spannable);
                    }else {
                        mNative.setText(charSequence);
                    }
                }
        }
    }

    @Override
    protected boolean setAttribute(int key, int value) {
        // Base attributes are tried first. Only keys the base rejects reach this class: the fixed
        // numeric keys first, then the ids looked up in the constructor.
        boolean ret = super.setAttribute(key, value);
        if (!ret) {
            ret = true;
            switch (key) {
                case 390232059:
                    mNative.setMaxLines(value);
                    break;
                case -667362093:
                    mLineSpaceMultipiler = value;
                    break;
                case -1118334530:
                    mLineSpaceExtra = value;
                    break;
                case 506010071:
                    mSupportHtmlStyle = value > 0;
                    break;
                case -515807685:
                    mLineHeight = Style.dp2px(value);
                    break;
                default:
                    ret = false;

            }

        }
        if (!ret) {
            if (key == autoSizeMaxTextSizeId) {
                Log.e(TAG, "NativeText value = " + Style.dp2px(value));
                ret = true;
                autoSizeMaxTextSize = value;
            } else if (key == maxWidthId) {
                Log.e(TAG, "NativeText maxWidthId = " + Style.dp2px(value));
                ret = true;
                maxWidth = Style.dp2px(value);
                mNative.setMaxWidth(maxWidth);
            }
        }
        return ret;
    }

    @Override
    protected boolean setAttribute(int key, float value) {
        boolean ret = super.setAttribute(key, value);
        if (!ret)
        {
            switch (key) {
                case -667362093:
                    mLineSpaceMultipiler = value;
                    break;
                case -1118334530:
                    mLineSpaceExtra = value;
                    break;
                case 506010071:
                    mSupportHtmlStyle = value > 0;
                    break;
                case -515807685:
                    mLineHeight = Style.dp2px(value);
                    break;
                default:
                    return false;
            }
            ret = true;
        }
        return ret;
    }

    @Override
    protected boolean setRPAttribute(int key, int value) {
        boolean ret = super.setRPAttribute(key, value);
        if (!ret) {
            ret = true;
            switch (key) {
                case -515807685:
                    mLineHeight = Style.dp2px(value);
                    break;
                default:
                    ret = false;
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
                case -515807685:
                    mLineHeight = Style.dp2px(value);
                    break;
                default:
                    ret = false;
            }
        }
        return ret;
    }

    @Override
    protected boolean setAttribute(int key, String value) {
        boolean ret = super.setAttribute(key, value);

        if (!ret) {
            ret = true;
            switch (key) {
                case -515807685:
                    // A string line height is not parsed here; it goes into the view cache with
                    // type 1.
                    mViewCache.put(this, -515807685, value, 1);
                    break;
                default:
                    ret = false;
            }

            if (!ret) {
                if (key == maxLineStringId) {
                    ret = true;
                    // Utils.isEL decides whether the value is an expression. Expressions go into
                    // the view cache with type 2, and plain values are used at once. The plain
                    // values for the three numeric keys go through Integer.parseInt, which throws
                    // NumberFormatException on non-numeric text.
                    if (Utils.isEL(value)) {
                        mViewCache.put(this, maxLineStringId, value, 2);
                    } else {
                        mNative.setMaxLines(Integer.parseInt(value));
                    }
                } else if (key == leftImgId){
                    ret = true;
                    if (Utils.isEL(value)) {
                        mViewCache.put(this, leftImgId, value, 2);
                    } else {
                        // Only stored here; the icon is loaded the next time setRealText runs
                        // while mLineHeight is NaN.
                        leftImgUrl = value;
                    }
                } else if (key == lineThroughStartId){
                    ret = true;
                    if (Utils.isEL(value)){
                        mViewCache.put(this,lineThroughStartId,value,2);
                    }else {
                        lineThroughStart = Integer.parseInt(value);
                    }
                } else if (key == lineThroughId){
                    ret = true;
                    if (Utils.isEL(value)){
                        mViewCache.put(this,lineThroughId,value,2);
                    }else {
                        lineThrough = Integer.parseInt(value);
                    }
                }

            }
        }
        return ret;
    }

    public void setLeftImgAndText() {
        // Both the text and the URL are needed. With either one empty, nothing is loaded and the
        // view keeps its current text.
        if (TextUtils.isEmpty(mText) || TextUtils.isEmpty(leftImgUrl)) {
            return;
        }

        // The load is asynchronous. The text with its icon is set in the success callback; without
        // a bitmap the plain text is set.
        mContext.getImageLoader().getBitmap(leftImgUrl, 0, 0, new ImageLoader.Listener() {

            @Override
            public void onImageLoadSuccess(Bitmap bitmap) {
                Bitmap lbitmap = bitmap;
                if (lbitmap != null) {
                    int rawBtWidth = lbitmap.getWidth();
                    int rawBtHeight = lbitmap.getHeight();
                    // The icon is scaled to Style.dp2px(18.0) pixels high with its aspect ratio
                    // kept. For example, a 40×20 bitmap at 36 px high becomes 72 px wide.
                    int newBtHeight = Style.dp2px(18.0);
                    int newBtWidth = rawBtWidth * newBtHeight / rawBtHeight;
                    // Two leading spaces: the icon span covers the first one, and the second
                    // separates the icon from the text.
                    SpannableString spanStr = new SpannableString("  " + mText);
                    Drawable drawable = new BitmapDrawable(lbitmap);
                    drawable.setBounds(0, 0, newBtWidth, newBtHeight);
                    // 2: vertically centred alignment
                    spanStr.setSpan(new ImageSpanCentre(drawable, 2), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mNative.setText(spanStr);

                } else {
                    // The null-bitmap branch applies HTML as setRealText does, but adds no
                    // strikethrough span.
                    mNative.setText(mSupportHtmlStyle ? Html.fromHtml(mText) : mText);
                }
            }

            @Override
            public void onImageLoadSuccess(Drawable drawable) {}

            @Override
            public void onImageLoadFailed() {
                // A failed load reuses the null-bitmap branch, so the text still appears without
                // the icon.
                onImageLoadSuccess((Bitmap) null);
            }
        });

    }

    /**
     * 铺满不越界策略
     */
    public float getTextSize(TextView tvText, int maxWidth, String text, Boolean needSetView) {
        // Starts from the view's current size and bottom padding, lowers the size until the text
        // fits maxWidth, and adds bottom padding for each step down. It returns the chosen size
        // and writes the size and padding to tvText only when needSetView is true.
        float textSize = tvText.getTextSize();

        // Sizes under 11 px are first raised by 5 px before fitting.
        if (textSize < 11) {
            textSize = textSize + 5;
        }
        //增加底部补白
        int bottomSpace = tvText.getPaddingBottom();

        Paint textPaint = tvText.getPaint();


        // Each pass that still reaches maxWidth takes off 3 px and adds 1 px of bottom space. Once
        // the text fits, one tiered step follows: over 21 px loses 5; over 18 loses 4 and over 15
        // loses 3, each adding 1 px of space; 15 or less keeps its size and adds 2 px. If the size
        // falls to 8 or below first, the loop ends with no tiered step.
        while (textSize > 8) {
            textPaint.setTextSize(textSize);
            if (textPaint.measureText(text) >= maxWidth) {
                textSize = textSize - 3;
                ++bottomSpace;
                continue;
            }
            if (textSize > 21) {
                textSize = textSize - 5;
            }else if (textSize > 18){
                textSize = textSize - 4;
                ++bottomSpace;
            }else if (textSize > 15){
                textSize = textSize - 3;
                ++bottomSpace;
            }

            else {
                bottomSpace = bottomSpace + 2;
            }
            break;
        }

        // A final size under 14 px gets one more pixel of bottom space.
        if (textSize < 14)
            ++bottomSpace;


        // Example: size 24, padding 0, maxWidth 200, with the text 250 px wide at size 24 and 180
        // px at 21. The first pass gives 21 and space 1. The second pass fits, and the over-18
        // tier gives 17 and space 2. Since 17 is not under 14, 17 px and padding 2 are written.
        if (needSetView) {
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (bottomSpace > 0) {
                tvText.setPadding(tvText.getPaddingLeft(), tvText.getPaddingTop(), tvText.getPaddingRight(), bottomSpace);
            }
        }
        return textSize;
    }
}
