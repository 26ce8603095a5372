/*
 * Renders a configurable button cell in one of two looks: a text pill with gradient backgrounds,
 * or a full image background loaded from a URL. Each look switches between a normal and a focused
 * variant as focus moves. cellInited reads the cell parameters, clears the cached drawables so a
 * reused view rebuilds them, registers the login event handler and applies the look for the
 * current focus. It then installs a focus listener that reapplies the look on every focus change.
 * postBindView reads the focus scale, reports exposure and installs the click handler, and
 * postUnBindView unregisters the event handler. The four cached drawables are shared between the
 * focus listener, the async image callbacks and the text-mode setters.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceButtonCard;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.eventbus.EventHandlerWrapper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

public class ButtonCardCell extends EssenceButtonCard implements ITangramViewLifeCycle {

    private static final String TAG = ButtonCardCell.class.getSimpleName();
    private static final String TYPE_EXCHANGE_MEMBERSHIP = "exchangeMembership"; // 兑换会员
    private static final String TYPE_REALISTIC = "getRealistic"; // 实物领取

    /**
     * Set to false after the first cellInited, so the default-focus request is posted only once
     * per view instance even when the view is bound again.
     */
    private boolean isFirstCellInited = true;

    /**
     * Scale applied in text mode while focused. It starts at 1.0, which means no enlargement, and
     * is replaced in postBindView when the "scale" parameter parses as a float.
     */
    private float scaleXY = 1.0f;
    /**
     * Gradient drawables for the text look, built lazily by setTxtBg and cleared in cellInited so
     * a new cell's colours take effect.
     */
    private Drawable txtFocusDrawable;
    private Drawable txtNormalDrawable;

    /**
     * Stroke width for the normal gradient. dp8 is subtracted from the cell height before halving
     * it into the corner radius.
     */
    private int dp2 = getResources().getDimensionPixelOffset(R.dimen.values_dp_2);
    private int dp8 = getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_8);
    private ImageLoadV2Helper imageLoadV2Helper;
    private boolean hasPic;
    /**
     * Drawables from the loaded focus and normal images. They stay null until a load completes,
     * and the focus listener uses null to decide whether to start a load.
     */
    private Drawable focusBitmap;
    private Drawable normalBitmap;
    private String text;
    private String normalPic;
    private String focusPic;
    private String startColor;
    private String endColor;
    private String strokeColor;
    private String focusStartColor;
    private String focusEndColor;
    private String focusTextColor;
    private String textColor;
    /**
     * Captured on the first text-mode call and used to restore the button's original colours when
     * unfocused and no textColor is configured.
     */
    private ColorStateList defaultTextColors;
    private BusSupport busSupport;

    private BaseCell mCell;


    public ButtonCardCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public ButtonCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonCardCell(Context context) {
        super(context);

    }

    @Override
    public void cellInited(final BaseCell cell) {
        mCell = cell;
        focusBitmap = null;
        normalBitmap = null;
        txtFocusDrawable = null;
        txtNormalDrawable = null;
        if (cell.serviceManager != null) {
            busSupport = cell.serviceManager.getService(BusSupport.class);
            if (busSupport != null) {
                busSupport.register(loginMsg);
            }
        }
        text = cell.optStringParam("text");
        hasPic = cell.optBoolParam("hasPic");
        focusPic = cell.optStringParam("focusPic");
        normalPic = cell.optStringParam("normalPic");
        strokeColor = cell.optStringParam("strokeColor");
        startColor = cell.optStringParam("startColor");
        endColor = cell.optStringParam("endColor");
        focusStartColor = cell.optStringParam("focusStartColor");
        focusEndColor = cell.optStringParam("focusEndColor");
        focusTextColor = cell.optStringParam("focusTextColor");
        textColor = cell.optStringParam("textColor");

        // A missing or unreadable txtSize leaves textSize at 0. Only a positive value is applied:
        // it is converted from dp to pixels and set in pixel units, so txtSize 24 becomes
        // Style.dp2px(24) px.
        double textSize = 0;
        try {
            textSize = cell.optDoubleParam("txtSize");
        } catch (Exception e) {
        }
        if (textSize > 0) {
            getTvButton().setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.dp2px(textSize));
        }
        // showPicBg calls this helper for image mode. When the cell has no service manager, the
        // value from an earlier bind is kept.
        if (cell.serviceManager != null) {
            imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
        }
        // initText must run before the focus look is applied, because it sets the text and
        // focus-light shape that text mode builds on.
        initText(cell);

        // The initial look follows the view's current focus. hasPic picks image mode or text mode,
        // and image mode falls back to text mode when the chosen URL is empty.
        if (hasFocus()){
            if (hasPic) {
                Log.d(TAG, " default true");
                showPicBg(true,cell);
            } else {
                showTxtFocusStatus(true,cell);
            }
        }else {
            if (hasPic) {
                Log.d(TAG, " default false");
                showPicBg(false,cell);
            } else {
                showTxtFocusStatus(false,cell);
            }
        }
        // In image mode a cached drawable is reused directly and a load starts only when nothing
        // is cached yet. Text mode always goes through showTxtFocusStatus, which reuses its own
        // lazily built gradients.
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean gainFocus, int direction, Rect rect, View view) {
                if (gainFocus) {
                    if (hasPic) {
                        if (focusBitmap == null) {
                            showPicBg(true,cell);
                        } else {
                            setPicBg(true);
                        }
                    }else {
                        showTxtFocusStatus(true,cell);
                    }
                }else {
                    if (hasPic) {
                        if (normalBitmap == null) {
                            showPicBg(false,cell);
                        } else {
                            setPicBg(false);
                        }
                    }else {
                        showTxtFocusStatus(false,cell);
                    }
                }
            }
        });


        // The focus request is posted rather than made inline so it runs after the current binding
        // and layout pass.
        if (isFirstCellInited) {
            if (cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED)) {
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
    public void postBindView(final BaseCell cell) {

        String scale = cell.optStringParam("scale");
        // A value that is not a number is ignored and the previous scaleXY stays in force.
        if (!TextUtils.isEmpty(scale)) {
            try {
                scaleXY = Float.parseFloat(scale);
            } catch (NumberFormatException e) {
            }
        }
        final JSONObject action = cell.optJsonObjectParam("action");
        final String clickUri = cell.optStringParam("clickUri");
        final String clickId = cell.optStringParam("clickId");
        final String exposureId = cell.optStringParam("exposureId");
        final JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");
        if (cell.serviceManager != null) {
            UTHelper  helper = cell.serviceManager.getService(UTHelper.class);
            if (helper != null && !TextUtils.isEmpty(exposureId)) {
                helper.utExpose(exposureId, sensorParameter);
            }

            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is always logged. A non-empty clickUri takes precedence over the
                    // action, and with neither set the click does nothing more.
                    ComponentUtUtil.utClick(cell);
                    if (!TextUtils.isEmpty(clickUri)) {
                        VenueProtocolUtil.handlerClick(getContext(), clickUri, action, ButtonCardCell.this,cell);
                    } else if (action != null) {
                        final String type = action.optString("type");
                        // these action types require a logged-in user
                        if (TYPE_EXCHANGE_MEMBERSHIP.equals(type) || TYPE_REALISTIC.equals(type)) {
                            UserManagerHelper userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);
                            // Without a UserManagerHelper the click proceeds with no login check.
                            // If the user is not logged in, the handler runs only after login
                            // succeeds, and a login error silently drops the click.
                            if (userManagerHelper != null) {
                                if (userManagerHelper.isLogin()) {
                                    VenueProtocolUtil.handlerClick(getContext(), clickUri, action, ButtonCardCell.this,cell);
                                } else {
                                    userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                                        @Override
                                        public void onSuccess() {
                                            VenueProtocolUtil.handlerClick(getContext(), clickUri, action, ButtonCardCell.this,cell);
                                        }

                                        @Override
                                        public void onError(int i, String s) {

                                        }
                                    });
                                }
                            } else {
                                VenueProtocolUtil.handlerClick(getContext(), clickUri, action, ButtonCardCell.this,cell);
                            }
                        } else {
                            VenueProtocolUtil.handlerClick(getContext(), clickUri, action, ButtonCardCell.this,cell);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the request parameters from the requestParams JSON string; an empty string sends a
     * null map source. Malformed JSON is printed and no request is sent. The response callbacks
     * ignore both success and error.
     */
    private void requestDate(final BaseCell cell, MtopRequestHelper requestHelper, final ImageLoadV2Helper imageLoadV2Helper) {
        String requestApi = cell.optStringParam("requestApi");
        String requestApiVersion = cell.optStringParam("requestApiVersion");
        String requestParams = cell.optStringParam("requestParams");
        try {
            JSONObject o = null;
            if (!TextUtils.isEmpty(requestParams)) {
                o = new JSONObject(requestParams);
            }
            if (requestHelper != null) {
                requestHelper.mtopRequest(requestApi, requestApiVersion, VenueProtocolUtil.JSONtoMap(o), new MtopRequestHelper.MtopRequestListener<String>() {
                    @Override
                    public boolean onError(int i, String s, String s2) {
                        return true;
                    }

                    @Override
                    public void onSuccess(int i, String s) {
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The focus light's corner radius is half the cell height, which gives a pill shape: a height
     * of 60 gives a radius of 30.
     */
    public  void initText(final BaseCell cell) {
        FocusLightHelper lightHelper = (FocusLightHelper) getFocusLightHelper();
        if (lightHelper != null) {
            lightHelper.setShowFocus(true);
            lightHelper.setRadius(cell.style.height / 2);
            String focusPadding = cell.optStringParam("focusPadding");

            // focusPadding is applied only when it parses into exactly four values. Each value is
            // converted with dpTpx1920 for the frame padding, and the first value also sets the
            // stroke width.
            if (!TextUtils.isEmpty(focusPadding)) {
                int[] padding = ViewsUtil.parsePadding(focusPadding);
                if (padding != null && padding.length == 4) {
                    lightHelper.setFramePadding(new float[]{
                            ViewsUtil.dpTpx1920(getContext(), padding[0]),
                            ViewsUtil.dpTpx1920(getContext(), padding[1]),
                            ViewsUtil.dpTpx1920(getContext(), padding[2]),
                            ViewsUtil.dpTpx1920(getContext(), padding[3])});
                    lightHelper.setStrokeWidth(ViewsUtil.dpTpx(padding[0]));
                }
            }
        }
        getTvButton().setVisibility(VISIBLE);
        getTvButton().setText(text);


    }


    /**
     * Focused, the text takes focusTextColor and the view scales to scaleXY. Unfocused, the text
     * takes textColor, or else the captured defaults, and the scale returns to 1.0. A colour
     * string that fails to parse is printed and leaves the current colour in place.
     */
    public void showTxtFocusStatus(boolean hasFocus, BaseCell cell) {

        if (defaultTextColors == null) {
            defaultTextColors = getTvButton().getTextColors();
        }
        setTxtBg(hasFocus,cell);
        if (hasFocus) {
            try {
                if (!TextUtils.isEmpty(focusTextColor))
                    getTvButton().setTextColor(Color.parseColor(focusTextColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
            VMUtil.startScale(this, scaleXY);
        } else {
            try {
                if (!TextUtils.isEmpty(textColor))
                    getTvButton().setTextColor(Color.parseColor(textColor));
                else if (defaultTextColors != null)
                    getTvButton().setTextColor(defaultTextColors);
            } catch (Exception e) {
                e.printStackTrace();
            }

            VMUtil.startScale(this, 1.0f);
        }
    }
    /**
     * The outer view's background is cleared first, so an image set by setPicBg cannot show behind
     * the text; the gradient goes on the inner button instead.
     */
    public void setTxtBg(boolean hasFocus, BaseCell cell) {

        getTvButton().setVisibility(VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(null);
        } else {
            setBackgroundDrawable(null);
        }
        // The corner radius is (height - dp8) / 2: for a height of 60 and dp8 of 8 px the radius
        // is 26. Only the normal gradient gets a stroke. If getGradientDrawable returns null, the
        // cache stays null, the button background is cleared and the build is retried on the next
        // call.
        if (hasFocus) {
            if (txtFocusDrawable == null)
                txtFocusDrawable = getGradientDrawable(focusStartColor, focusEndColor, (cell.style.height - dp8) / 2, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getTvButton().setBackground(txtFocusDrawable);
            } else {
                getTvButton().setBackgroundDrawable(txtFocusDrawable);
            }
        } else {
            if (txtNormalDrawable == null) {
                txtNormalDrawable = getGradientDrawable(startColor, endColor, (cell.style.height - dp8) / 2, strokeColor);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getTvButton().setBackground(txtNormalDrawable);
            } else {
                getTvButton().setBackgroundDrawable(txtNormalDrawable);
            }
        }
    }

    /**
     * Image mode hides the text, turns off the focus light and keeps scale 1. A drawable that is
     * still null clears the background.
     */
    public void setPicBg(boolean hasFocus) {
        getTvButton().setVisibility(GONE);
        FocusLightHelper lightHelper = (FocusLightHelper) getFocusLightHelper();
        if (lightHelper != null) {
            lightHelper.setShowFocus(false);
        }
        VMUtil.startScale(this, 1f);
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(focusBitmap);
            } else {
                setBackgroundDrawable(focusBitmap);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(normalBitmap);
            } else {
                setBackgroundDrawable(normalBitmap);
            }
        }
    }

    /**
     * The load is asynchronous. When it completes, the drawable is cached for the requested state
     * but applied only if the focus still matches, so a late load cannot overwrite the newer
     * state. A failed load caches nothing, so the next focus change tries again. An empty URL
     * falls back to the text look.
     */
    public void showPicBg(final boolean hasFocus, final BaseCell cell) {
        String url;
        if (hasFocus) {
            url = focusPic;
        } else {
            url = normalPic;
        }
        if (!TextUtils.isEmpty(url)) {
            imageLoadV2Helper.loadImage(url, new ImageLoadV2Helper.SimpleLoadListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (hasFocus) {
                        focusBitmap = new BitmapDrawable(bitmap);
                    } else {
                        normalBitmap = new BitmapDrawable(bitmap);
                    }
                    // only apply if the focus state has not changed while loading
                    if (hasFocus() == hasFocus) {
                        setPicBg(hasFocus);
                    }
                }

                @Override
                public void onLoadingFailed(String uri, View view, Bitmap loadedImage) {
                }
            });
        }else {
            showTxtFocusStatus(hasFocus,cell);
        }
    }

    /**
     * Returns null when either colour is empty or any colour fails to parse, and callers treat
     * null as no background. The gradient runs left to right, a radius is applied only when
     * positive, and the stroke is dp2 wide.
     */
    public GradientDrawable getGradientDrawable(String startStr, String endStr, int radius, String strokeColorStr) {
        if (TextUtils.isEmpty(startStr) || TextUtils.isEmpty(endStr)) {
            return null;
        }
        int colors[] = null;
        GradientDrawable mBgDrawableSelected = null;
        try {
            colors = new int[]{Color.parseColor(startStr), Color.parseColor(endStr)};
            mBgDrawableSelected = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            if (radius > 0)
                mBgDrawableSelected.setCornerRadius(radius);
            if (!TextUtils.isEmpty(strokeColorStr)) {
                mBgDrawableSelected.setStroke(dp2, Color.parseColor(strokeColorStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return mBgDrawableSelected;
    }

    /**
     * Wraps a handler for the "loginSuccess" event with this view as its target. cellInited
     * registers it and postUnBindView unregisters it.
     */
    private EventHandlerWrapper loginMsg = BusSupport.wrapEventHandler("loginSuccess", null, this, ("loginSuccess"));

    @Override
    public void postUnBindView(final BaseCell cell) {
        if (busSupport != null) {
            busSupport.unregister(loginMsg);
        }
    }

    @Override
    public void onScrollStateChanged(int i) {

    }
}
