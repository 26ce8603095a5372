/*
 * Draws a live tag: five views from one layout, namely an outer background, a tag background, an
 * animation view, a tag label and a label on the right. init inflates the layout and looks the
 * views up once; onBindData then applies everything from Data in one pass: backgrounds, tag size,
 * animation colour, pace and size, font size and both texts. Data has defaults for every field
 * except animColor and rightTxt, so a bare Data shows the default label on the default drawables,
 * with no animation and no right label. Status changes have no visual effect.
 */
package com.zalriria.android.tvviews.comb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVLiveAnimView;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

/**
 * 直播标识
 * **/
public class TVLiveTagView extends FrameLayout implements IViewsLife {

    private LinearLayout llBg;
    private LinearLayout llTagBg;
    private TVLiveAnimView liveAnimView;
    private TextView tvTag;
    private TextView tvRightTxt;
    /**
     * Null until onBindData accepts a Data; getData returns it.
     */
    private Data data;

    public static class Data extends ViewsData {

        /**
         * An int colour of 0 is fully transparent, so it serves as the value for no animation and
         * can never be chosen as a visible colour.
         */
        private int animColor;
        /**
         * animTime and animSpeed are handed together, unchanged, to TVLiveAnimView.setAnimSpeed as
         * its two arguments.
         */
        private int animTime = 80;
        private float animSpeed = 0.15f;
        private String tagTxt = "直播中";
        /**
         * Default drawables and sizes are looked up when each Data is constructed, even if setters
         * replace them afterwards.
         */
        private Drawable tagDrawable = DrawableUtil.getDrawable(R.drawable.tvviews_bg_tag_red);
        private Drawable bgDrawable = DrawableUtil.getDrawable(R.drawable.tvviews_bg_tag_gray);
        private String rightTxt;
        private int tagWidth = ViewsUtil.getDimen(R.dimen.values_dp_82);
        private int tagHeight = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_28);
        private int animWidth = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12);
        private int animHeight = ViewsUtil.getDimen(R.dimen.values_dp_14);
        /**
         * fontSize is later applied with COMPLEX_UNIT_PX, so setFontSize expects a pixel value,
         * not sp; the default is already resolved to pixels by getDimen.
         */
        private int fontSize = ViewsUtil.getDimen(R.dimen.values_sp_16);

        public Data() {
            super(20009);
        }

        public Data setTagTxt(String tagTxt) {
            this.tagTxt = tagTxt;
            return this;
        }

        public Data setTagDrawable(Drawable tagDrawable) {
            this.tagDrawable = tagDrawable;
            return this;
        }

        public Data setBgDrawable(Drawable bgDrawable) {
            this.bgDrawable = bgDrawable;
            return this;
        }

        public Data setRightTxt(String rightTxt) {
            this.rightTxt = rightTxt;
            return this;
        }

        public Data setTagWidth(int tagWidth) {
            this.tagWidth = tagWidth;
            return this;
        }

        public Data setTagHeight(int tagHeight) {
            this.tagHeight = tagHeight;
            return this;
        }

        public Data setAnimWidth(int animWidth) {
            this.animWidth = animWidth;
            return this;
        }

        public Data setAnimHeight(int animHeight) {
            this.animHeight = animHeight;
            return this;
        }

        public Data setFontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Data setAnimColor(int animColor) {
            this.animColor = animColor;
            return this;
        }

        public Data setAnimTime(int animTime) {
            this.animTime = animTime;
            return this;
        }

        public Data setAnimSpeed(float animSpeed) {
            this.animSpeed = animSpeed;
            return this;
        }
    }

    public TVLiveTagView(Context context) {
        super(context);
        init();
    }

    public TVLiveTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVLiveTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TVLiveTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof Data) {
            this.data = (Data) data;

            // Either branch leaves llBg with exactly the bound drawable, so a null bgDrawable
            // clears a background left from an earlier bind.
            if (this.data.bgDrawable != null) {
                llBg.setBackgroundDrawable(this.data.bgDrawable);
            } else {
                llBg.setBackgroundDrawable(null);
            }

            // Tag width and height are applied only together with a tag drawable; with a null
            // drawable the background is cleared but the size stays as it was. The null check
            // skips sizing if the view has no layout params yet.
            if (this.data.tagDrawable != null) {
                ViewGroup.LayoutParams params = llTagBg.getLayoutParams();
                if (params != null) {
                    params.width = this.data.tagWidth;
                    params.height = this.data.tagHeight;
                }
                llTagBg.setBackgroundDrawable(this.data.tagDrawable);
            } else {
                llTagBg.setBackgroundDrawable(null);
            }

            // Non-zero animColor is the only thing that shows the animation view. Its colour, pace
            // and size are then taken from animColor, animTime, animSpeed, animWidth and animHeight.
            if (this.data.animColor != 0) {
                liveAnimView.setColor(this.data.animColor);
                liveAnimView.setAnimSpeed(this.data.animTime, this.data.animSpeed);
                liveAnimView.setVisibility(VISIBLE);
                ViewGroup.LayoutParams params = liveAnimView.getLayoutParams();
                // Without layout params the animation keeps its current size but is still coloured
                // and shown.
                if (params != null) {
                    params.width = this.data.animWidth;
                    params.height = this.data.animHeight;
                    liveAnimView.setLayoutParams(params);
                }
            } else {
                liveAnimView.setVisibility(GONE);
            }

            // Both labels share one font size, read as pixels.
            tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.data.fontSize);
            tvRightTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.data.fontSize);

            // Going through the update methods means a null or empty text hides its label instead
            // of showing it empty.
            updateTagTxt(this.data.tagTxt);
            updateRightTxt(this.data.rightTxt);
        }
    }

    /**
     * The null check and the return lead to the same place, so a status call changes nothing
     * either way.
     */
    @Override
    public void onStatus(int statusType) {
        if (this.data == null) {
            return;
        }

    }

    @Override
    public ViewsData getData() {
        return data;
    }

    /**
     * Can be called after a bind to change the label without rebinding; it does not write back
     * into data, so getData still reports the bound text. Null or empty text hides the label with
     * GONE.
     */
    public void updateTagTxt(CharSequence txt) {
        if (TextUtils.isEmpty(txt)) {
            tvTag.setVisibility(GONE);
        } else {
            tvTag.setVisibility(VISIBLE);
            tvTag.setText(txt);
        }
    }

    /**
     * Same rule as updateTagTxt: the right label is shown only for non-empty text and data is left
     * unchanged.
     */
    public void updateRightTxt(CharSequence txt) {
        if (TextUtils.isEmpty(txt)) {
            tvRightTxt.setVisibility(GONE);
        } else {
            tvRightTxt.setVisibility(VISIBLE);
            tvRightTxt.setText(txt);
        }
    }

    /**
     * Called from every constructor, so all five child fields are set before any bind; the casts
     * depend on the layout using these view types for these ids.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tvviews_live_tag_view, this);
        llBg = (LinearLayout) findViewById(R.id.ll_live_bg);
        llTagBg = (LinearLayout) findViewById(R.id.ll_tag_bg);
        liveAnimView = (TVLiveAnimView) findViewById(R.id.live_anim_view);
        tvTag = (TextView) findViewById(R.id.tv_tag_txt);
        tvRightTxt = (TextView) findViewById(R.id.tv_right_txt);
    }
}
