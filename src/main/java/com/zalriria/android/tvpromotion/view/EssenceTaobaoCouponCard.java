/*
 * A focusable TV coupon card that inflates its layout inside the constructor, so every child
 * reference is ready once construction finishes, unlike cards that wait for a separate show call.
 * The same setup requests the background image from a fixed remote address, and the owner fills
 * the text views through the getters. Focus changes reach the base class first and then an
 * ExtFocusChangeDispatcher, which the owner gets from getFocusChangeDispatcher.
 */
package com.zalriria.android.tvpromotion.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.ConstraintLayoutSimpleCardView;

import rca.rc.zalriria.R;

public class EssenceTaobaoCouponCard extends BaseFocusFrame {

    private ConstraintLayoutSimpleCardView clCouponLayout;
    private ImageView ivBg;
    private TextView tvTitle;
    private TextView tvAmount;
    private TextView tvRule;
    private TextView tvEffectiveTime;
    private TextView tvUneffectiveTime;
    /**
     * The owner registers focus listeners here, and onFocusChanged forwards each change to them.
     */
    private ExtFocusChangeDispatcher focusChangeDispatcher = new ExtFocusChangeDispatcher();

    public EssenceTaobaoCouponCard(Context context) {
        this(context, (AttributeSet)null);
    }

    public EssenceTaobaoCouponCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceTaobaoCouponCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    private void init() {
        this.setWillNotDraw(false);
        this.setFocusable(true);
        // With this as the root, the layout's children attach straight to the card, and initView
        // can then find them with findViewById.
        LayoutInflater.from(this.getContext()).inflate(R.layout.tvpromotion_essence_taobao_coupon_layout, this);
        this.initView();
    }

    private void initView() {
        // The ids come from two R classes, and findViewById returns null for any id the inflated
        // layout lacks.
        this.clCouponLayout = findViewById(com.yunos.voice.R.id.cl_coupon_layout);
        this.ivBg = findViewById(com.yunos.voice.R.id.iv_coupon_bg);
        this.tvTitle = findViewById(R.id.tv_title);
        this.tvAmount = findViewById(com.yunos.voice.R.id.tv_amount);
        this.tvRule = findViewById(com.yunos.voice.R.id.tv_rule);
        this.tvEffectiveTime = findViewById(com.yunos.voice.R.id.tv_effective_time);
        this.tvUneffectiveTime = findViewById(com.yunos.voice.R.id.tv_uneffective_time);

        // Runs for every new card, and ivBg has no getter, so callers cannot reach this image
        // through the card's API.
        TVImage.show(TVImage.Builder.withString(this.getContext(), "https://assets.example/product/attachFile/202408/26/d68bc4d54dfeb19efcf65e66230b6c94.png"),this.ivBg);

    }

    public ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return this.focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Runs after the base class, so the dispatcher's listeners see the card's updated focus
        // state.
        this.focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    public ConstraintLayoutSimpleCardView getClCouponLayout() {
        return clCouponLayout;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvAmount() {
        return tvAmount;
    }

    public TextView getTvRule() {
        return tvRule;
    }

    public TextView getTvEffectiveTime() {
        return tvEffectiveTime;
    }

    public TextView getTvUneffectiveTime() {
        return tvUneffectiveTime;
    }


}
