/*
 * Shows a single nine-coupon seller card at the top of the equity area and handles its focus, keys
 * and clicks. onUpdate renders the card through the market adapter, stores the card info in the
 * view model and starts its loop fetch. A null info, or an info without a card, clears both this
 * view and the view model. Showing the card posts onAfterShowHeader with true, and hiding it in
 * onClear or after a failed build posts false. A click either calls the card's request API through
 * the view model (after a login when needed), shows a tip, or routes to a click URI.
 */
package com.zalriria.android.tvvideokit.scene.equity.header;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.adapter.TVMarketAdapter;
import com.zalriria.android.tvvideokit.core.BaseDynamicLayout;
import com.zalriria.android.tvvideokit.model.NineActivitySellerCardInfo;
import com.zalriria.android.tvvideokit.model.TVEquityInfo;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.scene.equity.IEquityScene;
import com.zalriria.android.tvvideokit.scene.equity.TVEquityContainer;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.utils.TVMarketUtils;
import com.zalriria.android.tvvideokit.view.TVNineCouponCardView;
import com.zalriria.android.tvviews.atoms.layout.TVALayoutView;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ShakeTool;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class TVEquityHeaderSceneView extends BaseDynamicLayout<TVEquityHeaderViewModel,TVEquityHeaderContract.View>
        implements IEquityScene, TVEquityHeaderContract.View {

    /**
     * Expected to be set once the layout is loaded; initView and the build path of
     * refreshNineCoupon use it without a null check.
     */
    protected TVNineCouponCardView niceCouponCardView;
    /**
     * Builds the card's view data in refreshNineCoupon. When it is null, the card is only hidden.
     */
    protected TVMarketAdapter adapter;

    public TVEquityHeaderSceneView(Context context) {
        super(context);
        // Since supportAsync returns false here, the layout is loaded inside the constructor.
        if (!supportAsync()) {
            syncLoadLayout();
        }
    }

    @Override
    public boolean supportAsync() {
        return false;
    }

    @Override
    public boolean onVideoKeyDownChanged(int keyCode) {
        if (niceCouponCardView != null) {
           // Returns true only when the card actually takes focus; without a card, the key is left
           // to others.
           return niceCouponCardView.requestFocus();
        }
        return false;
    }

    public boolean isShowNiceCoupon() {
        return niceCouponCardView != null && niceCouponCardView.getVisibility() == VISIBLE;
    }

    @Override
    public void init(ViewGroup toastRoot) {

    }

    @Override
    public void setToastRoot(ViewGroup toastRoot) {

    }

    @Override
    public void bindVideoItem(TVVideoItem item) {

    }

    @Override
    protected void initView() {
        super.initView();
        // Clipping is turned off so that children may draw beyond this layout's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        // Hidden until refreshNineCoupon has data for it.
        niceCouponCardView.setVisibility(GONE);
        niceCouponCardView.setOnCallback(new TVALayoutView.OnCallback() {
            @Override
            public void onAfterRender() {

            }

            @Override
            public void onBeforeRender() {

            }
        });
    }

    @Override
    public ViewGroup.LayoutParams getSceneParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onPageCreated() {
        super.onPageCreated();
        // Lets the adapter start over each time the page is created.
        if (adapter != null) {
            adapter.reInit();
        }
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();

    }

    @Override
    protected void onPageHide() {
        super.onPageHide();

    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        onClear();
    }

    @Override
    public void onUpdate(TVEquityInfo equityInfo) {
        TVLog.d("TVEquityHeaderSceneView", "onUpdate equityInfo:" + equityInfo);
        // A null info and an info without a seller card both end in onClear; only the latter also
        // clears the view model's card first.
        if (equityInfo == null) {
            onClear();
            return;
        }
        NineActivitySellerCardInfo nineActivitySellerCardInfo = equityInfo.getNineActivitySellerCard();
        TVLog.d("TVEquityHeaderSceneView", "onUpdate nineActivitySellerCardInfo:" + nineActivitySellerCardInfo);
        if (nineActivitySellerCardInfo != null) {
            refreshNineCoupon(nineActivitySellerCardInfo);
            // The card is rendered, then stored, then the loop fetch is started with false, and
            // finally the exposure is reported.
            viewModel.setSellerCardInfo(nineActivitySellerCardInfo);
            viewModel.fetchLoop(false);
            TVMarkerTracker.utExpose(getContext(), nineActivitySellerCardInfo.getReport());
        } else {
            viewModel.setSellerCardInfo(null);
            onClear();
        }
    }

    @Override
    public void onActivityInfo() {
    }

    @Override
    public void onClear() {
        if (niceCouponCardView != null) {
            niceCouponCardView.onDestroy();
            niceCouponCardView.setVisibility(GONE);
            OceanEventBus.get().post(new OceanEvent("onAfterShowHeader", false));
        }
        // Runs even without a card view, so view model state is cleared in every call.
        viewModel.onClear();
    }

    @Override
    public ViewGroup getRoot() {
        return this;
    }

    @Override
    public boolean focusNow() {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        TVLog.d("TVEquityHeaderSceneView", "dispatchKeyEvent keycode:" + event.getKeyCode());
        // Only key presses are filtered here; key releases and other keys go to the normal
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Down leaves the header only while focus is inside it, by posting
            // onVideoKeyDownChangedMarket and consuming the key.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && hasFocus()) {
                OceanEventBus.get().post(new OceanEvent("onVideoKeyDownChangedMarket", getContextName(), KeyEvent.KEYCODE_DPAD_DOWN));
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Up is always consumed, so focus cannot move up out of the header. It is passed
                // on as an event only in market mode.
                if (persistVM().isMarket()) {
                    OceanEventBus.get().post(new OceanEvent("onVideoKeyDownChangedMarket", getContextName(), event.getKeyCode()));
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right is consumed with a shake instead of a focus move.
                ShakeTool.shakeView(this, event);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        TVLog.d("TVEquityHeaderSceneView", "focusSearch direction:" + direction);
        return super.focusSearch(focused, direction);
    }

    @Override
    public void refreshNineCoupon(NineActivitySellerCardInfo nineActivitySellerCardInfo) {
        if (nineActivitySellerCardInfo != null && adapter != null) {
            // The adapter turns the card info into view data; a null result hides the card and
            // reports it as hidden.
            final TVNineCouponCardView.Data data = (TVNineCouponCardView.Data) adapter.buildView(-108, nineActivitySellerCardInfo);
            if (data == null) {
                niceCouponCardView.setVisibility(GONE);
                OceanEventBus.get().post(new OceanEvent("onAfterShowHeader", false));
                return;
            }
            niceCouponCardView.setData(data);
            niceCouponCardView.setVisibility(VISIBLE);
            OceanEventBus.get().post(new OceanEvent("onAfterShowHeader", true));

            // A new listener is set on each refresh, bound to the card info passed in.
            niceCouponCardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TVLog.d("TVNiceCouponCardView", "onClick");
                    // Rapid repeat clicks are ignored before anything is reported.
                    if (TVMarketUtils.isFastClick()) {
                        return;
                    }
                    if (nineActivitySellerCardInfo != null) {
                        JSONObject reportObj = nineActivitySellerCardInfo.getReport();
                        if (reportObj != null) {
                            TVMarkerTracker.utClick(getContext(), reportObj);
                        }
                        JSONObject btnActionObj = nineActivitySellerCardInfo.getBtnAction();
                        // Without btnAction there is nothing to do beyond the click report.
                        if (btnActionObj == null) {
                            return;
                        }
                        String clickUri = btnActionObj.optString("clickUri", null);
                        JSONObject actionObj = btnActionObj.optJSONObject("action");
                        if (actionObj != null) {
                            final String type = actionObj.optString("type");
                            // For requestApiV2, every requestParams entry is sent as a string
                            // value to the given API and version.
                            if (("requestApiV2").equals(type)) {
                                final String requestApi = actionObj.optString("requestApi");
                                final String requestApiVersion = actionObj.optString("requestApiVersion");

                                final Map<String, Serializable> params = new HashMap<>();
                                JSONObject requestParamsObj = actionObj.optJSONObject("requestParams");
                                if (requestParamsObj != null) {
                                    Iterator<String> iterator = requestParamsObj.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        params.put(key, requestParamsObj.optString(key));
                                    }
                                }

                                // When logged out in market mode with no clickUri, the useBtn
                                // clickUri is opened instead of asking for login. If that is empty
                                // too, the login path runs.
                                if (!UserManager.get().isLogin(0)) {
                                    if (persistVM().isMarket() && TextUtils.isEmpty(clickUri)) {
                                        JSONObject clickUriV2Obj = nineActivitySellerCardInfo.getUseBtn();
                                        if (clickUriV2Obj != null) {
                                            clickUri = clickUriV2Obj.optString("clickUri", null);
                                        }
                                        if (TVUtils.isNotEmpty(clickUri)) {
                                            OceanRouter.get().build(clickUri).navigation(TVEquityHeaderSceneView.this.getContext());
                                            return;
                                        }
                                        TVLog.i("TVNiceCouponCardView", "is market,clickUri is null");
                                    }

                                    UserManager.get().toLogin(getContext(), 0, new ILoginCallback() {
                                        @Override
                                        public void onResult(int event, int code, String msg) {
                                            // After login, the draw runs only when the callback
                                            // reports code 100.
                                            if (code == 100) {
                                                viewModel.drawNineCardData(requestApi, requestApiVersion, params);
                                            }
                                        }
                                    });
                                } else {
                                    viewModel.drawNineCardData(requestApi, requestApiVersion, params);
                                }

                                // Returns whether or not the draw ran, so clickUri is never opened
                                // for this type.
                                return;
                            } else if (("showTxtMsg").equals(type)) {
                                // An empty txt falls through to the clickUri navigation below, as
                                // do other action types.
                                if (!TextUtils.isEmpty(actionObj.optString("txt"))) {
                                    showTips(actionObj.optString("txt"));
                                    return;
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(clickUri)) {
                            OceanRouter.get().build(clickUri).navigation(getContext());
                        }
                    }
                }
            });
        } else {
            // Reached when the info or the adapter is missing; the card is hidden without posting
            // onAfterShowHeader.
            if (niceCouponCardView != null) {
                niceCouponCardView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showTips(String tips) {
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        // Tips go to the nearest TVEquityContainer ancestor; with none, nothing is shown.
        View parent = ViewsUtil.getCastParentView(this, TVEquityContainer.class);
        if (parent != null) {
            ((TVEquityContainer) parent).showMainToast(tips);
        }
    }
}
