/*
 * Builds a reward-exchange float layer from the JSON returned by getData(). appendAdditionalLayout
 * inflates the layout, finds the views and reads pixel sizes, then calls parseData. parseData
 * fills the background, the top title and one of three body arrangements chosen by exchangeType,
 * taking each text from a fixed position in the list under Util.TXT_LIST_KEY. It then wires the
 * buttons: two side buttons when a "minorButton" object exists, otherwise the inherited action
 * button. A click either opens a URI or runs an API request through getRunnable, logging in first
 * if needed, and handleAction turns the response into a toast, a next float, an app launch or a
 * close, and decides whether the layer dismisses.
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

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.UI3ImgToast;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.JumpUtils;
import com.zalriria.android.venuewares.VMConfig;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * View fields stay null and the dp fields stay zero until appendAdditionalLayout has run, so
 * parseData and the inflate helpers depend on that order.
 */
public class ExchangeLayer extends FloatLayer {
    private TextView benefitValue;
    private TextView benefitUnit;
    private TextView benefitvalue_code;
    private TextView benefitTitle;
    private TextView benefitMessage;
    private TextView membershiphint;
    private TextView toptitle;
    /**
     * Compared with TextUtils.equals, so null or any value other than "GARVOTRA_RED" and
     * "REALISTIC" falls into the coupon-code layout.
     */
    public String exchangeType;//红包商品商品兑换码
    /**
     * Replaced on every showImageToast call, so only the latest image load keeps its listener in
     * this field.
     */
    private ImageLoadV2Helper.SimpleLoadListener listener;
    private ImageView bgView;
    int dp1;
    /**
     * The 32dp dimension in pixels, used as the starting text size of each row that is added to
     * holder1.
     */
    float size;
    int dp8;
    int dp20;
    ImageView shopIcon;
    ImageView shopIconBg;
    LinearLayout holder1;
    int dp14;
    int dp80;
    TextView action_btn_l;
    TextView action_btn_r;
    int dp108;

