/*
 * Card that inflates the footprint item layout into itself, caches its child views, and exposes
 * them through getters so callers can fill in the image, tag and price. Focus stays on the card
 * rather than its children, and each focus change is passed on to a dispatcher whose listener an
 * outer view can install, as FootMarkItemView does to scale itself.
 */
package com.zalriria.android.footmark.essence;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.DefaultBackgroundView;
import com.zalriria.android.ui3.widget.SimpleCardView;

import rca.rc.zalriria.R;

public class EssenceFootMarkItem extends SimpleCardView {


    /**
     * Passed to setRadius in the constructor as the card's corner radius.
     */
    int dp8 = 12;

    private DefaultBackgroundView defaultGoodBg;
    private ImageView goodImg;
    private TextView goodTag;
    private TextView goodPrice;
    private Space bottomPlaceHolder;

    public EssenceFootMarkItem(Context context) {
        this(context, null);
    }

    public EssenceFootMarkItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceFootMarkItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before findViews, which looks the children up inside the layout just
        // attached to this card.
        LayoutInflater.from(context).inflate(R.layout.footmark_foot_mark_item_layout, this, true);
        findViews();
        setFocusable(true);
        // Children never take focus, so the card is the single focus target and is the one that
        // receives onFocusChanged.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setRadius(dp8);
        setDrawWay(DrawWay.poor);
    }

    private void findViews(){
        defaultGoodBg = (DefaultBackgroundView) findViewById(R.id.default_good_bg);
        goodImg = (ImageView) findViewById(R.id.good_img);
        goodTag = (TextView) findViewById(R.id.good_tag);
        goodPrice = (TextView) findViewById(com.yunos.voice.R.id.good_price);
        bottomPlaceHolder = (Space) findViewById(R.id.bottom_place_holder);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Forwards every focus change, with this card as the focused view, to the dispatcher after
        // the superclass has handled it.
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);

    }

    public DefaultBackgroundView getDefaultGoodBg() {
        return defaultGoodBg;
    }

    public ImageView getGoodImg() {
        return goodImg;
    }

    public TextView getGoodTag() {
        return goodTag;
    }

    public TextView getGoodPrice() {
        return goodPrice;
    }

    /**
     * Created with the card and never replaced, so a listener set through the getter stays
     * attached for the card's lifetime.
     */
    private BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();

    public BaseFocusFrame.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }
}
