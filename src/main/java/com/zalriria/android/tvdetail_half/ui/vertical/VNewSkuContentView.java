/*
 * Shows a half-screen spec picker for a product. It parses the "sku" argument into a SkuResponse
 * and gives its sku data to a NewSkuEngine. It then builds one VPropLayoutNew per spec group,
 * followed by a VCountLayout for quantity, inside a scrolling list. The engine calls back through
 * onSkuUpdated when a selection changes, and both that callback and quantity changes run
 * setItemPriceAndBuyCount, which redraws the picture, the price or deposit texts and the confirm
 * button. Pressing confirm either buys at once, or first applies coupons and red packets, shows
 * the outcome for two seconds, and then buys through DetailHalfWrapper.
 */
package com.zalriria.android.tvdetail_half.ui.vertical;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail.bean.SkuData;
import com.zalriria.android.tvdetail.sku.NewSkuEngine;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;
import com.zalriria.android.tvdetail_half.widget.AutoScrollView;
import com.zalriria.android.tvdetail_half.widget.VCountLayout;
import com.zalriria.android.tvdetail_half.widget.VPropLayoutNew;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.zalriria.R;

/**
 * Acts as the engine's SkuUpdateListener; the view fields below are bound in onCreateView, so the
 * engine and click callbacks assume that method has already run.
 */
public class VNewSkuContentView extends ContentView implements NewSkuEngine.SkuUpdateListener {
    private NewSkuEngine skuEngine;
    private AutoScrollView scrollSkuProp;
    private TextView confirmButton;
    private VCountLayout buyCountView;
    private TextView tvSkuItemPrice,tvSkuItemSubPrice;
    private View viewTaobao;
    private ImageView ivSkuItemPicture;
    private LinearLayout scrollLinearLayout;
    private String tradeParams;
    private View applyResultView;

    /**
     * Rows of the apply result overlay: status1 holds the red packet outcome, status2 to status5
     * hold up to four coupon outcomes, and timeTip holds the red packet's time note.
     */
    private TextView timeTip,status1,status2,status3,status4,status5;

    /**
     * Parsed from the "sku" argument; its skuData feeds the engine and its sellerId is sent with
     * the allowance request.
     */
    private SkuData.SkuResponse skuResponse;
    private View timeTipContainer;
    /**
     * Sets the context directly, but onViewCreated still reads the "sku" and "exParams" arguments,
     * so the caller must attach them before the view is created.
     */
    public static VNewSkuContentView newInstance(Context context){
        VNewSkuContentView payContentView=new VNewSkuContentView();
        payContentView.mContext=context;
        return payContentView;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v = layoutInflater.inflate(R.layout.tvdetail_half_layout_vskunew, viewGroup, false);
        scrollSkuProp = v.findViewById(com.yunos.voice.R.id.sku_prop_scrollview);
        confirmButton =  v.findViewById(R.id.tv_sku_button_next);
        tvSkuItemPrice =  v.findViewById(R.id.tv_sku_item_price);
        tvSkuItemSubPrice =  v.findViewById(R.id.txt_sku_item_sub_price);
        viewTaobao =  v.findViewById(R.id.tv_taobao_resize_icon);
        ivSkuItemPicture =  v.findViewById(R.id.iv_sku_item_picture);
        scrollLinearLayout =  v.findViewById(R.id.scroll_linearlayout);
        applyResultView =  v.findViewById(R.id.apply_coupon_view);

        // These ids are looked up inside applyResultView, so that included layout must contain the
        // time tip and all five status rows.
        timeTip = applyResultView.findViewById(com.yunos.voice.R.id.timetiptext);
        timeTipContainer = applyResultView.findViewById(com.yunos.voice.R.id.timetip);
        status1 = applyResultView.findViewById(com.yunos.voice.R.id.status1);
        status2 = applyResultView.findViewById(com.yunos.voice.R.id.status2);
        status3 = applyResultView.findViewById(com.yunos.voice.R.id.status3);
        status4 = applyResultView.findViewById(com.yunos.voice.R.id.status4);
        status5 = applyResultView.findViewById(com.yunos.voice.R.id.status5);

        // Placeholder picture that stays until loadImage delivers the SKU image.
        ivSkuItemPicture.setImageResource(R.drawable.tvdetail_half_icon_detail_item_pic);

        return loadViewWithAnimation(v);
    }

