/*
 * Base for the half-screen order page. onCreateView reads the arguments: a detail result, the
 * order JSON under "mAddressDate" and an item id. From these it builds the detail data center, the
 * address presenter, and a BuyEngine wired to a linkage delegate and an order builder. onResume
 * asks the presenter for address data, feeds the newest order JSON to the engine through
 * buildOrderView, and reports success or failure to the subclass's upCommonContent. The getters
 * then read mOrderBuilder.mGoodsDisplayInfo and turn raw price strings into labelled text.
 * onCreateView must run before onResume or any getter, because they dereference the objects it
 * creates.
 */
package com.zalriria.android.tvtrade_half;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.yunos.tvbuyview.buildorder.TVBuyGoodsDisplayInfo;
import com.yunos.tvbuyview.buildorder.TVBuyOrderBuider;
import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.Util;
import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.android.tvdetail.util.DetailModleType;
import com.zalriria.android.tvdetail.util.Source;
import com.zalriria.android.tvtrade_half.delegate.BuildOrderLinkageDelegate;
import com.zalriria.android.tvtrade_half.model.AddressModel;
import com.zalriria.android.tvtrade_half.presenter.AddressContract;
import com.zalriria.android.tvtrade_half.presenter.AddressPresenter;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * Subclasses decide the orientation through isHorizontal and draw the labels in upCommonContent;
 * the base class owns the engine, the presenter and the money formatting.
 */
public abstract class BaseAddressContentView extends ContentView implements AddressContract.IAddressView {

    private static final String TAG = BaseAddressContentView.class.getSimpleName();

    /**
     * Taken from the "detail" argument; it stays null when there are no arguments, and is still
     * handed to the resolver in that case.
     */
    private TBOpenDetailResult tbOpenDetailResult;

    public DetailDataCenter mDetailDataCenter;

    public BuyEngine mBuyEngine;
    protected TVBuyOrderBuider mOrderBuilder;
    private AddressContract.IAddressPresenter addressPresenter;
    private BuildOrderLinkageDelegate mBuildOrderLinkageDelegate;
    protected String itemId;
    /**
     * 金额 格式化
     */
    private DecimalFormat mMoneyDecimalFormat;
    /**
     * Serialized order JSON last passed to the engine; onResume replaces it only when the argument
     * holds a non-empty value.
     */
    private String mObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        Bundle bundle = getArguments();
        if (bundle != null) {
            tbOpenDetailResult = (TBOpenDetailResult) bundle.getSerializable("detail");
            mObj = bundle.getString("mAddressDate");
            itemId = bundle.getString("itemId");
        }
        // The tracking source follows the content config's layout: horizontal or vertical.
        Source source = mContentConfig.isHorizontalLayout() ? Source.ZALRIRIA_SDK_TVBUY_H : Source.ZALRIRIA_SDK_TVBUY_V;
        mDetailDataCenter = TaoBaoOpenDetailResolve.resolve(tbOpenDetailResult, source);

        addressPresenter = new AddressPresenter(new AddressModel(), this);

        mBuyEngine = new BuyEngine();
        // The delegate gets a weak reference to the context, so it does not keep the context
        // alive, plus the same engine and presenter this view uses.
        mBuildOrderLinkageDelegate = new BuildOrderLinkageDelegate(new WeakReference<>(mContext), mBuyEngine, addressPresenter);
        mOrderBuilder = new TVBuyOrderBuider(mBuyEngine);

        // The engine is linked only after the delegate exists, because the delegate itself needs
        // the engine.
        mBuyEngine.setLinkageDelegate(mBuildOrderLinkageDelegate);

