/*
 * Binds one cart goods item onto child views that are looked up after inflation. The item is a
 * Component whose fields JSON supplies the title and icons, the quantity and the SKU text. Invalid
 * items show an error message; valid items show the price block, discount labels, time info and
 * service/activity tags. setItemInfoData is the single entry point: it hands price display to
 * PriceInfotView, discount tags to setLabelTagTvTb and the tag row to setServiceActivityInfo. Most
 * views it touches are set visible or gone explicitly on each call, so a rebound view drops stale
 * content.
 */
package com.zalriria.android.cart.ui.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.comp.TVAtmLabelView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ultron.data.impl.Component;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

public class GoodsItemInfoView extends RelativeLayout {

    /**
     * 商品标题
     */
    private TextView tvTitle;
    /**
     * 商品标题图标
     */
    private ImageView ivTitleImg;
    /**
     * 商品标题标签图片
     */
    private ImageView ivTitleImg2;
    /**
     * 商品数量
     */
    private TextView tvNum;
    /**
     * Unit label next to tvNum; it is shown and hidden together with tvNum from the quantity
     * field.
     */
    private TextView tvNumUnit;
    /**
     * 商品sku
     */
    private TextView tvSku;
    /**
     * 商品信息
     */
    private LinearLayout llInfo;
    /**
     * 商品失效信息
     */
    private TextView tvErrorInfo;
    /**
     * 价格信息
     */
    private PriceInfotView rlPriceInfo;
    /**
     * 电淘标签
     */
    private TVAtmLabelView labelTagTvTb;
    /**
     * 商品时间信息
     */
    private TimeInfoTxt timeInfoTxt;
    /**
     * 商品服务/活动信息
     */
    private FlexboxLayout serviceActivityInfo;

    public GoodsItemInfoView(Context context) {
        super(context);
    }

