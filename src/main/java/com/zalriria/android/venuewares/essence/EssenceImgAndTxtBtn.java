/*
 * Builds a focusable pill-shaped button that shows an optional image and optional single-line
 * text, chosen through setImgAndTxt. Every visibility change goes through
 * calculateAndResetLayoutParam, which rewrites both children's layout params to suit one of four
 * arrangements and records that arrangement in innerStyle. The focus callback swaps between an
 * outlined background and a filled one and switches the text colour. dispatchDraw then paints the
 * chosen background underneath the children. Focus changes are also forwarded to an external
 * dispatcher, and focus requests coming from descendants are swallowed.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venuewares.VMUtil;

import rca.rc.zalriria.R;

public class EssenceImgAndTxtBtn extends LinearLayout {

    private RoundImageView img;
    private InnerTextView txt;
    /**
     * Stays unknown only until init runs calculateAndResetLayoutParam; dispatchDraw paints no
     * background while it is unknown.
     */
    private InnerStyle innerStyle = InnerStyle.unknown;
    /**
     * Points at whichever background is drawn next: normalBgDrawable, focusBgDrawable, or null in
     * image-only mode.
     */
    private Drawable bgDrawable;
    private NormalBgDrawable normalBgDrawable;
    private FocusBgDrawable focusBgDrawable;
    private int dp20, dp6, dp8, dp10;
    /**
     * When true, dispatchDraw skips the background but the children are still drawn.
     */
    private boolean willNotDrawBackground = false;

    private BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();

    public EssenceImgAndTxtBtn(Context context) {
        this(context, null);
    }

    public EssenceImgAndTxtBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceImgAndTxtBtn(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Children are added before calculateAndResetLayoutParam runs because it casts and rewrites
     * their existing LinearLayout params. With no image set, init ends in the text-only
     * arrangement.
     */
    private void init() {
        setFocusable(true);
        // The button takes focus itself so that its own background and text colour track focus.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        normalBgDrawable = new NormalBgDrawable();
        focusBgDrawable = new FocusBgDrawable();
        bgDrawable = normalBgDrawable;

        dp6 = getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_6);
        dp8 = getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_12);
        dp10 = getContext().getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_15);
        dp20 = getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_20);

        txt = new InnerTextView(getContext());
        img = new RoundImageView(getContext());

        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lpImg = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lpImg.gravity = Gravity.CENTER_VERTICAL;
        lpImg.setMargins(dp6, dp6, dp8, dp6);
        img.setAdjustViewBounds(true);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setVisibility(View.GONE);
        img.setDrawWay(RoundImageView.DrawWay.normal);
        addView(img, lpImg);

        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.setMargins(0, 0, dp10, 0);
        txt.setVisibility(VISIBLE);
        txt.setTextColor(txt.normalColor);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp20);
        txt.setSingleLine();
        txt.setEllipsize(TruncateAt.END);
        txt.setGravity(Gravity.CENTER);
        addView(txt, lp);

        calculateAndResetLayoutParam();
    }

    public TextView getTxt() {
        return txt;
    }

    /**
     * Rounds the image into a circle or pill once the view has a size. For example, a 40 px tall
     * image gets a 20 px corner radius.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getHeight() > 0) {
            img.setRadius(img.getHeight() / 2);
        }
    }

    /**
     * The background is painted before super.dispatchDraw so the children appear on top of it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (innerStyle != InnerStyle.unknown) {
            if (bgDrawable != null && !willNotDrawBackground) {
                bgDrawable.draw(canvas);
            }
        }
        super.dispatchDraw(canvas);
    }

    public BaseFocusFrame.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    /**
     * postInvalidate is needed because dispatchDraw reads the bgDrawable that applyFocusStyle just
     * swapped. The dispatcher is notified after the local style has been updated.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        applyFocusStyle(gainFocus);

        postInvalidate();

        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);

    }

    @Override
    public void focusableViewAvailable(View v) {
        if (VMUtil.isBinA(this, v)) {
            if (v != this) { //不相应子节点的请求
                return;
            }
        }
        super.focusableViewAvailable(v);
    }

    /**
     * Picks the background and text colour for the given focus state.
     */
    private void applyFocusStyle(boolean focused) {
        if (focused) {
            bgDrawable = focusBgDrawable;
            txt.setTextColor(txt.focusColor);
        } else {
            bgDrawable = normalBgDrawable;
            txt.setTextColor(txt.normalColor);
        }
    }

    /**
     * Re-reads the current focus state first, so a relayout never leaves stale colours. It then
     * chooses a layout from the GONE/VISIBLE pair of the two children. Other combinations, such as
     * INVISIBLE, match no branch and leave innerStyle unchanged.
     */
    private void calculateAndResetLayoutParam() {
        applyFocusStyle(isFocused());

        // Text only: the text fills the whole button, is centred and has equal side margins.
        if (img.getVisibility() == View.GONE && txt.getVisibility() == View.VISIBLE) {
            LayoutParams lpTxt = (LayoutParams) txt.getLayoutParams();
            lpTxt.width = LayoutParams.MATCH_PARENT;
            lpTxt.height = LayoutParams.MATCH_PARENT;
            lpTxt.setMargins(dp10, 0, dp10, 0);
            lpTxt.gravity = Gravity.CENTER;
            txt.setGravity(Gravity.CENTER);
            txt.setLayoutParams(lpTxt);

            innerStyle = InnerStyle.onlyTxt;
        } else if (img.getVisibility() == View.VISIBLE && txt.getVisibility() == View.GONE) {
            LayoutParams lpImg = (LayoutParams) img.getLayoutParams();
            lpImg.setMargins(0, 0, 0, 0);
            lpImg.gravity = Gravity.CENTER_VERTICAL;
            lpImg.width = LayoutParams.MATCH_PARENT;
            lpImg.height = LayoutParams.MATCH_PARENT;
            img.setLayoutParams(lpImg);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setAdjustViewBounds(false);

            bgDrawable = null;
            innerStyle = InnerStyle.onlyImg;
        } else if (img.getVisibility() == View.VISIBLE && txt.getVisibility() == View.VISIBLE) {

            LayoutParams lpImg = (LayoutParams) img.getLayoutParams();
            lpImg.width = LayoutParams.WRAP_CONTENT;
            lpImg.height = LayoutParams.MATCH_PARENT;
            lpImg.gravity = Gravity.CENTER_VERTICAL;
            lpImg.setMargins(dp6, dp6, dp8, dp6);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.setAdjustViewBounds(true);
            img.setLayoutParams(lpImg);

            LayoutParams lpTxt = (LayoutParams) txt.getLayoutParams();
            lpTxt.width = LayoutParams.MATCH_PARENT;
            lpTxt.height = LayoutParams.WRAP_CONTENT;
            lpTxt.gravity = Gravity.CENTER_VERTICAL;
            lpTxt.setMargins(0, 0, dp10, 0);
            txt.setGravity(Gravity.LEFT);
            txt.setLayoutParams(lpTxt);
            innerStyle = InnerStyle.imgAndTxt;
        } else if (img.getVisibility() == View.GONE && txt.getVisibility() == View.GONE) {
            innerStyle = InnerStyle.allGone;
        }
        postInvalidate();
    }

    /**
     * A null drawable hides the image, and null or empty text hides the text. The layout is then
     * recomputed for the resulting combination.
     */
    public void setImgAndTxt(Drawable imgDrawable, String text) {
        if (imgDrawable != null) {
            img.setVisibility(View.VISIBLE);
            img.setImageDrawable(imgDrawable);
        } else {
            img.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(text)) {
            txt.setVisibility(View.GONE);
        } else {
            txt.setVisibility(View.VISIBLE);
            txt.setText(text);
        }

        calculateAndResetLayoutParam();
    }

    /**
     * A zero argument leaves that colour unchanged, so a colour value of 0 cannot be set here. The
     * normal colour sets the outline stroke and the focus colour sets the fill. Neither call
     * invalidates, so the change shows on the next draw.
     */
    public void setBgColorState(int normalColor, int focusColor) {
        if (normalColor != 0) {
            this.normalBgDrawable.strokeColor = normalColor;
        }

        if (focusColor != 0) {
            this.focusBgDrawable.fillColor = focusColor;
        }
    }

    /**
     * Zero means keep the current colour. The last line always applies the normal colour, even
     * while the view is focused, until the next focus change.
     */
    public void setTxtColorState(int normalColor, int focusColor) {
        if (normalColor != 0) {
            this.txt.normalColor = normalColor;
        }

        if (focusColor != 0) {
            this.txt.focusColor = focusColor;
        }

        txt.setTextColor(txt.normalColor);
    }

    public boolean isWillNotDrawBackground() {
        return willNotDrawBackground;
    }

    /**
     * No invalidate is issued; the flag takes effect on the next draw.
     */
    public void setWillNotDrawBackground(boolean willNotDrawBackground) {
        this.willNotDrawBackground = willNotDrawBackground;
    }

    /**
     * Records which child arrangement calculateAndResetLayoutParam last applied.
     */
    private enum InnerStyle {
        unknown,
        allGone, onlyImg, onlyTxt, imgAndTxt
    }

    /**
     * Outline used while unfocused: a stroked rounded rectangle sized to the outer view on every
     * draw.
     */
    private class NormalBgDrawable extends Drawable {
        RectF rect;
        Paint paint;
        int strokeWidth = getContext().getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_2);
        int strokeColor = Color.parseColor("#617386");

        private void applyCfg() {
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
            }

            if (rect == null) {
                rect = new RectF();
            }
            // Insets the rectangle by half the stroke so the line is not clipped at the edges.
            // With strokeWidth 3, integer division gives 1 and the inset becomes 1.5.
            float half = strokeWidth / 2 + 0.5f;
            rect.set(half, half, getWidth() - half, getHeight() - half);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
        }

        @Override
        public void draw(Canvas canvas) {
            applyCfg();
            // A corner radius of half the height turns the rectangle into a pill shape.
            canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint);
        }

        /**
         * Both setAlpha and setColorFilter call applyCfg first so that paint exists even before
         * the first draw.
         */
        @Override
        public void setAlpha(int alpha) {
            applyCfg();
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            applyCfg();
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }

    /**
     * Background used while focused: a pill shape filled across the full bounds of the outer view.
     */
    private class FocusBgDrawable extends Drawable {
        RectF rect;
        Paint paint;
        int fillColor = Color.parseColor("#ff7700");

        private void applyCfg() {
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
            }

            if (rect == null) {
                rect = new RectF();
            }

            // Rebuilt on every draw from the outer view's current size, so the background follows
            // resizes without any bounds tracking.
            rect.set(0, 0, getWidth(), getHeight());
            paint.setColor(fillColor);
        }

        @Override
        public void draw(Canvas canvas) {
            applyCfg();
            canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            applyCfg();
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            applyCfg();
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }

    /**
     * A TextView that carries its own focused and unfocused colours; applyFocusStyle and
     * setTxtColorState read and write them.
     */
    private class InnerTextView extends TextView {

        int focusColor = Color.parseColor("#ffffff");
        int normalColor = Color.parseColor("#617386");

        public InnerTextView(Context context) {
            super(context);
        }
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }
}
