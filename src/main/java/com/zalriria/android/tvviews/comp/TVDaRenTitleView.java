/*
 * Inflates either a default layout or one supplied by the caller, looks up an icon, a title, a
 * description and a container by id, and binds them from Data. The icon, title and description may
 * be absent from the layout; the container is used without a null check, so the layout has to
 * contain cl_daren_title. The icon loads through TVImage, circular by default. Its layout size is
 * recorded at init, so a bind without an explicit size can restore it after an earlier bind
 * changed it.
 */
package com.zalriria.android.tvviews.comp;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

/**
 * 达人title View
 */
public class TVDaRenTitleView extends FrameLayout implements IViewsLife {

    private ImageView ivDaRenIcon;
    private TVTextView tvDaRenTitle;
    private TVTextView tvDaRenDesc;
    private ConstraintLayout clDarenTitle;
    private Data data;
    /**
     * The icon's width and height as inflated; a bind with no explicit icon size restores these.
     */
    private int iconLayoutWidth;
    private int iconLayoutHeight;

    public TVDaRenTitleView(@NonNull Context context) {
        super(context);
        initView(-1);
    }

    /**
     * The supplied layout is searched for the same ids as the default one.
     */
    public TVDaRenTitleView(@NonNull Context context, @LayoutRes int layoutId) {
        super(context);
        initView(layoutId);
    }

    public TVDaRenTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(-1);
    }

    public TVDaRenTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(-1);
    }

    private void initView(int layoutId) {
        // -1 selects the default layout.
        if (layoutId == -1) {
            LayoutInflater.from(getContext()).inflate(com.yunos.voice.R.layout.tvviews_daren_title, this);
        } else {
            LayoutInflater.from(getContext()).inflate(layoutId, this);
        }
        ivDaRenIcon = findViewById(R.id.iv_daren_icon);
        tvDaRenTitle = findViewById(R.id.tv_daren_title);
        tvDaRenDesc = findViewById(R.id.tv_daren_desc);
        clDarenTitle = findViewById(R.id.cl_daren_title);
        if (ivDaRenIcon != null) {
            iconLayoutWidth = ivDaRenIcon.getLayoutParams().width;
            iconLayoutHeight = ivDaRenIcon.getLayoutParams().height;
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

    @Override
    public void onBindData(ViewsData data) {
        // Null returns early; other non-Data arguments are ignored as well.
        if (data == null) {
            return;
        }
        if (data instanceof Data) {
            this.data = (Data) data;
            if (ivDaRenIcon != null) {
                // The old image is cleared first so the previous icon does not show while the new
                // one loads.
                ivDaRenIcon.setImageDrawable(null);
                if (TextUtils.isEmpty(this.data.iconUrl)) {
                    ivDaRenIcon.setVisibility(GONE);
                } else {
                    ivDaRenIcon.setVisibility(VISIBLE);
                    // The image request defaults to an 88dp square, while the view itself may be
                    // restored to a different size from the layout.
                    int imageWidth = ViewsUtil.getDimen(R.dimen.values_dp_88);
                    int imageHeight = imageWidth;
                    ViewGroup.LayoutParams layoutParams = ivDaRenIcon.getLayoutParams();
                    // Both values must be positive. For example, width 100 with height 0 falls
                    // through to the restore branch.
                    if (this.data.iconWidth > 0 && this.data.iconHeight > 0) {
                        layoutParams.width = this.data.iconWidth;
                        imageWidth = this.data.iconWidth;
                        layoutParams.height = this.data.iconHeight;
                        imageHeight = this.data.iconHeight;
                        ivDaRenIcon.setLayoutParams(layoutParams);
                    } else if (layoutParams.width != iconLayoutWidth || layoutParams.height != iconLayoutHeight) {
                        layoutParams.width = iconLayoutWidth;
                        layoutParams.height = iconLayoutHeight;
                        ivDaRenIcon.setLayoutParams(layoutParams);
                    }
                    TVImage.Builder builder = TVImage.Builder.withString(getContext(), this.data.iconUrl)
                            .circle(this.data.iconCircle)
                            .size(imageWidth, imageHeight);
                    TVImage.show(builder, ivDaRenIcon);
                }
            }
            if (tvDaRenTitle != null) {
                // The default -1 leaves the title's left margin as it is; 0 is a valid gap.
                if (this.data.titleGap >= 0) {
                    ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) tvDaRenTitle.getLayoutParams();
                    layoutParams.leftMargin = this.data.titleGap;
                }
                tvDaRenTitle.onBindData(this.data.tvTitleData);
            }
            if (tvDaRenDesc != null) {
                // Without description data the description is hidden with GONE.
                if (this.data.tvDescData != null) {
                    tvDaRenDesc.onBindData(this.data.tvDescData);
                    tvDaRenDesc.setVisibility(VISIBLE);
                } else {
                    tvDaRenDesc.setVisibility(GONE);
                }
            }
            // Margins are applied on every bind, so unset Data values of 0 replace any margins
            // from the layout.
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) clDarenTitle.getLayoutParams();
            layoutParams.topMargin = this.data.topMargin;
            layoutParams.bottomMargin = this.data.bottomMargin;
            layoutParams.leftMargin = this.data.leftMargin;
            layoutParams.rightMargin = this.data.rightMargin;
            clDarenTitle.setLayoutParams(layoutParams);
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    /**
     * Settings for TVDaRenTitleView; sizes and margins are used as pixels without conversion, and
     * the constructor passes a fixed id to ViewsData.
     */
    public static class Data extends ViewsData {
        private String iconUrl;
        private boolean iconCircle = true;
        private int iconWidth;
        private int iconHeight;
        /**
         * -1 means leave the title's left margin unchanged.
         */
        private int titleGap = -1;

        private TVTextView.Data tvTitleData;
        private TVTextView.Data tvDescData;
        private int topMargin;
        private int bottomMargin;
        private int leftMargin;
        private int rightMargin;

        public Data() {
            super(20028);
        }

        public Data setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Data setIconCircle(boolean iconCircle) {
            this.iconCircle = iconCircle;
            return this;
        }

        public Data setTvTitleData(TVTextView.Data tvTitleData) {
            this.tvTitleData = tvTitleData;
            return this;
        }

        public Data setTvDescData(TVTextView.Data tvDescData) {
            this.tvDescData = tvDescData;
            return this;
        }

        public Data setTopMargin(int topMargin) {
            this.topMargin = topMargin;
            return this;
        }

        public Data setBottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        public Data setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
            return this;
        }

        public Data setRightMargin(int rightMargin) {
            this.rightMargin = rightMargin;
            return this;
        }

        /** 图片宽 */
        public Data setIconWidth(int width) {
            this.iconWidth = width;
            return this;
        }

        /** 图片高 */
        public Data setIconHeight(int height) {
            this.iconHeight = height;
            return this;
        }

        /** 标题左侧间距 */
        public Data setTitleGap(int gap) {
            this.titleGap = gap;
            return this;
        }

    }
}
