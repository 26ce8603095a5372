/*
 * Builds a floating benefit layer from the JSON returned by getData(): a background image, text
 * entries from the txt list array, an optional shop icon and one or two action buttons.
 * appendAdditionalLayout inflates the layout, caches the views and pixel sizes, then calls
 * parseData, which fills the views and wires the buttons. A button click opens a URI, sends a
 * request (after a login if needed) or runs a typed action through handleAction. handleAction's
 * result decides whether the layer closes, both on click and in the dismiss override. Two static
 * flags shared by all instances control the initial focus and how image toasts are shown.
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
 * 商家投放：优惠
 */
public class ShopBenefitLayer extends FloatLayer {
    /**
     * Holds the listener most recently passed to loadImage by showImageToast; each call replaces
     * it.
     */
    private ImageLoadV2Helper.SimpleLoadListener listener;

    /**
     * Filled from the txt list array: the top title from entry 0, the value and unit from entry 1,
     * the title from entry 2 and the message from entry 4.
     */
    private TextView toptitle;
    private TextView benefitValue;
    private TextView benefitTitle;
    private TextView benefitMessage;
    private TextView benefitUnit;

    /**
     * Same as setInitFocusOnRight; the flag acts only once because show() clears it the first time
     * it moves focus to the right button.
     */
    public static void setInitFocusOnRightOnce(boolean init){
        setInitFocusOnRight(init);
    }

    public static void setIsNeedCloseBeforeAction(boolean isNeedCloseBeforeAction) {
        ShopBenefitLayer.isNeedCloseBeforeAction = isNeedCloseBeforeAction;
    }
    /**
     * Static, so it applies to every layer of this class; it is read only in handleAction's
     * showImgMsg branch. When true, the image toast is shown at once; when false, it is shown only
     * if targetView is non-null.
     */
    private static boolean isNeedCloseBeforeAction = true;

    /**
     * Static and false by default; show() reads it and clears it.
     */
    private static boolean INIT_FOCUS_ON_RIGHT;


    public static boolean isInitFocusOnRight(){
        return INIT_FOCUS_ON_RIGHT;
    }
    public static void setInitFocusOnRight(boolean right){
        INIT_FOCUS_ON_RIGHT = right;
    }
    public ShopBenefitLayer(Context context) {
        super(context);
    }

