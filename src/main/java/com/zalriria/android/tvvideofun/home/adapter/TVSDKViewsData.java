/*
 * Adjusts the display data built by TVCommonViewsData for title, explain, good and shop cards.
 * Each override calls the base builder first, returns null when the base does, and otherwise sets
 * margins, price styling, tag backgrounds and rebate tags on the returned object. A display price
 * containing the marker "到手约" is cut at the marker, and the number before it is sized by where its
 * decimal point falls or by its length. Tag backgrounds come from the item's tag colour when one
 * is given, otherwise from one of two drawable resources chosen by the item's tag.
 */
package com.zalriria.android.tvvideofun.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.zalriria.android.tvvideofun.R;
import com.zalriria.android.tvvideokit.adapter.TVCommonViewsData;
import com.zalriria.android.tvvideokit.model.TVGoodInfo;
import com.zalriria.android.tvvideokit.model.TVTagInfo;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.comb.TVShopTitleView;
import com.zalriria.android.tvviews.comp.TVExplainGoodView;
import com.zalriria.android.tvviews.comp.TVGoodCardView;
import com.zalriria.android.tvviews.comp.TVTitleView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import java.util.ArrayList;
import java.util.List;

public class TVSDKViewsData extends TVCommonViewsData {

    @Override
    public TVTitleView.Data buildTitleData(Context ctx, Object data) {
        // Only the margins change; all other title values come from the base builder.
        TVTitleView.Data titleData = super.buildTitleData(ctx, data);
        if (null == titleData) {
            return null;
        }
        titleData.setLeftMargin(ViewsUtil.getDimen(R.dimen.values_dp_7));
        titleData.setBottomMargin(ViewsUtil.getDimen(R.dimen.values_dp_6));
        return titleData;
    }

