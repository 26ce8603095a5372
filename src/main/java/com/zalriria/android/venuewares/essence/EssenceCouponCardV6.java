/*
 * Coupon card view that inflates and binds its layout in the constructor and exposes each view
 * through a getter for callers to fill. Besides the image, name, threshold and amount views, it
 * binds hint, decimal and symbol texts, a price description, a sold count and a status text.
 * showContentView switches from the placeholder to the content by hiding the placeholder and
 * showing the content group and the image. Focus stays on the card, and each focus change is
 * forwarded to its ExtFocusChangeDispatcher.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.view.couponCard.BaseCouponCard;
import com.yunos.voice.R;

public class EssenceCouponCardV6 extends BaseCouponCard {
    private ConstraintLayout couponRoot;
    private RoundImageView itemImg;
    private ConstraintLayout clInfo;
    private TextView itemHint;
    private TextView itemHintDecimal;
    private LinearLayout llItemHint;
    private TextView itemHintSymbol;
    private TextView itemName;
    private TextView itemPriceDesc;
    private TextView itemSoldNum;
    private TextView itemThreshold;
    private RelativeLayout amountHolder;
    private TextView itemAmount;
    private TextView itemUnit;
    private TextView textStatus;
    private View placeholder;
    private Group groupContent;

    /**
     * Handed to callers through getFocusChangeDispatcher; onFocusChanged passes every focus change
     * of this card into it.
     */
    private BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();

    public EssenceCouponCardV6(Context context) {
        this(context, null);
    }

    public EssenceCouponCardV6(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceCouponCardV6(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A ViewGroup skips its own draw pass by default; turning that off lets this card draw
        // content of its own.
        setWillNotDraw(false);
        setFocusable(true);
        // Children never take focus, so the card is the single focus target whose onFocusChanged
        // fires.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Inflated with this card as the parent so the views are attached before initView looks
        // them up; getLayoutRes is called here, during construction.
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this);
        initView();
    }

    private void initView() {
        couponRoot = findViewById(R.id.coupon_root);
        itemImg = findViewById(R.id.item_img);
        clInfo = findViewById(R.id.cl_info);
        itemHint = findViewById(R.id.item_hint);
        itemHintDecimal = findViewById(R.id.item_hint_decimal);
        llItemHint = findViewById(R.id.ll_item_hint);
        itemHintSymbol = findViewById(R.id.item_hint_symbol);
        itemName = findViewById(R.id.item_name);
        // The field itemPriceDesc binds the view with id item_time, and getItemPriceDesc returns
        // it.
        itemPriceDesc = findViewById(R.id.item_time);
        itemSoldNum = findViewById(R.id.item_sold_num);
        itemThreshold = findViewById(R.id.item_threshold);
        amountHolder = findViewById(R.id.amount_holder);
        itemAmount = findViewById(R.id.item_amount);
        itemUnit = findViewById(R.id.item_unit);
        // Stored as textStatus but returned by getTvStatus.
        textStatus = findViewById(R.id.tv_status);
        placeholder = findViewById(R.id.v_placeholder);
        groupContent = findViewById(R.id.group_content);
    }

    public BaseFocusFrame.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Called after super, so the focus state is already updated; this card is passed as the
        // source view.
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    public ConstraintLayout getCouponRoot() {
        return couponRoot;
    }

    public RoundImageView getItemImg() {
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

    public TextView getItemPriceDesc() {
        return itemPriceDesc;
    }

    public TextView getItemThreshold() {
        return itemThreshold;
    }

    public TextView getItemSoldNum() {
        return itemSoldNum;
    }

    public TextView getTvStatus() {
        return textStatus;
    }

    public RelativeLayout getAmountHolder() {
        return amountHolder;
    }

    public TextView getItemAmount() {
        return itemAmount;
    }

    public TextView getItemUnit() {
        return itemUnit;
    }

    public TextView getItemHintDecimal() {
        return itemHintDecimal;
    }

    public View getPlaceholder() {
        return placeholder;
    }

    public Group getGroupContent() {
        return groupContent;
    }

    public LinearLayout getLlItemHint() {
        return llItemHint;
    }

    public TextView getItemHintSymbol() {
        return itemHintSymbol;
    }

    public void showContentView() {
        // Group visibility in ConstraintLayout covers the views the group references. itemImg also
        // gets its own call, so the image is shown whether or not the group references it.
        placeholder.setVisibility(GONE);
        groupContent.setVisibility(VISIBLE);
        itemImg.setVisibility(VISIBLE);
    }

    /**
     * Called from init during construction, so an override cannot rely on subclass fields that are
     * assigned after super returns.
     */
    protected int getLayoutRes() {
        return R.layout.venuewares_coupon_card_v6;
    }
}
