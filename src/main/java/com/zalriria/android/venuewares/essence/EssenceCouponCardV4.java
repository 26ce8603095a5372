/*
 * Coupon card view whose layout is inflated lazily. Because delayInit returns true, the
 * constructor only sets focus behaviour, and the views are inflated and bound on the first
 * applyStyle call. applyStyle stores the scale and the style support, inflates through an inflater
 * scaled by that factor, and then hands the card to the style support, or to a DefaultStyleCompat
 * when none is given. Until that first inflation, every view getter returns null. Focus stays on
 * the card itself, and each focus change is forwarded to its ExtFocusChangeDispatcher.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.view.couponCard.BaseCouponCard;
import com.zalriria.tvtangram.tangram.core.protocol.IStyleable;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.styleCompat.DefaultStyleCompat;
import com.zalriria.tvtangram.tangram.util.ScaleContextWrapper;
import com.yunos.voice.R;

public class EssenceCouponCardV4 extends BaseCouponCard implements IStyleable {
    private ConstraintLayout couponRoot;
    private ImageView benefitBg;
    private ImageView itemImg;
    private ConstraintLayout clInfo;
    private TextView itemHint;
    private TextView itemHintSymbol;
    private TextView itemName;
    private TextView itemTime;
    private TextView itemThreshold;
    private TextView itemAmount;
    private TextView itemUnit;
    private TextView tvStatus;
    private View placeholder;

    /**
     * Scale factor from the last applyStyle call. The default of 1 makes getInflater use the
     * context's inflater unchanged.
     */
    private double styleScale = 1f;

    /**
     * Handed to callers through getFocusChangeDispatcher; onFocusChanged passes every focus change
     * of this card into it.
     */
    private BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();

    public EssenceCouponCardV4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EssenceCouponCardV4(Context context) {
        this(context, null);
    }

    public EssenceCouponCardV4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setFocusable(true);
        // Descendants never take focus, so the card itself is the single focus target and the only
        // view whose onFocusChanged fires.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // delayInit is overridden below to return true, so this branch never inflates here and
        // inflation waits for applyStyle.
        if (!delayInit()) {
            initialize(LayoutInflater.from(getContext()));
        }
    }

    protected void initialize(LayoutInflater inflater) {
        // couponRoot is set only by initView, so it marks the layout as already inflated. A
        // repeated call, such as a second applyStyle, does nothing, and a later change of scale
        // does not re-inflate.
        if (couponRoot == null) {
            inflater.inflate(getLayoutRes(), this);
            initView();
        }
    }

    private void initView() {
        couponRoot = findViewById(R.id.coupon_root);
        benefitBg = findViewById(R.id.benefit_bg);
        itemImg = findViewById(R.id.item_img);
        clInfo = findViewById(R.id.cl_info);
        itemHint = findViewById(R.id.item_hint);
        itemHintSymbol = findViewById(R.id.item_hint_symbol);
        itemName = findViewById(R.id.item_name);
        itemTime = findViewById(R.id.item_time);
        itemThreshold = findViewById(R.id.item_threshold);
        itemAmount = findViewById(R.id.item_amount);
        itemUnit = findViewById(R.id.item_unit);
        tvStatus = findViewById(R.id.tv_status);
        placeholder = findViewById(R.id.v_placeholder);
    }

    public BaseFocusFrame.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Runs after the superclass has updated the focus state, and passes this card as the
        // source view.
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    public ConstraintLayout getCouponRoot() {
        return couponRoot;
    }

    public ImageView getBenefitBg() {
        return benefitBg;
    }

    public ImageView getItemImg() {
        return itemImg;
    }

    public ConstraintLayout getClInfo() {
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

    public TextView getItemHintSymbol() {
        return itemHintSymbol;
    }

    public void showContentView() {
        // Requires the layout to be inflated first; before applyStyle, placeholder and itemImg are
        // null.
        placeholder.setVisibility(GONE);
        itemImg.setVisibility(VISIBLE);
    }

    @Override
    public void applyStyle(IStyleSupport styleSupport, double styleScale) {
        // Both values are stored before initialize, so the first inflation already uses this scale
        // through getInflater.
        this.styleScale = styleScale;
        this.styleSupport = styleSupport;
        initialize(getInflater());
        // With a null support, the default compat still receives that null support along with the
        // same scale.
        if (styleSupport != null) {
            styleSupport.applySupportStyle(this, styleSupport, styleScale);
        } else {
            new DefaultStyleCompat().applySupportStyle(this, styleSupport, styleScale);
        }
    }

    private LayoutInflater getInflater() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Example: a scale of 1.5 wraps the context in a ScaleContextWrapper set to 1.5 and clones
        // the inflater onto it, while a scale of exactly 1 returns the plain inflater.
        if (styleScale != 1) {
            ScaleContextWrapper scaleContextWrapper =  new ScaleContextWrapper(getContext());
            scaleContextWrapper.setScale(styleScale);
            layoutInflater = layoutInflater.cloneInContext(scaleContextWrapper);
        }
        return layoutInflater;
    }

    /**
     * Last style support passed to applyStyle; it may be null.
     */
    private IStyleSupport styleSupport;

    @Override
    protected boolean delayInit() {
        // Returning true makes init skip inflation, which leaves it to initialize on the first
        // applyStyle.
        return true;
    }

    protected int getLayoutRes() {
        return R.layout.venuewares_coupon_card_v4_fv;
    }
}
