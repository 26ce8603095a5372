/*
 * Steers D-pad focus on the shop page by overriding focusSearch and dispatchKeyEvent around the
 * parent layout's own search. Most focusSearch branches store their result in lastFocus, and
 * dispatchKeyEvent reads it to swallow a right press on the login button. That press sets
 * interceptFocus, which makes the next focusSearch keep focus on that button. Moving left into the
 * side bar saves the starting view in rightTarget so that a later right press comes back to it.
 * Moving from a horizontal list onto a TVGoodsCardViewRealFocus saves the list item in
 * lastLeftView for the card's left button, and refused moves play VMUtil's shake animation while
 * focus stays in place.
 */
package com.zalriria.android.tvshop_full.shopvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvtaoshop.widget.ComponentRecyclerView;
import com.zalriria.android.tvviews.comb.TVGoodsCardViewRealFocus;
import com.zalriria.android.tvviews.media.TvVideoRecyclerView;
import com.zalriria.android.venueprotocol.view.BannerCardCell;
import com.zalriria.android.venueprotocol.view.actionbar.TVActionBarMargeConstraintLayout;
import com.zalriria.android.venueprotocol.view.actionbar.views.TVActionBarShopView;
import com.zalriria.android.venueprotocol.view.shop.ShopRecommendTopCell;
import com.zalriria.android.venueprotocol.view.shop.ShopWelfareViewCell;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.util.LeftContract;

import rca.rc.zalriria.R;

/**
 * 处理actionBar和横向recyclerView获取焦点事件的处理
 */
public class ActionBarConstraintLayout extends TVActionBarMargeConstraintLayout {
    /**
     * Written by most focusSearch branches, including the ones that keep focus in place, but some
     * early returns skip it. dispatchKeyEvent and the next focusSearch read it to tell whether the
     * login button was last chosen.
     */
    private View lastFocus;
    /**
     * The view that last moved left into the side bar. It takes priority over LeftContract's
     * target on the next right move out of the side bar, and that move resets it to null so it is
     * used once.
     */
    private View rightTarget = null;
    private View leftView;
    /**
     * When set, it alone decides the left target of the goods card's left button; lastLeftView is
     * then never consulted, even if the listener returns null.
     */
    private GetLeftViewListener getLeftViewListener;

    public void setGetLeftViewListener(GetLeftViewListener getLeftViewListener) {
        this.getLeftViewListener = getLeftViewListener;
    }

    //焦点停在登录按钮时，拦截右键后的焦点查找
    private boolean interceptFocus = false;

    //从横向列表移到商卡前的焦点，商卡左侧按钮向左时返回到这里
    private View lastLeftView = null;

    //横向列表首项向左无目标时使用的左侧区域
    public void setLeftView(View leftView) {
        // Used only if it is a visible ConstraintLayout; focusSearch may switch it to focusable.
        this.leftView = leftView;
    }

    public ActionBarConstraintLayout(Context context) {
        super(context);
    }

