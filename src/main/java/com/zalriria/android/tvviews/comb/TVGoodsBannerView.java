/*
 * A focusable TV banner card that shows a rounded background picture, an optional title and
 * description, and up to two nested TVGoodsTinyView items. Every constructor calls initView, which
 * inflates the layout and wires up focus and click handling. onBindData then fills the views from
 * a Data object. Clicks go to that object's listener, so clicks do nothing until Data with a
 * listener has been bound. Focus shows a highlight view and scales the whole card up by 8%.
 */
package com.zalriria.android.tvviews.comb;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class TVGoodsBannerView extends FrameLayout implements IViewsLife {

    private ImageView ivGiftBannerBg;
    private View vFocus;

    private TextView tvTitle;
    private TextView tvDes;
    private TVGoodsTinyView tinyView1;
    private TVGoodsTinyView tinyView2;

    /**
     * Last bound Data. It stays null until onBindData receives a Data instance, which is why the
     * click handler checks it.
     */
    private Data data;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tvviews_banner_goods, this);
        ivGiftBannerBg = findViewById(R.id.iv_gift_banner_bg);
        tvTitle = findViewById(rca.rc.zalriria.R.id.tv_title);
        vFocus = findViewById(R.id.tvvideofun_view_focus_bg);
        tvDes = findViewById(R.id.tv_des);
        tinyView1 = findViewById(R.id.item_view1);
        tinyView2 = findViewById(R.id.item_view2);

        // The card must be focusable, or the focus listener below never fires when navigating with
        // a remote.
        setFocusable(true);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    vFocus.setVisibility(View.VISIBLE);
                    // Scaling happens around the view's default centre pivot, so a 300px-wide card
                    // looks 324px wide while its layout size stays the same.
                    setScaleX(1.08f);
                    setScaleY(1.08f);
                } else {
                    vFocus.setVisibility(View.GONE);
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks are needed: data is null before the first bind, and the listener may
                // never have been set. In either case the click is ignored.
                if(data != null && data.getOnClickListener() != null){
                    data.getOnClickListener().onClick(v);
                }
            }
        });
    }


    public TVGoodsBannerView(Context context) {
        super(context);
        initView();
    }

    public TVGoodsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVGoodsBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVGoodsBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The lifecycle and status callbacks have no work to do for this view.
     */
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
        // Any other ViewsData subtype is ignored, so the previously bound data and view state stay
        // as they were.
        if (data instanceof Data) {
            this.data = (Data) data;
            // TextUtils.isEmpty treats null and "" the same, so either value hides the title.
            if (!TextUtils.isEmpty(this.data.rightTitle)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(this.data.rightTitle);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(this.data.rightText)) {
                tvDes.setVisibility(View.VISIBLE);
                tvDes.setText(this.data.rightText);
            } else {
                tvDes.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(this.data.pictureUrl)) {
                TVImage.show(TVImage.Builder.withString(getContext(), this.data.pictureUrl)
                                .roundedCorners(getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_6))
                        , ivGiftBannerBg);
            } else {
                // Clearing both the background and the image keeps a reused card from still
                // showing an earlier picture when the new data has no URL.
                ivGiftBannerBg.setBackground(null);
                ivGiftBannerBg.setImageDrawable(null);
            }

            // With three or more items only the first two are shown. With exactly one item the
            // second slot is hidden. An empty list hides both slots.
            if (this.data.tinyDataList != null && this.data.tinyDataList.size() >= 2) {
                tinyView1.onBindData(this.data.tinyDataList.get(0));
                tinyView2.onBindData(this.data.tinyDataList.get(1));
                tinyView1.setVisibility(View.VISIBLE);
                tinyView2.setVisibility(View.VISIBLE);
            } else if (this.data.tinyDataList != null && this.data.tinyDataList.size() ==1 ) {
                tinyView1.onBindData(this.data.tinyDataList.get(0));
                tinyView1.setVisibility(View.VISIBLE);
                tinyView2.setVisibility(View.GONE);
            } else {
                tinyView1.setVisibility(View.GONE);
                tinyView2.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public ViewsData getData() {
        return data;
    }


    public static class Data extends ViewsData {


        private String pictureUrl;
        private String rightTitle;
        private String rightText;
        private List<TVGoodsTinyView.Data> tinyDataList = new ArrayList<>();

        public Data() {
            // Every banner Data passes the fixed code 20015 to the ViewsData constructor.
            super(20015);
        }

        /**
         * The setters return this so calls can be chained.
         */
        public Data setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
            return this;
        }

        public Data setRightTitle(String rightTitle) {
            this.rightTitle = rightTitle;
            return this;
        }

        public Data setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }


        /**
         * Replaces the current contents by copying the caller's elements into the owned list, so
         * later changes to the caller's list do not reach this Data. A null or empty argument
         * leaves the list empty, never null.
         */
        public Data setTinyDataList(List<TVGoodsTinyView.Data> tinyDataList) {
            this.tinyDataList.clear();
            if (tinyDataList != null && tinyDataList.size() > 0) {
                this.tinyDataList.addAll(tinyDataList);
            }
            return this;
        }
    }
}
