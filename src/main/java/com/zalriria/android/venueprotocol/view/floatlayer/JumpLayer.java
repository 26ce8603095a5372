/*
 * Wires the layer's JSON data to a banner that opens clickUri, a text line and the action button,
 * whose behaviour is chosen from the actionButton object. When that object names a request API, a
 * click logs the user in if a login helper says they are not, then runs the request built by
 * getRunnable; otherwise setupBtnDrawable colours the button and picks between an action object
 * and plain dismissal. Request responses and action objects both pass through handleAction, whose
 * result tells the caller whether to dismiss the layer. Several outcomes also send message 124 to
 * the handler from getH().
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * Float layer with a banner image that opens clickUri, one line from the text list, and an action
 * button. Depending on the actionButton JSON, the button runs a request, runs an action or closes
 * the layer.
 */
public class JumpLayer extends FloatLayer {
    /**
     * btn is the focusable banner that opens clickUri, iv shows the imgUrl picture and tv1 shows
     * the first entry of the text list.
     */
    ImageView btn;
    ImageView iv;
    TextView tv1;
    public JumpLayer(Context context){
        super(context);

    }

    public JumpLayer(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Load listener of the latest image toast; each showImageToast call replaces it.
     */
    private ImageLoadV2Helper.SimpleLoadListener listener;

    @Override
    void appendAdditionalLayout() {
        getLayoutInflater().inflate(R.layout.venuewares_layer_jump, getRootView(), true);
        btn = findViewById(R.id.banner);
        btn.setFocusable(true);
        iv = findViewById(R.id.img);
        tv1 = findViewById(R.id.txt1);
        JSONObject data = getData();
        // Final alias of the layer data so the banner click listener can read clickUri.
        final JSONObject extras = data;
        if(extras == null){
            return;
        }
        btn.setOnClickListener(new View.OnClickListener() {
            // Set when the listener is created, so during the first 1000 ms after the layout is
            // built a click only reports and does not open clickUri; later clicks do both.
            long t = System.currentTimeMillis();
            @Override
            public void onClick(View v) {
                if((System.currentTimeMillis()-t) > 1000) {
                    getUriHandleHelper().handleUri(extras.optString("clickUri"));
                }
                handleClickUt(getData());
            }
        });
        // Returning false consumes no key on the action button, so its keys go on to the usual
        // handling.
        actionBtn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        actionBtn.setBackgroundResource(R.drawable.venuewares_garvotra_home_float_btn_bg2);

        String imgurl = extras.optString("imgUrl");
        if(getImageLoadV2Helper() != null){
            getImageLoadV2Helper().disPlayImage(imgurl, iv);
        }
        inflateTextView(tv1, extras, 0);
        // Without an actionButton object the action button gets no click listener here.
        final JSONObject actionBtn = getData().optJSONObject("actionButton");
        if(actionBtn == null){
            return;
        }
        final String api = actionBtn.optString(VMConfig.KEY_REQUEST_API);
        // With a request API, the text and colours in actionButton are not applied; a click only
        // reports and runs the request.
        if(!TextUtils.isEmpty(api)){
            getActionBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickUt(actionBtn);
                    Runnable runnable = getRunnable(actionBtn, api, false);
                    // The login check is skipped when there is no login helper, and the request
                    // then runs at once.
                    if(getLoginHelper() != null && !getLoginHelper().isLogin()){
                        getLoginHelper().doLogin("", new UserManagerHelper.ResultListener() {
                            @Override
                            public void onSuccess() {
                                runnable.run();
                            }

                            @Override
                            public void onError(int i, String s) {

                            }
                        });
                    }else {
                        runnable.run();
                    }
                }
            });
        }else {
            // Passing true shows textColor from the start, as though the button were focused.
            setupBtnDrawable(actionBtn, getActionBtn(), true);
        }


    }

    /**
     * Applies actionButton's text, focus-dependent text colour, exposure report and focus gradient
     * to tv, then sets its click behaviour. Click handling is tried in order: a non-empty request
     * API, then an action object with a type, then plain dismissal.
     */
    private void setupBtnDrawable(final JSONObject actionBtn, final TextView tv, boolean focused) {
        final String txt = actionBtn.optString("text");
        final String txtColor = actionBtn.optString("textColor");

        tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focused text uses textColor; unfocused text uses #66ffffff, white with alpha
                // 0x66 = 102 of 255, about 40 %.
                if(hasFocus){
                    Util.setTextAndColor(tv, txtColor, txt);
                }else{
                    Util.setTextAndColor(tv, "#66ffffff", txt);
                }

            }
        });
        // Sets the colour before any focus change so the first state matches the focused argument.
        if(focused){
            Util.setTextAndColor(tv, txtColor, txt);
        }else{
            Util.setTextAndColor(tv, "#66ffffff", txt);
        }
        if(actionBtn.has("report")){
            try {
                handleExposeUt(actionBtn);
            }catch (Throwable e){
                e.printStackTrace();
            }

        }else{
            try {
                handleExposeUt(actionBtn.getJSONObject("report"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The focused look is rebuilt in place: in each LayerDrawable state of a StateListDrawable
        // background, the bg_focus layer, if it is a GradientDrawable, is swapped for a
        // left-to-right gradient from startColor to endColor.
        final Drawable background = tv.getBackground();
        if(background instanceof StateListDrawable){
            StateListDrawable sd = (StateListDrawable)background;
            DrawableContainer.DrawableContainerState con = (DrawableContainer.DrawableContainerState)sd.getConstantState();
            Drawable[] dws = con.getChildren();
            for(int i = 0; i < dws.length; i++){
                Drawable cdr = dws[i];
                if(cdr != null){
                    if(cdr instanceof LayerDrawable) {
                        LayerDrawable ld = (LayerDrawable)cdr;
                        Drawable bg_select = ld.findDrawableByLayerId(R.id.bg_focus);
                        if(bg_select != null && bg_select instanceof GradientDrawable){
                            GradientDrawable sgd = (GradientDrawable)bg_select;
                            String startColor = actionBtn.optString("startColor");
                            String endColor = actionBtn.optString("endColor");
                            // If Color.parseColor rejects either colour, the exception is caught
                            // and that layer keeps its old drawable.
                            try {
                                int scolor = Color.parseColor(startColor);
                                int ecolor = Color.parseColor(endColor);
                                int[] colors = {scolor, ecolor};
                                GradientDrawable ngd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                                // Corners use the 27dp dimension in pixels, since the new drawable
                                // does not take the old one's shape.
                                ngd.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_27));
                                ld.setDrawableByLayerId(R.id.bg_focus, ngd);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        final String api = actionBtn.optString(VMConfig.KEY_REQUEST_API);
        final String clickUri = actionBtn.optString("clickUri");
        final String api_version = actionBtn.optString(VMConfig.KEY_REQUEST_API_VERSION);
        JSONObject rj = actionBtn.optJSONObject("requestParams");
        final HashMap<String, String> requestParams = new HashMap<>();
        final JSONObject actionObject = actionBtn.optJSONObject("action");
        if(!TextUtils.isEmpty(api)){
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multipleBtnClickUt(actionBtn);
                    Runnable runnable = getRunnable(actionBtn, api, false);
                    if(getLoginHelper() != null && !getLoginHelper().isLogin()){
                        getLoginHelper().doLogin("", new UserManagerHelper.ResultListener() {
                            @Override
                            public void onSuccess() {
                                runnable.run();
                            }

                            @Override
                            public void onError(int i, String s) {

                            }
                        });
                    }else {
                        runnable.run();
                    }

                }
            });
        }
        else if(actionObject != null && actionObject.has("type")){
            // Only an action object with a type reaches here; the layer is dismissed unless
            // handleAction returns false, which happens just for showFloat.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multipleBtnClickUt(actionBtn);
                    if(handleAction(actionObject)){
                        JumpLayer.super.dismiss();
                    }
                }
            });

        }else {
            // With neither a request API nor a typed action, a click reports and closes the layer.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multipleBtnClickUt(actionBtn);
                    JumpLayer.super.dismiss();
                }
            });
        }

    }

    /**
     * Reports a click with the button JSON when it has a report entry, otherwise with the whole
     * layer data.
     */
    private void multipleBtnClickUt(JSONObject btn){
        if(btn.has("report")){
            try {
                handleClickUt(btn);
            }catch (Throwable e){
                e.printStackTrace();
            }

        }else{
            handleClickUt(getData());
        }

    }

    /**
     * Builds the deferred request for a button: it runs directly when logged in, or from the login
     * success callback. Parameters are copied from requestParams into a string map on each run,
     * and a missing requestParams sends an empty map. The response itself is handed to
     * handleAction as the action to perform.
     */
    private Runnable getRunnable(final JSONObject actionBtn, final String api, final boolean popCurrent){
        return new Runnable() {
            @Override
            public void run() {
                String api_version = actionBtn.optString(VMConfig.KEY_REQUEST_API_VERSION);
                JSONObject rj = actionBtn.optJSONObject("requestParams");
                HashMap<String, String> requestParams = new HashMap<>();
                if(rj != null){
                    Iterator<String> keys = rj.keys();
                    while (keys.hasNext()){
                        String k = keys.next();
                        String v = rj.optString(k);
                        requestParams.put(k, v);
                    }
                }
                MtopRequestHelper mtopRequestHelper = getMtopRequestHelper();
                mtopRequestHelper.mtopRequest(api, api_version, requestParams, true, true, new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        try {
                            JumpLayer.this.triggerLogin();
                            // The response object is read as an action; for example type
                            // showTxtMsg with a txt shows a toast, and the true result dismisses
                            // the layer.
                            if(handleAction(jsonObject)){
                                JumpLayer.super.dismiss();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    // Any request error shows s1 centred for 3000, reports
                    // Expose_FuCeng_Click_Fail with an empty JSON object, closes the layer and
                    // returns true.
                    @Override
                    public boolean onError(int i, String s, String s1) {
                        UI3Toast toast = UI3Toast.makeToast(getContext(), s1, 3000);
                        toast.getTextView().setGravity(Gravity.CENTER);
                        toast.show(false);
                        getUtHelper().utExpose("Expose_FuCeng_Click_Fail", new JSONObject());
                        JumpLayer.super.dismiss();
                        return true;
                    }
                });
            }
        };
    }

    /**
     * Performs an action object and returns true when the caller should dismiss the layer; a null
     * action returns true. Types match ignoring case; showTxtMsg and showImgMsg need a non-empty
     * txt, and showFloat needs a floatLayout object and returns false so the next float opens
     * without this one closing. For example showTxtMsg with an empty txt skips both message
     * branches, does not contain close and is not empty, so it returns true with nothing shown.
     */
    private boolean handleAction(JSONObject action){
        if(action == null){
            return true;
        }
        final String type = action.optString("type");
        final String txt = action.optString("txt");
        // Stays 3 when the duration text is not a base-10 integer; it is multiplied by 1000 for
        // the toasts, so "5" gives 5000.
        int duration = 3;
        try{
            duration = Integer.parseInt(action.optString("duration"));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        // Exposure is reported only when report holds a JSON object.
        if(action.has("report") && action.optJSONObject("report") != null){
            handleExposeUt(action);
        }
        if(("showTxtMsg").equalsIgnoreCase(type) && !TextUtils.isEmpty(txt)){
            UI3Toast toast = UI3Toast.makeToast(getContext(), txt, duration * 1000);
            toast.getTextView().setGravity(Gravity.CENTER);
            toast.show(false);
            if(getH() != null){
                getH().sendEmptyMessage(124);
            }
            return true;
        }else if("showImgMsg".equalsIgnoreCase(type) && !TextUtils.isEmpty(txt)){
            String bgImg = action.optString("bgImg");
            String txtColor = action.optString("txtColor");

            showImageToast(txt, bgImg, duration*1000, txtColor);

            return true;
        }else if("showFloat".equalsIgnoreCase(type) && action.has("floatLayout") && action.optJSONObject("floatLayout") != null){
            openNextFloat(action.optJSONObject("floatLayout"));
            return false;
        }else if(type.contains("close") || TextUtils.isEmpty(type)){
            if(getH() != null){
                getH().sendEmptyMessage(124);
            }
            return true;
        }
        // Unknown types show nothing but still ask the caller to dismiss.
        return true;
    }

    /**
     * The image is loaded first and the toast is built only when loading completes, showing txt
     * with the bitmap on the host.
     */
    private void showImageToast(final String txt, String imgUrl, final int duration, final String textColor){
        listener = new ImageLoadV2Helper.SimpleLoadListener(){

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                UI3ImgToast.makeToast(JumpLayer.this.getHost(), txt, bitmap, duration)
                        .setOnAnimationEnd(new Runnable() {
                            @Override
                            public void run() {

                            }
                        })
                        .setOnAnimationStart(new Runnable() {
                            @Override
                            public void run() {

                            }
                        })
                        .setOnStart(new Runnable() {
                            @Override
                            public void run() {

                            }
                        })
                        .setOnDismiss(new Runnable() {
                            @Override
                            public void run() {
                                // Message 124 is sent when the image toast is dismissed, not when
                                // it is shown.
                                if(getH() != null){
                                    getH().sendEmptyMessage(124);
                                }
                            }
                        }).showWithNoAnimtion(true);
            }

            // If the image fails to load, no toast appears and message 124 is not sent.
            @Override
            public void onLoadingFailed(String s, View view, Bitmap bitmap) {

            }
        };
        getImageLoadV2Helper().loadImage(imgUrl, listener);

    }

    /**
     * Shows entry index of the text list in tv, coloured by its colour key and falling back to
     * black when that colour cannot be parsed. An empty text leaves the old text but makes tv
     * INVISIBLE, which keeps its layout space. When both gradient keys are set, a shader overrides
     * the flat colour.
     */
    private void inflateTextView(TextView tv, JSONObject data, int index){
        if(tv == null || data == null){
            return;
        }
        JSONArray txtArray = data.optJSONArray(Util.TXT_LIST_KEY);
        if(txtArray != null && index < txtArray.length()){
            JSONObject t1obj = txtArray.optJSONObject(index);
            if(t1obj == null){
                return;
            }
            String txt1Color = t1obj.optString(Util.TXT_COLOR_KEY);
            int color1 = Color.BLACK;
            try{
                color1 = Color.parseColor(txt1Color);
            }catch (Exception e){

            }
            String txt1 = t1obj.optString(Util.TXT_KEY);
            if(!TextUtils.isEmpty(txt1)){
                tv.setText(txt1);
                tv.setTextColor(color1);
            }

            tv.setVisibility(TextUtils.isEmpty(txt1) ? View.INVISIBLE : View.VISIBLE);

            String c1 = t1obj.optString(Util.TXT_COLOR_1_KEY);
            String c2 = t1obj.optString(Util.TXT_COLOR_2_KEY);

            if(!TextUtils.isEmpty(c1) && !TextUtils.isEmpty(c2)){
                int gradientStart = Color.BLACK;
                int color2 = Color.BLACK;
                try {
                    gradientStart = Color.parseColor(c1);
                }catch (Exception e){

                }
                try {
                    color2 = Color.parseColor(c2);
                }catch (Exception e){

                }
                // The gradient runs from the top-left corner to the measured text width and the
                // text size; for 200px of text at 40px it goes from (0,0) to (200,40), clamped
                // beyond. Each end colour falls back to black if it cannot be parsed.
                float w = tv.getPaint().measureText(txt1);
                LinearGradient lg = new LinearGradient(0,0, w, tv.getTextSize(), new int[]{gradientStart, color2}, null, Shader.TileMode.CLAMP);
                tv.getPaint().setShader(lg);

            }

        }
    }
}