    /**
     * Formats plain prices with at most two decimals and no trailing zeros, e.g. 12.5 gives
     * "¥12.5" and 10.0 gives "¥10".
     */
    private DecimalFormat format=new DecimalFormat("¥#.##");
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        try{
            // The sku argument arrives as a serialized JSON string and is parsed with fastjson
            // into the response type; a parse error is only printed.
            String skuStr = (String)getArguments().getSerializable("sku");
            tradeParams = getArguments().getString("exParams");
            skuResponse = JSON.parseObject(skuStr, SkuData.SkuResponse.class);
        } catch (Exception e){
            e.printStackTrace();
        }

        // The brand icon is shown only when the config asks for a header and the build is not the
        // APK variant. In that case the picture takes the 326 dp height dimension; otherwise it
        // takes the 378 dp one.
        if (mContentConfig != null
                && mContentConfig.isShowHeader()
                && !VenueProtocolConfig.ISAPK) {
            viewTaobao.setVisibility(View.VISIBLE);

            ivSkuItemPicture.getLayoutParams().height = view.getResources().getDimensionPixelSize(
                    com.yunos.voice.R.dimen.values_dp_326);
        } else {
            viewTaobao.setVisibility(View.GONE);

            ivSkuItemPicture.getLayoutParams().height = view.getResources().getDimensionPixelSize(
                    com.yunos.voice.R.dimen.values_dp_378);
        }

        skuEngine = new NewSkuEngine();
        skuEngine.setSkuData(skuResponse.skuData);
        // The listener is set before any rows are built, so selections made through the prop
        // layouts reach onSkuUpdated.
        skuEngine.setSkuUpdateListener(this);

        // Order matters: the spec rows must be added before the count row, because addSkuView
        // matches child indexes to skuProps indexes and addKuCunView appends after them. The price
        // pass then runs once with all rows in place.
        addSkuView();
        addKuCunView();
        setItemPriceAndBuyCount();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the engine holds sku info.
                if (skuEngine == null || skuEngine.getSkuInfo() == null) {
                    return;
                }
                utClick();