        mMoneyDecimalFormat = new DecimalFormat("0.##");
        // No view is built here; this method only sets up shared state.
        return null;
    }


    @Override
    public void onResume() {
        TvBuyLog.i("paybug", "BaseAddressFragment   onResume");
        super.onResume();
        // Address data is requested before the order JSON is parsed, on every resume.
        addressPresenter.requestAddressData();

        // The arguments are read again so that an updated order string replaces the one kept from
        // onCreateView; an empty value keeps the old one.
        if (getArguments() != null) {

            String obj = getArguments().getString("mAddressDate");
            if (!TextUtils.isEmpty(obj)) {
                mObj = obj;
            }
        }

        buildOrderView(mObj);

    }

    /**
     * 处理进口税
     */
    public String getTaxInfo() {
        // Everything up to and including the first "￥" is dropped and the rest is formatted. For
        // example, "税￥12.50" becomes "12.50", then "12.5", and the result is "进口税: ￥12.5". Text
        // that does not parse as a number comes out as "0".
        TVBuyGoodsDisplayInfo goodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        String importTax = "";
        if (goodsDisplayInfo != null && !TextUtils.isEmpty(goodsDisplayInfo.getTaxInfo())) {
            String taxInfo = goodsDisplayInfo.getTaxInfo();
            if (!TextUtils.isEmpty(taxInfo)) {
                int index = taxInfo.indexOf("￥");
                if (index >= 0) {
                    taxInfo = taxInfo.substring(index + 1);
                    taxInfo = formatMoney(taxInfo);
                    importTax = "进口税: ￥" + taxInfo;
                } else {
                    importTax = "进口税: ￥" + formatMoney(taxInfo);
                }
            }
        }
        return importTax;
    }

    /**
     * 获取标题
     */
    public String getTitleText() {
        TVBuyGoodsDisplayInfo goodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        String title = "";
        if (goodsDisplayInfo != null && !TextUtils.isEmpty(goodsDisplayInfo.getTitle())) {
            title = goodsDisplayInfo.getTitle();
            // Only the horizontal layout post-processes the title; the vertical layout keeps the
            // raw value.
            if (isHorizontal()) {
                title = Util.getChineseLength(title, 12.0);
            }
        }
        return title;
    }

    /**
     * 获取商品合计价格
     */
    public String getTotalPrice() {
        TVBuyGoodsDisplayInfo goodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        String totalPrice = "";
        // Example: total "99.00" gives "￥99". An empty or missing total gives "".
        if (goodsDisplayInfo != null && !TextUtils.isEmpty(goodsDisplayInfo.getTotalPrice())) {
            String price = goodsDisplayInfo.getTotalPrice();

            price = formatMoney(price);
            totalPrice = "￥" + price;
        }
        return totalPrice;
    }

    /**
     * 获取商品单价 (定金)
     */
    public String getOrderPayPrice() {
        TVBuyGoodsDisplayInfo goodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        String orderPayPrice = "";
        if (goodsDisplayInfo != null && !TextUtils.isEmpty(goodsDisplayInfo.getOrderPayPrice())) {
            String price = goodsDisplayInfo.getOrderPayPrice();
            // Presale items label the price as a deposit (定金); every other type, or a missing data
            // center, labels it as a unit price.
            if (mDetailDataCenter != null && DetailModleType.PRESALE == mDetailDataCenter.getDetailModleType()) {
                price = formatMoney(price);
                orderPayPrice = "定金: ￥" + price;
            } else {
                price = formatMoney(price);
                orderPayPrice = "单价: ￥" + price;
            }
        }
        return orderPayPrice;
    }

    /**
     * 获取商品单价
     */
    public String getPrice() {
        String price = mOrderBuilder.mGoodsDisplayInfo == null ? null : mOrderBuilder.mGoodsDisplayInfo.getPrice();
        String quantityStr = "";
        // Missing goods info or an empty price returns a fixed zero label; note the space before
        // 0, which the formatted path does not have.
        if (TextUtils.isEmpty(price)) {
            return "单价: ￥ 0";
        }
        if (isHorizontal()) {
            //横版商品数量
            String quantity = mOrderBuilder.mGoodsDisplayInfo.getQuantity();
            // A quantity suffix is added only in the horizontal layout and only for quantities
            // other than empty or "1". For example, "3" gives " ( X3)".
            if (!TextUtils.isEmpty(quantity) && !"1".equals(quantity)) {
                quantityStr = " ( X" + quantity + ")";
            }
        }

        price = formatMoney(price);
        price = "单价: ￥" + price + quantityStr;
        return price;
    }

    /**
     * 运费
     */
    public String getDelivery() {
        TVBuyGoodsDisplayInfo goodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        String deliveryInfo = "";
        if (goodsDisplayInfo != null && !TextUtils.isEmpty(goodsDisplayInfo.getDelivery())) {
            String delivery = goodsDisplayInfo.getDelivery();
            // The literal text "null" counts as no delivery fee, so the label stays empty.
            if (delivery != null && !"null".equals(delivery) && delivery.length() != 0) {
                // Example: "快递 ￥8.00" becomes "8.00", then "8", giving "运费: ￥8". Without a "￥" the
                // whole string is formatted.
                int deliveryIndex = delivery.indexOf('￥');
                if (deliveryIndex >= 0) {
                    delivery = delivery.substring(deliveryIndex + 1);
                }
                delivery = formatMoney(delivery);
                deliveryInfo = "运费: ￥" + delivery;
            }
        }
        return deliveryInfo;
    }

    /**
     * 订单优惠信息
     */
    public String getPromotion() {
        // Computed as paid amount plus delivery plus tax minus the total price. For example, mPay
        // 100, delivery 10, tax 5 and total 95 give 20, shown as "优惠: ￥20", or as "尾款: ￥20" for
        // presale. Any parse failure is caught and leaves the result "".
        TVBuyGoodsDisplayInfo goodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        String promotionInfo = "";
        if (goodsDisplayInfo == null) {
            return promotionInfo;
        }
        try {
            double delivery = 0;
            //运费
            String deliveryInfo = goodsDisplayInfo.getDelivery();
            if (!TextUtils.isEmpty(deliveryInfo)) {
                // When there is no "￥", start is -1, so substring(0) parses the whole string.
                int start = deliveryInfo.indexOf('￥');
                delivery = Double.parseDouble(deliveryInfo.substring(start + 1, deliveryInfo.length()));
            }

            // A null or non-numeric total throws here, is caught below, and the method returns "".
            double orderPayPrice = Double.parseDouble(goodsDisplayInfo.getTotalPrice());

            //进口税
            String tax = goodsDisplayInfo.getTaxInfo();
            if (!TextUtils.isEmpty(tax)) {
                int index = tax.indexOf("￥");
                if (index >= 0) {
                    tax = tax.substring(index + 1);
                }
            }
            double kd = 0;
            if (!TextUtils.isEmpty(tax)) {
                kd = Double.parseDouble(tax);
            }

            //定金+运费+进口税-商品合计
            double mPromotion = goodsDisplayInfo.mPay + delivery + kd - orderPayPrice;
            TvBuyLog.e(TAG, "mPromotion = " + mPromotion);
            // A zero or negative difference shows nothing.
            if (mPromotion > 0) {
                if (mDetailDataCenter != null && DetailModleType.PRESALE == mDetailDataCenter.getDetailModleType()) {
                    promotionInfo = "尾款: ￥" + formatMoney(mPromotion);
                } else {
                    promotionInfo = "优惠: ￥" + formatMoney(mPromotion);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return promotionInfo;
    }

    /**
     * 设置TextView文字颜色
     * 部分改变
     *
     * @param textView
     * @param value
     * @param color
     */
    public void setTextColor(TextView textView, String value, String color) {
        // 创建SpannableStringBuilder对象
        SpannableStringBuilder ssb = new SpannableStringBuilder(value);
        // The colour begins just after the first ":", so "运费: ￥8" is coloured from index 3 to the
        // end. With no colon, indexOf gives -1 and the whole text is coloured.
        int start = value.indexOf(":") + 1;

        // Color.parseColor throws IllegalArgumentException for an unknown colour string; nothing
        // here catches it.
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(color));
        ssb.setSpan(span, start, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置TextView中的内容
        textView.setText(ssb);
    }

    /**
     * 格式化金额
     *
     * @param money
     * @return
     */
    private String formatMoney(String money) {
        // Double.parseDouble throws on null as well as on non-numeric text; both cases return "0".
        try {
            Double priceData = Double.parseDouble(money);
            return formatMoney(priceData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * 格式化金额
     *
     * @param priceData
     * @return
     */
    private String formatMoney(Double priceData) {
        // Created lazily so formatting also works if it is called before onCreateView has set the
        // field.
        if (mMoneyDecimalFormat == null) {
            mMoneyDecimalFormat = new DecimalFormat("0.##");
        }

        try {
            // "0.##" keeps at most two decimals and drops trailing zeros. For example 12.50
            // becomes "12.5" and 10.00 becomes "10". If formatting throws, an empty string is
            // returned.
            return mMoneyDecimalFormat.format(priceData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public void buildOrderView(String obj) {
        // Empty order JSON skips the engine and reports failure to the subclass.
        if (TextUtils.isEmpty(obj)) {
            upCommonContent(false);
            return;
        }
        // Malformed JSON throws from fastjson and is not caught here.
        JSONObject OrderParams = JSON.parseObject(obj);
        mBuyEngine.parse(OrderParams);
        upCommonContent(true);

    }

    @Override
    public Map<String, String> getPageProperties() {
        // With a data center, each field is added only when it is non-empty. Without one, item_id
        // comes from the arguments and may be null.
        Map<String, String> pageProperties = super.getPageProperties();
        //都放进来
        if (mDetailDataCenter != null) {
            if (!TextUtils.isEmpty(mDetailDataCenter.getItemId())) {
                pageProperties.put("item_id", mDetailDataCenter.getItemId());
            }
            if (mDetailDataCenter.getDetailPanelData() != null
                    && !TextUtils.isEmpty(mDetailDataCenter.getDetailPanelData().goodTitle)) {
                //商品名
                pageProperties.put("item_name", mDetailDataCenter.getDetailPanelData().goodTitle);
            }
            if (!TextUtils.isEmpty(mDetailDataCenter.getShopId())) {
                //店铺id
                pageProperties.put("shop_id", mDetailDataCenter.getShopId());
            }
            if (!TextUtils.isEmpty(mDetailDataCenter.getSellerId())) {
                //卖家ID
                pageProperties.put("seller_id", mDetailDataCenter.getSellerId());
            }
        } else {
            pageProperties.put("item_id", itemId);
        }
        // Always set last, so this fixed value replaces any spm-cnt that super put in the map.
        pageProperties.put("spm-cnt", "a2o0j.13802051");
        return pageProperties;
    }

    @Override
    public String getPageName() {
        return "Page_Detail_Order_Bkbm";
    }

    /**
     * Used by getTitleText and getPrice to pick the layout-specific text.
     */
    protected abstract boolean isHorizontal();

    /**
     * Called with true after the engine parsed the order JSON, and with false when there was none.
     */
    public abstract void upCommonContent(boolean isSuccess);

}
