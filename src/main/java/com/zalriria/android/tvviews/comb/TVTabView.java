/*
 * Builds a tab in code from an animated icon, a text view, an underline and a top-right corner
 * image. onBindData shows the icon when icon data is present and otherwise the text, shows the
 * underline only with line data, loads the corner image, and then applies the data's default
 * status. onStatus looks up per-status padding, background and underline margin from the data's
 * StatusData values and passes the status on to the child views. onSelect can override the text
 * colour, and otherwise it re-applies the last status. onAttach and onDetach are forwarded to the
 * icon and the text.
 */
package com.zalriria.android.tvviews.comb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.each.TVLineView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.yunos.voice.R;

/**
 * 组合 TVAnimIcon，TVTextView，TVLineView
 *
 */
public class TVTabView extends ConstraintLayout implements IViewsLife {

    private Data data;
    private TVAnimIcon tvAnimIcon;
    private TVTextView tvTextView;
    private TVLineView tvLineView;

    private ImageView ivCornerIcon;
    /**
     * The layout params are kept as fields so that onStatus can change margins on the same objects
     * and reapply them.
     */
    private ConstraintLayout.LayoutParams txtLP;
    private ConstraintLayout.LayoutParams iconLP;
    private ConstraintLayout.LayoutParams lineLP;
    /**
     * Last status applied by onStatus; onSelect re-applies it when a tab is unselected.
     */
    private int crtStatusType = 0;

    public TVTabView(Context context) {
        super(context);
        initView();
    }

