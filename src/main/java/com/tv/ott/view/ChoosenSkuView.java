/*
 * Shows the chosen SKU of one product as a vertical list: one text row per property, then a single
 * inflated price block with unit price, quantity, delivery fee and subtotal. setSKUInfo must run
 * before create() or setDeliveryFee, because both read mProduct. create() rebuilds all children
 * from that data. The subtotal is price times quantity plus any delivery fee, rounded half-up to
 * two decimals through BigDecimal.
 */
package com.tv.ott.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.ott.bean.ChoosenProductDO;
import com.tv.ott.bean.SKUProperty;
import com.tv.ott.bean.SkuValues;
import com.tv.ott.util.Tools;

import java.math.BigDecimal;
import java.util.List;

import rca.rc.zalriria.R;

public class ChoosenSkuView extends LinearLayout {
    private ChoosenProductDO mProduct;
    private List<SKUProperty> mProperty;
    /**
     * Inflated once, with no parent, when the view is constructed. The price TextViews below are
     * looked up in it, and each rebuild re-adds it as the last child.
     */
    private View mView = LayoutInflater.from(getContext()).inflate(R.layout.view_choosen_sku, null);
    private TextView mPriceTextView = (TextView) mView.findViewById(R.id.unint_price);
    private TextView mNumTextView = (TextView) mView.findViewById(R.id.quantity);
    private TextView mAmountTextView = (TextView) mView.findViewById(R.id.total_price);
    private TextView mCouponTextView = (TextView) mView.findViewById(R.id.coupon);
    private TextView mDeliliveryTextView = (TextView) mView.findViewById(R.id.delivery);
    
    private String fee;

    public ChoosenSkuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public ChoosenSkuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoosenSkuView(Context context) {
        this(context, null);
    }
    
    public void setSKUInfo(ChoosenProductDO bean,List<SKUProperty> property){
        mProduct = bean;
        mProperty = property;
    }
    
    public void create(){
        initData();
    }
    
    /**
     * A null, empty or exactly "0" fee shows the free-shipping label and is left out of the
     * subtotal. Any other value must parse as a float, as must mProduct.price and num.
     */
    public void setDeliveryFee(String fee){
        if (mDeliliveryTextView == null) {
            this.fee = fee;
        }else if (fee != null && !fee.equals("") && !fee.equalsIgnoreCase("0")){
            mDeliliveryTextView.setText("快递：￥"+ fee);
            // Example: price "12.5", num "3" and fee "6" give 37.5 + 6 = 43.5, shown as "小计：￥43.5"
            // because floatValue drops trailing zeros.
            float chprice = Float.valueOf(mProduct.price) * Integer.valueOf(mProduct.num)+Float.valueOf(fee);
            BigDecimal bg = new BigDecimal(chprice);
            mAmountTextView.setText("小计：￥" + bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
        }else {
            mDeliliveryTextView.setText("快递：免邮费");
            float chprice = Float.valueOf(mProduct.price) * Integer.valueOf(mProduct.num);
            BigDecimal bg = new BigDecimal(chprice);
            mAmountTextView.setText("小计：￥" + bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
        }
    }
    

    private void initData() {
        // Clearing first is required: mView is a single instance, and adding it again while it
        // still has this parent would throw IllegalStateException.
        this.removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = Tools.converToCompatiblePx(getContext(), 2);
        if (mProduct.skuMap != null) {
            for (SKUProperty bean : mProperty) {
                // Each property's chosen value is looked up by its propId, so every id in
                // mProperty is expected to be a key of skuMap.
                SkuValues values = mProduct.skuMap.get(bean.propId);
                String text = bean.propName + ":" + values.name;
                TextView text_add = new TextView(getContext());
                text_add.setLayoutParams(params);
                text_add.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.compatiblePx(getContext(), 18));
                text_add.setTextColor(getResources().getColor(R.color.black));
                text_add.setText(text);
                this.addView(text_add, this.getChildCount());
            }
        }
        mPriceTextView.setText("单价：￥" + mProduct.price);
        mNumTextView.setText("(×" + mProduct.num + ")");
        float chprice = Float.valueOf(mProduct.price) * Integer.valueOf(mProduct.num);
        // Without a fee, the delivery label keeps the text it already had, from the layout or from
        // an earlier setDeliveryFee call.
        if (mProduct.delieveryFee != null && !mProduct.delieveryFee.equals("") && !mProduct.delieveryFee.equalsIgnoreCase("0")) {
            mDeliliveryTextView.setText("快递：￥" + mProduct.delieveryFee);
            chprice += Float.valueOf(mProduct.delieveryFee);
        }
        
        BigDecimal bg = new BigDecimal(chprice);
        mAmountTextView.setText("小计：￥" + bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
        addView(mView);
    }
}
