/*
 * A non-focusable FrameLayout that builds one single-line, bold, end-ellipsized TextView in code.
 * The TextView is 46dp tall and full width, with a 20dp left margin, 24dp text and bottom gravity.
 * Binding a Data sets the title and colour, and overrides any margin whose value is positive.
 */
package com.zalriria.tvvideofun.livegift.view;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.tvviews.core.IViewsDataLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.tvvideofun.R;

public class TVLiveGiftTitleView extends FrameLayout implements IViewsDataLife {
    private Data data;
    private TextView tvTitle;
    /**
     * The same LayoutParams object is added with tvTitle and edited on each bind. Margins
     * therefore carry over: after a bind with leftMargin 30, a later Data with 0 leaves it at 30,
     * and without any override it stays at the initial 20dp.
     */
    private FrameLayout.LayoutParams lp;

    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof Data) {
            this.data = (Data) data;
            tvTitle.setText(this.data.title);
            // txtColor defaults to "#FFFFFF" in Data, so every bind replaces the initial #FFDBAA
            // colour unless setTxtColor(null) was called.
            if(this.data.txtColor != null){
                tvTitle.setTextColor(ViewsUtil.parseColor(this.data.txtColor));
            }
            // initView always assigns lp, so this check only matters if binding ran before
            // initView.
            if(lp != null){
                if(this.data.leftMargin > 0) {
                    lp.leftMargin = this.data.leftMargin;
                }
                if(this.data.bottomMargin > 0){
                    lp.bottomMargin = this.data.bottomMargin;
                }
                if(this.data.topMargin > 0){
                    lp.topMargin = this.data.topMargin;
                }
                // Re-setting the edited params makes the new margins take effect.
                tvTitle.setLayoutParams(lp);
            }
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    private void initView(){
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.values_dp_46));
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_20);
        tvTitle = new TextView(getContext());
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setIncludeFontPadding(false);
        addView(tvTitle,lp);
        tvTitle.setTextColor(Color.parseColor("#FFDBAA"));
        // The dimension is already in pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_24));
        tvTitle.setGravity(Gravity.BOTTOM);
        tvTitle.getPaint().setFakeBoldText(true);
        // Not focusable, so D-pad navigation passes over the title.
        setFocusable(false);
    }

    public TVLiveGiftTitleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TVLiveGiftTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVLiveGiftTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVLiveGiftTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Setters return this for chaining. code is stored and returned by getCode but not read during
     * binding. The constructor passes -1 to ViewsData.
     */
    public static class Data extends ViewsData{
        private String title;
        private String code;
        private int leftMargin;
        private int bottomMargin;
        private int topMargin;
        /**
         * Non-null by default, which is why onBindData normally applies a colour.
         */
        private String txtColor = "#FFFFFF";

        public Data() {
            super(-1);
        }

        public Data setTitle(String title) {
            this.title = title;
            return this;
        }

        public Data setTxtColor(String txtColor) {
            this.txtColor = txtColor;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Data setCode(String code) {
            this.code = code;
            return this;
        }

        public String getCode() {
            return code;
        }

        public Data setLeftMargin(int leftMargin){
            this.leftMargin = leftMargin;
            return this;
        }

        public Data setBottomMargin(int bottomMargin){
            this.bottomMargin = bottomMargin;
            return this;
        }

        public Data setTopMargin(int topMargin){
            this.topMargin = topMargin;
            return this;
        }
    }
}
