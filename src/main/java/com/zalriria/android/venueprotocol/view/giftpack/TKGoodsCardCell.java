/*
 * Tangram TV card that shows a goods or gift-pack offer: a styled price line, title, tag,
 * background and logo images, and a button whose look and click behavior come from a named
 * button-state object in the cell's params. Binding shows a placeholder and defers the real render
 * by 100 ms, posting it again whenever scrolling returns to state 0. Unbinding cancels whatever is
 * pending. The cell field is shared by rendering, clicks and async callbacks, and is null between
 * unbind and the next bind. A click can log the user in and call a remote API through
 * MtopRequestHelper, then store the returned button state in the cell's extras, re-render, and
 * post a giftPackProgress event on the bus.
 */
package com.zalriria.android.venueprotocol.view.giftpack;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceTkGoodsCard;
import com.zalriria.tvtangram.tangram.core.protocol.IStyleable;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.support.ICustomReport;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.styleCompat.DefaultStyleCompat;
import com.zalriria.tvtangram.tangram.util.ScaleUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * Adds the Tangram lifecycle, style, click and custom-report hooks to the EssenceTkGoodsCard
 * layout, whose views (tvPrice, tvTitle, tvTypeTitle, tvDesc, ivBg, ivLogo, btn) it fills.
 */
public class TKGoodsCardCell extends EssenceTkGoodsCard implements ITangramViewLifeCycle, IStyleable, View.OnClickListener, ICustomReport {

