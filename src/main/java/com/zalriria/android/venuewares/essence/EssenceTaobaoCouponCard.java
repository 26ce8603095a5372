/*
 * Inflates a coupon layout into this focusable frame and looks up its container, background,
 * title, amount, rule and two validity-time text views. It then starts loading a fixed remote
 * background image into the background view. Callers fill the text through the getters. Each focus
 * change first runs the base frame's handling and is then passed to the card's
 * ExtFocusChangeDispatcher, which callers reach through getFocusChangeDispatcher.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.yunos.voice.R;

public class EssenceTaobaoCouponCard extends BaseFocusFrame {

    private ConstraintLayout clCouponLayout;
    private ImageView ivBg;
    private TextView tvTitle;
    private TextView tvAmount;
    private TextView tvRule;
    private TextView tvEffectiveTime;
    private TextView tvUneffectiveTime;

    public EssenceTaobaoCouponCard(Context context) {
        this(context, null);
    }

    public EssenceTaobaoCouponCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceTaobaoCouponCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        setWillNotDraw(false);
        setFocusable(true);

        // Inflating with this as root attaches the layout's views directly to the card. initView
        // must run after this so findViewById can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_essence_taobao_coupon_layout, this);

        initView();
    }

    private void initView() {
        clCouponLayout = findViewById(R.id.cl_coupon_layout);
        ivBg = findViewById(R.id.iv_coupon_bg);
        // This id comes from the rca.rc.zalriria R class; the title view in the layout must carry
        // the same id.
        tvTitle = findViewById(rca.rc.zalriria.R.id.tv_title);
        tvAmount = findViewById(R.id.tv_amount);
        tvRule = findViewById(R.id.tv_rule);
        tvEffectiveTime = findViewById(R.id.tv_effective_time);
        tvUneffectiveTime = findViewById(R.id.tv_uneffective_time);

        // Requested once, at construction, from a fixed address, so every coupon card asks for the
        // same background picture.
        TVImage.show(TVImage.Builder.withString(getContext(),"https://images.example/product/attachFile/coupon_bg.png"),ivBg);
    }

    /**
     * One dispatcher per card, created with it and never replaced, so anything registered on it
     * sees every focus change of this card.
     */
    private ExtFocusChangeDispatcher focusChangeDispatcher = new ExtFocusChangeDispatcher();

    public ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Runs after the base frame has handled the change, passing this card as the view that
        // changed.
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    public ConstraintLayout getClCouponLayout() {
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