    public TVTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        tvTextView = new TVTextView(getContext());
        int viewId;
        // View.generateViewId exists only from API 17. The text view needs an id because the
        // underline's constraints below refer to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            viewId = View.generateViewId();
        } else {
            // 低版本没有 generateViewId，使用固定 id
            viewId = 2097872896;
        }
        tvTextView.setId(viewId);
        tvTextView.setIncludeFontPadding(false);
        tvTextView.setPadding(0, 0, 0, 0);
        // Zero extra pixels and a multiplier of 1, so the text gets no added line spacing.
        tvTextView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f,
                        getResources().getDisplayMetrics()),
                1f);
        txtLP = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Centred in the parent on both axes; onStatus later turns these margins into the tab's
        // padding.
        txtLP.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        txtLP.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        txtLP.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        txtLP.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(tvTextView, txtLP);

        tvAnimIcon = new TVAnimIcon(getContext());
        // The icon is WRAP_CONTENT wide and fills the height, centred like the text.
        iconLP = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT);
        iconLP.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        iconLP.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        iconLP.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        iconLP.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(tvAnimIcon, iconLP);

        tvLineView = new TVLineView(getContext());
        // With MATCH_CONSTRAINT width and both ends tied to the text view, the underline is
        // exactly as wide as the text. It is 2dp tall, sits at the parent's bottom, and stays
        // hidden until it is bound with line data.
        lineLP = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                getResources().getDimensionPixelSize(R.dimen.values_dp_2));
        lineLP.leftToLeft = viewId;
        lineLP.rightToRight = viewId;
        lineLP.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        tvLineView.setVisibility(GONE);
        addView(tvLineView, lineLP);

        ivCornerIcon = new ImageView(getContext());
        ConstraintLayout.LayoutParams cornerLP = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Pinned to the top-right corner; its top margin is set in onBindData.
        cornerLP.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        cornerLP.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(ivCornerIcon, cornerLP);
    }

    @Override
    public void onAttach() {
        tvAnimIcon.onAttach();
        tvTextView.onAttach();
    }

    @Override
    public void onDetach() {
        tvAnimIcon.onDetach();
        tvTextView.onDetach();
    }

    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof Data) {
            this.data = (Data) data;
            if (this.data.iconData != null) {
                tvAnimIcon.setVisibility(View.VISIBLE);
                tvTextView.setVisibility(View.GONE);
                tvAnimIcon.onBindData(this.data.iconData);
            } else if (this.data.textData != null) {
                tvAnimIcon.setVisibility(View.GONE);
                tvTextView.setVisibility(View.VISIBLE);
                tvTextView.onBindData(this.data.textData);
            }
            if (this.data.lineData == null) {
                tvLineView.setVisibility(GONE);
            } else {
                tvLineView.setVisibility(VISIBLE);
                tvLineView.onBindData(this.data.lineData);
            }
            //右上角图标
            if (!TextUtils.isEmpty(this.data.cornerIconUrl)) {
                ivCornerIcon.setVisibility(VISIBLE);
                ConstraintLayout.LayoutParams cornerLP = (LayoutParams) ivCornerIcon.getLayoutParams();
                // A defaultIconTopMargin of 0 falls back to the values_dp_f10 dimension, so a
                // margin of exactly 0 cannot be requested.
                if (this.data.defaultIconTopMargin != 0) {
                    cornerLP.topMargin = this.data.defaultIconTopMargin;
                } else {
                    cornerLP.topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_f10);
                }
                TVImage.show(TVImage.Builder.withString(getContext(), this.data.cornerIconUrl),
                        ivCornerIcon);
            } else {
                ivCornerIcon.setVisibility(GONE);
            }
            // Applies the default status right away, so padding, background and child styling are
            // correct before any status change arrives.
            onStatus(this.data.getDefaultStatusType());
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onStatus(int crtStatusType) {
        if (data == null) {
            return;
        }
        this.crtStatusType = crtStatusType;
        int paddingHorizontal = data.paddingHorizontal.getData(crtStatusType);
        int paddingVertical = data.paddingVertical.getData(crtStatusType);
        if (data.iconData != null) {
            iconLP.leftMargin = paddingHorizontal;
            iconLP.rightMargin = paddingHorizontal;
            iconLP.topMargin = paddingVertical;
            iconLP.bottomMargin = paddingVertical;
            tvAnimIcon.setLayoutParams(iconLP);
        }
        if (data.textData != null) {
            txtLP.leftMargin = paddingHorizontal;
            txtLP.rightMargin = paddingHorizontal;
            txtLP.topMargin = paddingVertical;
            txtLP.bottomMargin = paddingVertical;
            tvTextView.setLayoutParams(txtLP);
        }
        if (data.iconData != null) {
            tvAnimIcon.onStatus(crtStatusType);
        }
        if (data.textData != null) {
            tvTextView.onStatus(crtStatusType);
        }
        // The background is replaced on every status change, using the drawable that StatusData
        // holds for this status.
        setBackgroundDrawable(data.background.getData(crtStatusType));
        if (data.lineData != null) {
            // The null check covers a Data whose setLineMarginBottom was given null; in that case
            // the bottom margin keeps its last value.
            if (lineLP != null && data.lineMarginBottom != null) {
                lineLP.bottomMargin = data.lineMarginBottom.getData(crtStatusType);
            }
            tvLineView.onStatus(crtStatusType);
        }
    }

    /**
     * Marks the tab as the selected one: its text takes the given "#RRGGBB" colour. Unselected (or
     * with no valid colour) the tab is redrawn in the colours of its current status.
     */
    public void onSelect(boolean selected, String selectTxtColor) {
        if (selected && !TextUtils.isEmpty(selectTxtColor)) {
            try {
                tvTextView.setTextColor(android.graphics.Color.parseColor(selectTxtColor));
                // Returning here skips onStatus, so the background, margins and other child
                // styling stay as the last status set them and only the text colour changes.
                return;
            } catch (IllegalArgumentException e) {
                // not a colour: the status colours stay
            }
        }
        onStatus(crtStatusType);
    }

    /**
     * Bind-time model for the tab, with chained setters. Padding, line margin and background are
     * StatusData values, so each can differ by status type.
     */
    public static class Data extends ViewsData {

        private TVAnimIcon.Data iconData;
        private TVTextView.Data textData;
        private TVLineView.Data lineData;
        private StatusData<Drawable> background = StatusData.DEFAULT();
        private StatusData<Integer> paddingHorizontal = StatusData.DEFAULT(0);
        private StatusData<Integer> paddingVertical = StatusData.DEFAULT(0);
        private StatusData<Integer> lineMarginBottom = StatusData.DEFAULT(0);
        //右上角图标
        private String cornerIconUrl;
        /**
         * Pixel value assigned directly to the corner icon's top margin; 0 means the default
         * dimension is used.
         */
        private int defaultIconTopMargin;

        public Data() {
            super(20002);
        }

        public Data setIconData(TVAnimIcon.Data iconData) {
            this.iconData = iconData;
            return this;
        }

        public Data setTextData(TVTextView.Data textData) {
            this.textData = textData;
            return this;
        }

        public Data setBackground(StatusData<Drawable> background) {
            this.background = background;
            return this;
        }

        public Data setPaddingHorizontal(StatusData<Integer> paddingHorizontal) {
            this.paddingHorizontal = paddingHorizontal;
            return this;
        }

        public Data setPaddingVertical(StatusData<Integer> paddingVertical) {
            this.paddingVertical = paddingVertical;
            return this;
        }

        public Data setLineData(TVLineView.Data lineData) {
            this.lineData = lineData;
            return this;
        }

        public Data setLineMarginBottom(StatusData<Integer> lineMarginBottom) {
            this.lineMarginBottom = lineMarginBottom;
            return this;
        }

        public Data setCornerIconUrl(String cornerIconUrl) {
            this.cornerIconUrl = cornerIconUrl;
            return this;
        }

        public Data setDefaultIconTopMargin(int defaultIconTopMargin) {
            this.defaultIconTopMargin = defaultIconTopMargin;
            return this;
        }
    }
}
