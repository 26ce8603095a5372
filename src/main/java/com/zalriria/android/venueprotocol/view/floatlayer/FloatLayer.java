/*
 * Shows full-screen dialog pop-ups built from a JSON description. setData stores the object and
 * applies the background color, bottom tip and action button style. It then lets the subclass add
 * its own views and raises the button above them. The button's click takes one of four paths,
 * chosen by the keys in "actionButton": a request whose reply may open the next layer through
 * FloatLayerGenerator, a URI, a close action, or a plain dismiss. show and dismiss notify every
 * registered FloatLayerCallback and update a static shown flag, while the WithoutCallback variants
 * skip that so one layer can replace another quietly. Static helpers keep float records and the
 * last video-ad play time in shared preferences.
 */
package com.zalriria.android.venueprotocol.view.floatlayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderBtnsView;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderViewCell;
import com.zalriria.android.venueprotocol.view.videoad.VideoAdUtil;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.support.ExposureSupport;
import com.yunos.voice.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public abstract class FloatLayer extends Dialog {
    public static final int MSG_IMGTOAST_SHOWN = 1;
    public static final int MSG_ANIMEND = 3;
    public static final int MSG_ANIMSTART = 5;
    /**
     * ACTION_* values are what triggerCb understands; any other value makes it do nothing.
     */
    public static final int ACTION_SHOW = 11;
    public static final int ACTION_HIDE = 13;
    public static final int ACTION_NO = 12;
    /**
     * Type strings are matched against a layer's "type" field by FloatLayerGenerator.
     */
    public static final String TYPE_OPEN = "float_open";
    public static final String TYPE_DRAFT = "float_draft";
    public static final String TYPE_SINGLEBENEFIT = "float_singlebenefit";
    public static final String TYPE_MULTIBENEFIT = "float_multibenefit";
    public static final String TYPE_NOBENEFIT = "float_nobenefit";
    public static final String TYPE_ADV = "float_adv";
    public static final String TYPE_NOBENEFIT_TOAST = "float_tooltip";
    public static final String TYPE_GETBENEFIT = "float_get_benefit";
    public static final String TYPE_SHOP = "float_singlebenefit_shop";
    public static final String TYPE_SHOP2 = "float_twoimage";
    public static final String TYPE_SHOP3 = "float_singlebenefit_shop_simple";
    public static final String TYPE_SHOP4 = "float_singlebenefit_shop_desc_simple";
    public static final String TYPE_JUMP = "float_open_title";
    static final public int HANDLE_RED_COUPON = 123;
    public static final int HANDLE_EXIT = 124;
    private static final String FLOAT_DATA = "FLOAT_DATA";
    private static final String FLOAT_DATA_REC = "FLOAT_DATA_REC";
    public static final String FLOAT_REC_KEY = "floatRecords";
    private static final String VIDEO_AD_PLAY_TIME_KEY = "VIDEO_AD_PLAY_TIME_KEY";
    public static final String LOGIN_TYPE_SHOP = "login_type_shop";
    /**
     * View id of the home header cell that triggerLogin looks up in the host. It is set through
     * setId and shared by all layers.
     */
    static int homeHeaderId;
    /**
     * Listeners keyed by a name the caller chooses. The map is static, so every layer notifies the
     * same set, and adding under an existing key replaces the old listener.
     */
    static ConcurrentHashMap<String, FloatLayerCallback> floatLayerCallbacks = new ConcurrentHashMap<>();
    /**
     * Shared by all layers: set true by show callbacks and by preDetermineAdLayer, false by hide
     * or no-float callbacks, and read through FloatLayerCallback.isShowing.
     */
    static boolean FLOAT_LAYER_SHOW = false;
    /**
     * Loading toast from showLoading, kept so hideLoading can close it before its 7000 ms run out.
     */
    UI3Toast currentToast;
    Handler h;
    UserManagerHelper loginHelper;
    /**
     * Used by removeDots: at most two decimals, with no trailing zeros.
     */
    private static DecimalFormat format = new DecimalFormat("##.##");
    /**
     * The Activity given as the context; the constructors cast it, so the context must be an
     * Activity.
     */
    Activity host;
    protected View targetView;
    //全局背景
    ImageView totalBg;
    JSONObject extras;
    TextView bottomTipTv;
    TextView actionBtn;
    ConstraintLayout root;
    private ImageLoadV2Helper imageLoadV2Helper;
    private UriHandleHelper uriHandleHelper;
    private UTHelper utHelper;
    private ExposureSupport exposureSupport;
    private MtopRequestHelper mtopRequestHelper;

    /**
     * A null helper fails at once with a RuntimeException instead of failing later.
     */
    public void setLoginHelper(UserManagerHelper loginHelper) {
        if (loginHelper == null) {
            throw new RuntimeException(" make sure loginHelper is not null !!!");
        }
        this.loginHelper = loginHelper;
    }

    public void setTargetView(View v) {
        targetView = v;
    }

    public UserManagerHelper getLoginHelper() {
        return loginHelper;
    }

    public MtopRequestHelper getMtopRequestHelper() {
        return mtopRequestHelper;
    }

    public void setMtopRequestHelper(MtopRequestHelper mtopRequestHelper) {
        this.mtopRequestHelper = mtopRequestHelper;
    }

    public ImageLoadV2Helper getImageLoadV2Helper() {
        return imageLoadV2Helper;
    }

    public UriHandleHelper getUriHandleHelper() {
        return uriHandleHelper;
    }

    public UTHelper getUtHelper() {
        return utHelper;
    }

    public ExposureSupport getExposureSupport() {
        return exposureSupport;
    }

    public void setImageLoadV2Helper(ImageLoadV2Helper imageLoadV2Helper) {
        this.imageLoadV2Helper = imageLoadV2Helper;
    }

    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        this.uriHandleHelper = uriHandleHelper;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    public void setExposureSupport(ExposureSupport exposureSupport) {
        this.exposureSupport = exposureSupport;
    }

    /**
     * Called by setData after the common fields are applied, so subclasses can already read
     * getData().
     */
    abstract void appendAdditionalLayout();

    /**
     * Looked up once and cached; it stays null until a view with that id is found.
     */
    ConstraintLayout getRootView() {
        if (root == null) {
            root = findViewById(R.id.float_root);
        }
        return root;
    }

    public Activity getHost() {
        return host;
    }

    public FloatLayer(Context context) {
        this(context, R.style.venuewares_float_dialog);
        this.host = (Activity) context;
        init();
    }

    public FloatLayer(Context context, int themeResId) {
        super(context, themeResId);
        this.host = (Activity) context;
        init();
    }

    /**
     * Inflates the shared layout and caches the common views. It runs from the constructor so the
     * views exist before setData.
     */
    private void init() {
        setContentView(R.layout.venuewares_layer_common);
        bottomTipTv = findViewById(R.id.bottom_hint);
        actionBtn = findViewById(R.id.action_btn);
        totalBg = findViewById(R.id.total_bg);
        actionBtn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_BACK)) {
                    return false;
                }
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                boolean result = floatBtnOnKey(v, keyCode, event);
                // When the subclass does not consume the key, the button shakes toward the pressed
                // direction, e.g. DPAD_UP gives FOCUS_UP. Any non-direction key falls back to
                // FOCUS_LEFT.
                if (!result) {
                    int position = View.FOCUS_LEFT;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            position = View.FOCUS_RIGHT;
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            position = View.FOCUS_UP;
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            position = View.FOCUS_DOWN;
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            break;
                    }
                    VMUtil.shakeAnimator(actionBtn, position);
                }
                return result;
            }
        });
    }

    /**
     * Hook for subclasses to consume keys on the action button; returning true suppresses the
     * shake.
     */
    protected boolean floatBtnOnKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The order matters: load stores the data the subclass reads in appendAdditionalLayout, and
     * bringToFront keeps the button above any views the subclass added.
     */
    public void setData(JSONObject data) {
        load(data);
        appendAdditionalLayout();
        getActionBtn().bringToFront();
    }

    protected TextView getBottomTipTv() {
        return bottomTipTv;
    }

    protected TextView getActionBtn() {
        return actionBtn;
    }

    protected ImageView getTotalBg() {
        return totalBg;
    }

    /**
     * The toast lasts 7000 ms unless hideLoading closes it first; each call replaces the stored
     * reference.
     */
    protected void showLoading() {
        currentToast = UI3Toast.makeToast(getContext(),
                "领取中");
        currentToast.setDuration(7000);
        currentToast.show();
    }

    protected void hideLoading() {
        if (currentToast != null) {
            currentToast.dismiss();
        }
    }

    /**
     * Replaces this layer with the one named by data's "type". The new layer gets the same helpers
     * and is shown without callbacks, and this one is dismissed without callbacks after the dialog
     * animation duration, so listeners see neither a hide nor a second show.
     */
    protected void openNextFloat(JSONObject data) {
        int animationDuration = getContext().getResources().getInteger(R.integer.venuewares_dialog_animation_duration);
        Activity act = getHost();
        ImageLoadV2Helper imageLoadV2Helper = getImageLoadV2Helper();
        Handler h = new Handler(Looper.getMainLooper());
        String nextType = data.optString("type");
        // Null for any type the factory does not build, including float_tooltip, which is handled
        // by the toast branch below.
        FloatLayer nextFloat = FloatLayerGenerator.get(nextType, act);
        if (nextFloat != null) {
            nextFloat.setImageLoadV2Helper(imageLoadV2Helper);
            nextFloat.setUriHandleHelper(uriHandleHelper);
            nextFloat.setUtHelper(utHelper);
            nextFloat.setExposureSupport(exposureSupport);
            nextFloat.setMtopRequestHelper(mtopRequestHelper);
            nextFloat.setData(data);
            nextFloat.showWithoutCallback();
            // close the current layer once the next one has animated in
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (FloatLayer.this.isShowing()) {
                            FloatLayer.this.dismissWithoutCallback();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, animationDuration);
        } else {
            // A type with no layer and no toast branch does nothing, and the current layer stays
            // up.
            if (TYPE_NOBENEFIT_TOAST.equals(nextType)) {
                // showToast uses at most the first two entries of this list.
                JSONArray toastData = data.optJSONArray("textList");
                FloatLayerGenerator.showToast(getContext(), toastData);
            }
        }
    }


    /**
     * The JSON last passed to setData, and null before that, so every getData-based method needs
     * setData to have run.
     */
    public JSONObject getData() {
        return extras;
    }

    /**
     * The "actionButton" object, or an empty one when it is missing, so callers need no null check.
     */
    protected JSONObject getActionButtonOrEmpty() {
        JSONObject actionButton = getData().optJSONObject("actionButton");
        return actionButton != null ? actionButton : new JSONObject();
    }

    /**
     * Just for load, just for load. No decision can be made at this point!
     */
    private void load(JSONObject data) {
        // Stored first because each setter below reads it back through getData().
        this.extras = data;
        setBackgroundColor();
        setBottomTip();
        configureActionButton();
    }

    /**
     * 设置背景色
     */
    private void setBackgroundColor() {
        // Nothing changes when "bgColor" is missing or empty; a value that fails to parse falls
        // back to the semi-transparent black default.
        String bgColor = getData().optString("bgColor");
        if (getRootView() != null && !TextUtils.isEmpty(bgColor)) {
            int color = Color.parseColor("#99000000");
            try {
                color = Color.parseColor(bgColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getRootView().setBackgroundColor(color);
        }
    }

    /**
     * 设置底部提示文案
     */
    private void setBottomTip() {
        String bottomTip = getData().optString("bottomTip");
        if (getBottomTipTv() != null) {
            // Applied even when "bottomTip" is missing, with whatever optString returns.
            Util.setTextAndColor(getBottomTipTv(), getData().optString("bottomTipColor"), bottomTip);
        }
    }

    /**
     * 设置按钮样式
     */
    private void configureActionButton() {
        // Without an "actionButton" object the button keeps its layout defaults and gets no click
        // listener from here.
        if (!getData().has("actionButton")) return;
        JSONObject actionObject = getData().optJSONObject("actionButton");
        if (actionObject == null || getActionBtn() == null) {
            return;
        }
        TextView button = getActionBtn();
        // Focus goes to the button so remote keys land on it when the layer opens.
        button.setFocusable(true);
        button.requestFocus();
        // 1. text and textColor
        setActionButtonTextAndColor(button, actionObject);
        // 2. gradient background
        setActionButtonBackground(button, actionObject);
        // 3. click listener
        setActionButtonClickListener(button, actionObject);
    }

    private void setActionButtonTextAndColor(TextView actionButton, JSONObject actionObject) {
        String text = actionObject.optString("text");
        String textColor = actionObject.optString("textColor");
        Util.setTextAndColor(actionButton, textColor, text);
    }

    private void setActionButtonBackground(TextView actionButton, JSONObject actionObject) {
        // Only a StateListDrawable background is changed. Inside each LayerDrawable state, the
        // nested bg_focus layer list has its own bg_focus layer replaced by the gradient, and
        // other states keep their look.
        Drawable drawable = actionButton.getBackground();
        if (drawable instanceof StateListDrawable) {
            StateListDrawable stateListDrawable = (StateListDrawable) drawable;
            DrawableContainer.DrawableContainerState drawableContainerState =
                    (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
            Drawable[] children = drawableContainerState.getChildren();
            for (Drawable child : children) {
                if (child instanceof LayerDrawable) {
                    // focused
                    Drawable focusedDrawable = ((LayerDrawable) child).findDrawableByLayerId(R.id.bg_focus);
                    if (focusedDrawable instanceof LayerDrawable) {
                        setGradientDrawable((LayerDrawable) focusedDrawable, actionObject);
                    }
                }
            }
        }
    }

    /**
     * Builds a left-to-right gradient from "startColor" to "endColor" with the 27dp corner radius.
     * If either color fails to parse, the exception is caught and the layer keeps its current
     * drawable.
     */
    private void setGradientDrawable(LayerDrawable layerDrawable, JSONObject data) {
        String startColor = data.optString("startColor");
        String endColor = data.optString("endColor");
        try {
            int[] colors = new int[2];
            colors[0] = Color.parseColor(startColor);
            colors[1] = Color.parseColor(endColor);
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gradientDrawable.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_27));
            layerDrawable.setDrawableByLayerId(R.id.bg_focus, gradientDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Precedence runs from a non-empty request api, then "clickUri", then an "action" with "type",
     * and otherwise a plain dismiss; e.g. with both api and clickUri set, the URI is never used.
     */
    private void setActionButtonClickListener(TextView actionButton, JSONObject actionObject) {
        String api = actionObject.optString(VMConfig.KEY_REQUEST_API);
        String clickUri = actionObject.optString("clickUri");
        String apiVersion = actionObject.optString(VMConfig.KEY_REQUEST_API_VERSION);
        JSONObject requestParams = actionObject.optJSONObject("requestParams");
        // One map per configuration, reused on every click; the requestParams entries are put
        // again each time, overwriting the same keys.
        HashMap<String, String> clickParams = new HashMap<>();

        JSONObject action = actionObject.optJSONObject("action");
        if (!TextUtils.isEmpty(api)) {
            // 1. api.
            actionButton.setOnClickListener(v -> handleApiClick(api, apiVersion, requestParams, clickParams));

        } else if (!TextUtils.isEmpty(clickUri)) {
            // 2. uri
            actionButton.setOnClickListener(v -> handleUriClick(clickUri));

        } else if (action != null && action.has("type")) {
            actionButton.setOnClickListener(v -> handleActionObjectClick(action));
        } else {
            // 3. default
            actionButton.setOnClickListener(v -> handleDefaultClick());
        }
    }

    /**
     * The loading toast and click tracking happen before the helper check, so with no request
     * helper a click only shows the toast.
     */
    private void handleApiClick(String api, String apiVersion, JSONObject requestParams, HashMap<String, String> clickParams) {
        showLoading();
        handleClickUt(getData());
        if (getMtopRequestHelper() == null) {
            return;
        }
        if (requestParams != null) {
            // Each parameter value is sent as a string through optString.
            Iterator<String> keys = requestParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                final String value = requestParams.optString(key);
                clickParams.put(key, value);
            }
        }

        getMtopRequestHelper().mtopRequest(api, apiVersion, clickParams, false, true, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int type, String data) {
                hideLoading();
                try {
                    // Header login state is refreshed on every successful reply before parsing, so
                    // it still runs when the body is not valid JSON.
                    triggerLogin();
                    JSONObject jsonObject = new JSONObject(data);
                    // If it contains the "type" field, try to open the float
                    if (!jsonObject.has("type")) {
                        return;
                    }
                    // success and open next
                    openNextFloat(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(int type, String data, String errorMsg) {
                // An error only clears the loading toast; the layer stays open.
                hideLoading();
                return true;
            }
        });
    }

    /**
     * Tracks the click, lets the helper open the URI when one is set, and dismisses either way.
     */
    private void handleUriClick(String clickUri) {
        handleClickUt(getData());
        if (getUriHandleHelper() != null) {
            getUriHandleHelper().handleUri(clickUri);
        }
        dismiss();
    }

    private void handleActionObjectClick(JSONObject action) {
        handleClickUt(getData());
        String type = action.optString("type");
        // Only a type containing "close", or an empty one, dismisses; any other type only records
        // the click and leaves the layer open.
        if (type.contains("close") || TextUtils.isEmpty(type)) {
            // if "close", just dismiss
            dismiss();
        }
    }

    private void handleDefaultClick() {
        handleClickUt(getData());
        dismiss();
    }

    /**
     * Exposure is tracked only when the data has a report object and a tracking helper is set.
     */
    protected void handleExposeUt(JSONObject data) {
        if (data != null) {
            JSONObject report = data.optJSONObject(ComponentUtUtil.KEY_REPORT);
            if (report == null) {
                return;
            }
            if (getUtHelper() != null)
                ComponentUtUtil.utExpose(utHelper, report, true);
        }
    }

    /**
     * Same guards as handleExposeUt, applied to clicks.
     */
    protected void handleClickUt(JSONObject data) {
        if (data != null) {
            JSONObject report = data.optJSONObject(ComponentUtUtil.KEY_REPORT);
            if (report == null) {
                return;
            }
            if (getUtHelper() != null)
                ComponentUtUtil.utClick(utHelper, report);
        }
    }

    /**
     * call {@link #dismiss()} when back key down
     */
    @Override
    public void onBackPressed() {
        if (!isHostValid()) {
            return;
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Callbacks see ACTION_HIDE before the dialog goes away; nothing happens at all once the
        // host is finishing or destroyed.
        if (!isHostValid()) {
            return;
        }
        triggerCb(ACTION_HIDE);
        super.dismiss();
    }

    @Override
    public void show() {
        if (!isHostValid()) {
            return;
        }
        // Exposure tracking and the ACTION_SHOW callbacks run only after the dialog is actually
        // shown.
        super.show();
        handleExposeUt(getData());
        triggerCb(ACTION_SHOW);
    }

    /**
     * Used when one layer replaces another: the dialog is shown and tracked, but listeners and the
     * shared flag are left alone.
     */
    public void showWithoutCallback() {
        if (!isHostValid()) {
            return;
        }
        super.show();
        handleExposeUt(getData());
    }

    /**
     * No host check and no callbacks, so the shared flag keeps the value set by the last show.
     */
    public void dismissWithoutCallback() {
        super.dismiss();
    }

    /**
     * Static, so it reports for whichever layer calls it. The flag is set inside the loop, so with
     * no listeners registered it keeps its old value.
     */
    public static void triggerCb(int action) {
        if (floatLayerCallbacks == null) {
            return;
        }
        for (String k : floatLayerCallbacks.keySet()) {
            FloatLayerCallback floatLayerCallback = floatLayerCallbacks.get(k);
            if (action == ACTION_SHOW) {
                FLOAT_LAYER_SHOW = true;
                floatLayerCallback.onShow();
            } else if (action == ACTION_HIDE) {
                FLOAT_LAYER_SHOW = false;
                floatLayerCallback.onDismiss();
            } else if (action == ACTION_NO) {
                FLOAT_LAYER_SHOW = false;
                floatLayerCallback.onNoFloat();
            }
        }
    }

    /**
     * Listener for layer visibility; isShowing reads the static flag shared by all layers, not the
     * state of one dialog.
     */
    public static abstract class FloatLayerCallback {
        public abstract void onShow();

        public abstract void onDismiss();

        public abstract void onNoFloat();

        public boolean isShowing() {
            return FLOAT_LAYER_SHOW;
        }
    }

    public static void addFloatLayerCallback(String key, FloatLayerCallback floatLayerCallback) {
        // The key is logged under the video-ad tag.
        Log.d(VideoAdUtil.TAG, "---addFloatLayerCallback    key:" + key);
        floatLayerCallbacks.put(key, floatLayerCallback);
    }

    public static void removeFloatLayerCallback(String key) {
        floatLayerCallbacks.remove(key);
    }

    public static void removeFloatLayerCallback() {
        // Drops every listener at once.
        floatLayerCallbacks.clear();
    }

    /**
     * 主动触发广告 确定上层是否需要显示 loading 动画.
     */
    public static void preDetermineAdLayer(JSONObject data) {
        // Only ever sets the flag to true, when "videoAdvertise" has start and end times that
        // VideoAdUtil.validTime accepts; it never clears the flag.
        if (data.has("videoAdvertise")) {
            JSONObject videoAdvertise = data.optJSONObject("videoAdvertise");
            if (videoAdvertise == null) {
                return;
            }
            String startTime = videoAdvertise.optString("startTime");
            String endTime = videoAdvertise.optString("endTime");
            try {
                if (VideoAdUtil.validTime(Long.parseLong(startTime), Long.parseLong(endTime))) {
                    FLOAT_LAYER_SHOW = true;
                }
            } catch (NumberFormatException e) {
                // An ad without numeric times is skipped, as parseVideoAdv skips it.
            }
        }
    }

    public static void writeRecords(String value, Context context) {
        if (context == null) {
            return;
        }
        // Stored in app-wide private preferences under FLOAT_DATA; commit writes synchronously on
        // the calling thread.
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(FLOAT_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FLOAT_DATA_REC, value);
        editor.commit();
    }

    /**
     * Returns an empty string when nothing is stored or the context is null.
     */
    public static String getRecords(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(FLOAT_DATA, Context.MODE_PRIVATE);
        return preferences.getString(FLOAT_DATA_REC, "");
    }

    public static void writeVideoAdPlayTime(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(FLOAT_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Records the current wall-clock time as the last video-ad play.
        editor.putLong(VIDEO_AD_PLAY_TIME_KEY, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 判断是否能在开始广告
     */
    public static boolean nextVideoAddPlayAllowed(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(FLOAT_DATA, Context.MODE_PRIVATE);
        // With no stored time, the default of 1 makes the gap far more than a day, so the first
        // play is allowed.
        long previousTime = preferences.getLong(VIDEO_AD_PLAY_TIME_KEY, 1l);
        long currentTime = System.currentTimeMillis();
        // 一天没有播放过广告. 可以开始播放
        if ((currentTime - previousTime) > (3600 * 24 * 1000l)) {
            return true;
        }

        // Within 24 hours, play is allowed only if the day of year differs: played at 23:00 and
        // now 01:00 the next day gives true, while played at 08:00 and now 20:00 the same day
        // gives false.
        Calendar rightNow = Calendar.getInstance();
        Calendar yourDate = Calendar.getInstance();
        rightNow.setTime(new Date(previousTime));
        yourDate.setTime(new Date(currentTime));
        int beforToday = rightNow.get(Calendar.DAY_OF_YEAR);
        int today = yourDate.get(Calendar.DAY_OF_YEAR);
        return today != beforToday;
    }

    boolean isHostValid() {
        Activity act = getHost();
        // isDestroyed exists only from API 17, so older releases check only isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (act.isDestroyed() || act.isFinishing()) {
                return false;
            }
        } else {
            if (act.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    public Handler getH() {
        return h;
    }

    public void setH(Handler h) {
        this.h = h;
    }

    /**
     * Stores the header view id that triggerLogin uses for every layer.
     */
    public static void setId(int id) {
        homeHeaderId = id;
    }

    /**
     * Asks the home header's right-hand buttons to refresh the login state. It does nothing if the
     * host has no such header or the header has no right layout.
     */
    public void triggerLogin() {
        HomeHeaderViewCell hh = getHost().findViewById(homeHeaderId);
        if (hh == null) {
            return;
        }
        HomeHeaderBtnsView ll = hh.getHhbRightLayout();
        if (ll == null) {
            return;
        }
        ll.refreshLogin();
    }

    /**
     * Formats a numeric string without needless decimals: "12.00" gives "12", "12.5" gives "12.5"
     * and "3.456" gives "3.46". A null or non-numeric string parses as 0 and gives "0".
     */
    public static String removeDots(String str) {
        float parsed = 0F;
        try {
            parsed = Float.parseFloat(str);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        int rounded = Math.round(parsed);
        // A gap of more than 0.001 from the nearest integer counts as a fraction; e.g. 2.0004
        // rounds to 2 and prints "2".
        return Math.abs(parsed - rounded) > 0.001 ? format.format(parsed) : "" + rounded;
    }
}
