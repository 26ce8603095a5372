/*
 * Builds and runs the header bar of a goods detail screen for a TV: a shop title with follow and
 * share icons, a goods title, and a row of right-side buttons created from a GoodsHeaderBean.
 * becomingInit must run first to inflate the layout and find the child views. setHeaderBean then
 * binds the data, builds the icons and fills the changeSize table that the animation reads. While
 * the view is attached, a global focus listener expands the bar when focus enters it and folds it
 * when focus leaves, driving a 200 ms ValueAnimator whose progress interpolates sizes and margins
 * between pairs of changeSize values. Follow, unfollow, login and logout go through the user
 * helper and the network layer, then rebuild icons through changeFollowStatus or
 * changeLoginStatus; login events from the event bus also end in changeLoginStatus.
 */
package com.zalriria.android.tvshop_full.shopgoods.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.zalriria.android.tvshop_full.shopgoods.bean.GoodsHeaderBean;
import com.zalriria.android.tvshop_full.shopgoods.bean.GoodsInfo;
import com.zalriria.android.tvshop_full.shopvideo.ShopVideoManager;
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
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.toast.TVTipView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own animator update listener, so every frame of the expand or fold animation arrives
 * in onAnimationUpdate.
 */
public class DetailActionView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {
    private View vgAction;
    private View vShopFocusBg;
    private View vNavBg;
    private View vDetailBg;
    private View vMaskExpand;
    private TVShopTitleView tvShopTitleView;

    /**
     * The follow and share icons of the shop area share one focus listener, and each animation
     * frame resizes them from changeSize.
     */
    private TVAnimIcon tvAnimIconFollow;
    private TVAnimIcon tvAnimIconShare;

    private ConstraintLayout detailTitle;
    private ImageView goodsIcon;
    private TextView goodsTitle;
    private TextView goodsTag1;
    private ImageView goodsTag2;

    /**
     * Filled from the header items by buildButtonRightIcons; each animation frame sets the width
     * of every child except the login view.
     */
    private LinearLayout llButtonsRight;
    private ImageView ivRightLogo;
    /**
     * Created only when an item of type login exists and null otherwise, so every use here checks
     * it first.
     */
    private TVActionView tvActionLogin;

    /**
     * The three task displays are used only by shopFollowSuccess, after a successful follow.
     */
    private MissionDisplay missionDisplay;
    private com.garvotra.game.dreamcity.core.task.TaskDisplay taskDisplay;
    private TaskDisplay legoTaskDisplay;

    /**
     * The current expand or fold animator. It is replaced by each startChangeAnimation and cleared
     * on detach; while it runs, focus changes routed through onViewFocusChange are dropped.
     */
    private ValueAnimator animator;

    /**
     * Created on the first cart-button focus that has a tip and reused after that.
     */
    private TVTipView popupBtnFloatTip;


    /**
     * Set true when expandAction starts and false in unExpandAction or resetFolding. It stops the
     * same transition from starting twice and picks the default status of rebuilt icons.
     */
    private boolean isExpand = false;
    /**
     * Set from the shop info's "true" string and from follow and unfollow results. It chooses
     * which button style the follow icon shows and which request a click sends.
     */
    private boolean isFollow;
    /**
     * Both ids come from the shop info in setHeaderBean. sellerId alone keys the follow request,
     * and cancelFollowShop also uses shopId.
     */
    private String shopId;
    private String sellerId;
    /**
     * Cleared when focus moves directly between the detail title and the follow or share icons.
     */
    private View outFocus; //关注、分享按钮对应的外部焦点
    private View outFocus2; //详情标题、右侧按钮对应的外部焦点

    private OnCallback onCallback;

    /**
     * The item behind the login button, which supplies its icons, title, focus colors and report.
     */
    private HeaderButtonItemBean loginItemBean;

    /**
     * getLastFocusView falls back to the detail title while this is null.
     */
    private View lastFocusView;

    //收起、展开导航栏动画所需参数值, 0 unexpandBarHeight, 1 expandBarHeight, 2 unexpandMargin, 3 expandMargin, 4 unexpandMLeft1, 5 expandMLeft1,
    // 6 unexpandMTop1, 7 expandMTop1, 8 unexpandMLeft2, 9 expandMLeft2, 10 unexpandMTop2, 11 expandMTop2, 12 unexpandSize, 13 expandSize,
    // 14 unexpandHeight, 15 expandHeight,
    // 16 unexpandWidth1, 17 expandWidth1, 18 unexpandWidth2, 19 expandWidth2, 20 unexpandMLeft3, 21 expandMLeft3
    private int[] changeSize = new int[22];

    /**
     * The latest bean from setHeaderBean or setFollowBtnByLogin. Listeners read it when they fire,
     * so they see whichever bean is current at that moment.
     */
    private GoodsHeaderBean headerBean;
    private List<HeaderNavigationBean> navigationBeanList = new ArrayList<>();

    /**
     * Built on the first share click and reused afterwards.
     */
    private ShareDialog shareDialog;
    /**
     * Reset to -1 whenever the follow or share icon holds focus.
     */
    private int tabSelectIndex = -1;

    public DetailActionView(Context context) {
        super(context);
    }

