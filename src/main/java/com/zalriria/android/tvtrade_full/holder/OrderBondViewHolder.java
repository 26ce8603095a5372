/*
 * Shows one bond-order list item: a shop icon and title, then a vertical container rebuilt with
 * rows for every sub-order in the bundle. For each sub-order, bindData adds one goods row per
 * item, then as needed a separator, presale address text, display components, a final-pay row, a
 * tax row, a delivery row, the order's promotions, a separator and a sum row. All these rows come
 * from a single OrderSubInfoViewBuilder. After the sub-orders come bundle-level promotion rows,
 * each followed by a separator, and then a bundle sum row. The container is cleared on each bind
 * that gets past the type check, so a recycled holder does not keep rows from its previous item.
 */
package com.zalriria.android.tvtrade_full.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TableComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvtrade_full.component.OrderBondSyntheticComponent;
import com.zalriria.android.tvtrade_full.component.OrderSyntheticComponent;
import com.zalriria.android.tvtrade_full.data.DataCenter;
import com.zalriria.android.tvtrade_full.orderinfo.item.ItemViewBuilder;
import com.zalriria.android.tvtrade_full.orderinfo.item.OrderSubInfoViewBuilder;

import rca.rc.zalriria.R;

/**
 * Holder for one bond-order entry; its views are looked up once in the constructor and refilled on
 * every bindData call.
 */
public class OrderBondViewHolder extends RecyclerView.ViewHolder implements ComponentViewHolder {
    private Context context;
    private ImageView shopIcon;
    private TextView shopTitle;
    private LinearLayout detailContainer;


