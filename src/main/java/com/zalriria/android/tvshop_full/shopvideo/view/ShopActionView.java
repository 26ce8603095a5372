/*
 * Builds a focus-driven top bar that shows shop info from a HeaderBean: shop title, follow and
 * share icons, navigation tabs and right-side buttons, one of which may be a login view. A global
 * focus listener added on attach expands the bar while this view or any child holds focus and
 * collapses it otherwise, animating sizes from the changeSize table and then setting each child's
 * status. Focus, click and exposure events send report payloads through ActionBarUtUtils. Follow,
 * unfollow, login and logout go through the user-manager helper or network requests and then
 * rebuild the affected icons; a successful follow also finishes matching tasks.
 */
package com.zalriria.android.tvshop_full.shopvideo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.garvotra.game.dreamcity.core.lego.task.TaskDisplay;
import com.garvotra.membership.data.model.MissionInfo;
import com.garvotra.membership.mission.MissionDisplay;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvshop_full.R;
import com.zalriria.android.tvshop_full.shopvideo.ShopVideoHelper;
import com.zalriria.android.tvshop_full.shopvideo.ShopVideoManager;
import com.zalriria.android.tvshop_full.shopvideo.bean.HeaderBean;
import com.zalriria.android.tvshop_full.shopvideo.bean.HeaderButtonBean;
import com.zalriria.android.tvshop_full.shopvideo.bean.HeaderButtonItemBean;
import com.zalriria.android.tvshop_full.shopvideo.bean.HeaderButtonStyleBean;
import com.zalriria.android.tvshop_full.shopvideo.bean.HeaderNavigationBean;
import com.zalriria.android.tvshop_full.shopvideo.bean.HeaderShopInfo;
import com.zalriria.android.tvshop_full.shopvideo.dialog.ShareDialog;
import com.zalriria.android.tvshop_full.shopvideo.util.ActionBarUtUtils;
import com.zalriria.android.tvmeson.task.TaskCellManager;
import com.zalriria.android.tvviews.comb.TVActionView;
import com.zalriria.android.tvviews.comb.TVShopTitleView;
import com.zalriria.android.tvviews.comb.TVTabView;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.toast.TVTipView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.UI3ImgToast;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the animator update listener itself, so the same instance is attached to each new
 * animator and removed on detach.
 */
public class ShopActionView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {
    private View vShopBg;
    private TVShopTitleView tvShopTitleView;
    private TVAnimIcon tvAnimIconFollow;
    private TVAnimIcon tvAnimIconShare;
    private LinearLayout llNavigationContainer;
    private View vMaskExpand;
    private LinearLayout llButtonsRight;
    private ImageView ivRightLogo;
    /**
     * Set at the start of an expand or collapse, not when the animation ends, so the guards in
     * expandAction and unExpandAction see the target state and repeated focus changes inside the
     * bar don't restart the same transition.
     */
    private boolean isExpand = false;
    private ViewTreeObserver.OnGlobalFocusChangeListener onGlobalFocusChangeListener;
    private ValueAnimator animator;
    /**
     * Eleven start/end pixel pairs read by calculateAnimPecValue: entry 2k holds the collapsed
     * value and 2k+1 the expanded value of one dimension, for example 0/1 bar height and 2/3
     * button-row margin. All zeros until configAnimValues runs from setHeaderBean.
     */
    private int[] changeSize = new int[22];
    private HeaderBean headerBean;
    private HeaderButtonItemBean loginItemBean;
    private boolean isFollow;
    private ShopVideoHelper shopVideoHelper;
    private String shopId;
    private String sellerId;
    /**
     * Replaced by the header's list in buildNavigationIcons; its indices match the tab children,
     * which changeViewStatus relies on when redrawing the selected tab.
     */
    private List<HeaderNavigationBean> navigationBeanList = new ArrayList<>();
    /**
     * Index of the last focused navigation tab, or -1 once focus moves to follow or share; with -1
     * getChildAt returns null, so the tab focus helpers below do nothing.
     */
    private int tabSelectIndex = -1;
    private ViewGroup vgAction;
    private OnCallback onCallback;
    private TVTipView popupBtnFloatTip;
    private ShareDialog shareDialog;
    private TVActionView tvActionLogin;
    /**
     * Focus listener shared by the right-side buttons; each button's tag is its index into the
     * header's button items, so the focus report sent is that item's.
     */
    View.OnFocusChangeListener rightIconFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (!hasFocus) {
                return;
            }

