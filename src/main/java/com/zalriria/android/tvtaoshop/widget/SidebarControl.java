/*
 * Drives a side panel on a TV shop page. It binds child views inside a container, fetches the
 * panel's settings from a remote mtop API keyed by shop and seller id, and draws the returned
 * texts, colors, images and login tip through setData. Focus changes slide and scale the
 * container. A click on it either opens a URI or runs a configured API request, logging the user
 * in first when needed. Exposure and click tracking read a report object from the data. initWith
 * must run before setShopData, loadData or setData, because those read the helper and views it
 * binds.
 */
package com.zalriria.android.tvtaoshop.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvtaoshop.R;
import com.zalriria.android.tvtaoshop.GarvoTraFragmentShopHelper;
import com.zalriria.android.ui3.widget.UI3ImgToast;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayerGenerator;
import com.zalriria.android.venuewares.VMConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;

/**
 * 侧边栏
 */
public class SidebarControl implements View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Supplies the request, image, URI, user, tracking and animation helpers, and is also called
     * to refresh login, so most methods depend on it being set in initWith.
     */
    private GarvoTraFragmentShopHelper helper;

    private ViewGroup container;

    private ImageView bgImg;

    private ImageView bgImgF;

    private TextView button;

    private TextView title;

    private AppCompatTextView subTitle;

    private TextView tip;

    private String shopId;
    private String sellerId;
    private JSONObject data;

    /**
     * Pixel distance the container is shifted left while it lacks focus, read from a 12dp
     * dimension resource.
     */
    private int offsetX;

    private View colideView;// brought to front when the container loses focus

    /**
     * Set while the panel request is in flight so that repeated loadData calls are dropped; both
     * callbacks clear it.
     */
    private boolean requesting = false;

    /**
     * Looks up every child view by id and registers this object as the container's focus and click
     * listener. The starting translation follows the container's current focus, so an unfocused
     * panel begins shifted by offsetX and a focused one at 0.
     */
    public void initWith(GarvoTraFragmentShopHelper helper, ViewGroup container) {
        this.container = container;
        bgImg = container.findViewById(R.id.bg);
        bgImgF = this.container.findViewById(R.id.bg_focus);
        title = this.container.findViewById(R.id.title);
        subTitle =  this.container.findViewById(R.id.subtitle);
        button = this.container.findViewById(R.id.button);
        tip = this.container.findViewById(R.id.tip);
        this.helper = helper;

        this.container.setOnFocusChangeListener(this);
        this.container.setOnClickListener(this);
        offsetX = container.getResources().getDimensionPixelSize(R.dimen.values_dp_12);
        this.container.setTranslationX(this.container.hasFocus() ? 0 : -offsetX);
    }

    public void setFocusColideView(View view) {
        this.colideView = view;
    }

    public boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    public View getRootView() {
        return container;
    }

    public boolean hasData() {
        return data != null;
    }

    public void setShopData(String shopId, String sellerId) {
        this.shopId = shopId;
        this.sellerId = sellerId;
    }

    /**
     * Returns without sending when a request is already pending, when both ids are null, or when
     * no request helper exists. If only one id is set, the other is still put into the map as
     * null. A successful response goes straight to setData, and an error only resets the flag.
     */
    public void loadData() {
        if(requesting) {
            return;
        }
        if (shopId == null && sellerId == null) {
            return;
        }
        if (helper == null || helper.getMtopRequestHelper() == null) {
            return;
        }
        requesting = true;
        String API = "mtop.taobao.garvotra.shop.activity.leftfloat";
        String VERSION = "1.0";
        Map<String, String> requestArgs = new HashMap<>();
        requestArgs.put("shopId", shopId);
        requestArgs.put("sellerId", sellerId);
        helper.getMtopRequestHelper().mtopRequest(API, VERSION, requestArgs, false, false, new MtopRequestHelper.JSONMtopRequestListener() {
            @Override
            public void onSuccess(int requestCode, JSONObject data) {
                setData(data);
                requesting = false;
            }

            @Override
            public boolean onError(int requestCode, String ret, String desc) {
                requesting = false;
                return true;
            }
        });
    }

    /**
     * Holds the result of the last non-null setData call; the views are filled in whichever way it
     * falls.
     */
    private boolean display;
    public void setData(JSONObject data) {
        this.data = data;
        // A null response clears the stored data, so hasData becomes false, but the views and
        // visibility stay as they were.
        if(data == null) {
            return;
        }

        // Only the exact string "true" shows the panel, and any other value hides it. Every later
        // step still runs, so a hidden panel is filled too. show also sends exposure tracking.
        display = "true".equals(data.optString("display"));
        if(!display) {
            hide();
        } else {
            show();
        }

        if (title != null) {
            title.setText(data.optString("topTxt"));
        }

        // Color.parseColor throws on a malformed string; the catch keeps the title's current
        // color.
        String color = data.optString("topTxtColor");
        if (!TextUtils.isEmpty(color)) {
            try {
                int textColor = Color.parseColor(color);
                if (title != null) {
                    title.setTextColor(textColor);
                }
            } catch (Throwable e) {
            }
        }


        if (subTitle != null) {
            subTitle.setText(data.optString("moneyText"));
            color = data.optString("moneyColor");
            if (!TextUtils.isEmpty(color)) {
                try {
                    int textColor = Color.parseColor(color);
                    if (subTitle != null) {
                        subTitle.setTextColor(textColor);
                    }
                } catch (Throwable e) {
                }
            }
        }

        // Both images are requested through the helper. The focus image goes into bgImgF, which
        // only becomes visible while the container has focus.
        if (data != null && bgImg != null && helper != null && helper.getImageLoadHelper() != null) {
            String normal = data.optString("normalPic");
            helper.getImageLoadHelper().disPlayImage(normal, bgImg);
            String focus = data.optString("focusPic");
            helper.getImageLoadHelper().disPlayImage(focus, bgImgF);
        }

        if (button != null) {
            setupBtnDrawable(data.optJSONObject("actionButton"), button, false);
        }


        // The tip color is applied before the text. An empty loginTip hides the tip, and any other
        // value is parsed as HTML and shown.
        String loginTip = data.optString("loginTip");
        color = data.optString("loginTipColor");
        if (!TextUtils.isEmpty(color)) {
            try {
                int textColor = Color.parseColor(color);
                tip.setTextColor(textColor);
            } catch (Throwable e) {
            }
        }

        if (!TextUtils.isEmpty(loginTip)) {
            tip.setText(Html.fromHtml(loginTip));
            tip.setVisibility(View.VISIBLE);
        } else {
            tip.setVisibility(View.GONE);
        }

        // The background image loads asynchronously and is set on the tip only when loading
        // completes. On failure the tip keeps its current background.
        String loginPic = data.optString("loginPic");
        if (!TextUtils.isEmpty(loginPic)) {
            if (helper != null && helper.getImageLoadHelper() != null) {
                helper.getImageLoadHelper().loadImage(loginPic, new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        tip.setBackgroundDrawable(new BitmapDrawable(container.getResources(), loadedImage));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {
                    }
                });
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(v == container) {
            this.container.setTranslationX(hasFocus ? 0 : -offsetX);
            this.container.setScaleX(hasFocus ? 1.1f : 1f);
            this.container.setScaleY(hasFocus ? 1.1f : 1f);
            bgImgF.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            bgImgF.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            if(hasFocus) {
                this.container.bringToFront();
            } else {
                if(colideView != null) {
                    colideView.bringToFront();
                }
            }
        }
    }

    /**
     * Makes the container visible, then sends exposure tracking. When the data has a report key
     * the tracking call is wrapped in a try, and otherwise it is called unguarded.
     */
    public void show() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }

        if (data != null && data.has(ComponentUtUtil.KEY_REPORT)) {
            try {
                handleExposeUt(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            handleExposeUt(data);
        }

    }


    public void onResume() {
    }

    public void onPause() {
    }

    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the actionButton object from the data and does nothing when it is missing or has
     * neither clickUri nor an API name. Click tracking fires before the action. A clickUri wins
     * over the API. For the API path, the request runs at once when there is no user helper or the
     * user is logged in. Otherwise it runs only after a successful login, and a failed login does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if(v == container) {
            if (data != null) {
                JSONObject actionBtn = data.optJSONObject("actionButton");
                if (actionBtn == null) {
                    return;
                }
                String api = actionBtn.optString(VMConfig.KEY_REQUEST_API);
                String clickUri = actionBtn.optString("clickUri");
                if (!TextUtils.isEmpty(clickUri) || !TextUtils.isEmpty(api)) {
                    multipleBtnClickUt(actionBtn);
                    if(!TextUtils.isEmpty(clickUri)) {
                        helper.getUriHandleHelper().handleUri(clickUri);
                    } else if(!TextUtils.isEmpty(api)) {
                        Runnable apiCall = getRunnable(actionBtn, api, false);
                        if (apiCall == null) {
                            return;
                        }
                        if (helper.getUserManagerHelper() == null || helper.getUserManagerHelper().isLogin()) {
                            apiCall.run();
                        } else {
                            helper.getUserManagerHelper().doLogin("login_type_shop", new UserManagerHelper.ResultListener() {
                                @Override
                                public void onSuccess() {
                                    apiCall.run();
                                }

                                @Override
                                public void onError(int i, String s) {

                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the button config's text and textColor onto the given view. A null config leaves the
     * button untouched.
     */
    private void setupBtnDrawable(JSONObject actionBtn, TextView button, boolean par) {
        if (actionBtn == null) {
            return;
        }
        String desc = actionBtn.optString("text");
        String color = actionBtn.optString("textColor");
        setTextAndColor(button, color, desc);
    }


    /**
     * Prefers the button's own report object and wraps that call in a try. Otherwise it falls back
     * to the panel-level data passed to the most recent setData.
     */
    private void multipleBtnClickUt(JSONObject actionBtn) {
        if (actionBtn == null) {
            return;
        }
        if (actionBtn.has(ComponentUtUtil.KEY_REPORT)) {
            try {
                handleClickUt(actionBtn);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            handleClickUt(data);
        }
    }

    /**
     * Returns silently when the data, the tracking helper or the report object is absent.
     */
    private void handleClickUt(JSONObject shopAttentionData) {
        if (shopAttentionData == null || helper.getUtHelper() == null) {
            return;
        }
        JSONObject report  = shopAttentionData.optJSONObject(ComponentUtUtil.KEY_REPORT);
        if (report == null) {
            return;
        }
        ComponentUtUtil.utClick(helper.getUtHelper(), report);
    }

    /**
     * Returns silently when the data, the tracking helper or the report object is absent.
     */
    private void handleExposeUt(JSONObject attentionData) {
        if (attentionData == null || helper.getUtHelper() == null) {
            return;
        }
        JSONObject report  = attentionData.optJSONObject(ComponentUtUtil.KEY_REPORT);
        if (report == null) {
            return;
        }
        ComponentUtUtil.utExpose(helper.getUtHelper(), report, true);
    }


    /**
     * The text is always replaced. The color changes only for a non-empty string that parses, and
     * a parse failure is printed while the old color stays.
     */
    private void setTextAndColor(TextView button, String color, String desc) {
        button.setText(desc);
        if (!TextUtils.isEmpty(color)) {
            try {
                int parsedColor = Color.parseColor(color);
                button.setTextColor(parsedColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null only when actionBtn is null. The returned task reads the version and
     * requestParams when it runs, not when it is built. Each parameter is copied with optString
     * into a string map, for example {"n":1} gives n mapped to "1". On success it refreshes login
     * and then handles the response action, and exceptions there are printed. On error it shows
     * the third callback argument in a centered toast for 3000 ms.
     */
    private Runnable getRunnable(final JSONObject actionBtn, final String api, final boolean focus) {
        if (actionBtn == null) {
            return null;
        }
        return new Runnable() {
            @Override
            public void run() {
                String version = actionBtn.optString(VMConfig.KEY_REQUEST_API_VERSION);
                JSONObject requestParams = actionBtn.optJSONObject("requestParams");
                HashMap<String, String> paramsMap = new HashMap<>();
                if (requestParams != null) {
                    Iterator<String> keys = requestParams.keys();
                    while (keys.hasNext()) {
                        String key = keys .next();
                        String value = requestParams.optString(key);
                        paramsMap.put(key, value);
                    }
                }
                helper.getMtopRequestHelper().mtopRequest(api, version, paramsMap, true, true, new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        try {
                            triggerLogin();
                            handleAction(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onError(int i, String s, String s1) {
                        UI3Toast toast = UI3Toast.makeToast(container.getContext(), s1, 3000);
                        toast.getTextView().setGravity(Gravity.CENTER);
                        toast.show(false);
                        return true;
                    }
                });
            }
        };
    }

    /**
     * Asks the helper to refresh its login state after a button request succeeds; it does nothing
     * when no helper is set.
     */
    public void triggerLogin() {
        if (helper != null) {
            helper.refreshLogin();
        }
    }

    /**
     * Only a response whose type is "float_nobenefit" triggers anything: its textList array is
     * shown through FloatLayerGenerator. A null response or any other type is ignored, and the
     * result is always true.
     */
    private boolean handleAction(JSONObject action) {
        if (action == null) {
            return true;
        }
        String type = action.optString("type");
        if ("float_nobenefit".equals(type)) {
            JSONArray content  = action.optJSONArray("textList");
            FloatLayerGenerator.showToast(container.getContext(), content);
        }
        return true;
    }


    /**
     * Loads imageUrl through the image helper, and once the bitmap arrives shows an image toast
     * with the given text and duration. Messages 3, 5 and 1 go to the helper's animation handler
     * at toast start, animation start and animation end, but only when that handler exists. A
     * failed load shows nothing. The type argument is not read.
     */
    private void showImageToast(final String text, final String imageUrl, final int duration, final String type) {
        ImageLoadV2Helper.SimpleLoadListener simpleLoadListener = new ImageLoadV2Helper.SimpleLoadListener() {
            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                UI3ImgToast.makeToast(container.getContext(), text, loadedImage, duration)
                        .setOnAnimationEnd(new Runnable() {
                            @Override
                            public void run() {
                                if (helper.getAnimationHandler() != null) {
                                    helper.getAnimationHandler().sendEmptyMessage(1);
                                }
                            }
                        })
                        .setOnAnimationStart(new Runnable() {
                            @Override
                            public void run() {
                                if (helper.getAnimationHandler() != null) {
                                    helper.getAnimationHandler().sendEmptyMessage(5);
                                }
                            }
                        })
                        .setOnStart(new Runnable() {
                            @Override
                            public void run() {
                                if (helper.getAnimationHandler() != null) {
                                    helper.getAnimationHandler().sendEmptyMessage(3);
                                }
                            }
                        })
                        .show();
            }

            @Override
            public void onLoadingFailed(String uri, View view, Bitmap loadedImage) {
            }
        };
        helper.getImageLoadHelper().loadImage(imageUrl, simpleLoadListener);

    }


}