    public DetailActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DetailActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Inflates the header layout into this view, looks up the child views and wires the click and
     * focus listeners. It must run before setHeaderBean or any animation, because both use the
     * views found here. The shop title view is made non-focusable, so focus in the shop area lands
     * only on the follow and share icons.
     */
    public void becomingInit() {

        LayoutInflater.from(getContext()).inflate(R.layout.tvshop_full_layout_detailtop, this);

        vgAction = findViewById(R.id.cl_action_bar);
        vShopFocusBg = findViewById(R.id.v_shop_focus_bg);
        vNavBg = findViewById(R.id.v_nav_bg);
        vDetailBg = findViewById(R.id.v_goods_bg);
        tvShopTitleView = findViewById(R.id.tv_shop_title_view);
        tvAnimIconFollow = findViewById(R.id.tv_anim_icon_follow);
        tvAnimIconShare = findViewById(R.id.tv_anim_icon_share);

        detailTitle = findViewById(R.id.detail_title);
        goodsIcon = findViewById(R.id.iv_goods_icon);
        goodsTitle = findViewById(R.id.tv_goods_title);
        goodsTag1 = findViewById(R.id.tag1);
        goodsTag2 = findViewById(R.id.tag2);
        vMaskExpand = findViewById(R.id.v_mask_expand);
        llButtonsRight = findViewById(R.id.ll_buttons_right);
        ivRightLogo = findViewById(R.id.iv_right_logo);

        tvShopTitleView.onAttach();
        tvShopTitleView.setFocusable(false);

        tvAnimIconFollow.onAttach();
        tvAnimIconShare.onAttach();


        // The dialog gets the share data that is current at the first click and is then reused;
        // later header updates don't change that data. After showing it, a click report is sent
        // for the share button and an exposure report for its action.
        tvAnimIconShare.setOnClickListener(v -> {
            if (shareDialog == null) {
                shareDialog = new ShareDialog(getContext());
                shareDialog.setData(headerBean.getShareBtn());
            }
            shareDialog.show();

            if (headerBean != null && headerBean.getShareBtn() != null) {
                ActionBarUtUtils.utClick(ShopVideoManager.getUtHelper(getContext()), headerBean.getShareBtn().getReport());
            }

            if (headerBean != null && headerBean.getShareBtn() != null && headerBean.getShareBtn().getAction() != null) {
                ActionBarUtUtils.utExpose(ShopVideoManager.getUtHelper(getContext()), headerBean.getShareBtn().getAction().getReport());
            }
        });

        tvAnimIconShare.setFocusable(true);
        tvAnimIconFollow.setFocusable(true);

        tvAnimIconFollow.setOnClickListener(v -> {
            // A repeat click that Utils.isFastClick judges too quick is ignored.
            if (Utils.isFastClick()) {
                return;
            }

            // The click report goes to the unfollow button when the shop is already followed and
            // to the follow button otherwise, before any login check.
            if (isFollow) {

                if (headerBean != null && headerBean.getUnfollowBtn() != null) {
                    ActionBarUtUtils.utClick(ShopVideoManager.getUtHelper(getContext()), headerBean.getUnfollowBtn().getReport());
                }

            } else {
                if (headerBean != null && headerBean.getFollowBtn() != null) {
                    ActionBarUtUtils.utClick(ShopVideoManager.getUtHelper(getContext()), headerBean.getFollowBtn().getReport());
                }
            }

            // Without a user helper the click does nothing. When the user is logged out, the
            // request is sent only after login succeeds, and isFollow is read at that later
            // moment; login errors are ignored.
            UserManagerV2Helper userManagerV3Helper = ShopVideoManager.getUserManagerV3Helper(getContext());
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
                        public void onError(int error_code, String messgae) {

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
        });

        // Shared by the follow and share icons and called through onViewFocusChange, so it runs
        // only when no animation is active. While either icon holds focus it lights the shop focus
        // background and tells the callback that the shop area is focused. It also sends a focus
        // report for whichever icon just gained focus.
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (tvAnimIconFollow.isFocused() || tvAnimIconShare.isFocused()) {
                    vShopFocusBg.setBackgroundResource(R.drawable.tvviews_bg_orange_g_radius_30);
                } else {
                    vShopFocusBg.setBackgroundDrawable(null);
                }

                if (tvAnimIconFollow.isFocused() || tvAnimIconShare.isFocused()) {
                    tabSelectIndex = -1;
                    if (onCallback != null) {
                        onCallback.onShopTitleViewFocus();
                    }
                }
                if (hasFocus && tvAnimIconFollow.isFocused()) {
                    if (headerBean != null && headerBean.getFollowBtn() != null) {
                        ActionBarUtUtils.utFocus(ShopVideoManager.getUtHelper(getContext()), headerBean.getFollowBtn().getReport());
                    }
                } else if (hasFocus && tvAnimIconShare.isFocused()) {
                    if (headerBean != null && headerBean.getShareBtn() != null) {
                        ActionBarUtUtils.utFocus(ShopVideoManager.getUtHelper(getContext()), headerBean.getShareBtn().getReport());
                    }
                }
            }
        };

        onViewFocusChange(tvAnimIconFollow, focusListener);
        onViewFocusChange(tvAnimIconShare, focusListener);

