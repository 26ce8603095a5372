/*
 * Binds one order entry of the build-order list: a shop row with icon and title, then a container
 * that is rebuilt on each bind. bindData empties detailContainer and appends, in a fixed order:
 * one item view per goods entry, per-item tax rows when there are several goods, a separator, the
 * presale address, display components, final payment, a single-goods tax row, delivery method,
 * promotions, a bottom separator and the order sum. Each item view gets its rebate tag from the
 * first coupon in the DataCenter's rebate result that matches the item's item and SKU ids.
 * OrderSubInfoViewBuilder and ItemViewBuilder build the sub-views; the holder keeps only its
 * inflated views and the Context.
 */
package com.zalriria.android.tvtrade_full.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TableComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvtrade_full.bean.BuildOrderRebateBo;
import com.zalriria.android.tvtrade_full.bean.TradeDetailCoupon;
import com.zalriria.android.tvtrade_full.component.OrderSyntheticComponent;
import com.zalriria.android.tvtrade_full.data.DataCenter;
import com.zalriria.android.tvtrade_full.orderinfo.item.ItemViewBuilder;
import com.zalriria.android.tvtrade_full.orderinfo.item.OrderSubInfoViewBuilder;

import java.util.List;

import rca.rc.zalriria.R;

public class OrderViewHolder extends RecyclerView.ViewHolder implements ComponentViewHolder {

    private Context context;
    private ImageView shopIcon;
    private TextView shopTitle;
    /**
     * Holds every child view created by a bind; it is emptied at the start of each bindData, so no
     * child lasts beyond one bind.
     */
    private LinearLayout detailContainer;

