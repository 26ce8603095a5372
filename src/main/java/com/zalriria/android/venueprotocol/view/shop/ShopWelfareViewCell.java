/*
 * Renders one benefit card in a Tangram list and runs the flow for claiming it. postBindView reads
 * the cell params (status, subType, tips, buttons, report args), shows one of three coupon
 * sub-views and calls rederViewRight to draw the right-hand area for the current status; it also
 * installs key, focus and click listeners that all read the shared status field. A click either
 * logs the user in through UserManager and then calls requestDate, or shows a tip; in the can-draw
 * state rederViewRight itself schedules requestDate on handlerDraw. The network callback rewrites
 * status, stores it in cell.extras and hands off to receiveShopCoupon or receiveItemCoupon, which
 * redraw through rederViewRight and show a toast.
 */
package com.zalriria.android.venueprotocol.view.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvmeson.tracker.TrackerData;
import com.zalriria.android.tvmeson.util.EncryptUtil;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.toast.TVShadowToastView;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.SpanUtils;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.view.Utils;
import com.zalriria.android.venueprotocol.view.shop.model.DeliverButton;
import com.zalriria.android.venueprotocol.view.shop.model.TVBenefitReceiveResult;
import com.zalriria.android.venueprotocol.view.shop.model.TipsMap;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * The view is bound by Tangram, so cellInited and postBindView must both run before the listeners
 * or rederViewRight touch cell or the parsed fields; postUnBindView only clears handlerDraw.
 */
public class ShopWelfareViewCell extends ShopWelfareView implements ITangramViewLifeCycle {

    /**
     * Codes 1 to 5 come from the cell's "status" param or are set by the requestDate callback (4
     * on success, 5 on failure); each picks one branch in rederViewRight and in the click
     * listener, and any other value falls to the default and leaves the right-hand area hidden.
     */
    private static final int STATUS_LOGOUT_HAVE_ACCOUNT = 1;
    private static final int STATUS_LOGOUT_NO_ACCOUNT = 2;
    private static final int STATUS_CAN_DRAW = 3;
    private static final int STATUS_WAIT_USE = 4;
    private static final int STATUS_DRAW_FAIL = 5;

    // RED(红包), ITEM_COUPON(商品补贴券), SHOP_COUPON(店铺权益券)
    private static final String SUBTYPE_TV_COUPON = "RED";
    /**
     * Shop and red-packet coupons only ever show status text on the right; goods coupons get a
     * button in the can-draw, wait-use and fail states, and only they can route to jumpButton's
     * link.
     */
    private static final String SUBTYPE_GOODS_COUPON = "ITEM_COUPON";
    private static final String SUBTYPE_SHOP_COUPON = "SHOP_COUPON";

    /**
     * Every call site in this class passes TYPE_TOAST_ALL; buildReceiveToastData fills only the
     * red-packet row for SUBSIDE, only the coupon row for COUPON, and both rows for any other
     * value.
     */
    private static final int TYPE_TOAST_COUPON = 1;
    private static final int TYPE_TOAST_SUBSIDE = 2;
    private static final int TYPE_TOAST_ALL = 3;

    /**
     * Passed to EncryptUtil.encryptAES in getRequestParams when a "tcode" request param is
     * rewritten into "desc".
     */
    private static final String S_KEY = "YOUR_AES_KEY_16B";

    /**
     * Used both as the toast duration and as the postDelayed delay (3000 ms) before
     * receiveItemCoupon navigates, so the jump happens as the success toast runs out.
     */
    private final int JUMP_DURATION = 3000;

    /**
     * Starts at -1, which matches no case, so nothing on the right is shown until a status is
     * bound; the click listener reads it at click time, so a status changed by a finished request
     * takes effect without a rebind.
     */
    private int status = -1;
    private String subType;
    private String invalidPic;
    private TipsMap tipsMap;
    private DeliverButton deliverButton;
    private DeliverButton jumpButton;

    /**
     * Which of the two account buttons is highlighted in STATUS_LOGOUT_HAVE_ACCOUNT; it is null
     * until the first focus gain or key move and is not cleared on rebind, and the click listener
     * hands it to checkIsAccountRecommendClick.
     */
    private View lastSelectView = null;