    @Override
    public TVExplainGoodView.Data buildExplainCardData(Context ctx, Object data) {
        TVExplainGoodView.Data cardData = super.buildExplainCardData(ctx, data);
        if (null == cardData) {
            return null;
        }
        // data is cast to TVGoodInfo, so any other type throws ClassCastException here.
        TVGoodInfo info = (TVGoodInfo) data;
        // Default price style: 32sp digits, white when asleep and the item's own price colour when
        // focused.
        TVPriceView.Data priceData = new TVPriceView.Data()
                .setHasSymbol(true)
                .setHasDecimal(true)
                .setPrefixPlaceholderSize(ViewsUtil.getDimen(R.dimen.values_dp_2))
                .setPriceColor(new StatusData<String>()
                        .setSleep("#FFFFFF")
                        .setFocus(info.getDisplayPriceTxtColor()))
                .setSymbolSize(ViewsUtil.getDimen(R.dimen.values_sp_16))
                .setSuffixPlaceholderSize(ViewsUtil.getDimen(R.dimen.values_dp_4))
                .setDecimalSize(ViewsUtil.getDimen(R.dimen.values_sp_16))
                .setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_32))
                .setPriceBold(true);
        // Example: "1299.9到手约" gives "1299.9" with the dot at index 4, so 26sp; "99.9到手约" has the
        // dot at index 2, so 32sp; "12999到手约" has no dot and length 5, so 26sp. The marker is then
        // shown as a 12sp non-bold suffix.
        if (!TextUtils.isEmpty(info.getDisplayPrice()) && info.getDisplayPrice().contains("到手约")) {
            String finalPrice = info.getDisplayPrice().substring(0, info.getDisplayPrice().indexOf("到手约"));

            if (finalPrice.contains(".")) {
                if (finalPrice.indexOf(".") >= 4) {
                    priceData.setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_26));
                } else {
                    priceData.setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_32));
                }
            } else {
                if (finalPrice.length() >= 5) {
                    priceData.setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_26));
                } else {
                    priceData.setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_32));
                }
            }

            priceData.setPrice(finalPrice)
                    .setSuffixText("到手约")
                    .setSuffixTextSize(ViewsUtil.getDimen(com.zalriria.android.tvvideokit.R.dimen.values_sp_12))
                    .setSuffixBold(false);
        } else {
            // Without the marker the whole display price is shown at the default 32sp with no
            // suffix.
            priceData.setPrice(info.getDisplayPrice());
        }
        cardData.setPriceData(priceData);

        String tag= info.getTag();
        boolean isHot= false;
        // On this card only a tag containing "讲解中" counts as hot.
        if(!TextUtils.isEmpty(tag)&&tag.contains("讲解中")){
            isHot=true;
        }

        Drawable bg = null;

        // A hot item ignores the tag colour and always gets the hot drawable. Color.parseColor
        // throws IllegalArgumentException for a string it cannot parse, and it is not caught here.
        if (!TextUtils.isEmpty(info.getTagBgColor())&&!isHot) {
            float cornerRadius2 = ViewsUtil.getDimen(R.dimen.values_dp_8);
            float cornerRadius1 = ViewsUtil.getDimen(R.dimen.values_dp_8);
            int tempColor = Color.parseColor(info.getTagBgColor());
            // Both gradient stops use the same colour, so the fill is solid; the radii round only
            // the top-left and bottom-right corners.
            bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{tempColor, tempColor});
            ((GradientDrawable) bg).setCornerRadii(new float[]{cornerRadius2, cornerRadius2, 0, 0, cornerRadius1, cornerRadius1, 0, 0});
        }

        if (bg == null) {
            if(isHot){
                bg=  DrawableUtil.getDrawable(R.drawable.tvvideokit_bg_live_goods_tag_hot);
            }else {
                bg=  DrawableUtil.getDrawable(R.drawable.tvvideokit_bg_live_goods_tag);
            }
        }
        cardData.setTopTagDrawable(bg);

        TVRebateView.Data rebateTagData = null;
        // The explain card shows only the first zalriria tag, at the 12dp size.
        if (null != info.getZalririaTag() && !info.getZalririaTag().isEmpty()) {
            rebateTagData = buildRebateTag(ctx, info.getZalririaTag().get(0), ViewsUtil.getDimen(R.dimen.values_dp_12),
                    ViewsUtil.getDimen(com.zalriria.android.tvvideokit.R.dimen.values_dp_3_5));
        }
        // When no rebate tag is built, the rebate data from the base builder is left unchanged.
        if (null != rebateTagData) {
            cardData.setRebateData(rebateTagData);
        }

        return cardData;
    }

    @Override
    public TVGoodCardView.Data buildGoodCardData(Context ctx, Object data) {
        TVGoodCardView.Data goodCardData = super.buildGoodCardData(ctx, data);
        if (null == goodCardData) {
            return null;
        }
        TVGoodInfo info = (TVGoodInfo) data;
        StatusData<Drawable> tagBackground = null;

        // Unlike the explain card, any non-empty tag selects the hot drawable here.
        boolean isExplaining= !TextUtils.isEmpty(info.getTag());

        if (!TextUtils.isEmpty(info.getTagBgColor())) {
            float cornerRadius2 = ViewsUtil.getDimen(R.dimen.values_dp_8);
            float cornerRadius1 = ViewsUtil.getDimen(R.dimen.values_dp_8);
            int tempColor = Color.parseColor(info.getTagBgColor());
            Drawable tagDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{tempColor, tempColor});
            ((GradientDrawable) tagDrawable).setCornerRadii(new float[]{cornerRadius2, cornerRadius2, 0, 0, cornerRadius1, cornerRadius1, 0, 0});
            // A parsed colour is used even when the item has a tag, and the same drawable is used
            // for wake, focus and sleep.
            tagBackground = new StatusData<Drawable>()
                    .setWake(tagDrawable)
                    .setFocus(tagDrawable)
                    .setSleep(tagDrawable);
        }

        if (tagBackground == null) {
            if(isExplaining){
                tagBackground=new StatusData<Drawable>().setSleep(DrawableUtil.getDrawable(R.drawable.tvvideokit_bg_live_goods_tag_hot));
            }else {
                tagBackground=new StatusData<Drawable>().setSleep(DrawableUtil.getDrawable(R.drawable.tvvideokit_bg_live_goods_tag));
            }
        }


        // Every non-null tag becomes a 10dp rebate entry; the list is set even when it is empty,
        // so it always replaces the base list.
        List<TVRebateView.Data> rebateTagList = new ArrayList<>();
        if (null != info.getZalririaTag() && !info.getZalririaTag().isEmpty()) {
            for (TVTagInfo tagInfo : info.getZalririaTag()) {
                if (null == tagInfo) {
                    continue;
                }
                TVRebateView.Data rebateTagData = buildRebateTag(ctx, tagInfo, ViewsUtil.getDimen(R.dimen.values_dp_10),
                        ViewsUtil.getDimen(com.zalriria.android.tvvideokit.R.dimen.values_dp_3_5));
                if (null != rebateTagData) {
                    rebateTagList.add(rebateTagData);
                }
            }
        }

        goodCardData.setTagDrawable(tagBackground);


        // Example: "1299.9到手约" has the dot at index 4, so 18sp; "12999.9到手约" has it at index 5, so
        // 14sp; "99到手约" has no dot and length 2, so 24sp. Without the marker the base builder's
        // price size is kept.
        if (!TextUtils.isEmpty(info.getDisplayPrice()) && info.getDisplayPrice().contains("到手约")) {
            String temp = info.getDisplayPrice().substring(0, info.getDisplayPrice().indexOf("到手约"));
            if (temp.contains(".")) {
                int index = temp.indexOf(".");
                if (index == 4) {
                    goodCardData.setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_18));
                } else if (index >= 5) {
                    goodCardData.setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_14));
                } else {
                    goodCardData.setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_24));
                }
            } else {
                if (temp.length() == 4) {
                    goodCardData.setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_18));
                } else if (temp.length() >= 5) {
                    goodCardData.setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_14));
                } else {
                    goodCardData.setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_24));
                }
            }
        }

        goodCardData.setRebateDataList(rebateTagList);

        return goodCardData;
    }

    @Override
    public TVShopTitleView.Data buildShopCardData(Context ctx, Object data) {
        TVShopTitleView.Data shopTtile = super.buildShopCardData(ctx, data);

        if (null == shopTtile) {
            return null;
        }
        // The style is set only for the sleep state.
        TVShopTitleView.Style style = new TVShopTitleView.Style()
                .setShowPadding(false)
                .setTitleTextColor(Color.WHITE)
                .setTitleTextBold(true)
                .setTitleTextSize(ViewsUtil.getDimen(R.dimen.values_dp_14))
                .setFollowTextSize(ViewsUtil.getDimen(R.dimen.values_dp_12))
                .setFollowTextColor(Color.parseColor("#80FFFFFF"))
                .setIconWidth(ViewsUtil.getDimen(R.dimen.values_dp_48))
                .setIconHeight(ViewsUtil.getDimen(R.dimen.values_dp_48));
        // Fixed title width and top margin for the shop header on this screen.
        shopTtile.setTitleWidth(ViewsUtil.getDimen(R.dimen.values_dp_176));
        shopTtile.setTopMargin(ViewsUtil.getDimen(R.dimen.values_dp_25));
        shopTtile.setTagBackground(DrawableUtil.getDrawable(R.drawable.tvvideofun_bg_shop_title_label));
        shopTtile.setStyle(new StatusData<TVShopTitleView.Style>()
                .setSleep(style));

        return shopTtile;
    }
}