    public OrderViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent's
        // context is kept for image loading.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtrade_full_trade_itemlayout_order, parent, false));
        context = parent.getContext();
        shopIcon = itemView.findViewById(R.id.buildorder_shopicon);
        shopTitle = itemView.findViewById(R.id.buildorder_title);
        detailContainer = itemView.findViewById(R.id.detail_container);
    }

    @Override
    public void bindData(Component component, DataCenter dataCenter, int position) {
        // Any other component type returns early and leaves the views as the last bind left them.
        if (!(component instanceof OrderSyntheticComponent)) {
            return;
        }

        OrderSyntheticComponent orderComponent = (OrderSyntheticComponent) component;
        // The icon loads only for a non-empty URL. Otherwise shopIcon is cleared so no image from
        // a previous bind of this recycled holder remains.
        if (orderComponent.getOrderInfoComponent() != null && !TextUtils.isEmpty(orderComponent.getOrderInfoComponent().getIcon())) {
            MImageLoader.getInstance().displayImage(context, orderComponent.getOrderInfoComponent().getIcon(), shopIcon);
        } else {
            shopIcon.setImageDrawable(null);
        }

        ViewGroup.LayoutParams layoutParams = shopTitle.getLayoutParams();
        // Row 0 gets no top margin on the title and every later row gets the 20dp dimension, which
        // spaces the order blocks apart; only ConstraintLayout params are changed, in place.
        if (layoutParams != null && layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).topMargin = (position == 0 ? 0 : itemView.getResources().getDimensionPixelSize(R.dimen.values_dp_20));
        }
        // A missing order-info component sets the title to null, which clears text left by an
        // earlier bind.
        shopTitle.setText(orderComponent.getOrderInfoComponent() != null ? orderComponent.getOrderInfoComponent().getTitle() : null);

        // Everything below is appended, so emptying first is what stops a recycled holder from
        // stacking views of two orders.
        detailContainer.removeAllViews();

        String rmb = detailContainer.getResources().getString(com.yunos.voice.R.string.tvcommon_price_unit_text);
        // One builder instance serves all sub-views of this bind.
        OrderSubInfoViewBuilder orderSubInfoViewBuilder = new OrderSubInfoViewBuilder();

        for (GoodsSyntheticComponent goodsComponent : orderComponent.getGoodsSyntheticComponents()) {
            List<BuildOrderRebateBo> listBuildOrderRebateBo;
            String path = null;
            String spm = null;
            boolean isFindFree = false;
            // The rebate list is read only when the data center, its rebate result and a non-empty
            // coupon list all exist; otherwise path and spm stay null and the item view gets no
            // tag.
            if (dataCenter != null && dataCenter.getBuildOrderRebateResult() != null && (listBuildOrderRebateBo = dataCenter.getBuildOrderRebateResult().getTradeCoupon()) != null && listBuildOrderRebateBo.size() > 0) {
                // Groups are scanned in list order and the scan stops at the first coupon whose
                // item and SKU ids both match. For example, with group A (no coupons) and group B
                // (coupons c1, c2, where only c2 matches), A is skipped by continue and c2
                // supplies the tag.
                for (BuildOrderRebateBo orderRebateBo : listBuildOrderRebateBo) {
                    if (orderRebateBo.getTradeDetailCoupon() == null) {
                        continue;
                    }
                    for (TradeDetailCoupon coupon : orderRebateBo.getTradeDetailCoupon()) {
                        if (checkCouponFee(coupon, goodsComponent.getItemComponent())) {
                            String imgUrl = coupon.getIntervalFanliPicUrl();
                            path = imgUrl;
                            String tagText = coupon.getSubjectTagImg();
                            // The subject tag image string travels in spm and reaches
                            // setSubjectTagImg below.
                            spm = tagText;
                            coupon.getSubjectTagId();
                            isFindFree = true;
                            break;
                        }
                    }
                    // The inner break leaves only the coupon loop, so this flag is what also ends
                    // the group loop.
                    if (isFindFree) {
                        break;
                    }
                }
            }
            // The "#%%" marker is removed from the title. Each goods entry's info and pay
            // components, and the title, must be non-null because they are read directly.
            View goodsView = new ItemViewBuilder()
                                     .setTitle(goodsComponent.getItemInfoComponent().getTitle().replaceAll("#%%", ""))
                                     .setItemNum(goodsComponent.getItemPayComponent().getQuantity())
                                     .setPrice(goodsComponent.getItemPayComponent().getAfterPromotionPrice())
                                     .setSku(goodsComponent.getItemInfoComponent().getSkuInfo())
                                     .setIconUrl(goodsComponent.getItemInfoComponent().getPic())
                                     .setItemTagUrl(path)
                                     .setItemTagText(null)
                                     .setTagTextColor(null)
                                     .setTagBgColor(null)
                                     .setSubjectTagImg(spm)
                                     .buildView(detailContainer);
            // Each goods view takes the full container width.
            detailContainer.addView(goodsView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // With more than one goods entry, each item's tax row follows its own item view, 18dp
            // below it. With exactly one entry, the tax row appears once further down instead.
            if (orderComponent.getGoodsSyntheticComponents().size() > 1 && goodsComponent.getTaxInfoComponent() != null) {
                View taxInfoView = orderSubInfoViewBuilder.createTaxInfoView(goodsComponent.getTaxInfoComponent(), detailContainer);
                if (taxInfoView != null) {
                    ViewGroup.LayoutParams params = taxInfoView.getLayoutParams();
                    // The margin is set only when the builder already gave the view LinearLayout
                    // params, and addView keeps those params.
                    if (params instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) params).topMargin = detailContainer.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_18);
                    }
                    detailContainer.addView(taxInfoView);
                }
            }
        }

        int sizeSpeLineSpace20 = detailContainer.getResources().getDimensionPixelSize(R.dimen.values_dp_20);
        int sizeSpeLineHeight2 = detailContainer.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2);
        boolean canVisible = false;
        //==分隔线
        TaxInfoComponent taxInfo = null;
        // taxInfo is set only for a single-goods order; the loop above covers the multi-goods
        // case.
        if (orderComponent.getGoodsSyntheticComponents().size() == 1) {
            taxInfo = orderComponent.getGoodsSyntheticComponents().get(0).getTaxInfoComponent();
        }
        Component presaleAddressComponent = orderComponent.getPresaleAddressComponent();
        DeliveryMethodComponent deliveryMethodComponent = orderComponent.getDeliveryMethodComponent();
        // The top separator appears only if at least one of these will follow: the single-goods
        // tax, a presale address, a delivery method, or any display or promotion component. Final
        // payment and the sum are not checked here.
        if (taxInfo != null || presaleAddressComponent != null || deliveryMethodComponent != null || orderComponent.getDisplayComponents().size() > 0 || orderComponent.getPromotionComponents().size() > 0) {
            canVisible = true;
        }
        if (canVisible) {
            // The builder receives the 20dp spacing and the 2dp height dimension.
            View viewline = orderSubInfoViewBuilder.createSeparatorView(detailContainer, sizeSpeLineSpace20, sizeSpeLineHeight2);
            detailContainer.addView(viewline);
        }

        //==预售地址
        int sizeDefaultTextLineSpace4 = detailContainer.getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        if (presaleAddressComponent != null) {
            TextView mPresaleTextView = new TextView(detailContainer.getContext());
            mPresaleTextView.setTextColor(0xff838ea4);
            // Text size is set in pixels from the 20dp dimension, so it is not scaled as sp.
            mPresaleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailContainer.getResources().getDimensionPixelSize(R.dimen.values_dp_20));
            mPresaleTextView.setMaxLines(2);
            mPresaleTextView.setIncludeFontPadding(false);
            mPresaleTextView.setLineSpacing(sizeDefaultTextLineSpace4, 1);
            // The "value" and "desc" fields are joined by a full-width colon, and the text is
            // capped at two lines.
            mPresaleTextView.setText(presaleAddressComponent.getFields().getString("value") + "：" + presaleAddressComponent.getFields().getString("desc"));
            LinearLayout.LayoutParams presaleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            presaleParams.topMargin = detailContainer.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_17_3);
            detailContainer.addView(mPresaleTextView, presaleParams);
        }

        //== 组装详情信息
        boolean isStepPay = false;
        for (Component component2 : orderComponent.getDisplayComponents()) {
            // A TableComponent tagged "stepPay", in any letter case, sets isStepPay, which is
            // later passed to the tax and delivery builders; every display component is rendered
            // whether tagged or not.
            if ((component2 instanceof TableComponent) && "stepPay".equalsIgnoreCase(component2.getTag())) {
                isStepPay = true;
            }
            View componentView = orderSubInfoViewBuilder.createComponentView(component2, detailContainer);
            if (componentView != null) {
                detailContainer.addView(componentView);
            }
        }

        //==尾款信息
        View sumView = orderSubInfoViewBuilder.createFinalPayView(orderComponent.getFinalPayComponent(), detailContainer);
        // The final-pay component is passed as it is; a null result adds nothing.
        if (sumView != null) {
            detailContainer.addView(sumView);
        }
        //==订单税费信息
        if (taxInfo != null) {
            View taxInfoView2 = orderSubInfoViewBuilder.createTaxInfoView(taxInfo, detailContainer, isStepPay);
            if (taxInfoView2 != null) {
                detailContainer.addView(taxInfoView2);
            }
        }
        //==配送方式组装
        View deliveryMethodView = orderSubInfoViewBuilder.createDeliveryMethodView(deliveryMethodComponent, detailContainer, isStepPay);
        // The delivery component may be null here; a null view adds nothing.
        if (deliveryMethodView != null) {
            detailContainer.addView(deliveryMethodView);
        }
        //==promations组装
        for (Component promotationsComponent : orderComponent.getPromotionComponents()) {
            View promotationsView = orderSubInfoViewBuilder.createComponentView(promotationsComponent, detailContainer);
            if (promotationsView != null) {
                detailContainer.addView(promotationsView);
            }
        }

        //==底部分隔线
        View viewline2 = orderSubInfoViewBuilder.createSeparatorView(detailContainer, sizeSpeLineSpace20, 0);
        // The bottom separator is always added, with 20dp spacing and zero height, even when no
        // section sits above it.
        detailContainer.addView(viewline2);
        //==订单折后金额
        View sumView2 = orderSubInfoViewBuilder.createSumView(orderComponent, detailContainer);
        // The order sum comes last and is built from the whole order component.
        if (sumView2 != null) {
            detailContainer.addView(sumView2);
        }
    }

    /**
     * Returns true only when the item component exists and both its item id and SKU id equal the
     * coupon's. TextUtils.equals treats two nulls as equal, so an item and a coupon that both lack
     * a SKU id still match on item id alone.
     */
    private boolean checkCouponFee(TradeDetailCoupon tradeDetailCoupon, ItemComponent itemComponent) {
        return itemComponent != null &&
                TextUtils.equals(tradeDetailCoupon.getItemId(), itemComponent.getItemId()) &&
                TextUtils.equals(tradeDetailCoupon.getSkuId(), itemComponent.getSkuId());
    }

    @Override
    public int getPreferredItemHeight() {
        // Returns 0 for every order entry, whatever its content.
        return 0;
    }
}
