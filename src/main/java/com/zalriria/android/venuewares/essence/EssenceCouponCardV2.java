/*
 * Coupon card that inflates its layout as a separate child and keeps references to its image and
 * text views. Seven text views are grouped so showContentView and hideContentView can toggle them
 * together against a placeholder. Inflation happens in the constructor unless delayInit, inherited
 * from BaseCouponCard, returns true; in that case initialize must run before any getter returns a
 * view. On focus the card schedules a marquee on the coupon name after two seconds when
 * DeviceUtils.isNeedMarquee allows it. It cancels the marquee and clears the ellipsize when focus
 * is lost.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.view.couponCard.BaseCouponCard;
import com.zalriria.android.venuewares.DeviceUtils;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 优惠激励中视图 v2
 */

public class EssenceCouponCardV2 extends BaseCouponCard{
    /**
     * Views toggled by showContentView and hideContentView. The background, goods image and
     * containers are not in this list.
     */
    private List<View> viewList = new ArrayList<>();
    private View contentView;            //隐藏视图的根View
    private ConstraintLayout couponRoot;  //内容View的根View
    private ImageView benefitBg;         //背景
    private RoundImageView itemImg;   // 商品图
    private ViewGroup clInfo;   //包裹商品信息的容器，方便加裁剪
    private TextView itemHint;    //券提示，如 以下商品通用
    private EssenceTextview itemName; //券名称
    private TextView itemTime;    //券时间
    private TextView itemThreshold;//券门槛
    private TextView itemAmount;   //券金额
    private TextView itemUnit;    //券金额单位
    private TextView tvStatus;  // 状态
    private View placeholder; //占位图

    /**
     * Switches the name to a marquee that repeats without limit, since -1 is TextView's value for
     * endless repeat. onFocusChanged posts it and removes it again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            itemName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            itemName.setMarqueeRepeatLimit(-1);
        }
    };

    private BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();

    public EssenceCouponCardV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EssenceCouponCardV2(Context context) {
        this(context, null);
    }

    public EssenceCouponCardV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setFocusable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        if (!delayInit()) {
            initialize(LayoutInflater.from(getContext()));
        }
    }

    protected void initialize(LayoutInflater inflater) {
        // Guards so the layout is inflated and added at most once, even if a subclass calls
        // initialize again.
        if (contentView == null) {
            contentView = inflateContent(inflater);
            addView(contentView);
            initView(contentView);
        }
    }

    protected View inflateContent(LayoutInflater inflater) {
        return inflater.inflate(R.layout.venuewares_coupon_card_v2, this, false);
    }

    private void initView(View view) {
        // A null root leaves every view field null.
        if(view == null){
            return;
        }
        couponRoot = view.findViewById(R.id.coupon_root);
        benefitBg = view.findViewById(R.id.benefit_bg);
        itemImg = view.findViewById(R.id.item_img);
        clInfo = view.findViewById(R.id.cl_info);
        itemHint = view.findViewById(R.id.item_hint);
        itemName = view.findViewById(R.id.item_name);
        itemTime = view.findViewById(R.id.item_time);
        itemThreshold = view.findViewById(R.id.item_threshold);
        itemAmount = view.findViewById(R.id.item_amount);
        itemUnit = view.findViewById(R.id.item_unit);
        tvStatus = view.findViewById(R.id.tv_status);
        placeholder = view.findViewById(R.id.v_placeholder);
        // Clearing first means repeated runs do not add duplicate entries to the list.
        viewList.clear();
        viewList.add(tvStatus);
        viewList.add(itemAmount);
        viewList.add(itemUnit);
        viewList.add(itemThreshold);
        viewList.add(itemTime);
        viewList.add(itemHint);
        viewList.add(itemName);

    }

    public BaseFocusFrame.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // The marquee starts only after 2000 ms. If focus leaves sooner, the removeCallbacks
            // below cancels it; for example, focus held for 1.5 s never starts the scroll.
            if(DeviceUtils.isNeedMarquee()){
                postDelayed(runnable, 2000);
            }
        } else {
            // Drops any pending marquee start and resets ellipsize to null, so the name stops
            // using marquee once focus moves away.
            removeCallbacks(runnable);
            itemName.setEllipsize(null);
        }
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    public ConstraintLayout getCouponRoot() {
        return couponRoot;
    }

    public ImageView getBenefitBg() {
        return benefitBg;
    }

    public RoundImageView getItemImg() {
        return itemImg;
    }

    public ViewGroup getClInfo() {
        return clInfo;
    }

    public TextView getItemHint() {
        return itemHint;
    }

    public TextView getItemName() {
        return itemName;
    }

    public TextView getItemTime() {
        return itemTime;
    }

    public TextView getItemThreshold() {
        return itemThreshold;
    }

    public TextView getItemAmount() {
        return itemAmount;
    }

    public TextView getItemUnit() {
        return itemUnit;
    }

    public TextView getTvStatus() {
        return tvStatus;
    }

    public View getPlaceholder() {
        return placeholder;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Hides the placeholder and shows every listed view. hideContentView hides the listed views
     * but leaves the placeholder's visibility as it is.
     */
    public void showContentView() {
        placeholder.setVisibility(GONE);
        for (View view : viewList) {
            if(view != null){
                view.setVisibility(VISIBLE);
            }
        }

    }
    public void hideContentView() {
        for (View view : viewList) {
            if(view != null){
                view.setVisibility(GONE);
            }
        }

    }
}
