/*
 * Builds a focusable coupon card from a single layout and keeps references to its text and icon
 * views. The getters expose these views for callers to fill, and the card sets no text or images
 * itself. Because the constructor inflates the layout and looks up the views at once, every getter
 * is usable right after construction, returning null for any id the layout lacks. Focus stays on
 * the card, and each focus change goes to its dispatcher after the base class runs.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venuewares.VMUtil;
import com.yunos.voice.R;

public class EssenceCouponCard extends BaseFocusFrame {

    private ConstraintLayout clCouponLayout;

    private TextView tvCouponDraw;//立即领或者免费使用等文案展示

    private TextView tvCouponSymbol;//优惠券面额符号

    private TextView tvCouponPrice;//卡券面额

    private TextView tvCouponUseCondition;//卡券使用门槛

    private TextView tvCouponMemo;//卡券内容

    private AppCompatTextView tvCouponTime;//卡券时间展示

    private ImageView imgAlreadyDraw;//已领取标示

    private ImageView imgCouponTag;//卡券资格标标识

    private BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();


    public EssenceCouponCard(Context context) {
        this(context, null);
    }

    public EssenceCouponCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceCouponCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Lets the frame's own onDraw run, which a ViewGroup skips by default.
        setWillNotDraw(false);
        setFocusable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Inflating with this as root attaches the layout directly, which initView relies on
        // because it searches the card itself.
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_red_packet_layout, this);
        initView();
    }

    private void initView() {
        clCouponLayout = findViewById(R.id.cl_coupon_layout);
        tvCouponDraw = findViewById(R.id.tv_coupon_draw);
        tvCouponSymbol = findViewById(R.id.tv_coupon_symbol);
        // The price view is looked up under the tv_subsidy_coupon_price id, so any layout used
        // here must give the amount that id.
        tvCouponPrice = findViewById(R.id.tv_subsidy_coupon_price);
        tvCouponUseCondition = findViewById(R.id.tv_coupon_use_condition);
        tvCouponMemo = findViewById(R.id.tv_coupon_memo);
        // Assigned to an AppCompatTextView field, so the view with this id must be that class or a
        // subclass, or the cast fails here.
        tvCouponTime = findViewById(R.id.tv_coupon_time);
        imgAlreadyDraw = findViewById(R.id.img_already_draw);
        imgCouponTag = findViewById(R.id.iv_coupon_tag);
    }

    public ConstraintLayout getClCouponLayout() {
        return clCouponLayout;
    }

    public TextView getCouponDraw() {
        return tvCouponDraw;
    }

    public TextView getTvCouponSymbol() {
        return tvCouponSymbol;
    }

    public TextView getTvCouponPrice() {
        return tvCouponPrice;
    }

    public TextView getTvCouponUseCondition() {
        return tvCouponUseCondition;
    }

    public TextView getCouponMemo() {
        return tvCouponMemo;
    }

    public AppCompatTextView getTvCouponTime() {
        return tvCouponTime;
    }

    public ImageView getImgAlreadyDraw() {
        return imgAlreadyDraw;
    }

    public ImageView getImgCouponTag() {
        return imgCouponTag;
    }

    public BaseFocusFrame.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    @Override
    public void focusableViewAvailable(View v) {
        // A focusable child is not reported upward when VMUtil.isBinA(this, v) holds, unless it is
        // the card itself. All other views take the default path.
        if (VMUtil.isBinA(this, v) && v != this) {
            return;
        }
        super.focusableViewAvailable(v);
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }


}
