/*
 * Renders a focusable gift-pack card whose look depends on whether the pack is opened. onBindData
 * takes a Data, resizes and loads the background image, fills up to three TVGoodsTinyView tiles
 * from the item list and logs an exposure event. The bound Data stays in a field that the click
 * listener set up in initView reads later, to route to clickUri and log a click of the matching
 * kind. Each constructor runs initView, so the child views exist before any bind. buildTinyData
 * turns each DataItem into styled tile text.
 */
package com.zalriria.tvvideofun.livegift.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvimage_loader.TVImageLoader;
import com.zalriria.android.tvviews.comb.TVGoodsTinyView;
import com.zalriria.android.tvviews.core.IViewsDataLife;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.SpanUtils;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.tvvideofun.R;
import com.zalriria.android.tvvideofun.util.TVLiveGiftTracker;

import java.util.List;

/**
 * @Description: 直播间右侧礼包运营位
 */
public class TVLiveGiftVIPView extends FrameLayout implements IViewsDataLife {

    /**
     * Last Data accepted by onBindData. It is null until then, and clicks do nothing while it is
     * null.
     */
    private Data data;
    private FrameLayout flRoot;
    private ImageView ivFocusBg;
    private ImageView ivBg;
    private TVGoodsTinyView tinyView1;
    private TVGoodsTinyView tinyView2;
    private TVGoodsTinyView tinyView3;

    public TVLiveGiftVIPView(Context context) {
        super(context);
        initView();
    }

    public TVLiveGiftVIPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVLiveGiftVIPView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVLiveGiftVIPView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void onBindData(ViewsData data) {
        // Any other ViewsData subtype is ignored, and the previous binding and visuals stay
        // unchanged.
        if (!(data instanceof Data)) {
            return;
        }
        this.data = (Data) data;
        MarginLayoutParams layoutParams = (MarginLayoutParams) flRoot.getLayoutParams();
        ViewGroup.LayoutParams ivLayoutParams = ivBg.getLayoutParams();
        String url;
        // An opened pack shows the taller 160dp background with inBgImg. Otherwise the card shows
        // the 120dp background with outActivityInfoImg. The top margin is 6dp in both cases.
        if (this.data.isOpened) {
            layoutParams.topMargin = ViewsUtil.getDimen(R.dimen.values_dp_6);
            ivLayoutParams.height = ViewsUtil.getDimen(R.dimen.values_dp_160);
            url = this.data.inBgImg;
        } else {
            layoutParams.topMargin = ViewsUtil.getDimen(R.dimen.values_dp_6);
            ivLayoutParams.height = ViewsUtil.getDimen(R.dimen.values_dp_120);
            url = this.data.outActivityInfoImg;
        }
        flRoot.setLayoutParams(layoutParams);
        ivBg.setLayoutParams(ivLayoutParams);
        // The chosen URL is loaded with 8dp rounded corners after the new height has been applied.
        TVImageLoader.show(TVImageLoader.Builder.withString(getContext(), url).roundedCorners(ViewsUtil.getDimen(R.dimen.values_dp_8)).build(), ivBg);
        // All tiles are hidden when the pack is not opened or has no items. Otherwise item i fills
        // tile i+1 and only the first three items are shown. For example, a two-item list shows
        // tiles 1 and 2 and hides tile 3.
        if (this.data.inPackList == null || this.data.inPackList.isEmpty() || !this.data.isOpened) {
            tinyView1.setVisibility(GONE);
            tinyView2.setVisibility(GONE);
            tinyView3.setVisibility(GONE);
        } else {
            tinyView1.setVisibility(VISIBLE);
            tinyView1.onBindData(buildTinyData(this.data.inPackList.get(0)));
            if (this.data.inPackList.size() > 1) {
                tinyView2.setVisibility(VISIBLE);
                tinyView2.onBindData(buildTinyData(this.data.inPackList.get(1)));
            } else {
                tinyView2.setVisibility(GONE);
            }
            if (this.data.inPackList.size() > 2) {
                tinyView3.setVisibility(VISIBLE);
                tinyView3.onBindData(buildTinyData(this.data.inPackList.get(2)));
            } else {
                tinyView3.setVisibility(GONE);
            }
        }
        // Every bind sends an exposure event: the benefits kind when opened, the subscribe kind
        // otherwise.
        if(this.data.isOpened) {
            TVLiveGiftTracker.expose_position_right_giftpack_benefits(getContext(), this.data.getReport());
        } else {
            TVLiveGiftTracker.expose_position_right_giftpack_subscribe(getContext(), this.data.getReport());
        }
    }