    /**
     * The layout is inflated with attachToRoot false because RecyclerView attaches item views
     * itself; the parent's context is kept for the image loader.
     */
    public OrderBondViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtrade_full_trade_itemlayout_orderbond, parent ,false));
        this.context = parent.getContext();
        shopIcon = itemView.findViewById(R.id.buildorder_shopicon);
        shopTitle = itemView.findViewById(R.id.buildorder_title);
        detailContainer = itemView.findViewById(R.id.detail_container);
    }

    @Override
    public int getPreferredItemHeight() {
        return 0;
    }

    @Override
    public void bindData(Component component, DataCenter dataCenter, int position) {
        // A component of any other type leaves the holder untouched, including any rows left from
        // its previous binding.
        if (!(component instanceof OrderBondSyntheticComponent)) {
            return;
        }
        OrderBondSyntheticComponent syntheticComponent = (OrderBondSyntheticComponent) component;
        MImageLoader.getInstance().displayImage(context, syntheticComponent.getOrderInfoComponent().getIcon(), shopIcon);
        shopTitle.setText(syntheticComponent.getOrderInfoComponent().getTitle());
        //处理间距
        ViewGroup.LayoutParams layoutParams = shopTitle.getLayoutParams();
        // The first item gets no top margin above its title, and later items get a 20dp-sized gap
        // so that bonds are set apart; the instanceof test is what makes the cast safe for other
        // parent layouts.
        if (null != layoutParams && layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).topMargin
                    = position == 0 ? 0 : itemView.getResources().getDimensionPixelSize(R.dimen.values_dp_20);
        }

        // Rows are only ever appended below this point, so without this clear each rebind would
        // stack the new rows under the old ones.
        detailContainer.removeAllViews();
        String priceUnit = detailContainer.getResources().getString(com.yunos.voice.R.string.tvcommon_price_unit_text);
        // Both sizes are handed to createSeparatorView; the separators that close an order or a
        // promotion pass 0 as the second size instead.
        int separatorH = detailContainer.getResources().getDimensionPixelSize(R.dimen.values_dp_20);
        int separatorV = detailContainer.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2);
        // One builder serves every row of every sub-order in this bind.
        OrderSubInfoViewBuilder builder = new OrderSubInfoViewBuilder();
        for (int i = 0; i < syntheticComponent.getOrders().size(); i++) {
            OrderSyntheticComponent order = syntheticComponent.getOrders().get(i);
            TaxInfoComponent taxInfo = null;
            for (GoodsSyntheticComponent goods: order.getGoodsSyntheticComponents()) {
                // Each goods row removes every "#%%" from the title before display; replaceAll
                // reads it as a regex, and here it matches the literal text. The tag URL and tag
                // text are passed explicitly as null.
                View view = new ItemViewBuilder()
                        .setTitle(goods.getItemInfoComponent().getTitle().replaceAll("#%%", ""))
                        .setItemNum(goods.getItemPayComponent().getQuantity())
                        .setPrice(goods.getItemPayComponent().getAfterPromotionPrice())
                        .setSku(goods.getItemInfoComponent().getSkuInfo())
                        .setIconUrl(goods.getItemInfoComponent().getPic())
                        .setItemTagUrl(null)
                        .setItemTagText(null)
                        .buildView(detailContainer);
                detailContainer.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // When an order has more than one goods item, each item's tax view goes directly
                // under its own row, with an 18dp-sized top margin when the view carries
                // LinearLayout params.
                if (order.getGoodsSyntheticComponents().size() > 1) {
                    if (goods.getTaxInfoComponent() != null) {
                        View taxView = builder.createTaxInfoView(goods.getTaxInfoComponent(), detailContainer);
                        if (taxView != null) {
                            ViewGroup.LayoutParams params = taxView.getLayoutParams();
                            if (params instanceof LinearLayout.LayoutParams) {
                                ((LinearLayout.LayoutParams) params).topMargin = detailContainer.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_18);
                            }
                            detailContainer.addView(taxView);
                        }
                    }
                }
            }
            // Example: an order with one goods item that carries tax info sets taxInfo here, so
            // its tax row appears after the final-pay row. With two items taxInfo stays null
            // because their tax views were already added per item, so tax is not shown twice.
            if (order.getGoodsSyntheticComponents().size() == 1) {
                taxInfo = order.getGoodsSyntheticComponents().get(0).getTaxInfoComponent();
            }
            Component presaleAddressComponent = order.getPresaleAddressComponent();
            DeliveryMethodComponent deliveryMethodComponent = order.getDeliveryMethodComponent();
            // The leading separator is added only when at least one of tax, presale address,
            // delivery method or promotions is present; display components and final pay alone do
            // not add it.
            if (taxInfo != null || presaleAddressComponent != null || deliveryMethodComponent != null || order.getPromotionComponents().size() > 0) {
                View separatorView = builder.createSeparatorView(detailContainer, separatorH, separatorV);
                detailContainer.addView(separatorView);
            }
            int spacingExtra = detailContainer.getResources().getDimensionPixelSize(R.dimen.values_dp_4);
            if (presaleAddressComponent != null) {
                // The presale address row is built here rather than by the builder: grey text, a
                // pixel font size from a dimen, at most two lines, and the fields "value" and
                // "desc" joined by a full-width colon.
                TextView tvPresaleAddress = new TextView(detailContainer.getContext());
                tvPresaleAddress.setTextColor(0xFF838EA4);
                tvPresaleAddress.setLineSpacing(spacingExtra, 1.0f);
                tvPresaleAddress.setIncludeFontPadding(false);
                tvPresaleAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailContainer.getResources().getDimensionPixelSize(R.dimen.values_dp_20));
                tvPresaleAddress.setMaxLines(2);
                tvPresaleAddress.setText(presaleAddressComponent.getFields().getString("value") + "：" + presaleAddressComponent.getFields().getString("desc"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = detailContainer.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_17_3);
                detailContainer.addView(tvPresaleAddress, lp);
            }
            // isStepPromotion becomes true if any display component is a TableComponent tagged
            // "stepPay", compared without case. It is computed while the display rows are added
            // and passed on to the tax and delivery rows, so it must be set before those calls.
            boolean isStepPromotion = false;
            for (Component displayComponent : order.getDisplayComponents()) {
                if (displayComponent instanceof TableComponent && "stepPay".equalsIgnoreCase(displayComponent.getTag())) {
                    isStepPromotion = true;
                }
                View view = builder.createComponentView(displayComponent, detailContainer);
                if (view != null) {
                    detailContainer.addView(view);
                }
            }
            // The final-pay and delivery rows are added only when the builder returns a view.
            View finalPayView = builder.createFinalPayView(order.getFinalPayComponent(), detailContainer);
            if (finalPayView != null) {
                detailContainer.addView(finalPayView);
            }
            if (taxInfo != null) {
                View taxView = builder.createTaxInfoView(taxInfo, detailContainer, isStepPromotion);
                if (taxView != null) {
                    detailContainer.addView(taxView);
                }
            }
            View deliveryView = builder.createDeliveryMethodView(deliveryMethodComponent, detailContainer, isStepPromotion);
            if (deliveryView != null) {
                detailContainer.addView(deliveryView);
            }
            for (Component promotionComponent : order.getPromotionComponents()) {
                View view = builder.createComponentView(promotionComponent, detailContainer);
                if (view != null) {
                    detailContainer.addView(view);
                }
            }
            // Each sub-order ends with a separator and then its sum row; a further separator with
            // both sizes 0 follows only when a sum row was built.
            View separatorView = builder.createSeparatorView(detailContainer, separatorH, 0);
            detailContainer.addView(separatorView);
            View sumView = builder.createSumView(order, detailContainer);
            if (sumView != null) {
                detailContainer.addView(sumView);
                separatorView = builder.createSeparatorView(detailContainer, 0, 0);
                detailContainer.addView(separatorView);
            }
        }
        // Bundle-level promotions follow all the sub-orders, and each promotion is followed by a
        // separator even when its own view came back null.
        if(null != syntheticComponent.getPromotionComponents() && syntheticComponent.getPromotionComponents().size()>0){
            for (Component promotionComponent : syntheticComponent.getPromotionComponents()) {
                View view = builder.createComponentView(promotionComponent, detailContainer);
                if (view != null) {
                    detailContainer.addView(view);
                }
                View separatorView = builder.createSeparatorView(detailContainer, separatorH, 0);
                detailContainer.addView(separatorView);
            }
        }
        // The last sum row is built from the whole bundle rather than from a single order.
        View sumView = builder.createSumView(syntheticComponent, detailContainer);
        if (sumView != null) {
            detailContainer.addView(sumView);
        }

    }
}
