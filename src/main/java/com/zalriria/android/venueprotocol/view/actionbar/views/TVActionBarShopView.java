/*
 * Shows an action-bar item with a shop title and two animated icons, share above and follow below.
 * setData turns a JSONObject into the shop model and then builds the title, the follow icon and
 * the share icon, in that order. Only the FrameLayout itself takes focus; which icon is active is
 * tracked through each icon's selected flag. D-pad up and down move that selection, and a click
 * acts on it: follow or unfollow through TVActionBarRequester, or the QR share dialog.
 * onExpandStatus resizes both icons and sets their animation status: 0 sleep, 1 wake, 2 focus.
 */
package com.zalriria.android.venueprotocol.view.actionbar.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvviews.comb.TVShopTitleView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.view.actionbar.ITVActionBarItemView;
import com.zalriria.android.venueprotocol.view.actionbar.OnActionSelectListener;
import com.zalriria.android.venueprotocol.view.actionbar.OnShopFollowListener;
import com.zalriria.android.venueprotocol.view.actionbar.TVActionBarRequester;
import com.zalriria.android.venueprotocol.view.actionbar.TVActionBarViewTracker;
import com.zalriria.android.venueprotocol.view.actionbar.model.TVActionBarShopActionModel;
import com.zalriria.android.venueprotocol.view.actionbar.model.TVActionBarShopModel;

import rca.rc.zalriria.R;

public class TVActionBarShopView extends FrameLayout implements ITVActionBarItemView {

    private TVShopTitleView tvShopTitleView;
    private TVAnimIcon animIconFollow;
    private TVAnimIcon animIconShare;

    private OnActionSelectListener onActionSelectListener;
    private OnShopFollowListener onShopFollowListener;
    private TVActionBarShopModel shopModel;
    /**
     * Whether the shop counts as followed: first read from shop info, later replaced by
     * onChangeFollowStatus; it decides which of the follow or unfollow buttons is used.
     */
    private boolean isFollow;
    /**
     * Last value from onExpandStatus; buildFollowView reads it to pick the icon's starting status.
     */
    private boolean isExpand;

    @Override
    public void setData(JSON json, OnActionSelectListener listener) {
        // Any other JSON, such as an array or null, is ignored and the previous model and listener
        // stay.
        if (!(json instanceof JSONObject)) return;
        onActionSelectListener = listener;
        shopModel = ((JSONObject) json).toJavaObject(TVActionBarShopModel.class);
        if (shopModel == null) return;

        // Order matters: buildShopView sets isFollow before buildFollowView reads it.
        buildShopView();
        buildFollowView();
        buildShareView();
    }

    @Override
    public Object getData(int tabIndex) {
        // tabIndex is ignored; the same model is returned for every index.
        return shopModel;
    }