            // These checks come first because the tag index is used directly on the items list.
            if (headerBean == null || headerBean.getButtons() == null || headerBean.getButtons().getItems() == null) {
                return;
            }
            if (headerBean.getButtons().getItems().size() <= 0) {
                return;
            }
            Object tag = v.getTag();
            // The tag was set to the loop index in buildButtonRightIcons, so it unboxes to an int.
            int i = (int) tag;
            if (i >= 0) {
                HeaderButtonItemBean itemBean = headerBean.getButtons().getItems().get(i);
                ActionBarUtUtils.utFocus(ShopVideoManager.getUtHelper(getContext()), itemBean.getReport());
            }
        }
    };

    /**
     * Every constructor calls initView, so the child views exist however the view is created.
     */
    public ShopActionView(Context context) {
        super(context);
        initView();
    }

    public ShopActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShopActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ShopActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflates the layout into this view, caches child references and wires follow and share
     * clicks and focus; content arrives later through setHeaderBean.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tvshop_full_view_shoptop, this);
        vgAction = findViewById(R.id.cl_action_bar);
        vShopBg = findViewById(R.id.v_shop_bg);
        tvShopTitleView = findViewById(R.id.tv_shop_title_view);
        tvAnimIconFollow = findViewById(R.id.tv_anim_icon_follow);
        tvAnimIconShare = findViewById(R.id.tv_anim_icon_share);
        llNavigationContainer = findViewById(R.id.ll_navigation_container);
        vMaskExpand = findViewById(R.id.v_mask_expand);
        llButtonsRight = findViewById(R.id.ll_buttons_right);
        ivRightLogo = findViewById(R.id.iv_right_logo);

        // The title view is made non-focusable so D-pad focus lands on the follow and share icons
        // instead.
        tvShopTitleView.onAttach();
        tvShopTitleView.setFocusable(false);
        tvAnimIconFollow.onAttach();
        tvAnimIconShare.onAttach();
        tvAnimIconShare.setFocusable(true);
        tvAnimIconFollow.setFocusable(true);


        tvAnimIconShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created and given the share data on the first click only, then
                // reused on later clicks.
                if (headerBean == null || headerBean.getShareBtn() == null) {
                    return;
                }
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(getContext());
                    shareDialog.setData(headerBean.getShareBtn());
                }
                shareDialog.show();

                // After showing the dialog, a click report for the share button and an exposure
                // report for its action are sent, each only when that payload exists.
                if (headerBean != null && headerBean.getShareBtn() != null) {
                    ActionBarUtUtils.utClick(ShopVideoManager.getUtHelper(getContext()),
                            headerBean.getShareBtn().getReport());
                }
                if (headerBean == null) {
                    return;
                }
                if (headerBean.getShareBtn() == null) {
                    return;
                }
                if (headerBean.getShareBtn().getAction() == null) {
                    return;
                }
                ActionBarUtUtils.utExpose(ShopVideoManager.getUtHelper(getContext()),
                        headerBean.getShareBtn().getAction().getReport());
            }
        });
        tvAnimIconFollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Utils.isFastClick reports a fast click the whole click is ignored,
                // including its report.
                if (Utils.isFastClick()) {
                    return;
                }
                // The click report uses the unfollow payload when already following and the follow
                // payload otherwise.
                if (isFollow) {
                    if (headerBean != null && headerBean.getUnfollowBtn() != null) {
                        ActionBarUtUtils.utClick(ShopVideoManager.getUtHelper(getContext()), headerBean.getUnfollowBtn().getReport());
                    }
                } else {
                    if (headerBean != null && null != headerBean.getFollowBtn()) {
                        ActionBarUtUtils.utClick(ShopVideoManager.getUtHelper(getContext()), headerBean.getFollowBtn().getReport());
                    }
                }
                UserManagerV3Helper userManagerV3Helper = ShopVideoManager.getUserManagerV3Helper(getContext());

                // When logged out, login is requested first and the toggle runs only in its
                // success callback, reading isFollow at that moment; a failed login does nothing.
                // With no helper the click only reports.
                if (userManagerV3Helper != null) {
                    if (!userManagerV3Helper.isLogin()) {
                        userManagerV3Helper.doLogin("", new UserManagerHelper.ResultListener() {
                            @Override
                            public void onSuccess() {
                                if (isFollow) {
                                    cancelFollowShop();
                                } else {
                                    followShop();
                                }
                            }

                            @Override
                            public void onError(int errorCode, String message) {

                            }
                        });
                    } else {
                        if (isFollow) {
                            cancelFollowShop();
                        } else {
                            followShop();
                        }
                    }
                }

            }
        });

        // Shared by the follow and share icons; it is reached through onViewFocusChange, so it
        // does not run while the expand animation is running.
        View.OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Orange background while either icon is focused; otherwise the buttons background
                // when expanded and the shop background when collapsed.
                if (tvAnimIconFollow.isFocused() || tvAnimIconShare.isFocused()) {
                    vShopBg.setBackgroundResource(R.drawable.tvviews_bg_orange_g_radius_30);
                } else {
                    vShopBg.setBackgroundResource(isExpand ? R.drawable.tvshop_full_action_buttons_bg : R.drawable.tvshop_full_action_shop_bg);
                }
                // Focusing follow or share clears the tab selection and tells the callback that
                // the shop-title area has focus.
                if (tvAnimIconFollow.isFocused() || tvAnimIconShare.isFocused()) {
                    tabSelectIndex = -1;
                    if (onCallback != null) {
                        onCallback.onShopTitleViewFocus();
                    }
                }

                if (hasFocus) {
                    if (tvAnimIconFollow.isFocused()) {
                        if (headerBean != null && headerBean.getFollowBtn() != null) {
                            ActionBarUtUtils.utFocus(ShopVideoManager.getUtHelper(getContext()), headerBean.getFollowBtn().getReport());
                        }
                    } else if (tvAnimIconShare.isFocused()) {
                        if (headerBean != null && headerBean.getShareBtn() != null) {
                            ActionBarUtUtils.utFocus(ShopVideoManager.getUtHelper(getContext()), headerBean.getShareBtn().getReport());
                        }
                    }
                }
            }
        };
        onViewFocusChange(tvAnimIconFollow, focusChangeListener);
        onViewFocusChange(tvAnimIconShare, focusChangeListener);

    }

    /**
     * Wraps a focus listener. Focus changes during a running animation are dropped, leaving
     * statuses to changeViewStatus. Otherwise an IViewsLife view gets status 2 on focus and 1 on
     * loss before the inner listener runs; views that are not IViewsLife never reach the inner
     * listener.
     */
    private void onViewFocusChange(View view, View.OnFocusChangeListener onFocusChangeListener) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (animator != null && animator.isRunning()) {
                    return;
                }
                if (v instanceof IViewsLife) {
                    IViewsLife viewsLife = (IViewsLife) v;
                    if (hasFocus) {
                        viewsLife.onStatus(2);
                    } else {
                        viewsLife.onStatus(1);
                    }
                    if (onFocusChangeListener != null) {
                        onFocusChangeListener.onFocusChange(v, hasFocus);
                    }
                }
            }
        });
    }

    /**
     * Registers for bus events so login changes reach onShopVideoLoginStatusChange; the null check
     * stops a repeated attach from adding a second global focus listener.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        OceanEventBus.get().register(this);
        if (onGlobalFocusChangeListener == null) {
            onGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    // Whether focus anywhere in the window sits inside this view decides expanded
                    // or collapsed; both actions return early when already in that state.
                    boolean isExpand = ShopActionView.this.hasFocus();
                    if (isExpand) {
                        ShopActionView.this.expandAction();
                    } else {
                        ShopActionView.this.unExpandAction();
                    }
                }
            };
            getViewTreeObserver().addOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
        }
    }

    /**
     * Undoes onAttachedToWindow and cancels any animation; nulling the listener lets a later
     * attach register a fresh one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OceanEventBus.get().unRegister(this);
        if (onGlobalFocusChangeListener != null) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
            onGlobalFocusChangeListener = null;
        }
        if (animator != null) {
            animator.cancel();
            animator.removeUpdateListener(this);
            animator = null;
        }
    }

    /**
     * Fills changeSize from dimension resources. The follow icon's values depend on whether the
     * share icon is visible, so this must run after buildShareAnimIcon sets that visibility;
     * setHeaderBean calls it after building the icons.
     */
    private void configAnimValues() {
        changeSize[0] = getResources().getDimensionPixelSize(R.dimen.values_dp_60);
        changeSize[1] = getResources().getDimensionPixelSize(R.dimen.values_dp_112);

        changeSize[2] = getResources().getDimensionPixelSize(R.dimen.values_dp_140);
        changeSize[3] = getResources().getDimensionPixelSize(R.dimen.values_dp_6);

        // Follow left margin starts at 22dp beside a visible share icon, or 74dp when share is
        // hidden, and ends at 24dp when expanded.
        changeSize[4] = tvAnimIconShare.getVisibility() == VISIBLE ? getResources().getDimensionPixelSize(R.dimen.values_dp_22) : getResources().getDimensionPixelSize(R.dimen.values_dp_74);
        changeSize[5] = getResources().getDimensionPixelSize(R.dimen.values_dp_24);

        // Follow top margin goes from 0 to 8dp, or to 26dp without share; the share icon then
        // moves from 74dp to 24dp left and 0 to 48dp top.
        changeSize[6] = 0;
        changeSize[7] = tvAnimIconShare.getVisibility() == VISIBLE ? getResources().getDimensionPixelSize(R.dimen.values_dp_8) : getResources().getDimensionPixelSize(R.dimen.values_dp_26);

        changeSize[8] = getResources().getDimensionPixelSize(R.dimen.values_dp_74);
        changeSize[9] = getResources().getDimensionPixelSize(R.dimen.values_dp_24);

        changeSize[10] = 0;
        changeSize[11] = getResources().getDimensionPixelSize(R.dimen.values_dp_48);

        changeSize[12] = getResources().getDimensionPixelSize(R.dimen.values_dp_72);
        changeSize[13] = getResources().getDimensionPixelSize(R.dimen.values_dp_114);

        changeSize[14] = getResources().getDimensionPixelSize(R.dimen.values_dp_60);
        changeSize[15] = getResources().getDimensionPixelSize(R.dimen.values_dp_48);

        changeSize[16] = getResources().getDimensionPixelSize(R.dimen.values_dp_60);
        changeSize[17] = getResources().getDimensionPixelSize(R.dimen.values_dp_93);

        changeSize[18] = getResources().getDimensionPixelSize(R.dimen.values_dp_72);
        changeSize[19] = getResources().getDimensionPixelSize(R.dimen.values_dp_112);


        // Negative margins pull the login view over its neighbour: -30dp collapsed, -15dp
        // expanded.
        changeSize[20] = -getResources().getDimensionPixelSize(R.dimen.values_dp_30);
        changeSize[21] = -getResources().getDimensionPixelSize(R.dimen.values_dp_15);
    }

    /**
     * Hides the right logo at once and animates to the expanded layout; expanded statuses are set
     * only when the animation ends, through changeViewStatus(1).
     */
    private void expandAction() {
        if (isExpand) {
            return;
        }
        isExpand = true;
        ivRightLogo.setVisibility(View.GONE);
        startChangeAnimation(true, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                changeViewStatus(1);
            }
        });
        // The mask shows as soon as expanding starts and is hidden as soon as collapsing starts,
        // not tied to the animation.
        vMaskExpand.setVisibility(View.VISIBLE);
    }

    /**
     * Collapsed statuses are applied when the collapse starts, so icons switch to status 0 while
     * still shrinking; the right logo reappears in changeViewStatus(0).
     */
    private void unExpandAction() {
        if (!isExpand) {
            return;
        }
        isExpand = false;
        startChangeAnimation(false, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                changeViewStatus(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        vMaskExpand.setVisibility(View.GONE);
    }

    /**
     * Cancels the running animator before replacing it; cancelling ends the old animation, so its
     * end listener still fires.
     */
    private void startChangeAnimation(boolean isExpand, AnimatorListenerAdapter animatorListenerAdapter) {
        if (animator != null) {
            animator.cancel();
        }
        // Runs 0 to 1 when expanding and 1 to 0 when collapsing, through 0.5, over 250 ms; 0 maps
        // to the first entry of each changeSize pair and 1 to the second.
        animator = ValueAnimator.ofFloat(isExpand ? 0.0f : 1.0f, 0.5f, isExpand ? 1.0f : 0.0f);
        animator.setDuration(250);
        animator.addUpdateListener(this);
        if (animatorListenerAdapter != null) {
            animator.addListener(animatorListenerAdapter);
        }
        animator.start();
    }

    /**
     * Last value passed to postViewDraw, used to skip tiny steps.
     */
    private float lastPec;

    /**
     * Linear interpolation between changeSize[startIndex] and the next entry, truncated to int;
     * for a pair of 60 and 112 px at pec 0.5 it gives 60 + 52 × 0.5 = 86.
     */
    private int calculateAnimPecValue(int startIndex, float pec) {
        int startPX = changeSize[startIndex];
        int endPX = changeSize[startIndex + 1];
        return (int) (startPX + (endPX - startPX) * pec);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float pec = (float) animation.getAnimatedValue();
        // Steps smaller than 0.01 are skipped to cut relayouts, except at the end of the
        // animation, so its final value is always applied.
        if (Math.abs(pec - lastPec) < 0.01f && animation.getAnimatedFraction() < 1f) {
            return;
        }
        lastPec = pec;
        postViewDraw(pec);
    }

    /**
     * Applies one frame on a later main-thread pass through post, computing every dimension from
     * the same pec so all parts move together.
     */
    private void postViewDraw(final float pec) {
        post(new Runnable() {
            @Override
            public void run() {
                int newActionHeight = calculateAnimPecValue(0, pec);
                int newLeftMargin = calculateAnimPecValue(2, pec);

                int tvIconFollowLeftMargin = calculateAnimPecValue(4, pec);
                int tvIconFollowTopMargin = calculateAnimPecValue(6, pec);

                int tvIconShareLeftMargin = calculateAnimPecValue(8, pec);
                int tvIconShareTopMargin = calculateAnimPecValue(10, pec);

                int tvIconWidth = calculateAnimPecValue(12, pec);
                int tvIconHeight = calculateAnimPecValue(14, pec);

                int tvActionLoginWidth = calculateAnimPecValue(16, pec);
                int tvActionItemWidth = calculateAnimPecValue(18, pec);

                int tvActionLoginLeftMargin = calculateAnimPecValue(20, pec);
                MarginLayoutParams iconFollowLayoutParams = (MarginLayoutParams) tvAnimIconFollow.getLayoutParams();
                iconFollowLayoutParams.leftMargin = tvIconFollowLeftMargin;
                iconFollowLayoutParams.width = tvIconWidth;
                iconFollowLayoutParams.height = tvIconHeight;
                iconFollowLayoutParams.topMargin = tvIconFollowTopMargin;
                // The share icon's params are changed only while it is visible; when hidden its
                // computed values go unused.
                if (tvAnimIconShare.getVisibility() == VISIBLE) {
                    MarginLayoutParams iconShareLayoutParams = (MarginLayoutParams) tvAnimIconShare.getLayoutParams();
                    iconShareLayoutParams.leftMargin = tvIconShareLeftMargin;
                    iconShareLayoutParams.width = tvIconWidth;
                    iconShareLayoutParams.height = tvIconHeight;
                    iconShareLayoutParams.topMargin = tvIconShareTopMargin;
                }

                // Pair 2/3 sets the right margin of the button row, 140dp collapsed to 6dp
                // expanded.
                MarginLayoutParams buttonsRightLayoutParams = (MarginLayoutParams) llButtonsRight.getLayoutParams();
                buttonsRightLayoutParams.rightMargin = newLeftMargin;
                if (tvActionLogin != null) {
                    MarginLayoutParams tvActionLoginLayoutParams = (MarginLayoutParams) tvActionLogin.getLayoutParams();
                    tvActionLoginLayoutParams.width = tvActionLoginWidth;
                    tvActionLoginLayoutParams.leftMargin = tvActionLoginLeftMargin;
                }
                // The login view keeps the width set above; every other child is resized.
                for (int i = 0; i < llButtonsRight.getChildCount(); i++) {
                    View chlid = llButtonsRight.getChildAt(i);
                    if (chlid == tvActionLogin) {
                        continue;
                    }
                    ViewGroup.LayoutParams num = chlid.getLayoutParams();
                    num.width = tvActionItemWidth;
                    chlid.setLayoutParams(num);
                }

                // Pair 0/1 sets the bar height, 60dp collapsed to 112dp expanded; setLayoutParams
                // here requests the new layout.
                ViewGroup.LayoutParams num1Layoutpara = vgAction.getLayoutParams();
                num1Layoutpara.height = newActionHeight;
                vgAction.setLayoutParams(num1Layoutpara);
            }
        });


    }

    /**
     * Sets child statuses after a 20 ms delay. Status 0 is the collapsed look: right logo shown,
     * icons, tabs and buttons put into status 0. Status 1 is the expanded look: focused views get
     * 2 and the rest 1.
     */
    private void changeViewStatus(final int status) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ivRightLogo.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
                // 处理自己
                if (status == 0) {
                    vShopBg.setBackgroundResource(R.drawable.tvshop_full_action_shop_bg);
                    if (tvAnimIconShare.getVisibility() == VISIBLE) {
                        tvAnimIconShare.onStatus(0);
                    }
                    tvAnimIconFollow.onStatus(0);
                } else if (status == 1) {
                    // Expanded background follows focus in the same way as the follow/share focus
                    // listener.
                    vShopBg.setBackgroundResource((tvAnimIconFollow.isFocused() || tvAnimIconShare.isFocused()) ? R.drawable.tvviews_bg_orange_g_radius_30 : R.drawable.tvshop_full_action_buttons_bg);
                    if (tvAnimIconShare.getVisibility() == VISIBLE) {
                        tvAnimIconShare.onStatus(tvAnimIconShare.isFocused() ? 2 : 1);
                    }
                    tvAnimIconFollow.onStatus(tvAnimIconFollow.isFocused() ? 2 : 1);
                }
                // 处理二级菜单
                for (int i = 0; i < llNavigationContainer.getChildCount(); i++) {
                    View view = llNavigationContainer.getChildAt(i);
                    if (view instanceof IViewsLife) {
                        if (status == 0) {
                            ((IViewsLife) view).onStatus(0);
                            // When collapsed, the last focused tab is redrawn as selected in its
                            // select text colour; the size check guards against an index from an
                            // older navigation list.
                            if (i == tabSelectIndex && view instanceof TVTabView && tabSelectIndex < navigationBeanList.size()) {
                                HeaderNavigationBean headerNavigationBean = navigationBeanList.get(tabSelectIndex);
                                ((TVTabView) view).onSelect(true, headerNavigationBean.getSelectTxtColor());
                            }
                        } else if (status == 1) {
                            ((IViewsLife) view).onStatus(view.isFocused() ? 2 : 1);
                        }
                    }
                }
                // 处理三级菜单
                for (int i = 0; i < llButtonsRight.getChildCount(); i++) {
                    View view = llButtonsRight.getChildAt(i);
                    if (view instanceof IViewsLife) {
                        if (status == 0) {
                            ((IViewsLife) view).onStatus(0);
                        } else if (status == 1) {
                            ((IViewsLife) view).onStatus(view.isFocused() ? 2 : 1);
                        }
                    }
                }
            }
        }, 20);
    }

    /**
     * Stores the header and rebuilds the bar from it; a null header is ignored and keeps the old
     * content. Icons are built before configAnimValues, which reads the share visibility. Exposure
     * reports wait until the main queue is idle, after the new views are laid out, and returning
     * false removes the idle handler after one run.
     */
    public void setHeaderBean(HeaderBean headerBean) {
        if (headerBean == null) {
            return;
        }
        this.headerBean = headerBean;
        HeaderShopInfo shopInfo = headerBean.getShopInfo();
        if (shopInfo != null) {
            tvShopTitleView.onBindData(new TVShopTitleView.Data()
                    .setTitle(shopInfo.getShopName())
                    .setIconUrl(shopInfo.getShopLogo())
                    .setTagUrl(shopInfo.getBizLogo())
                    .setScoreUrl(shopInfo.getRankImage())
                    .setFollowerTip(shopInfo.getRankTitle())
                    .setEnableEssence(new StatusData<Boolean>().setSleep(true)));
            // Followed only for the exact string "true"; any other value, including null, counts
            // as not followed.
            isFollow = "true".equals(shopInfo.getIsFollow());
            shopId = shopInfo.getShopId();
            sellerId = shopInfo.getSellerId();
            // Follow and share icons and the ids are rebuilt only when shop info is present;
            // without it they keep their earlier state.
            buildFollowAnimIcon();
            buildShareAnimIcon();
        }
        buildNavigationIcons();
        buildButtonRightIcons();
        // With no header icon the bundled logo is set as background; otherwise the icon URL is
        // loaded into the view.
        if (TextUtils.isEmpty(headerBean.getIcon())) {
            ivRightLogo.setBackgroundResource(R.drawable.tvshop_full_logo);
        } else {
            MImageLoader.getInstance().displayImage(getContext(), headerBean.getIcon(), ivRightLogo);
        }
        configAnimValues();
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                exposeHeadViews();//曝光埋点
                return false;
            }
        });
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * Without share data the share icon is hidden and the follow icon gets a 70dp left margin to
     * take its place; otherwise the share icon is bound with its sleep, wake and focus images and
     * lottie files.
     */
    private void buildShareAnimIcon() {
        if (headerBean == null || headerBean.getShareBtn() == null) {
            tvAnimIconShare.setVisibility(GONE);
            ConstraintLayout.LayoutParams iconFollowLayoutParams = (ConstraintLayout.LayoutParams) tvAnimIconFollow.getLayoutParams();
            iconFollowLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_70);
            tvAnimIconFollow.setLayoutParams(iconFollowLayoutParams);
            return;
        }
        tvAnimIconShare.setVisibility(VISIBLE);
        HeaderButtonStyleBean shareBtnBean = headerBean.getShareBtn();
        tvAnimIconShare.onBindData(
                new TVAnimIcon.Data()
                        .setImageUrl(new StatusData<String>()
                                .setSleep(shareBtnBean.getSleepIcon())
                                .setWake(shareBtnBean.getActiveIcon())
                                .setFocus(shareBtnBean.getFocusIcon()))
                        .setLottieUrl(new StatusData<String>()
                                .setSleep(shareBtnBean.getSleepLottieFile())
                                .setWake(shareBtnBean.getActiveLottieFile())
                                .setFocus(shareBtnBean.getFocusLottieFile())));
    }

    /**
     * Called after a follow or unfollow succeeds; only the follow icon reads isFollow, so only it
     * is rebuilt.
     */
    public void changeFollowStatus(boolean isFollowAfter) {
        isFollow = isFollowAfter;
        buildFollowAnimIcon();
    }

    /**
     * Reached from the event bridge class on an onLoginStatusChange event; the event payload is
     * not read.
     */
    public void onShopVideoLoginStatusChange(OceanEvent<Boolean> oceanEvent) {
        changeLoginStatus();
    }

    /**
     * A login change affects both views, since the follow icon shows followed only while logged
     * in.
     */
    public void changeLoginStatus() {
        buildLoginActionIcon();
        buildFollowAnimIcon();
    }

    /**
     * Needs both follow and unfollow styles or the icon is hidden. The unfollow style shows only
     * when isFollow is set and the user is logged in; with no helper the user counts as logged
     * out. The initial status keeps the current look: 2 if focused, else 1 expanded or 0
     * collapsed.
     */
    private void buildFollowAnimIcon() {

        if (headerBean == null || headerBean.getFollowBtn() == null || headerBean.getUnfollowBtn() == null) {
            tvAnimIconFollow.setVisibility(GONE);
            return;
        }
        boolean isLogin = false;
        UserManagerV3Helper userManagerV3Helper = ShopVideoManager.getUserManagerV3Helper(getContext());
        if (userManagerV3Helper != null) {
            isLogin = userManagerV3Helper.isLogin();
        }
        int isFollwTag = isFollow && isLogin ? 1 : 0;
        tvAnimIconFollow.setVisibility(VISIBLE);
        HeaderButtonStyleBean unFollowBean = headerBean.getUnfollowBtn();
        HeaderButtonStyleBean followBean = headerBean.getFollowBtn();
        tvAnimIconFollow.onBindData(
                new TVAnimIcon.Data()
                        .setImageUrl(new StatusData<String>()
                                .setSleep(isFollwTag == 0 ? followBean.getSleepIcon() : unFollowBean.getSleepIcon())
                                .setWake(isFollwTag == 0 ? followBean.getActiveIcon() : unFollowBean.getActiveIcon())
                                .setFocus(isFollwTag == 0 ? followBean.getFocusIcon() : unFollowBean.getFocusIcon()))
                        .setLottieUrl(new StatusData<String>()
                                .setSleep(isFollwTag == 0 ? followBean.getSleepLottieFile() : unFollowBean.getSleepLottieFile())
                                .setWake(isFollwTag == 0 ? followBean.getActiveLottieFile() : unFollowBean.getActiveLottieFile())
                                .setFocus(isFollwTag == 0 ? followBean.getFocusLottieFile() : unFollowBean.getFocusLottieFile()))
                        .setDefaultStatusType(tvAnimIconFollow.isFocused() ? 2 : (isExpand ? 1 : 0))
        );
    }

    public void setShopVideoHelper(ShopVideoHelper shopVideoHelper) {
        this.shopVideoHelper = shopVideoHelper;
    }

    /**
     * Clears and recreates one TVTabView per navigation entry. Each tab's position is the child
     * count before it is added, so it equals its index in navigationBeanList. Tabs after the first
     * overlap the previous one through a -24dp margin.
     */
    private void buildNavigationIcons() {
        llNavigationContainer.removeAllViews();
        if (headerBean == null) {
            return;
        }
        if (headerBean.getNavigations() == null) {
            return;
        }
        navigationBeanList = headerBean.getNavigations();
        for (HeaderNavigationBean navigationbean : navigationBeanList) {
            TVTabView tvTabView = new TVTabView(getContext());
            tvTabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking a tab moves focus to the view below it; nothing happens when none
                    // is found.
                    View nextFocus = v.focusSearch(FOCUS_DOWN);
                    if (nextFocus != null)
                        nextFocus.requestFocus();
                }
            });

            // The helper gets the zoom tab and its index, so setShopVideoHelper must be called
            // before setHeaderBean for this to happen; indexOf returns the first equal entry.
            if (navigationbean.isZoomPoint() && shopVideoHelper != null) {
                int indexOf = navigationBeanList.indexOf(navigationbean);
                if (indexOf >= 0) {
                    shopVideoHelper.setZoomIndex(indexOf);
                    UI3ImgToast.locateTargetPos(tvTabView);
                    shopVideoHelper.setEnterView(tvTabView);
                }
            }


            tvTabView.setFocusable(true);
            tvTabView.setFocusableInTouchMode(true);
            tvTabView.onAttach();
            final int position = llNavigationContainer.getChildCount();
            onViewFocusChange(tvTabView, new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus the tab becomes the selected index and the callback receives its
                    // position and bean.
                    if (hasFocus) {
                        tabSelectIndex = position;
                        if (onCallback != null) {
                            onCallback.onNavigationSelect(position, navigationbean);
                        }
                        if (navigationbean != null) {
                            ActionBarUtUtils.utFocus(ShopVideoManager.getUtHelper(getContext()),
                                    navigationbean.getReportArgs());
                        }
                    }
                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (llNavigationContainer.getChildCount() != 0) {
                layoutParams.leftMargin = -getResources().getDimensionPixelSize(R.dimen.values_dp_24);
            }
            llNavigationContainer.addView(tvTabView, layoutParams);
            // Logo tabs show an animated icon per status; text tabs show the title alone when
            // asleep and title plus description when awake or focused.
            boolean hasLogo = navigationbean.isHasLogo();
            TVTabView.Data data1 = new TVTabView.Data()
                    .setPaddingHorizontal(new StatusData<Integer>()
                            .setSleep(getResources().getDimensionPixelSize(R.dimen.values_dp_32)));
            if (hasLogo) {
                data1.setIconData(new TVAnimIcon.Data()
                                .setImageUrl(new StatusData<String>()
                                        .setSleep(navigationbean.getSleepLogo())
                                        .setWake(navigationbean.getNormalLogo())
                                        .setFocus(navigationbean.getFocusLogo()))
                                .setLottieUrl(new StatusData<String>()
                                        .setSleep(navigationbean.getSleepLottieFile())
                                        .setWake(navigationbean.getActiveLottieFile())
                                        .setFocus(navigationbean.getFocusLottieFile())))
                        .setBackground(StatusData.DEFAULT());
            } else {

                // With a description the spans split at the title length: for title Hot and desc
                // new the text is Hot, a newline, new (7 chars), with the 20dp span over 0–3 and
                // the 14dp span over 3–7.
                SpannableStringBuilder spanTitle = new SpannableStringBuilder();
                spanTitle.append(navigationbean.getTitle());
                if (!TextUtils.isEmpty(navigationbean.getDesc())) {
                    spanTitle.append("\n");
                    spanTitle.append(navigationbean.getDesc());
                    spanTitle.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.values_dp_20)), 0, navigationbean.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanTitle.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.values_dp_14)), navigationbean.getTitle().length(), spanTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                TVTextView.Data data = new TVTextView.Data()
                        .setText(new StatusData<CharSequence>().setSleep(navigationbean.getTitle()).setWake(spanTitle).setFocus(spanTitle))
                        .setBold(new StatusData<Boolean>().setSleep(true))
                        .setTextSizePX(new StatusData<Integer>().setSleep(getResources().getDimensionPixelSize(R.dimen.values_dp_20)))
                        .setTextColor(new StatusData<String>().setSleep(navigationbean.getSleepTxtColor()).setWake(navigationbean.getNormalTxtColor()).setFocus(navigationbean.getNormalTxtColor()));
                data1.setTextData(data)
                        .setBackground(new StatusData<Drawable>()
                                .setFocus(ViewsUtil.buildGradientDrawable(navigationbean.getFocusStartBgColor(), navigationbean.getFocusEndBgColor(),
                                        getResources().getDimensionPixelSize(R.dimen.values_dp_30)))
                        );
            }
            tvTabView.onBindData(data1);
        }

    }

    /**
     * Clears the button row and rebuilds it from the header's items; the old login view is
     * detached and dropped first, so buildLoginActionIcon won't touch a removed view. Items typed
     * login become a TVActionView, the rest TVAnimIcons, and later views overlap earlier ones by
     * 20dp. With several login items the last one is kept in tvActionLogin and loginItemBean.
     */
    private void buildButtonRightIcons() {
        llButtonsRight.removeAllViews();
        if (tvActionLogin != null) {
            tvActionLogin.onDetach();
            tvActionLogin = null;
        }
        if (headerBean == null) {
            return;
        }
        if (headerBean.getButtons() == null) {
            return;
        }
        HeaderButtonBean buttons = headerBean.getButtons();
        if (buttons.getItems() == null) {
            return;
        }
        List<HeaderButtonItemBean> items = buttons.getItems();
        final int len = items.size();
        for (int i = 0; i < len; i++) {
            final HeaderButtonItemBean itemBean = items.get(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (llButtonsRight.getChildCount() != 0) {
                layoutParams.leftMargin = -getResources().getDimensionPixelSize(R.dimen.values_dp_20);
            }
            boolean typeLoginView = "login".equals(itemBean.getType());
            if (typeLoginView) {
                tvActionLogin = new TVActionView(getContext());
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.values_dp_60);
                layoutParams.leftMargin = -getResources().getDimensionPixelSize(R.dimen.values_dp_30);
                layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_20);
                // 修改登录view区域
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_8);
                layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_8);
                // Moves the login view's first child down 2dp; any failure, such as a different
                // params type, is printed and the button is still added.
                try {
                    View childAt = tvActionLogin.getChildAt(0);
                    LinearLayout.LayoutParams buildImglay = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                    buildImglay.topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_2);
                    childAt.setLayoutParams(buildImglay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvActionLogin.setTag(i);
                llButtonsRight.addView(tvActionLogin, layoutParams);
                tvActionLogin.onAttach();
                loginItemBean = itemBean;
                tvActionLogin.setFocusable(true);
                tvActionLogin.setFocusableInTouchMode(true);
                tvActionLogin.setId(R.id.tv_login_login);
                onViewFocusChange(tvActionLogin, rightIconFocusListener);
                // Binding needs tvActionLogin and loginItemBean, both set above.
                buildLoginActionIcon();
            } else {
                TVAnimIcon tvAnimIcon = new TVAnimIcon(getContext());
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.values_dp_72);
                tvAnimIcon.setTag(i);
                llButtonsRight.addView(tvAnimIcon, layoutParams);
                tvAnimIcon.setFocusable(true);
                tvAnimIcon.setFocusableInTouchMode(true);
                onViewFocusChange(tvAnimIcon, new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (rightIconFocusListener != null) {
                            rightIconFocusListener.onFocusChange(v, hasFocus);
                        }
                        // Cart buttons also show their item's float tip on focus, looked up by the
                        // view's tag index, and hide it on blur.
                        if ("cart".equals(itemBean.getType())) {
                            if (hasFocus) {
                                if (headerBean == null || headerBean.getButtons() == null || headerBean.getButtons().getItems() == null) {
                                    return;
                                }
                                if (headerBean.getButtons().getItems().size() <= 0) {
                                    return;
                                }
                                String floatTip = headerBean.getButtons().getItems().get((int) v.getTag()).getFloatTip();
                                if (!TextUtils.isEmpty(floatTip)) {
                                    showButtonsFloatTip(tvAnimIcon, floatTip);
                                }
                            } else {
                                hideButtonsFloatTip();
                            }
                        }
                    }
                });
                tvAnimIcon.onAttach();
                buildButtonIcon(tvAnimIcon, itemBean);
            }
        }
    }

    /**
     * The tip view is created and given its text on the first call; later calls reuse it and show
     * it anchored to the given view.
     */
    private void showButtonsFloatTip(View view, String floatTip) {
        if (popupBtnFloatTip == null) {
            popupBtnFloatTip = new TVTipView(getContext());
            popupBtnFloatTip.setData(floatTip);
        }
        popupBtnFloatTip.show(view, 2
                , 0
                , 10
                , 0);
    }

    private void hideButtonsFloatTip() {
        if (popupBtnFloatTip != null) {
            popupBtnFloatTip.dismiss();
        }
    }

    /**
     * A click sends the report and then opens the item's URI; order buttons need login first and
     * open the URI only after login succeeds, and with no helper an order click only reports.
     * Focus scales the icon to 1.08.
     */
    private void buildButtonIcon(final TVAnimIcon tvAnimIcon, HeaderButtonItemBean buttonItem) {
        final HeaderButtonItemBean headerButtonItemBean = buttonItem;
        final String clickUri = headerButtonItemBean.getClickUri();
        final String report = headerButtonItemBean.getReport();
        tvAnimIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionBarUtUtils.utClick(ShopVideoManager.getUtHelper(getContext()), report);
                if ("order".equals(headerButtonItemBean.getType())) {
                    UserManagerV3Helper userManagerV3Helper = ShopVideoManager.getUserManagerV3Helper(getContext());
                    if (userManagerV3Helper != null) {
                        if (userManagerV3Helper.isLogin()) {
                            clickItem(clickUri);
                        } else {
                            userManagerV3Helper.doLogin("", new UserManagerHelper.ResultListener() {
                                @Override
                                public void onSuccess() {
                                    clickItem(clickUri);
                                }

                                @Override
                                public void onError(int errorCode, String message) {

                                }
                            });
                        }
                    }
                } else {
                    clickItem(clickUri);
                }

            }
        });
        tvAnimIcon.onBindData(
                new TVAnimIcon.Data()
                        .setImageUrl(new StatusData<String>()
                                .setSleep(headerButtonItemBean.getSleepIcon())
                                .setWake(headerButtonItemBean.getActiveIcon())
                                .setFocus(headerButtonItemBean.getFocusIcon()))
                        .setLottieUrl(new StatusData<String>()
                                .setSleep(headerButtonItemBean.getSleepLottieFile())
                                .setWake(headerButtonItemBean.getActiveLottieFile())
                                .setFocus(headerButtonItemBean.getFocusLottieFile()))
                        .setScale(new StatusData<Float>().setSleep(1.0f).setWake(1.0f).setFocus(1.08f))
        );
    }

    /**
     * Hands the URI to the handle helper when one exists; otherwise nothing opens.
     */
    public void clickItem(String clickUri) {
        UriHandleHelper uriHandleHelper = ShopVideoManager.getUriHandleHelper(getContext());
        if (uriHandleHelper != null) {
            uriHandleHelper.handleUri(clickUri);
        }
    }

    /**
     * Binds the login button to the login state read here: logged in shows the circled avatar with
     * a border and the nickname, logged out shows the item's icons, lottie files and title. The
     * click handler captures that state, so this must run again after each change, which
     * changeLoginStatus does.
     */
    private void buildLoginActionIcon() {
        if (tvActionLogin == null || loginItemBean == null) {
            return;
        }
        final UserManagerV3Helper userManagerV3Helper = ShopVideoManager.getUserManagerV3Helper(getContext());
        String nickName = "";
        String avatarUrl = "";
        int isLogin = 0;
        if (userManagerV3Helper != null) {
            isLogin = userManagerV3Helper.isLogin() ? 1 : 0;
            if (isLogin == 1) {
                nickName = userManagerV3Helper.getNickName();
                avatarUrl = userManagerV3Helper.getProfilePhoto();
            }
        }
        // Captured state: a click while logged in asks to log out, otherwise it starts login and
        // refreshes on success.
        final int finalIsLogin = isLogin;
        tvActionLogin.setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                if (finalIsLogin != 0) {
                    doLoginOut();
                } else if (userManagerV3Helper != null) {
                    userManagerV3Helper.doLogin("", new UserManagerHelper.ResultListener() {
                        @Override
                        public void onSuccess() {
                            changeLoginStatus();
                        }

                        @Override
                        public void onError(int errorCode, String message) {

                        }
                    });
                }
                // The report copies the item's JSON and sets action_type in its args object to
                // logout or login; a parse error or a missing args object is printed and no report
                // is sent.
                if (loginItemBean != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(loginItemBean.getReport());
                        JSONObject jsonObject1 = jsonObject.optJSONObject(ComponentUtUtil.KEY_ARGS);
                        if (finalIsLogin != 0) {
                            jsonObject1.put("action_type", "logout");
                            jsonObject.put(ComponentUtUtil.KEY_ARGS, jsonObject1);
                            ActionBarUtUtils.utClick(ShopVideoManager.getUtHelper(getContext()), jsonObject.toString());
                        } else {
                            jsonObject1.put("action_type", "login");
                            jsonObject.put(ComponentUtUtil.KEY_ARGS, jsonObject1);
                            ActionBarUtUtils.utClick(ShopVideoManager.getUtHelper(getContext()), jsonObject.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Existing data is reused, so sizes, scale, background and text width are set up once; the
        // icon and text parts are replaced on every call.
        TVActionView.Data data = (TVActionView.Data) tvActionLogin.getData();
        if (data == null) {
            data = new TVActionView.Data();
            data.setIconSize(new StatusData<Integer>()
                            .setSleep(getResources().getDimensionPixelSize(R.dimen.values_dp_28))
                            .setWake(getResources().getDimensionPixelSize(R.dimen.values_dp_40)))
                    .setScale(new StatusData<Float>().setSleep(1.0f).setWake(1.0f).setFocus(1.06f))
                    .setBackground(new StatusData<Drawable>()
                            .setFocus(ViewsUtil.buildGradientDrawable(loginItemBean.getFocusStartBgColor(), loginItemBean.getFocusEndBgColor(),
                                    getResources().getDimensionPixelSize(R.dimen.values_dp_8))))
                    .setTextWidth(new StatusData<Integer>().setSleep(0).setWake(getResources().getDimensionPixelSize(R.dimen.values_dp_70))
                            .setFocus(getResources().getDimensionPixelSize(R.dimen.values_dp_70)));
        }
        // The border width is the login flag itself: 1 when logged in, 0 otherwise.
        data.setAnimIconData(
                new TVAnimIcon.Data()
                        .setCircle(new StatusData<Boolean>()
                                .setSleep(isLogin != 0))
                        .setBorderWidth(new StatusData<Integer>()
                                .setSleep(isLogin))
                        .setBorderColor(new StatusData<String>()
                                .setSleep(isLogin != 0 ? "#80FFFFFF" : "#00000000"))
                        .setImageUrl(new StatusData<String>()
                                .setSleep(isLogin != 0 ? avatarUrl : loginItemBean.getSleepIcon())
                                .setWake(isLogin != 0 ? avatarUrl : loginItemBean.getActiveIcon())
                                .setFocus(isLogin == 0 ? loginItemBean.getFocusIcon() : avatarUrl))
                        .setLottieUrl(new StatusData<String>()
                                .setSleep(isLogin != 0 ? null : loginItemBean.getSleepLottieFile())
                                .setWake(isLogin != 0 ? null : loginItemBean.getActiveLottieFile())
                                .setFocus(isLogin != 0 ? null : loginItemBean.getFocusLottieFile())));

        // Asleep text is null, so the collapsed button shows only the icon; awake it shows the
        // title or the nickname.
        data.setAnimTextData(
                new TVTextView.Data()
                        .setText(new StatusData<CharSequence>()
                                .setSleep(null)
                                .setWake(isLogin == 0 ? loginItemBean.getTitle() : nickName))
                        .setTextSizePX(new StatusData<Integer>()
                                .setSleep(getResources().getDimensionPixelSize(R.dimen.values_dp_14)))
                        .setTextColor(new StatusData<String>()
                                .setSleep("#9AADBC")
                                .setWake("#9AADBC")
                                .setFocus("#FFFFFF")
                        )
        );

        tvActionLogin.onBindData(data);
        // While expanded, the status is set again from focus so the new data appears in the
        // expanded look; when collapsed the view stays as bound.
        if (isExpand) {
            if (tvActionLogin.isFocused()) {
                tvActionLogin.onStatus(2);
            } else {
                tvActionLogin.onStatus(1);
            }
        }
    }

    /**
     * Sends one exposure report for the share, follow, each navigation and each button item
     * present in the header.
     */
    private void exposeHeadViews() {
        if (headerBean == null) {
            return;
        }
        if (headerBean.getShareBtn() != null) {
            ActionBarUtUtils.utExpose(ShopVideoManager.getUtHelper(getContext()), headerBean.getShareBtn().getReport());
        }
        if (headerBean.getFollowBtn() != null) {
            ActionBarUtUtils.utExpose(ShopVideoManager.getUtHelper(getContext()), headerBean.getFollowBtn().getReport());
        }
        if (headerBean.getNavigations() != null && headerBean.getNavigations().size() > 0) {
            for (HeaderNavigationBean headerNavigationBean : headerBean.getNavigations()) {
                ActionBarUtUtils.utExpose(ShopVideoManager.getUtHelper(getContext()), headerNavigationBean.getReportArgs());
            }
        }
        if (headerBean.getButtons() != null && headerBean.getButtons().getItems() != null && headerBean.getButtons().getItems().size() > 0) {
            for (HeaderButtonItemBean item : headerBean.getButtons().getItems()) {
                ActionBarUtUtils.utExpose(ShopVideoManager.getUtHelper(getContext()), item.getReport());
            }
        }
    }


    /**
     * 执行登出操作
     */
    private void doLoginOut() {
        // Logs out only after a two-button confirmation; on success the login-dependent icons are
        // rebuilt. Both buttons ignore fast repeated clicks and leave the dialog open then.
        final UserManagerV3Helper userManagerV3Helper = ShopVideoManager.getUserManagerV3Helper(getContext());
        if (userManagerV3Helper == null) {
            return;
        }
        CustomDialog customDialog = new CustomDialog.Builder(getContext())
                .setType(CustomDialog.Type.double_btn)
                .setMessage("是否要退出登录？")
                .setCancelable(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isFastClick()) {
                            return;
                        }
                        userManagerV3Helper.doLogout(new UserManagerHelper.ResultListener() {
                            @Override
                            public void onSuccess() {
                                changeLoginStatus();
                            }

                            @Override
                            public void onError(int errorCode, String message) {

                            }
                        });
                        // The dialog closes right after logout starts, without waiting for its
                        // result.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isFastClick()) {
                            return;
                        }
                        dialog.dismiss();
                    }
                })
                .create();
        customDialog.show();
    }

    /**
     * 取消店铺关注
     */
    private void cancelFollowShop() {
        // Unfollows by seller id when present, else by shop id; a response with data shows a toast
        // and marks the shop as not followed.
        Map<String, Serializable> inputParams = new HashMap<>();
        if (!TextUtils.isEmpty(sellerId)) {
            inputParams.put("followedId", sellerId);
        } else {
            inputParams.put("followedId", shopId);
        }
        inputParams.put("type", "1");
        inputParams.put("originBiz", "zalriria");
        TVANet.getInstance()
                .request(
                        TVANet.getRequest()
                                .setParams(new ARequestParams("mtop.taobao.weitao.follow.remove", "3.2", inputParams))
                                .setNetCallback(new ANetCallback<JSONObject>() {
                                    @Override
                                    public void onResult(AResponse<JSONObject> aResponse) {
                                        // A failed request brings no data and leaves the shop followed.
                                        if (aResponse.getData() == null) {
                                            return;
                                        }
                                        // The toast takes the helper's activity, so
                                        // shopVideoHelper must be set before this callback runs.
                                        UI3Toast.makeToast(shopVideoHelper.getSuperLegoActivity(), "取消关注").show();
                                        changeFollowStatus(false);

                                    }
                                }));
    }


    /**
     * 关注店铺
     */
    private void followShop() {
        // Follows by seller id. Success needs response data holding a data object whose success
        // flag is true; only then does the icon switch to followed, the task displays get notified
        // and the follow-shop task is completed.
        Map<String, Serializable> inputParams = new HashMap<>();
        inputParams.put("sellerId", sellerId);
        inputParams.put("useFilter", "false");
        inputParams.put("sourcePage", "tvtaoshop");
        TVANet.getInstance()
                .request(
                        TVANet.getRequest()
                                .setParams(new ARequestParams("mtop.taobao.garvotra.hermes.follow.autoFollowShop",
                                        "1.0", inputParams))
                                .setNetCallback(new ANetCallback<JSONObject>() {

                                    @Override
                                    public void onResult(AResponse<JSONObject> aResponse) {
                                        JSONObject result = aResponse.getData();
                                        if (result != null && result.has("data")) {
                                            JSONObject data = result.optJSONObject("data");
                                            if (data != null && data.has("success")) {
                                                if (Boolean.valueOf(data.optBoolean("success"))) {
                                                    UI3Toast.makeToast(shopVideoHelper.getSuperLegoActivity(), "关注成功").show();
                                                    changeFollowStatus(true);
                                                    shopFollowSuccess();
                                                    TaskCellManager.getInstance().doCompleteTask("FOLLOW_SHOP", null);
                                                }
                                            }
                                        }
                                    }
                                }));
    }


    /**
     * Lets the host react when focus moves onto the shop-title area or onto a navigation tab.
     */
    public interface OnCallback {
        public void onShopTitleViewFocus();

        public void onNavigationSelect(int position, HeaderNavigationBean navigationbean);
    }

    /**
     * Moves focus to the follow icon, which expands the bar through the global focus listener.
     */
    public void getTopRequestFocus() {
        if (tvAnimIconFollow != null) {
            tvAnimIconFollow.requestFocus();
        }
    }

    /**
     * Refocuses the last selected tab; for index -1 or out of range getChildAt returns null and
     * nothing happens.
     */
    public void cruItemRequestFocus() {
        if (llNavigationContainer != null) {
            View child = llNavigationContainer.getChildAt(tabSelectIndex);
            if (child != null) {
                child.requestFocus();
            }
        }
    }

    /**
     * Returns the last selected tab view, or null when none is selected.
     */
    public View getSelectView() {
        if (llNavigationContainer != null) {
             return llNavigationContainer.getChildAt(tabSelectIndex);
        }
        return null;
    }

    /**
     * Task sources used by shopFollowSuccess, set by the host through the setters below.
     */
    private TaskDisplay legoTaskDisplay;
    private com.garvotra.game.dreamcity.core.task.TaskDisplay taskDisplay;
    private MissionDisplay missionDisplay;

    public void setLegoTaskDisplay(TaskDisplay taskDisplay) {
        this.legoTaskDisplay = taskDisplay;
    }

    public void setTaskDisplay(com.garvotra.game.dreamcity.core.task.TaskDisplay task) {
        this.taskDisplay = task;
    }

    public void setMissionDisplay(MissionDisplay task) {
        this.missionDisplay = task;
    }

    /**
     * 关注店铺回调
     */
    public void shopFollowSuccess() {
        // Finishes at most one accepted shop-follow task per source: the first match in
        // taskDisplay, the first in legoTaskDisplay and the first FOLLOW_SHOP mission in
        // missionDisplay. Only missionDisplay is checked for null, so the other two must be set
        // before a follow succeeds.
        List<ITaskItem> accepteds = taskDisplay.getAcceptedTasks();
        if (accepteds != null) {
            for (ITaskItem task : accepteds) {
                if (task.getType() == ITaskItem.TaskType.SHOP_FOLLOW) {
                    taskDisplay.manualFinishTask(task);
                    break;
                }
            }
        }


        //小镇主线任务
        List<MissionData> missionDataList = legoTaskDisplay.getAcceptedTasks();
        if (missionDataList != null) {
            for (MissionData missionData : missionDataList) {
                if (missionData.getTaskType() == MissionData.TaskType.SHOP_FOLLOW) {
                    legoTaskDisplay.manualFinishTask(missionData);
                    break;
                }
            }
        }


        if (missionDisplay != null) {
            List<MissionInfo> missionInfos = missionDisplay.getAcceptedTasks();
            if (missionInfos != null) {
                for (MissionInfo missionInfo : missionInfos) {
                    if ("FOLLOW_SHOP".equals(missionInfo.missionType)) {
                        missionDisplay.accomplishMission(missionInfo);
                        break;
                    }
                }
            }
        }
    }
}
