/*
 * Shows a rebate tag made of a styled text label on an optional background, an optional image tag,
 * and an optional HTML content line set off by a divider. Callers either bind a Data built with
 * its chained setters, or call buildRebateView, which builds a Data from plain strings and binds
 * it. Binding runs three independent steps in order: the label, then the content line, then the
 * tag image. Both HTML strings are parsed asynchronously by HtmlUtils, so the label and content
 * text appear only when their callbacks run.
 */
package com.zalriria.android.tvviews.comb;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.tools.html.HtmlUtils;
import com.yunos.voice.R;

public class TVRebateView extends FrameLayout implements IViewsLife {

    private TVTextView tvRebateView,tvRebateViewContent;
    private LinearLayout llRebateView;
    private ImageView ivRebateView;
    private View verticalLineView;
    /**
     * Last bound Data; the label's HTML callback compares against it to drop results that arrive
     * after a newer bind.
     */
    private Data data;

    public TVRebateView(Context context) {
        super(context);
        initView();
    }

    public TVRebateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVRebateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaches the layout to this view, so the findViewById lookups below must run after it;
        // each constructor calls this once.
        LayoutInflater.from(getContext()).inflate(R.layout.tvviews_rebate_view,this,true);
        llRebateView = findViewById(R.id.ll_rebate_view);
        ivRebateView = findViewById(R.id.iv_rebate_view);
        tvRebateView = findViewById(R.id.tv_rebate_view);
        tvRebateViewContent = findViewById(R.id.tv_rebate_content);
        verticalLineView = findViewById(R.id.v_vertical_line);
    }

    @Override
    public void onBindData(ViewsData sData) {

        // Any other ViewsData type, including null, is ignored and leaves the previous views and
        // data in place.
        if (sData instanceof Data) {
            data = (Data) sData;

            // Without text data the label is hidden and the row loses its background, so a tag
            // image alone shows on a bare row.
            if (data.txtData == null){
                tvRebateView.setVisibility(GONE);
                llRebateView.setBackgroundDrawable(null);
            } else {
                tvRebateView.setVisibility(VISIBLE);
                llRebateView.setBackgroundDrawable(data.background);

                // setLineHeight exists only from API 28; older releases fall back to zero extra
                // spacing with a multiplier of 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    tvRebateView.setLineHeight(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12));
                } else {
                    tvRebateView.setLineSpacing(ViewsUtil.getDimen(R.dimen.values_dp_0),1);


                }
                // Reached only when txtData is present, because formatContent writes into
                // txtData's text.
                formatContent();
            }

            // Runs whether or not label text exists, so the content line can show next to a hidden
            // label.
            buildRebateContent();

        if (TextUtils.isEmpty(data.tagUrl)) {
            ivRebateView.setVisibility(GONE);
        }else {
            ivRebateView.setVisibility(VISIBLE);
            TVImage.Builder builder = TVImage.Builder.withString(getContext(), data.tagUrl);
            // Both dimensions must be positive to fix the size; for example, width 40 with height
            // 0 falls to the wrap_content branch, and the loader gets no size.
            if (data.urlWidth > 0 && data.urlHeight > 0){
                builder.size(data.urlWidth,data.urlHeight);
                ViewGroup.LayoutParams viewParams = ivRebateView.getLayoutParams();
                viewParams.width = data.urlWidth;
                viewParams.height = data.urlHeight;
                ivRebateView.setLayoutParams(viewParams);
            } else {
                // Resets any fixed size from an earlier bind, since the same view may be rebound
                // with different data.
                ViewGroup.LayoutParams viewParams = ivRebateView.getLayoutParams();
                viewParams.width = LayoutParams.WRAP_CONTENT;
                viewParams.height = LayoutParams.WRAP_CONTENT;
                ivRebateView.setLayoutParams(viewParams);
            }
            TVImage.show(builder,ivRebateView);
        }
        }



    }

    @Override
    public ViewsData getData() {
        return data;
    }


    /**
     * Turns htmlData into the label's sleep-state text before rendering; when htmlData is empty,
     * the text already in txtData is rendered as it is.
     */
    private void formatContent() {
        if (!TextUtils.isEmpty(data.htmlData)) {
            // Captured so a late callback can tell whether the view was rebound in the meantime;
            // if it was, the result is dropped instead of overwriting the newer label.
            final Data boundData = data;
            HtmlUtils.getAsyncHtml(data.htmlData, new HtmlUtils.Callback() {
                @Override
                public void onResult(Spanned spanned) {
                    if (TVRebateView.this.data != boundData) {
                        return;
                    }
                    // Writes the parsed text into the bound TVTextView.Data itself, so
                    // renderRebateMsg picks it up from there.
                    TVRebateView.this.data.txtData.getText().setSleep(spanned);
                    renderRebateMsg();
                }
            });
        } else {
            renderRebateMsg(); //兼容非Html的普通文本处理
        }

    }

    /**
     * Binds txtData to the label, then applies the Data's label padding, which is all zero unless
     * setPadding was called.
     */
    private void renderRebateMsg() {
        tvRebateView.onBindData(data.txtData);
        tvRebateView.setPadding(data.mPaddingLeft, data.mPaddingTop, data.mPaddingRight,
                data.mPaddingBottom);
    }

    private void buildRebateContent() {
        // An empty or null contentHtml hides both the content text and the divider.
        if (!TextUtils.isEmpty(data.contentHtml)) {
            tvRebateViewContent.setVisibility(View.VISIBLE);
            // Zero or a negative value keeps the size from the layout; a positive value is taken
            // as raw pixels.
            if (data.contentTextSize > 0) {
                tvRebateViewContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,data.contentTextSize);
            }
            // The bold flag and the padding are applied together with the parsed text, once the
            // async result arrives.
            HtmlUtils.getAsyncHtml(data.contentHtml, new HtmlUtils.Callback() {
                @Override
                public void onResult(Spanned spanned) {
                    tvRebateViewContent.setText(spanned);
                    if (data.isBold){
                        tvRebateViewContent.setTypeface(null, Typeface.BOLD);
                    } else {
                        tvRebateViewContent.setTypeface(null, Typeface.NORMAL);
                    }
                    tvRebateViewContent.setPadding(
                            data.contentPaddingLeft, data.contentPaddingTop,
                            data.contentPaddingRight,data.contentPaddingBottom);
                }
            });

            if (verticalLineView != null) {
                verticalLineView.setVisibility(View.VISIBLE);
                // The divider's parameters are cast to LinearLayout's, so its parent in the
                // inflated layout is expected to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) verticalLineView.getLayoutParams();
                layoutParams.topMargin = data.dashedMarginTop;
                layoutParams.bottomMargin = data.dashedMarginBottom;
                layoutParams.leftMargin = data.dashedMarginLeft;
                layoutParams.rightMargin = data.dashedMarginRight;
                // lineColor is a color string passed to DrawableUtil; it stays null unless
                // setLineColor was called.
                verticalLineView.setBackground(DrawableUtil.buildColorDrawable(data.lineColor));
            }

        } else {
            tvRebateViewContent.setVisibility(GONE);
            verticalLineView.setVisibility(GONE);
        }

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onStatus(int status) {

    }

    /**
     * Builder-style settings for one rebate view; each setter returns this so that calls can be
     * chained.
     */
    public static class Data extends ViewsData {

        private int mPaddingLeft,mPaddingTop,mPaddingRight,mPaddingBottom;
        private String tagUrl;
        private int urlWidth,urlHeight;
        private TVTextView.Data txtData;
        private boolean isBold;
        private String contentHtml;
        private int contentTextSize;
        private int dashedMarginLeft;
        private int dashedMarginRight;
        /**
         * The default top and bottom divider margins and left and right content padding are read
         * from dimension resources when the Data is created; setDashedMargin replaces all four
         * margins.
         */
        private int dashedMarginTop = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_6);
        private int dashedMarginBottom = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_6);
        private int contentPaddingLeft = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_6);
        private int contentPaddingRight = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_6);
        private int contentPaddingTop;
        private int contentPaddingBottom;
        private String htmlData;
        private Drawable background;
        private String lineColor;

        public Data() {
            super(20010);
        }
        public Data setBackground(Drawable background) {

            this.background = background;
            return this;
        }
        public Data setTagUrl(String tagUrl) {

            this.tagUrl = tagUrl;
            return this;
        }
        public Data setUrlHeight(int urlHeight) {

            this.urlHeight = urlHeight;
            return this;
        }

        public Data setUrlWidth(int urlWidth) {

            this.urlWidth = urlWidth;
            return this;
        }

        public Data setIsBold(boolean isBold) {

            this.isBold = isBold;
            return this;
        }

        public Data setTxtData(TVTextView.Data txtData) {

            this.txtData = txtData;
            return this;
        }

        public Data setContentTextSize(int contentTextSize) {

            this.contentTextSize = contentTextSize;
            return this;
        }

        public Data setPadding(int mPaddingLeft, int mPaddingTop, int mPaddingRight,
                int mPaddingBottom) {

            this.mPaddingLeft = mPaddingLeft;
            this.mPaddingTop = mPaddingTop;
            this.mPaddingRight = mPaddingRight;
            this.mPaddingBottom = mPaddingBottom;
            return this;
        }

        /**
         * Parameters come in left, top, right, bottom order, the same as View padding.
         */
        public Data setDashedMargin(int dashedMarginLeft,int dashedMarginTop,int dashedMarginRight,
                int dashedMarginBottom) {

            this.dashedMarginBottom = dashedMarginBottom;
            this.dashedMarginTop = dashedMarginTop;
            this.dashedMarginLeft = dashedMarginLeft;
            this.dashedMarginRight = dashedMarginRight;

            return this;
        }

        public Data setHtmlData(String htmlData) {

            this.htmlData = htmlData;
            return this;
        }

        public Data setLineColor(String lineColor) {

            this.lineColor = lineColor;
            return this;
        }

        public Data setContentHtml(String contentHtml) {

            this.contentHtml = contentHtml;
            return this;
        }
    }

    /**
     * Builds a solid-color label from plain strings; rebateTextPx and rebateRadius are pixel
     * values.
     */
    public void buildRebateView(Context context, String rebate,String rebateBgColor, String rebateTxtColor, String urlTag,
            int rebateTextPx,int rebateRadius) {
        // With neither text nor image there is nothing to show; INVISIBLE keeps the view's space
        // in its parent, and the previous binding stays as it was.
        if (TextUtils.isEmpty(rebate) && TextUtils.isEmpty(urlTag)) {
            this.setVisibility(INVISIBLE);
            return;
        }
        int defaultRebateTxtPadding = context.getResources().getDimensionPixelSize(
                rca.rc.zalriria.R.dimen.values_dp_4);
        Data soloRebateData = new Data();
        // txtData is always non-null here, so onBindData always shows the label, even when rebate
        // is empty and only the tag image has content.
        soloRebateData
                .setTxtData(new TVTextView.Data().setText(new StatusData<CharSequence>().setSleep(rebate))
                        .setTextSizePX(new StatusData<Integer>().setSleep(rebateTextPx)).setTextColor(
                                new StatusData<String>().setSleep(rebateTxtColor)))
                .setTagUrl(urlTag);
        // Horizontal padding is added only for text on a colored background: such text gets 4dp on
        // each side, while text without a color stays flush.
        if (!TextUtils.isEmpty(rebate) && !TextUtils.isEmpty(rebateBgColor)) {
            soloRebateData.setPadding(defaultRebateTxtPadding, 0, defaultRebateTxtPadding, 0);
        }
        if (!TextUtils.isEmpty(rebateBgColor)) {
            // The same color is passed for both gradient ends, which gives a flat fill with
            // corners rounded by rebateRadius.
            soloRebateData
                        .setBackground(DrawableUtil.buildGradientDrawable(rebateBgColor,rebateBgColor,rebateRadius));
        }
        onBindData(soloRebateData);
        // Made visible after binding, which undoes an earlier INVISIBLE from the empty case.
        this.setVisibility(VISIBLE);
    }

}