    /**
     * The shop icon and its background are visible only when entry 3 of the txt list has an "icon"
     * key.
     */
    ImageView shopIconBg;
    ImageView shopIcon;
    TextView action_btn_r;
    TextView action_btn_l;
    /**
     * Pixel size of the 24dp dimension, used as the text size of the TextViews that the
     * LinearLayout overload creates.
     */
    float size;
    int dp1;
    int dp8;
    int dpXX;
    int dp20;
    int dp16;
    int dp14;
    @Override
    void appendAdditionalLayout() {

        // The layout is attached to the root view, so the findViewById calls below can find its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_layer_shopbenefit,getRootView(),true);
        benefitValue = (TextView) findViewById(R.id.benefitvalue);
        benefitUnit = (TextView) findViewById(R.id.benefitunit);
        benefitTitle = (TextView) findViewById(R.id.benefittitle);
        benefitMessage = (TextView) findViewById(R.id.benefitdesc);

        toptitle = (TextView) findViewById(R.id.toptitle);
        shopIcon = (ImageView) findViewById(R.id.shop_img);
        shopIconBg = (ImageView) findViewById(R.id.shop_img_bg);
        action_btn_l = (TextView) findViewById(R.id.action_btn_l);
        action_btn_r = (TextView) findViewById(R.id.action_btn_r);
        // getDimensionPixelSize rounds each dimension to whole pixels; the values come from two
        // different R classes.
        size = getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_24);
        dp1 = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_1);
        dp8 = getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8);
        dp20 = getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_20);
        dp14 = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_14);
        dp16 = getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_16);
        dpXX = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_23);
        // Runs last because parseData needs every view and cached dimension set above.
        parseData();
    }


    /**
     * Returns true only when the data exists and "minorButton" is a JSON object; a value of any
     * other type counts as absent.
     */
    private boolean hasMinorBtn() {
        if (getData() == null) return false;
        if (getData().optJSONObject("minorButton") != null)
            return true;
        return false;
    }

    @Override
    public void show() {
        super.show();
        // One-shot focus move: the flag is cleared before focusing, so later shows keep the
        // default focus unless the flag is set again.
        if (hasMinorBtn() && isInitFocusOnRight()) {
            setInitFocusOnRight(false);
            action_btn_r.requestFocus();
        }
    }

    @Override
    public void dismiss() {
        // handleAction returns true for a null object, so a layer without "closeBeforeAction"
        // closes normally. It returns false only for a showFloat action carrying a floatLayout
        // object, and then this layer stays open. Closes started inside this class call
        // super.dismiss() directly and bypass this check.
        if (handleAction(getData().optJSONObject("closeBeforeAction"))) {
            super.dismiss();
        }
    }


    private void parseData() {

        JSONObject jsonData = getData();
        if (null == jsonData) {
            return;
        }
        // The background image is shown only when the URL, the image helper and the background
        // view are all present; otherwise the view is left as it is.
        String imgUrl = jsonData.optString("imgUrl");
        if (!TextUtils.isEmpty(imgUrl) && null != getImageLoadV2Helper() && null != getTotalBg()) {
            getTotalBg().setVisibility(View.VISIBLE);
            getImageLoadV2Helper().disPlayImage(imgUrl, getTotalBg());
        }
        inflateTextView(toptitle,jsonData,0);
        inflateTextView(benefitValue,jsonData,1);
        // The unit takes its colour, visibility and gradient from entry 1, the same entry as the
        // value, and then its text is replaced with 元. If entry 1 has empty text, the unit stays
        // INVISIBLE even though its text is set.
        inflateTextView(benefitUnit,jsonData,1);
        benefitUnit.setText("元");
        inflateTextView(benefitTitle,jsonData,2);

        // With an icon, the texts move apart to make room. For example, with dp8 = 8 px the top
        // title moves up 4 px (integer division), the value and title move up 8 px and the message
        // moves down 8 px.
        if(inflateImageView(shopIcon,jsonData,3)){
            toptitle.setTranslationY(-dp8/2);
            benefitValue.setTranslationY(-dp8);
            benefitTitle.setTranslationY(-dp8);
            benefitMessage.setTranslationY(dp8);
            shopIconBg.setVisibility(View.VISIBLE);
            shopIcon.setVisibility(View.VISIBLE);
            shopIcon.setBackgroundColor(Color.RED);
        }else{
            shopIconBg.setVisibility(View.INVISIBLE);
            shopIcon.setVisibility(View.INVISIBLE);
        }

        inflateTextView(benefitMessage,jsonData,4);

        // The action button object drives both the single-button mode and the primary button in
        // two-button mode.
        final JSONObject actionBtn = getActionButtonOrEmpty();
        final String api = actionBtn.optString(VMConfig.KEY_REQUEST_API);
        final String clickUri = actionBtn.optString(VMConfig.KEY_CLICK_URI);

        // Two-button mode hides the base action button. The primary data goes to the right button
        // in its full text colour, the minor data goes to the left button in the dimmed colour,
        // and the right button gets the focus.
        if (hasMinorBtn()) {
            getActionBtn().setVisibility(View.GONE);
            setupBtnDrawable(actionBtn, action_btn_r, true);
            action_btn_r.requestFocus();
            setupBtnDrawable(getData().optJSONObject("minorButton"), action_btn_l, false);


        } else {
            action_btn_l.setVisibility(View.GONE);
            action_btn_r.setVisibility(View.GONE);
            // Single-button mode hides both side buttons and moves the base button down by dp14.
            getActionBtn().setTranslationY(dp14);
            // The listener is set only when a URI or an API is given; when both are given, the URI
            // wins and no request is sent.
            if (!TextUtils.isEmpty(api) || !TextUtils.isEmpty(clickUri)) {
                getActionBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click report here always uses the layer's whole data, unlike
                        // multipleBtnClickUt, which prefers the button's own data.
                        handleClickUt(getData());
                        if (!TextUtils.isEmpty(clickUri)) {
                            getUriHandleHelper().handleUri(clickUri);
                            ShopBenefitLayer.super.dismiss();
                        } else if (!TextUtils.isEmpty(api)) {
                            final Runnable apiCall = getRunnable(actionBtn, api, false);
                            // If a login helper exists and the user is not logged in, the request
                            // runs only after a successful login. A login error does nothing, so
                            // the layer stays open. Without a helper, the request runs at once.
                            if (getLoginHelper() != null && !getLoginHelper().isLogin()) {
                                getLoginHelper().doLogin("login_type_shop", new UserManagerHelper.ResultListener() {
                                    @Override
                                    public void onSuccess() {
                                        apiCall.run();
                                    }

                                    @Override
                                    public void onError(int code, String msg) {

                                    }
                                });
                            } else {
                                apiCall.run();
                            }
                        }
                    }
                });
            } else {
                // With neither a URI nor an API, setupBtnDrawable gives the button either a typed
                // action or a plain report-and-close click.
                setupBtnDrawable(actionBtn, getActionBtn(), true);
            }
        }
    }


    /**
     * Sets a button's text and colours, reports its exposure, may replace its focused background
     * with a gradient, and sets its click behaviour from the "text", "textColor", "startColor",
     * "endColor", URI, API and action keys. setGradient only picks the starting text colour: true
     * uses the button's own colour, false the dimmed colour.
     */
    private void setupBtnDrawable(final JSONObject data, final TextView tv, boolean setGradient) {
        final String txt = data.optString("text");
        final String txtColor = data.optString("textColor");
        // The focused button shows its own text colour; an unfocused one shows semi-transparent
        // white, so the focus can be seen by the colour.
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

        if (setGradient) {
            Util.setTextAndColor(tv, txtColor, txt);
        } else {
            Util.setTextAndColor(tv, "#66ffffff", txt);
        }

        // Errors thrown while reporting are caught, so a bad report object does not stop the rest
        // of the button setup.
        if (data.has("report")) {
            try {
                handleExposeUt(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        Drawable drawable = tv.getBackground();

        // Only a state list background is handled. In each LayerDrawable child, the layer with id
        // bg_focus is replaced with a new left-to-right gradient from startColor to endColor.
        // Other background types keep their look.
        if (drawable instanceof StateListDrawable) {
            Drawable[] child = ((DrawableContainer.DrawableContainerState) ((StateListDrawable) drawable).getConstantState()).getChildren();
            for (int i = 0; i < child.length; i++) {
                final Drawable aChild = child[i];
                if (aChild != null && aChild instanceof LayerDrawable) {
                    LayerDrawable layerDrawable = (LayerDrawable) aChild;
                    final Drawable aChild_bg_Focused = layerDrawable.findDrawableByLayerId(R.id.bg_focus);
                    if (aChild_bg_Focused != null && aChild_bg_Focused instanceof GradientDrawable) {
                        GradientDrawable gradient = (GradientDrawable) aChild_bg_Focused;
                        String startColor = data.optString("startColor");
                        String endColor = data.optString("endColor");
                        // If either colour is missing or cannot be parsed, parseColor throws and
                        // the original focused layer is kept.
                        try {
                            int colors[] = { Color.parseColor(startColor), Color.parseColor(endColor)};
                            gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                            // Uses a 27dp corner radius in pixels for the new gradient layer.
                            gradient.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_27));
                            layerDrawable.setDrawableByLayerId(R.id.bg_focus, gradient);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        final String api = data.optString(VMConfig.KEY_REQUEST_API);
        final String clickUri = data.optString(VMConfig.KEY_CLICK_URI);
        final String api_version = data.optString(VMConfig.KEY_REQUEST_API_VERSION);
        JSONObject params = data.optJSONObject(VMConfig.KEY_REQUEST_PARAMS);
        final HashMap<String, String> hashMap = new HashMap<>();

        final JSONObject actionObject = data.optJSONObject(VMConfig.KEY_ACTION);

        // Three click behaviours follow: a typed action when there is no URI or API, a plain close
        // when there is no type either, and otherwise a URI or request click.
        if (TextUtils.isEmpty(clickUri) && TextUtils.isEmpty(api)) {
            if (actionObject != null && actionObject.has("type")) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        multipleBtnClickUt(data);
                        // The layer closes unless handleAction returns false, which happens only
                        // when the action opens another float layer.
                        if (handleAction(actionObject)) {
                            ShopBenefitLayer.super.dismiss();
                        }
                    }
                });
            } else {
                // If a button has no click URI, no API and no typed action, a click is reported
                // and the layer closes when the button is clicked. The later steps are skipped.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        multipleBtnClickUt(data);
                        ShopBenefitLayer.super.dismiss();
                    }
                });
                return;
            }
        } else {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multipleBtnClickUt(data);
                    // As in single-button mode, a URI takes precedence over an API; only the URI
                    // path closes the layer right away.
                    if (!TextUtils.isEmpty(clickUri)) {
                        getUriHandleHelper().handleUri(clickUri);
                        ShopBenefitLayer.super.dismiss();
                    } else if (!TextUtils.isEmpty(api)) {
                        final Runnable apiCall = getRunnable(data, api, false);
                        if (getLoginHelper() != null && !getLoginHelper().isLogin()) {
                            getLoginHelper().doLogin("login_type_shop", new UserManagerHelper.ResultListener() {
                                @Override
                                public void onSuccess() {
                                    apiCall.run();
                                }

                                @Override
                                public void onError(int code, String msg) {

                                }
                            });
                        } else {
                            apiCall.run();
                        }
                    }
                }
            });
        }

    }

    /**
     * Reports a click with the button's own data when it has a "report" key, catching any error;
     * otherwise it reports with the layer's whole data.
     */
    private void multipleBtnClickUt(JSONObject data) {
        if (data.has("report")) {
            try {
                handleClickUt(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            handleClickUt(getData());
        }
    }

    /**
     * Builds the request when it runs rather than when it is created, so a request queued behind a
     * login uses the data as it is at that moment.
     */
    private Runnable getRunnable(final JSONObject data, final String api, final boolean needCancels) {

        return new Runnable() {
            @Override
            public void run() {
                String api_version = data.optString(VMConfig.KEY_REQUEST_API_VERSION);
                // Each request parameter is turned into a string through optString; for example
                // {"id":12} gives the entry id → "12". With no params object, the map is sent
                // empty.
                JSONObject params = data.optJSONObject("requestParams");
                HashMap<String, String> hashMap = new HashMap<String, String>();
                if (null != params) {
                    Iterator<String> iterator = params.keys();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        hashMap.put(next, params.optString(next));
                    }
                }
                getMtopRequestHelper().mtopRequest(api, api_version, hashMap, true, true, new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int type, JSONObject backData) {
                        try {
                            // On success, triggerLogin runs first and then the returned object is
                            // treated as an action; the layer closes unless that action opens
                            // another float. Exceptions are printed, and the layer then stays
                            // open.
                            triggerLogin();
                            boolean needDismiss = handleAction(backData);
                            if (needDismiss) {
                                ShopBenefitLayer.super.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onError(int type, String code, String msg) {
                        UI3Toast toast = UI3Toast.makeToast(getContext(), msg, 3000);
                        toast.getTextView().setGravity(Gravity.CENTER);
                        toast.show(false);
                        getUtHelper().utExpose("Expose_FuCeng_Click_Fail", new JSONObject());
                        ShopBenefitLayer.super.dismiss();
                        return true;
                    }
                });
            }
        };
    }

    /**
     * 是否需要关闭浮层
     */
    private boolean handleAction(JSONObject data) {

        // Returns false only when a showFloat action carries a floatLayout object, meaning the
        // layer must stay open; every other path, including a null object, returns true.
        if (data == null) {
            return true;
        }
        String txt = "";
        String txtColor = "";
        // The duration is in seconds and defaults to 3. A missing or non-numeric value throws
        // NumberFormatException and keeps the default; "5" gives a 5000 ms toast.
        int duration = 3;
        String type = data.optString("type");
        txt = data.optString("txt");
        try {
            duration = Integer.parseInt(data.optString("duration"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The exposure report is sent only when "report" holds a JSON object.
        if (data.has("report")) {
            if (data.optJSONObject("report") != null) {
                handleExposeUt(data);
            }
        }
        if ("showTxtMsg".equalsIgnoreCase(type) && !TextUtils.isEmpty(txt)) {
            UI3Toast toast = UI3Toast.makeToast(getContext(), txt, duration * 1000);
            toast.getTextView().setGravity(Gravity.CENTER);
            toast.show(false);
            return true;
        } else if ("showImgMsg".equalsIgnoreCase(type) && !TextUtils.isEmpty(txt)) {
            final String bgImg = data.optString("bgImg");
            txtColor = data.optString("txtColor");
            if (isNeedCloseBeforeAction) {
                showImageToast(txt, bgImg, duration * 1000, txtColor);
            } else {
                if (null != targetView) {
                    targetView.setVisibility(View.VISIBLE);
                    UI3ImgToast.locateTargetPos(targetView);
                    showImageToast(txt, bgImg, duration * 1000, txtColor);
                }
            }
        } else if ("showFloat".equalsIgnoreCase(type) && data.has("floatLayout") && data.optJSONObject("floatLayout") != null) {
            openNextFloat(data.optJSONObject("floatLayout"));
            return false;
        } else if (type.contains("close") || TextUtils.isEmpty(type)) {
            if (getH() != null) {
                getH().sendEmptyMessage(123);
            }
            return true;
        }
        // Reached by image toasts and unknown types, and also by showTxtMsg or showImgMsg with
        // empty txt when the type does not contain "close".
        return true;
    }

    /**
     * Shrinks the value text by 10% for each character beyond four, down to a quarter of its size.
     * For example, 6 characters give count 2 and scale 0.8; 12 characters give 0.2, which is
     * raised to 0.25; 4 or fewer characters leave the size unchanged.
     */
    private void resetTextSize() {
        float size = benefitValue.getTextSize();
        int count = benefitValue.getText().length() - 4;
        if (count < 0) {
            return;
        }
        float scale = 1.0f - count * 0.1f;
        float scale2 = scale < 0.25f ? 0.25f : scale;
        benefitValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * scale2);
    }

    /**
     * Fills a TextView from the txt list entry at the given index; a missing array, an index past
     * its end or a non-object entry leaves the view untouched.
     */
    private void inflateTextView(TextView tv, JSONObject jsonData, int index) {
        if (tv == null || jsonData == null) {
            return;
        }
        JSONArray txtArray = jsonData.optJSONArray(Util.TXT_LIST_KEY);
        if (txtArray == null || index >= txtArray.length()) {
            return;
        }
        JSONObject jsonObject = txtArray.optJSONObject(index);
        if(jsonObject == null){
            return;
        }
        String colorStr = jsonObject.optString(Util.TXT_COLOR_KEY);
        // Black is used when the colour is missing or cannot be parsed.
        int color = Color.BLACK;
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
        }
        String text = jsonObject.optString(Util.TXT_KEY);
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
            tv.setTextColor(color);
        }
        // INVISIBLE rather than GONE, so an empty entry still keeps its space in the layout.
        tv.setVisibility(TextUtils.isEmpty(text)?View.INVISIBLE:View.VISIBLE);
        String complex_color1 = jsonObject.optString(Util.TXT_COLOR_1_KEY);
        String complex_color2 = jsonObject.optString(Util.TXT_COLOR_2_KEY);
        // With both gradient colours set, a shader spanning the text's measured width and the text
        // size replaces the solid colour when the text is drawn; CLAMP keeps the end colours
        // beyond that span.
        if (!TextUtils.isEmpty(complex_color1) && !TextUtils.isEmpty(complex_color2)) {
            int color1 = Color.BLACK;
            int color2 = Color.BLACK;
            try {
                color1 = Color.parseColor(complex_color1);
            } catch (Exception e) {
            }
            try {
                color2 = Color.parseColor(complex_color2);
            } catch (Exception e) {
            }
            LinearGradient gradient = new LinearGradient(0, 0, tv.getPaint().measureText(text), tv.getTextSize(), new int[]{color1, color2}, null, Shader.TileMode.CLAMP);
            tv.getPaint().setShader(gradient);
        }
    }

    /**
     * Returns true whenever the entry has an "icon" key, even if the value is empty, in which case
     * no image is loaded but the icon views are still shown.
     */
    private boolean inflateImageView(ImageView tv, JSONObject jsonData, int index) {
        if (tv == null || jsonData == null) {
            return false;
        }
        JSONArray txtArray = jsonData.optJSONArray(Util.TXT_LIST_KEY);
        if (txtArray == null || index >= txtArray.length()) {
            return false;
        }
        JSONObject jsonObject = txtArray.optJSONObject(index);
        if(jsonObject == null){
            return false;
        }
        if (jsonObject.has("icon")) {
            String icon = jsonObject.optString("icon");
            if (!TextUtils.isEmpty(icon)) {
                getImageLoadV2Helper().disPlayImage(icon, tv);
            }
        }else{
            return false;
        }
        return true;
    }

    /**
     * LinearLayout overload: adds a new TextView with the entry's text and colour, sized by the
     * cached size field.
     */
    private void inflateTextView(LinearLayout tv, JSONObject jsonData, int index) {
        if (tv == null || jsonData == null) {
            return;
        }
        JSONArray txtArray = jsonData.optJSONArray(Util.TXT_LIST_KEY);

        if (txtArray == null || index >= txtArray.length()) {
            return;
        }

        JSONObject jsonObject = txtArray.optJSONObject(index);
        if(jsonObject == null){
            return;
        }
        String colorStr = jsonObject.optString(Util.TXT_COLOR_KEY);
        int color = Color.BLACK;
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
        }
        String text = jsonObject.optString(Util.TXT_KEY);

        String[] array = {text};

        int size2 = array.length;

        Context context = tv.getContext();

        // The array holds one element, so the loop adds one TextView; a separator dp1 wide and
        // dp20 tall, with dp8 margins, is added only after entries past the first.
        for(int i = 0;i < size2;i ++){
            TextView tv1 = new TextView(context);
            tv1.setText(array[i]);
            tv1.setTextColor(color);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.size);
            tv1.setIncludeFontPadding(false);
            tv.addView(tv1);

            if(i != 0){
                View sp1 = new View(context);
                sp1.setBackgroundColor(color);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp1,dp20);
                params.leftMargin = dp8;
                params.rightMargin = dp8;
                tv.addView(sp1,params);
            }
        }


    }

    /**
     * The toast appears only after the background image has loaded; if loading fails, no toast is
     * shown. After it is shown, the toast sends empty messages 1, 5 and 3 to getH() at start, at
     * animation start and at animation end, each only when getH() is non-null.
     */
    private void showImageToast(final String txt, String bgImg, final int duration, String txtColor) {
        listener = new ImageLoadV2Helper.SimpleLoadListener() {
            @Override
            public void onLoadingFailed(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                UI3ImgToast.makeToast(getHost(), txt, bitmap, duration).setOnAnimationEnd(new Runnable() {
                    @Override
                    public void run() {
                        if (getH() != null) {
                            getH().sendEmptyMessage(3);
                        }
                    }
                }).setOnAnimationStart(new Runnable() {
                    @Override
                    public void run() {
                        if (getH() != null) {
                            getH().sendEmptyMessage(5);
                        }
                    }
                }).setOnStart(new Runnable() {
                    @Override
                    public void run() {
                        if (getH() != null) {
                            getH().sendEmptyMessage(1);
                        }
                    }
                }).show();
            }
        };
        getImageLoadV2Helper().loadImage(bgImg, listener);
    }

}
