/*
 * Coupon card that inflates its layout straight into itself at construction. It keeps references
 * to the background, status icon, split price text and detail text views, which callers fill
 * through the getters. The card writes no content of its own; showContentView only swaps the
 * placeholder for the background image. Focus stays on the card, and every focus change reaches
 * its dispatcher after the base class has handled it.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.view.couponCard.BaseCouponCard;
import com.yunos.voice.R;

/**
 * Description : 优惠激励中视图
 */

public class EssenceCouponCardV3 extends BaseCouponCard {

    private ConstraintLayout couponRoot;   //背景
    private RoundImageView itemBg;    //背景图
    private RoundImageView itemStatus;  //状态icon
    private ConstraintLayout llPrice; //金额容器
    private TextView itemPriceUnit; //金额单位
    private TextView itemPrice;   //金额
    private TextView itemPriceDecimal; //金额小数
    private TextView itemTopRight; //右上小提示
    private AppCompatTextView itemThreshold;   //门槛
    private AppCompatTextView itemDetail1; //详情文案1，一般显示优惠券名称，或使用提示，如限价酒店专享
    private AppCompatTextView itemDetail2; //详情文案2，优惠券倒计时等
    private View placeholder; //占位图

    private BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();

    public EssenceCouponCardV3(Context context) {
        this(context, null);
    }

    public EssenceCouponCardV3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceCouponCardV3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Lets the frame's own onDraw run, which a ViewGroup skips by default.
        setWillNotDraw(false);
        setFocusable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Attaching to this as root lets initView search the card itself for each id.
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_coupon_card_v3, this);
        initView();
    }

    private void initView() {
        // Each typed lookup throws a ClassCastException if the layout declares a different class
        // for that id. A missing id only leaves the field null.
        couponRoot = findViewById(R.id.coupon_root);
        itemBg = findViewById(R.id.item_bg);
        itemStatus = findViewById(R.id.item_status);
        llPrice = findViewById(R.id.ll_price);
        itemPriceUnit = findViewById(R.id.item_price_unit);
        itemPrice = findViewById(R.id.item_price);
        itemPriceDecimal = findViewById(R.id.item_price_decimal);
        itemTopRight = findViewById(R.id.item_top_right);
        // itemThreshold, itemDetail1 and itemDetail2 are typed as AppCompatTextView, unlike the
        // other text fields, and their getters return them with that type.
        itemThreshold = findViewById(R.id.item_threshold);
        itemDetail1 = findViewById(R.id.item_detail1);
        itemDetail2 = findViewById(R.id.item_detail2);
        placeholder = findViewById(R.id.v_placeholder);
    }

    public BaseFocusFrame.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    public ConstraintLayout getCouponRoot() {
        return couponRoot;
    }

    public RoundImageView getItemBg() {
        return itemBg;
    }

    public RoundImageView getItemStatus() {
        return itemStatus;
    }

    public ConstraintLayout getLlPrice() {
        return llPrice;
    }

    public TextView getItemPriceUnit() {
        return itemPriceUnit;
    }

    public TextView getItemPrice() {
        return itemPrice;
    }

    public TextView getItemPriceDecimal() {
        return itemPriceDecimal;
    }

    public TextView getItemTopRight() {
        return itemTopRight;
    }

    public AppCompatTextView getItemThreshold() {
        return itemThreshold;
    }

    public AppCompatTextView getItemDetail1() {
        return itemDetail1;
    }

    public AppCompatTextView getItemDetail2() {
        return itemDetail2;
    }

    public View getPlaceholder() {
        return placeholder;
    }

    /**
     * Touches only the placeholder and itemBg; the text views keep whatever visibility the layout
     * or callers gave them. Neither view is null-checked, so both must exist in the layout.
     */
    public void showContentView() {
        placeholder.setVisibility(GONE);
        itemBg.setVisibility(VISIBLE);
    }
}
