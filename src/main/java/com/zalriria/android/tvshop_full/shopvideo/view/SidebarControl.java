/*
 * Controls the shop page's left floating panel. initWith must run first to bind the child views,
 * helper and animation handler; then setShopData and loadData fetch the panel content through
 * MtopRequestHelper and hand it to setData. setData keeps the JSON, shows or hides the panel from
 * its display flag, and fills the title, amount text, background pictures, button text and login
 * tip. Focus slides the panel into place and enlarges it. A click reports itself, then opens the
 * button's clickUri, or logs in if needed and calls the button's request API, showing any
 * float_nobenefit text list as a toast.
 */
package com.zalriria.android.tvshop_full.shopvideo.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalriria.android.superlego.widget.SuperLegoHelper;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.UI3ImgToast;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayerGenerator;
import com.zalriria.android.venuewares.VMConfig;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 店铺页-左侧浮层
 */
public class SidebarControl implements View.OnFocusChangeListener, View.OnClickListener {
    private ViewGroup container;
    private ImageView bgImg;
    private ImageView bgImgF;

    /**
     * True while loadData's request is in flight; both callbacks clear it, so only one load runs
     * at a time.
     */
    private boolean requesting = false;
    private TextView title;
    private AppCompatTextView subTitle;
    private TextView button;
    private TextView tip;
    /**
     * Left shift in pixels, read from values_dp_12, applied while the panel is unfocused.
     */
    private int offsetX;
    private SuperLegoHelper helper;
    private Handler animationHandler;
    private JSONObject data;
    private String shopId;
    private String sellerId;
    private View colideView;

