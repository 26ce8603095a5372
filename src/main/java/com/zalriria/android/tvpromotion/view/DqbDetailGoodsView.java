/*
 * Binds one DqbGoodsItem to a focusable TV card. setData fills an image banner, a shop badge and
 * name, the title, a split price, the sold count and two tag rows, and it keeps the item for
 * clicks. When the card gains focus it scales up to 1.04; on any focus change it forwards the
 * event to a dispatcher that callers get from getFocusChangeDispatcher. A click reports a buy
 * event whose page and spm depend on whether the item's task is finished. It then asks the
 * transition delegate, if one is configured, to open the item's SKU page with rebate parameters
 * from DataManager.
 */
package com.zalriria.android.tvpromotion.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.widget.banner.Banner;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.DqbGoodsItem;
import com.zalriria.android.tvpromotion.microDetail.MicroDetail;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.ConstraintLayoutSimpleCardView;
import com.zalriria.android.venueprotocol.view.goods.model.ZalriRiaTagItemMO;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.tag.TagItemNewZalriRia;
import com.zalriria.android.venuewares.tag.TagItemNormal;
import com.zalriria.android.venuewares.tag.TagsContainer;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.zalriria.R;

public class DqbDetailGoodsView extends BaseFocusFrame implements View.OnClickListener  {
    private ConstraintLayoutSimpleCardView goodDetail;
    private Banner banner;
    private ImageView shopType;
    private TextView tvShopName;
    private TextView goodsName;
    private TextView goodsPriceUnit, goodsPrice, goodsPriceDecimal;
    private TextView sellCount;
    private TagsContainer goodTags, goodGarvotraTags;
    /**
     * Created on the first parseable price with US symbols, then reused for every later price.
     */
    private DecimalFormat moneyDecimalFormat;
    /**
     * Last item passed to setData; while it is null, onClick returns without reporting or
     * navigating.
     */
    private DqbGoodsItem goodsItem;
    private TextView tvBuyBtn;
    private ImageView ivNewUserGuide;
    /**
     * One dispatcher per card, created with the view; callers register on it through
     * getFocusChangeDispatcher and are notified from onFocusChanged.
     */
    private BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();

    public DqbDetailGoodsView(Context context) {
        this(context, null);
    }

    public DqbDetailGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DqbDetailGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        // ViewGroups skip their own drawing by default; this turns it back on for the frame.
        setWillNotDraw(false);
        setFocusable(true);