    /**
     * The type is only read later, in parseData, to pick the body layout.
     */
    public ExchangeLayer(Context context,String type) {
        super(context);
        exchangeType = type;
    }
    /**
     * The layout is inflated with attachToRoot true so the findViewById calls below resolve ids
     * inside it. parseData must come last because it uses every view and the size, dp1, dp8 and
     * dp20 values read here.
     */
    void appendAdditionalLayout(){
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_layer_exchange, getRootView(), true);
        bgView = findViewById(R.id.dialogbg);
        benefitValue = findViewById(R.id.benefitvalue);
        benefitUnit = findViewById(R.id.benefitunit);
        benefitvalue_code = findViewById(R.id.benefitvalue_code);
        benefitTitle =  findViewById(R.id.benefittitle);
        benefitMessage =  findViewById(R.id.benefitdesc);
        membershiphint =  findViewById(R.id.membershiphint);
        toptitle = findViewById(R.id.toptitle);
        shopIcon =  findViewById(R.id.shop_img);
        shopIconBg =  findViewById(R.id.shop_img_bg);
        holder1 =  findViewById(R.id.holder1);
        action_btn_l = findViewById(R.id.action_btn_l);
        action_btn_r = findViewById(R.id.action_btn_r);
        // size, dp8 and dp20 come from the rca.rc.zalriria R class, while the other dimensions
        // come from the app's own R class.
        size = getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_32);
        dp1 = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_1);
        dp8 = getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8);
        dp20 = getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_20);
        dp14 = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_14);
        dp80 = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_80);
        dp108 = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_108);
        parseData();
    }

    /**
     * True only when the key holds an object.
     */
    private boolean hasMinorBtn(){
        // With no data there is no minor button, so parseData takes the single-button path.
        if(getData()==null)
            return false;
        // A "minorButton" key holding a string or an array still gives false.
        if(getData().optJSONObject("minorButton") != null)
            return true;
        return false;
    }
    private void parseData() {
        final JSONObject data = getData();
        // With null data nothing is filled in and no click listener is set, so the views keep
        // their inflated state.
        if(data == null)
            return;
        // 底图
        String imgUrl = data.optString("imgUrl");
        // The background is shown only when the URL is non-empty and an image helper exists;
        // otherwise bgView keeps the visibility set by the layout.
        if (!TextUtils.isEmpty(imgUrl)) {
            if (getImageLoadV2Helper() != null) {
                bgView.setVisibility(View.VISIBLE);
                getImageLoadV2Helper().disPlayImage(imgUrl, bgView);
            }
        }
        
        // Text list item 0 always goes to the top title. The item indexes used below differ by
        // type: red packet uses 1 for value and unit and 2 for usage; REALISTIC uses 1 title, 2
        // image, 3 description; the code layout uses 1 code, 2 usage, 3 hint.
        inflateTextView(toptitle,data,0);
        //处理不同布局
        if(TextUtils.equals("GARVOTRA_RED",exchangeType)){
            //红包
            benefitUnit.setVisibility(View.VISIBLE);
            holder1.setVisibility(View.VISIBLE);
            benefitValue.setVisibility(View.VISIBLE);
            benefitvalue_code.setVisibility(View.GONE);
            //红包值
            inflateTextView(benefitValue,data,1);
            //元
            inflateTextView(benefitUnit,data,1);
            // The fixed unit text overwrites the text from item 1, so only that item's colour,
            // visibility and gradient remain on benefitUnit.
            benefitUnit.setText("元");
            //使用方式
            inflateTextView(holder1,data,2);

        }else if(TextUtils.equals("REALISTIC",exchangeType)){
            //实物
            benefitUnit.setVisibility(View.GONE);
            benefitValue.setVisibility(View.GONE);
            benefitvalue_code.setVisibility(View.GONE);
            //商品文案
            benefitTitle.setVisibility(View.VISIBLE);
            //商品描述
            benefitMessage.setVisibility(View.VISIBLE);

            //商品图
            shopIcon.setVisibility(View.VISIBLE);
            inflateTextView(benefitTitle,data,1);
            // The boolean result is ignored, so shopIcon stays visible even when item 2 has no
            // "icon".
            inflateImageView(shopIcon,data,2);
            inflateTextView(benefitMessage,data,3);
        }else {//券码
            //商品为券码
            benefitUnit.setVisibility(View.GONE);
            benefitValue.setVisibility(View.GONE);
            benefitvalue_code.setVisibility(View.VISIBLE);
            holder1.setVisibility(View.VISIBLE);
            //商品带券码时使用布局将titlebody后移，露出文案
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder1.getLayoutParams();
            // The cast needs holder1's parent to be a ConstraintLayout; any other parent throws
            // ClassCastException here. The 325dp margin moves the usage block down.
            int topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_325);
            layoutParams.topMargin = topMargin;
            holder1.setLayoutParams(layoutParams);
            //券码,兑换码
            inflateTextView(benefitvalue_code,data,1);
            //使用方式
            inflateTextView(holder1,data,2);
            //文案
            inflateTextView(membershiphint,data,3);
        }

        //主按钮配置
        final JSONObject actionBtn = getData().optJSONObject("actionButton");
        // Without an "actionButton" object no click listener is set on any button, and
        // action_btn_l and action_btn_r keep their layout visibility.
        if (actionBtn == null)
            return;

        final String api = actionBtn.optString(VMConfig.KEY_REQUEST_API);
        final String clickUri = actionBtn.optString(VMConfig.KEY_CLICK_URI);
        final String clickId = actionBtn.optString(VMConfig.KEY_CLICK_ID);
        // With a minor button, the primary button goes on the left and starts in its own text
        // colour. The minor one goes on the right and starts dimmed to "#66ffffff" until it gains
        // focus.
        if(hasMinorBtn()){
            //主次按钮
            getActionBtn().setVisibility(View.GONE);
            setupBtnDrawable(actionBtn, action_btn_l,true);
            setupBtnDrawable(getData().optJSONObject("minorButton"),action_btn_r,false);
        }else {
            action_btn_l.setVisibility(View.GONE);
            action_btn_r.setVisibility(View.GONE);
            // Only the single-button layout moves the inherited button down by 14dp.
            getActionBtn().setTranslationY(dp14);
            // With neither an API nor a URI, setupBtnDrawable handles the button from its "action"
            // object. Otherwise this listener handles it, and a URI takes priority over the API.
            if (TextUtils.isEmpty(api) && TextUtils.isEmpty(clickUri)) {
                //单个按钮
                setupBtnDrawable(actionBtn, getActionBtn(), true);
            } else {
                getActionBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        {
                            // Single-button clicks are always reported with the whole layer data,
                            // not with the button's own "report".
                            handleClickUt(getData());
                        }
                        if (!TextUtils.isEmpty(clickUri)) {
                            // The URI path dismisses at once. The API path leaves dismissal to the
                            // response handling in getRunnable.
                            getUriHandleHelper().handleUri(clickUri);
                            ExchangeLayer.super.dismiss();
                        } else if (!TextUtils.isEmpty(api)) {
                            final Runnable apiCall = getRunnable(actionBtn, api, false);
                            // With no login helper the request runs at once. If the user is not
                            // logged in, the request runs only from onSuccess, and a login error
                            // leaves the layer open with nothing sent.
                            if (getLoginHelper() != null && !getLoginHelper().isLogin()) {
                                getLoginHelper().doLogin("", new UserManagerHelper.ResultListener() {
                                    @Override
                                    public void onSuccess() {
                                        apiCall.run();
                                    }

                                    @Override
                                    public void onError(int code, String msg) {

                                    }
                                });
                                return;
                            }
                            apiCall.run();
                        }

                    }
                });
            }
        }
    }
    /**
     * Sets up one button from its JSON: its text and focus colours, its own exposure report, its
     * focused gradient and its click handling. The selected flag only picks the starting text
     * colour; after that, focus decides it.
     */
    private void setupBtnDrawable(JSONObject actionBtn, final TextView textView,boolean selected) {
        final String text = actionBtn.optString("text");
        final String textColor = actionBtn.optString("textColor");

        // A focused button shows the configured textColor and an unfocused one shows "#66ffffff",
        // with the same text in both cases.
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    Util.setTextAndColor(textView,textColor,text);
                }else {

                    Util.setTextAndColor(textView,"#66ffffff",text);
                }
            }
        });

        if(selected)
            Util.setTextAndColor(textView,textColor,text);
        else
            Util.setTextAndColor(textView,"#66ffffff",text);



        // Only buttons carrying their own "report" send an exposure here. A Throwable is caught so
        // that reporting cannot stop the rest of the setup.
        if(actionBtn.has("report")){
            //多按钮单独埋点
            try {
                handleExposeUt(actionBtn);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // 背景色
        Drawable background = textView.getBackground();

        // Walks every state child of a StateListDrawable background. Each LayerDrawable whose
        // bg_focus layer is a GradientDrawable gets that layer replaced by a left-to-right
        // startColor-to-endColor gradient with a 27dp corner radius. Backgrounds of any other type
        // are left alone.
        if (background instanceof StateListDrawable) {
            StateListDrawable bgSelected = (StateListDrawable) background;
            DrawableContainer.DrawableContainerState stateList = (DrawableContainer.DrawableContainerState) bgSelected.getConstantState();
            Drawable[] children = stateList.getChildren();
            for (int i = 0; i < children.length; i++) {
                Drawable child = children[i];
                if (child != null) {
                    if (child instanceof LayerDrawable) {
                        LayerDrawable gd = (LayerDrawable) child;
                        Drawable bgFocus = gd.findDrawableByLayerId(R.id.bg_focus);
                        if (bgFocus != null) {
                            if (bgFocus instanceof GradientDrawable) {
                                GradientDrawable bg = (GradientDrawable) bgFocus;
                                String startColorStr = actionBtn.optString("startColor");
                                String endColorStr = actionBtn.optString("endColor");
                                // Color.parseColor throws on an empty or malformed colour string;
                                // the exception is logged and that layer keeps its original
                                // drawable.
                                try {
                                    int[] colors = new int[]{
                                            Color.parseColor(startColorStr),
                                            Color.parseColor(endColorStr)};
                                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                                    int radius = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_27);
                                    gradientDrawable.setCornerRadius(radius);
                                    gd.setDrawableByLayerId(R.id.bg_focus, gradientDrawable);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }

        final String api = actionBtn.optString(VMConfig.KEY_REQUEST_API);
        final String clickUri = actionBtn.optString(VMConfig.KEY_CLICK_URI);
        final String clickId = actionBtn.optString(VMConfig.KEY_CLICK_ID);
        final String apiVersion = actionBtn.optString(VMConfig.KEY_REQUEST_API_VERSION);
        final JSONObject requestParams = actionBtn.optJSONObject(VMConfig.KEY_REQUEST_PARAMS);
        // code 码
        Map<String, String> codeMap = new HashMap<>();
        JSONObject action = actionBtn.optJSONObject(VMConfig.KEY_ACTION);
        // Picks the click behaviour. With no API and no URI, an "action" object that has a "type"
        // runs through handleAction and dismisses when it returns true; without such an action the
        // click only reports and dismisses. Otherwise the URI or API path runs.
        if (TextUtils.isEmpty(api) && TextUtils.isEmpty(clickUri)) {
            if (action != null && action.has("type")) {
                final JSONObject actionObject = action;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        multipleBtnClickUt(actionBtn);
                        if (handleAction(actionObject)) {
                            ExchangeLayer.super.dismiss();
                        }
                    }
                });
            } else {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        multipleBtnClickUt(actionBtn);
                        ExchangeLayer.super.dismiss();
                    }
                });
            }
        } else {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multipleBtnClickUt(actionBtn);
                    if (!TextUtils.isEmpty(clickUri)) {
                        getUriHandleHelper().handleUri(clickUri);
                        ExchangeLayer.super.dismiss();
                    } else if (!TextUtils.isEmpty(api)) {
                        final Runnable apiCall = getRunnable(actionBtn, api, false);
                        // Same login gate as the single button: the request waits for a successful
                        // login, and a login error does nothing.
                        if (getLoginHelper() != null && !getLoginHelper().isLogin()) {
                            getLoginHelper().doLogin("", new UserManagerHelper.ResultListener() {
                                @Override
                                public void onSuccess() {
                                    apiCall.run();
                                }

                                @Override
                                public void onError(int code, String msg) {

                                }
                            });
                            return;
                        }
                        apiCall.run();
                    }
                }
            });
        }
    }

    /**
     * A button with its own "report" is reported from that object, inside a try/catch. Otherwise
     * the layer data is reported, with no catch.
     */
    private void multipleBtnClickUt(JSONObject object) {
        if(object.has("report")){
            //多按钮单独埋点
            try {
                handleClickUt(object);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }else{
            handleClickUt(getData());
        }
    }

    /**
     * The request parameters are built when the Runnable runs, not when it is created, so a
     * request deferred until after login still reads actionBtn as it is at that point.
     */
    private Runnable getRunnable(JSONObject actionBtn, String api, boolean login) {
        return new Runnable() {
            @Override
            public void run() {
                final String apiVersion = actionBtn.optString(VMConfig.KEY_REQUEST_API_VERSION);
                final JSONObject requestParams = actionBtn.optJSONObject("requestParams");
                HashMap<String, String> codeMap = new HashMap<>();
                if (requestParams != null) {
                    final Iterator<String> iterator = requestParams.keys();
                    while (iterator.hasNext()) {
                        final String key = iterator.next();
                        // Every value is turned into a string with optString, so {"id":5} is sent
                        // as id="5".
                        final String jsonValue = requestParams.optString(key);
                        codeMap.put(key, jsonValue);
                    }
                }
                getMtopRequestHelper().mtopRequest(api, apiVersion, codeMap, true, true, new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int code, JSONObject jsonObject) {
                        try {

                            // Any exception from the login trigger or the action handling is
                            // logged and swallowed, and the layer then stays open.
                            triggerLogin();
                            if (handleAction(jsonObject)) {
                                ExchangeLayer.super.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onError(int code, String errorMessage, String errorKey) {
                        // On failure the errorKey is shown in a centred toast for 3000 ms, a
                        // failure exposure is sent, and the layer always dismisses. Returning true
                        // reports the error as handled.
                        UI3Toast uiToast = UI3Toast.makeToast(getContext(), errorKey, 3000);
                        uiToast.getTextView().setGravity(Gravity.CENTER);
                        uiToast.show(false);
                        getUtHelper().utExpose("Expose_FuCeng_Click_Fail", new JSONObject());
                        ExchangeLayer.super.dismiss();
                        return true;
                    }
                });
            }
        };
    }

    /**
     * Returns whether the caller should dismiss the layer. Every path returns true except
     * showFloat with a "floatLayout" object, which opens the next float and keeps this one. A null
     * response also counts as dismiss.
     */
    private boolean handleAction(JSONObject jsonObject) {
        if (jsonObject == null) {
            return true;
        }
        // 判断action
        final String type = jsonObject.optString("type");
        final String msg = jsonObject.optString("txt");
        // The duration is in seconds and defaults to 3 when "duration" is missing or not an
        // integer; for example, "5" gives a 5000 ms toast.
        int duration = 3;
        try {
            String actionDuration = jsonObject.optString("duration");
            duration = Integer.parseInt(actionDuration);
        } catch (Exception e) {
        }
        // 判断 监控
        if (jsonObject.has("report")) {
            final JSONObject report = jsonObject.optJSONObject("report");
            if (report != null) {
                handleExposeUt(jsonObject);
            }
        }
        // Types are compared ignoring case. A showTxtMsg or showImgMsg with empty "txt" falls
        // through the later checks and ends at the final return true, so no toast is shown.
        if ("showTxtMsg".equalsIgnoreCase(type) && !TextUtils.isEmpty(msg)) {
            UI3Toast uiToast = UI3Toast.makeToast(getContext(), msg, duration * 1000);
            uiToast.getTextView().setGravity(Gravity.CENTER);
            uiToast.show(false);
            return true;
        } else if ("showImgMsg".equalsIgnoreCase(type) && !TextUtils.isEmpty(msg)) {
            String bgImg = jsonObject.optString("bgImg");
            String txtColor = jsonObject.optString("txtColor");
            showImageToast(msg, bgImg, duration * 1000, txtColor);
            return true;
        } else if ("showFloat".equalsIgnoreCase(type) && jsonObject.has("floatLayout") && jsonObject.optJSONObject("floatLayout") != null) {
            openNextFloat(jsonObject.optJSONObject("floatLayout"));
            return false;
        } else if ("install".equalsIgnoreCase(type)) {
            try {
                // "requestParams" is read as a string and parsed again. A parse or launch failure
                // is logged, and the method still returns true.
                String params = jsonObject.optString("requestParams");
                JSONObject paramsObj = new JSONObject(params);
                JumpUtils.startOutApp(getContext(), paramsObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (type.contains("close") || TextUtils.isEmpty(type)) {
            if (getH() != null) {
                getH().sendEmptyMessage(123);
            }
            return true;
        }
        return true;
    }

    /**
     * Shrinks benefitValue by 10% for each character beyond four, down to a floor of 25%. For
     * example, 6 characters gives 1 - 2*0.1 = 0.8, while 12 characters gives 0.2, which is raised
     * to 0.25. Text shorter than four characters is left unchanged.
     */
    private void resetTextSize() {
        float textSize = benefitValue.getTextSize();
        int length = benefitValue.getText().length()-4;
        float textScale=0.25f;
        if(length<0){
            return;
        }else if(length == 0){
            textScale = 1f;
        }else {
            textScale = 1f - length * 0.1f < textScale ? textScale : (1f - length * 0.1f);
        }

        benefitValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,(textSize*textScale));
    }

    /**
     * Parses the item text as a number. Above 0.9999, for example "1.5", the whole text is shown
     * and tv2 is hidden. At or below that, for example "0.5", only the digits after the dot ("5")
     * are shown and tv2 takes the colour. Text that is empty or not numeric throws
     * NumberFormatException, which is logged, and nothing changes.
     */
    private void inflateTextView(TextView textView,TextView tv2,JSONObject jsonObject,int index){
        if (textView == null || jsonObject == null)
            return;
        JSONArray array = jsonObject.optJSONArray(Util.TXT_LIST_KEY);
        if(array == null || index >= array.length())
            return ;
        JSONObject item = array.optJSONObject(index);
        if(item == null)
            return;
        String textColor = item.optString(Util.TXT_COLOR_KEY);
        int color = Color.BLACK;
        try {
            color = Color.parseColor(textColor);
        } catch (Exception e) {
        }
        String longTxt = item.optString(Util.TXT_KEY);
        try {
            float value = Float.parseFloat(longTxt);
            if(value > 0.9999F ){
                //当值为大于1时显示为全整数，隐藏尾数和元/兑换码texview
                if(!TextUtils.isEmpty(longTxt)){
                    textView.setText(longTxt);
                    textView.setTextColor(color);
                }
                textView.setVisibility(TextUtils.isEmpty(longTxt)?View.INVISIBLE:View.VISIBLE);
                tv2.setVisibility(View.INVISIBLE);
            }else {
                String[] split = longTxt.split("\\.");
                if(split.length>1){
                    //小于1时显示尾数，元
                    if(!TextUtils.isEmpty(split[1])){
                        textView.setText(split[1]);
                        textView.setTextColor(color);
                        tv2.setTextColor(color);
                    }
                }
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

    }

    /**
     * A missing or out-of-range item leaves the view untouched. A colour that cannot be parsed
     * falls back to black.
     */
    private void inflateTextView(TextView textView, JSONObject jsonObject,int index) {
        if (textView == null || jsonObject == null)
            return;
        JSONArray array = jsonObject.optJSONArray(Util.TXT_LIST_KEY);
        if(array == null || index >= array.length())
            return ;
        JSONObject item = array.optJSONObject(index);
        if(item == null)
            return;
        String textColor = item.optString(Util.TXT_COLOR_KEY);
        int color = Color.BLACK;
        try {
            color = Color.parseColor(textColor);
        } catch (Exception e) {
        }
        String longTxt = item.optString(Util.TXT_KEY);
        // Empty text makes the view INVISIBLE rather than GONE, so it still takes up its space.
        textView.setVisibility(TextUtils.isEmpty(longTxt)? View.INVISIBLE: View.VISIBLE);
            if(!TextUtils.isEmpty(longTxt)){
                textView.setTextColor(color);
                textView.setText(longTxt);
            }
            // Item 2 has its text replaced by removeDots(longTxt). If that throws, the text set
            // just above stays.
            if(index == 2)
            {
                try {
                    textView.setText(removeDots(longTxt));
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }

        String colorA = item.optString(Util.TXT_COLOR_1_KEY);
        String colorB = item.optString(Util.TXT_COLOR_2_KEY);
        // The gradient is used only when both gradient colour keys are non-empty; a colour that
        // fails to parse becomes black. The shader runs from 0 to the measured text width
        // horizontally and to the text size vertically, clamping beyond that. It stays on the
        // view's paint.
        if(!TextUtils.isEmpty(colorA)&&!TextUtils.isEmpty(colorB)){// 则设置渐变色
            int colorGradientA = Color.BLACK;
            int colorGradientB = Color.BLACK;
            try {
                colorGradientA = Color.parseColor(colorA);
            } catch (Exception e) {
            }
            try {
                colorGradientB = Color.parseColor(colorB);
            } catch (Exception e) {
            }
            float width = textView.getPaint().measureText(longTxt);
            LinearGradient linearGradient = new LinearGradient(0, 0, width, textView.getTextSize(), new int[]{colorGradientA, colorGradientB}, null, Shader.TileMode.CLAMP);
            textView.getPaint().setShader(linearGradient);
        }
    }

    /**
     * Returns true whenever the item has an "icon" key, even when it is empty and no image is
     * loaded. It returns false when the item, array or key is missing.
     */
    private boolean inflateImageView(ImageView imageView,JSONObject jsonObject,int index){
        if (imageView == null || jsonObject == null)
            return false;
        JSONArray array = jsonObject.optJSONArray(Util.TXT_LIST_KEY);
        if(array == null || index >= array.length())
            return false;
        JSONObject item = array.optJSONObject(index);
        if(item == null)
            return false;
        if(item.has("icon")){
            String icon = item.optString("icon");
            if (!TextUtils.isEmpty(icon)) {
                getImageLoadV2Helper().disPlayImage(icon,imageView);
            }
            return true;
        }
        return false;
    }

    /**
     * Adds new rows to holder each time it is called, so a second call for the same holder appends
     * and does not replace. The rows use the item's colour, falling back to black.
     */
    private void inflateTextView(LinearLayout holder, JSONObject jsonObject,int index) {
        if (holder == null || jsonObject == null) {
            return;
        }
        final JSONArray array = jsonObject.optJSONArray(Util.TXT_LIST_KEY);
        if(array == null || index >= array.length())
            return ;
        JSONObject item = array.optJSONObject(index);
        if(item == null)
            return;
        String textColor = item.optString(Util.TXT_COLOR_KEY);
        int color = Color.BLACK;
        try {
            color = Color.parseColor(textColor);
        } catch (Exception e) {
        }
        String longTxt = item.optString(Util.TXT_KEY);

        String[] usemethods = new String[]{longTxt};
        Context context = holder.getContext();
        for (int i = 0; i < usemethods.length; i++) {
            AppCompatTextView tv = new AppCompatTextView(context);
            tv.setText(usemethods[i]);
            tv.setTextColor(color);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv, getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_18), getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_32), getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_1), TypedValue.COMPLEX_UNIT_DIP);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            tv.setIncludeFontPadding(false);
            // Each row is a single line, sized by uniform autosizing rather than wrapping.
            tv.setMaxLines(1);
            tv.setPadding(0, 0, 0, 0);
            holder.addView(tv);
            // A 1×20dp divider in the text colour, with 8dp side margins, is added only after the
            // second and later entries, never after the first.
            if (i != 0) {
                View line = new View(context);
                line.setBackgroundColor(color);
                LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(dp1, dp20);
                lineParam.leftMargin = dp8;
                lineParam.rightMargin = dp8;
                holder.addView(line, lineParam);
            }
        }
    }

    /**
     * The toast appears only after the image loads, and a failed load shows nothing. duration is
     * in milliseconds. The start, animation-start and animation-end callbacks send messages 3, 5
     * and 1 when getH() is non-null.
     */
    private void showImageToast(final String txt, final String imgUrl, final int duration, final String txtColor) {
        listener = new ImageLoadV2Helper.SimpleLoadListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                UI3ImgToast.makeToast(getHost(), txt, loadedImage, duration)
                        .setOnAnimationEnd(new Runnable() {

                            @Override
                            public void run() {
                                if (getH() != null) {
                                    getH().sendEmptyMessage(1);
                                }
                            }
                        }).setOnAnimationStart(new Runnable() {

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

            @Override
            public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

            }
        };
        getImageLoadV2Helper().loadImage(imgUrl, listener);
    }

}
