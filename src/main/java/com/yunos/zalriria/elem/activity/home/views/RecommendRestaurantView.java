/*
 * A restaurant card that exposes its child views as public fields for outside code to fill after
 * inflation. Gaining focus scales the whole card to 106% in place, and losing focus returns it to
 * normal size, with no animation. initscale applies the enlarged scale directly, so a card can
 * start in the focused look.
 */
package com.yunos.zalriria.elem.activity.home.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.yunos.zalriria.R;

public class RecommendRestaurantView extends ConstraintLayout {
    /**
     * Assigned in onFinishInflate. They stay null for an instance whose layout lacks these ids.
     */
    public LinearLayout tagContainer;
    public ImageView ivLogo;
    public TextView tvTitle;
    public TextView tvComment;
    public TextView tvDelivery;
    public TextView tvSale;
    public TextView tvRate;
    public TextView tvStatus;

    private static final float ScaleRate = 1.06f;


    public RecommendRestaurantView(Context context) {
        super(context);
    }

    public RecommendRestaurantView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendRestaurantView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        tagContainer = (LinearLayout) findViewById(R.id.tags);
        ivLogo = (ImageView) findViewById(R.id.logo);
        tvTitle = (TextView) findViewById(R.id.title);
        tvRate = (TextView) findViewById(R.id.tv_rate);
        tvSale = (TextView) findViewById(R.id.tv_sale);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvDelivery = (TextView) findViewById(R.id.delivery);
        tvComment = (TextView) findViewById(R.id.comment);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            bianDa();
        } else {
            bianXiao();
        }
    }

    /**
     * Has the same effect as gaining focus but does not check focus state. A card scaled this way
     * stays enlarged until a focus change resets it.
     */
    public void initscale() {
        setScaleY(ScaleRate);
        setScaleX(ScaleRate);
    }

    /**
     * Scaling happens around the view's pivot, so the card grows about that point rather than from
     * its top-left corner.
     */
    private void bianDa() {
        setScaleX(ScaleRate);
        setScaleY(ScaleRate);
    }

    private void bianXiao() {
        setScaleY(1f);
        setScaleX(1f);
    }
}
