/*
 * A Tangram cell view that draws a coupon or gift-pack card from its cell params and reacts to
 * focus and clicks. On bind it shows a placeholder and posts a `DelayShowRunnable` that calls
 * `renderView` 100 ms later, but only while the list is idle. Otherwise `onScrollStateChanged`
 * renders once scrolling stops. `renderView` and `onClick` both pick a button object, either
 * through the `btnStatus` indirection or through the numeric status. Get-gift actions pass through
 * a login check into an mtop request. Its success can store a new `btnStatus` in the cell,
 * re-render, and post a `giftPackProgress` bus event. The `cell` field, set in `postBindView`, is
 * shared by rendering, clicks and responses.
 */
package com.zalriria.android.venueprotocol.view.couponCard.giftpack;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvviews.comb.TVCouponCardView;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvGiftPackCell extends TVCouponCardView implements ITangramViewLifeCycle, View.OnClickListener {
    private static final String TAG = "TvGiftPackCell";
    private BaseCell cell;
    /**
     * Ensures the default-focus request happens only on the first `cellInited` of this view
     * instance.
     */
    private boolean isFirstCellInited = true;
    /**
     * Scale applied on focus gain. Subclass constructors and the "scale" param can replace it.
     */
    protected float scaleXY = 1.08f;
    /**
     * Scale restored on focus loss.
     */
    private float bgn = 1.0f;
    private BusSupport busSupport;
    /**
     * The no-argument `Handler` binds to the looper of the thread that constructs the view.
     */
    protected Handler renderHandler = new Handler();
    protected DelayShowRunnable delayShowRunnable;
    /**
     * Latest list scroll state; 0 means idle and allows delayed rendering.
     */
    private int scrollState = 0;

    public TvGiftPackCell(Context context) {
        super(context);
    }

    public TvGiftPackCell(Context context, int type) {
        super(context, type);
    }

    @Override
    public void cellInited(BaseCell cell) {
        setOnClickListener(this);
        String scale = cell.optStringParam("scale");
        JSONArray benefitImage = cell.optJsonArrayParam("benefitImage");
        // Number of benefit images, or 0 when the array is missing or empty. The focus listener
        // passes it to `changeViewByFocused`.
        int benefitCount =0;
        if(benefitImage!=null&&benefitImage.length()>0){
            benefitCount = benefitImage.length();
        }
        // The "focusable" param applies only when the key exists. Without it the cell is always
        // focusable.
        if(cell.extras!=null&&cell.extras.has("focusable")){
            boolean focusable = cell.optBoolParam("focusable");
            if (!focusable) {
                // A non-focusable cell also gets a zero focus-frame padding.
                getFocusFrameHelper().setFramePadding(0);
            }
            setFocusable(focusable);
        } else{
            setFocusable(true);
        }
        if (!TextUtils.isEmpty(scale)) {
            // An unparseable value such as "abc" leaves `scaleXY` unchanged.
            try {
                scaleXY = Float.parseFloat(scale);
            } catch (NumberFormatException e) {

            }
        }
        // Copied into an effectively final local so the lambda can capture it.
        int finalBenefitCount = benefitCount;
        // On focus gain, zooms to `scaleXY` and switches the item to its focused look. On loss,
        // zooms back to `bgn` and switches it back.
        getFocusChangeDispatcher().setListener((hasFocus, position, rect, itemView) -> {

            if (hasFocus) {
                VMUtil.startScale(this, scaleXY);
                if(itemView instanceof TVCouponCardView) {
                    ((TVCouponCardView)itemView).changeViewByFocused(itemView, finalBenefitCount,true);
                }
            } else {
                VMUtil.startScale(this,bgn);
                ((TVCouponCardView)itemView).changeViewByFocused(itemView,finalBenefitCount,false);
            }
        });

        if (isFirstCellInited) {
            if (cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED)) {
                // Posting defers `requestFocus` until the currently queued UI work has run.
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestFocus();
                    }
                });
            }
            isFirstCellInited = false;
        }

    }

    @Override
    public void onScrollStateChanged(int state) {
        scrollState = state;
        // Renders only when scrolling has stopped and the placeholder is still shown, meaning
        // `postBindView` skipped the delayed render while scrolling.
        if (state == 0 && isShowPlaceholderView()) {
            renderView(cell);
        }
    }

    @Override
    public void postBindView(BaseCell cell) {
        // Kept for later use by `onScrollStateChanged`, `onClick` and request callbacks.
        this.cell = cell;
        showPlaceholderView();
        // Cancels a render still pending from an earlier bind, so the runnable is not queued
        // twice.
        renderHandler.removeCallbacks(delayShowRunnable);
        // One runnable per view is reused, and it always carries the latest bound cell.
        if (delayShowRunnable == null) {
            delayShowRunnable = new DelayShowRunnable(this);
        }
        delayShowRunnable.setCell(cell);
        // While scrolling nothing is posted, and rendering waits for `onScrollStateChanged(0)`.
        if (scrollState == 0) {
            renderHandler.postDelayed(delayShowRunnable, 100);
        }
    }

    protected void renderView(BaseCell cell) {
        // A scroll stop before any bind reaches here with a null cell.
        if (cell == null) {
            return;
        }
        showContentView();
        TVCouponCardView.Data data = new TVCouponCardView.Data();
        String bgUrl = cell.optStringParam("bgImg");

        String topTitle = cell.optStringParam("topTxt");
        String topTitleColor = cell.optStringParam("topTxtColor");
        String topTitleBeginColor = cell.optStringParam("topTxtBeginColor");
        String topTitleEndColor = cell.optStringParam("topTxtEndColor");

        String moneyValue = cell.optStringParam("moneyValue");
        String moneyUnit = cell.optStringParam("moneyUnit");
        String moneyTextColor = cell.optStringParam("moneyColor");

        String logoTitle = cell.optStringParam("benefitDesc");
        String logoTitleColor = cell.optStringParam("benefitDescColor");

        String logoImages = cell.optStringParam("benefitImage");
        // The param is a JSON string array; for example, two URLs give a list of size 2.
        List<String> logoUrls = JSON.parseArray(logoImages, String.class);

        // The "status" param wins when non-empty; otherwise the value is read from `extras`.
        String actionFrom = !TextUtils.isEmpty(cell.optStringParam("status"))?cell
                .optStringParam("status"): cell.extras.optString("status");
        JSONObject useBtnJson = null;
        JSONObject getBtnJson = null;
        String useBtnStr = "";
        String actionStartColor = "";
        String actionEndColor = "";
        String actionTextColor = "";
        String actionStokeColor = "";
        String btnStatus = cell.optStringParam("btnStatus");
        // `btnStatus` names another param holding the button object. For example, "useBtn" selects
        // the `useBtn` object.
        if (!TextUtils.isEmpty(btnStatus)) {
            useBtnJson = cell.optJsonObjectParam(btnStatus);
        }
        // Fallback by numeric status. A missing or unparseable status stays 100 and selects
        // `getBtn`. Values 0 to 99 select `useBtn`. Negative values select no button, leaving the
        // text and colors empty.
        if (useBtnJson == null) {
            int status = 100;
            try {
                status = Integer.parseInt(actionFrom);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (status >= 100) {
                getBtnJson = cell.optJsonObjectParam("getBtn");
                if (getBtnJson != null) {
                    useBtnJson = getBtnJson;
                }
            } else if (status >= 0) {
                useBtnJson = cell.optJsonObjectParam("useBtn");
            }
        }
        if (useBtnJson != null) {
            useBtnStr = useBtnJson.optString("text");
            actionStartColor = useBtnJson.optString("startColor");
            actionEndColor = useBtnJson.optString("endColor");
            actionTextColor = useBtnJson.optString("textColor");
            actionStokeColor = useBtnJson.optString("strokeColor");
        }
        data
                .setBgUrl(bgUrl)
                .setLogoUrls(logoUrls)
                .setTypeTitle(topTitle)
                .setTypeTitleColor(topTitleColor)
                .setTypeTitleBgStartColor(topTitleBeginColor)
                .setTypeTitleBgEndColor(topTitleEndColor)
                .setLogoTitle(logoTitle)
                .setLogoTitleColor(logoTitleColor)
                .setUnitColor(moneyTextColor)
                .setAmount(moneyValue)
                .setAmountColor(moneyTextColor)
                .setUnit(moneyUnit)
                .setUseText(useBtnStr)
                .setUseStrokeColor(actionStokeColor)
                .setUseBgStartColor(actionStartColor)
                .setUseBgEndColor(actionEndColor)
                .setUseTextColor(actionTextColor)
        ;
        onBindData(data);
        // Reapplies the focused look when the data changes while focused, using the parsed logo
        // count.
        if (hasFocus()) {
            changeViewByFocused(this, logoUrls != null ? logoUrls.size() : 0, true);
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        // Drops a pending delayed render so an unbound view is not drawn with its old cell.
        renderHandler.removeCallbacks(delayShowRunnable);
    }

    private void requestGetGift(final JSONObject action, final MtopRequestHelper finalMtopHelper, final View view) {
        // When logged out, the request is sent only after a successful login; any other login
        // result drops the click.
        if (!UserManager.get().isLogin(UserManager.LOGIN_TYPE_ALL)) {
            UserManager.get().toLogin(getContext(), UserManager.LOGIN_TYPE_ALL, new ILoginCallback() {
                @Override
                public void onResult(int type, int status, String id) {
                    if (status == UserManager.LOGIN_STATUS_SUCCESS) {
                        requestDate(action, finalMtopHelper, view);//登录之后再请求一次
                    }
                }
            });
        } else {
            requestDate(action, finalMtopHelper, view);
        }
    }

    private void requestDate(JSONObject action, MtopRequestHelper finalMtopHelper, View view) {
        String requestApi = action.optString("requestApi");
        String requestVersion = action.optString("requestApiVersion");
        String requestParamsStr = action.optString("requestParams");
        try {
            Map params;
            // An empty "requestParams" sends an empty map.
            if (TextUtils.isEmpty(requestParamsStr)) {
                params = new HashMap<>();
            } else {
                // Malformed params throw `JSONException`, caught below, so no request is sent.
                JSONObject requestParams = new JSONObject(requestParamsStr);
                params = VenueProtocolUtil.JSONtoMap(requestParams);
            }
            // Without a request helper from the service manager, nothing is sent.
            if (finalMtopHelper != null) {
                finalMtopHelper.mtopRequest(requestApi, requestVersion, params, true, false, new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        if (jsonObject == null) {
                            return;
                        }
                        try {
                            final String type = jsonObject.optString("type");
                            final String process = jsonObject.optString("process");
                            final String processSuc = jsonObject.optString("success");
                            final String btnStatus = jsonObject.optString("btnStatus");
                            // "showTxtMsg" hands the whole response to `handlerClick`. "showFloat"
                            // wraps its `floatLayout` in a "showLocalFloat" action.
                            if("showTxtMsg".equals(type)){
                                VenueProtocolUtil.handlerClick(getContext(),"",jsonObject,view,cell);
                            }else if("showFloat".equals(type)){
                                JSONObject action = new JSONObject();
                                action.put("type", "showLocalFloat");
                                action.put("floatLayout",jsonObject.optJSONObject("floatLayout"));
                                VenueProtocolUtil.handlerClick(getContext(),"",action , view, cell);
                            }
                            if (cell != null) {
                                // A non-empty server `btnStatus` is written into the cell extras
                                // and the card is re-rendered.
                                if (!TextUtils.isEmpty(btnStatus)) {
                                    cell.extras.put("btnStatus", btnStatus);
                                    renderView(cell);
                                }
                                // Progress is posted only when "process" is non-empty and
                                // "success" is exactly "true". "process" must be a JSON object
                                // string, or the `JSONException` is caught.
                                if (!TextUtils.isEmpty(process) && TextUtils.equals("true", processSuc)) {
                                    JSONObject processObj = new JSONObject(process);
                                    if (cell.serviceManager != null) {
                                        BusSupport busSupport = cell.serviceManager.getService(BusSupport.class);
                                        if (busSupport != null)
                                            busSupport.post(BusSupport.obtainEvent("giftPackProgress", processObj));//刷新进度
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onError(int i, String s, String errorMsg) {
                        // A blank error message is replaced by a default text before any toast.
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "服务器异常";
                        }
                        // Code 901 shows no toast and returns false. Every other code toasts and
                        // returns true.
                        if (i != 901) {
                            UI3Toast.makeToast(getContext(), errorMsg).show();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Clicks before binding, or on a cell without a service manager, are ignored.
        if (cell == null) {
            return;
        }
        if (cell.serviceManager == null)
            return;
        // The click is tracked before any branch, even when no action follows.
        ComponentUtUtil.utClick(cell);
        String clickUri;
        JSONObject action = null;
        JSONObject actionFrom = null;
        String btnStatus = cell.optStringParam("btnStatus");
        // Same `btnStatus` indirection as in `renderView`.
        if (!TextUtils.isEmpty(btnStatus)) {
            actionFrom = cell.optJsonObjectParam(btnStatus);
        }
        if(actionFrom!=null){

            // Defaults to null, so a missing "clickUri" fails the empty check below.
            clickUri = actionFrom.optString("clickUri", null);
            action = actionFrom.optJSONObject("action");
            if(action!=null){
                String type = action.optString("type");
                // "requestApiV2" goes through login and the request; "showTxtMsg" is handled
                // directly. Both return here.
                if("requestApiV2".equals(type)){
                    requestGetGift(action,cell.serviceManager.getService(MtopRequestHelper.class),v);
                    return;
                }else if("showTxtMsg".equals(type)){
                    VenueProtocolUtil.handlerClick(getContext(),"",action,v,cell);
                    return;
                }
            }
            // Any other action type fires only together with a non-empty `clickUri`.
            if (!TextUtils.isEmpty(clickUri)) {
                VenueProtocolUtil.handlerClick(getContext(), clickUri, action, v, cell);
            }
        } else {
            // Without a `btnStatus` button, the numeric status decides. A missing or unparseable
            // status counts as 100, the get path. Values 0 to 99 take the use path. Negative
            // values do nothing.
            String status = !TextUtils.isEmpty(cell.optStringParam("status")) ? cell.optStringParam("status") :
                    cell.extras.optString("status");
            int intStatus = 100;
            try {
                intStatus = Integer.parseInt(status);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (intStatus < 0) { //不可用状态
                return;
            }
            if (intStatus >= 100) { //可领取状态
                JSONObject getBtn = cell.optJsonObjectParam("getBtn");
                action = getBtn != null ? getBtn.optJSONObject("action") : null;
                if(action!=null){
                    requestGetGift(action,cell.serviceManager.getService(MtopRequestHelper.class),v);
                }
            } else if (intStatus >= 0) { //已领取状态
                JSONObject useBtn = cell.optJsonObjectParam("useBtn");
                if (useBtn == null) {
                    return;
                }
                clickUri = useBtn.optString("clickUri");
                action = useBtn.optJSONObject("action");
                // The use path passes this cell view, not the clicked view `v`, to `handlerClick`.
                VenueProtocolUtil.handlerClick(getContext(), clickUri, action, this, cell);
            }
        }
    }

    /**
     * Holds the view and the cell captured at bind time, so the delayed render uses that cell even
     * if the view's field changes.
     */
    public static class DelayShowRunnable implements Runnable {

        private TvGiftPackCell tvGiftPackCell;
        private BaseCell cell;

        public DelayShowRunnable(TvGiftPackCell tvGiftPackCell) {
            this.tvGiftPackCell = tvGiftPackCell;
        }

        public void setCell(BaseCell cell) {
            this.cell = cell;
        }

        @Override
        public void run() {
            if (tvGiftPackCell != null) {
                tvGiftPackCell.renderView(cell);
            }
        }
    }

}