    @Override
    public void onExpandStatus(boolean isExpand) {
        this.isExpand = isExpand;

        ConstraintLayout.LayoutParams layoutParamsShare = (ConstraintLayout.LayoutParams) animIconShare.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParamsFollow = (ConstraintLayout.LayoutParams) animIconFollow.getLayoutParams();

        // 状态：0 休眠，1 唤醒，2 焦点
        int statusShare = 0;
        // In the collapsed branch both statuses stay 0, so both icons sleep.
        int statusFollow = 0;
        if (isExpand) {
            layoutParamsShare.leftMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_12);
            layoutParamsShare.width = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_114);
            layoutParamsShare.height = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_50);

            layoutParamsFollow.leftMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_12);
            layoutParamsFollow.width = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_114);
            layoutParamsFollow.height = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_50);
            // The follow icon's top margin depends on the share icon: values_dp_38 when share is
            // visible, values_dp_18 when it is gone.
            layoutParamsFollow.topMargin = animIconShare.getVisibility() == View.VISIBLE ? getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_38) : getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_18);

            // The selected icon gets focus status 2 and the other gets wake status 1.
            statusShare = animIconShare.isSelected() ? 2 : 1;
            statusFollow = animIconFollow.isSelected() ? 2 : 1;
        } else {
            // Collapsed, both icons shrink to values_dp_60 squares and follow's top margin returns
            // to 0.
            layoutParamsShare.leftMargin = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2);
            layoutParamsShare.width = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_60);
            layoutParamsShare.height = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_60);

            layoutParamsFollow.leftMargin = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_50);
            layoutParamsFollow.width = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_60);
            layoutParamsFollow.height = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_60);
            layoutParamsFollow.topMargin = 0;
        }
        // Setting the params again is what applies the changed fields and triggers a relayout.
        animIconShare.setLayoutParams(layoutParamsShare);
        animIconFollow.setLayoutParams(layoutParamsFollow);

        animIconShare.onStatus(statusShare);
        animIconFollow.onStatus(statusFollow);
    }

    @Override
    public void onPageStatus(boolean isVisible) {
        if (isVisible) {
            // A hidden page does nothing; each time the page becomes visible, the follow state is
            // requested again.
            TVActionBarRequester.refreshFollowStatus(this);
        }
    }

    @Override
    public void reset() {
    }

    public void onLoginStatusChanged() {
        TVActionBarRequester.refreshFollowStatus(this);
    }

    private void buildShopView() {
        TVActionBarShopModel.ShopInfo shopInfo = shopModel.getShopInfo();
        // Without shop info the title is not bound and isFollow keeps its previous value.
        if (shopInfo == null) return;
        tvShopTitleView.onBindData(
                new TVShopTitleView.Data()
                        .setTitle(shopInfo.getShopName())
                        .setTitleWidth(ViewsUtil.getDimen(getResources(), com.yunos.voice.R.dimen.values_dp_230))
                        .setIconUrl(shopInfo.getShopLogo())
                        .setTagUrl(shopInfo.getBizLogo())
                        .setScoreUrl(shopInfo.getRankImage())
                        .setFollowerTip(shopInfo.getRankTitle())
                        .setCircleBgColor(0xffffffff)
                        .setEnableEssence(new StatusData().setSleep(true))
        );
        // Only the exact string "true" counts as followed; null or any other text gives false.
        isFollow = "true".equals(shopInfo.getIsFollow()); // 查询第一次
    }

    private void buildFollowView() {
        // Both the follow and the unfollow button must be present; if either is missing, the
        // follow icon is hidden.
        if (shopModel == null || shopModel.getFollowBtn() == null || shopModel.getUnfollowBtn() == null) {
            animIconFollow.setVisibility(View.GONE);
            return;
        }

        UserManagerHelper userManagerHelper = LegoHelperBinder.getAbility().getUserManagerHelper();
        // A missing user helper is treated as logged out.
        boolean isLogin = userManagerHelper != null ? userManagerHelper.isLogin() : false;
        // The unfollow icons show only when followed and logged in; for example, followed but
        // logged out shows the follow icons.
        boolean isFollowShow = isFollow && isLogin;

        animIconFollow.setVisibility(View.VISIBLE);
        TVActionBarShopModel.ButtonInfo buttonInfoFollow = shopModel.getFollowBtn();
        TVActionBarShopModel.ButtonInfo buttonInfoUnfollow = shopModel.getUnfollowBtn();
        TVAnimIcon.Data data = new TVAnimIcon.Data()
                .setImageUrl(
                        new StatusData<String>()
                                .setSleep(isFollowShow ? buttonInfoUnfollow.getSleepIcon() : buttonInfoFollow.getSleepIcon())
                                .setWake(isFollowShow ? buttonInfoUnfollow.getActiveIcon() : buttonInfoFollow.getActiveIcon())
                                .setFocus(isFollowShow ? buttonInfoUnfollow.getFocusIcon() : buttonInfoFollow.getFocusIcon())
                )
                .setLottieUrl(
                        new StatusData<String>()
                                .setSleep(isFollowShow ? buttonInfoUnfollow.getSleepLottieFile() : buttonInfoFollow.getSleepLottieFile())
                                .setWake(isFollowShow ? buttonInfoUnfollow.getActiveLottieFile() : buttonInfoFollow.getActiveLottieFile())
                                .setFocus(isFollowShow ? buttonInfoUnfollow.getFocusLottieFile() : buttonInfoFollow.getFocusLottieFile())
                );
        if (animIconFollow.isSelected() && isExpand) {
            data.setDefaultStatusType(2); // 扩展状态下，有焦点需要保持焦点状态
        } else {
            data.setDefaultStatusType(isExpand ? 1 : 0); // 扩展态为唤醒，收缩态为休眠
        }
        animIconFollow.onBindData(data);

        // Exposure is reported on every rebuild, including each call from onChangeFollowStatus.
        TVActionBarViewTracker.exposeTopbarAttention(isFollowShow ? buttonInfoUnfollow.getReport() : buttonInfoFollow.getReport());
    }

    private void buildShareView() {
        // Share is hidden when the model has no share button; onExpandStatus and key handling read
        // this visibility.
        if (shopModel == null || shopModel.getShareBtn() == null) {
            animIconShare.setVisibility(View.GONE);
            return;
        }
        animIconShare.setVisibility(View.VISIBLE);
        TVActionBarShopModel.ButtonInfo buttonInfo = shopModel.getShareBtn();
        TVAnimIcon.Data data = new TVAnimIcon.Data()
                .setImageUrl(
                        new StatusData<String>().setSleep(buttonInfo.getSleepIcon()).setWake(buttonInfo.getActiveIcon()).setFocus(buttonInfo.getFocusIcon())
                )
                .setLottieUrl(
                        new StatusData<String>().setSleep(buttonInfo.getSleepLottieFile()).setWake(buttonInfo.getActiveLottieFile()).setFocus(buttonInfo.getFocusLottieFile())
                );
        animIconShare.onBindData(data);

        TVActionBarViewTracker.exposeTopbarShopShare(buttonInfo.getReport());
    }

    public void setOnShopFollowListener(OnShopFollowListener onShopFollowListener) {
        this.onShopFollowListener = onShopFollowListener;
    }

    public OnShopFollowListener getOnShopFollowListener() {
        return onShopFollowListener;
    }

    /**
     * Rebuilds the follow icon so the icon set matches the new state; the selected flag is left
     * unchanged.
     */
    public void onChangeFollowStatus(boolean isFollow) {
        this.isFollow = isFollow;
        buildFollowView();
    }

    public TVActionBarShopModel.ShopInfo getShopInfo() {
        if (shopModel == null) return null;
        return shopModel.getShopInfo();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events move the selection; other actions go straight to normal dispatch.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Returning true consumes the key, so focus stays on this view while the selection
            // moves from share to follow.
            if (animIconShare.getVisibility() == View.VISIBLE && animIconFollow.getVisibility() == View.VISIBLE && animIconShare.isSelected()) { // 只有分享显示时，才能切换到关注
                onFollowFocus(true);
                onShareFocus(false);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Up needs only a visible share icon and a selected follow icon.
            if (animIconShare.getVisibility() == View.VISIBLE && animIconFollow.isSelected()) {
                onFollowFocus(false);
                onShareFocus(true);
                return true;
            }
        }
        // Other keys, and up or down when no move is possible, go to normal dispatch, where focus
        // may leave the view.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Losing the selection sets status 1 (wake), not 0, since the bar is expected to stay
     * expanded.
     */
    private void onFollowFocus(boolean isFocus) {
        animIconFollow.setSelected(isFocus);
        animIconFollow.onStatus(isFocus ? 2 : 1);
        if (isFocus) {
            try {
                // The report comes from the unfollow button when isFollow is true and from the
                // follow button otherwise.
                TVActionBarShopModel.ButtonInfo buttonInfo = isFollow ? shopModel.getUnfollowBtn() : shopModel.getFollowBtn();
                TVActionBarViewTracker.focusTopbarAttention(buttonInfo.getReport());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onShareFocus(boolean isFocus) {
        animIconShare.setSelected(isFocus);
        animIconShare.onStatus(isFocus ? 2 : 1);
        if (isFocus) {
            try {
                TVActionBarShopModel.ButtonInfo buttonInfo = shopModel.getShareBtn();
                TVActionBarViewTracker.focusTopbarShopShare(buttonInfo.getReport());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All constructors call this, so the view fields exist before setData or onExpandStatus
     * dereferences them.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(com.yunos.voice.R.layout.venuewares_action_bar_shop_view, this);
        tvShopTitleView = findViewById(com.yunos.voice.R.id.shop_tv_shop_title);
        animIconFollow = findViewById(com.yunos.voice.R.id.shop_tv_anim_icon_follow);
        animIconShare = findViewById(com.yunos.voice.R.id.shop_tv_anim_icon_share);

        tvShopTitleView.onAttach();

        // Only the container takes focus; the title is made non-focusable so D-pad focus lands
        // here and the icons are driven through selection.
        setFocusable(true);
        tvShopTitleView.setFocusable(false);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setBackgroundResource(com.yunos.voice.R.drawable.tvviews_bg_orange_g_radius_30);

                    // When focus leaves, both selections are cleared, so on each new focus gain
                    // the shoplogo action fires once, before an icon is selected.
                    if (!animIconShare.isSelected() && !animIconFollow.isSelected() && onActionSelectListener != null) { // 确保只有当前焦点时才触发
                        onActionSelectListener.onActionSelect("shoplogo", shopModel); // 主图
                    }

                    // Share is preferred as the first selection; otherwise follow is selected,
                    // even if it is hidden too.
                    if (animIconShare.getVisibility() == View.VISIBLE) {
                        onShareFocus(true);
                    } else {
                        onFollowFocus(true);
                    }
                } else {
                    // Clears the selection without changing icon statuses; onExpandStatus or a
                    // later focus resets them.
                    setBackgroundDrawable(null);
                    animIconShare.setSelected(false);
                    animIconFollow.setSelected(false);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current isFollow picks the request: followed shops are unfollowed, others
                // are followed.
                if (animIconFollow.isSelected()) { // 关注按钮
                    if (isFollow) {
                        TVActionBarRequester.cancelFollowShop(TVActionBarShopView.this);
                    } else {
                        TVActionBarRequester.followShop(TVActionBarShopView.this);
                    }
                    try {
                        TVActionBarShopModel.ButtonInfo buttonInfo = isFollow ? shopModel.getUnfollowBtn() : shopModel.getFollowBtn();
                        TVActionBarViewTracker.clickTopbarAttention(buttonInfo.getReport());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(animIconShare.isSelected()){ // 分享按钮
                    TVActionBarShopModel.ShopInfo shopInfo = getShopInfo();
                    if (shopInfo == null) return;

                    // 获取分享的数据
                    TVActionBarShopModel.ButtonInfo shareButtonInfo = shopModel.getShareBtn();
                    if (shareButtonInfo == null) return;

                    TVActionBarShopActionModel shareAction = shareButtonInfo.getAction();

                    if (shareAction != null) {

                        // A share action with a QR URL opens the dialog; without one, a toast
                        // appears only when the context is an Activity. If there is no action at
                        // all, nothing is shown, but the click is still tracked.
                        if (shareAction.getQrcodeUrl() != null) { // 弹出二维码

                            TVActionBarShopShareDialog dialog = new TVActionBarShopShareDialog(getContext());
                            dialog.setData(shareAction);
                            dialog.show();

                        } else if (getContext() instanceof Activity) {   // 弹出提示

                            TVToast.buildToast((Activity) getContext())
                                    .title("分享失败")
                                    .build()
                                    .show();
                        }
                    }

                    try {
                        // This runs after either branch above; a null share button is caught here.
                        TVActionBarViewTracker.clickTopbarShopShare(shopModel.getShareBtn().getReport());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public TVActionBarShopView(Context context) {
        super(context);
        initView();
    }

    public TVActionBarShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVActionBarShopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVActionBarShopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

}