                // With every spec chosen the purchase proceeds; otherwise the first missing spec
                // name is shown as a prompt that starts with 请选择.
                if (skuEngine.isAllSkuPropsSelected()) {

                    String bizType = null;

                    if(skuEngine != null && skuEngine.getSkuData()!=null && skuEngine.getSkuData().GarvotraPromotionVO!=null) {
                        bizType = skuEngine.getSkuData().GarvotraPromotionVO.outBizType;
                    }

                    SkuData.Sku sku = skuEngine.getCurrentSKU();

                    // The button is disabled before branching so that a second press cannot start
                    // another request. The direct-buy branch re-enables it at once, and the
                    // allowance branch re-enables it when its response is handled.
                    confirmButton.setClickable(false);

                    // Coupons and red packets are applied first when the promotion type is DTJX or
                    // the selected SKU carries itemApplyParams; buying then continues from the
                    // response callback.
                    if("DTJX".equals(bizType) || sku.itemApplyParams != null){
                        applyAllowance();
                    }else{
                        confirmButton.setClickable(true);
                        doBuy();
                    }


                } else {
                    String unselectedName = skuEngine.findMissingProp();
                    if (!TextUtils.isEmpty(unselectedName)) {
                        DetailHalfWrapper.getInstance(mContext).showMessage(0, "请选择" + unselectedName, null);
                    }
                }
            }
        });
    }

    /**
     *  数量和库存
     */
    protected void addKuCunView() {
        // Returns early when the engine has no data, which leaves buyCountView null;
        // setItemPriceAndBuyCount checks for that.
        if (skuEngine == null || skuEngine.getSkuData() == null) {
            return;
        }
        buyCountView = new VCountLayout(mContext, mContentConfig.getDisplayPixel(), true);
        buyCountView.setNewSku(true);
        // The starting count is the base SKU's unitBuy, or 1 when there is no base SKU; e.g. a
        // unitBuy of 2 starts the counter at 2.
        int buyCount = 1;
        if (skuEngine.getSkuInfo() != null && skuEngine.getSkuInfo().sku0 != null) {
            buyCount = skuEngine.getSkuInfo().sku0.unitBuy;
        }
        buyCountView.setSkuBuyNum(buyCount);
        buyCountView.setOnBuyCountChangedListener(new VCountLayout.OnBuyCountChangedListener() {
            @Override
            public void OnBuyCountChanged(int count) {
                TvBuyLog.d("CountLayout", "VCountLayout OnBuyCountChanged:" + count);
                // A count change reruns the price pass, which also passes the current SKU back to
                // the count view.
                setItemPriceAndBuyCount();
            }
        });
        buyCountView.setOnBuyCountClickedListener(new VCountLayout.OnBuyCountClickedListener() {
            @Override
            public void OnBuyCountClicked() {
                TvBuyLog.d("CountLayout", "OnBuyCountClicked:");
                // 点击数量后把焦点交给购买按钮
                confirmButton.requestFocus();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.values_dp_10);
        scrollLinearLayout.addView(buyCountView, params);

        // Posted so that the scroll runs after the new row has been laid out and the full content
        // height is known.
        scrollLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                // 防止数量布局没有显示全，这里把列表滚动到最底部，数量布局全部显示
                if (scrollSkuProp != null) {
                    scrollSkuProp.fullScroll(View.FOCUS_DOWN);
                }
                if (confirmButton != null) {
                    // sku选择列表滚动到最底部之后会自动选择最后一个item求焦，所以这里把焦点显示的给到购买按钮
                    confirmButton.requestFocus();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // 防止数量布局没有显示全，这里把列表滚动到最底部，数量布局全部显示
        if (scrollLinearLayout != null && scrollLinearLayout.getChildCount() > 0 && scrollSkuProp != null) {
            scrollSkuProp.fullScroll(View.FOCUS_DOWN);
        }
        // sku选择列表滚动到最底部之后会自动选择最后一个item求焦，所以这里把焦点显示的给到购买按钮
        confirmButton.requestFocus();
    }

    /**
     * Redraws everything that depends on the selection: the count view's SKU, the picture, the
     * price and sub-price texts and colours, and the confirm button's style and label. When no
     * full SKU is selected yet, it falls back to the base sku0, so a price shows before any choice
     * is made.
     */
    private void setItemPriceAndBuyCount() {
        if (skuEngine == null) {
            return;
        }
        SkuData.Sku currentSku = skuEngine.getCurrentSKU();
        if (currentSku != null) {
            if (buyCountView != null) {
                buyCountView.setSkuItem(currentSku);
            }
        } else if (skuEngine.getSkuInfo() != null && skuEngine.getSkuInfo().sku0 != null) {
            currentSku = skuEngine.getSkuInfo().sku0;
            if (buyCountView != null) {
                buyCountView.setSkuItem(currentSku);
            }
        }

        if(currentSku != null) {
            // Reloads the picture only when the engine's image value differs from the one last
            // passed to loadImage.
            String skuImage = skuEngine.getCurrentSkuImage();
            if (skuImage != currentSkuImage) {
                currentSkuImage = skuImage;
                loadImage(currentSkuImage);
            }

            // First formats the main price as a number. For a pre-sale SKU (non-empty stepPrices),
            // the first step price is shown as a deposit instead, e.g. "50" gives "定金¥50". Text
            // that is not a number leaves the price view unchanged; the error is only printed.
            String price = currentSku.price.priceText;
            try {
                String priceStr;
                boolean isAdvance = currentSku.stepPrices != null && currentSku.stepPrices.length > 0;
                if (isAdvance) {
                    double priceInt = Double.valueOf(currentSku.stepPrices[0].priceText);
                    priceStr = "定金" + format.format(priceInt);
                } else {
                    double priceInt = Double.valueOf(price);
                    priceStr = format.format(priceInt);
                }
                tvSkuItemPrice.setText(priceStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Pre-sale style: purple price text, the pre-sale button background and a purple sub-price
        // badge showing the deposit. The first three characters "定金¥" are shrunk to 60%, as is the
        // first 起 if present, so "定金¥50起" keeps only "50" at full size.
        if(currentSku != null && currentSku.stepPrices != null && currentSku.stepPrices.length > 0){
            tvSkuItemPrice.setTextColor(0xFFCB74FF);
            confirmButton.setBackgroundResource(R.drawable.tvdetail_half_sku_prebtnbg);
            tvSkuItemSubPrice.setBackgroundDrawable(GradientDrawableUtils.getSelectBg("#9414ff","#9414ff",mContext.getResources().getDimensionPixelSize(R.dimen.values_dp_4)));

            String payOfBJText = "定金" +"¥"+currentSku.stepPrices[0].priceText;
            SpannableString spannableString = new SpannableString(payOfBJText);
            spannableString.setSpan(new RelativeSizeSpan(0.6f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(payOfBJText.contains("起")){
                int wei = payOfBJText.indexOf("起");
                spannableString.setSpan(new RelativeSizeSpan(0.6f), wei, wei+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tvSkuItemSubPrice.setText(spannableString);
            tvSkuItemSubPrice.setVisibility(View.VISIBLE);

            // The hovered state is set here and cleared in the normal branch, so the button's
            // background state follows the pre-sale mode.
            confirmButton.setHovered(true);

            // When a sub price exists, it replaces the main price text. The title plus ¥ is
            // shrunk; e.g. title "到手价" and text "199" give "到手价¥199" with the first four
            // characters at 60%.
            if (currentSku != null && currentSku.subPrice != null) {
                String subPayOfBJ ="" ;
                if(currentSku.subPrice.priceTitle!=null){
                    subPayOfBJ = currentSku.subPrice.priceTitle;
                }
                subPayOfBJ = subPayOfBJ + "¥";
                int bjLength = subPayOfBJ.length();
                subPayOfBJ = subPayOfBJ + currentSku.subPrice.priceText;

                SpannableString spannableStringPayOfBJ = new SpannableString(subPayOfBJ);
                spannableStringPayOfBJ.setSpan(new RelativeSizeSpan(0.6f), 0, bjLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (subPayOfBJ.contains("起")) {
                    int wei = subPayOfBJ.indexOf("起");

                    spannableStringPayOfBJ.setSpan(new RelativeSizeSpan(0.6f), wei, wei + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvSkuItemPrice.setText(spannableStringPayOfBJ);
            }
        }else {
            // Normal style in orange. The plain "¥" plus price text is written only when the
            // engine has a fully selected SKU, so with the sku0 fallback the formatted text from
            // above stays.
            tvSkuItemSubPrice.setBackgroundDrawable(GradientDrawableUtils.getSelectBg("#ff5500","#ff5500",mContext.getResources().getDimensionPixelSize(R.dimen.values_dp_4)));
            confirmButton.setBackgroundResource(R.drawable.tvdetail_half_skubtnbg);
            tvSkuItemPrice.setTextColor(0xffff5500);
            confirmButton.setHovered(false);
            if(skuEngine.getCurrentSKU() != null && currentSku != null && currentSku.price != null) {
                tvSkuItemPrice.setText("¥" + currentSku.price.priceText);
            }
            // Without a sub price the badge is made INVISIBLE rather than GONE, so it keeps its
            // space in the layout.
            if (currentSku == null || currentSku.subPrice == null) {
                tvSkuItemSubPrice.setVisibility(View.INVISIBLE);
            } else {
                // Uses the same prefix and 起 shrinking as the pre-sale branch, but shows the
                // result in the sub-price badge and leaves the main price untouched.
                String bjAdvanceText = "";
                if(currentSku.subPrice.priceTitle != null) {
                    bjAdvanceText =  currentSku.subPrice.priceTitle;
                }
                bjAdvanceText = bjAdvanceText + "¥";
                int bjLength = bjAdvanceText.length();
                bjAdvanceText = bjAdvanceText + currentSku.subPrice.priceText;
                SpannableString spannableString = new SpannableString(bjAdvanceText);
                spannableString.setSpan(new RelativeSizeSpan(0.6f), 0, bjLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (bjAdvanceText.contains("起")) {
                    int wei = bjAdvanceText.indexOf("起");

                    spannableString.setSpan(new RelativeSizeSpan(0.6f), wei, wei + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                tvSkuItemSubPrice.setText(spannableString);
                tvSkuItemSubPrice.setVisibility(View.VISIBLE);
            }
        }

        // The label comes from the selected SKU's buyText when that is non-empty, otherwise from
        // the trade info's buyText.
        if (skuEngine.isAllSkuPropsSelected()) {
            confirmButton.setTextColor(0xFFFFFFFF);
            if (skuEngine.getCurrentSKU() != null && !TextUtils.isEmpty(skuEngine.getCurrentSKU().buyText)) {
                confirmButton.setText(skuEngine.getCurrentSKU().buyText);
            } else {
                confirmButton.setText(skuEngine.getTradeInfo().buyText);
            }
        } else {
            confirmButton.setTextColor(0x59ffffff); // 未选择完全时按钮文字灰色显示
        }
    }

    /**
     * Ignores empty URLs. A failed load is retried once with the same URL; the retry has no
     * failure handler, so a second failure leaves the current picture in place.
     */
    public void loadImage(final String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            MImageLoader.getInstance().displayImage(mContext,imageUrl,new TVImageTarget(){

                @Override
                public void onResourceReady(BitmapDrawable bitmapDrawable) {
                    if (ivSkuItemPicture != null) {
                        ivSkuItemPicture.setImageBitmap(bitmapDrawable.getBitmap());
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    MImageLoader.getInstance().displayImage(mContext, imageUrl, new TVImageTarget() {
                        @Override
                        public void onResourceReady(BitmapDrawable bitmapDrawable) {
                            if (ivSkuItemPicture != null) {
                                ivSkuItemPicture.setImageBitmap(bitmapDrawable.getBitmap());
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * Last image value passed to loadImage; the price pass compares against it to avoid loading
     * the same picture again.
     */
    private String currentSkuImage = null;

    /**
     * 添加规格
     */
    protected void addSkuView(){
        // Returns without adding rows when there is neither a spec list nor a base SKU.
        if (skuEngine.getSkuData() == null || skuEngine.getSkuData().skuInfoVO == null ||( skuEngine.getSkuData().skuInfoVO.skuProps == null && skuEngine.getSkuData().skuInfoVO.sku0 == null)) {
            return;
        }

        VPropLayoutNew lastChild = null;
        if (skuEngine.getSkuInfo().skuProps != null && skuEngine.getSkuInfo().skuProps.size() > 0) {
            for (SkuData.SkuProps skuProps : skuEngine.getSkuInfo().skuProps) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                VPropLayoutNew child = new VPropLayoutNew(mContext, skuEngine, mContentConfig.getDisplayPixel());
                child.setSkuPropView(skuProps);
                // The first spec row gets a smaller top margin than the rows after it.
                if (lastChild != null) {
                    params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.values_dp_10);
                } else {
                    params.topMargin = mContext.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_2);
                }
                scrollLinearLayout.addView(child, params);
                lastChild = child;
            }
        }

        // 遍历子目标，判断有没有规格是需要选择的，有的话就选择第一个值为焦点
        boolean hasChoiceProp = false;
        // Child i is the row for skuProps i, because the count row is appended only later. The
        // first spec with more than one value takes focus; e.g. with one colour and three sizes,
        // the size row is focused.
        for (int i = 0; i < scrollLinearLayout.getChildCount(); i++) {

            if (i < skuEngine.getSkuInfo().skuProps.size()) {
                SkuData.SkuProps skuProps = skuEngine.getSkuInfo().skuProps.get(i);
                VPropLayoutNew propLayout = (VPropLayoutNew) scrollLinearLayout.getChildAt(i);
                if (skuProps != null && skuProps.values.size() > 1) {
                    propLayout.requestFocus();
                    hasChoiceProp = true;
                    break; // 第一个需要选择的规格获取了焦点
                }
            }
        }

        if (!hasChoiceProp) {
            confirmButton.requestFocus(); // 选项不需要选择时，会把焦点focus给购买按钮
        }
    }

    @Override
    public void onNumChanged() {

    }

    @Override
    public void onSkuUpdated() {
        // Refreshes the price and button first, then has each spec row recompute the state of its
        // values; the instanceof check skips the count row.
        setItemPriceAndBuyCount();
        for (int i = 0; scrollLinearLayout != null && i < scrollLinearLayout.getChildCount(); i++) {
            if (scrollLinearLayout.getChildAt(i) instanceof VPropLayoutNew) {
                ((VPropLayoutNew) scrollLinearLayout.getChildAt(i)).updateValueViewStatus();
            }
        }
    }

    @Override
    public void destroyView() {

    }

    @Override
    public String getPageName() {
        return "page_detailbkbm_sku";
    }

    /**
     * Sets the spm for the next page and sends a buy-button click event carrying the seller, item
     * and shop ids.
     */
    private void utClick(){
        UTAnalyUtils.updateNextPageProperties("a2o0j.13625225.sku.buy");
        Map<String,String> rpm = new HashMap<String, String>();
        rpm.put("scenes", "0");
        rpm.put("seller_id",skuEngine.getSellerId());
        rpm.put("item_id",skuEngine.getItemId());
        rpm.put("shop_id",skuEngine.getShopId());
        rpm.put("spm", "a2o0j.13625225.sku.buy");
        TVTracker.onClick().withArgs1("click_pop_sku_btn_buy").withData(rpm).send();
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Adds the ids and the item title to the base properties only when they are non-empty;
        // spm-cnt is set in every case.
        Map<String, String> rpm = super.getPageProperties();
        if (skuEngine != null){

            if (!TextUtils.isEmpty(skuEngine.getItemId())){
                rpm.put("item_id", skuEngine.getItemId());
            }
            if (!TextUtils.isEmpty(skuEngine.getShopId())){
                rpm.put("shop_id", skuEngine.getShopId());
            }
            if (!TextUtils.isEmpty(skuEngine.getSellerId())){
                rpm.put("seller_id", skuEngine.getSellerId());
            }
            if (skuEngine.getItemInfo() != null && !TextUtils.isEmpty(skuEngine.getItemInfo().title)){
                rpm.put("item_name", skuEngine.getItemInfo().title);
            }
        }
        rpm.put("spm-cnt", "a2o0j.detailbkbmsku");
        return rpm;
    }

    private void applyAllowance(){

        HashMap<String,Serializable> params = new HashMap<>();

        // addParam drops null values, so a null itemApplyParams is sent as an empty string instead
        // of being left out, while a null asac is omitted.
        if(skuEngine.getCurrentSKU().itemApplyParams == null){
            addParam(params, "itemApplyParams", "");
        }else{
            addParam(params, "itemApplyParams", skuEngine.getCurrentSKU().itemApplyParams);
        }

        addParam(params, "asac", skuEngine.getCurrentSKU().asac);
        addParam(params, "sellerId", skuResponse.sellerId);
        addParam(params, "itemId", skuEngine.getItemId());
        // Calls the multi-coupon apply API. Each path through the callback ends in doBuy, either
        // at once or after the result overlay.
        TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.hermes.detail.applyMultiCoupon", "1.0", params))
                        .setNetCallback(new ANetCallback<JSONObject>() {
                            @Override
                            public void onResult(AResponse<JSONObject> response) {

                                JSONObject jo = response.getData();

                                if(jo!=null){

                                    // Both lists are optional; a missing list counts as size 0.
                                    JSONArray redApplyInfoList = jo.optJSONArray("redApplyInfoList");
                                    JSONArray couponApplyInfoList = jo.optJSONArray("couponApplyInfoList");

                                    int redSize = (redApplyInfoList == null ? 0 :redApplyInfoList.length());
                                    int couponSize = (couponApplyInfoList == null ? 0 :couponApplyInfoList.length());

                                    boolean redSuccess = false;
                                    String tips=null;
                                    String deliverTips=null;
                                    try {

                                        // Only the first red packet entry is read, for its deliver
                                        // tips, success flag and time tips; any exception is
                                        // printed and leaves them null and false.
                                        if(redApplyInfoList != null && redApplyInfoList.length()>0) {
                                            deliverTips = redApplyInfoList.optJSONObject(0).optString("deliverTips");
                                            redSuccess = redApplyInfoList.optJSONObject(0).optBoolean("success");
                                            tips = redApplyInfoList.optJSONObject(0).optString("timeTips");

                                        }

                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }

                                    String timeTip = tips;
                                    String redInfo = deliverTips;

                                    // One slot per coupon entry; e.g. two entries fill
                                    // couponSuccess[0..1] and couponInfo[0..1].
                                    boolean[] couponSuccess = new boolean[couponSize];
                                    String[] couponInfo = new String[couponSize];
                                    if(couponApplyInfoList != null) {
                                        for (int i = 0; i < couponApplyInfoList.length(); i++) {
                                            couponSuccess[i] = couponApplyInfoList.optJSONObject(i).optBoolean("success");
                                            couponInfo[i] = couponApplyInfoList.optJSONObject(i).optString("info");
                                        }
                                    }

                                    // When there is nothing to show, the button is re-enabled and
                                    // buying proceeds at once.
                                    if(redSize<=0 && couponSize <=0){
                                        confirmButton.setClickable(true);
                                        onCallFinish();
                                    }else{

                                        // The results stay on screen for 2000 ms; then the overlay
                                        // hides, the button is re-enabled and buying continues.
                                        setResult((redSize>0),redInfo,redSuccess,timeTip, (couponSize>0),couponSuccess,couponInfo);

                                        applyResultView.setVisibility(View.VISIBLE);

                                        applyResultView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(applyResultView!=null) {
                                                    applyResultView.setVisibility(View.GONE);
                                                }

                                                if(confirmButton!=null) {
                                                    confirmButton.setClickable(true);
                                                }

                                                onCallFinish();
                                            }
                                        },2000);
                                    }
                                }else{

                                    // Empty response data also goes straight on to buying.
                                    confirmButton.setClickable(true);

                                    onCallFinish();
                                }
                            }
                        }));
    }


    private void onCallFinish(){
        doBuy();
    }

    private void addParam(Map init,String key,Serializable value){
        // Puts the pair only when the map, the key and the value are all non-null.
        if(init!=null && key!=null && value!=null) {
            init.put(key, value);
        }
    }

    private void doBuy(){
        // Serializes the trade buy parameters into a JSON object string, e.g. {"a":"1"}, or passes
        // null when there are none; an entry that fails to go in is printed and skipped.
        String buyParamStr = null;
        if (skuEngine != null && skuEngine.getTradeInfo() != null && skuEngine.getTradeInfo().buyParam != null) {
            JSONObject buyParamJsonObject = new JSONObject();
            for(Map.Entry<String, String> buyParam : skuEngine.getTradeInfo().buyParam.entrySet()) {
                try {
                    buyParamJsonObject.put(buyParam.getKey(), buyParam.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            buyParamStr = buyParamJsonObject.toString();
        }
        if (skuEngine != null) {
            // 开始购买
            DetailHalfWrapper.getInstance(mContext).queryOutPreferentialId("a2o0j.13802046", skuEngine.getItemId(), CommonConstans.appkey, buyCountView.getBuyCount(), skuEngine.getCurrentSKU().skuId, buyParamStr);
        }
    }

    /**
     * Fills the overlay rows. The red packet row is hidden when there is none or its text is
     * empty. Otherwise the leading space is replaced by a 24 dp success or fail icon through an
     * ImageSpan, and the text is tinted light gold or grey. The time tip row shows only when its
     * text is non-empty.
     */
    private void setResult(boolean hasRed, String redState,boolean redSuccess,String timeTipStr,boolean hasCoupon,boolean[] couponStateItems,String[] couponAmountItems){
        Drawable iconSuccess,iconFail;

        int w = mContext.getResources().getDimensionPixelSize(R.dimen.values_dp_24),
                h=w;

        if(hasRed){

            if(TextUtils.isEmpty(redState)){
                status1.setVisibility(View.GONE);
                timeTipContainer.setVisibility(View.GONE);
            }else {

                status1.setText(redState);
                status1.setTextColor((redSuccess ? 0xFFE8D5A8  : 0xFF727B84));



                iconSuccess = mContext.getResources().getDrawable(R.drawable.tvdetail_half_iv_icon_applysuccess);
                iconFail = mContext.getResources().getDrawable(R.drawable.tvdetail_half_iv_icon_applyfail);


                Drawable icon = (redSuccess ? iconSuccess:iconFail);
                icon.setBounds(0,0,w,h);

                SpannableString span = new SpannableString(" "+redState);
                span.setSpan(new ImageSpan(icon),0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                status1.setText(span);

                timeTip.setText(timeTipStr);
                timeTipContainer.setVisibility(TextUtils.isEmpty(timeTipStr) ? View.GONE : View.VISIBLE);

                status1.setVisibility(View.VISIBLE);
            }
        }else{
            //红包没有
            status1.setVisibility(View.GONE);
            timeTipContainer.setVisibility(View.GONE);

        }

        // Coupon 0 goes to status2 with a 24 dp icon, and coupons 1 to 3 go to status3 to status5
        // through setLabel with 20 dp icons. Rows past the array length are hidden and entries
        // after the fourth are not shown; e.g. three coupons fill status2 to status4 and hide
        // status5.
        if(hasCoupon) {

            iconSuccess = mContext.getResources().getDrawable(R.drawable.tvdetail_half_iv_icon_applysuccess);
            iconFail = mContext.getResources().getDrawable(R.drawable.tvdetail_half_iv_icon_applyfail);

            Drawable icon = (couponStateItems[0] ? iconSuccess:iconFail);
            icon.setBounds(0,0,w,h);

            SpannableString span = new SpannableString(" "+couponAmountItems[0]);
            span.setSpan(new ImageSpan(icon),0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            status2.setText(span);

            status2.setTextColor((couponStateItems[0] ? 0xFFE8D5A8: 0xFF727B84));

        }
        status2.setVisibility((hasCoupon?View.VISIBLE:View.GONE));

        if(couponAmountItems.length>1){
            setLabel(status3,couponStateItems[1],couponAmountItems[1]);
        }else{
            status3.setVisibility(View.GONE);
        }

        if(couponAmountItems.length>2){
            setLabel(status4,couponStateItems[2],couponAmountItems[2]);
        }else{
            status4.setVisibility(View.GONE);
        }

        if(couponAmountItems.length>3){
            setLabel(status5,couponStateItems[3],couponAmountItems[3]);
        }else{
            status5.setVisibility(View.GONE);
        }

    }

    /**
     * Draws one coupon row: puts the outcome icon over the leading space, colours the text by
     * outcome and makes the row visible.
     */
    private void setLabel(TextView target,boolean isSuccess,String couponInfo){
        Drawable iconSuccess,iconFail;

        int w = mContext.getResources().getDimensionPixelSize(R.dimen.values_dp_20),
                h=w;

        iconSuccess = mContext.getResources().getDrawable(R.drawable.tvdetail_half_iv_icon_applysuccess);
        iconFail = mContext.getResources().getDrawable(R.drawable.tvdetail_half_iv_icon_applyfail);

        Drawable icon=(isSuccess?iconSuccess:iconFail);
        icon.setBounds(0,0,w,h);
        SpannableString span = new SpannableString(" "+couponInfo);
        span.setSpan(new ImageSpan(icon),0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        target.setText(span);
        target.setTextColor((isSuccess ? 0xFFE8D5A8  :0xFF727B84));
        target.setVisibility(View.VISIBLE);
    }

}
