package com.zalriria.android.tvdetail.bean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.zalriria.android.tvdetail.bean.feizu.Services;
import com.zalriria.android.tvdetail.bean.taobao.open.ItemPrice;
import com.zalriria.android.tvdetail.util.DetailModleType;
import com.zalriria.android.tvdetail.util.DetailShopType;
import com.zalriria.android.tvdetail.util.ImageSpanCentre;
import com.zalriria.android.tvdetail.util.ResolveResult;
import com.zalriria.android.tvdetail.util.Source;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the detail screens read: the resolved panel data plus where the page was opened from. Every getter
 * copes with a missing panel (a failed resolve) and then answers null / false / the NORMAL type.
 */
public class DetailDataCenter implements Serializable {

    private final DetailPanelData detailPanelData;
    private final Source source;

    public DetailDataCenter(DetailPanelData detailPanelData, Source source) {
        this.detailPanelData = detailPanelData;
        this.source = source;
    }

    public DetailPanelData getDetailPanelData() {
        return detailPanelData;
    }

    public Source getSource() {
        return source;
    }

    public TBOpenDetailResult getTBDetailResult() {
        return detailPanelData == null ? null : detailPanelData.tbDetailResult;
    }

    /** The detail answer that TaoBaoOpenDetailResolve.onHandlerDetailV6 resolved, under the name its V6 callers use. */
    public TBOpenDetailResult getTBDetailResultV6() {
        return getTBDetailResult();
    }

    /** How the detail answer was resolved; a failed resolve (no panel) is RESOLVE_ERROR. */
    public ResolveResult checkResult() {
        if (detailPanelData == null || detailPanelData.resolveResult == null) {
            return ResolveResult.RESOLVE_ERROR;
        }
        return detailPanelData.resolveResult;
    }

    public DetailModleType getDetailModleType() {
        if (detailPanelData == null || detailPanelData.detailModleType == null) {
            return DetailModleType.NORMAL;
        }
        return detailPanelData.detailModleType;
    }

    /** The resolver's shop type; otherwise a "B" seller (mall shop) is TMALL and any other NORMAL. */
    public DetailShopType getDetailShopType() {
        if (detailPanelData == null) {
            return DetailShopType.NORMAL;
        }
        if (detailPanelData.detailShopType != null) {
            return detailPanelData.detailShopType;
        }
        return "B".equalsIgnoreCase(detailPanelData.sellerType) ? DetailShopType.TMALL : DetailShopType.NORMAL;
    }

    public String getItemId() {
        return detailPanelData == null ? null : detailPanelData.itemId;
    }

    public String getItemName() {
        return getGoodTitle();
    }

    public String getGoodTitle() {
        return detailPanelData == null ? null : detailPanelData.goodTitle;
    }

    /** The title led by the shop type tag; empty (not null) when there is no title. */
    public SpannableString getGoodTitle(Context context) {
        if (TextUtils.isEmpty(getGoodTitle())) {
            return new SpannableString("");
        }
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        return new SpannableString(getShopTagAndTitle(context, getGoodTitle(), size));
    }

    public String getOldPrice() {
        return detailPanelData == null ? null : detailPanelData.oldPrice;
    }

    public List<String> getGoodsImages() {
        return detailPanelData == null ? null : detailPanelData.goodsImages;
    }

    public String getSoldNum() {
        return detailPanelData == null ? null : detailPanelData.soldNum;
    }

    public String getNowPrice() {
        return detailPanelData == null ? null : detailPanelData.nowPrice;
    }

    public String getBuyText() {
        return detailPanelData == null ? null : detailPanelData.buyText;
    }

    /** Only the text "true" allows it; a missing trade block does not. */
    public boolean isSupportAddCart() {
        return detailPanelData != null && "true".equals(detailPanelData.isSupportAddCart);
    }

    public boolean isSupportBuy() {
        return detailPanelData != null && "true".equals(detailPanelData.isSupportBuy);
    }

    public boolean hasCoupon() {
        return detailPanelData != null && detailPanelData.hasCoupon;
    }

    public String getStatus() {
        return detailPanelData == null ? null : detailPanelData.status;
    }

    public String getTypeTime() {
        return detailPanelData == null ? null : detailPanelData.typeTime;
    }

    public String getDepositText() {
        return detailPanelData == null ? null : detailPanelData.depositText;
    }

    public String getDepositPriceDesc() {
        return detailPanelData == null ? null : detailPanelData.depositPriceDesc;
    }

