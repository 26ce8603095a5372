/*
 * Builds a promotional float layer from the JSON returned by getData(). appendAdditionalLayout
 * inflates the extra layout, binds four text labels and two side buttons, and then parseData fills
 * in the background image, the styled texts and the buttons. With a minorButton object the main
 * action button is hidden and the left/right pair is used; otherwise the pair is hidden and the
 * main button is shifted down. Each button click reports an event and then opens a URI, runs a
 * declared local action, or sends a request through the request helper (logging in first when
 * needed), whose result goes to handleAction. Toasts and close messages (123, 124) are routed
 * through getH().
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
import android.view.LayoutInflater;
import android.view.View;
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

public class ShopBlackLayer extends FloatLayer {
    public ShopBlackLayer(Context context) {
        super(context);
    }

    public ShopBlackLayer(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Four labels filled from entries of the text list, plus the two buttons used only when a
     * minorButton object is present; all are assigned in appendAdditionalLayout, so they are null
     * before it runs.
     */
    TextView tv1, tv2, tv3, tv4, action_btn_l, action_btn_r;
    /**
     * Vertical offset in pixels applied to the main action button when there is no minorButton;
     * read from a dimension resource in appendAdditionalLayout.
     */
    int dp14;

    @Override
    void appendAdditionalLayout() {
        // Inflates into the root view with attachToRoot true, so the findViewById lookups below
        // resolve against the combined layout; parseData must run after these lookups because it
        // dereferences tv4 and both side buttons directly.
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_layer_shop_black, getRootView(), true);
        tv1 = (TextView) findViewById(R.id.txt1);
        tv2 = (TextView) findViewById(R.id.txt2);
        tv3 = (TextView) findViewById(R.id.txt3);
        tv4 = (TextView) findViewById(R.id.txt4);
        dp14 = getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_10);
        action_btn_l = (TextView) findViewById(R.id.action_btn_l);
        action_btn_r = (TextView) findViewById(R.id.action_btn_r);
        parseData();
    }

    @Override
    public void show() {
        // After the base show, focus moves to the right button once if the shared flag on
        // ShopBenefitLayer asks for it; the flag is cleared first, so a later show starts on the
        // default focus again. This only applies with a minor button, because otherwise the right
        // button is hidden.
        super.show();
        if (hasMinorBtn()) {
            if (ShopBenefitLayer.isInitFocusOnRight()) {
                ShopBenefitLayer.setInitFocusOnRight(false);
                if (action_btn_r != null) {
                    action_btn_r.requestFocus();
                }
            }
        }
    }

    private void parseData() {
        try {
            // If reading imgUrl throws JSONException, the catch only logs it and the background is
            // left as it was, while parsing continues with the texts below.
            String iconUrl = getData().getString("imgUrl");
            if (!TextUtils.isEmpty(iconUrl)) {
                getTotalBg().setVisibility(View.VISIBLE);
                getImageLoadV2Helper().disPlayImage(iconUrl, getTotalBg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        inflateTextView(tv1, getData(), 0);
        inflateTextView(tv2, getData(), 1);
        inflateTextView(tv3, getData(), 2);
        // tv4 reuses entry 2, so it gets the same colour and gradient as tv3; its text is then
        // replaced by the fixed unit character, but its visibility still follows entry 2's text,
        // so it stays invisible when that text is empty.
        inflateTextView(tv4, getData(), 2);
        tv4.setText("元");
        JSONObject actionBtn = getActionButtonOrEmpty();
        String requestApi = actionBtn.optString(VMConfig.KEY_REQUEST_API);
        String clickUrl = actionBtn.optString(VMConfig.KEY_CLICK_URI);
        // With a minor button, the left button takes the main actionButton config and starts in
        // the focused colour, while the right one takes minorButton and starts dimmed.
        if (hasMinorBtn()) {
            getActionBtn().setVisibility(View.GONE);
            setupBtnDrawable(actionBtn, action_btn_l, true);

            JSONObject minorBtn = getData().optJSONObject("minorButton");
            setupBtnDrawable(minorBtn, action_btn_r, false);

        } else {
            action_btn_l.setVisibility(View.GONE);
            action_btn_r.setVisibility(View.GONE);
            // Shifts the lone main button down by dp14 pixels to fill the space of the hidden
            // pair.
            getActionBtn().setTranslationY(dp14);
            setupBtnDrawable(actionBtn, getActionBtn(), true);
        }
    }

    /**
     * Styles one label from entry i of the text list: the colour falls back to black when missing
     * or unparsable, the text is set only when non-empty, and the label becomes INVISIBLE (keeping
     * its space) when the text is empty. A null view, null data, missing list, out-of-range index
     * or non-object entry each leave the view untouched.
     */
    private void inflateTextView(TextView tv, JSONObject data, int i) {
        if (tv == null) {
            return;
        }
        if (data == null) {
            return;
        }
        JSONArray txtList = data.optJSONArray(Util.TXT_LIST_KEY);
        if (txtList == null || i >= txtList.length()) {
            return;
        }
        JSONObject txtDesc = txtList.optJSONObject(i);
        if (txtDesc == null)
            return;
        String color = txtDesc.optString(Util.TXT_COLOR_KEY);
        int txtColor = Color.BLACK;
        try {
            txtColor = Color.parseColor(color);
        } catch (Exception e) {
        }
        String txt = txtDesc.optString(Util.TXT_KEY);
        if (!TextUtils.isEmpty(txt)) {
            tv.setText(txt);
            tv.setTextColor(txtColor);
        }
        // Entry 2 is shown as the removeDots result of its text; any exception there is only
        // logged, and the text set above remains.
        if (i == 2) {
            try {
                String removeDotString = removeDots(txt);
                tv.setText(removeDotString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tv.setVisibility(TextUtils.isEmpty(txt) ? View.INVISIBLE : View.VISIBLE);

        String color1 = txtDesc.optString(Util.TXT_COLOR_1_KEY);
        String color2 = txtDesc.optString(Util.TXT_COLOR_2_KEY);
        // The gradient is applied only when both colour keys are present, and either one failing
        // to parse becomes black. The shader runs from the origin to (text width, text size), so
        // the colour changes along the measured text; CLAMP holds the end colours beyond that
        // span.
        if (!TextUtils.isEmpty(color1) && !TextUtils.isEmpty(color2)) {
            int startColor = Color.BLACK, endColor = Color.BLACK;
            try {
                startColor = Color.parseColor(color1);
            } catch (Exception e) {
            }
            try {
                endColor = Color.parseColor(color2);
            } catch (Exception e) {
            }
            float textLength = tv.getPaint().measureText(txt);
            Shader shader = new LinearGradient(0, 0, textLength, tv.getTextSize(), new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
            tv.getPaint().setShader(shader);
        }
    }

    /**
     * True only when data exists and minorButton is a JSON object; the result drives both
     * parseData's layout choice and show's focus handling.
     */
    private boolean hasMinorBtn() {
        if (getData() == null) {
            return false;
        }
        if (getData().optJSONObject("minorButton") != null) {
            return true;
        }
        return false;
    }

    /**
     * Configures one button from its JSON. The text colour switches between the configured
     * textColor on focus and translucent white (#66ffffff) off focus, and focused chooses the
     * starting state. It also exposes the report if present, recolours the focus background and
     * installs the click handler.
     */
    private void setupBtnDrawable(final JSONObject actionBtn, final TextView actionBtn1, boolean focused) {
        final String txt = actionBtn.optString("text");
        final String txtColor = actionBtn.optString("textColor");
        actionBtn1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Util.setTextAndColor(actionBtn1, txtColor, txt);
                } else {
                    Util.setTextAndColor(actionBtn1, "#66ffffff", txt);
                }
            }
        });
        if (focused) {
            Util.setTextAndColor(actionBtn1, txtColor, txt);
        } else {
            Util.setTextAndColor(actionBtn1, "#66ffffff", txt);
        }
        if (actionBtn.has("report")) {
            try {
                handleExposeUt(actionBtn);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        //bg color
        Drawable background = actionBtn1.getBackground();
        // Replaces the bg_focus layer in every LayerDrawable state of the background with a
        // left-to-right startColor to endColor gradient with rounded corners. If either colour is
        // missing or unparsable, parseColor throws and that layer is left unchanged.
        if (background instanceof StateListDrawable) {
            StateListDrawable focus = (StateListDrawable) background;
            DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) focus.getConstantState();
            Drawable[] children = drawableContainerState.getChildren();
            for (int i = 0; i < children.length; i++) {
                Drawable drawable = children[i];
                if (drawable != null) {
                    if (drawable instanceof LayerDrawable) {
                        LayerDrawable layerDrawable = (LayerDrawable) drawable;
                        Drawable bgFocusDrawable = layerDrawable.findDrawableByLayerId(R.id.bg_focus);
                        if (bgFocusDrawable != null && bgFocusDrawable instanceof GradientDrawable) {
                            GradientDrawable bgFocus = (GradientDrawable) bgFocusDrawable;
                            String startColor = actionBtn.optString("startColor");
                            String endColor = actionBtn.optString("endColor");
                            try {
                                int[] colors = new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
                                GradientDrawable newGd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                                newGd.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_27));
                                layerDrawable.setDrawableByLayerId(R.id.bg_focus, newGd);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        //end bg color

        final String api = actionBtn.optString(VMConfig.KEY_REQUEST_API);
        final String url = actionBtn.optString("clickUri");
        final String apiVersion = actionBtn.optString(VMConfig.KEY_REQUEST_API_VERSION);
        final JSONObject reqParam = actionBtn.optJSONObject("requestParams");
        HashMap<String, String> params = new HashMap<>();
        final JSONObject data = actionBtn.optJSONObject("action");
        // Click handling takes one of three paths: with neither a request API nor a clickUri it
        // runs a local action or a plain dismiss; otherwise it takes the URI or request path
        // below.
        if (TextUtils.isEmpty(api) && TextUtils.isEmpty(url)) {
            // A local action needs a type key; handleAction always returns true, so the layer is
            // dismissed after the action runs.
            if (data != null && data.has("type")) {
                actionBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        multipleBtnClickUt(actionBtn);
                        if (handleAction(data)) {
                            ShopBlackLayer.super.dismiss();
                        }
                    }
                });
            } else {
                actionBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        multipleBtnClickUt(actionBtn);
                        ShopBlackLayer.super.dismiss();
                    }
                });
            }
        } else {
            // The runnable is built once per button and reused for every click and for the
            // post-login callback.
            final Runnable r = getRunnable(actionBtn, api, false);
            actionBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multipleBtnClickUt(actionBtn);

                    // clickUri wins over the request API: the URI is handled and the layer closes
                    // without any request.
                    if (!TextUtils.isEmpty(url)) {
                        getUriHandleHelper().handleUri(url);
                        ShopBlackLayer.super.dismiss();
                    } else {
                        // When a login helper exists and the user is logged out, the request runs
                        // only after login succeeds; on a login error nothing happens and the
                        // layer stays open. Without a login helper the request runs directly.
                        if (getLoginHelper() != null && !getLoginHelper().isLogin()) {
                            getLoginHelper().doLogin("login_type_shop", new UserManagerHelper.ResultListener() {
                                @Override
                                public void onSuccess() {
                                    r.run();
                                }

                                @Override
                                public void onError(int errorCode, String errorInfo) {

                                }
                            });
                        } else {
                            r.run();
                        }
                    }

                }
            });
        }
    }

    /**
     * Reports a click with the button's own report data when it has a report key, otherwise with
     * the whole layer data; only the first path catches Throwable.
     */
    private void multipleBtnClickUt(JSONObject actionBtn) {
        if (actionBtn.has("report")) {
            try {
                handleClickUt(actionBtn);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            handleClickUt(getData());
        }
    }


    /**
     * Returns a runnable that copies every requestParams entry into a string map (values via
     * optString) and sends the request with the button's API version.
     */
    private Runnable getRunnable(final JSONObject actionBtn, final String api, final boolean doLogin) {

        return new Runnable() {
            @Override
            public void run() {
                String version = actionBtn.optString(VMConfig.KEY_REQUEST_API_VERSION);
                JSONObject rp = actionBtn.optJSONObject("requestParams");
                HashMap<String, String> params = new HashMap<String, String>();
                if (rp != null) {
                    Iterator it = rp.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        params.put(key, rp.optString(key));
                    }
                }
                // On success, triggerLogin runs before handleAction and the layer is then
                // dismissed; an exception in that sequence is only logged, which leaves the layer
                // open. On error, a centred 3000 ms toast shows the error message, a failure
                // exposure is sent with empty args, and the layer closes.
                getMtopRequestHelper().mtopRequest(api, version, params, true, true, new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int responseCode, JSONObject result) {
                        try {
                            triggerLogin();
                            if (handleAction(result)) {
                                ShopBlackLayer.super.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onError(int responseCode, String errorString, String errorMessage) {
                        UI3Toast toastMsg = UI3Toast.makeToast(getContext(), errorMessage, 3000);
                        toastMsg.getTextView().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        toastMsg.show(false);
                        JSONObject args = new JSONObject();
                        getUtHelper().utExpose("Expose_FuCeng_Click_Fail", args);
                        ShopBlackLayer.super.dismiss();
                        return true;
                    }
                });
            }
        };
    }

    /**
     * Interprets an action object and always returns true, so callers always dismiss; null also
     * returns true. duration is in seconds and defaults to 3 when missing or not an integer, e.g.
     * "5" gives a 5000 ms toast.
     */
    private boolean handleAction(JSONObject action) {
        if (action == null) {
            return true;
        }
        String type = action.optString("type");
        String msg = action.optString("txt");
        int duration = 3;
        try {
            duration = Integer.parseInt(action.optString("duration"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The exposure is sent only when report is an actual JSON object, not merely a present
        // key.
        if (action.has("report") && action.optJSONObject("report") != null) {
            handleExposeUt(action);
        }
        // The two toast types match ignoring case and need a non-empty txt; without txt neither
        // toast branch runs, and the action does nothing unless its type also contains close.
        if ("showTxtMsg".equalsIgnoreCase(type) && !TextUtils.isEmpty(msg)) {
            UI3Toast toastMsg = UI3Toast.makeToast(getContext(), msg, duration * 1000);
            toastMsg.getTextView().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            toastMsg.show(false);
            return true;
        } else if ("showImgMsg".equalsIgnoreCase(type) && !TextUtils.isEmpty(msg)) {
            String bgImg = action.optString("bgImg");
            String textColor = action.optString("txtColor");
            // targetView, when set, is made visible and passed to UI3ImgToast.locateTargetPos
            // before the image toast is requested.
            if (targetView != null) {
                targetView.setVisibility(View.VISIBLE);
                UI3ImgToast.locateTargetPos(targetView);
            }
            showImageToast(msg, bgImg, duration * 1000, textColor);
            return true;
        } else if (type.contains("close") || TextUtils.isEmpty(type)) {
            if (getH() != null) {
                getH().sendEmptyMessage(123);
            }
        }
        return true;
    }

    /**
     * The most recent image-toast load callback; each showImageToast call replaces it.
     */
    private ImageLoadV2Helper.SimpleLoadListener listener;
    /**
     * The toast appears only after the background image loads; if loading fails nothing is shown
     * and message 124 is never sent.
     */
    private void showImageToast(final String txt, final String bgImgUrl, final int duration, String textColor) {
        listener = new ImageLoadV2Helper.SimpleLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                UI3ImgToast.makeToast(getHost(), txt, loadedImage, duration)
                        .setOnAnimationEnd(new Runnable() {
                            @Override public void run() {
                            }
                        })
                        .setOnAnimationStart(new Runnable() {
                            @Override public void run() {
                            }
                        })
                        .setOnStart(new Runnable() {
                            @Override public void run() {
                            }
                        })
                        .setOnDismiss(new Runnable() {
                            // Dismissal of the image toast is signalled to the handler as message
                            // 124.
                            @Override public void run() {
                                if (getH() != null) {
                                    getH().sendEmptyMessage(124);
                                }
                            }
                        })
                        .showWithNoAnimtion(true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {
            }
        };
        getImageLoadV2Helper().loadImage(bgImgUrl, listener);
    }
}