    /**
     * The currently bound cell: set on init and bind, cleared on unbind, and checked by the
     * delayed render, by clicks and by most of the request callback, so late work on an unbound
     * view does nothing.
     */
    private BaseCell cell;
    /**
     * Style scale from applyStyle. inflateContent reads it, so it must be set before initialize
     * runs.
     */
    private double scale = 1;
    /**
     * Corner radius that defaults to a 10dp dimension and is replaced by the style's radius unless
     * the style reports -1.
     */
    private int radius = getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_10);
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Scale applied while focused. Losing focus returns the scale to 1.
     */
    private float focusScaleXY = 1.05f;
    /**
     * Last scroll state reported to onScrollStateChanged. A delayed render is scheduled or runs
     * only while it is 0.
     */
    private int scrollState = 0;
    /**
     * Deferred render. It runs only if the list is still not scrolling, a cell is still bound, and
     * the placeholder is absent or visible, so work queued for a cell that was unbound or scrolled
     * in the meantime is skipped.
     */
    private Runnable delayShowRunnable = new Runnable() {
        @Override
        public void run() {
            if(scrollState == 0 && cell != null && isShowPlaceholderView()) {
                renderView(cell);
            }
        }
    };
    /**
     * Bound to the main looper, so the deferred render runs on the UI thread.
     */
    private Handler delayHandler;

    public TKGoodsCardCell(Context context) {
        super(context);
        delayHandler = new Handler(context.getMainLooper());
    }

    /**
     * Returns true when there is no placeholder view or it is visible. Any other visibility
     * (invisible or gone) returns false.
     */
    private boolean isShowPlaceholderView() {
        if(getPlaceholder() == null || getPlaceholder().getVisibility() == View.VISIBLE){
            return true;
        }
        return false;
    }

    @Override
    public void cellInited(BaseCell cell) {
        this.cell = cell;
        setClickable(true);
        setOnClickListener(this);
    }

    @Override
    public void postBindView(BaseCell cell) {
        this.cell = cell;
        showPlaceholder();
        delayHandler.removeCallbacks(delayShowRunnable);
        if(scrollState == 0){
            delayHandler.postDelayed(delayShowRunnable, 100);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        this.scrollState = state;
        delayHandler.removeCallbacks(delayShowRunnable);
        if(scrollState == 0){
            delayHandler.postDelayed(delayShowRunnable, 100);
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        this.cell = null;
        if(delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void applyStyle(IStyleSupport style, double scale) {
        this.scale = scale;
        if(style!= null && style.getCornerRadius() != -1) {
            this.radius = (int) style.getCornerRadius();
        }
        initialize(getInflater());
        if(style != null) {
            style.applySupportStyle(this, style, scale);
        }else {
            DefaultStyleCompat defaultStyleCompat = new DefaultStyleCompat();
            defaultStyleCompat.applySupportStyle(this, style, scale);
        }

    }

    @Override
    protected View inflateContent(LayoutInflater layoutInflater) {
        View view = super.inflateContent(layoutInflater);
        if (view != null) {
            ScaleUtils.processDimensions(view, scale);
        }
        return view;
    }

    private LayoutInflater getInflater() {
        return LayoutInflater.from(getContext());
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        VMUtil.startScale(this, gainFocus ? focusScaleXY : 1f);
    }

    /**
     * Fills every view from the cell's extras and params. getBtnData reads the cell field rather
     * than this argument, so callers pass the bound cell, as both the delayed render and the
     * request callback do.
     */
    protected void renderView(BaseCell cell) {
        super.renderView();
        final String bexDesc = cell.extras.optString("benefitDesc", "");
        final String beforePre = cell.extras.optString("beforePre", "");
        final String benefitImage = cell.optStringParam("bgImg");

        final String afterP = cell.extras.optString("afterP", "");
        final String beforeP = cell.extras.optString("beforeP", "");

        final String moneyText = cell.extras.optString("moneyText");



        final int beforePreLatth = beforePre.length();


        int beforePLength = beforeP.length();

        // end marks where the decimal part of afterP begins. With no dot it equals afterP's
        // length, which makes the decimal-size span empty.
        int start = afterP.indexOf(".");
        int end = start;
        if (end == -1) {
            end = afterP.length();
        }

        // Example: beforePre "$", afterP "12.50" and beforeP "39.9" give "$12.50 39.9" (11 chars).
        // The absolute 14dp size covers [0,1) "$", the reduced relative size covers [3,6) ".50",
        // and the reduced gray spans cover [7,11) "39.9". The integer part and the space keep full
        // size.
        String priceText = String.format("%s%s %s", beforePre, afterP, beforeP);
        SpannableString spannableString = new SpannableString(priceText);
        RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(0.46153846f);
        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(ViewsUtil.getDimen(getResources(), com.yunos.voice.R.dimen.values_dp_14), false);
        RelativeSizeSpan sizeSpan3 = new RelativeSizeSpan(0.46153846f);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff858484);

        spannableString.setSpan(sizeSpan2, 0, beforePreLatth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan3, end + beforePreLatth, beforePreLatth + afterP.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan1, priceText.length() - beforePLength, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan, priceText.length() - beforePLength, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPrice.setText(spannableString);
        final String benefitDescColor = cell.optStringParam("benefitDescColor");
        //标题颜色处理
        try {
            // Color.parseColor throws on a missing or malformed value. The catch keeps the view's
            // previous text color instead of aborting the render.
            tvTitle.setTextColor(Color.parseColor(benefitDescColor));
        } catch (Throwable e) {

        }
        tvTitle.setText(bexDesc);
        final String topTxt = cell.optStringParam("topTxt");
        final String topTxtColor = cell.optStringParam("topTxtColor");
        final String topTxtBeginColor = cell.optStringParam("topTxtBeginColor");
        final String topTxtEndColor = cell.optStringParam("topTxtEndColor");
        tvTypeTitle.setText(topTxt);
        //标题文字的颜色处理
        try {
            tvTypeTitle.setTextColor(Color.parseColor(topTxtColor));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        int corner = getResources().getDimensionPixelSize(R.dimen.values_dp_8);
        // Tag background is a gradient from topTxtBeginColor to topTxtEndColor, with the 8dp
        // corner set only on the last four of the eight radii.
        Drawable titleBackDrawable = DrawableUtil.Builder.create()
                .setStartColor(topTxtBeginColor)
                .setEndColor(topTxtEndColor)
                .setRadiiArray(new float[]{0, 0, 0, 0, corner, corner, corner, corner})
                .build();
        tvTypeTitle.setBackgroundDrawable(titleBackDrawable);
        final String moneyColor = cell.optStringParam("moneyColor");
        try {
            tvDesc.setTextColor(Color.parseColor(moneyColor));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A null bgImg leaves ivBg as it was.
        if (benefitImage != null) {
            TVImage.show(TVImage.Builder.withString(getContext(), benefitImage).placeholder(-2), ivBg);
        }


        final String benefitImageList = cell.optStringParam("benefitImage");
        // benefitImage holds a JSON array of URLs. Only the first is shown in ivLogo, and an
        // absent or empty list leaves the logo untouched.
        List<String> iconList = JSON.parseArray(benefitImageList, String.class);
        if (iconList != null && !iconList.isEmpty()) {
            String url = iconList.get(0);
            int delayWidth = ViewsUtil.getDimen(getResources(), R.dimen.values_dp_6);
            TVImage.show(TVImage.Builder.withString(getContext(), url).roundedCornerRadii(new int[]{delayWidth, delayWidth, delayWidth, delayWidth, 0, 0, 0, 0}), ivLogo);
        }
        tvDesc.setText(moneyText);
        // btnStatus names another param holding the current button-state object. Its text,
        // startColor, endColor and report fields style the button, and each getBtnData call
        // returns null if that object is missing.
        String btnStatus = cell.optStringParam("btnStatus");
        String text = getBtnData(btnStatus, "text");
        String endColor = getBtnData(btnStatus, "endColor");
        String startColor = getBtnData(btnStatus, "startColor");
        int strokeWidth = ViewsUtil.getDimen(getResources(), com.yunos.voice.R.dimen.values_dp_18);  //半径
        Drawable btnBackDrawable = DrawableUtil.Builder.create()
                .setStartColor(startColor)
                .setEndColor(endColor)
                .setRadii(strokeWidth)
                .build();
        btn.setBackgroundDrawable(btnBackDrawable);
        btn.setText(text);
        final String report = getBtnData(btnStatus, "report");
        //按钮状态曝光
        if (!TextUtils.isEmpty(btnStatus)) {
            UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
            if (utHelper != null) {
                ComponentUtUtil.utExpose(utHelper, report);
            }
        }
    }


    /**
     * Looks up the state object stored under the btnStatus name in the bound cell's params and
     * reads one string key from it, returning null when the object is absent. It dereferences the
     * cell field, so it must only run while a cell is bound.
     */
    private String getBtnData(String btnStatus, String key) {
        JSONObject jsonObject = cell.optJsonObjectParam(btnStatus);
        if (jsonObject != null) {
            return jsonObject.optString(key);
        }
        return null;
    }


    protected void showPlaceholder() {
        super.showPlaceHolder();
    }

    @Override
    public void onClick(View v) {
        // Ignored while unbound or without a service manager. The generic click report is logged
        // first, then the state's own report. After that the first match among requestApiV2,
        // showTxtMsg and clickUri runs. With no state object, only the generic report is logged.
        if(cell == null || cell.serviceManager == null){
            return;
        }
        ComponentUtUtil.utClick(cell);
        String btnStatus = cell.optStringParam("btnStatus");
        JSONObject jsonObject = cell.optJsonObjectParam(btnStatus);
        if (jsonObject != null) {
            JSONObject action = jsonObject.optJSONObject("action");
            String clickUri = jsonObject.optString("clickUri");
            final String report = jsonObject.optString("report");
            if (!TextUtils.isEmpty(report)) {
                UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
                if (utHelper != null) {
                    ComponentUtUtil.utClick(utHelper, report);
                }
            }
            if (action != null) {
                String type = action.optString("type");
                // requestApiV2 wins even when clickUri is also set. It goes through login first,
                // and if MtopRequestHelper is null, requestDate sends nothing.
                if ("requestApiV2".equals(type)) {
                    MtopRequestHelper mtopRequestDelegate = cell.serviceManager.getService(MtopRequestHelper.class);
                    requestGetGift(action, mtopRequestDelegate, v);
                    return;
                }
                if ("showTxtMsg".equals(type)) {
                    VenueProtocolUtil.handlerClick(getContext(), "", action, v, this.cell);
                    return;
                }
            }
            // clickUri is the fallback when the action's type matched neither case. The action,
            // possibly null, is passed along.
            if (!TextUtils.isEmpty(clickUri)) {
                VenueProtocolUtil.handlerClick(getContext(), clickUri, action, v, this.cell);
                return;
            }
        }
    }


    private void requestGetGift(final JSONObject actionObject, final MtopRequestHelper mtopRequestHelper, final View view) {
        // Runs the request at once when logged in. Otherwise it opens login and sends the request
        // only on LOGIN_STATUS_SUCCESS, so a cancelled or failed login sends nothing.
        if (!UserManager.get().isLogin(UserManager.LOGIN_TYPE_ALL)) {
            UserManager.get().toLogin(getContext(), UserManager.LOGIN_TYPE_ALL, new ILoginCallback() {
                @Override
                public void onResult(int type, int status, String id) {
                    if (status == UserManager.LOGIN_STATUS_SUCCESS) {
                        requestDate(actionObject, mtopRequestHelper, view);
                    }
                }
            });
        } else {
            requestDate(actionObject, mtopRequestHelper, view);
        }

    }

    /**
     * Reads the API name, version and a JSON string of params from the action. Empty params give
     * an empty map, while malformed params throw JSONException, which is logged and sends nothing.
     * requestCell pins the clicked cell because this.cell may be rebound before the response
     * arrives.
     */
    private void requestDate(JSONObject action, MtopRequestHelper mtopRequestHelper, final View view) {
        final String requestApi = action.optString("requestApi");
        final String requestApiVersion = action.optString("requestApiVersion");
        final String params = action.optString("requestParams");
        final BaseCell requestCell = cell;
        try {
            Map<String, String> map = TextUtils.isEmpty(params)? new HashMap<String, String>() : VenueProtocolUtil.JSONtoMap(new JSONObject(params));
            if (mtopRequestHelper != null) {
                mtopRequestHelper.mtopRequest(requestApi, requestApiVersion, map, true, false, new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int apiType, JSONObject jsonObject) {
                        // A response of type showTxtMsg goes straight to handlerClick. A showFloat
                        // response is rewrapped as a new showLocalFloat action carrying its
                        // floatLayout.
                        if (jsonObject != null) {
                            try {
                                String type = jsonObject.optString("type");
                                String process = jsonObject.optString("process");
                                String success = jsonObject.optString("success");
                                String btnStatus = jsonObject.optString("btnStatus");
                                if ("showTxtMsg".equals(type)) {
                                    VenueProtocolUtil.handlerClick(getContext(), "", jsonObject, view, cell);
                                }else if("showFloat".equals(type)){
                                    JSONObject actionObject = new JSONObject();
                                    actionObject.put("type", "showLocalFloat");
                                    actionObject.put("floatLayout", jsonObject.optJSONObject("floatLayout"));
                                    VenueProtocolUtil.handlerClick(getContext(), "", actionObject, view, cell);
                                }
                                // If the view was unbound meanwhile, the state update and progress
                                // event are skipped.
                                if(cell != null) {
                                    if(!TextUtils.isEmpty(btnStatus) && requestCell != null) {
                                        // The new state name is written into the requesting cell's
                                        // extras; if this view still shows that cell it re-renders,
                                        // so the button switches to that state's text, colors and
                                        // action.
                                        requestCell.extras.put("btnStatus", btnStatus);
                                        if(cell == requestCell) {
                                            renderView(cell);
                                        }
                                    }
                                    // Progress is broadcast only when process is non-empty and
                                    // success is exactly the string "true". process must itself be
                                    // a JSON object string, otherwise JSONException skips the
                                    // post.
                                    if (!TextUtils.isEmpty(process) && TextUtils.equals("true", success)) {
                                        JSONObject eventData = new JSONObject(process);
                                        if (cell.serviceManager != null) {
                                            BusSupport busSupport = cell.serviceManager.getService(BusSupport.class);
                                            if (busSupport != null) {
                                                busSupport.post(BusSupport.obtainEvent("giftPackProgress", eventData));
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public boolean onError(int apiType, String code, String msg) {
                        if (TextUtils.isEmpty(msg)) {
                            msg = "服务器异常";
                        }
                        if (apiType != 901) {
                            UI3Toast.makeToast(getContext(), msg).show();
                            return true;
                        }
                        return false;
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needDelayInit() {
        return true;
    }
}
