/*
 * Builds a shop float layer from the JSON returned by getData(): two text rows and an icon from
 * the text list, an optional background image, and either one action button or a left and right
 * pair when a "minorButton" object is present. A click on any button does one of three things: it
 * hands a click URI to the URI helper, runs a local "action" object, or sends an mtop request,
 * after a login if the user is logged out. The response of that request goes through handleAction,
 * which shows a text toast or image toast or sends a close message, and the layer is then
 * dismissed. appendAdditionalLayout finds the views and calls parseData, so it must run before
 * show.
 */
package com.zalriria.android.venueprotocol.view.floatlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.UI3ImgToast;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venuewares.VMConfig;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.Iterator;

public class ShopEmptyLayer extends FloatLayer {
    /**
     * super.show() runs first, and then focus may move. When both buttons exist and
     * ShopBenefitLayer's shared flag is set, focus starts on the right button, and the flag is
     * cleared so this happens once per setting.
     */
    @Override
    public void show() {
        super.show();
        if (hasMinorBtn() && ShopBenefitLayer.isInitFocusOnRight()) {
            Log.d("ShopEmptyLayer","shop empty right:");
            ShopBenefitLayer.setInitFocusOnRight(false);
            if (action_btn_r != null) {
                action_btn_r.requestFocus();
            }
        }
    }

    /**
     * The left and right buttons are used only in two-button mode and are set to GONE in
     * single-button mode, which uses the inherited getActionBtn() instead.
     */
    TextView action_btn_l, action_btn_r;
    ImageView iv1;
    private TextView toptitle,toptitle2;
    /**
     * The pixel size of values_dp_14, used to push the single action button down once the button
     * pair is hidden.
     */
    int dp14;

    public ShopEmptyLayer(@NonNull Context context) {
        super(context);
    }