    public ActionBarConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The special cases run in a fixed order. Login interception, video option switching, the side
     * bar and the detail picture are handled before the parent's search, and the remaining rules
     * adjust or refuse that search's result.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        // Focus stays on the login button only while it was the last result and dispatchKeyEvent
        // has set interceptFocus; any other last result disarms the flag.
        if (lastFocus != null && lastFocus.getId() == R.id.tv_login_login) {
            if (interceptFocus) {
                return lastFocus;
            }
        } else {
            interceptFocus = false;
        }
        // Inside the video list, a visible float option view gets the first chance at the move;
        // switchOptFocus receives true only for a right move, and if it reports that it handled
        // the move, focus stays on the list.
        if(focused instanceof TvVideoRecyclerView) {
            VideoFloatOptView videoFloatOptView = findViewById(R.id.video_float_opt);
            if(videoFloatOptView != null && videoFloatOptView.getVisibility() == View.VISIBLE) {
                if(videoFloatOptView.switchOptFocus(direction == View.FOCUS_RIGHT)) {
                    lastFocus = focused;
                    return lastFocus;
                }
            }
        }
        //侧边栏焦点处理
        if (focused != null && focused.getId() == com.yunos.voice.R.id.side_bar) {
            // Up, down and left from the side bar lead nowhere, so the bar shakes and keeps focus.
            if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN || direction == View.FOCUS_LEFT) {
                VMUtil.shakeAnimator(focused, direction);
                lastFocus = focused;
                return lastFocus;
            } else if (direction == View.FOCUS_RIGHT) {
                // If neither rightTarget nor LeftContract gives a target, the move falls through
                // to the normal search below.
                View target = LeftContract.getRightTarget(focused);
                if (rightTarget != null || target != null) {
                    if (rightTarget != null) {
                        target = rightTarget;
                    }
                    rightTarget = null;
                    lastFocus = target;
                    return lastFocus;
                }
            }
        }
        //详情图向左时回到横向列表
        if (focused.getId() == R.id.cl_focus_pic_detail && direction == View.FOCUS_LEFT) {
            ViewGroup cl = findViewById(R.id.cl_shop_content);
            if (cl != null) {
                View secondRecyclerView = cl.findViewById(com.yunos.voice.R.id.recycler_view);
                if (secondRecyclerView != null) {
                    if (secondRecyclerView instanceof ComponentRecyclerView) {
                        if (secondRecyclerView.getVisibility() == View.VISIBLE) {
                            // The list's remembered focus view wins; otherwise FocusFinder
                            // searches inside the list with no focused view, as if entering it
                            // from outside.
                            View view = ((ComponentRecyclerView) secondRecyclerView).getLastFocusView();
                            if (view != null) {
                                lastFocus = view;
                                return lastFocus;
                            }
                            View target = FocusFinder.getInstance().findNextFocus((ComponentRecyclerView) secondRecyclerView, null, direction);
                            if (target != null) {
                                lastFocus = target;
                                return lastFocus;
                            }
                        }
                    }

                }
            }
        }
        // Everything after this point works on the parent's ordinary search result.
        View nextView = super.focusSearch(focused, direction);
        // These cells may move left only into the side bar: any other non-null left target is
        // refused. A ShopRecommendTopCell whose isHasDealKey is true keeps focus without shaking,
        // and the other cells shake. A null target falls through.
        if (focused instanceof ShopWelfareViewCell || focused instanceof ShopRecommendTopCell || focused instanceof BannerCardCell) {
            if (direction == View.FOCUS_LEFT && nextView != null && nextView.getId() != com.yunos.voice.R.id.side_bar) {
                if (focused instanceof ShopRecommendTopCell && ((ShopRecommendTopCell) focused).isHasDealKey()) {
                    return focused;
                } else {
                    VMUtil.shakeAnimator(focused, direction);
                    return focused;
                }
            }
        }
        // Saved so that the side bar's right branch above can return to this view.
        if (nextView != null && nextView.getId() == com.yunos.voice.R.id.side_bar && direction == View.FOCUS_LEFT) {
            rightTarget = focused;
        }
        // A null answer from the listener falls through to the normal result; lastLeftView is used
        // only when no listener is set.
        if (focused.getId() == com.yunos.voice.R.id.tv_goods_btn_left && direction == View.FOCUS_LEFT) {
            if (getLeftViewListener != null) {
                View view = getLeftViewListener.getLeftView(focused, direction);
                if (view != null) {
                    return view;
                }

            } else {
                if (lastLeftView != null) {
                    return lastLeftView;
                }
            }
        }
        // When nothing lies beyond the right button of a goods card in cl_goods_card, the card's
        // parent shakes, but the null result is still passed on.
        if (nextView == null && focused.getId() == com.yunos.voice.R.id.tv_goods_btn_right) {
            ViewParent parent = focused.getParent();
            if (parent instanceof ConstraintLayout) {
                ConstraintLayout cl = (ConstraintLayout) parent;
                if (cl.getId() == com.yunos.voice.R.id.cl_goods_card) {
                    parent = cl.getParent();
                    if (parent != null) {
                        VMUtil.shakeAnimator((View) parent, direction);
                    }
                }
            }
        }

        //横向列表中向左没有目标时，让左侧区域可对焦后重新查找
        if (focused.getParent() instanceof ComponentRecyclerView && nextView == null && direction == View.FOCUS_LEFT) {
            if (leftView != null && leftView instanceof ConstraintLayout && leftView.getVisibility() == View.VISIBLE) {
                // The retry happens only while the left view is not yet focusable; nothing here
                // makes it unfocusable again, so later misses are resolved by the normal search.
                if (!leftView.isFocusable()) {
                    leftView.setFocusable(true);
                    nextView = FocusFinder.getInstance().findNextFocus(this, focused, direction);
                }
            }
        }
        // Stored before the checks below, so after the shop-view refusal lastFocus still holds the
        // refused target; only the score-draw branch overwrites it.
        lastFocus = nextView;
        // Moving from a horizontal list item onto a TVGoodsCardViewRealFocus records that item for
        // the card's left button.
        if (focused.getParent() instanceof ComponentRecyclerView && nextView instanceof TVGoodsCardViewRealFocus) {
            lastLeftView = focused;
        }
        //横向列表向左移到店铺按钮时拦截并抖动
        if (focused != null && focused.getParent() instanceof ComponentRecyclerView && nextView instanceof TVActionBarShopView && direction == View.FOCUS_LEFT) {
            VMUtil.shakeAnimator(focused, direction);
            return focused;
        } else if (focused != null && focused.getId() == R.id.tv_score_draw && (direction == View.FOCUS_RIGHT || direction == View.FOCUS_DOWN || direction == View.FOCUS_UP)) {
            VMUtil.shakeAnimator(focused, direction);
            lastFocus = focused;
            return focused;
        }
        return nextView;
    }

    /**
     * Only right-key events get special handling; any event that is not consumed below disarms the
     * login interception and goes to the parent.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Both the down and the up event are consumed while the login button holds focus, and
            // interceptFocus is set for focusSearch.
            if (lastFocus != null && lastFocus.getId() == R.id.tv_login_login && lastFocus.isFocused()) {
                interceptFocus = true;
                return true;
            }
            View currentFocus = findFocus();
            if (currentFocus != null && currentFocus.getId() == com.yunos.voice.R.id.tv_goods_btn_right) {
                // The up event is swallowed as well, so no half key press reaches the parent; only
                // the down event shakes the goods card's parent.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                ViewParent parent = currentFocus.getParent();
                if (parent != null && parent instanceof ConstraintLayout) {
                    ConstraintLayout cl = (ConstraintLayout) parent;
                    if (cl.getId() == com.yunos.voice.R.id.cl_goods_card) {
                        parent = cl.getParent();
                        if (parent != null) {
                            VMUtil.shakeAnimator((View) parent, View.FOCUS_RIGHT);
                            return true;
                        }
                    }
                }
            }
            if (currentFocus != null && currentFocus instanceof ShopRecommendTopCell && event.getAction() == KeyEvent.ACTION_DOWN) {
                ShopRecommendTopCell rc = (ShopRecommendTopCell) currentFocus;
                // At selected position 2 of a ShopRecommendTopCell, a right press leaves the list.
                // The video list is first made focusable if its section is visible, then
                // FocusFinder searches right from the whole ComponentRecyclerView and the event is
                // consumed only when a target is found.
                if (rc.getLastSelectPosition() == 2) {
                    ViewParent parent = rc.getParent();
                    ConstraintLayout videoCl = findViewById(R.id.cl_shop_video);
                    if (videoCl != null && videoCl.getVisibility() == View.VISIBLE) {
                        findViewById(R.id.tv_video_rv).setFocusable(true);
                    }
                    if (parent instanceof ComponentRecyclerView) {
                        View target = FocusFinder.getInstance().findNextFocus(this, (ComponentRecyclerView) parent, FOCUS_RIGHT);
                        if (target != null) {
                            target.requestFocus();
                            return true;
                        }
                    }
                }
            }
        }
        // Reached by every event not consumed above, including unhandled right presses.
        interceptFocus = false;
        return super.dispatchKeyEvent(event);
    }
}