    /**
     * Report payload sent with the switch-account click event in checkIsAccountRecommendClick.
     */
    private String switchAccountReport;
    /**
     * Merged into both the success and the fail exposure events in requestDate; it is only
     * assigned when mergeReportArgs is present, so a reused view keeps the map from its previous
     * bind otherwise.
     */
    private Map<String, String> reportMergeMap;
    /**
     * Set by cellInited; rederViewRight reads the switch-account picture and account info from it,
     * and the request callback writes the new status into its extras.
     */
    private BaseCell cell;
    /**
     * Bound to the main looper so the delayed automatic request runs on the UI thread;
     * postUnBindView clears every callback on it, which cancels that request.
     */
    private Handler handlerDraw = new Handler(Looper.getMainLooper());

    @Override
    public void cellInited(BaseCell cell) {
        this.cell = cell;
    }

    public ShopWelfareViewCell(Context context) {
        super(context);
    }

    public ShopWelfareViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopWelfareViewCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs on every bind and overwrites all per-card fields, then replaces the key, focus and
     * click listeners, so each listener sees the values of the latest bind.
     */
    @Override
    public void postBindView(BaseCell baseCell) {

        // The card background is loaded asynchronously with corners rounded to the values_dp_8
        // dimension.
        String bgImg = baseCell.optStringParam("bgImg");
        TVImage.show(TVImage.Builder.withString(getContext(), bgImg).roundedCorners(getResources().getDimensionPixelSize(R.dimen.values_dp_8)), getIvItemBg());

        status = baseCell.optIntParam("status");
        subType = baseCell.optStringParam("subType");

        JSONObject jsonObject = baseCell.optJsonObjectParam("tipsMap");
        tipsMap = TipsMap.resolveFromJson(jsonObject);
        invalidPic = baseCell.optStringParam("invalidPic");

        // encKey and switchAccountInfo are kept as locals and reach the click listener only
        // through its closure, so they always match the bind that installed that listener.
        String encKey = baseCell.optStringParam("encKey");
        String switchAccountInfo = baseCell.optStringParam("switchAccountInfo");
        switchAccountReport = baseCell.optStringParam("switchAccountReport");// 切换账号上报参数
        JSONObject mergeReportArgs = baseCell.optJsonObjectParam("mergeReportArgs");
        // A mergeReportArgs object that cannot be converted aborts the bind with a
        // RuntimeException wrapping the JSONException.
        if (mergeReportArgs != null) {
            try {
                reportMergeMap = VenueProtocolUtil.JSONtoMap(mergeReportArgs);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        // Exactly one coupon sub-view is made visible and rendered with the whole cell; a subType
        // matching none of the three leaves all three visibilities as they were before this bind.
        if (SUBTYPE_SHOP_COUPON.equals(subType)) {
            getTvGoodsSubsidyView().setVisibility(GONE);
            getTvRedPacketView().setVisibility(GONE);
            getShopCouponView().setVisibility(VISIBLE);
            getShopCouponView().renderView(baseCell);
        } else if (SUBTYPE_GOODS_COUPON.equals(subType)) {
            getTvRedPacketView().setVisibility(GONE);
            getShopCouponView().setVisibility(GONE);
            getTvGoodsSubsidyView().setVisibility(VISIBLE);
            getTvGoodsSubsidyView().renderView(baseCell);
        } else if (SUBTYPE_TV_COUPON.equals(subType)) {
            getShopCouponView().setVisibility(GONE);
            getTvGoodsSubsidyView().setVisibility(GONE);
            getTvRedPacketView().setVisibility(VISIBLE);
            getTvRedPacketView().renderView(baseCell);
        }
        // deliverButton drives the login, can-draw and fail buttons and carries the request API
        // and params; jumpButton is only read in the wait-use state.
        JSONObject deliverButtonObject = baseCell.optJsonObjectParam("deliverButton");
        deliverButton = DeliverButton.resolveFromJson(deliverButtonObject);
        JSONObject jumpButtonObject = baseCell.optJsonObjectParam("jumpButton");
        jumpButton = DeliverButton.resolveFromJson(jumpButtonObject);

        // Must run after status, subType, tipsMap, invalidPic and both buttons are assigned, since
        // rederViewRight reads all of them.
        rederViewRight();

        // In STATUS_LOGOUT_HAVE_ACCOUNT, left and right move the highlight between the two account
        // buttons inside the focused card instead of moving focus away; in every other status all
        // keys return false and reach the framework.
        setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (STATUS_LOGOUT_HAVE_ACCOUNT == status) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && getTvExchangeAccount().isSelected()) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            getTvExchangeAccount().setSelected(false);
                            VMUtil.startScale(getTvExchangeAccount(), bgn);
                            getTvDrawByZxwj().setSelected(true);
                            lastSelectView = getTvDrawByZxwj();
                            VMUtil.startScale(getTvDrawByZxwj(), itemScaleXY);
                        }
                        // Both key down and key up are consumed so the up event cannot move focus
                        // out, but only down changes the selection; for example, with the
                        // switch-account button selected, right-down selects the draw button and
                        // right-up is swallowed. Pressing right while the draw button is already
                        // selected returns false, so focus leaves the card.
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && getTvDrawByZxwj().isSelected()) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            getTvDrawByZxwj().setSelected(false);
                            VMUtil.startScale(getTvDrawByZxwj(), bgn);
                            lastSelectView = getTvExchangeAccount();
                            getTvExchangeAccount().setSelected(true);
                            VMUtil.startScale(getTvExchangeAccount(), itemScaleXY);
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // On focus gain in the account state the last highlighted button is restored, defaulting
        // to the draw button, and scaled with itemScaleXY while the whole card scales with
        // scaleXY; on loss both go back to bgn.
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus, int source, Rect previouslyFocusedRect, View focusChangedView) {
                if (hasFocus) {
                    if (STATUS_LOGOUT_HAVE_ACCOUNT == status) {
                        if (lastSelectView == null) {
                            lastSelectView = getTvDrawByZxwj();
                        }
                        lastSelectView.setSelected(true);
                        VMUtil.startScale(lastSelectView, itemScaleXY);
                    }
                    VMUtil.startScale(ShopWelfareViewCell.this, scaleXY);
                } else {
                    if (lastSelectView != null) {
                        lastSelectView.setSelected(false);
                        VMUtil.startScale(lastSelectView, bgn);
                    }
                    VMUtil.startScale(ShopWelfareViewCell.this, bgn);
                }
            }
        });

        // Utils.isFastClick drops repeated clicks; the action then depends on status at click
        // time, which a finished request may already have changed to wait-use or fail.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    return;
                }
                switch (status) {
                    case STATUS_LOGOUT_HAVE_ACCOUNT:
                        checkIsAccountRecommendClick(ShopWelfareViewCell.this.lastSelectView, encKey, switchAccountInfo);
                        break;
                    case STATUS_LOGOUT_NO_ACCOUNT:
                        //展示绑定淘宝账号按钮，可点击, 上报后，登录
                        if (deliverButton != null) {
                            TVTracker.onClick().withArgs1("click_benefit_pack_login").withReport(deliverButton.getReport()).send();
                        }
                        // A user who is already logged in gets the request straight away;
                        // otherwise the login scene carries switchAccountInfo as "benefitTip" and
                        // the request only follows a successful login.
                        if (UserManager.get().isLogin()) {
                            requestDate(deliverButton);
                        } else {
                            Map<String, Serializable> scence = new HashMap<>();
                            scence.put("benefitTip", switchAccountInfo);
                            UserManager.get().toLogin(v.getContext(), UserManager.LOGIN_TYPE_ALL, scence, new ILoginCallback() {
                                @Override
                                public void onResult(int type, int status, String id) {
                                    // Only a successful login of type LOGIN_TYPE_ZXWJ counts.
                                    // Any other result leaves the status unchanged.
                                    if (status == UserManager.LOGIN_STATUS_SUCCESS && type == UserManager.LOGIN_TYPE_ZXWJ) {
                                        //请求领券
                                        requestDate(deliverButton);
                                    }
                                }
                            });
                        }
                        break;
                    // The automatic request scheduled by rederViewRight is already pending in this
                    // state, so a click only shows the distributing tip.
                    case STATUS_CAN_DRAW:
                        //券投放中，不可点击
                        showMainToast(tipsMap.getDistributingTip());
                        break;
                    case STATUS_WAIT_USE:
                        //展示使用按钮，可点击， 红包券和店铺券不可点，默认弹出领取成功提示，
                        //商品补贴券可点击，跳转按钮配置的链接
                        if (jumpButton != null) {
                            TVTracker.onClick().withArgs1("click_benefit_pack_use").withReport(jumpButton.getReport()).send();
                        }
                        // Only a goods coupon with a jumpButton whose click URI is non-empty
                        // navigates; shop and red-packet coupons, or a missing link, fall back to
                        // the success tip.
                        if (SUBTYPE_GOODS_COUPON.equals(subType) && jumpButton != null && !TextUtils.isEmpty(jumpButton.getClickUri())) {
                            OceanRouter.get().build(jumpButton.getClickUri()).navigation(v.getContext());
                        } else {
                            showMainToast(tipsMap.getSuccessTip());
                        }
                        break;
                    case STATUS_DRAW_FAIL:
                        //展示领取失败提示
                        showMainToast(tipsMap.getFailTip());
                        break;
                }
            }
        });
    }

    /**
     * Only handlerDraw's queue is cleared; a runnable posted through the view's own postDelayed,
     * as in receiveItemCoupon, is on a separate queue.
     */
    @Override
    public void postUnBindView(BaseCell baseCell) {
        handlerDraw.removeCallbacksAndMessages(null);
    }

    /**
     * First hides the four right-side widgets and then re-shows only what the current status
     * needs, so it can be called again after status changes (as receiveShopCoupon and
     * receiveItemCoupon do) without leaving widgets from the previous state.
     */
    public void rederViewRight() {
        getClZxwjInfo().setVisibility(GONE);
        getTvDraw().setVisibility(GONE);
        getTvStatus().setVisibility(GONE);
        getIvDrawStatus().setVisibility(GONE);

        switch (status) {
            case STATUS_LOGOUT_HAVE_ACCOUNT:
                //展示账号信息及登录、切换账号按钮
                getClZxwjInfo().setVisibility(VISIBLE);
                renderTvDrawByZxwj(deliverButton);
                // An empty tip clears the text, so a reused view does not keep the previous card's
                // account tip; the phone text below follows the same rule.
                if (!TextUtils.isEmpty(tipsMap.getAccountTip())) {
                    getTvAccountDesc().setText(tipsMap.getAccountTip());
                } else {
                    getTvAccountDesc().setText("");
                }
                // Reads from the cell set in cellInited, not from the baseCell passed to
                // postBindView.
                String switchButtonPic = cell.optStringParam("switchAccountButtonPicNormal");
                if (!TextUtils.isEmpty(switchButtonPic)) {
                    // The switch-account picture is applied as the button's background once it
                    // finishes loading.
                    TVImage.show(TVImage.Builder.withString(getContext(), switchButtonPic), new TVImageViewTarget(getTvExchangeAccount()) {
                        @Override
                        public void onResourceReady(BitmapDrawable drawable) {
                            super.onResourceReady(drawable);
                            getTvExchangeAccount().setBackground(drawable);
                        }
                    });
                }
                String accountInfo = cell.optStringParam("accountInfo");
                if (!TextUtils.isEmpty(accountInfo)) {
                    // accountInfo is parsed as HTML, so markup in the param styles the account
                    // text.
                    getTvPhoneTxt().setText(Html.fromHtml(accountInfo));
                } else {
                    getTvPhoneTxt().setText("");
                }
                break;
            // The login button is shown only when deliverButton has text, and its colour is only
            // changed when a colour is configured; otherwise it keeps its previous colour.
            case STATUS_LOGOUT_NO_ACCOUNT:
                if (deliverButton.getText() != null) {
                    //展示绑定淘宝账号按钮
                    getTvDraw().setVisibility(VISIBLE);
                    if (deliverButton.getTextColor() != null)
                        getTvDraw().setTextColor(ViewsUtil.parseColor(deliverButton.getTextColor()));
                    getTvDraw().setText(deliverButton.getText());
                }
                getTvStatus().setVisibility(GONE);
                break;
            case STATUS_CAN_DRAW:
                // Shop and red-packet coupons show white status text; goods coupons show a button
                // with deliverButton's normal picture as background and the distributing tip as
                // label.
                if (SUBTYPE_SHOP_COUPON.equals(subType) || SUBTYPE_TV_COUPON.equals(subType)) {
                    //展示状态文字
                    getTvStatus().setText(tipsMap.getDistributingTip());
                    getTvStatus().setTextColor(getResources().getColor(com.yunos.voice.R.color.values_color_ffffff));
                    getTvStatus().setVisibility(VISIBLE);
                } else {
                    //展示领取中按钮
                    getTvDraw().setText(tipsMap.getDistributingTip());
                    if (deliverButton != null) {
                        if (!TextUtils.isEmpty(deliverButton.getTextColor()))
                            getTvDraw().setTextColor(ViewsUtil.parseColor(deliverButton.getTextColor()));
                        TVImage.show(TVImage.Builder.withString(getContext(), deliverButton.getNormalPic()), new TVImageViewTarget(getTvDraw()) {
                            @Override
                            public void onResourceReady(BitmapDrawable drawable) {
                                super.onResourceReady(drawable);
                                getTvDraw().setBackground(drawable);
                            }
                        });
                    }
                    getTvDraw().setVisibility(VISIBLE);
                }
                // The request is fired automatically only for a logged-in user. getAutoClickDelaySec
                // is in seconds, so a value of 2 means 2 s. Any pending runnable is replaced.
                if (UserManager.get().isLogin()) {
                    //发放券状态，自动调取发放接口
                    handlerDraw.removeCallbacksAndMessages(null);
                    handlerDraw.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestDate(deliverButton);
                        }
                    }, deliverButton.getAutoClickDelaySec() * 1000L);
                }
                break;
            // For goods coupons the use button appears only when jumpButton exists; without it the
            // right side stays empty in this state.
            case STATUS_WAIT_USE:
                if (SUBTYPE_SHOP_COUPON.equals(subType) || SUBTYPE_TV_COUPON.equals(subType)) {
                    //展示状态文字
                    getTvStatus().setText(tipsMap.getSuccessTip());
                    getTvStatus().setTextColor(getResources().getColor(com.yunos.voice.R.color.values_color_ffffff));
                    getTvStatus().setVisibility(VISIBLE);
                } else {
                    //展示使用按钮
                    if (jumpButton != null) {
                        getTvDraw().setText(jumpButton.getText());
                        if (!TextUtils.isEmpty(jumpButton.getTextColor()))
                            getTvDraw().setTextColor(ViewsUtil.parseColor(jumpButton.getTextColor()));
                        TVImage.show(TVImage.Builder.withString(getContext(), jumpButton.getNormalPic()), new TVImageViewTarget(getTvDraw()) {
                            @Override
                            public void onResourceReady(BitmapDrawable drawable) {
                                super.onResourceReady(drawable);
                                getTvDraw().setBackground(drawable);
                            }
                        });
                        getTvDraw().setVisibility(VISIBLE);
                    }
                }
                break;
            // Unlike the can-draw and wait-use branches, the status text colour is not set here,
            // so it keeps whatever colour it had before.
            case STATUS_DRAW_FAIL:
                if (SUBTYPE_SHOP_COUPON.equals(subType) || SUBTYPE_TV_COUPON.equals(subType)) {
                    //展示状态文字
                    getTvStatus().setText(tipsMap.getFailTip());
                    getTvStatus().setVisibility(VISIBLE);
                } else {
                    //展示领取失败按钮
                    getTvDraw().setText(tipsMap.getFailTip());
                    if (deliverButton != null) {
                        if (!TextUtils.isEmpty(deliverButton.getTextColor()))
                            getTvDraw().setTextColor(ViewsUtil.parseColor(deliverButton.getTextColor()));
                        TVImage.show(TVImage.Builder.withString(getContext(), deliverButton.getNormalPic()), new TVImageViewTarget(getTvDraw()) {
                            @Override
                            public void onResourceReady(BitmapDrawable drawable) {
                                super.onResourceReady(drawable);
                                getTvDraw().setBackground(drawable);
                            }
                        });
                    }
                    getTvDraw().setVisibility(VISIBLE);
                }
                // The invalid overlay image is shown in the fail state for every subtype, but only
                // when invalidPic is configured.
                if (!TextUtils.isEmpty(invalidPic)) {
                    TVImage.show(TVImage.Builder.withString(getContext(), invalidPic), getIvDrawStatus());
                    getIvDrawStatus().setVisibility(VISIBLE);
                } else {
                    getIvDrawStatus().setVisibility(GONE);
                }
                break;
            default:
                break;
        }
    }

    // 根据选中的按钮登录推荐账号或切换账号，登录成功后请求领券
    public boolean checkIsAccountRecommendClick(View lastView, String encKey, String switchAccountInfo) {
        UserManager.get().isLogin();
        // Holds the scene passed to toLogin; its keys depend on which button lastView is, and it
        // stays empty if lastView is neither button. lastView is dereferenced without a check, and
        // the focus listener sets lastSelectView whenever the card gains focus in this status.
        Map<String, Serializable> scence = new HashMap<>();
        // The recommended account is sent both as "openUserInfo" and as the only element of a JSON
        // array string under "recommendUserInfos"; for example an encKey of abc gives ["abc"].
        if (lastView.getId() == com.yunos.voice.R.id.tv_draw_by_zxwj) {
            //点击推荐账号，自动登录
            TVTracker.onClick().withArgs1("click_benefit_pack_login").withReport(deliverButton.getReport()).send();
            scence.put("openUserInfo", encKey);
            scence.put("type", "open");
            JSONArray jsonArray = new JSONArray();
            jsonArray.add(encKey);
            scence.put("recommendUserInfos", jsonArray.toJSONString());
        } else if (lastView.getId() == com.yunos.voice.R.id.tv_exchange_account) {
            //点击切换账号，
            TVTracker.onClick().withArgs1("click_benefit_pack_change").withReport(switchAccountReport).send();
            // Switching accounts sends only the benefit tip and leaves account choice to the login
            // flow.
            scence.put("benefitTip", switchAccountInfo);
        }

        // Same rule as the click listener: only a successful login of type LOGIN_TYPE_ZXWJ
        // triggers the request. The method's true return value is not used by its caller.
        UserManager.get().toLogin(getContext(), UserManager.LOGIN_TYPE_ALL, scence, new ILoginCallback() {
            @Override
            public void onResult(int type, int status, String id) {
                if (status == UserManager.LOGIN_STATUS_SUCCESS && type == UserManager.LOGIN_TYPE_ZXWJ) {
                    requestDate(deliverButton);
                }
            }
        });
        return true;
    }

    /**
     * A null deliverButton makes this a no-op. The callback decides success from the response data
     * alone, updates status, sends an exposure event, records the status in the cell, then shows
     * subtype-specific feedback; for an unknown subType the status changes but the view is not
     * redrawn. Exceptions thrown while building or sending the request are printed and leave
     * status unchanged.
     */
    public void requestDate(DeliverButton deliverButton) {
        if (deliverButton == null) {
            return;
        }
        String requestApi = deliverButton.getRequestApi();
        String requestApiVersion = deliverButton.getRequestApiVersion();
        JSONObject jsonObject = deliverButton.getRequestParams();
        try {
            TVANet.getInstance().request(TVANet.getRequest()
                    .setParams(new ARequestParams(requestApi, requestApiVersion, getRequestParams(jsonObject)))
                    .setNetCallback(new ANetCallback<TVBenefitReceiveResult>() {
                        @Override
                        public void onResult(AResponse<TVBenefitReceiveResult> response) {
                            // Any non-null data counts as success; no field inside it is checked
                            // before switching to STATUS_WAIT_USE.
                            TVBenefitReceiveResult data = response.getData();
                            if (data != null) {
                                //操作成功
                                status = STATUS_WAIT_USE;
                                TrackerData trackerData = TVTracker.onExpose().withArgs1("expose_benefit_pack_success", true).withReport(data.getReport());
                                if (reportMergeMap != null) {
                                    trackerData.withData(reportMergeMap);
                                }
                                trackerData.send();
                            } else {
                                //操作失败
                                status = STATUS_DRAW_FAIL;
                                TrackerData trackerData = TVTracker.onExpose().withArgs1("expose_benefit_pack_fail", true);
                                if (reportMergeMap != null) {
                                    trackerData.withData(reportMergeMap);
                                }
                                trackerData.send();
                            }

                            //更新模块状态
                            try {
                                // Stores the new status under the cell's "status" key so the cell
                                // data matches what is now drawn; a JSONException here is only
                                // printed and the UI update still proceeds.
                                if (cell != null && cell.extras != null) {
                                    cell.extras.put("status", status);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            //提示领取结果
                            if (SUBTYPE_SHOP_COUPON.equals(subType) || SUBTYPE_TV_COUPON.equals(subType)) {
                                //红包券和店铺券不可点，弹出领取结果提示
                                receiveShopCoupon(data);
                            } else if (SUBTYPE_GOODS_COUPON.equals(subType)) {
                                //商品补贴券弹出提示框，3秒后自动跳转
                                receiveItemCoupon(data);
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Redraws before showing the toast so the status text matches the new status; the toast uses
     * TYPE_TOAST_ALL, and the cast requires the view's context to be an Activity.
     */
    public void receiveShopCoupon(TVBenefitReceiveResult data) {
        if (data != null) {
            rederViewRight();
            TVShadowToastView toast = new TVShadowToastView(getContext());
            TVShadowToastView.Data mData = buildReceiveToastData(data, TYPE_TOAST_ALL);
            toast.setData(mData);
            TVToast.buildCustom((Activity) getContext(), toast).duration(JUMP_DURATION).build().show();
        } else {
            rederViewRight();
            showMainToast(tipsMap.getFailTip());
        }
    }

    /**
     * On success the result toast gets a bottom line announcing the jump and navigation is
     * scheduled; success with no jumpButton only redraws, and failure redraws and shows the fail
     * tip.
     */
    public void receiveItemCoupon(TVBenefitReceiveResult data) {
        getClZxwjInfo().setVisibility(GONE);
        getTvDraw().setVisibility(GONE);
        getTvStatus().setVisibility(GONE);
        if (data != null) {
            //领取成功
            rederViewRight();
            if (jumpButton != null) {
                TVShadowToastView toast = new TVShadowToastView(getContext());
                TVShadowToastView.Data mData = buildReceiveToastData(data, TYPE_TOAST_ALL).setBottomTip("正在跳转详情页…");
                toast.setData(mData);
                TVToast.buildCustom((Activity) getContext(), toast).duration(JUMP_DURATION).build().show();

                // Posted on the view rather than on handlerDraw, and jumpButton is read when the
                // runnable runs, so a rebind within the 3000 ms uses the newer cell's button.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(jumpButton.getClickUri())) {
                            OceanRouter.get().build(jumpButton.getClickUri()).navigation(getContext());
                        }
                    }
                }, JUMP_DURATION);
            }
        } else {
            rederViewRight();
            showMainToast(tipsMap.getFailTip());
        }
    }

    /**
     * Copies every key into a map with the value turned into text by string concatenation, so a
     * number 5 becomes "5"; for example {"tcode":"x","n":5} yields "n" = "5" plus "desc" holding
     * the encrypted x, with "tcode" removed. A null object, or any exception while copying or
     * encrypting, returns null.
     */
    private Map<String, Serializable> getRequestParams(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            Map<String, Serializable> requestParams = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.get(key) + "";
                requestParams.put(key, value);
            }
            // tcode 加密后以 desc 字段上传
            String encString = (String) requestParams.get("tcode");
            if (!TextUtils.isEmpty(encString)) {
                String desc = EncryptUtil.encryptAES(encString, S_KEY);
                requestParams.put("desc", desc);
                requestParams.remove("tcode");
            }
            return requestParams;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A null result returns an empty Data. A row is filled only when both its tips and price are
     * non-empty: the title is the tips in white followed by the price in orange, and the status
     * flag picks a check icon with an orange success line or a cross icon with a blue sold-out
     * line.
     */
    private TVShadowToastView.Data buildReceiveToastData(TVBenefitReceiveResult receiveResult, int type) {
        TVShadowToastView.Data mData = new TVShadowToastView.Data();
        if (receiveResult == null) {
            return mData;
        }
        if (type == TYPE_TOAST_SUBSIDE) {
            if (!TextUtils.isEmpty(receiveResult.getRedDeliverTips()) && !TextUtils.isEmpty(receiveResult.getRedDeliverPrice())) {
                mData.setTitle1(new SpanUtils().append(receiveResult.getRedDeliverTips()).setForegroundColor(ViewsUtil.parseColor("#FFFFFF")).append(receiveResult.getRedDeliverPrice()).setForegroundColor(ViewsUtil.parseColor("#FF5500")).create());
                mData.setImgTagID1(com.yunos.voice.R.drawable.tvmarket_ic_redpacket);
                if (receiveResult.isRedDeliverStatus()) {
                    mData.setImgTagStatus1(com.yunos.voice.R.drawable.tvmarket_ic_right_mark);
                    mData.setSubTitle1(new SpanUtils().append("领取成功").setForegroundColor(ViewsUtil.parseColor("#FF5500")).create());
                } else {
                    mData.setImgTagStatus1(com.yunos.voice.R.drawable.tvmarket_ic_x_mark);
                    mData.setSubTitle1(new SpanUtils().append("优惠已领完").setForegroundColor(ViewsUtil.parseColor("#469AFF")).create());
                }
            }
        } else if (type == TYPE_TOAST_COUPON) {
            if (!TextUtils.isEmpty(receiveResult.getCouponDeliverTips()) && !TextUtils.isEmpty(receiveResult.getCouponDeliverPrice())) {
                mData.setTitle1(new SpanUtils().append(receiveResult.getCouponDeliverTips()).setForegroundColor(ViewsUtil.parseColor("#FFFFFF")).append(receiveResult.getCouponDeliverPrice()).setForegroundColor(ViewsUtil.parseColor("#FF5500")).create());
                mData.setImgTagID1(com.yunos.voice.R.drawable.tvmarket_ic_coupon);
                if (receiveResult.isCouponDeliverStatus()) {
                    mData.setImgTagStatus1(com.yunos.voice.R.drawable.tvmarket_ic_right_mark);
                    mData.setSubTitle1(new SpanUtils().append("领取成功").setForegroundColor(ViewsUtil.parseColor("#FF5500")).create());
                } else {
                    mData.setImgTagStatus1(com.yunos.voice.R.drawable.tvmarket_ic_x_mark);
                    mData.setSubTitle1(new SpanUtils().append("优惠已领完").setForegroundColor(ViewsUtil.parseColor("#469AFF")).create());
                }
            }
        } else {
            // In the combined toast the coupon goes in row 1 and the red packet in row 2; if the
            // coupon row is skipped, the red packet still goes in row 2 and row 1 stays empty.
            if (!TextUtils.isEmpty(receiveResult.getCouponDeliverTips()) && !TextUtils.isEmpty(receiveResult.getCouponDeliverPrice())) {
                mData.setTitle1(new SpanUtils().append(receiveResult.getCouponDeliverTips()).setForegroundColor(ViewsUtil.parseColor("#FFFFFF")).append(receiveResult.getCouponDeliverPrice()).setForegroundColor(ViewsUtil.parseColor("#FF5500")).create());
                mData.setImgTagID1(com.yunos.voice.R.drawable.tvmarket_ic_coupon);
                if (receiveResult.isCouponDeliverStatus()) {
                    mData.setImgTagStatus1(com.yunos.voice.R.drawable.tvmarket_ic_right_mark);
                    mData.setSubTitle1(new SpanUtils().append("领取成功").setForegroundColor(ViewsUtil.parseColor("#FF5500")).create());
                } else {
                    mData.setImgTagStatus1(com.yunos.voice.R.drawable.tvmarket_ic_x_mark);
                    mData.setSubTitle1(new SpanUtils().append("优惠已领完").setForegroundColor(ViewsUtil.parseColor("#469AFF")).create());
                }
            }
            if (!TextUtils.isEmpty(receiveResult.getRedDeliverTips()) && !TextUtils.isEmpty(receiveResult.getRedDeliverPrice())) {
                mData.setTitle2(new SpanUtils().append(receiveResult.getRedDeliverTips()).setForegroundColor(ViewsUtil.parseColor("#FFFFFF")).append(receiveResult.getRedDeliverPrice()).setForegroundColor(ViewsUtil.parseColor("#FF5500")).create());
                mData.setImgTagID2(com.yunos.voice.R.drawable.tvmarket_ic_redpacket);
                if (receiveResult.isRedDeliverStatus()) {
                    mData.setImgTagStatus2(com.yunos.voice.R.drawable.tvmarket_ic_right_mark);
                    mData.setSubTitle2(new SpanUtils().append("领取成功").setForegroundColor(ViewsUtil.parseColor("#FF5500")).create());
                } else {
                    mData.setImgTagStatus2(com.yunos.voice.R.drawable.tvmarket_ic_x_mark);
                    mData.setSubTitle2(new SpanUtils().append("优惠已领完").setForegroundColor(ViewsUtil.parseColor("#469AFF")).create());
                }
            }
        }
        return mData;
    }

    /**
     * Shows a single main tip for 3000 ms; like the result toasts it requires the view's context
     * to be an Activity.
     */
    private void showMainToast(String mainTip) {
        TVShadowToastView toast = new TVShadowToastView(getContext());
        TVShadowToastView.Data mData = new TVShadowToastView.Data().setMainTip(mainTip);
        toast.setData(mData);
        TVToast.buildCustom((Activity) getContext(), toast).duration(JUMP_DURATION).build().show();
    }

    @Override
    public void onScrollStateChanged(int newState) {
        //空实现
    }
}