    /**
     * Must run before the other methods that touch views. The starting translation matches
     * onFocusChange's unfocused state, so a panel that already holds focus starts unshifted.
     */
    public void initWith(SuperLegoHelper helper, Handler animationHandler, ViewGroup container) {
        this.container = container;
        bgImg = container.findViewById(R.id.bg);
        bgImgF = this.container.findViewById(R.id.bg_focus);
        title = this.container.findViewById(androidx.media.R.id.title);
        subTitle = this.container.findViewById(R.id.subtitle);
        button = this.container.findViewById(R.id.button);
        tip = this.container.findViewById(R.id.tip);
        this.helper = helper;
        this.animationHandler = animationHandler;

        this.container.setOnFocusChangeListener(this);
        this.container.setOnClickListener(this);
        offsetX = container.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_12);
        container.setTranslationX(container.hasFocus() ? 0.0f : -offsetX);
    }

    public void setFocusColideView(View view) {
        this.colideView = view;
    }

    /**
     * Last display flag from setData; only the exact string "true" makes it true.
     */
    private boolean display;

    public boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    public View getRootView() {
        return container;
    }

    /**
     * True once setData has received non-null JSON, even if that JSON hid the panel.
     */
    public boolean hasData() {
        return data != null;
    }

    public void setShopData(String shopId, String sellerId) {
        this.shopId = shopId;
        this.sellerId = sellerId;
    }

    /**
     * Returns without a request when one is already running, when both ids are null, or when there
     * is no request helper; if only one id is null, it is still put into the parameters as null.
     */
    public void loadData() {
        if (requesting) {
            return;
        }
        if (shopId == null && sellerId == null) {
            return;
        }
        if (helper == null || helper.getMtopRequestHelper() == null) {
            return;
        }
        this.requesting = true;
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("shopId", shopId);
        requestParams.put("sellerId", sellerId);
        // A result goes straight to setData; an error only clears requesting, so any earlier data
        // and views stay as they were.
        helper.getMtopRequestHelper().mtopRequest("mtop.taobao.garvotra.shop.activity.leftfloat", "1.0", requestParams, false, false, new MtopRequestHelper.JSONMtopRequestListener() {
            @Override
            public void onSuccess(int resultCode, JSONObject result) {
                setData(result);
                requesting = false;
            }

            @Override
            public boolean onError(int errorCode, String errorMsg, String rawResult) {
                requesting = false;
                return true;
            }
        });
    }

    /**
     * Null data clears the stored JSON but leaves the views and visibility untouched.
     */
    public void setData(JSONObject data) {
        this.data = data;
        if(this.data == null){
            return;
        }
        // The display flag is applied before the texts are filled, so show() reports exposure with
        // the new data while the old texts are still displayed.
        display = "true".equals(data.optString("display"));
        if(display) {
            show();
        }else{
            hide();
        }
        if (title != null) {
            title.setText(data.optString("topTxt"));
        }
        String actualText = data.optString("topTxtColor");
        if (!TextUtils.isEmpty(actualText)) {
            // Color.parseColor throws on an unparsable string; the error is ignored and the
            // current color stays.
            try {
                int color = Color.parseColor(actualText);
                if (title != null) {
                    title.setTextColor(color);
                }
            } catch (Throwable ignored) {
            }
        }

        if (subTitle != null) {
            subTitle.setText(data.optString("moneyText"));
            String actualTextColor = data.optString("moneyColor");
            if (!TextUtils.isEmpty(actualTextColor)) {
                try {
                    int color = Color.parseColor(actualTextColor);
                    subTitle.setTextColor(color);
                } catch (Throwable ignored) {
                }
            }
        }
        // Both picture URIs are passed to the image helper as read; the focus picture becomes
        // visible only while the panel is focused.
        if (data != null && bgImg != null && helper != null && helper.getImageLoadHelper() != null) {
            String bgUri = data.optString("normalPic");
            helper.getImageLoadHelper().disPlayImage(bgUri, bgImg);
            String bgFUri = data.optString("focusPic");
            helper.getImageLoadHelper().disPlayImage(bgFUri, bgImgF);

        }
        if (button != null) {
            setupBtnDrawable(data.optJSONObject("actionButton"), button, false);
        }

        // The tip view is used here without a null check, so initWith must have found R.id.tip.
        // The tip is shown, parsed as HTML, only when loginTip is non-empty; otherwise it is gone.
        String tipContent = data.optString("loginTip");
        String tipContentColor = data.optString("loginTipColor");
        if (!TextUtils.isEmpty(tipContentColor)) {
            try {
                int color = Color.parseColor(tipContentColor);
                tip.setTextColor(color);
            } catch (Throwable ignored) {
            }
        }
        if (!TextUtils.isEmpty(tipContent)) {
            tip.setText(Html.fromHtml(tipContent));
            tip.setVisibility(View.VISIBLE);
        } else {
            tip.setVisibility(View.GONE);
        }

        // Loaded asynchronously; the bitmap becomes the tip background when it arrives, and a
        // failure leaves the previous background.
        String tipBgUri = data.optString("loginPic");
        if (!TextUtils.isEmpty(tipBgUri) && helper != null && helper.getImageLoadHelper() != null) {
            helper.getImageLoadHelper().loadImage(tipBgUri, new ImageLoadV2Helper.SimpleLoadListener() {
                @Override
                public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                    tip.setBackgroundDrawable(new BitmapDrawable(container.getResources(), bitmap));
                }

                @Override
                public void onLoadingFailed(String uri, View view, Bitmap bitmap) {

                }
            });
        }
    }

    /**
     * Focused: no shift, scale 1.1 and the focus picture visible. Unfocused: shifted left by
     * offsetX, scale 1.0 and the focus picture gone. For example, with offsetX at 24 px the panel
     * sits at -24 until it gains focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == container) {
            container.setTranslationX(hasFocus ? 0.0f : -offsetX);
            container.setScaleX(hasFocus ? 1.1f : 1.0f);
            container.setScaleY(hasFocus ? 1.1f : 1.0f);
            bgImgF.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            bgImgF.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * The exposure report is wrapped in try/catch only when data carries a report object;
     * otherwise handleExposeUt is called directly and returns early when data is null or has no
     * report.
     */
    public void show() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }

        if (data != null && data.has(ComponentUtUtil.KEY_REPORT)) {
            try {
                handleExposeUt(data);
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        } else{
            handleExposeUt(data);
        }
    }

    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * A click needs an actionButton with a clickUri or a request API, and clickUri wins when both
     * exist. Example: empty clickUri with an api set and no logged-in user leads to a login first,
     * the request runs only after the login succeeds, and a failed login does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == container) {
            if (data == null) {
                return;
            }
            JSONObject actionBtn = data.optJSONObject("actionButton");
            if (actionBtn == null) {
                return;
            }
            String api = actionBtn.optString(VMConfig.KEY_REQUEST_API);
            String uri = actionBtn.optString("clickUri");
            if (TextUtils.isEmpty(uri) && TextUtils.isEmpty(api)) {
                return;
            }
            // The click is reported once, before the URI or request runs.
            multipleBtnClickUt(actionBtn);
            if (!TextUtils.isEmpty(uri)) {
                helper.getUriHandleHelper().handleUri(uri);
            } else if (!TextUtils.isEmpty(api)) {
                Runnable cb = getRunnable(actionBtn, api, false);
                if (cb == null) {
                    return;
                }
                if (helper.getUserManagerHelper() != null && !helper.getUserManagerHelper().isLogin()) {
                    helper.getUserManagerHelper().doLogin("login_type_shop", new UserManagerHelper.ResultListener() {
                        @Override
                        public void onSuccess() {
                            cb.run();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {

                        }
                    });
                } else {
                    cb.run();
                }
            }
        }
    }

    /**
     * Applies the action button's text and textColor; a missing actionButton leaves the previous
     * button text.
     */
    private void setupBtnDrawable(JSONObject actionBtn, final TextView btn, boolean showContent) {
        if (actionBtn == null) {
            return;
        }
        String title = actionBtn.optString("text");
        String textColor = actionBtn.optString("textColor");
        setTextAndColor(button, textColor, title);

    }

    /**
     * 按钮点击上报
     */
    private void multipleBtnClickUt(JSONObject actionBtn) {
        // A report on the action button itself is used, with errors only printed; otherwise the
        // panel-level report in data is sent instead.
        if (actionBtn == null) {
            return;
        }
        if (actionBtn.has(ComponentUtUtil.KEY_REPORT)) {
            try {
                handleClickUt(actionBtn);
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        } else {
            handleClickUt(data);
        }
    }

    /**
     * Sends nothing unless a UT helper exists and the object holds a report JSON object.
     */
    private void handleClickUt(JSONObject actionBtn) {
        if (actionBtn != null && helper.getUtHelper() != null) {
            JSONObject report = actionBtn.optJSONObject(ComponentUtUtil.KEY_REPORT);
            if (report == null) {
                return;
            }
            ComponentUtUtil.utClick(helper.getUtHelper(), report);
        }
    }


    /**
     * Same guards as handleClickUt: null data, no UT helper or no report object means no exposure
     * is sent.
     */
    private void handleExposeUt(JSONObject data) {
        if (data != null && helper.getUtHelper() != null) {
            JSONObject report = data.optJSONObject(ComponentUtUtil.KEY_REPORT);
            if (report == null) {
                return;
            }
            ComponentUtUtil.utExpose(helper.getUtHelper(), report,true);
        }
    }

    /**
     * The text is always set, even when empty; an unparsable color is printed and the old color
     * kept.
     */
    private void setTextAndColor(TextView tv, String color, String content) {
        tv.setText(content);
        if (!TextUtils.isEmpty(color)) {
            try {
                tv.setTextColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the deferred request for the button's api. Each key of requestParams is copied into a
     * string map with optString, and the request is sent only when run() is called, after any
     * login.
     */
    private Runnable getRunnable(final JSONObject actionBtn, final String api, final boolean isLastModule) {
        if (actionBtn == null) {
            return null;
        }
        return new Runnable() {
            @Override
            public void run() {
                String apiVersion = actionBtn.optString(VMConfig.KEY_REQUEST_API_VERSION);
                JSONObject params = actionBtn.optJSONObject("requestParams");
                HashMap<String, String> requestParams = new HashMap<>();
                if(params != null) {
                    Iterator<String> keys = params.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        requestParams.put(key, params.optString(key));
                    }
                }
                // Success goes to handleAction, whose exceptions are only printed; failure shows
                // rawResult as a centered toast for 3000 ms.
                helper.getMtopRequestHelper().mtopRequest(api, apiVersion, requestParams, true, true, new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int resultCode, JSONObject result) {
                        try {
                            handleAction(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onError(int errorCode, String errorMsg, String rawResult) {
                        UI3Toast ui3Toast = UI3Toast.makeToast(container.getContext(), rawResult, 3000);
                        TextView tv = ui3Toast.getTextView();
                        tv.setGravity(Gravity.CENTER);
                        ui3Toast.show(false);
                        return true;
                    }
                });

            }
        };
    }


    /**
     * Only the float_nobenefit type gives visible output, a toast built from textList; every path
     * returns true.
     */
    private boolean handleAction(JSONObject result) {
        if (result == null) {
            return true;
        }
        String type = result.optString("type");
        if ("float_nobenefit".equals(type)) {
            JSONArray array = result.optJSONArray("textList");
            FloatLayerGenerator.showToast(container.getContext(), array);
        }
        return true;
    }

    /**
     * The toast is shown only after the image loads; its start, animation-start and animation-end
     * hooks send messages 3, 5 and 1 to animationHandler when one was supplied.
     */
    private void showImageToast(final String txt, final String url, final int duration, final String colText) {
        ImageLoadV2Helper.SimpleLoadListener inner = new ImageLoadV2Helper.SimpleLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                UI3ImgToast.makeToast(container.getContext(), txt, loadedImage, duration).setOnAnimationEnd(new Runnable() {
                    @Override
                    public void run() {
                        if (animationHandler != null) {
                            animationHandler.sendEmptyMessage(1);
                        }
                    }
                }).setOnAnimationStart(new Runnable() {
                    @Override
                    public void run() {
                        if (animationHandler != null) {
                            animationHandler.sendEmptyMessage(5);
                        }
                    }
                }).setOnStart(new Runnable() {
                    @Override
                    public void run() {
                        if (animationHandler != null) {
                            animationHandler.sendEmptyMessage(3);
                        }
                    }
                }).show();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

            }
        };
        helper.getImageLoadHelper().loadImage(url, inner);
    }

    /**
     * Applies the given state now and posts its opposite after 2000 ms, so the change is
     * temporary; for example, setFocusable(false) makes the panel unfocusable for two seconds and
     * then focusable again.
     */
    public void setFocusable(final boolean focusable) {
        if(container != null){
            container.setFocusable(focusable);
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.setFocusable(!focusable);
                }
            }, 2000);
        }
    }
}
