/*
 * Shows a half-screen vertical card for one goods item and opens its full detail on demand.
 * onCreateView reads the display flags and a serialized item result from the arguments, resolves
 * that result into a DetailDataCenter and fills the card's image, title, price and monthly sales.
 * For FEIZHU items it first fetches fresh data over the network and falls back to the first
 * resolved data on an empty response or an error. In only-show mode the card gets taller, shows
 * tip and sales instead of the confirm button, and shrinks to the root view's share of screen
 * height. onResume needs onCreateView to have run first: it wires the confirm button, whose click
 * reports analytics and opens the detail, and it sends an exposure event.
 */
package com.zalriria.android.tvdetail_half.ui.vertical;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.tvalibaselib.util.ReportInfoUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.request.RequestFeizhu;
import com.zalriria.android.tvcommon.util.DrawableUtil;
import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.resolve.FeiZhuDetailV5Resolve;
import com.zalriria.android.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.android.tvdetail.util.DetailShopType;
import com.zalriria.android.tvdetail.util.Source;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;
import com.zalriria.android.ui3.widget.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class VGoodCardContentView extends ContentView {

    /**
     * Sets mContext on the new instance directly; onCreateView reads resources through mContext,
     * so an instance made any other way would fail there.
     */
    public static VGoodCardContentView newInstance(Context mContext) {
        VGoodCardContentView vCardFragment = new VGoodCardContentView();
        vCardFragment.mContext = mContext;
        return vCardFragment;
    }

    private RelativeLayout rlGoodsCard;
    private FrameLayout flGoodsCard;
    private RoundImageView imgGoodsPic;
    private ImageView imgBottomBg;
    private TextView tvGoodsTitle;
    private TextView tvGoodsPrice;
    private TextView tvBtnSure;
    private TextView tvBtnTip;
    private TextView tvPayNum;

    private DetailDataCenter mDetailDataCenter;
    private TBOpenDetailResult skuDetail;
    /**
     * Read from the arguments with a default of true; when false, onResume neither focuses the
     * confirm button nor attaches its click listener.
     */
    private boolean isBtnFocusable;

    private String desktopType;
    private String videoId, videoName;

    /**
     * The id and name go into the analytics maps only when non-empty; to appear in the exposure
     * event they must be set before onResume runs.
     */
    public void setVideoInfo(String id, String name) {
        this.videoId = id;
        this.videoName = name;
    }

    @Override
    public String getPageName() {
        return "Page_ShortVideoSDK_Video";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.tvdetail_half_layout_vertical_good_card, null, false);
        // Must run before setOnlyShowStyle, which changes the views that initView looks up.
        initView(view);
        // With no arguments, the only-show style is never applied, the flags keep their defaults,
        // and skuDetail stays null when it is resolved below.
        if (getArguments() != null) {
            setOnlyShowStyle(getArguments().getBoolean("isOnlyShow", false));
            isBtnFocusable = getArguments().getBoolean("isBtnFocusable", true);
            desktopType = getArguments().getString("desktopType");
            skuDetail = (TBOpenDetailResult) getArguments().getSerializable("detail");
        }

        imgGoodsPic.setDrawWay(RoundImageView.DrawWay.normal);
        // Adding 0.5f before the int cast rounds each dimension to the nearest pixel, e.g. 155.6
        // becomes 156.1 and then 156.
        Drawable drawable = DrawableUtil.getDefaultLogo(mContext, (int) (mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_156) + 0.5f), (int) (mContext.getResources().getDimension(R.dimen.values_dp_30) + 0.5f), mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_garvotra_white_15));
        imgGoodsPic.setBackgroundDrawable(drawable);

        // The fields of this first resolved result are what the click handling and the exposure
        // event always use, even after a FEIZHU fetch fills the card.
        mDetailDataCenter = TaoBaoOpenDetailResolve.resolve(skuDetail, Source.ZALRIRIA_SDK_TVBUY_V);
        if (DetailShopType.FEIZHU == mDetailDataCenter.getDetailShopType()) {
            // The network call is asynchronous, so the card stays empty until one of its callbacks
            // calls setUI.
            getFeizhuData(mDetailDataCenter.getItemId());
        } else {
            setUI(mDetailDataCenter);
        }
        return loadViewWithAnimation(view);
    }

    /**
     * 展示商品详情
     */
    public void showGoodsDetailView() {
        // Without resolved data nothing is reported and no detail is opened.
        if (mDetailDataCenter == null) {
            return;
        }
        Map<String, String> proMap = new HashMap<>();
        String itemId = mDetailDataCenter.getItemId();
        proMap.put("item_id", mDetailDataCenter.getItemId());

        if (!TextUtils.isEmpty(videoId)) {
            proMap.put("video_id", videoId);
        }
        if (!TextUtils.isEmpty(videoName)) {
            proMap.put("video_name", videoName);
        }
        if (!TextUtils.isEmpty(desktopType)) {
            proMap.put("desktopType", desktopType);
        }

        // The click is reported before the tracking call so that both carry the same item id.
        ReportInfoUtil.clickReport(null, null, itemId, "Click_Kangjia_FullScree_Item");
        proMap.put("spm-cnt", "a2o0j.14005735");
        UTAnalyUtils.utbcContronl("Page_ShortVideoSDK_Video", "Page_ShortVideoSDK_Video_Button_Detail", proMap);
        UTAnalyUtils.updateNextPageProperties("a2o0j.14005735");
        // Opens the full detail using the item, seller and shop ids and the item name from the
        // data resolved in onCreateView.
        DetailHalfWrapper.getInstance(mContext).getNewGoodsDetailData(mDetailDataCenter.getItemId(), mDetailDataCenter.getItemName(), mDetailDataCenter.getSellerId(), mDetailDataCenter.getShopId(), null, false, "");
    }

    /**
     * 只展示样式的设置
     *
     * @param isOnlyShow
     */
    public void setOnlyShowStyle(boolean isOnlyShow) {
        // The cast requires the parent of rlGoodsCard to be a FrameLayout. The new height is
        // written into the existing params object.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) rlGoodsCard.getLayoutParams();
        if (isOnlyShow) {
            // Only-show mode: 348dp height, white text on a transparent background, bottom
            // background, tip and sales visible, and the confirm button hidden.
            param.height = rlGoodsCard.getContext().getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_348);
            imgBottomBg.setVisibility(View.VISIBLE);
            tvBtnTip.setVisibility(View.VISIBLE);
            tvPayNum.setVisibility(View.VISIBLE);
            tvBtnSure.setVisibility(View.GONE);
            tvGoodsTitle.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
            tvGoodsPrice.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
            tvGoodsTitle.setBackgroundColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_transparent));
            tvGoodsPrice.setBackgroundColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_transparent));
            // Scaling is deferred until the root view has been laid out.
            showScaleView();
        } else {
            // Interactive mode: 314dp height, dark title and red price on white, and only the
            // confirm button visible.
            param.height = rlGoodsCard.getContext().getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_314);
            imgBottomBg.setVisibility(View.GONE);
            tvBtnTip.setVisibility(View.GONE);
            tvPayNum.setVisibility(View.GONE);
            tvBtnSure.setVisibility(View.VISIBLE);
            tvGoodsTitle.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color4a4d52));
            tvGoodsPrice.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorff3300));
            tvGoodsTitle.setBackgroundColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
            tvGoodsPrice.setBackgroundColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
            // Resets the scale so the card does not stay shrunk from an earlier only-show call.
            flGoodsCard.setScaleX(1f);
            flGoodsCard.setScaleY(1f);
        }
    }

    /**
     * 视窗缩小
     */
    private void showScaleView() {
        // When the wrapper has no root view, the card is left visible at its normal scale.
        View rootView = DetailHalfWrapper.getInstance(mContext).getRootView();
        if (rootView != null) {
            final ViewGroup rootViewGroup = (ViewGroup) rootView;
            // Hidden so the card does not flash at full size before the scale is applied.
            flGoodsCard.setVisibility(View.INVISIBLE);
            // Turns off clipping to the root's bounds and padding, so its children can draw
            // outside them.
            rootViewGroup.setClipChildren(false);
            rootViewGroup.setClipToPadding(false);
            // Posting lets the height be read after the root has been laid out rather than as 0.
            rootViewGroup.post(new Runnable() {
                @Override
                public void run() {
                    // The ratio of root height to screen height, e.g. a 540px root on a 1080px
                    // screen gives 0.5. A root as tall as the screen gives 1, and the card is
                    // shown unscaled.
                    float scale = rootViewGroup.getHeight() * 1f / rootViewGroup.getContext().getResources().getDisplayMetrics().heightPixels;
                    if (scale < 1f) {
                        scaleDownView(scale);
                    } else {
                        if (flGoodsCard != null) {
                            flGoodsCard.setVisibility(View.VISIBLE);
                            flGoodsCard.setScaleX(1f);
                            flGoodsCard.setScaleY(1f);
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts a second time so the card's own width and height are known. Putting the pivot at the
     * bottom-right corner makes the card shrink toward that corner.
     */
    private void scaleDownView(final float scale) {
        if (flGoodsCard == null) {
            return;
        }
        flGoodsCard.post(new Runnable() {
            @Override
            public void run() {
                if (flGoodsCard != null) {
                    flGoodsCard.setVisibility(View.VISIBLE);
                    flGoodsCard.setPivotX(flGoodsCard.getWidth());
                    flGoodsCard.setPivotY(flGoodsCard.getHeight());
                    flGoodsCard.setScaleX(scale);
                    flGoodsCard.setScaleY(scale);
                }
            }
        });
    }

    @Override
    public boolean needContentBackground() {
        return false;
    }

    @Override
    public void destroyView() {
    }

    /**
     * Runs either synchronously from onCreateView or from a network callback.
     */
    private void setUI(DetailDataCenter dataCenter) {
        loadGoodPic(dataCenter);
        tvGoodsTitle.setText(dataCenter.getShopTagAndTitle(mContext, dataCenter.getItemName(), mContext.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_18)));
        tvGoodsPrice.setText("\u00A5" + dataCenter.getNowPrice());
        // The "月销" prefix labels the figure as monthly sales.
        tvPayNum.setText("月销" + dataCenter.getSoldNum());
    }

    private void loadGoodPic(DetailDataCenter dataCenter) {
        List<String> pics = dataCenter.getGoodsImages();
        // With no images, the placeholder logo drawable set in onCreateView stays visible.
        if (pics == null || pics.size() == 0) {
            return;
        }

        String url = pics.get(0);
        // A white background replaces the placeholder logo before the image loads.
        imgGoodsPic.setBackgroundColor(imgGoodsPic.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
        // Only the first image is used, with the size suffix appended to its URL.
        MImageLoader.getInstance().displayImage(mContext, url + "_360x360.jpg", imgGoodsPic);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isBtnFocusable) {
            if (tvBtnSure != null) {
                // Focus is requested in a posted runnable so it happens once the button is
                // attached and focusable.
                tvBtnSure.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tvBtnSure != null) {
                            tvBtnSure.requestFocus();
                        }
                    }
                });

                // The listener is only attached here, so with isBtnFocusable false a click on the
                // button does nothing.
                tvBtnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGoodsDetailView();
                    }
                });
            }

        }
        //曝光埋点
        Map<String, String> proMap = new HashMap<>();
        proMap.put("item_id", mDetailDataCenter.getItemId());
        if (!TextUtils.isEmpty(videoId)) {
            proMap.put("video_id", videoId);
        }
        if (!TextUtils.isEmpty(videoName)) {
            proMap.put("video_name", videoName);
        }
        if (!TextUtils.isEmpty(desktopType)) {
            proMap.put("desktopType", desktopType);
        }
        proMap.put("spm-cnt", "a2o0j.14005735");
        UTAnalyUtils.utExposeHit("Page_ShortVideoSDK_Video", "Expose_Item_ShortVideoSDK_Video", proMap);
    }

    /**
     * Non-empty JSON is resolved with the FEIZHU resolver and only fills the views;
     * mDetailDataCenter is not replaced. An empty response or an error shows the data resolved
     * from the arguments instead.
     */
    private void getFeizhuData(String itemId) {
        RequestFeizhu requestFeizhu = new RequestFeizhu(itemId);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String data = networkResponse.jsonData;
                if (!TextUtils.isEmpty(data)) {
                    DetailDataCenter dataCenter = FeiZhuDetailV5Resolve.resolve(data, Source.ZALRIRIA_SDK_TVBUY_V);
                    setUI(dataCenter);
                } else {
                    setUI(mDetailDataCenter);
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                Log.e(TAG, "onError errorCode = " + networkResponse.errorCode + "errorMsg = " + networkResponse.errorMsg);
                setUI(mDetailDataCenter);
            }
        }, requestFeizhu);
    }

    /**
     * The view ids come from two R classes, so the layout must contain ids from both.
     */
    private void initView(View view) {
        flGoodsCard = view.findViewById(R.id.fl_goods_card);
        rlGoodsCard = view.findViewById(R.id.rl_goods_card);
        imgGoodsPic = view.findViewById(R.id.img_goods_pic);
        tvGoodsTitle = view.findViewById(com.yunos.voice.R.id.tv_goods_title);
        tvGoodsPrice = view.findViewById(com.yunos.voice.R.id.tv_goods_price);
        tvBtnSure = view.findViewById(R.id.tv_btn_sure);
        imgBottomBg = view.findViewById(R.id.img_bottom_bg);
        tvBtnTip = view.findViewById(R.id.tv_btn_tip);
        tvPayNum = view.findViewById(R.id.tv_pay_num);
    }
}
