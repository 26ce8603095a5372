/*
 * A vertical nested scroll view that steers remote-control focus and scrolling across a grid of
 * items. focusSearch stops left or right moves from certain edge items. requestChildFocus scrolls
 * so that groups of items land in fixed positions. Scroll moves are also offered to nested-scroll
 * parents through virtualFling, and an injected helper's layout is reset when focus reaches the
 * top row. When the activity flag is set, onScrollChanged swaps the background between a top image
 * and a scrolled image.
 */
package com.yunos.tvtaobao.biz.mytaobao;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.android.superlego.GarvoTraSuperLegoHelper;
import com.yunos.tvtaobao.businessview.R;

public class SuperLegoMyTaoBaoScrollView extends NestedScrollView {
    private static final String TAG = "SuperLegoMyTaoBaoScrollView";
    private ConstraintLayout constraintLayout;
    /**
     * Gates the background swapping in onScrollChanged.
     */
    private boolean isInMyTaobaoActivity = false;

    /**
     * The background is reset here only if onFinishInflate has already found the layout; an
     * earlier call just stores the flag.
     */
    public void setInMyTaobaoActivity(boolean inMyTaobaoActivity) {
        isInMyTaobaoActivity = inMyTaobaoActivity;
        if (constraintLayout != null) {
            constraintLayout.setBackgroundResource(R.drawable.mytaobao_bg);
        }
    }


    public SuperLegoMyTaoBaoScrollView(@NonNull Context context) {
        super(context);
        init();
    }

    public SuperLegoMyTaoBaoScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperLegoMyTaoBaoScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        constraintLayout = (ConstraintLayout) findViewById(R.id.constraintlayout);
    }


    @Override
    public View focusSearch(View focused, int direction) {

        if (direction == View.FOCUS_RIGHT) {
            if (focused.getId() == R.id.item_login || focused.getId() == R.id.banner_holder || focused.getId() == R.id.item_order_wait_for_pay ||
                    focused.getId() == R.id.vf_logistics || focused.getId() == R.id.item_footprint || focused.getId() == R.id.item_user_agreement) {
                return focused;
            }
        }
        if (direction == View.FOCUS_LEFT) {
            if (focused.getId() == R.id.item_login || focused.getId() == R.id.item_card_bag || focused.getId() == R.id.item_cart
                    || focused.getId() == R.id.vf_logistics || focused.getId() == R.id.item_collection || focused.getId() == R.id.item_address) {
                return focused;
            }
        }
        return super.focusSearch(focused, direction);
    }

    View lastFocusView;

    @Override
    public void requestChildFocus(View focused, View child) {
        super.requestChildFocus(focused, child);
        int childId = child.getId();

        Rect bounds = new Rect();
        // bounds is the visible viewport in content coordinates.
        this.getDrawingRect(bounds);
        View focusView;
        // Items in a row share one anchor, so every item in the row scrolls to the same place. For
        // example, cart and both order items centre on item_cart.
        if (childId == R.id.item_order_wait_for_pay || childId == R.id.item_order_all || childId == R.id.item_cart) {
            focusView = findViewById(R.id.item_cart);
        } else if (childId == R.id.item_collection || childId == R.id.item_follow || childId == R.id.item_footprint) {
            // Moving within the same group skips scrolling entirely and also leaves lastFocusView
            // unchanged.
            if (lastFocusView != null && (lastFocusView.getId() == R.id.item_collection || lastFocusView.getId() == R.id.item_follow || lastFocusView.getId() == R.id.item_footprint)) {
                return;
            }
            focusView = findViewById(R.id.item_collection);
        } else if (childId == R.id.item_address || childId == R.id.item_general_rules || childId == R.id.item_user_agreement) {
            if (lastFocusView != null && (lastFocusView.getId() == R.id.item_address || lastFocusView.getId() == R.id.item_general_rules || lastFocusView.getId() == R.id.item_user_agreement)) {
                return;
            }
            focusView = findViewById(R.id.item_address);
        } else if (childId == R.id.vf_logistics) {
            focusView = findViewById(R.id.item_logistics);
        } else {
            focusView = child;
        }

        Rect lastRect = new Rect();
        focusView.getDrawingRect(lastRect);
        // Maps the anchor's rectangle into this view's content coordinates so it can be compared
        // with bounds.
        this.offsetDescendantRectToMyCoords(focusView, lastRect);

        if (childId == R.id.vf_logistics || childId == R.id.item_collection || childId == R.id.item_follow || childId == R.id.item_footprint
                || childId == R.id.item_cart || childId == R.id.item_order_wait_for_pay || childId == R.id.item_order_all) {
            // Centres the anchor vertically. For example, a viewport centre of 540 and an anchor
            // centre of 900 give a delta of 360, and scrollBy moves down by that amount.
            final int delta = lastRect.centerY() - bounds.centerY();
            if (delta != 0) {
                virtualFling(0, delta);
                this.scrollBy(0, delta);
            }
        } else if (childId == R.id.item_card_bag || childId == R.id.banner_holder|| childId == R.id.item_login) {
            // Top-row items return to the very top. The helper's srhLayout is reset 50 ms later,
            // and only if both the helper and its layout are set.
            this.scrollTo(0, 0);
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(garvoTraSuperLegoHelper != null&&garvoTraSuperLegoHelper.srhLayout != null) {
                        garvoTraSuperLegoHelper.srhLayout.scrollTo(0, 0);
                    }
                }
            },50);

        } else if (childId == R.id.item_address || childId == R.id.item_general_rules || childId == R.id.item_user_agreement) {
            // Scrolls so the viewport top goes toward the address item's bottom edge; scrollTo
            // clamps this to the scroll range.
            this.scrollTo(0, lastRect.bottom);
        }
        // Recorded only when no early return happened.
        lastFocusView = child;
    }

    /**
     * Reused output buffers for dispatchNestedPreScroll, which avoids allocating on each focus
     * move.
     */
    int[] consumed = new int[2];
    int[] offsetInWindow = new int[2];

    /**
     * Starts a non-touch vertical nested scroll and lets nested-scroll parents pre-consume the
     * delta; callers still scroll this view themselves afterwards.
     */
    public void virtualFling(int deltaX, int deltaY) {
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);
        dispatchNestedPreScroll(deltaX, deltaY, consumed, offsetInWindow, ViewCompat.TYPE_NON_TOUCH);
    }

    private GarvoTraSuperLegoHelper garvoTraSuperLegoHelper;

    public void setGarvoTraSuperLegoHelper(GarvoTraSuperLegoHelper garvoTraSuperLegoHelper) {
        this.garvoTraSuperLegoHelper = garvoTraSuperLegoHelper;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(constraintLayout != null) {
            if(isInMyTaobaoActivity) {
                // Any offset above zero shows the scrolled background; returning to zero restores
                // the top one.
                if (t > 0) {
                    constraintLayout.setBackgroundResource(R.drawable.mytaobao_bg_bottom);
                } else {
                    constraintLayout.setBackgroundResource(R.drawable.mytaobao_bg);
                }
            }
        }
    }
}
