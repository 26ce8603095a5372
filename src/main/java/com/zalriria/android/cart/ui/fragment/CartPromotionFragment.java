/*
 * Shows a cart promotion page: once its view exists it requests promotion data, maps the response
 * to CartPromInfo and renders a background, three message lines and an image button, or else an
 * error dialog that finishes the activity. A button click signs up (doDraw), claims a prize
 * (getPrize) or opens a uri, and both request paths show a SuperLego dialog and then call loadData
 * again so the page re-renders with the new state. Tracking state is shared across calls: handleUT
 * fills pageName, pageArgs and buttonReport, which setButton and the lifecycle hooks then read for
 * page enter, exit, exposure and click events.
 */
package com.zalriria.android.cart.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.data.bean.CartPromInfo;
import com.zalriria.android.cart.data.config.DataSetting;
import com.zalriria.android.cart.data.request.IRequestCallback;
import com.zalriria.android.cart.data.request.RequestHelper;
import com.zalriria.android.component.fragment.BaseComponentFragment;
import com.zalriria.android.layer.GarvoTraSuperLayerLegoHelper;
import com.zalriria.android.layer.view.SuperLegoBaseLayerView;
import com.zalriria.android.layer.view.SuperLegoDialogFragment;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.ui3.widget.ErrorDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CartPromotionFragment extends BaseComponentFragment{
    private View rootView;
    private ImageView bgImg;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private TextView tvSubtitle1;
    private ImageView button;
    /**
     * Last rendered promotion; the click listener works on the object passed to setButton.
     */
    private CartPromInfo cartPromInfo;
    /**
     * Null until handleUT finds a non-empty page name in the report, and once set it is never
     * replaced.
     */
    private String pageName;
    /**
     * Tracking args from the latest page_paycart report, sent with page enter and exit events;
     * replaced each time handleUT reaches that report.
     */
    private Map<String, String> pageArgs;
    /**
     * First entry of the page_paycart_btn report list, used for the button's exposure and click
     * events; it keeps an earlier value if a later response lacks that list.
     */
    private JSONObject buttonReport;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views come from several generated R classes; setTextStyle later casts the title and
        // subtitle layout params to ConstraintLayout.LayoutParams, so these views must sit
        // directly in a ConstraintLayout.
        rootView = inflater.inflate(rca.rc.zalriria.R.layout.tvcart_full_fragment_cartprom, null);
        tvTitle = rootView.findViewById(R.id.title);
        tvSubtitle = rootView.findViewById(com.yunos.voice.R.id.subtitle);
        tvSubtitle1 = rootView.findViewById(rca.rc.zalriria.R.id.subtitle1);
        bgImg = rootView.findViewById(com.yunos.voice.R.id.bg);
        button = rootView.findViewById(com.yunos.voice.R.id.button);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each newly created view triggers a fresh request, so the data is fetched again whenever
        // the view is recreated.
        loadData();
    }

    private void loadData(){
        IRequestCallback callback = new IRequestCallback<CartPromInfo>() {
            @Override
            public void onError(int errorCode, String s, String errorMsg) {
                // Errors are posted to the UI thread and dropped when there is no activity or it
                // is finishing, since the dialog needs a live activity.
                if (getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()){
                                renderError(errorMsg);
                            }
                        }
                    });

                }
            }

            @Override
            public CartPromInfo processResponse(JSONObject response) {
                if (response == null){
                    return null;
                }
                // Maps the response fields onto CartPromInfo with fastjson; a null response yields
                // null.
                return JSON.toJavaObject(response, CartPromInfo.class);
            }

            @Override
            public void onSuccess(CartPromInfo result) {
                // renderPage is called directly here, with no switch of thread.
                renderPage(result);
            }
        };
        com.zalriria.android.cart.data.request.RequestHelper.sendRequest(DataSetting.getCartPromRequest(), callback);
    }

    /**
     * Shows a fixed message with the abort-type icon; both the button and a cancel finish the
     * activity. Any exception while building or showing the dialog is swallowed, leaving the page
     * as it is.
     */
    private void renderError(String errorMsg){
        try{
            ErrorDialog errorDialog = new ErrorDialog(getActivity());
            String title = "来晚啦，活动已结束";
            errorDialog.setErrorMessage(title);
            ImageView ivError = errorDialog.getIcon();
            String errorIconUrl = errorDialog.getIconUrlForType(ErrorDialog.Type.abort);
            if (ivError != null) {
                ivError.setVisibility(View.VISIBLE);
                MImageLoader.getInstance().displayImage(CartPromotionFragment.this, errorIconUrl, ivError);
            }
            errorDialog.setButtonText("返回");
            errorDialog.setOnClickListener(new ErrorDialog.OnClickListener() {
                @Override
                public void onClickOK(DialogInterface dialog) {
                    dialog.dismiss();
                    if (getActivity() != null){
                        getActivity().finish();
                    }
                }
            });

            errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (getActivity() != null){
                        getActivity().finish();
                    }
                }
            });
            errorDialog.setCancelable(true);
            errorDialog.show(true);
        }catch (Throwable throwable){
        }

    }

    /**
     * Order matters: handleUT must run before setButton, because setButton reads the buttonReport
     * that handleUT sets in order to send the exposure event.
     */
    private void renderPage(CartPromInfo cartPromInfo){
        this.cartPromInfo = cartPromInfo;
        // The background is only loaded for a non-empty url, so an empty one leaves the current
        // image in place.
        if (!TextUtils.isEmpty(cartPromInfo.getBgUrl())){
            MImageLoader.getInstance().displayImage(this, cartPromInfo.getBgUrl(), bgImg);
        }
        renderMsgs(cartPromInfo);
        handleUT(cartPromInfo);
        setButton(cartPromInfo);
    }

    /**
     * Reads only the first entry of the page_paycart and page_paycart_btn arrays from reportMap; a
     * missing or empty array leaves the matching fields untouched.
     */
    private void handleUT(CartPromInfo cartPromInfo){
        if (cartPromInfo == null || cartPromInfo.reportMap == null){
            return;
        }
        JSONArray pagePayCart = cartPromInfo.reportMap.get("page_paycart");
        JSONArray payCartBTN = cartPromInfo.reportMap.get("page_paycart_btn");
        //解析基本信息
        if (pagePayCart != null && pagePayCart.size() > 0){
            JSONObject report = pagePayCart.getJSONObject(0);
            if (report != null){
                try {
                    JSONObject args = report.getJSONObject(ComponentUtUtil.KEY_ARGS);
                    // A missing args object gives an empty map rather than null, so pageArgs is
                    // non-null once this point is reached.
                    Map<String, String> argsJo = args == null ? new HashMap<String, String>() : VenueProtocolUtil.JSONtoMap(args.toString());
                    String pageName = report.getString("page");
                    // The page enter event is sent here only for the first response; on later
                    // reloads pageName is already set and only pageArgs changes.
                    if (!TextUtils.isEmpty(pageName) && this.pageName == null){
                        this.pageName = pageName;
                        TVTracker.onPageEnter(pageName).send();
                    }
                    pageArgs = argsJo;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        if (payCartBTN != null && payCartBTN.size() > 0){
            this.buttonReport = payCartBTN.getJSONObject(0);
        }
    }

    /**
     * Copies the report's args into a string map, then sends a click event for 2101 keyed by the
     * click id, or an exposure event for 2201 keyed by the exposure id. Any other event id, or an
     * empty id, sends nothing. report must not be null, since its args are read first.
     */
    private void handleReport(JSONObject report, String eventId){
        Map<String, String> args = new HashMap<>();
        JSONObject jsonObject = report.getJSONObject(ComponentUtUtil.KEY_ARGS);
        if (jsonObject != null){
            Set<String> keySet = jsonObject.keySet();
            for (String key: keySet){
                args.put(key, jsonObject.getString(key));
            }
        }
        if (ComponentUtUtil.EVENT_ID_2101.equalsIgnoreCase(eventId)){
            String abtestId = report.getString(ComponentUtUtil.KEY_CLICK_ID);
            if (!TextUtils.isEmpty(abtestId)){
                TVTracker.onClick().withArgs1(abtestId).withPage(pageName).withData(args).send();
            }
        }else if (ComponentUtUtil.EVENT_ID_2201.equalsIgnoreCase(eventId)){
            String exposureId = report.getString(ComponentUtUtil.KEY_EXPOSUREID);
            if (!TextUtils.isEmpty(exposureId)){
                TVTracker.onExpose().withArgs1(exposureId).withPage(pageName).withData(args).send();
            }
        }
    }

    private void renderMsgs(CartPromInfo cartPromInfo){
        // Each message view is hidden when its text is empty, so an empty message takes no space.
        tvTitle.setVisibility(TextUtils.isEmpty(cartPromInfo.getMsg1()) ? View.GONE : View.VISIBLE);
        tvTitle.setText(cartPromInfo.getMsg1());
        tvSubtitle.setVisibility(TextUtils.isEmpty(cartPromInfo.getMsg2()) ? View.GONE : View.VISIBLE);
        tvSubtitle.setText(cartPromInfo.getMsg2());
        tvSubtitle1.setVisibility(TextUtils.isEmpty(cartPromInfo.getMsg3()) ? View.GONE : View.VISIBLE);
        tvSubtitle1.setText(cartPromInfo.getMsg3());
        //titleConfig:
        // bigTextColor: 大字配色
        // bigTextSize: 大字字号
        // smallTextColor: 小字配色
        // smallTextSize: 小字字号
        String pagyTitleColor = null;
        String pagyTitleSize = null;
        String pagySubtitleColor = null;
        String pagySubtitleSize = null;
        if (cartPromInfo.payShopCartDTO != null && cartPromInfo.payShopCartDTO.config != null){
            pagyTitleColor = cartPromInfo.payShopCartDTO.config.getString("bigTextColor");
            pagyTitleSize = cartPromInfo.payShopCartDTO.config.getString("bigTextSize");
            pagySubtitleSize = cartPromInfo.payShopCartDTO.config.getString("smallTextSize");
            pagySubtitleColor =  cartPromInfo.payShopCartDTO.config.getString("smallTextColor");
        }
        // Styling outcome: an enrolled user in PUBLICITY gets the title in the small style and the
        // subtitle in the large one, whatever the prize state; every other combination of progress
        // and enrollment gives the title the large style and the subtitle the small one.
        if ("SIGNUP".equals(cartPromInfo.getProgress())){
            if (cartPromInfo.isEnrolled()){//已报名
                setTextStyle(tvTitle, pagyTitleColor, pagyTitleSize, true);
                setTextStyle(tvSubtitle, pagySubtitleColor, pagySubtitleSize, false);
            }else{//未报名
                setTextStyle(tvTitle, pagyTitleColor, pagyTitleSize, true);
                setTextStyle(tvSubtitle, pagySubtitleColor, pagySubtitleSize, false);
            }
        }else if ("LOTTERY".equals(cartPromInfo.getProgress())){
            if (cartPromInfo.isEnrolled()){
                setTextStyle(tvTitle, pagyTitleColor, pagyTitleSize, true);
                setTextStyle(tvSubtitle, pagySubtitleColor, pagySubtitleSize, false);
            }else{
                setTextStyle(tvTitle, pagyTitleColor, pagyTitleSize, true);
                setTextStyle(tvSubtitle, pagySubtitleColor, pagySubtitleSize, false);
            }
        }else if ("PUBLICITY".equals(cartPromInfo.getProgress())){
            if (cartPromInfo.isEnrolled()){//已报名
                if (!cartPromInfo.awardDrawn() && cartPromInfo.hasPrize()){
                    setTextStyle(tvTitle, pagySubtitleColor, pagySubtitleSize, false);
                    setTextStyle(tvSubtitle, pagyTitleColor, pagyTitleSize, true);
                }else if (cartPromInfo.awardDrawn()){
                    setTextStyle(tvTitle, pagySubtitleColor, pagySubtitleSize, false);
                    setTextStyle(tvSubtitle, pagyTitleColor, pagyTitleSize, true);
                }else if (!cartPromInfo.hasPrize()){
                    setTextStyle(tvTitle, pagySubtitleColor, pagySubtitleSize, false);
                    setTextStyle(tvSubtitle, pagyTitleColor, pagyTitleSize, true);
                }
            }else{//未报名
                setTextStyle(tvTitle, pagyTitleColor, pagyTitleSize, true);
                setTextStyle(tvSubtitle, pagySubtitleColor, pagySubtitleSize, false);
            }
        }else {
            setTextStyle(tvTitle, pagyTitleColor, pagyTitleSize, true);
            setTextStyle(tvSubtitle, pagySubtitleColor, pagySubtitleSize, false);
        }
        // The third message line always uses the small style, whatever the progress.
        setTextStyle(tvSubtitle1, pagySubtitleColor, pagySubtitleSize, false);
    }

    /**
     * Runs on every render, so the listener is replaced each time and captures this call's
     * cartPromInfo, and the exposure event is sent again on each render.
     */
    private void setButton(CartPromInfo cartPromInfo){
        if (!TextUtils.isEmpty(cartPromInfo.getButtonBg())){
            MImageLoader.getInstance().displayImage(this, cartPromInfo.getButtonBg(), button);
        }
        if (buttonReport != null){
            handleReport(buttonReport, ComponentUtUtil.EVENT_ID_2201);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonReport != null){
                    handleReport(buttonReport, ComponentUtUtil.EVENT_ID_2101);
                }
                // Example: progress SIGNUP and not enrolled signs up; PUBLICITY, enrolled, with a
                // prize not yet drawn claims it; PUBLICITY, enrolled, without a prize falls
                // through to doJump with the button uri.
                if ("SIGNUP".equals(cartPromInfo.getProgress()) && !cartPromInfo.isEnrolled()){
                    doDraw();
                }else if ("PUBLICITY".equals(cartPromInfo.getProgress()) && cartPromInfo.isEnrolled() && cartPromInfo.hasPrize() && !cartPromInfo.awardDrawn()){
                    getPrize();
                }else {
                    doJump(cartPromInfo.getButtonUri());
                }
            }
        });
    }

    /**
     * Applies the optional color and size from config, each skipped when empty and ignored when it
     * can't be parsed, then sets a fixed height. Size is a whole number of dp converted to px,
     * e.g. "40" gives dp2px(40), while "40.5" fails parseInt and keeps the current size. Color
     * accepts Color.parseColor formats such as "#RRGGBB".
     */
    private void setTextStyle(TextView textView, String color, String size, boolean isLarge){
        if (!TextUtils.isEmpty(color)){
            try{
                int colorInt = Color.parseColor(color);
                textView.setTextColor(colorInt);
            }catch (Throwable throwable){

            }
        }

        if (!TextUtils.isEmpty(size)){
            try{
                int fontSize = Integer.parseInt(size);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dp2px(getActivity(), fontSize));
            }catch (Throwable throwable){

            }
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        // Height is taken from the values_dp_72 dimension for the large style and values_dp_36 for
        // the small one.
        int height = getResources().getDimensionPixelSize(isLarge ? com.yunos.voice.R.dimen.values_dp_72 : rca.rc.zalriria.R.dimen.values_dp_36);
        layoutParams.height = height;
        textView.requestLayout();
    }

    /**
     * Sends the sign-up request and shows the server message as a toast on error. On success the
     * response drives a SuperLego dialog, and when that dialog reports being shown, loadData
     * fetches again so the page and button reflect the new enrollment.
     */
    private void doDraw(){
        IRequestCallback callback = new IRequestCallback<JSONObject>() {
            @Override
            public void onError(int errorCode, String s, String errorMsg) {
                UI3Toast.makeToast(getActivity(), errorMsg).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                SuperLegoDialogFragment superLegoDialogFragment = new SuperLegoDialogFragment(getActivity(), new SuperLegoBaseLayerView(getActivity()) {
                    @Override
                    public void init() {
                        // The layer view builds its content from a helper tied to the host
                        // activity and bound to the shared user manager.
                        garvoTraSuperLegoHelper = new GarvoTraSuperLayerLegoHelper(CartPromotionFragment.this.getActivity());
                        superView = garvoTraSuperLegoHelper.getSuperView();
                        addView(superView);
                        garvoTraSuperLegoHelper.setUserManagerHelper(LegoHelperBinder.getAbility().getUserManagerHelper());
                    }
                });
                superLegoDialogFragment.setShowCallback(new SuperLegoDialogFragment.ShowCallback() {
                    @Override
                    public void show(com.zalriria.android.tvviews.json.JSONObject messageObject) {
                        try {
                            com.zalriria.android.tvviews.json.JSONObject report = messageObject.optJSONObject("report");
                            if (report != null) {
                                report.optString("eventId");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loadData();
                    }
                });
                try {
                    // The fastjson result is round-tripped through its JSON string because the
                    // dialog is given the tvviews JSONObject type.
                    com.zalriria.android.tvviews.json.JSONObject jsonObject = new com.zalriria.android.tvviews.json.JSONObject(result.toJSONString());
                    superLegoDialogFragment.setData(jsonObject);
                    // Showing needs an attached activity; any failure here is printed and the
                    // dialog is skipped.
                    superLegoDialogFragment.show(getActivity().getSupportFragmentManager(), "one-tag");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public JSONObject processResponse(JSONObject response) {
                return response;
            }
        };
        RequestHelper.sendRequest(DataSetting.getCartPromSignRequest(), callback);
    }

    /**
     * Same flow as doDraw but for the prize request, except that loadData runs right after the
     * show attempt instead of from a show callback, so the page refreshes even if the dialog could
     * not be shown.
     */
    private void getPrize(){
        IRequestCallback callback = new IRequestCallback<JSONObject>() {
            @Override
            public void onError(int errorCode, String s, String errorMsg) {
                UI3Toast.makeToast(getActivity(), errorMsg).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                SuperLegoDialogFragment superLegoDialogFragment = new SuperLegoDialogFragment(getActivity(), new SuperLegoBaseLayerView(getActivity()) {
                    @Override
                    public void init() {
                        garvoTraSuperLegoHelper = new GarvoTraSuperLayerLegoHelper(CartPromotionFragment.this.getActivity());
                        superView = garvoTraSuperLegoHelper.getSuperView();
                        addView(superView);
                        garvoTraSuperLegoHelper.setUserManagerHelper(LegoHelperBinder.getAbility().getUserManagerHelper());
                    }
                });
                try {
                    com.zalriria.android.tvviews.json.JSONObject jsonObject = new com.zalriria.android.tvviews.json.JSONObject(result.toJSONString());
                    superLegoDialogFragment.setData(jsonObject);
                    superLegoDialogFragment.show(getActivity().getSupportFragmentManager(), "one-tag");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadData();
            }

            @Override
            public JSONObject processResponse(JSONObject response) {
                return response;
            }
        };
        RequestHelper.sendRequest(DataSetting.getPrizeRequest(), callback);
    }

    /**
     * An empty uri finishes the activity. In APK mode the uri is started as an intent carrying
     * only data. Otherwise it goes through GarvoTraSDKInnerUri. In both modes a failure is swallowed
     * and nothing happens.
     */
    private void doJump(String uri){
        if (TextUtils.isEmpty(uri)){
            getActivity().finish();
            return;
        }
        if (VenueProtocolConfig.ISAPK){
            try{
                Intent intent = new Intent();
                Uri dataUri = Uri.parse(uri);
                intent.setData(dataUri);
                startActivity(intent);
            }catch (Throwable throwable){
            }
        }else {
            try{
                GarvoTraSDKInnerUri.parse(getActivity(), uri);
            }catch (Throwable throwable){
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isUIVisible comes from the base class. Before the first response pageName is empty, so
        // nothing is sent here and handleUT sends the first enter event.
        if (isUIVisible && !TextUtils.isEmpty(pageName)){
            TVTracker.onPageEnter(pageName).withData(pageArgs).send();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The exit event is sent whenever a page name exists, without the visibility check that
        // onResume applies.
        if (!TextUtils.isEmpty(pageName)){
            TVTracker.onPageExit(pageName).withData(pageArgs).send();
        }
    }



    @Override
    public void startActivity(Intent intent) {
        // Only intents with an explicit component are inspected; data-only intents such as those
        // built in doJump pass through unchanged. The two login activities receive the extra
        // scene=PAYCART.
        if (intent.getComponent() != null){
            String className = intent.getComponent().getClassName();
            if ("com.ali.auth.third.ui.LoginActivity".equals(className) || "com.zalriria.android.tvcommon.login.activity.FullLoginActivity".equals(className)){
                intent.putExtra("scene","PAYCART");
            }
        }
        super.startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes send enter or exit like onResume and onPause do; nothing is sent
        // before the first response sets pageName.
        if (!TextUtils.isEmpty(pageName)){
            if (isVisibleToUser){
                TVTracker.onPageEnter(pageName).withData(pageArgs).send();
            }else {
                TVTracker.onPageExit(pageName).withData(pageArgs).send();
            }
        }
    }
}