    public ShopEmptyLayer(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The views must be found before parseData, because parseData writes text, visibility and
     * listeners into them.
     */
    @Override
    void appendAdditionalLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_layer_shop_no, getRootView(), true);
        action_btn_l = (TextView) findViewById(R.id.action_btn_l);
        action_btn_r = (TextView) findViewById(R.id.action_btn_r);
        iv1 = (ImageView) findViewById(R.id.icon_img);
        toptitle = (TextView) findViewById(R.id.toptitle);
        toptitle2 = (TextView) findViewById(R.id.subtitle);
        dp14 = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_14);
        parseData();
    }

    /**
     * Two-button mode needs an object under the "minorButton" key.
     */
    private boolean hasMinorBtn() {
        // Missing layer data counts as single-button mode. Only a JSON object under "minorButton"
        // turns two-button mode on; any other value type does not.
        if(getData() == null) return false;
        if(getData().optJSONObject("minorButton") != null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Takes the entry at the given index of the text list and loads its "icon" URL into the view.
     * It returns true whenever the entry has an "icon" key, even an empty one that loads nothing.
     * It returns false when the view, JSON, list or entry is missing or the index is past the end.
     * parseData ignores the result.
     */
    private boolean inflateImageView(ImageView view, JSONObject json, int index) {
        if ((view == null) || (json == null)) return false;
        JSONArray textList = json.optJSONArray(Util.TXT_LIST_KEY);
        if ((textList == null) || (index >= textList.length())) return false;
        JSONObject textItem = textList.optJSONObject(index);
        if (textItem == null) return false;
        if (textItem.has("icon")) {
            String url = textItem.optString("icon");
            if (!TextUtils.isEmpty(url)) {
                getImageLoadV2Helper().disPlayImage(url, view);
            }
            return true;
        }
        return false;
    }

    /**
     * The solid color comes from txtColor and falls back to black when that value is empty or
     * unparsable, because Color.parseColor throws for those. The text and color are set only for
     * non-empty text.
     */
    private void inflateTextView(TextView tv, JSONObject json, int index) {
        if ((tv == null) || (json == null)) return;
        JSONArray textList = json.optJSONArray(Util.TXT_LIST_KEY);
        if ((textList == null) || (index >= textList.length())) return;
        JSONObject txtObj = textList.optJSONObject(index);
        if (txtObj == null) return;
        String colStr = txtObj.optString(Util.TXT_COLOR_KEY);
        int col = Color.BLACK;
        try {
            col = Color.parseColor(colStr);
        } catch (Exception ex) {
        }
        String txt = txtObj.optString(Util.TXT_KEY);
        if (!TextUtils.isEmpty(txt)) {
            tv.setText(txt);
            tv.setTextColor(col);
        }
        // Empty text makes the view INVISIBLE, not GONE, so the layout keeps its space.
        tv.setVisibility((TextUtils.isEmpty(txt)) ? View.INVISIBLE : View.VISIBLE);
        String colStr1 = txtObj.optString(Util.TXT_COLOR_1_KEY);
        String colStr2 = txtObj.optString(Util.TXT_COLOR_2_KEY);
        // A gradient is applied only when both gradient colors are given. Each one falls back to
        // black on its own if it cannot be parsed, and the paint shader then overrides the solid
        // color.
        if (!TextUtils.isEmpty(colStr1) && !TextUtils.isEmpty(colStr2)) {
            int col1 = Color.BLACK;
            try {
                col1 = Color.parseColor(colStr1);
            } catch (Exception ex) {
            }
            int col2 = Color.BLACK;
            try {
                col2 = Color.parseColor(colStr2);
            } catch (Exception ex) {
            }
            // The gradient runs from (0,0) to (text width, text size) and is clamped beyond that.
            // For example, text 200 px wide at size 40 px gives a diagonal gradient ending at
            // (200,40).
            float lineLeng = tv.getPaint().measureText(txt);
            LinearGradient mLinearGradient = new LinearGradient(0, 0, lineLeng, tv.getTextSize(), new int[]{col1, col2},
                    null, Shader.TileMode.CLAMP);
            tv.getPaint().setShader(mLinearGradient);
        }
        try{
            Log.d("ShopEmptyLayer","inflateTextView   index:" + index + "   value:" + txt + "    v:" + tv.getVisibility());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Text list index 0 fills the top title, index 1 fills the subtitle and index 2 supplies the
     * icon. The action button's API and click URI are read here for the single-button path.
     */
    private void parseData() {
        inflateTextView(toptitle, getData(), 0);
        inflateTextView(toptitle2,getData(),1);
        inflateImageView(iv1, getData(), 2);
        JSONObject actionBtn = getActionButtonOrEmpty();
        String api = actionBtn.optString(VMConfig.KEY_REQUEST_API);
        String clickUri = actionBtn.optString(VMConfig.KEY_CLICK_URI);

        // getString throws JSONException when "imgUrl" is missing. The exception is caught and
        // logged, and the full background is left as it was.
        try{
            String imgUrl = getData().getString("imgUrl");
            if (!TextUtils.isEmpty(imgUrl)) {
                getTotalBg().setVisibility(View.VISIBLE);
                getImageLoadV2Helper().disPlayImage(imgUrl, getTotalBg());
            }
        }catch (JSONException e){
            e.printStackTrace();
        }


        // Two-button mode hides the main action button. The left button is built from the main
        // action object and starts in its own text color. The right button is built from
        // "minorButton" and starts dimmed.
        if(hasMinorBtn()){
            getActionBtn().setVisibility(View.GONE);
            setupBtnDrawable(actionBtn,action_btn_l,true);
            setupBtnDrawable(getData().optJSONObject("minorButton"),action_btn_r,false);
        }else{
            // Single-button mode hides the pair and sets the main button's text and color directly
            // from the action object.
            action_btn_l.setVisibility(View.GONE);
            action_btn_r.setVisibility(View.GONE);
            getActionBtn().setTranslationY(dp14);
            String text = actionBtn.optString("text");
            String textColor = actionBtn.optString("textColor");
            Util.setTextAndColor(getActionBtn(), textColor, text);
            // With neither an API nor a click URI, setupBtnDrawable decides the click behavior and
            // also replaces the button's focus background. With either one present, the listener
            // below is attached and the background is left alone.
            if (TextUtils.isEmpty(api) && TextUtils.isEmpty(clickUri)) {
                setupBtnDrawable(actionBtn, getActionBtn(),true);
            } else {
                getActionBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here the click report uses the whole layer data, not the button's own
                        // report object.
                        handleClickUt(getData());
                        // A click URI takes precedence over the API. The layer is dismissed right
                        // after the URI is handed off.
                        if (!TextUtils.isEmpty(clickUri)) {
                            getUriHandleHelper().handleUri(clickUri);
                            ShopEmptyLayer.super.dismiss();
                        } else {
                            // The request is wrapped in a Runnable so it can run either at once or
                            // after a successful login. If the login fails, nothing runs and the
                            // layer stays open.
                            Runnable run = getRunnable(actionBtn, api, false);
                            if(getLoginHelper() != null && !getLoginHelper().isLogin()){
                                getLoginHelper().doLogin("login_type_shop",new UserManagerHelper.ResultListener(){
                                    @Override
                                    public void onSuccess() {
                                        run.run();
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                    }
                                });
                            }else{
                                run.run();
                            }
                        }
                    }
                });
            }
        }
    }
    /**
     * Wires one button from its JSON: text, focus-dependent color, exposure report, focus
     * background gradient and click handler. parseStartColor only picks the starting color: true
     * uses the button's textColor, and false uses the dimmed #66ffffff.
     */
    private void setupBtnDrawable(JSONObject actionBtn,TextView tv,boolean parseStartColor) {

        String txt = actionBtn.optString("text");
        String txtColor = actionBtn.optString("textColor");

        // Focus switches the text between the button's textColor and the dimmed #66ffffff, so the
        // focused button of a pair stands out.
        tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Util.setTextAndColor(tv, txtColor, txt);
                } else {
                    Util.setTextAndColor(tv, "#66ffffff", txt);
                }
            }
        });
        if(parseStartColor){
            Util.setTextAndColor(tv, txtColor, txt);
        }else{
            Util.setTextAndColor(tv, "#66ffffff", txt);
        }

        // An exposure report is sent only for buttons that carry a "report" key. Any failure is
        // caught and logged so the rest of the setup still runs.
        if (actionBtn.has("report")) {
            try {
                handleExposeUt(actionBtn);
            } catch (Throwable er) {
                er.printStackTrace();
            }
        }
        // Replace the focused-state layer (bg_focus) of the background with a gradient built from the button's colors
        Drawable _drawable = tv.getBackground();
        // Only a StateListDrawable background is changed. Every state child that is a
        // LayerDrawable holding a GradientDrawable at bg_focus gets that layer swapped for a
        // left-to-right gradient from startColor to endColor, rounded with values_dp_27.
        if (_drawable instanceof StateListDrawable) {
            StateListDrawable bgDrawableState = (StateListDrawable) _drawable;
            DrawableContainer.DrawableContainerState constState = (DrawableContainer.DrawableContainerState) bgDrawableState.getConstantState();
            Drawable[] itemsD = constState.getChildren();
            for (int i = 0; i < itemsD.length; i++) {
                Drawable drawable = itemsD[i];
                if ((drawable != null) && (drawable instanceof LayerDrawable)) {
                    LayerDrawable layerDrawableC0 = (LayerDrawable) drawable;
                    Drawable layerBgFocusD = layerDrawableC0.findDrawableByLayerId(R.id.bg_focus);
                    if ((layerBgFocusD != null) && (layerBgFocusD instanceof GradientDrawable)) {
                        GradientDrawable shDrwbC0 = (GradientDrawable) layerBgFocusD;
                        String startColor = actionBtn.optString("startColor");
                        String endColor = actionBtn.optString("endColor");

                        // A missing or unparsable startColor or endColor makes parseColor throw.
                        // The exception is caught and logged, and the layer keeps its original
                        // bg_focus drawable.
                        try {
                            int[] colors = {Color.parseColor(startColor), Color.parseColor(endColor)};
                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);//创建drawable
                            gradientDrawable.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_27));
                            layerDrawableC0.setDrawableByLayerId(R.id.bg_focus,gradientDrawable);

                        } catch (Exception er) {
                            er.printStackTrace();
                        }
                    }
                }
            }
        }
        String api = actionBtn.optString(VMConfig.KEY_REQUEST_API);
        final String clickUri = actionBtn.optString("clickUri");
        String api_ver = actionBtn.optString(VMConfig.KEY_REQUEST_API_VERSION);
        JSONObject request_params = actionBtn.optJSONObject("requestParams");
        HashMap<String, String> params = new HashMap<>();
        final JSONObject actionObject = actionBtn.optJSONObject("action");
        // With no API and no click URI, an action object that has a "type" is run through
        // handleAction, and the layer is dismissed when that returns true. Without such an action
        // object, a click only reports and dismisses.
        if (TextUtils.isEmpty(api) && TextUtils.isEmpty(clickUri)) {
            if (actionObject != null && actionObject.has("type")) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        multipleBtnClickUt(actionBtn);
                        if(handleAction(actionObject)){
                            ShopEmptyLayer.super.dismiss();
                        }
                    }
                });
            } else {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        multipleBtnClickUt(actionBtn);
                        ShopEmptyLayer.super.dismiss();
                    }
                });
            }
        } else {
            // With an API or a click URI, the click follows the same rule as the single-button
            // path: the URI wins, and otherwise the API request runs, behind a login when the user
            // is logged out.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multipleBtnClickUt(actionBtn);
                    if (!TextUtils.isEmpty(clickUri)) {
                        getUriHandleHelper().handleUri(clickUri);
                        dismiss();
                    } else {
                        Runnable run = getRunnable(actionBtn, api, false);
                        if(getLoginHelper() != null && !getLoginHelper().isLogin()){
                            getLoginHelper().doLogin("login_type_shop",new UserManagerHelper.ResultListener(){
                                @Override
                                public void onSuccess() {
                                    run.run();
                                }

                                @Override
                                public void onError(int i, String s) {
                                }
                            });
                        }else{
                            run.run();
                        }
                    }
                }
            });
        }
    }

    /**
     * The click report uses the button's own object when it has a "report" key, and any error
     * there is caught and logged. Otherwise the whole layer data is reported, without a guard.
     */
    private void multipleBtnClickUt(JSONObject actionBtn){
        if (actionBtn.has("report")) {
            try {
                handleClickUt(actionBtn);
            } catch (Throwable er) {
                er.printStackTrace();
            }
        } else {
            handleClickUt(getData());
        }
    }

    /**
     * The returned Runnable does its work only when run. It copies every requestParams key into a
     * string map through optString and sends the mtop request with the button's API version.
     */
    private Runnable getRunnable(JSONObject actionBtn,final String api,boolean request) {
        return new Runnable() {
            @Override
            public void run() {
                String api_ver = actionBtn.optString(VMConfig.KEY_REQUEST_API_VERSION);
                JSONObject request_params = actionBtn.optJSONObject("requestParams");
                HashMap<String, String> params = new HashMap<>();
                if(request_params != null){
                    Iterator<String> eachIt = request_params.keys();
                    while(eachIt.hasNext()){
                        String key = eachIt.next();
                        String value = request_params.optString(key);
                        params.put(key,value);
                    }
                }
                getMtopRequestHelper().mtopRequest(api, api_ver, params, true, true, new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int i, JSONObject result) {
                        try {
                            triggerLogin();
                            if(handleAction(result)){
                                ShopEmptyLayer.super.dismiss();
                            }
                        } catch (Exception er) {
                            er.printStackTrace();
                        }
                    }
                    @Override
                    public boolean onError(int i, String errCode, String errMsg) {
                        UI3Toast toast = UI3Toast.makeToast(getContext(), errMsg, 3000);
                        toast.getTextView().setGravity(Gravity.CENTER);
                        toast.show(false);
                        getUtHelper().utExpose("Expose_FuCeng_Click_Fail", new JSONObject());
                        ShopEmptyLayer.super.dismiss();
                        return true;
                    }
                });
            }
        };
    }

    /**
     * A null result returns true at once. Every other branch also returns true, including an
     * unknown type or empty text, so each caller that checks the result goes on to dismiss.
     */
    private boolean handleAction(JSONObject result) {
        if(result == null) return true;
        String type = result.optString("type");
        String text = result.optString("txt");
        // "duration" is read in seconds. When it is missing, optString gives an empty string,
        // parseInt throws, and the default of 3 seconds stays; for example, "5" becomes a 5000 ms
        // toast.
        int stayTime = 3;
        try{
            stayTime = Integer.parseInt(result.optString("duration"));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        // An exposure report is sent only when "report" holds a JSON object, not some other value.
        if(result.has("report")){
            JSONObject jsonObject = result.optJSONObject("report");
            if(jsonObject != null){
                handleExposeUt(result);
            }
        }

        if ("showTxtMsg".equalsIgnoreCase(type)) {
            if (!TextUtils.isEmpty(text)) {
                UI3Toast toast = UI3Toast.makeToast(getContext(), text, stayTime * 1000);
                toast.getTextView().setGravity(Gravity.CENTER);
                toast.show(false);
                return true;
            }
        } else if ("showImgMsg".equalsIgnoreCase(type)) {
            if (!TextUtils.isEmpty(text)) {
                String bgImg = result.optString("bgImg");
                String txtColor = result.optString("txtColor");
                // The inherited targetView is made visible and passed to
                // UI3ImgToast.locateTargetPos before the image toast is requested.
                if (targetView != null) {
                    targetView.setVisibility(View.VISIBLE);
                    UI3ImgToast.locateTargetPos(targetView);
                }
                showImageToast(text, bgImg, stayTime * 1000, txtColor);
                return true;
            }
        } else if (type.contains("close") || TextUtils.isEmpty(type)) {
            if (getH() != null) {
                getH().sendEmptyMessage(123);
            }
            return true;
        }else{
            return true;
        }
        return true;
    }

    /**
     * Holds the most recent image-load listener. Each showImageToast call replaces it.
     */
    private ImageLoadV2Helper.SimpleLoadListener listener;

    /**
     * The toast appears only after bgImg has loaded, and a load failure shows nothing. The toast
     * reports animation end, animation start and start to the handler as messages 1, 5 and 3.
     */
    private void showImageToast(final String txt, String bgImg, final int stay, String txtColor) {
        listener = new ImageLoadV2Helper.SimpleLoadListener() {
            @Override
            public void onLoadingFailed(String s, View view, Bitmap bitmap) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                UI3ImgToast.makeToast(getHost(), txt, bitmap, stay)
                .setOnAnimationEnd(new Runnable() {
                    @Override
                    public void run() {
                        if(getH() != null){
                            getH().sendEmptyMessage(1);
                        }
                    }
                })
                .setOnAnimationStart(new Runnable() {
                    @Override
                    public void run() {
                        if (getH() != null) {
                            getH().sendEmptyMessage(5);
                        }
                    }
                })
                .setOnStart(new Runnable() {
                    @Override
                    public void run() {
                        if (getH() != null) {
                            getH().sendEmptyMessage(3);
                        }
                    }
                })
                .show();
            }
        };
        getImageLoadV2Helper().loadImage(bgImg, listener);
    }
}
