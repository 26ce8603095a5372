/*
 * A NestedScrollView that steers D-pad focus and scrolling on the My Taobao page. focusSearch
 * keeps focus in place when left or right is pressed on certain items. requestChildFocus picks an
 * anchor view for the focused item's group, then centres the anchor, jumps to the top, or scrolls
 * to the anchor's bottom edge. It records the last focused view so moves inside one group cause no
 * scroll. When flagged as inside the My Taobao activity, onScrollChanged switches the inner
 * ConstraintLayout's background between a top and a scrolled image.
 */
package com.yunos.zalriria.biz.mytaobao;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.zalriria.android.superlego.GarvoTraSuperLegoHelper;
import com.yunos.zalriria.R;

public class SuperLegoMyTaoBaoScrollView extends NestedScrollView {
    private static final String TAG = "SuperLegoMyTaoBaoScrollView";
    /**
     * The previously focused view; requestChildFocus compares it with the new focus to tell
     * whether focus stayed in the same group.
     */
    View lastFocusView;
    private GarvoTraSuperLegoHelper garvoTraSuperLegoHelper;

    public SuperLegoMyTaoBaoScrollView(Context context) {
        super(context);
        init();
    }

    public SuperLegoMyTaoBaoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperLegoMyTaoBaoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Enables the background swap in onScrollChanged.
     */
    private boolean isInMyTaobaoActivity = false;


    /**
     * Before inflation this only stores the flag; once the container exists, it also resets the
     * top background, whatever the flag value.
     */
    public void setInMyTaobaoActivity(boolean inMyTaobaoActivity) {
        isInMyTaobaoActivity = inMyTaobaoActivity;
        if (constraintLayout != null){
            constraintLayout.setBackgroundResource(R.drawable.mytaobao_bg);
        }
    }

    private void init() {

    }

    private ConstraintLayout constraintLayout;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Searches this view's own subtree; the result is null if no child has that id, and every
        // later use checks for null.
        constraintLayout = (ConstraintLayout) findViewById(R.id.constraintlayout);

    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Returning the focused view cancels the move, so pressing right on these items leaves
        // focus where it is.
        if (direction == FOCUS_RIGHT &&
                (focused.getId() == R.id.item_login
                        || focused.getId() == R.id.banner_holder
                        || focused.getId() == R.id.item_order_wait_for_pay
                        || focused.getId() == R.id.vf_logistics
                        || focused.getId() == R.id.item_footprint
                        || focused.getId() == R.id.item_user_agreement)) {
            return focused;
        }
        // The same rule applies for left on this set of items.
        if (direction == FOCUS_LEFT &&
                (focused.getId() == R.id.item_login
                        || focused.getId() == R.id.item_card_bag
                        || focused.getId() == R.id.item_cart
                        || focused.getId() == R.id.vf_logistics
                        || focused.getId() == R.id.item_collection
                        || focused.getId() == R.id.item_address)
        ) {
            return focused;
        }

        return super.focusSearch(focused, direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Default focus handling runs first; the scroll chosen below is then applied on top of it.
        super.requestChildFocus(child, focused);
        final int id = focused.getId();
        View targetView = focused;
        Rect rect = new Rect();
        // getDrawingRect includes the current scroll offset, so rect is the visible viewport in
        // this view's content coordinates.
        getDrawingRect(rect);
        // The whole order row shares the cart item as its scroll anchor.
        if (id == R.id.item_order_wait_for_pay || id == R.id.item_order_all || id == R.id.item_cart) {
            targetView = findViewById(R.id.item_cart);
        } else if (id == R.id.item_collection || id == R.id.item_follow || id == R.id.item_footprint) {
            // 焦点在同一组内移动时不滚动
            if (this.lastFocusView != null && (this.lastFocusView.getId() == R.id.item_collection
                    || this.lastFocusView.getId() == R.id.item_follow || this.lastFocusView.getId() == R.id.item_footprint)) {
                // This early return also skips updating lastFocusView; it still holds a member of
                // the same group, so the next check gives the same answer.
                return;
            } else {
                targetView = findViewById(R.id.item_collection);
            }
        } else if (id == R.id.item_address || id == R.id.item_general_rules || id == R.id.item_user_agreement) {
            // 焦点在同一组内移动时不滚动
            if (this.lastFocusView != null && (this.lastFocusView.getId() == R.id.item_address
                    || this.lastFocusView.getId() == R.id.item_general_rules || this.lastFocusView.getId() == R.id.item_user_agreement)) {
                return;
            } else {
                targetView = findViewById(R.id.item_address);
            }
        } else if (id == R.id.vf_logistics) {
            targetView = findViewById(R.id.item_logistics);
        }
        Rect targetRect = new Rect();
        targetView.getDrawingRect(targetRect);
        // Converts the anchor's rect into this view's coordinates, the same space as rect.
        offsetDescendantRectToMyCoords(targetView, targetRect);
        if (id == R.id.vf_logistics || id == R.id.item_collection || id == R.id.item_follow || id == R.id.item_footprint || id == R.id.item_cart || id == R.id.item_order_wait_for_pay || id == R.id.item_order_all) {
            // The distance that centres the anchor: an anchor centre at 900 and a viewport centre
            // at 540 give offY = 360, a scroll of 360 pixels down.
            int offY = targetRect.centerY() - rect.centerY();
            if (offY != 0) {
                // Offers the distance to a nested-scrolling parent before scrolling this view
                // itself.
                virtualFling(0, offY);
                scrollBy(0, offY);
            }
        } else if (id == R.id.item_card_bag || id == R.id.banner_holder || id == R.id.item_login) {
            // Jumps to the top. After 50 ms, the helper's srhLayout is also reset to the top, if a
            // helper has been set.
            scrollTo(0, 0);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (garvoTraSuperLegoHelper != null && garvoTraSuperLegoHelper.srhLayout != null) {
                        garvoTraSuperLegoHelper.srhLayout.scrollTo(0, 0);
                    }
                }
            }, 50);
        } else if (id == R.id.item_address || id == R.id.item_general_rules || id == R.id.item_user_agreement) {
            // Aims the viewport top at the anchor's bottom edge; NestedScrollView clamps this to
            // its scroll range.
            scrollTo(0, targetRect.bottom);
        }

        // Other ids keep targetView as the focused view and match no scroll branch, so only this
        // record changes for them.
        lastFocusView = focused;


    }

    /**
     * Buffers reused on every virtualFling call to avoid allocation; their contents are not read
     * afterwards.
     */
    int[] consumed = new int[2];
    int[] offsetInWindow = new int[2];

    public void virtualFling(int dx, int dy) {
        // Starts a non-touch vertical nested scroll, so the following pre-scroll dispatch reaches
        // a nested-scrolling parent.
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);
        dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_NON_TOUCH);

    }

    public void setGarvoTraSuperLegoHelper(GarvoTraSuperLegoHelper garvoTraSuperLegoHelper) {
        this.garvoTraSuperLegoHelper = garvoTraSuperLegoHelper;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (constraintLayout != null && isInMyTaobaoActivity) {
            // Any offset from the top shows the scrolled background; t = 0 restores the top one.
            if (t > 0) {
                constraintLayout.setBackgroundResource(R.drawable.mytaobao_bg_bottom);
            } else {
                constraintLayout.setBackgroundResource(R.drawable.mytaobao_bg);
            }
        }
    }
}