        // Inflating with this view as the root attaches the layout's children directly, so
        // initView's lookups must run after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.tvpromotion_dqb_goods_item, this);
        initView();
    }

    private void initView() {
        goodDetail = findViewById(R.id.good_detail);
        banner = findViewById(com.yunos.voice.R.id.banner);
        banner.setIndicatorLeft(getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_208));
        banner.setIndicatorBottom(getResources().getDimensionPixelSize(R.dimen.values_dp_16));
        banner.setmIndicatorSelectColor("#cecece");
        banner.setCornerRadius(0);
        banner.setDqb(true);
        shopType = findViewById(R.id.shop_type);
        tvShopName = findViewById(R.id.tv_shop_name);
        goodsName = findViewById(com.yunos.voice.R.id.goods_name);
        goodsPriceUnit = findViewById(com.yunos.voice.R.id.goods_price_unit);
        goodsPrice = findViewById(com.yunos.voice.R.id.goods_price);
        goodsPriceDecimal = findViewById(com.yunos.voice.R.id.goods_price_decimal);
        sellCount = findViewById(com.yunos.voice.R.id.sell_count);
        goodTags = findViewById(com.yunos.voice.R.id.good_tags);
        goodGarvotraTags = findViewById(com.yunos.voice.R.id.good_garvotra_tags);
        tvBuyBtn = findViewById(R.id.tv_buy_btn);
        ivNewUserGuide = findViewById(R.id.iv_new_user_guide);
        // The whole card receives clicks; the buy text view has no listener of its own here.
        setOnClickListener(this);
    }

    public BaseFocusFrame.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            VMUtil.startScale(this, 1.04f);
        } else {
            VMUtil.startScale(this, 1f);
        }
        // Runs after super and the scale animation start, so listeners see the view's updated
        // focus state.
        this.focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }


    public void setData(DqbGoodsItem goodsItem) {
        this.goodsItem = goodsItem;
        // The guide image is hidden on every bind, so setIvNewUserGuideImg must be called after
        // setData to show it.
        ivNewUserGuide.setVisibility(GONE);
        // Drops the previous item's banner views before the new images are set.
        banner.removeAllViews();

        List<String> list = goodsItem.getItemImages();
        // Falls back to the single picture URL only when the item has no image list and the URL is
        // non-empty.
        if (list.size() <= 0 && !TextUtils.isEmpty(goodsItem.getPictureUrl())) {
            list.add(goodsItem.getPictureUrl());
        }
        banner.setImages(goodsItem.getItemImages());
        banner.start();

        if (!TextUtils.isEmpty(goodsItem.getTitleTagPicUrl())) {
            shopType.setVisibility(View.VISIBLE);
            MImageLoader.getInstance().displayImage(getContext(),goodsItem.getTitleTagPicUrl(),shopType);
            // Adds a 4dp gap between the badge and the shop name; the else branch removes it so
            // the name lines up left when there is no badge.
            tvShopName.setPadding(getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_4),0,0,0);
        } else {
            shopType.setVisibility(View.GONE);
            tvShopName.setPadding(0,0,0,0);
        }

        if (!TextUtils.isEmpty(goodsItem.getShopTitle())) {
            tvShopName.setText(goodsItem.getShopTitle());
        } else {
            // Views are reused across items, so each empty field is set to "" rather than left
            // with the previous item's text.
            tvShopName.setText("");
        }

        if (!TextUtils.isEmpty(goodsItem.getTitle())) {
            goodsName.setText(goodsItem.getTitle());
        } else {
            goodsName.setText("");
        }


        setGoodsPrice(goodsItem.getDisplayStrPrice());


        if (!TextUtils.isEmpty(goodsItem.getTotalSoldText())) {
            sellCount.setText(goodsItem.getTotalSoldText());
        } else {
            sellCount.setText("");
        }


        // Clears both tag rows first; without this each setData call would add to the previous
        // item's tags.
        clearTags();
        goodTags.setVisibility(View.VISIBLE);
        goodGarvotraTags.setVisibility(View.VISIBLE);
        List<ZalriRiaTagItemMO> mTags = goodsItem.getTagNames();
        List<ZalriRiaTagItemMO> mGarvoTraTag = goodsItem.getZalririaTag();
        if (mTags != null) {
            appendTags(mTags);
        }
        if (mGarvoTraTag != null) {
            setGarvoTraTag(mGarvoTraTag);
        }
        // Redraws both rows after their children changed.
        goodTags.postInvalidate();
        goodGarvotraTags.postInvalidate();
    }



    /**
     * Splits a numeric price into integer and decimal views, with at most two decimals. For
     * example "12.50" shows "12" and ".5", and "99" shows "99" with an empty decimal. Null or
     * empty input clears both views, so no previous price stays on screen.
     */
    public void setGoodsPrice(String s) {

        if (TextUtils.isEmpty(s)) {
            goodsPrice.setText("");
            goodsPriceDecimal.setText("");
            return;
        }

        try {
            if (moneyDecimalFormat == null) {
                // US symbols make the decimal separator always '.', which the split below relies
                // on whatever the device locale is.
                moneyDecimalFormat = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
            }
            // The "0.##" pattern rounds to at most two decimals and drops trailing zeros, e.g.
            // "8.999" becomes "9" and "3.10" becomes "3.1".
            s = moneyDecimalFormat.format(Double.parseDouble(s));

            // The dot must be escaped because split takes a regular expression.
            String[] prices = s.split("\\.");

            if (prices.length > 1) {
                String left = prices[0];
                String right = prices[1];
                setGoodsPriceIntegerPrice(goodsPrice, left);
                goodsPriceDecimal.setText("."+right);
            } else {
                setGoodsPriceIntegerPrice(goodsPrice, s);
                goodsPriceDecimal.setText("");
            }

        } catch (NumberFormatException e) {
            setGoodsPriceIntegerPrice(goodsPrice, s);
            goodsPriceUnit.setVisibility(View.VISIBLE);
            goodsPriceDecimal.setText("");
        }


        // The unit is made visible and the integer text size reset for every non-empty price,
        // including the unparseable case.
        goodsPriceUnit.setVisibility(View.VISIBLE);
        goodsPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_sp_24));
    }

    private void setGoodsPriceIntegerPrice(TextView goodsPrice, String s) {
        goodsPrice.setText(s);
    }


    @Override
    public void onClick(View v) {

        if(goodsItem == null){
            return;
        }
        // Holds analytics parameters; common params go in first, so report args and spm added
        // later replace any keys with the same name.
        Map<String, String> args = new HashMap<>();
        if(SdkDelegateConfig.getAnalyticDelegate() != null){
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(args);
        }
        String report = goodsItem.getReport();
        JSONObject reportArgs = null;
        if(!TextUtils.isEmpty(report)){
            try {
                JSONObject jsonObject = new JSONObject(report);
                // Only the object under DqbMainScreen.KEY_ARGS is used; bad JSON is logged, and
                // the click still reports with the common params only.
                reportArgs = jsonObject.optJSONObject(DqbMainScreen.KEY_ARGS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(reportArgs != null){
            args.putAll(UTAnalyUtils.JSONtoMap(reportArgs));
        }

        // the page name doubles as the spm prefix handed to the transition
        String spmPrefix = "Page_Dianqianbao";
        // A finished task reports on the detail page and sets spmPrefix to that page; otherwise
        // both the report and spmPrefix use the Dianqianbao page.
        if (goodsItem.isFinishTask()) {
            args.put("spm", "a2o0j.13625225.Task.Buy");
            UTAnalyUtils.utbcContronl("Page_Detail_Bkbm", "Button_Buy", args);
            spmPrefix = "Page_Detail_Bkbm";
        }else {
            args.put("spm", "a2o0j.Dianqianbao.Task.Buy");
            UTAnalyUtils.utbcContronl("Page_Dianqianbao", "Button_Buy", args);
        }

        if(SdkDelegateConfig.getTransitionDelegate() != null) {
            Map<String, Serializable> data = new HashMap<>();
            data.put(MicroDetail.SCENE, "dianqianbao");
            // Rebate fields are sent only while rebate is on, and only those that are non-empty.
            if(DataManager.getInstance().isRebateOn()&&!TextUtils.isEmpty(DataManager.getInstance().getPath())) {
                data.put("PATH", DataManager.getInstance().getPath());
            }
            if(DataManager.getInstance().isRebateOn()&&!TextUtils.isEmpty(DataManager.getInstance().getTvOptions())) {
                data.put("TVOPTIONS", DataManager.getInstance().getTvOptions());
            }
            if(DataManager.getInstance().isRebateOn()&&!TextUtils.isEmpty(DataManager.getInstance().getAppkey())) {
                data.put("APPKEY", DataManager.getInstance().getAppkey());
            }
            data.put("TO_KEY", "TO_SKU");
            data.put("ITEM_ID_KEY", goodsItem.getItemId());
            // A boolean that is true when the item has a non-empty eurl.
            data.put("ITEM_KM_KEY", !TextUtils.isEmpty(goodsItem.getEurl()));
            data.put("spmPrefix", spmPrefix);
            // Without a transition delegate the click only reports and does not navigate.
            SdkDelegateConfig.getTransitionDelegate().performTransition(getContext(),data);
        }
    }

    public void setIvNewUserGuideImg(String imgUrl){
        // A null or empty URL leaves the guide's visibility as it was.
        if(!TextUtils.isEmpty(imgUrl)){
            ivNewUserGuide.setVisibility(VISIBLE);
            MImageLoader.getInstance().displayImage(getContext(),imgUrl,ivNewUserGuide);
        }
    }

    public void clearTags() {
        if(goodTags != null) {
            goodTags.removeAllViews();
        }
        if(goodGarvotraTags != null) {
            goodGarvotraTags.removeAllViews();
        }
    }

    public void appendTags(List<ZalriRiaTagItemMO> tags ) {
        appendTags(false, tags);
    }

    /**
     * A null or empty list returns at once, so existing tags and the row's visibility are left
     * unchanged.
     */
    public void appendTags(boolean isHorizontal, List<ZalriRiaTagItemMO> tags ) {
        if(tags == null || tags.size() <= 0) {
            return;
        }
        for(int i = 0; i < tags.size(); i++) {
            FrameLayout tagContainer = null;
            View tagItem = null;
            ZalriRiaTagItemMO tag = tags.get(i);
            if(tag != null) {
                String imageUrl = tag.getTagImg();

                // An image URL takes priority; text is built only when no image view was made for
                // the tag.
                if(!TextUtils.isEmpty(imageUrl)) {
                    ImageView tagImage = new ImageView(getContext());
                    tagImage.setScaleType(ImageView.ScaleType.FIT_START);
                    tagImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    MImageLoader.getInstance().displayImage(getContext(), imageUrl, tagImage);
                    tagItem = tagImage;
                }

                // A tag with neither an image URL nor a name adds nothing.
                if(tagItem == null && !TextUtils.isEmpty(tag.getMsgName())){
                    String tagName = tag.getMsgName();
                    TagItemNormal tagText = new TagItemNormal(getContext());
                    if(!TextUtils.isEmpty(tag.getMsgNameTxtColor())){
                        try {
                            // A bad text color is logged and the tag keeps its default text color.
                            tagText.setTextColor(Color.parseColor(tag.getMsgNameTxtColor()));
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    // If either color fails to parse, the exception skips setBackgroundDrawable,
                    // so the tag has no custom background at all.
                    try {
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setCornerRadius(3f);
                        if(!TextUtils.isEmpty(tag.getTagBgColor())){
                            drawable.setColor(Color.parseColor(tag.getTagBgColor()));
                        }
                        if(!TextUtils.isEmpty(tag.getStrokeColor())){
                            drawable.setStroke(1, Color.parseColor(tag.getStrokeColor()));
                        }
                        tagText.setBackgroundDrawable(drawable);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    tagText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));

                    // In horizontal mode each text tag is wrapped in a full-width container, which
                    // puts one text tag per row; image tags are never wrapped.
                    if(isHorizontal) {
                        tagContainer = new FrameLayout(getContext());
                        tagContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        tagContainer.addView(tagText);
                    }
                    tagItem = tagText;
                    tagText.setText(tagName);
                }

                if(tagContainer != null){
                    goodTags.addView(tagContainer);
                } else if(tagItem != null ) {
                    goodTags.addView(tagItem);
                }
            }
        }

        // Only forces the row visible; it never hides it when no tag was added.
        if(goodTags.getChildCount() > 0) {
            goodTags.setVisibility(VISIBLE);
        }
    }

    /**
     * Each entry becomes a fixed 18dp-high tag, and setValues fills its content from the model; a
     * null entry stops the loop, so no tags after it are added.
     */
    public void setGarvoTraTag(List<ZalriRiaTagItemMO> tags){
        for(int i=0; i < tags.size(); i++) {
            ZalriRiaTagItemMO tagItemMO = tags.get(i);
            if(tagItemMO == null) return;
            TagItemNewZalriRia tagItem = new TagItemNewZalriRia(getContext());
            tagItem.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_18)));

            if(!TextUtils.isEmpty(tagItemMO.getTagImg())) {
                // The image is loaded only when a URL is present; otherwise the tag shows only
                // what setValues gives it.
                MImageLoader.getInstance().displayImage(getContext(), tagItemMO.getTagImg(), tagItem.getIvTag());
            }

            tagItem.setValues(tagItemMO);

            goodGarvotraTags.addView(tagItem);
        }
    }

    public TextView getGoodsPrice() {
        return goodsPrice;
    }

}
