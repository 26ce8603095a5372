/*
 * Fills a promotional float layer from its JSON data: a background image, a top title, a benefit
 * title, an amount, a unit and a description, and then wires one or two action buttons. A button
 * opens a clickUri, sends an mtop request built from its api, version and requestParams, or runs a
 * local action object. handleAction turns a JSON action into a text toast, an image toast, a
 * chained float layer or a handler message. Its boolean result tells each caller whether to close.
 * A static flag, set before show, moves the first focus to the right-hand button.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvviews.json.JSONArray;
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

/**
 * Inflates its own layout from the appendAdditionalLayout hook and reads all content from
 * getData(). Clicks close the layer through the parent's dismiss, so the closeBeforeAction step in
 * the override runs only when dismiss() itself is called.
 */
public class ShopBenefitLayer1 extends FloatLayer{
    private TextView benefitMessage;
    private TextView benefitTitle;
    private TextView benefitValue;
    private TextView benefitUnit;
    private TextView toptitle;
    /**
     * These two buttons are used only when the data has a minorButton; otherwise both are hidden
     * and the parent's action button is used.
     */
    TextView action_btn_l;
    TextView action_btn_r;
    /**
     * Holds the listener between the loadImage call and its callback in showImageToast; each image
     * toast replaces it.
     */
    private ImageLoadV2Helper.SimpleLoadListener listener;
    /**
     * Pixel size read from values_dp_24; used as the text size of the TextViews built by the
     * LinearLayout variant of inflateTextView.
     */
    float size;
    /**
     * Pixel sizes read from their dimension resources in appendAdditionalLayout; dp1, dp8 and dp20
     * size the separator views, and dp14 is the lone action button's downward offset.
     */
    int dp1, dp8, dp20;
    int dp14, dp16, dpXX;

    public static boolean isInitFocusOnRight() {
        return INIT_FOCUS_ON_RIGHT;
    }

    public static void setInitFocusOnRight(boolean initFocusOnRight) {
        INIT_FOCUS_ON_RIGHT = initFocusOnRight;
    }

    /**
     * Shared by all instances. It is consumed by the first show() whose data has a minorButton; a
     * show without one leaves it set.
     */
    private static boolean INIT_FOCUS_ON_RIGHT = false;

    /**
     * Same as setInitFocusOnRight; the one-shot behaviour comes from show() resetting the flag.
     */
    public static void setInitFocusOnRightOnce(boolean initFocusOnRight) {
        setInitFocusOnRight(initFocusOnRight);
    }

    public ShopBenefitLayer1(Context context) {
        super(context);
    }