    /**
     * Builds the tile text as one spanned string. The title sits on its own line at 10dp, followed
     * by the prefix, price and unit in bold at 10dp, 14dp and 10dp, and any empty part is left
     * out. For example, title A, prefix B, price 9 and unit C give the line A, then a second line
     * B9C with the 9 larger. The tile image is the item's first benefit image and the title
     * background is floatBg.
     */
    private TVGoodsTinyView.Data buildTinyData(DataItem item) {
        SpanUtils spanUtils = new SpanUtils();
        if (!TextUtils.isEmpty(item.giftTitle)) {
            spanUtils.append(item.giftTitle + "\n").setFontSize(ViewsUtil.getDimen(R.dimen.values_dp_10));
        }
        if (!TextUtils.isEmpty(item.pricePrefix)) {
            spanUtils.append(item.pricePrefix).setFontSize(ViewsUtil.getDimen(R.dimen.values_dp_10)).setBold();
        }
        if (!TextUtils.isEmpty(item.gitPrice)) {
            spanUtils.append(item.gitPrice).setFontSize(ViewsUtil.getDimen(R.dimen.values_dp_14)).setBold();
        }
        if (!TextUtils.isEmpty(item.priceUnion)) {
            spanUtils.append(item.priceUnion).setFontSize(ViewsUtil.getDimen(R.dimen.values_dp_10)).setBold();
        }
        TVGoodsTinyView.Data tinyData = new TVGoodsTinyView.Data().setGoodsUrl(item.getBenefitImg()).setTitleBg(item.floatBg).setTitle(spanUtils.get());
        return tinyData;
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tvvideofun_view_live_gift_vip, this);
        flRoot = findViewById(R.id.vip_fl_root);
        ivFocusBg = findViewById(R.id.vip_iv_focus_bg);
        ivBg = findViewById(R.id.vip_iv_bg);
        tinyView1 = findViewById(R.id.vip_tiny_good_1);
        tinyView2 = findViewById(R.id.vip_tiny_good_2);
        tinyView3 = findViewById(R.id.vip_tiny_good_3);
        setFocusable(true);
        // Gaining focus shows the focus background and scales the whole card to 1.08. Losing focus
        // hides it and restores scale 1.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivFocusBg.setVisibility(VISIBLE);
                    setScaleX(1.08f);
                    setScaleY(1.08f);
                } else {
                    ivFocusBg.setVisibility(GONE);
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                }
            }
        });
        // Clicks before any bind are ignored. After a bind, the card routes to clickUri and logs a
        // click whose kind follows isOpened, matching the exposure sent in onBindData.
        setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                if(TVLiveGiftVIPView.this.data != null) {
                    OceanRouter.get().build(TVLiveGiftVIPView.this.data.clickUri).navigation(getContext());
                    if(TVLiveGiftVIPView.this.data.isOpened) {
                        TVLiveGiftTracker.click_position_right_giftpack_benefits(getContext(), TVLiveGiftVIPView.this.data.getReport());
                    } else {
                        TVLiveGiftTracker.click_position_right_giftpack_subscribe(getContext(), TVLiveGiftVIPView.this.data.getReport());
                    }
                }
            }
        });
    }

    /**
     * Bind model for the card. isOpened picks the height, the image and the tracking kind, and
     * inPackList feeds the tiles.
     */
    public static class Data extends ViewsData {

        private boolean isOpened;
        private String inBgImg;
        private String outActivityInfoImg;
        private String clickUri;
        private String inPackName;
        private List<DataItem> inPackList;

        /**
         * The report is ViewsData's (a field of the same name here made the gift-pack answer
         * unreadable); it defaults to "" so getReport() is non-null unless set to null.
         */
        public Data() {
            super(-6);
            super.setReport("");
        }

        public String getInPackName() {
            return inPackName;
        }

        public void setInPackName(String inPackName) {
            this.inPackName = inPackName;
        }

        public void setOpened(boolean opened) {
            isOpened = opened;
        }

        public void setInBgImg(String inBgImg) {
            this.inBgImg = inBgImg;
        }

        public void setOutActivityInfoImg(String outActivityInfoImg) {
            this.outActivityInfoImg = outActivityInfoImg;
        }

        public void setInPackList(List<DataItem> inPackList) {
            this.inPackList = inPackList;
        }

        public void setClickUri(String clickUri) {
            this.clickUri = clickUri;
        }

        /**
         * Overrides the base setter only to return Data, so the call can end a builder-style
         * chain.
         */
        public Data setReport(String report) {
            super.setReport(report);
            return this;
        }
    }

    public static class DataItem {
        private String giftTitle;
        private List<String> benefitImgList;
        private String floatBg;
        private String pricePrefix;
        private String gitPrice;
        private String priceUnion;
        private String report;

        /**
         * Returns the first benefit image, or an empty string when the list is null or empty.
         */
        public String getBenefitImg() {
            if (benefitImgList != null && !benefitImgList.isEmpty()) {
                return benefitImgList.get(0);
            }
            return "";
        }

        public void setGitPrice(String gitPrice) {
            this.gitPrice = gitPrice;
        }

        public void setPricePrefix(String pricePrefix) {
            this.pricePrefix = pricePrefix;
        }

        public void setPriceUnion(String priceUnion) {
            this.priceUnion = priceUnion;
        }

        public void setGiftTitle(String giftTitle) {
            this.giftTitle = giftTitle;
        }

        public void setBenefitImgList(List<String> benefitImgList) {
            this.benefitImgList = benefitImgList;
        }

        public void setFloatBg(String floatBg) {
            this.floatBg = floatBg;
        }
    }
}