        // On focus gain the goods background lights up and a focus report is sent for the first
        // navigation entry. The callback is told on both gain and loss.
        detailTitle.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    vDetailBg.setBackgroundResource(R.drawable.tvviews_bg_orange_g_radius_30);
                    if (headerBean != null && headerBean.getNavigations() != null && headerBean.getNavigations().length > 0 && headerBean.getNavigations()[0] != null) {
                        ActionBarUtUtils.utFocus(ShopVideoManager.getUtHelper(getContext()), headerBean.getNavigations()[0].report);
                    }
                } else {
                    vDetailBg.setBackground(null);
                }
                if (onCallback != null) {
                    onCallback.onDetailTitleViewFocus();
                }
            }
        });


    }

    /**
     * 控制动画的焦点状态
     */
    private void onViewFocusChange(View view, OnFocusChangeListener onFocusChangeListener) {
        // Wraps the given listener. Focus changes that arrive while the expand or fold animation
        // runs are dropped entirely. Only IViewsLife views are handled: they get status 2 on focus
        // and 1 on loss, then the listener is called. In this class, status 0 is used when folded,
        // 1 when expanded without focus and 2 on focus.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (animator != null && animator.isRunning()) {
                    return;
                }
                if (v instanceof IViewsLife) {
                    if (hasFocus) {
                        ((IViewsLife) v).onStatus(2);
                    } else {
                        ((IViewsLife) v).onStatus(1);
                    }
                    if (onFocusChangeListener != null) {
                        onFocusChangeListener.onFocusChange(v, hasFocus);
                    }
                }
            }
        });
    }

    /**
     * Registers with the event bus so that login-status events reach onShopVideoLoginStatusChange.
     * It also installs a single global focus listener: on any focus change in the window, the bar
     * expands if this view contains focus and folds otherwise. Both actions return early when
     * already in that state.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        OceanEventBus.get().register(this);
        if (onGlobalFocusChangeListener == null) {
            onGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    if (DetailActionView.this.hasFocus()) {
                        // Moving directly between the detail title and the follow or share icons
                        // clears outFocus, so getOutFocus from those icons then returns null.
                        if (oldFocus == detailTitle && (newFocus == tvAnimIconShare || newFocus == tvAnimIconFollow)) {
                            outFocus = null;
                        } else if (newFocus == detailTitle && (oldFocus == tvAnimIconShare || oldFocus == tvAnimIconFollow)) {
                            outFocus = null;
                        }
                        expandAction();
                    } else {
                        unExpandAction();
                    }
                }
            };
            this.getViewTreeObserver().addOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
        }
    }

    /**
     * Undoes onAttachedToWindow and stops any running animation. The update listener is removed
     * and the field cleared, so a later attach starts fresh.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OceanEventBus.get().unRegister(this);
        if (onGlobalFocusChangeListener != null) {
            this.getViewTreeObserver().removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
            onGlobalFocusChangeListener = null;
        }
        if (animator != null) {
            animator.cancel();
            animator.removeUpdateListener(this);
            animator = null;
        }
    }

    /**
     * Fills changeSize in pairs: each even index holds the folded pixel value and the next odd
     * index the expanded one, as calculateAnimPecValue expects. The follow icon's folded left
     * margin and expanded top margin depend on whether the share icon is visible, so setHeaderBean
     * calls this after buildShareAnimIcon. Indices 20 and 21 are negative, which pulls the login
     * view left.
     */
    private void configAnimValues() {
        changeSize[0] = getResources().getDimensionPixelSize(R.dimen.values_dp_60);
        changeSize[1] = getResources().getDimensionPixelSize(R.dimen.values_dp_112);
        changeSize[2] = getResources().getDimensionPixelSize(R.dimen.values_dp_140);
        changeSize[3] = getResources().getDimensionPixelSize(R.dimen.values_dp_6);
        changeSize[4] = tvAnimIconShare.getVisibility() == View.VISIBLE ? getResources().getDimensionPixelSize(R.dimen.values_dp_22) : getResources().getDimensionPixelSize(R.dimen.values_dp_74);
        changeSize[5] = getResources().getDimensionPixelSize(R.dimen.values_dp_24);
        changeSize[6] = 0;
        changeSize[7] = tvAnimIconShare.getVisibility() == View.VISIBLE ? getResources().getDimensionPixelSize(R.dimen.values_dp_8) : getResources().getDimensionPixelSize(R.dimen.values_dp_26);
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
        changeSize[20] = -getResources().getDimensionPixelSize(R.dimen.values_dp_30);
        changeSize[21] = -getResources().getDimensionPixelSize(R.dimen.values_dp_15);
    }

    /**
     * Runs only on the folded-to-expanded transition. The right logo and the mask switch at once.
     * When the animation ends, the layout is applied at progress 1 and the backgrounds and icon
     * statuses move to the expanded set.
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
                postViewDraw(1f);
                changeViewStatus(1);
            }
        });
        vMaskExpand.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of expandAction: it animates from 1 to 0 and hides the mask at once. Only when
     * the animation ends are the logo, the folded backgrounds and the folded statuses restored.
     */
    private void unExpandAction() {
        if (!isExpand) {
            return;
        }
        isExpand = false;
        startChangeAnimation(false, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                postViewDraw(0f);
                changeViewStatus(0);
            }
        });
        vMaskExpand.setVisibility(View.GONE);

    }

    /**
     * Folds without animation. It flips the state and applies the folded statuses and backgrounds,
     * but leaves sizes and margins as the last frame set them.
     */
    public void resetFolding() {
        if (!isExpand) {
            return;
        }
        isExpand = false;
        changeViewStatus(0);
        vMaskExpand.setVisibility(View.GONE);
    }


    /**
     * Cancels any running animator before building a new one, so only one drives the layout at a
     * time. The value runs from 0 to 1 to expand and from 1 to 0 to fold, over 200 ms.
     */
    private void startChangeAnimation(boolean expand, AnimatorListenerAdapter listener) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(expand ? 0.0f : 1.0f, expand ? 1.0f : 0.0f);
        animator.setDuration(200);
        animator.addUpdateListener(this);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * 计算动画变化中的值
     */
    private int calculateAnimPecValue(int index, float percentValue) {
        // Linear interpolation from the folded value at index to the expanded value at index + 1,
        // truncated to int. For example, if indices 0 and 1 hold 60 and 112, progress 0.5 gives 60
        // + 52 * 0.5 = 86.
        return (int) (changeSize[index] + (changeSize[index + 1] - changeSize[index]) * percentValue);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is the float progress set up in startChangeAnimation.
        float fPecent = (float) animation.getAnimatedValue();
        postViewDraw(fPecent);
    }

    /**
     * 动画过程中需要改变的属性
     */
    private void postViewDraw(float progress) {
        // Applies one frame in a posted runnable, so the values come from changeSize as it is when
        // the runnable runs. Each of the eleven pairs gives one size or margin for the follow and
        // share icons, the right row, the login view or the action bar.
        post(new Runnable() {
            @Override
            public void run() {
                int layoutValue = calculateAnimPecValue(0, progress);
                int rightMargin = calculateAnimPecValue(2, progress);
                int leftMargin1 = calculateAnimPecValue(4, progress);
                int topMargin1 = calculateAnimPecValue(6, progress);
                int leftMargin2 = calculateAnimPecValue(8, progress);
                int topMargin2 = calculateAnimPecValue(10, progress);
                int anticSize = calculateAnimPecValue(12, progress);
                int anticH = calculateAnimPecValue(14, progress);
                int loginW = calculateAnimPecValue(16, progress);
                int buttonW = calculateAnimPecValue(18, progress);
                int loginMLeft = calculateAnimPecValue(20, progress);


                MarginLayoutParams layoutParams1 = (MarginLayoutParams) tvAnimIconFollow.getLayoutParams();
                layoutParams1.leftMargin = leftMargin1;
                layoutParams1.width = anticSize;
                layoutParams1.height = anticH;
                layoutParams1.topMargin = topMargin1;

                // A hidden share icon is left alone; this matches the share-visibility choice made
                // in configAnimValues.
                if (tvAnimIconShare.getVisibility() == View.VISIBLE) {
                    MarginLayoutParams layoutParams2 = (MarginLayoutParams) tvAnimIconShare.getLayoutParams();
                    layoutParams2.leftMargin = leftMargin2;
                    layoutParams2.width = anticSize;
                    layoutParams2.height = anticH;
                    layoutParams2.topMargin = topMargin2;
                }

                MarginLayoutParams rightIParams = (MarginLayoutParams) llButtonsRight.getLayoutParams();
                rightIParams.rightMargin = rightMargin;

                if (tvActionLogin != null) {
                    MarginLayoutParams loginMarginLayoutParams = (MarginLayoutParams) tvActionLogin.getLayoutParams();
                    loginMarginLayoutParams.width = loginW;
                    loginMarginLayoutParams.leftMargin = loginMLeft;
                }

                // The login view is skipped. The others get the 72dp to 112dp width from indices
                // 18 and 19; the login view's width is set separately above.
                for (int i = 0; i < llButtonsRight.getChildCount(); i++) {
                    View childAt = llButtonsRight.getChildAt(i);
                    if (childAt == tvActionLogin) {
                        continue;
                    }
                    ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                    layoutParams.width = buttonW;
                    childAt.setLayoutParams(layoutParams);
                }

                // The bar height comes from the first pair and grows from the folded to the
                // expanded value as progress goes from 0 to 1.
                ViewGroup.LayoutParams layoutParams = vgAction.getLayoutParams();
                layoutParams.height = layoutValue;
                vgAction.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Flag 0 applies the folded look: logo shown, focus highlights cleared, the shop background,
     * and status 0 on the icons. Flag 1 applies the expanded look: it highlights whichever area
     * has focus and gives focused icons status 2 and the others 1. Any other flag only hides the
     * logo. The work is posted, so it runs after any frame already queued.
     */
    private void changeViewStatus(int flag) {
        post(new Runnable() {
            @Override
            public void run() {
                ivRightLogo.setVisibility(flag == 0 ? View.VISIBLE : View.GONE);

                if (flag == 0) {
                    vShopFocusBg.setBackground(null);
                    vDetailBg.setBackground(null);
                    vNavBg.setBackgroundResource(R.drawable.tvshop_full_action_shop_bg);

                    if (tvAnimIconShare.getVisibility() == View.VISIBLE) {
                        tvAnimIconShare.onStatus(0);
                    }
                    tvAnimIconFollow.onStatus(0);
                } else if (flag == 1) {
                    vNavBg.setBackgroundResource(R.drawable.tvshop_full_action_buttons_bg);
                    if (tvAnimIconFollow.isFocused() || tvAnimIconShare.isFocused()) {
                        vShopFocusBg.setBackgroundResource(R.drawable.tvviews_bg_orange_g_radius_30);
                    } else {
                        vShopFocusBg.setBackground(null);
                    }

                    if (detailTitle.hasFocus()) {
                        vDetailBg.setBackgroundResource(R.drawable.tvviews_bg_orange_g_radius_30);
                    } else {
                        vDetailBg.setBackground(null);
                    }

                    if (tvAnimIconShare.getVisibility() == View.VISIBLE) {
                        tvAnimIconShare.onStatus(tvAnimIconShare.isFocused() ? 2 : 1);
                    }
                    tvAnimIconFollow.onStatus(tvAnimIconFollow.isFocused() ? 2 : 1);
                }

                // Right-row children that are not IViewsLife keep their current state.
                for (int i = 0; i < llButtonsRight.getChildCount(); i++) {
                    View childAt = llButtonsRight.getChildAt(i);
                    if (childAt instanceof IViewsLife) {
                        if (flag == 0) {
                            ((IViewsLife) childAt).onStatus(0);
                        } else if (flag == 1) {
                            ((IViewsLife) childAt).onStatus(childAt.isFocused() ? 2 : 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces the header bean and refreshes only the follow icon from its shop info. Unlike
     * setHeaderBean, it leaves shopId, sellerId, the share icon and the right buttons as they
     * were. A null bean is ignored.
     */
    public void setFollowBtnByLogin(GoodsHeaderBean bean) {
        if (bean == null) {
            return;
        }
        headerBean = bean;
        if (bean.getShopInfo() != null) {
            changeFollowStatus("true".equals(bean.getShopInfo().getIsFollow()));
        }
    }


    /**
     * The full data bind, whose order matters. Shop info sets isFollow and the ids before the
     * follow icon is built, and the share icon settles its visibility before configAnimValues
     * reads it. Without shop info, the follow and share icons keep their previous state. Exposure
     * reports wait for an idle handler that returns false, so they are sent once, the next time
     * the main queue goes idle.
     */
    public void setHeaderBean(GoodsHeaderBean headerBean) {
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
                    .setEnableEssence(new StatusData<Boolean>().setSleep(true))
            );
            isFollow = "true".equals(shopInfo.getIsFollow());
            shopId = shopInfo.getShopId();
            sellerId = shopInfo.getSellerId();
            buildFollowAnimIcon();
            buildShareAnimIcon();
        }

        setDetailTitleView();
        buildNavigationIcons();
        buildButtonRightIcons();
        // An empty icon URL falls back to the bundled logo drawable.
        if(TextUtils.isEmpty(headerBean.getIcon())){
            ivRightLogo.setBackgroundResource(R.drawable.tvshop_full_logo);
        }else{
            MImageLoader.getInstance().displayImage(getContext(), headerBean.getIcon(), ivRightLogo);
        }
        configAnimValues();

        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                exposeHeadViews();
                return false;
            }
        });
    }

    /**
     * Shows only the first navigation entry; nothing changes when the array is missing or empty or
     * that entry is null. Whenever an entry is shown, tag1 becomes visible with a fixed-color
     * rounded background, and tag2 is shown only when the entry has a normal logo.
     */
    private void setDetailTitleView() {
        if (headerBean == null || headerBean.navigations == null || headerBean.navigations.length == 0) {
            return;
        }
        GoodsInfo goodsInfo = headerBean.navigations[0];
        if (goodsInfo == null) {
            return;
        }
        goodsTitle.setText(goodsInfo.title);
        if (!TextUtils.isEmpty(goodsInfo.prefixLogo)) {
            MImageLoader.getInstance().displayImage(getContext(), goodsInfo.prefixLogo, goodsIcon);
        }
        goodsTag1.setVisibility(View.VISIBLE);
        goodsTag1.setBackgroundDrawable(GradientDrawableUtils.getSelectBg("#276F99", "#276F99",
                getResources().getDimensionPixelSize(R.dimen.dp_8)));
        if (!TextUtils.isEmpty(goodsInfo.normalLogo)) {
            goodsTag2.setVisibility(View.VISIBLE);
            MImageLoader.getInstance().displayImage(getContext(), goodsInfo.normalLogo, goodsTag2);
        } else {
            goodsTag2.setVisibility(View.GONE);
        }
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * Lets the host react when focus lands in the shop area or on the detail title.
     */
    public interface OnCallback {
        void onShopTitleViewFocus();//店标题获取焦点

        void onDetailTitleViewFocus();//详情标题获取焦点
    }


    /**
     * Without share data the share icon is hidden and the follow icon gets a fixed left margin
     * instead. Otherwise the icon is bound with sleep, wake and focus images and animation files.
     */
    private void buildShareAnimIcon() {
        if (headerBean == null || headerBean.getShareBtn() == null) {
            tvAnimIconShare.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvAnimIconFollow.getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_70);
            tvAnimIconFollow.setLayoutParams(layoutParams);
            return;
        }
        tvAnimIconShare.setVisibility(View.VISIBLE);
        HeaderButtonStyleBean buttonStyleBean = headerBean.getShareBtn();

        tvAnimIconShare.onBindData(new TVAnimIcon.Data()
                .setImageUrl(new StatusData<String>()
                        .setSleep(buttonStyleBean.getSleepIcon())
                        .setWake(buttonStyleBean.getActiveIcon())
                        .setFocus(buttonStyleBean.getFocusIcon())
                )
                .setLottieUrl(new StatusData<String>()
                        .setSleep(buttonStyleBean.getSleepLottieFile())
                        .setWake(buttonStyleBean.getActiveLottieFile())
                        .setFocus(buttonStyleBean.getFocusLottieFile())
                )
        );
    }

    /**
     * Both network callbacks and logout call this; it stores the flag and rebuilds the follow icon
     * to match.
     */
    public void changeFollowStatus(boolean isFollow) {
        this.isFollow = isFollow;
        buildFollowAnimIcon();
    }

    /**
     * Reached through the generated dispatcher for the onLoginStatusChange event; the event's
     * payload isn't read.
     */
    public void onShopVideoLoginStatusChange(OceanEvent<Boolean> boolOceanEvent) {
        changeLoginStatus();
    }

    public void changeLoginStatus() {
        buildLoginActionIcon();
    }

    /**
     * Needs both the follow and the unfollow styles, and hides the icon if either is missing.
     * While following, every state uses the unfollow style; otherwise every state uses the follow
     * style. The default status is 2 if the icon is focused, else 1 if the bar is expanded, else
     * 0, the same values changeViewStatus would set.
     */
    private void buildFollowAnimIcon() {
        if (headerBean == null || headerBean.getFollowBtn() == null || headerBean.getUnfollowBtn() == null) {
            tvAnimIconFollow.setVisibility(View.GONE);
            return;
        }
        tvAnimIconFollow.setVisibility(View.VISIBLE);
        HeaderButtonStyleBean unFollow = headerBean.getUnfollowBtn();
        HeaderButtonStyleBean followBtn = headerBean.getFollowBtn();
        tvAnimIconFollow.onBindData(new TVAnimIcon.Data()
                .setImageUrl(new StatusData<String>()
                        .setSleep(isFollow ? unFollow.getSleepIcon() : followBtn.getSleepIcon())
                        .setWake(isFollow ? unFollow.getActiveIcon() : followBtn.getActiveIcon())
                        .setFocus(isFollow ? unFollow.getFocusIcon() : followBtn.getFocusIcon())
                )
                .setLottieUrl(new StatusData<String>()
                        .setSleep(isFollow ? unFollow.getSleepLottieFile() : followBtn.getSleepLottieFile())
                        .setWake(isFollow ? unFollow.getActiveLottieFile() : followBtn.getActiveLottieFile())
                        .setFocus(isFollow ? unFollow.getFocusLottieFile() : followBtn.getFocusLottieFile())
                )
                .setDefaultStatusType(tvAnimIconFollow.isFocused() ? 2 : isExpand ? 1 : 0)
        );
    }

    private void buildNavigationIcons() {

    }

    /**
     * Rebuilds the right row from scratch. It removes all children and detaches the previous login
     * view first, so calling it again doesn't stack buttons. Each item's list index is stored as
     * its view's tag, which the focus listeners use to look up the report and the float tip. After
     * the first child, each button overlaps the one before it through a negative left margin.
     */
    private void buildButtonRightIcons() {
        llButtonsRight.removeAllViews();
        if (tvActionLogin != null) {
            tvActionLogin.onDetach();
            tvActionLogin = null;
        }

        if (headerBean == null || headerBean.getButtons() == null) {
            return;
        }
        HeaderButtonBean buttons = headerBean.getButtons();
        if (buttons.getItems() == null) {
            return;
        }
        List<HeaderButtonItemBean> items = buttons.getItems();
        for (int i = 0; i < items.size(); i++) {
            HeaderButtonItemBean buttonItemBean = items.get(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (llButtonsRight.getChildCount() != 0) {
                layoutParams.leftMargin = -getResources().getDimensionPixelSize(R.dimen.values_dp_20);
            }
            // A login item becomes a TVActionView with its own fixed width and margins, which
            // replace the overlap margin.
            if ("login".equals(buttonItemBean.getType())) {
                tvActionLogin = new TVActionView(getContext());
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.values_dp_60);
                layoutParams.leftMargin = -getResources().getDimensionPixelSize(R.dimen.values_dp_30);
                layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_20);
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_8);
                layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_8);

                // Shifts the action view's first child down. A missing child or a different params
                // type throws, and the exception is caught and only logged.
                try {
                    View tvNum = tvActionLogin.getChildAt(0);
                    LinearLayout.LayoutParams tvNumLp = (LinearLayout.LayoutParams) tvNum.getLayoutParams();
                    tvNumLp.topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_2);
                    tvNum.setLayoutParams(tvNumLp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvActionLogin.setTag(i);
                llButtonsRight.addView(tvActionLogin, layoutParams);
                tvActionLogin.onAttach();
                loginItemBean = buttonItemBean;
                tvActionLogin.setFocusable(true);
                tvActionLogin.setFocusableInTouchMode(true);
                onViewFocusChange(tvActionLogin, rightIconFocusListener);
                buildLoginActionIcon();

            } else {
                // Any other item becomes a fixed-width TVAnimIcon. Its focus events go to
                // rightIconFocusListener, and a cart item also shows its float tip on focus and
                // hides it on loss.
                TVAnimIcon iconView = new TVAnimIcon(getContext());
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.values_dp_72);
                iconView.setTag(i);
                llButtonsRight.addView(iconView, layoutParams);
                iconView.setFocusable(true);
                iconView.setFocusableInTouchMode(true);
                onViewFocusChange(iconView, new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (rightIconFocusListener != null) {
                            rightIconFocusListener.onFocusChange(v, hasFocus);
                        }
                        if ("cart".equals(buttonItemBean.getType())) {
                            if (hasFocus) {
                                if (headerBean != null && headerBean.getButtons() != null && headerBean.getButtons().getItems() != null && headerBean.getButtons().getItems().size() > 0) {
                                    // The tag indexes the current header items, so the tip text
                                    // comes from the bean as it is at focus time.
                                    String floatTip = headerBean.getButtons().getItems().get((Integer) v.getTag()).getFloatTip();
                                    if (!TextUtils.isEmpty(floatTip)) {
                                        showButtonsFloatTip(iconView, floatTip);
                                    }
                                }

                            } else {
                                hideButtonsFloatTip();
                            }
                        }
                    }
                });
                iconView.onAttach();
                buildButtonIcon(iconView, buttonItemBean);
            }
        }
    }

    /**
     * A field initializer, so it already exists when becomingInit or buildButtonRightIcons uses
     * it. On focus gain it reads the view's tag as an index into the current items and sends a
     * focus report for that item; a negative index is skipped.
     */
    View.OnFocusChangeListener rightIconFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (headerBean != null && headerBean.getButtons() != null && headerBean.getButtons().getItems() != null && headerBean.getButtons().getItems().size() > 0) {
                    int index = (int) v.getTag();
                    if (index >= 0) {
                        ActionBarUtUtils.utFocus(ShopVideoManager.getUtHelper(getContext()), headerBean.getButtons().getItems().get(index).getReport());
                    }
                }
            }
        }
    };

    /**
     * The tip view is created once, with the text given on that first call. Later calls reuse it
     * and only show it again at the given view.
     */
    private void showButtonsFloatTip(View v, String floatTip) {
        if (popupBtnFloatTip == null) {
            popupBtnFloatTip = new TVTipView(getContext());
            popupBtnFloatTip.setData(floatTip);

        }
        popupBtnFloatTip.show(v, 2, 0, 10, 0);

    }

    private void hideButtonsFloatTip() {
        if (popupBtnFloatTip != null) {
            popupBtnFloatTip.dismiss();
        }
    }

    /**
     * The item's URI and report are captured when the listener is built. Every click sends the
     * report and then opens the URI. An order item first requires login and opens the URI only
     * after login succeeds; without a user helper it does nothing. A focused icon scales up to
     * 1.08.
     */
    private void buildButtonIcon(TVAnimIcon animIcon, HeaderButtonItemBean itemBean) {
        String clickUri = itemBean.getClickUri();
        String report = itemBean.getReport();
        animIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionBarUtUtils.utClick(ShopVideoManager.getUtHelper(getContext()), report);

                if ("order".equals(itemBean.getType())) {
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
                                                public void onError(int error_code, String messgae) {

                                                }
                                            }
                            );

                        }
                    }
                } else {
                    clickItem(clickUri);
                }

            }
        });


        animIcon.onBindData(new TVAnimIcon.Data()
                .setImageUrl(new StatusData<String>()
                        .setSleep(itemBean.getSleepIcon())
                        .setWake(itemBean.getActiveIcon())
                        .setFocus(itemBean.getFocusIcon())
                )
                .setLottieUrl(new StatusData<String>()
                        .setSleep(itemBean.getSleepLottieFile())
                        .setWake(itemBean.getActiveLottieFile())
                        .setFocus(itemBean.getFocusLottieFile())
                )
                .setScale(
                        new StatusData<Float>()
                                .setSleep(1f)
                                .setWake(1f)
                                .setFocus(1.08f)
                )
        );

    }

    /**
     * Hands the URI to the URI helper; without a helper the click does nothing.
     */
    public void clickItem(String clickUri) {
        UriHandleHelper uriHandleHelper = ShopVideoManager.getUriHandleHelper(getContext());
        if (uriHandleHelper != null) {
            uriHandleHelper.handleUri(clickUri);
        }

    }

    /**
     * Rebinds the login view from the current login state. That state is read once here and
     * captured in the click listener, so after a login or logout this must run again, which
     * changeLoginStatus does. A logged-in user sees their profile photo drawn as a circle with a
     * border, plus their nickname; a logged-out user sees the item's icons, animation files and
     * title.
     */
    private void buildLoginActionIcon() {
        if (tvActionLogin == null || loginItemBean == null) {
            return;
        }
        UserManagerV3Helper userManagerV3Helper = ShopVideoManager.getUserManagerV3Helper(getContext());
        String nickName = "";
        String profilePhoto = "";
        int finalIsLogin = 0;
        if (userManagerV3Helper != null) {
            finalIsLogin = userManagerV3Helper.isLogin() ? 1 : 0;
            if (finalIsLogin != 0) {
                nickName = userManagerV3Helper.getNickName();
                profilePhoto = userManagerV3Helper.getProfilePhoto();
            }
        }

        final int finalIsLogin2 = finalIsLogin;
        // When logged in, a click opens the logout dialog; otherwise it starts login and rebuilds
        // this view on success. Either way it sends a click report whose args carry action_type
        // logout or login. If the report doesn't parse or has no args, the exception is caught and
        // logged.
        tvActionLogin.setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                if (finalIsLogin2 != 0) {
                    doLoginOut();
                } else if (userManagerV3Helper != null) {
                    userManagerV3Helper.doLogin("", new UserManagerHelper.ResultListener() {
                                @Override
                                public void onSuccess() {
                                    changeLoginStatus();
                                }

                                @Override
                                public void onError(int error_code, String messgae) {

                                }
                            }
                    );
                }
                if (loginItemBean != null) {
                    try {
                        JSONObject loginJson = new JSONObject(loginItemBean.getReport());
                        JSONObject loginJsonObj = loginJson.optJSONObject(ComponentUtUtil.KEY_ARGS);
                        if (finalIsLogin2 != 0) {
                            loginJsonObj.put("action_type", "logout");
                            loginJson.put(ComponentUtUtil.KEY_ARGS, loginJsonObj);
                            ActionBarUtUtils.utClick(ShopVideoManager.getUtHelper(getContext()), loginJson.toString());
                        } else {
                            loginJsonObj.put("action_type", "login");
                            loginJson.put(ComponentUtUtil.KEY_ARGS, loginJsonObj);
                            ActionBarUtUtils.utClick(ShopVideoManager.getUtHelper(getContext()), loginJson.toString());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Existing data is reused, so icon sizes, scale, the focus background and text widths are
        // built only on the first call; icon and text data are replaced on every call.
        TVActionView.Data oldData = (TVActionView.Data) tvActionLogin.getData();


        if (oldData == null) {
            oldData = new TVActionView.Data();
            oldData.setIconSize(new StatusData<Integer>()
                            .setSleep(getResources().getDimensionPixelSize(R.dimen.values_dp_28))
                            .setWake(getResources().getDimensionPixelSize(R.dimen.values_dp_40))
                    )
                    .setScale(new StatusData<Float>().setSleep(1f).setWake(1f).setFocus(1.06f))
                    .setBackground(new StatusData<Drawable>()
                            .setFocus(ViewsUtil.buildGradientDrawable(
                                    loginItemBean.getFocusStartBgColor(),
                                    loginItemBean.getFocusEndBgColor(),
                                    getResources().getDimensionPixelSize(R.dimen.values_dp_8)
                            ))
                    )
                    .setTextWidth(
                            new StatusData<Integer>()
                                    .setSleep(0)
                                    .setWake(getResources().getDimensionPixelSize(R.dimen.values_dp_70))
                                    .setFocus(getResources().getDimensionPixelSize(R.dimen.values_dp_70))
                    );
        }

        // The login flag, 0 or 1, doubles as the border width: a logged-in avatar gets a border of
        // width 1 and a logged-out icon none.
        oldData.setAnimIconData(new TVAnimIcon.Data()
                        .setCircle(new StatusData<Boolean>().setSleep(finalIsLogin != 0))
                        .setBorderWidth(new StatusData<Integer>().setSleep(finalIsLogin))
                        .setBorderColor(new StatusData<String>().setSleep(finalIsLogin != 0 ? "#80FFFFFF" : "#00000000"))
                        .setImageUrl(
                                new StatusData<String>()
                                        .setSleep(finalIsLogin != 0 ? profilePhoto : loginItemBean.getSleepIcon())
                                        .setWake(finalIsLogin != 0 ? profilePhoto : loginItemBean.getActiveIcon())
                                        .setFocus(finalIsLogin != 0 ? profilePhoto : loginItemBean.getFocusIcon())
                        )
                        .setLottieUrl(
                                new StatusData<String>()
                                        .setSleep(finalIsLogin != 0 ? null : loginItemBean.getSleepLottieFile())
                                        .setWake(finalIsLogin != 0 ? null : loginItemBean.getActiveLottieFile())
                                        .setFocus(finalIsLogin != 0 ? null : loginItemBean.getFocusLottieFile())
                        )
        );
        oldData.setAnimTextData(new TVTextView.Data()
                .setText(
                        new StatusData<String>()
                                .setSleep(null)
                                .setWake(finalIsLogin != 0 ? nickName : loginItemBean.getTitle())
                )
                .setTextSizePX(
                        new StatusData<Integer>()
                                .setSleep(getResources().getDimensionPixelSize(R.dimen.values_dp_14))
                )
                .setTextColor(
                        new StatusData<String>()
                                .setSleep("#9AADBC")
                                .setWake("#9AADBC")
                                .setFocus("#FFFFFF")
                )
        );

        tvActionLogin.onBindData(oldData);
        // Only while the bar is expanded is the status set again, 2 if focused and 1 otherwise, as
        // changeViewStatus does.
        if (isExpand) {
            tvActionLogin.onStatus(tvActionLogin.isFocused() ? 2 : 1);
        }
    }


    /**
     * Sends one exposure report each for the share button, the follow button, every navigation
     * entry and every right-row item present in the current bean. The login item's report goes out
     * as stored, without an action_type.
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

        if (headerBean.getNavigations() != null) {
            for (GoodsInfo bean : headerBean.getNavigations()) {
                ActionBarUtUtils.utExpose(ShopVideoManager.getUtHelper(getContext()), bean.report);
            }
        }

        if (headerBean.getButtons() != null && headerBean.getButtons().getItems() != null && headerBean.getButtons().getItems().size() > 0) {
            for (HeaderButtonItemBean bean : headerBean.getButtons().getItems()) {
                ActionBarUtUtils.utExpose(ShopVideoManager.getUtHelper(getContext()), bean.getReport());
            }

        }
    }

    /**
     * Asks for confirmation first, and only the positive button logs out; on success it rebuilds
     * the login view and sets the follow icon to not-followed. Both buttons ignore rapid repeat
     * clicks. The dialog closes right after logout is requested, before the result arrives.
     */
    private void doLoginOut() {
        UserManagerV3Helper userManagerV3Helper = ShopVideoManager.getUserManagerV3Helper(getContext());
        if (userManagerV3Helper == null) {
            return;
        }
        CustomDialog noviceLoginTipDialog = new CustomDialog.Builder(getContext())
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
                                                             changeFollowStatus(false);
                                                         }

                                                         @Override
                                                         public void onError(int error_code, String messgae) {

                                                         }
                                                     }
                        );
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
        noviceLoginTipDialog.show();
    }

    /**
     * 取消关注店铺
     */
    private void cancelFollowShop() {
        // Uses sellerId when it is non-empty and falls back to shopId. A failed request brings no
        // data and leaves the shop followed. A failing toast is swallowed so that the state still
        // updates.
        Map<String, Serializable> valueMap = new HashMap<>();
        String followedId = sellerId;
        if (!TextUtils.isEmpty(followedId)) {
            valueMap.put("followedId", followedId);
        } else {
            valueMap.put("followedId", shopId);
        }
        valueMap.put("type", "1");
        valueMap.put("originBiz", "zalriria");

        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.weitao.follow.remove", "3.2", valueMap))
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> aResponse) {
                        if (aResponse.getData() == null) {
                            return;
                        }
                        try {
                            UI3Toast.makeToast(getContext(), "取消关注").show();
                        } catch (Throwable throwable) {

                        }
                        changeFollowStatus(false);
                    }
                }));
    }

    /**
     * 关注店铺
     */
    private void followShop() {
        // Sends the follow request keyed by sellerId alone. It counts as a success only when the
        // response holds a data object whose success flag is true; any other response changes
        // nothing and shows nothing. On success it shows a toast, ignoring toast failures, marks
        // the shop followed, finishes shop-follow tasks in the task displays and reports a
        // FOLLOW_SHOP completion.
        Map<String, Serializable> valueMap = new HashMap<>();
        valueMap.put("sellerId", sellerId);
        valueMap.put("useFilter", "false");
        valueMap.put("sourcePage", "tvtaoshop");

        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.hermes.follow.autoFollowShop", "1.0", valueMap))
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> aResponse) {
                        JSONObject obj = aResponse.getData();
                        if (obj != null && obj.has("data")) {
                            JSONObject jsonData = obj.optJSONObject("data");
                            if (jsonData != null && jsonData.has("success") && Boolean.valueOf(jsonData.optBoolean("success"))) {
                                try {
                                    UI3Toast.makeToast(getContext(), "关注成功").show();
                                } catch (Exception e) {

                                }
                                changeFollowStatus(true);
                                shopFollowSuccess();
                                TaskCellManager.getInstance().doCompleteTask("FOLLOW_SHOP", null);
                            }
                        }
                    }
                }));
    }


    /**
     * Key 0 focuses the follow icon and records the given view as outFocus. Any other key focuses
     * the detail title and records the view as outFocus2.
     */
    public void getTopRequestFocus(int key, View view) {
        if (key == 0) {
            if (tvAnimIconFollow != null) {
                tvAnimIconFollow.requestFocus();
            }
        } else {
            if (detailTitle != null) {
                detailTitle.requestFocus();
            }
        }
        if (key == 0) {
            outFocus = view;
        } else {
            outFocus2 = view;
        }
    }

    public View getLastFocusView() {
        return lastFocusView == null ? detailTitle : lastFocusView;
    }

    /**
     * Any view other than the follow and share icons stores its target in outFocus2.
     */
    public void setOutFocus(View view, View outFocusView) {
        if (view == tvAnimIconFollow || view == tvAnimIconShare) {
            outFocus = outFocusView;
        } else {
            outFocus2 = outFocusView;
        }
    }

    /**
     * Chooses by where focus is now: the follow or share icon returns outFocus, the detail title
     * or the right row returns outFocus2, and anywhere else gives null.
     */
    public View getOutFocus() {
        if (tvAnimIconFollow.hasFocus()) {
            return outFocus;
        } else if (tvAnimIconShare.hasFocus()) {
            return outFocus;
        } else if (detailTitle.hasFocus() || llButtonsRight.hasFocus()) {
            return outFocus2;
        }
        return null;
    }

    public void setLastFocusView(View lastFocusView) {
        this.lastFocusView = lastFocusView;
    }

    /**
     * Created in onAttachedToWindow and removed and cleared in onDetachedFromWindow, so at most
     * one is registered at a time.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener onGlobalFocusChangeListener;

    /**
     * shopFollowSuccess reads the displays set by these setters.
     */
    public void setLegoTaskDisplay(TaskDisplay legoTaskDisplay) {
        this.legoTaskDisplay = legoTaskDisplay;
    }

    public void setTaskDisplay(com.garvotra.game.dreamcity.core.task.TaskDisplay taskDisplay) {
        this.taskDisplay = taskDisplay;
    }

    public void setMissionDisplay(MissionDisplay missionDisplay) {
        this.missionDisplay = missionDisplay;
    }

    /**
     * For each display it scans the accepted tasks and finishes at most one shop-follow task,
     * stopping at the first match. A null list is skipped, and missionDisplay itself may be null.
     */
    public void shopFollowSuccess(){
        List<ITaskItem> taskItems = taskDisplay.getAcceptedTasks();
        if (taskItems != null) {
            for (ITaskItem item : taskItems) {
                if (item.getType() == ITaskItem.TaskType.SHOP_FOLLOW) {
                    taskDisplay.manualFinishTask(item);
                    break;
                }
            }
        }
        List<MissionData> missionDataList = legoTaskDisplay.getAcceptedTasks();
        if (missionDataList != null) {
            for (MissionData item : missionDataList) {
                if (item.getTaskType() == MissionData.TaskType.SHOP_FOLLOW) {
                    legoTaskDisplay.manualFinishTask(item);
                    break;
                }
            }
        }
        if (missionDisplay != null) {

            List<MissionInfo> missionInfoList = missionDisplay.getAcceptedTasks();

            if (missionInfoList != null) {
                for (MissionInfo item : missionInfoList) {
                    if ("FOLLOW_SHOP".equals(item.missionType)) {
                        missionDisplay.accomplishMission(item);
                        break;
                    }
                }
            }
        }
    }
}