    @Override
    void appendAdditionalLayout() {
        // attachToRoot is true, so the layout's views become children of getRootView() and the ids
        // looked up below are under it.
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_layer_shopbenefit1 ,getRootView(),true);
        benefitValue = (TextView) findViewById(R.id.benefitvalue);
        benefitUnit = (TextView) findViewById(R.id.benefitunit);
        benefitTitle = (TextView) findViewById(R.id.benefittitle);
        benefitMessage = (TextView) findViewById(R.id.benefitdesc);
        toptitle = (TextView) findViewById(R.id.toptitle);
        action_btn_l = (TextView) findViewById(R.id.action_btn_l);
        action_btn_r = (TextView) findViewById(R.id.action_btn_r);
        // getDimensionPixelSize turns each dp resource into whole pixels for the current screen
        // density.
        size = getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_24);
        dp1 = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_1);
        dp8 = getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8);
        dp20 = getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_20);
        dp14 = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_14);
        dp16 = getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_16);
        dpXX = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_23);
        // Runs last because parseData writes into the views and uses the dimensions just read.
        parseData();
    }

    /**
     * True only when data exists and holds a minorButton object. This choice sets the one- or
     * two-button layout in parseData and gates the focus move in show().
     */
    private boolean hasMinorBtn() {
        if(getData()==null) return false;
        if(getData().optJSONObject("minorButton") != null)
            return true;
        return false;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() so the right button can take focus. The flag is cleared first,
        // so a later show starts on the default focus.
        if (hasMinorBtn() && isInitFocusOnRight()) {
            setInitFocusOnRight(false);
            action_btn_r.requestFocus();
        }
    }

    /**
     * Runs the closeBeforeAction object first. A null object yields true, and only a showFloat
     * action with a floatLayout yields false, which opens the next layer and keeps this one.
     */
    @Override
    public void dismiss() {
        if (handleAction(getData().optJSONObject("closeBeforeAction")))
            super.dismiss();
    }

    private void parseData() {
        JSONObject benefit = getData();
        if(benefit==null)return;
        String url = benefit.optString("imgUrl");
        // The background image is shown only when a URL, the image helper and the background view
        // all exist; otherwise the background keeps its visibility.
        if(!TextUtils.isEmpty(url) && getImageLoadV2Helper() !=null && getTotalBg()!=null) {
            getTotalBg().setVisibility(View.VISIBLE);
            getImageLoadV2Helper().disPlayImage(url, getTotalBg());
        }
        // Each index picks one entry of the text list: 0 is the top title, 1 the benefit title, 2
        // the amount and 3 the description.
        inflateTextView(toptitle, benefit, 0);
        inflateTextView(benefitTitle, benefit, 1);
        inflateTextView(benefitValue, benefit, 2);
        int style =2;
        // The unit also reads entry 2, which gives it that entry's colour, visibility and any
        // gradient; its text is then replaced with a fixed unit string.
        inflateTextView(benefitUnit, benefit, style);
        inflateTextView(benefitMessage, benefit, 3);
        benefitUnit.setText("元");
        // The button fields come from this object. api and clickUri decide below whether the
        // single-button layout handles clicks here or through setupBtnDrawable.
        JSONObject actionBtn = getActionButtonOrEmpty();
        String api = actionBtn.optString(VMConfig.KEY_REQUEST_API);
        final String clickUri = actionBtn.optString("clickUri");

            // With a minorButton the parent's action button is hidden and the two custom buttons
            // are set up. The left one is primary, so it starts in its own text colour while the
            // right one starts dimmed.
            if(hasMinorBtn()){
                getActionBtn().setVisibility(View.GONE);
                setupBtnDrawable(actionBtn,action_btn_l,true);
                JSONObject minorButton = getData().optJSONObject("minorButton");
                setupBtnDrawable(minorButton,action_btn_r,false);

            }else {
                action_btn_l.setVisibility(View.GONE);
                action_btn_r.setVisibility(View.GONE);
                // Draws the lone button dp14 pixels lower without changing its layout position.
                getActionBtn().setTranslationY(dp14);
                // With no api and no clickUri, setupBtnDrawable wires the click from the action
                // object instead.
                if (TextUtils.isEmpty(api) && TextUtils.isEmpty(clickUri)) {
                    setupBtnDrawable(actionBtn, getActionBtn(), true);
                } else {
                    getActionBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the click with the whole layer data, not with the button's
                            // own report data as multipleBtnClickUt can.
                            handleClickUt(getData());
                            if (!TextUtils.isEmpty(clickUri)) {
                                // clickUri wins over api when both are set, and the layer closes
                                // through the parent's dismiss, which skips closeBeforeAction.
                                getUriHandleHelper().handleUri(clickUri);
                                ShopBenefitLayer1.super.dismiss();
                            } else {
                                final Runnable runnable = getRunnable(actionBtn, api, false);
                                // When a login helper exists and the user is logged out, the
                                // request waits for a successful login; without a helper it runs
                                // at once.
                                if (getLoginHelper() != null && !getLoginHelper().isLogin()) {
                                    getLoginHelper().doLogin("login_type_shop", new UserManagerHelper.ResultListener() {
                                        @Override
                                        public void onSuccess() {
                                            runnable.run();
                                        }

                                        // A failed login leaves the layer open and sends no
                                        // request.
                                        @Override
                                        public void onError(int i, String s) {

                                        }
                                    });
                                } else {
                                    runnable.run();
                                }
                            }
                        }
                    });
                }
            }
    }

    private void setupBtnDrawable(final JSONObject actionBtn, final TextView tv, boolean primary) {
        String text = actionBtn.optString("text");
        final String txt = text;
        final String txtColor = actionBtn.optString("textColor");
        // Focus drives the text colour: the JSON textColor when focused, and translucent white
        // (alpha 0x66, about 40%) when not.
        tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Util.setTextAndColor(tv,txtColor,txt);
                }else {
                    Util.setTextAndColor(tv,"#66ffffff",txt);
                }
            }
        });
        // Sets the colour before any focus change so the first draw is right; the primary button
        // starts in its focused colour.
        if(primary){
            Util.setTextAndColor(tv,txtColor,txt);
        }else {
            Util.setTextAndColor(tv,"#66ffffff",txt);
        }
        // Exposure is reported once per setup, and a failing report is caught so the button is
        // still wired.
        if(actionBtn.has("report")) {
            try {
                handleExposeUt(actionBtn);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Only a StateListDrawable background gets the custom gradient; any other background stays
        // as the layout defines it.
        Drawable back = tv.getBackground();
        if(back instanceof StateListDrawable){
            StateListDrawable stateListDrawable = (StateListDrawable) back;
            // The children are read from the constant state, and in each LayerDrawable child a
            // bg_focus GradientDrawable layer is swapped for a new one.
            DrawableContainer.DrawableContainerState drawableContainerState =
                    (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
            Drawable[] drawable = drawableContainerState.getChildren();
            for (int i = 0; i < drawable.length; i++) {
                Drawable include_tag = drawable[i];
                if(include_tag!=null&&include_tag instanceof LayerDrawable){
                    LayerDrawable layerDrawable = (LayerDrawable) include_tag;
                    Drawable include_tag_in = layerDrawable.
                            findDrawableByLayerId(R.id.bg_focus);
                    if(include_tag_in!=null&&include_tag_in instanceof GradientDrawable){
                        GradientDrawable background = (GradientDrawable) include_tag_in;
                        String startColor = actionBtn.optString("startColor");
                        String endColor = actionBtn.optString("endColor");
                        // A missing or invalid startColor or endColor makes parseColor throw, and
                        // the catch leaves the layout's own bg_focus layer in place.
                        try {
                            int startColorInt = Color.parseColor(startColor);
                            int endColorInt = Color.parseColor(endColor);
                            // For example, startColor #FF8800 and endColor #FF0044 give a
                            // left-to-right blend, with corners of values_dp_27 pixels.
                            GradientDrawable gradientDrawable = new GradientDrawable(
                                    GradientDrawable.Orientation.LEFT_RIGHT,
                                    new int[]{startColorInt, endColorInt});
                            gradientDrawable.setCornerRadius(getContext().getResources()
                                    .getDimensionPixelSize(R.dimen.values_dp_27));
                            layerDrawable.setDrawableByLayerId(R.id.bg_focus,gradientDrawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        final String api = actionBtn.optString(VMConfig.KEY_REQUEST_API);
        final String clickUri = actionBtn.optString("clickUri");
        final String version = actionBtn.optString(VMConfig.KEY_REQUEST_API_VERSION);
        final JSONObject requestParams = actionBtn.optJSONObject("requestParams");
        final HashMap<String,String> map = new HashMap<String, String>();
        final JSONObject actionObject = actionBtn.optJSONObject("action");
        // With no clickUri and no api, a click runs an action object that has a type, or else
        // only reports and closes. Whether an action closes the layer depends on handleAction.
        if(TextUtils.isEmpty(clickUri)&&TextUtils.isEmpty(api)){
            if(actionObject!=null && actionObject.has("type")) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        multipleBtnClickUt(actionBtn);
                        if (handleAction(actionObject)) {
                            ShopBenefitLayer1.super.dismiss();
                        }
                    }
                });
            }else{
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        multipleBtnClickUt(actionBtn);
                        ShopBenefitLayer1.super.dismiss();
                    }
                });
            }
        }else{
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multipleBtnClickUt(actionBtn);
                    // clickUri takes precedence over api. With an api only, the request runs after
                    // a login when needed, and a login error leaves the layer open.
                    if(!TextUtils.isEmpty(clickUri)){
                        getUriHandleHelper().handleUri(clickUri);
                        ShopBenefitLayer1.super.dismiss();
                    }else if(!TextUtils.isEmpty(api)) {
                        final Runnable runnable = getRunnable(actionBtn, api, false);
                        if (getLoginHelper() != null && !getLoginHelper().isLogin()) {
                            getLoginHelper().doLogin("login_type_shop", new UserManagerHelper.ResultListener() {
                                @Override
                                public void onSuccess() {
                                    runnable.run();
                                }

                                @Override
                                public void onError(int i, String s) {

                                }
                            });
                        } else {
                            runnable.run();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reports with the button's own report data when it has some, or else with the whole layer
     * data; only the first path catches exceptions.
     */
    private void multipleBtnClickUt(JSONObject actionBtn) {
        if(actionBtn.has("report")) {
            try {
                handleClickUt(actionBtn);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }else{
            handleClickUt(getData());
        }
    }

    /**
     * Builds the request task but does not start it; callers run it directly or from a login
     * success callback.
     */
    private Runnable getRunnable(final JSONObject benefit, final String api, final boolean bind){
        return new Runnable() {
            @Override
            public void run() {
                String version = benefit.optString(VMConfig.KEY_REQUEST_API_VERSION);
                final JSONObject requestParams = benefit.optJSONObject("requestParams");
                HashMap<String,String> map = new HashMap<String, String>();
                // Flattens requestParams into a String map with one entry per key, each read
                // through optString; with no requestParams the map is empty.
                if(requestParams!=null){
                    Iterator<String> iterator =  requestParams.keys();
                    while(iterator.hasNext()){
                        String key = iterator.next();
                        map.put(key,requestParams.optString(key));
                    }
                }
                // On success the response itself is treated as an action, so the server data
                // decides whether a toast, the next layer or a close follows.
                getMtopRequestHelper().mtopRequest(api, version, map,
                        true, true, new MtopRequestHelper.JSONMtopRequestListener() {
                            @Override
                            public void onSuccess(int i, JSONObject jo) {
                                try {
                                    //更新登录信息
                                    triggerLogin();
                                    // Closes only when handleAction returns true; an exception
                                    // from triggerLogin or handleAction is caught and leaves the
                                    // layer open.
                                    if (handleAction(jo)) {
                                        ShopBenefitLayer1.super.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public boolean onError(int i, String s, String msg) {
                                // A failed request shows the server message for 3000 ms, records a
                                // failure exposure and closes the layer.
                                UI3Toast toast = UI3Toast.makeToast(getContext(), msg, 3000);
                                toast.getTextView().setGravity(Gravity.CENTER);
                                toast.show(false);
                                getUtHelper().utExpose("Expose_FuCeng_Click_Fail", new JSONObject());
                                ShopBenefitLayer1.super.dismiss();
                                return true;
                            }
                        });
            }
        };
    }

    /**
     * Returns whether the caller should close this layer; only a showFloat action with a
     * floatLayout object returns false.
     */
    private boolean handleAction(JSONObject action){
        if(action == null) return true;
        String type = action.optString("type");
        String txt = action.optString("txt");
        // The duration is in seconds and defaults to 3. A missing or non-numeric duration makes
        // parseInt throw and keeps 3, and "5" gives a 5000 ms toast.
        int duration = 3;
        try {
            duration = Integer.parseInt(action.optString("duration"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Exposure is reported for any action that carries a report object, before the type is
        // checked.
        if(action.has("report") && action.optJSONObject("report")!=null) {
            handleExposeUt(action);
        }
        // A showTxtMsg or showImgMsg with an empty txt fails its branch, and since neither type
        // contains close, it ends in the final return true with no message.
        if("showTxtMsg".equalsIgnoreCase(type)&&
                !TextUtils.isEmpty(txt)){
            UI3Toast toast = UI3Toast.makeToast(getContext(), txt, duration*1000);
            toast.getTextView().setGravity(Gravity.CENTER);
            toast.show(false);
            return true;
        }else if("showImgMsg".equalsIgnoreCase(type)&&
                !TextUtils.isEmpty(txt)){
            String path = action.optString("bgImg");
            String txtColor = action.optString("txtColor");
            // targetView is made visible and passed to locateTargetPos before the image toast is
            // built.
            if(targetView!=null) {
                targetView.setVisibility(View.VISIBLE);
                UI3ImgToast.locateTargetPos(targetView);
            }
            showImageToast(txt, path, duration*1000, txtColor);
            return true;
        }else if("showFloat".equalsIgnoreCase(type)&&
                action.has("floatLayout")&&action.optJSONObject("floatLayout")!=null){
            // Returns false so the caller keeps this layer while openNextFloat opens the next one.
            openNextFloat(action.optJSONObject("floatLayout"));
            return false;
        }else if(type.contains("close")||TextUtils.isEmpty(type)){
            if(getH()!=null) getH().sendEmptyMessage(123);
            return true;
        }else {
            return true;
        }
    }
    /**
     * Shrinks the amount text by 10% for each character past four, down to a quarter of its size.
     * 6 characters give a = 2 and a scale of 0.8, and 12 give 0.2, raised to 0.25. It scales the
     * current size, so repeated calls compound.
     */
    private void resetTextSize(){
        float size = benefitValue.getTextSize();
        int a = benefitValue.getText().length()-4;
        if(a<0)return;
        float s = 1.0f- ((float)a*0.1f);
        if(s<0.25f) s = 0.25f;
        benefitValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, size*s);
    }
    /**
     * Splits a number between a value view and its unit. "5" is above 0.9999, so it shows 5 and
     * hides the unit; "0.5" shows only 5, the digits after the dot, and colours the unit. Text
     * that is not numeric throws and changes nothing.
     */
    private void inflateTextView(TextView textView, TextView unit, JSONObject data, int style){
        if(textView==null||data==null) return;
        JSONArray textList = data.optJSONArray(Util.TXT_LIST_KEY);
        if(textList!=null&&textList.length()>style){
            JSONObject object = textList.optJSONObject(style);
            if(object==null)return;
            String color = object.optString(Util.TXT_COLOR_KEY);
            int colorInt = Color.BLACK;
            try {
                colorInt = Color.parseColor(color);
            } catch (Exception e) {
            }
            String txt = object.optString(Util.TXT_KEY);
            try {
                boolean isInt = Float.parseFloat(txt)>0.9999f;
                if(isInt){
                    if(!TextUtils.isEmpty(txt)) {
                        textView.setText(txt);
                        textView.setTextColor(colorInt);
                    }
                    textView.setVisibility(TextUtils.isEmpty(txt)? View.INVISIBLE:View.VISIBLE);
                    unit.setVisibility(View.INVISIBLE);
                }else{
                    String[] a = txt.split("\\.");
                    if(a.length>1 && !TextUtils.isEmpty(a[1])) {
                        textView.setText(a[1]);
                        textView.setTextColor(colorInt);
                        unit.setTextColor(colorInt);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Fills one TextView from the text list entry at index style; the colour falls back to black
     * when it is missing or cannot be parsed.
     */
    private void inflateTextView(TextView textView, JSONObject data, int style){
        if(textView==null||data==null) return;
        JSONArray textList = data.optJSONArray(Util.TXT_LIST_KEY);
        if(textList!=null&&textList.length()>style){
            JSONObject object = textList.optJSONObject(style);
            if(object==null)return;
            String color = object.optString(Util.TXT_COLOR_KEY);
            int colorInt = Color.BLACK;
            try {
                colorInt = Color.parseColor(color);
            } catch (Exception e) {
            }
            String txt = object.optString(Util.TXT_KEY);
            // Empty text keeps the view's existing text, and the visibility step below hides the
            // view instead.
            if(!TextUtils.isEmpty(txt)) {
                textView.setText(txt);
                textView.setTextColor(colorInt);
                }
            // Entry 2 is the amount. Its text is passed through removeDots, which replaces what
            // was just set; any exception keeps the earlier text.
            if(style == 2){
                try {
                    textView.setText(removeDots(txt));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // INVISIBLE rather than GONE, so an empty entry keeps its space in the layout.
            textView.setVisibility(TextUtils.isEmpty(txt)? View.INVISIBLE:View.VISIBLE);

            // two colours given: paint the text with a horizontal gradient
            String color1 = object.optString(Util.TXT_COLOR_1_KEY);
            String color2 = object.optString(Util.TXT_COLOR_2_KEY);
            if(!TextUtils.isEmpty(color1)&&!TextUtils.isEmpty(color2)){
                // Each colour falls back to black on its own when it cannot be parsed.
                int color2Int = Color.BLACK;
                try {
                    color2Int = Color.parseColor(color1);
                } catch (Exception e) {
                }
                int endColorInt = Color.BLACK;
                try {
                    endColorInt = Color.parseColor(color2);
                } catch (Exception e) {
                }
                // The gradient runs from the text origin to its measured width across and one text
                // size down, and CLAMP holds the end colours beyond that. The width is measured on
                // the raw JSON text, which can differ from the text set by removeDots.
                float width =  textView.getPaint().measureText(txt);
                Shader mShader = new LinearGradient(0, 0, width, textView.getTextSize(),
                        new int[]{color2Int, endColorInt},  null, Shader.TileMode.CLAMP);
                textView.getPaint().setShader(mShader);
            }
        }
    }


    /**
     * Returns true whenever the entry has an icon key, even an empty one, and loads the image only
     * for a non-empty source.
     */
    private boolean inflateImageView(ImageView imageView, JSONObject data, int style){
        if(imageView==null||data==null) return false;
        JSONArray textList = data.optJSONArray(Util.TXT_LIST_KEY);
        if(textList!=null&&textList.length()>style){
            JSONObject object = textList.optJSONObject(style);
            if(object==null) return false;
            if(object.has("icon")){
                String src = object.optString("icon");
                if(!TextUtils.isEmpty(src)){
                    getImageLoadV2Helper().disPlayImage(src,imageView);
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Creates new TextViews and adds them to the layout rather than reusing views, so each call
     * appends more children.
     */
    private void inflateTextView(LinearLayout linearlayout, JSONObject data, int style){
        if(linearlayout ==null||data==null) return;
        JSONArray textList = data.optJSONArray(Util.TXT_LIST_KEY);
        if(textList!=null&&textList.length()>style){
            JSONObject object = textList.optJSONObject(style);
            if(object==null)return;
            String color = object.optString(Util.TXT_COLOR_KEY);
            int colorInt = Color.BLACK;
            try {
                colorInt = Color.parseColor(color);
            } catch (Exception e) {
            }
            String txt = object.optString(Util.TXT_KEY);
            String txtsArray[] = new String[1];
            txtsArray[0] = txt;
            Context context = linearlayout.getContext();
            for(int i =0; i<txtsArray.length; i++){
                TextView textView = new TextView(context);
                textView.setText(txtsArray[i]);
                textView.setTextColor(colorInt);
                // The size is in raw pixels from the size field, and font padding is off so the
                // text sits tight in the row.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                textView.setIncludeFontPadding(false);
                linearlayout.addView(textView);
                // separator line between consecutive texts
                if(i!=0){
                    View view = new View(context);
                    view.setBackgroundColor(colorInt);
                    // Separators are dp1 wide and dp20 tall, with dp8 on each side, and drawn in
                    // the text colour.
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(dp1,dp20);
                    params.leftMargin = dp8;
                    params.rightMargin = dp8;
                    linearlayout.addView(view,params);
                }
            }
        }
    }


    private void showImageToast(final String txt, final String src, final int duration, final String color){
        // Stored in the field, replacing the listener from any earlier call.
        listener = new ImageLoadV2Helper.SimpleLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Shows the toast on the host once the bitmap loads, with the duration in
                // milliseconds. The start, animation-start and animation-end callbacks send
                // messages 3, 5 and 1 to the handler when one exists.
                UI3ImgToast.makeToast(getHost(), txt, loadedImage, duration)
                        .setOnAnimationEnd(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if(getH()!=null)getH().sendEmptyMessage(1);
                                    }
                                }
                        )
                        .setOnAnimationStart(new Runnable() {
                            @Override
                            public void run() {
                                if(getH()!=null) getH().sendEmptyMessage(5);
                            }
                        })
                        .setOnStart(new Runnable() {
                            @Override
                            public void run() {
                                if(getH()!=null)getH().sendEmptyMessage(3);
                            }
                        })
                        .show();
            }

            // If loading fails, no image toast appears.
            @Override
            public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

            }
        };
        getImageLoadV2Helper().loadImage(src, listener);
    }

}