    public String getDeliverGoods() {
        return detailPanelData == null ? null : detailPanelData.deliverGoods;
    }

    public String getLastPriceTip() {
        return detailPanelData == null ? null : detailPanelData.lastPriceTip;
    }

    public String getPostage() {
        return detailPanelData == null ? null : detailPanelData.postage;
    }

    public List<String> getServices() {
        return detailPanelData == null ? null : detailPanelData.services;
    }

    public String getTax() {
        return detailPanelData == null ? null : detailPanelData.tax;
    }

    public String getWeight() {
        return detailPanelData == null ? null : detailPanelData.weight;
    }

    public String getShopId() {
        return detailPanelData == null ? null : detailPanelData.shopId;
    }

    public String getShopName() {
        return detailPanelData == null ? null : detailPanelData.shopName;
    }

    public SpannableString getShopName(Context context) {
        return new SpannableString(getShopName() == null ? "" : getShopName());
    }

    /** The Feizhu service titles (resolved into services) as service cells, in their order. */
    public List<Services.ServicesData.ServicesCells> getFeizhuServices() {
        if (getServices() == null) {
            return null;
        }
        List<Services.ServicesData.ServicesCells> cells = new ArrayList<>();
        for (String title : getServices()) {
            Services.ServicesData.ServicesCells cell = new Services.ServicesData.ServicesCells();
            cell.setTitle(title);
            cells.add(cell);
        }
        return cells;
    }

    public String getFlayerTitle() {
        return detailPanelData == null ? null : detailPanelData.flayerTitle;
    }

    public String getMileageTitle() {
        return detailPanelData == null ? null : detailPanelData.mileageTitle;
    }

    public String getRightDesc() {
        return detailPanelData == null ? null : detailPanelData.rightDesc;
    }

    public String getSellerId() {
        return detailPanelData == null ? null : detailPanelData.sellerId;
    }

    public String getSalesPromotionTitleText() {
        return detailPanelData == null ? null : detailPanelData.salesPromotionTitle;
    }

    /** The shop promotion lines, one per line; null when there are none. */
    public String getSalesPromotionContents() {
        if (detailPanelData == null || detailPanelData.salesPromotionContent == null
                || detailPanelData.salesPromotionContent.isEmpty()) {
            return null;
        }
        return TextUtils.join("\n", detailPanelData.salesPromotionContent);
    }

    /** The first text of the first shop promotion of the price block. */
    public String getCouponText() {
        ItemPrice.ShopPromBean prom = firstShopProm();
        if (prom == null || prom.getContent() == null || prom.getContent().isEmpty()) {
            return null;
        }
        return prom.getContent().get(0);
    }

    /** The price block carries no picture for a shop promotion, so there is no icon address. */
    public String getCouponIcon() {
        return null;
    }

    private ItemPrice.ShopPromBean firstShopProm() {
        TBOpenDetailResult result = getTBDetailResult();
        if (result == null || result.getItemPrice() == null || result.getItemPrice().getShopProm() == null
                || result.getItemPrice().getShopProm().isEmpty()) {
            return null;
        }
        return result.getItemPrice().getShopProm().get(0);
    }

    /** A small coloured tag for the special shop types; null for an ordinary shop. */
    public Drawable getShopTypeIcon(Context context) {
        int color;
        switch (getDetailShopType()) {
            case TMALL:
                color = Color.rgb(0xff, 0x00, 0x36);
                break;
            case TIANMAOGUOJI:
                color = Color.rgb(0x7a, 0x2c, 0xd6);
                break;
            case SUPERMARKET:
                color = Color.rgb(0x00, 0x96, 0x3c);
                break;
            case FEIZHU:
                color = Color.rgb(0xff, 0xc9, 0x00);
                break;
            case ALIHEALTH:
                color = Color.rgb(0x00, 0x8c, 0xff);
                break;
            case XINXUAN:
                color = Color.rgb(0xff, 0x66, 0x00);
                break;
            default:
                return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(4);
        return drawable;
    }

    /** The title, led by the shop type tag (size x size pixels) when the shop has one. */
    public CharSequence getShopTagAndTitle(Context context, String title, int size) {
        String text = title == null ? "" : title;
        Drawable icon = getShopTypeIcon(context);
        if (icon == null) {
            return text;
        }
        icon.setBounds(0, 0, size, size);
        SpannableString spannable = new SpannableString("  " + text);
        spannable.setSpan(new ImageSpanCentre(icon, ImageSpanCentre.ALIGN_BASELINE), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
