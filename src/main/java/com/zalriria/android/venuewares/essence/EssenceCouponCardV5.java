/*
 * Coupon card view that inflates its layout in the constructor and binds its views at once, so
 * every getter returns a view as soon as the card exists. It holds a shop logo, a row of three
 * round item images, name, threshold and amount texts, a placeholder and a content group, and it
 * only exposes these for callers to fill and toggle. Focus stays on the card, and each focus
 * change is forwarded to its ExtFocusChangeDispatcher.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.view.couponCard.BaseCouponCard;
import com.yunos.voice.R;

/**
 * 商品同款优惠券
 */
public class EssenceCouponCardV5 extends BaseCouponCard {
    private ConstraintLayout couponRoot;
    private ImageView itemShopLogo;
    private LinearLayout llItemImgs;
    private RoundImageView itemImg1;
    private RoundImageView itemImg2;
    private RoundImageView itemImg3;
    private ConstraintLayout clInfo;
    private TextView itemName;
    private TextView itemThreshold;
    private RelativeLayout amountHolder;
    private TextView itemAmount;
    private TextView amountUnit;
    private View placeholder;
    private Group groupContent;

    /**
     * Handed to callers through getFocusChangeDispatcher; onFocusChanged feeds every focus change
     * of this card into it.
     */
    private BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();

    public EssenceCouponCardV5(Context context) {
        this(context, null);
    }

    public EssenceCouponCardV5(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceCouponCardV5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(true);
        // Children never take focus, so the card is the single focus target.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Inflates with this card as the parent, so the layout's views are attached directly under
        // it before initView looks them up.
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this);
        initView();
    }

    private void initView() {
        couponRoot = findViewById(R.id.coupon_root);
        itemShopLogo = findViewById(R.id.item_shop_logo);
        llItemImgs = findViewById(R.id.ll_item_imgs);
        itemImg1 = findViewById(R.id.item_img_1);
        itemImg2 = findViewById(R.id.item_img_2);
        itemImg3 = findViewById(R.id.item_img_3);
        clInfo = findViewById(R.id.cl_info);
        itemName = findViewById(R.id.item_name);
        itemThreshold = findViewById(R.id.item_threshold);
        amountHolder = findViewById(R.id.amount_holder);
        itemAmount = findViewById(R.id.item_amount);
        // The field is named amountUnit but binds the view with id item_unit, and getAmountUnit
        // returns it.
        amountUnit = findViewById(R.id.item_unit);
        placeholder = findViewById(R.id.v_placeholder);
        groupContent = findViewById(R.id.group_content);
    }

    public BaseFocusFrame.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // super runs first so the focus state is updated before the dispatcher is told, with this
        // card as the source.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    public ConstraintLayout getCouponRoot() {
        return couponRoot;
    }

    public ImageView getItemShopLogo() {
        return itemShopLogo;
    }

    public LinearLayout getLlItemImgs() {
        return llItemImgs;
    }

    public RoundImageView getItemImg1() {
        return itemImg1;
    }

    public RoundImageView getItemImg2() {
        return itemImg2;
    }

    public RoundImageView getItemImg3() {
        return itemImg3;
    }

    public ConstraintLayout getClInfo() {
        return clInfo;
    }

    public TextView getItemName() {
        return itemName;
    }

    public TextView getItemThreshold() {
        return itemThreshold;
    }

    public RelativeLayout getAmountHolder() {
        return amountHolder;
    }

    public TextView getItemAmount() {
        return itemAmount;
    }

    public TextView getAmountUnit() {
        return amountUnit;
    }

    public View getPlaceholder() {
        return placeholder;
    }

    /**
     * Group from the layout. In ConstraintLayout, setting a group's visibility applies to every
     * view it references, so callers can switch the content against the placeholder in one call.
     */
    public Group getGroupContent() {
        return groupContent;
    }

    /**
     * Read by init during construction, so an override must not depend on subclass fields that are
     * assigned after super returns.
     */
    protected int getLayoutRes() {
        return R.layout.venuewares_coupon_card_v5;
    }
}