    public GoodsItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsItemInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child lookups need the inflated children, so they run here; they must finish before
        // setItemInfoData is called.
        initView();
    }

    /**
     * Each lookup searches this view's own hierarchy. An id missing from the layout leaves its
     * field null, and setItemInfoData would then throw a NullPointerException.
     */
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        ivTitleImg = findViewById(R.id.iv_title_img);
        ivTitleImg2 = findViewById(R.id.iv_title_img_2);
        tvNum = findViewById(com.yunos.voice.R.id.tv_num);
        tvNumUnit = findViewById(R.id.tv_num_unit);
        tvSku = findViewById(R.id.tv_sku);
        llInfo = findViewById(R.id.ll_info);
        tvErrorInfo = findViewById(R.id.tv_error_info);
        rlPriceInfo = findViewById(R.id.price_info);
        labelTagTvTb = findViewById(R.id.label_tag_tv_tb);
        timeInfoTxt = findViewById(R.id.time_info_txt);
        serviceActivityInfo = findViewById(R.id.service_activity_info);
    }

    /**
     * Requires component.getFields() to be non-null. The item counts as invalid when either the
     * component itself or its SKU is invalid. That flag picks between the error branch (message
     * only) and the full info branch (price, labels, time, tags).
     */
    public void setItemInfoData(Component component){

        String title = component.getFields().getString("title");
        JSONArray titleIcons = component.getFields().getJSONArray("titleIcons");
        String quantity = component.getFields().getString("quantity");
        ComponentBizUtils.canCheck(component);
        boolean invalid = ComponentBizUtils.isInvalid(component);

        // The sku object is optional; when it is absent, skuInvalid stays false and skuTitle stays
        // null.
        JSONObject sku = component.getFields().getJSONObject("sku");
        String skuTitle = null;
        boolean skuInvalid = false;
        if (sku != null) {
            skuInvalid = sku.getBooleanValue("skuInvalid");
            skuTitle = sku.getString("title");
        }
        if(!TextUtils.isEmpty(title)){
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            // The title stays visible for invalid items but switches to the invalid color.
            if(invalid || skuInvalid){
                tvTitle.setTextColor(getResources().getColor(R.color.tvcart_full_title_invalid));
            } else {
                tvTitle.setTextColor(getResources().getColor(R.color.tvcart_full_title_valid));
            }
            // Only the first title icon is used. The 4dp left margin is applied whenever the list
            // is non-empty, even if that icon has no pic and the image stays hidden.
            if(titleIcons!=null && titleIcons.size()>0){
                ivTitleImg.setVisibility(View.GONE);
                JSONObject titleIcon = titleIcons.getJSONObject(0);
                if(titleIcon!=null){
                    String pic = titleIcon.getString("pic");
                    if(!TextUtils.isEmpty(pic)){
                        ivTitleImg.setVisibility(View.VISIBLE);
                        MImageLoader.getInstance().displayImage(getContext(), pic, ivTitleImg);
                    }
                }
                // The cast assumes tvTitle sits directly in a ConstraintLayout; any other parent
                // would throw a ClassCastException here.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)tvTitle.getLayoutParams();
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
                tvTitle.setLayoutParams(layoutParams);
            } else {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)tvTitle.getLayoutParams();
                layoutParams.leftMargin = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_0);
                tvTitle.setLayoutParams(layoutParams);

                ivTitleImg.setVisibility(View.GONE);
            }
            // "extra" is stored as a JSON string inside the fields, so it is parsed here and
            // parsed again in the valid branch below.
            JSONObject extra = JSONObject.parseObject(component.getFields().getString("extra"));
            if(extra!=null){
                String tagUrl = extra.getString("garvotraSubjectTagUrl");
                if(!TextUtils.isEmpty(tagUrl)){
                    ivTitleImg2.setVisibility(View.VISIBLE);
                    MImageLoader.getInstance().displayImage(getContext(), tagUrl, ivTitleImg2);
                } else {
                    ivTitleImg2.setVisibility(View.GONE);
                }
            } else {
                ivTitleImg2.setVisibility(View.GONE);
            }
        }else{
            // With no title, the text is cleared and both title images are hidden, whatever the
            // icons or extra fields hold.
            tvTitle.setText(null);
            tvTitle.setVisibility(View.GONE);
            ivTitleImg.setVisibility(View.GONE);
            ivTitleImg2.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(quantity)){
            tvNum.setVisibility(View.GONE);
            tvNumUnit.setVisibility(View.GONE);
        } else {
            tvNum.setVisibility(View.VISIBLE);
            tvNumUnit.setVisibility(View.VISIBLE);
            tvNum.setText(quantity);
        }

        // First SKU pass; both branches below overwrite it, hiding the SKU when invalid or
        // rebuilding it with a weight prefix when valid.
        if(sku == null || TextUtils.isEmpty(skuTitle)){
            tvSku.setText(null);
            tvSku.setVisibility(View.GONE);
        } else {
            tvSku.setVisibility(View.VISIBLE);
            tvSku.setText(skuTitle.replace(";", "; "));
        }

        // codeMsg is only shown in the invalid branch.
        String codeMsg = component.getFields().getString("codeMsg");

        if(invalid || skuInvalid){//根据商品是否失效
            // Invalid items hide the whole info block and the SKU. They show only codeMsg, or
            // nothing when codeMsg is empty.
            llInfo.setVisibility(View.GONE);

            tvSku.setText(null);
            tvSku.setVisibility(View.GONE);

            if(!TextUtils.isEmpty(codeMsg)){
                tvErrorInfo.setText(codeMsg);
                tvErrorInfo.setVisibility(View.VISIBLE);
            } else {
                tvErrorInfo.setText(null);
                tvErrorInfo.setVisibility(View.GONE);
            }
        } else {
            llInfo.setVisibility(View.VISIBLE);
            tvErrorInfo.setVisibility(View.GONE);

            boolean isGarvotraPromotion = false;
            JSONObject extra = JSONObject.parseObject(component.getFields().getString("extra"));
            if (extra != null) {
                // Only the exact string "true" enables the promotion; a JSON boolean is read back
                // as "true" by getString, but any other text counts as false.
                isGarvotraPromotion = (extra.getString("isGarvotraPromotion") != null && extra.getString("isGarvotraPromotion").equals("true"));
                JSONArray garvotraIconList = extra.getJSONArray("garvotraIconList");
                if (garvotraIconList != null) {
                    // Passing null hides the label view, so every path through this block sets the
                    // label's visibility.
                    setLabelTagTvTb(garvotraIconList);
                } else {
                    setLabelTagTvTb(null);
                }
            } else {
                setLabelTagTvTb(null);
            }

            JSONObject pay = component.getFields().getJSONObject("pay");
            if (pay != null) {
                String nowTitle = pay.getString("nowTitle");
                String nowTitlePrepend = pay.getString("nowTitlePrepend");
                // Unit text example: nowTitlePrepend "From" gives "From ¥ ". With no prepend but a
                // nowTitle, the unit is "¥ ". With neither, setTvPriceUnit is not called and the
                // previous unit text remains.
                if (!TextUtils.isEmpty(nowTitlePrepend)) {
                    rlPriceInfo.setTvPriceUnit(nowTitlePrepend + " ¥ ");
                } else if(!TextUtils.isEmpty(nowTitle)) {
                    rlPriceInfo.setTvPriceUnit("¥ ");
                }
                // transformPrice normalises the number and setTvPrice then drops the first
                // character. For example, "¥1234.50" becomes "¥1,234.5" in a locale that groups
                // with commas, and is shown as "1,234.5".
                rlPriceInfo.setTvPrice(transformPrice(nowTitle));
                String couponDiscountedTitlePrefix = pay.getString("couponDiscountedTitlePrefix");
                String couponDiscountedTitle = pay.getString("couponDiscountedTitle");
                // For promotion items that have a coupon price, the fixed label replaces the
                // server prefix; PriceInfotView appends " ¥ " either way.
                if (isGarvotraPromotion && !TextUtils.isEmpty(couponDiscountedTitle)) {
                    rlPriceInfo.setTvCouponPriceUnit("电淘到手约");
                } else {
                    rlPriceInfo.setTvCouponPriceUnit(couponDiscountedTitlePrefix);
                }
                // Must follow setTvPrice: a non-empty coupon price shrinks the main price text
                // from the 32dp size set there to 20dp.
                rlPriceInfo.setTvCouponPrice(couponDiscountedTitle);
            } else {
                rlPriceInfo.setTvPrice("");
                // setTvPriceUnit ignores empty input, so this call leaves the unit text and
                // visibility from a previous bind unchanged.
                rlPriceInfo.setTvPriceUnit("");
                rlPriceInfo.setTvCouponPriceUnit("");
                rlPriceInfo.setTvCouponPrice("");
            }

            String priceInfoText = component.getFields().getString("priceInfoText");
            rlPriceInfo.setTvTax(priceInfoText);

            // Second SKU pass for valid items: weight "500g" with SKU "Red;L" gives "500g | Red;
            // L". The "; " spacing is the same as in the first pass.
            if(sku == null || TextUtils.isEmpty(skuTitle)){
                tvSku.setText(null);
                tvSku.setVisibility(View.GONE);
            } else {
                String weightTitle = "";
                JSONObject weight = component.getFields().getJSONObject("weight");
                if (weight != null && !TextUtils.isEmpty(weight.getString("title"))) {
                    weightTitle = weight.getString("title") + " | ";
                }
                tvSku.setVisibility(View.VISIBLE);
                tvSku.setText(weightTitle + skuTitle.replace(";", "; "));
            }

            JSONObject lookOverPrice = component.getFields().getJSONObject("lookOverPrice");
            if(lookOverPrice != null){
                String icon = lookOverPrice.getString("icon");
                String prefixText = lookOverPrice.getString("prefixText");
                String text = lookOverPrice.getString("text");
                rlPriceInfo.setLookOverPrice(text);
                rlPriceInfo.setLookOverPriceIcon(icon);
                rlPriceInfo.setLookOverPriceTxt(prefixText);
            } else {
                // Hides the whole look-over container; the icon and prefix views are not touched
                // in this case.
                rlPriceInfo.setLookOverPrice("");
            }
            // Reads the visibility of the tax and look-over views, so it must come after setTvTax
            // and setLookOverPrice.
            rlPriceInfo.setPricePosition();

            // Must run before setServiceActivityInfo, which chooses the tag row's wrap mode from
            // timeInfoTxt.hasContent().
            timeInfoTxt.setData(component);

            setServiceActivityInfo(component);
        }
    }

    /**
     * 设置电淘折扣标签
     */
    public void setLabelTagTvTb(JSONArray tagList) {
        // A null list hides the label; an empty list still shows it with no rebate entries.
        if (tagList == null) {
            labelTagTvTb.setVisibility(View.GONE);
            return;
        }
        // Any exception while building the entries hides the whole label rather than showing a
        // partial one. For example, a tag whose "title" is not JSON text leaves tagTitleObj null
        // and throws a NullPointerException.
        try {
            List rebateList = new ArrayList<>();
            for (int i = 0; i < tagList.size(); i++) {
                JSONObject tagObj = tagList.getJSONObject(i);
                // Each tag's "title" is a JSON object stored as a string, so it needs its own
                // parse step.
                JSONObject tagTitleObj = JSON.parseObject(tagObj.getString("title"));
                // Tags without a prefix image get a 6dp left padding so the text does not touch
                // the edge; tags with an image start at 0.
                int marginLeftPx = 0;
                if(TextUtils.isEmpty(tagTitleObj.getString("prefixTagImg"))){
                    marginLeftPx = ViewsUtil.getDimen(R.dimen.values_dp_6);
                }
                rebateList.add(new TVRebateView.Data()
                        .setTxtData(new TVTextView.Data()
                                .setText(new StatusData<String>().setSleep(tagTitleObj.getString("tagName")))
                                .setTextSizePX(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(R.dimen.values_dp_16)))
                                .setTextColor(new StatusData<String>().setSleep(tagTitleObj.getString("tagTextColor"))))
                        .setPadding(marginLeftPx, ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_0), ViewsUtil.getDimen(R.dimen.values_dp_6), ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_0))
                        .setContentHtml(tagTitleObj.getString("htmlContent"))
                        .setContentTextSize(ViewsUtil.getDimen(R.dimen.values_dp_16))
                        .setTagUrl(tagTitleObj.getString("prefixTagImg"))
                        .setUrlHeight(ViewsUtil.getDimen(R.dimen.values_dp_24))
                        .setUrlWidth(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_21))
                        .setLineColor(tagTitleObj.getString("dashColor"))
                        .setDashedMargin(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_0), ViewsUtil.getDimen(R.dimen.values_dp_4), ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_0), ViewsUtil.getDimen(R.dimen.values_dp_4))
                        .setBackground(DrawableUtil.Builder.create()
                                .setStartColor(tagTitleObj.getString("tagStartBgColor"))
                                .setEndColor(tagTitleObj.getString("tagStartEndColor"))
                                .setRadii(ViewsUtil.getDimen(R.dimen.values_dp_4)).build())
                );
            }

            TVAtmLabelView.Data data = new TVAtmLabelView.Data()
                    .setRebateHeight(ViewsUtil.getDimen(R.dimen.values_dp_24))
                    .setRebateList(rebateList);

            labelTagTvTb.setVisibility(View.VISIBLE);
            labelTagTvTb.onBindData(data);
        } catch (Exception e) {
            e.printStackTrace();
            labelTagTvTb.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the text after the first "¥", parses it as a double and reformats it with the default
     * locale's NumberFormat. For example, "¥12.50" becomes "¥12.5". Input with no "¥" or an
     * unparsable number is returned unchanged.
     */
    private String transformPrice(String nowTitle) {
        String nowPriceTitle = nowTitle;
        if (TextUtils.isEmpty(nowTitle)) {
            return nowPriceTitle;
        }
        // Only the part right after the first "¥" is parsed, and any text before it is dropped.
        // "From ¥12" splits into ["From ", "12"] and becomes "¥12"; "¥12¥3" uses only "12".
        String[] split = nowTitle.split("¥");
        double price = 0;
        try {
            price = Double.parseDouble(split[1]);
        } catch (Exception e) {
            return nowPriceTitle;
        }
        // NumberFormat.getInstance() uses the default locale, applies grouping separators and
        // keeps at most three fraction digits; trailing zeros are dropped, so 12.50 gives "12.5".
        nowPriceTitle = "¥" + NumberFormat.getInstance().format(price);
        return nowPriceTitle;
    }

    /**
     * Builds the tag row under the price from activityIcons and serviceIcons. It depends on
     * timeInfoTxt having been bound first, because the wrap mode is chosen from its content.
     */
    private void setServiceActivityInfo(Component component){
        JSONArray activityIcons = component.getFields().getJSONArray("activityIcons");
        JSONArray serviceIcons = component.getFields().getJSONArray("serviceIcons");

        // The row is hidden only when both arrays are absent. Empty arrays still show the row,
        // with no children.
        if(activityIcons == null && serviceIcons == null){
            serviceActivityInfo.setVisibility(View.GONE);
            return;
        }


        // Activity entries come before service entries, and dividers are placed across the merged
        // list.
        JSONArray activityInfos = new JSONArray();
        if(activityIcons != null){
            activityInfos.addAll(activityIcons);
        }
        if(serviceIcons != null){
            activityInfos.addAll(serviceIcons);
        }

        // The row is rebuilt from scratch on each bind, so views from a previous item must be
        // cleared first.
        serviceActivityInfo.removeAllViews();
        serviceActivityInfo.setVisibility(View.VISIBLE);

        // With time info present, the tags stay on a single line; without it, they may wrap onto
        // more lines.
        if(timeInfoTxt.hasContent()){
            serviceActivityInfo.setFlexWrap(FlexWrap.NOWRAP);
        }else{
            serviceActivityInfo.setFlexWrap(FlexWrap.WRAP);
        }

        addServiceActivityView(activityInfos);
    }

    private int getServiceChideCount(){
        int count = serviceActivityInfo.getChildCount();
        for (int i = 0; i < serviceActivityInfo.getChildCount(); i++) {
            View child = serviceActivityInfo.getChildAt(i);
            if(child instanceof ImageView){
                count--;
            }
        }
        return count;
    }

    /**
     * 添加服务/活动标签
     */
    private void addServiceActivityView(JSONArray activityIcons){
        if(activityIcons == null || activityIcons.size() == 0){
            return;
        }
        for (int i = 0; i < activityIcons.size(); i++) {
            JSONObject activityIcon = activityIcons.getJSONObject(i);
            if(activityIcon == null){
                continue;
            }
            String text = activityIcon.getString("text");
            String title = activityIcon.getString("title");
            String pic = activityIcon.getString("pic");
            activityIcon.getString("type");
            // Text wins over pic: an entry with both is shown as text only.
            if(!TextUtils.isEmpty(text)){
                if(!TextUtils.isEmpty(title)){
                    text = title+text;
                }
                TextView serviceInfo = new TextView(getContext());
                serviceInfo.setText(text);
                serviceInfo.setTextColor(getResources().getColor(R.color.tvcart_full_head_rigth_txt));
                serviceInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_16));
                serviceInfo.setGravity(Gravity.CENTER);
                serviceInfo.setSingleLine(true);
                serviceInfo.setEllipsize(TextUtils.TruncateAt.END);
                FlexboxLayout.LayoutParams flexParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // With no grow and no shrink, each tag keeps its measured width, and overlong text
                // is ellipsized only by its own single-line setting.
                flexParams.setFlexGrow(0);
                flexParams.setFlexShrink(0);
                serviceActivityInfo.addView(serviceInfo, flexParams);

                // The divider test uses the array index, not the count of views added.
                if(i != activityIcons.size()-1){
                    View goodsInfoDivider = new View(getContext());
                    goodsInfoDivider.setBackgroundResource(R.color.tvcart_full_divider);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_1), getResources().getDimensionPixelSize(R.dimen.values_dp_12));
                    layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.values_dp_8), getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_5), getResources().getDimensionPixelSize(R.dimen.values_dp_8), getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_5));
                    goodsInfoDivider.setLayoutParams(layoutParams);
                    serviceActivityInfo.addView(goodsInfoDivider);
                }
            }else if(!TextUtils.isEmpty(pic)){
                ImageView serviceImg = new ImageView(getContext());
                serviceImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                serviceImg.setAdjustViewBounds(true);
                // The height is fixed at 16dp; adjustViewBounds lets the width follow the loaded
                // image's aspect ratio.
                serviceImg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.values_dp_16)));
                MImageLoader.getInstance().displayImage(getContext(), pic, serviceImg);
                serviceActivityInfo.addView(serviceImg);

                if(i != activityIcons.size()-1){
                    View goodsInfoDivider = new View(getContext());
                    goodsInfoDivider.setBackgroundResource(R.color.tvcart_full_divider);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_1), getResources().getDimensionPixelSize(R.dimen.values_dp_12));
                    layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.values_dp_8), getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_5), getResources().getDimensionPixelSize(R.dimen.values_dp_8), getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_5));
                    goodsInfoDivider.setLayoutParams(layoutParams);
                    serviceActivityInfo.addView(goodsInfoDivider);
                }
            }
        }

    }


}
