/*
 * Shows a bold auto-sized text line above a wrapping row of rebate tags, both filled from a Data
 * object. init inflates the layout and looks up the text view and the FlexboxLayout, so it has run
 * before any bind. onBindData shows or hides each part: the text gets its width cap, size range
 * and optional color, and the rebate row is rebuilt with one TVRebateView per entry. onDetach
 * clears both parts but keeps the bound Data, which getData keeps returning.
 */
package com.zalriria.android.tvviews.comp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

import java.util.List;

public class TVAtmLabelView extends FrameLayout implements IViewsLife {
    private FlexboxLayout flRebate;
    private TVTextView contentView;
    /**
     * Last Data bound through onBindData; null until a Data instance has been bound.
     */
    private Data data;

    public TVAtmLabelView(@NonNull Context context) {
        super(context);
        init();
    }

    public TVAtmLabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVAtmLabelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onAttach() {

    }

    /**
     * Empties the text and drops every rebate child so a reused view shows nothing stale; the Data
     * reference is not cleared.
     */
    @Override
    public void onDetach() {
        if (contentView != null) {
            contentView.setText("");
        }
        if (flRebate != null) {
            flRebate.removeAllViews();
        }
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public void onBindData(ViewsData data) {
        // Arguments that are not Data, null included, are ignored and leave the current display
        // unchanged.
        if (data instanceof Data) {
            this.data = (Data) data;
            // Null or empty text hides the text view with GONE, so it takes no space in the
            // layout.
            if (!TextUtils.isEmpty(this.data.contentText)) {
                contentView.setVisibility(VISIBLE);
                contentView.setMaxWidth(this.data.contentMaxWidth);
                contentView.setTypeface(null, Typeface.BOLD);
                // autoSize receives the text, the minimum and maximum sizes from Data, and the 1dp
                // dimension as its last argument.
                contentView.autoSize(this.data.contentText, this.data.contentMinTextSize,
                        this.data.contentMaxTextSize, ViewsUtil.getDimen(R.dimen.values_dp_1));
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
                // With no color set, the color from an earlier bind stays.
                if (!TextUtils.isEmpty(this.data.contentColor)) {
                    contentView.setTextColor(Color.parseColor(this.data.contentColor));
                }
            } else {
                contentView.setText("");
                contentView.setVisibility(GONE);
            }
            if (this.data.rebateList != null && !this.data.rebateList.isEmpty()) {
                // Each bind rebuilds the tags from scratch; without this removal a rebind would
                // append duplicates.
                flRebate.removeAllViews();
                flRebate.setVisibility(VISIBLE);
                flRebate.setFlexWrap(FlexWrap.WRAP);
                for (TVRebateView.Data rebate : this.data.rebateList) {
                    TVRebateView tvRebateView = new TVRebateView(getContext());
                    tvRebateView.onBindData(rebate);
                    ViewGroup.MarginLayoutParams layoutParams;
                    // A rebateHeight of zero or less, including the default 0, gives wrap-content
                    // height.
                    if (this.data.rebateHeight > 0) {
                        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, this.data.rebateHeight);
                    } else {
                        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    // 4dp on the right and bottom of each tag spaces them horizontally and between
                    // wrapped rows.
                    layoutParams.rightMargin = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_4);
                    layoutParams.bottomMargin = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_4);
                    tvRebateView.setLayoutParams(layoutParams);
                    flRebate.addView(tvRebateView);
                }
            } else {
                flRebate.removeAllViews();
                flRebate.setVisibility(GONE);
            }
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tvviews_atm_label, this);
        flRebate = findViewById(R.id.fl_rebate);
        contentView = findViewById(R.id.tv_content);
    }

    /**
     * Builder-style settings for TVAtmLabelView; each setter returns this for chaining, and the
     * constructor passes a fixed id to ViewsData.
     */
    public static class Data extends ViewsData {

        private String contentText;
        private String contentColor;
        /**
         * Pixel defaults for the auto-size range, 12dp to 16dp, are resolved through
         * ViewsUtil.getDimen when the Data is constructed.
         */
        private int contentMaxTextSize = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_16);
        private int contentMinTextSize = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12);
        private int contentMaxWidth = ViewsUtil.getDimen(R.dimen.values_dp_220);

        private List<TVRebateView.Data> rebateList;
        /**
         * Pixel height for each tag; 0 means wrap content.
         */
        private int rebateHeight;

        public Data() {
            super(20033);
        }

        public Data setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Data setContentColor(String contentColor) {
            this.contentColor = contentColor;
            return this;
        }

        public Data setContentMaxTextSize(int contentMaxTextSize) {
            this.contentMaxTextSize = contentMaxTextSize;
            return this;
        }

        public Data setContentMinTextSize(int contentMinTextSize) {
            this.contentMinTextSize = contentMinTextSize;
            return this;
        }

        /**
         * 设置高可不设，内部子View必须自行设置宽高
         */
        public Data setRebateList(List<TVRebateView.Data> rebateList) {
            // The list is stored as given, so later changes to it appear at the next onBindData.
            this.rebateList = rebateList;
            return this;
        }

        public Data setContentMaxWidth(int contentMaxWidth) {
            this.contentMaxWidth = contentMaxWidth;
            return this;
        }

        public Data setRebateHeight(int rebateHeight) {
            this.rebateHeight = rebateHeight;
            return this;
        }

    }

}
