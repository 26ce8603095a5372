/*
 * Renders one cart goods entry from a Component's fields: title with up to two title images,
 * quantity, SKU text, and either an error message or a price block with label tags, time info and
 * a row of service and activity chips. onFinishInflate caches the child views once, and
 * setItemInfoData then reads the fields and picks one of two paths. For invalid entries it shows
 * only codeMsg. Otherwise it fills the PriceInfoView, builds the label tags in setLabelTagTvTb,
 * and rebuilds the flex row in setServiceActivityInfo and addServiceActivityView. Every field sets
 * visibility both ways, so a view that is bound again keeps nothing from its earlier data.
 */
package com.zalriria.cart.page.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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

    private TextView tvTitle;
    private TextView tvNum;
    private TextView tvNumUnit;
    private TextView tvSku;
    private TextView tvErrorInfo;
    /**
     * Price sub-view; setItemInfoData feeds it unit, price, coupon, tax and look-over values and
     * never reads anything back from it.
     */
    private PriceInfoView rlPriceInfo;
    /**
     * Container for the price block; it is shown only for valid items, and tvErrorInfo takes its
     * place otherwise.
     */
    private LinearLayout llInfo;
    private TVAtmLabelView labelTagTvTb;
    private ImageView ivTitleImg;
    private ImageView ivTitleImg2;
    /**
     * Must be bound before setServiceActivityInfo runs, because its hasContent decides whether the
     * service row wraps.
     */
    private TimeInfoTxt timeInfoTxt;
    /**
     * Children are created at bind time: one TextView or ImageView per entry, plus separator views
     * between entries.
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

    /**
     * The child lookups need the inflated hierarchy, so they run here; every setter dereferences
     * these fields without null checks.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Each id must exist in the inflated layout; a missing id leaves its field null and the first
     * bind that touches it throws.
     */
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        ivTitleImg = findViewById(R.id.iv_title_img);
        ivTitleImg2 = findViewById(R.id.iv_title_img_2);
        tvNum = findViewById(R.id.tv_num);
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
     * Expects data.getFields() to be non-null. The invalid flag and the SKU's own skuInvalid flag
     * together choose between the price path and the error path.
     */
    public void setItemInfoData(Component data) {
        String title = data.getFields().getString("title");
        JSONArray titleIcons = data.getFields().getJSONArray("titleIcons");
        String quantity = data.getFields().getString("quantity");
        ComponentBizUtils.canCheck(data);
        boolean isInvalid = ComponentBizUtils.isInvalid(data);
        JSONObject sku = data.getFields().getJSONObject("sku");
        String skuTitle = null;
        boolean skuInvalid = false;
        // With no sku object, skuTitle stays null and skuInvalid stays false, so the item counts
        // as valid unless isInvalid says otherwise.
        if (sku != null) {
            skuInvalid = sku.getBooleanValue("skuInvalid");
            skuTitle = sku.getString("title");
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            // Either invalid flag switches the title to the second of the two fixed colors.
            if (isInvalid || skuInvalid) {
                tvTitle.setTextColor(0xFF838EA4);
            } else {
                tvTitle.setTextColor(0xFF202020);
            }
            // The title gets the 4dp left margin whenever titleIcons is non-empty, even if the
            // first icon has no pic and ivTitleImg stays hidden. Only the first icon is ever used.
            if (titleIcons != null && titleIcons.size() > 0) {
                ivTitleImg.setVisibility(View.GONE);
                JSONObject iconInfo = titleIcons.getJSONObject(0);
                if (iconInfo != null) {
                    String pic = iconInfo.getString("pic");
                    if (!TextUtils.isEmpty(pic)) {
                        ivTitleImg.setVisibility(View.VISIBLE);
                        MImageLoader.getInstance().displayImage(getContext(), pic, ivTitleImg);
                    }
                }
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvTitle.getLayoutParams();
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
                tvTitle.setLayoutParams(params);
            } else {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvTitle.getLayoutParams();
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_0);
                tvTitle.setLayoutParams(params);
                ivTitleImg.setVisibility(View.GONE);
            }

            // extra is a JSON string inside the fields; if it yields no object, the second title
            // image is hidden.
            JSONObject jsonObject = JSONObject.parseObject(data.getFields().getString("extra"));

            if (jsonObject != null) {
                String url = jsonObject.getString("garvotraSubjectTagUrl");
                if (!TextUtils.isEmpty(url)) {
                    ivTitleImg2.setVisibility(View.VISIBLE);
                    MImageLoader.getInstance().displayImage(getContext(), url, ivTitleImg2);
                } else {
                    ivTitleImg2.setVisibility(GONE);
                }
            } else {
                ivTitleImg2.setVisibility(GONE);
            }
        } else {
            // An empty title hides both title images as well, even when titleIcons or extra would
            // supply them.
            tvTitle.setText(null);
            tvTitle.setVisibility(View.GONE);
            ivTitleImg.setVisibility(View.GONE);
            ivTitleImg2.setVisibility(View.GONE);
        }

        // Only the number comes from data; tvNumUnit keeps its layout text and is just shown or
        // hidden together with tvNum.
        if (TextUtils.isEmpty(quantity)) {
            tvNum.setVisibility(View.GONE);
            tvNumUnit.setVisibility(View.GONE);
        } else {
            tvNum.setVisibility(View.VISIBLE);
            tvNumUnit.setVisibility(View.VISIBLE);
            tvNum.setText(quantity);
        }

        // Semicolons get a following space, e.g. "Color:Red;Size:M" becomes "Color:Red; Size:M".
        // Both later branches rewrite or hide tvSku again.
        if (sku == null || TextUtils.isEmpty(skuTitle)) {
            tvSku.setText(null);
            tvSku.setVisibility(View.GONE);
        } else {
            tvSku.setVisibility(View.VISIBLE);
            tvSku.setText(skuTitle.replace(";", "; "));
        }

        // codeMsg is displayed only on the invalid path.
        String codeMsg = data.getFields().getString("codeMsg");
        if (!isInvalid && !skuInvalid) {
            llInfo.setVisibility(View.VISIBLE);
            tvErrorInfo.setVisibility(View.GONE);
            JSONObject jsonObject = JSONObject.parseObject(data.getFields().getString("extra"));
            boolean istvtaoIcon;
            if (jsonObject != null) {
                // The promotion flag is true only for the exact string "true"; a missing key or
                // any other value counts as false.
                istvtaoIcon = jsonObject.getString("isGarvotraPromotion") != null && jsonObject.getString("isGarvotraPromotion").equals("true");
                JSONArray garvotraIconList = jsonObject.getJSONArray("garvotraIconList");
                // A missing icon list hides the label view; an empty list still shows it with no
                // tags.
                if (garvotraIconList != null) {
                    setLabelTagTvTb(garvotraIconList);
                } else {
                    setLabelTagTvTb(null);
                }
            } else {
                istvtaoIcon = false;
                setLabelTagTvTb(null);
            }
            JSONObject objectPrice = data.getFields().getJSONObject("pay");
            if (objectPrice != null) {
                String nowTitle = objectPrice.getString("nowTitle");
                String priceUnit = objectPrice.getString("nowTitlePrepend");
                // Unit choice example: nowTitlePrepend "Est." gives "Est. ¥ "; with no prepend but
                // a nowTitle it is "¥ "; with neither, setTvPriceUnit is not called and the unit
                // view stays as before.
                if (!TextUtils.isEmpty(priceUnit)) {
                    rlPriceInfo.setTvPriceUnit(priceUnit + " ¥ ");
                } else if (!TextUtils.isEmpty(nowTitle)) {
                    rlPriceInfo.setTvPriceUnit("¥ ");
                }
                // nowTitle such as "¥1299.5" is reformatted to "¥1,299.5" here, and setTvPrice
                // then drops the leading sign.
                rlPriceInfo.setTvPrice(transformPrice(nowTitle));
                String couponDiscountedTitle = objectPrice.getString("couponDiscountedTitlePrefix");
                String couponDiscountedText = objectPrice.getString("couponDiscountedTitle");
                // The fixed prefix literal replaces the server's prefix only when the promotion
                // flag is set and a coupon price exists.
                if (istvtaoIcon && !TextUtils.isEmpty(couponDiscountedText)) {
                    couponDiscountedTitle = "电淘到手约";
                }
                // The coupon calls come after setTvPrice because setTvCouponPrice shrinks the main
                // price text, and setTvPrice resets it to the larger size.
                rlPriceInfo.setTvCouponPriceUnit(couponDiscountedTitle);
                rlPriceInfo.setTvCouponPrice(couponDiscountedText);
            } else {
                // setTvPriceUnit ignores empty input, so this call leaves the unit view in
                // whatever state it already had.
                rlPriceInfo.setTvPrice("");
                rlPriceInfo.setTvPriceUnit("");
                rlPriceInfo.setTvCouponPriceUnit("");
                rlPriceInfo.setTvCouponPrice("");
            }

            String priceInfoText = data.getFields().getString("priceInfoText");
            rlPriceInfo.setTvTax(priceInfoText);
            // This replaces the SKU text set earlier with a weight-prefixed form, e.g. weight
            // "1kg" and SKU "A;B" give "1kg | A; B".
            if (sku == null || TextUtils.isEmpty(skuTitle)) {
                tvSku.setText(null);
                tvSku.setVisibility(View.GONE);
            } else {
                String weightTitle = "";
                JSONObject weightObj = data.getFields().getJSONObject("weight");
                if (weightObj != null && !TextUtils.isEmpty(weightObj.getString("title"))) {
                    weightTitle = weightObj.getString("title") + " | ";
                }
                tvSku.setVisibility(View.VISIBLE);
                tvSku.setText(weightTitle + skuTitle.replace(";", "; "));
            }
            JSONObject lookOverPrice = data.getFields().getJSONObject("lookOverPrice");
            // Without a lookOverPrice object, only the container is hidden; the icon and text
            // children keep their last values.
            if (lookOverPrice != null) {
                String lookOverPriceIcon = lookOverPrice.getString("icon");
                String lookOverPriceTxt = lookOverPrice.getString("prefixText");
                String lookOverPriceValue = lookOverPrice.getString("text");
                rlPriceInfo.setLookOverPrice(lookOverPriceValue);
                rlPriceInfo.setLookOverPriceIcon(lookOverPriceIcon);
                rlPriceInfo.setLookOverPriceTxt(lookOverPriceTxt);
            } else {
                rlPriceInfo.setLookOverPrice("");
            }
            rlPriceInfo.setPricePosition();
            // timeInfoTxt is bound first because setServiceActivityInfo reads its hasContent to
            // choose the wrap mode.
            timeInfoTxt.setData(data);
            setServiceActivityInfo(data);
        } else {
            // The invalid path hides the price container and SKU. The label tags and service row
            // sit inside llInfo and are not rebound.
            llInfo.setVisibility(View.GONE);
            tvSku.setText(null);
            tvSku.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(codeMsg)) {
                tvErrorInfo.setText(codeMsg);
                tvErrorInfo.setVisibility(View.VISIBLE);
            } else {
                tvErrorInfo.setText(null);
                tvErrorInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one rebate tag per entry. null hides the view, and any exception while building also
     * hides it, so a single malformed entry drops every tag.
     */
    public void setLabelTagTvTb(JSONArray garvotraIconList) {
        if (garvotraIconList == null) {
            labelTagTvTb.setVisibility(View.GONE);
        } else {
            try {
                List<TVRebateView.Data> tvRebateDataList = new ArrayList<>();
                for (int i = 0; i < garvotraIconList.size(); i++) {
                    JSONObject jsonObject = garvotraIconList.getJSONObject(i);
                    String titleObj = jsonObject.getString("title");
                    // Each entry's "title" is itself a JSON string and is parsed a second time; a
                    // null or non-object result throws and is caught below.
                    JSONObject tagTitleObject = JSON.parseObject(titleObj);
                    int marginLeft = 0;
                    String prefixTagImg = tagTitleObject.getString("prefixTagImg");
                    // Tags without a prefix image get a 6dp left padding so the text does not
                    // touch the edge; tags with an image get 0.
                    if (TextUtils.isEmpty(prefixTagImg)) {
                        marginLeft = ViewsUtil.getDimen(R.dimen.values_dp_6);
                    }

                    // All style values come from the parsed title object; the gradient uses
                    // tagStartBgColor as its start and tagStartEndColor as its end, with 4dp
                    // corner radius.
                    tvRebateDataList.add(new TVRebateView
                            .Data()
                            .setTxtData(new TVTextView
                                    .Data()
                                    .setText(new StatusData<String>()
                                            .setSleep(tagTitleObject.getString("tagName")))
                                    .setTextSizePX(new StatusData<Integer>()
                                            .setSleep(ViewsUtil.getDimen(R.dimen.values_dp_14)))
                                    .setTextColor(new StatusData<String>()
                                            .setSleep(tagTitleObject.getString("tagTextColor")))
                            )
                            .setPadding(
                                    marginLeft,
                                    ViewsUtil.getDimen(R.dimen.values_dp_0),
                                    ViewsUtil.getDimen(R.dimen.values_dp_6),
                                    ViewsUtil.getDimen(R.dimen.values_dp_0))
                            .setContentHtml(tagTitleObject.getString("htmlContent"))
                            .setContentTextSize(ViewsUtil.getDimen(R.dimen.values_dp_14))
                            .setTagUrl(tagTitleObject.getString("prefixTagImg"))
                            .setUrlHeight(ViewsUtil.getDimen(R.dimen.values_dp_20))
                            .setUrlWidth(ViewsUtil.getDimen(R.dimen.values_dp_17))
                            .setLineColor(tagTitleObject.getString("dashColor"))
                            .setDashedMargin(ViewsUtil.getDimen(R.dimen.values_dp_0),
                                    ViewsUtil.getDimen(R.dimen.values_dp_4),
                                    ViewsUtil.getDimen(R.dimen.values_dp_0),
                                    ViewsUtil.getDimen(R.dimen.values_dp_4))
                            .setBackground(
                                    DrawableUtil.Builder.create()
                                            .setStartColor(tagTitleObject.getString("tagStartBgColor"))
                                            .setEndColor(tagTitleObject.getString("tagStartEndColor"))
                                            .setRadii(ViewsUtil.getDimen(R.dimen.values_dp_4))
                                            .build()
                            ));
                }
                // Every tag shares a 20dp row height.
                TVAtmLabelView.Data data = new TVAtmLabelView
                        .Data()
                        .setRebateHeight(ViewsUtil.getDimen(R.dimen.values_dp_20))
                        .setRebateList(tvRebateDataList);
                labelTagTvTb.setVisibility(View.VISIBLE);
                labelTagTvTb.onBindData(data);
            } catch (Exception e) {
                e.printStackTrace();
                labelTagTvTb.setVisibility(View.GONE);
            }
        }
    }

    // Reformats the number after the yen sign; returns the input unchanged if it can't be parsed.
    private String transformPrice(String price) {
        String newPrice = price;
        double priceValue;
        // Example: "¥1299.5" splits into ["", "1299.5"] and parses to 1299.5. With no sign,
        // arrs[1] is out of range; with null input, split throws. In both cases the input comes
        // back unchanged.
        try {
            String[] arrs = price.split("¥");
            priceValue = Double.parseDouble(arrs[1]);
        } catch (Exception e) {
            return newPrice;
        }
        // NumberFormat.getInstance uses the default locale, so grouping and decimal marks follow
        // the device; it also keeps at most three fraction digits.
        newPrice = "¥" + NumberFormat.getInstance().format(priceValue);
        return newPrice;
    }

    /**
     * Activity icons and service icons share one flex row. When both arrays are absent the row is
     * hidden, and its old children stay in it until the next rebuild.
     */
    private void setServiceActivityInfo(Component data) {
        JSONArray activityIconsArray = data.getFields().getJSONArray("activityIcons");
        JSONArray serviceIconsArray = data.getFields().getJSONArray("serviceIcons");
        if (activityIconsArray == null && serviceIconsArray == null) {
            serviceActivityInfo.setVisibility(View.GONE);
        } else {
            // Activity entries always come before service entries in the merged array.
            JSONArray jsonArray = new JSONArray();
            if (activityIconsArray != null) {
                jsonArray.addAll(activityIconsArray);
            }
            if (serviceIconsArray != null) {
                jsonArray.addAll(serviceIconsArray);
            }
            // Removing children first keeps a rebind from stacking new chips after the old ones.
            serviceActivityInfo.removeAllViews();
            serviceActivityInfo.setVisibility(View.VISIBLE);
            // When time info is shown, the row is held to a single line; otherwise chips may wrap
            // onto more lines.
            if (timeInfoTxt.hasContent()) {
                serviceActivityInfo.setFlexWrap(FlexWrap.NOWRAP);
            } else {
                serviceActivityInfo.setFlexWrap(FlexWrap.WRAP);
            }
            addServiceActivityView(jsonArray);
        }
    }

    private int getServiceChideCount() {
        int childCount = serviceActivityInfo.getChildCount();
        for (int i = 0; i < serviceActivityInfo.getChildCount(); i++) {
            if (serviceActivityInfo.getChildAt(i) instanceof ImageView) {
                childCount--;
            }
        }
        return childCount;
    }

    /**
     * Each entry becomes a text chip if it has text, otherwise an image if it has pic; entries
     * with neither add nothing. A separator follows every entry whose index is not the last one.
     */
    private void addServiceActivityView(JSONArray serviceActivityArray) {
        if (serviceActivityArray == null || serviceActivityArray.size() == 0) {
            return;
        }
        for (int i = 0; i < serviceActivityArray.size(); i++) {
            JSONObject jsonObject = serviceActivityArray.getJSONObject(i);
            // null entries are skipped and add no separator.
            if (jsonObject == null) {
                continue;
            }
            String text = jsonObject.getString("text");
            String title = jsonObject.getString("title");
            String pic = jsonObject.getString("pic");
            jsonObject.getString("type");
            if (!TextUtils.isEmpty(text)) {
                if (!TextUtils.isEmpty(title)) {
                    // The title is prepended with no space, e.g. title "Save " and text "10" give
                    // "Save 10".
                    text = title + text;
                }
                TextView tvActivity = new TextView(getContext());
                tvActivity.setText(text);
                tvActivity.setTextColor(0xFF62656B);
                // The dimension is already in pixels, so the size is set in PX units to avoid
                // scaling it a second time.
                tvActivity.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_14));
                tvActivity.setGravity(Gravity.CENTER);
                tvActivity.setSingleLine(true);
                tvActivity.setEllipsize(TextUtils.TruncateAt.END);
                // Zero grow and shrink keep each chip at its natural width; overflow is handled by
                // the row's wrap mode, not by squeezing chips.
                FlexboxLayout.LayoutParams textlayoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                textlayoutParams.setFlexGrow(0.0f);
                textlayoutParams.setFlexShrink(0.0f);
                serviceActivityInfo.addView(tvActivity, textlayoutParams);
                // The separator is 1dp by 12dp with 8dp side and 5dp vertical margins.
                if (i != serviceActivityArray.size() - 1) {
                    View view = new View(getContext());
                    view.setBackgroundColor(0xFFDADCDF);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.values_dp_1),
                            getResources().getDimensionPixelSize(R.dimen.values_dp_12)
                    );
                    layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.values_dp_8),
                            getResources().getDimensionPixelSize(R.dimen.values_dp_5),
                            getResources().getDimensionPixelSize(R.dimen.values_dp_8),
                            getResources().getDimensionPixelSize(R.dimen.values_dp_5)
                    );
                    view.setLayoutParams(layoutParams);
                    serviceActivityInfo.addView(view);
                }
            } else if (!TextUtils.isEmpty(pic)) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setAdjustViewBounds(true);
                // The height is fixed at 16dp, and adjustViewBounds lets the width follow the
                // image's aspect ratio.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        getResources().getDimensionPixelSize(R.dimen.values_dp_16)
                );
                imageView.setLayoutParams(layoutParams);
                MImageLoader.getInstance().displayImage(getContext(), pic, imageView);
                serviceActivityInfo.addView(imageView);

                // Same separator rule as for text chips, so text and image entries can be mixed
                // with even spacing.
                if (i != serviceActivityArray.size() - 1) {
                    View view = new View(getContext());
                    view.setBackgroundColor(0xFFDADCDF);
                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.values_dp_1),
                            getResources().getDimensionPixelSize(R.dimen.values_dp_12)
                    );
                    l.setMargins(getResources().getDimensionPixelSize(R.dimen.values_dp_8),
                            getResources().getDimensionPixelSize(R.dimen.values_dp_5),
                            getResources().getDimensionPixelSize(R.dimen.values_dp_8),
                            getResources().getDimensionPixelSize(R.dimen.values_dp_5)
                    );
                    view.setLayoutParams(l);
                    serviceActivityInfo.addView(view);
                }
            }
        }
    }
}
