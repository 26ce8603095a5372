/*
 * Renders one coupon card in a TV tangram layout and handles grabbing the coupon on click. Binding
 * first shows a placeholder and defers the real render, renderView, until scrolling is idle,
 * either through a 100 ms delayed task or through onScrollStateChanged. renderView fills the
 * texts, colors, status badge and images from the cell's params. onClick branches on the numeric
 * status: it shows a sold-out toast, opens the coupon's link, or logs in if needed and calls
 * requestData. requestData's response rewrites the status badge and stores the new status and
 * clickUri in cell.extras, which the next click reads.
 */
package com.zalriria.android.venueprotocol.view.couponCard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.RoundImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceCouponCardV2;
import com.zalriria.tvtangram.tangram.core.protocol.IStyleable;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.eventbus.Event;
import com.zalriria.tvtangram.tangram.eventbus.EventHandlerWrapper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.styleCompat.DefaultStyleCompat;
import com.zalriria.tvtangram.tangram.util.ScaleContextWrapper;
import com.zalriria.tvtangram.tangram.util.ScaleUtils;
import com.yunos.voice.R;

/**
 * Acts as its own click listener and implements the tangram lifecycle hooks and IStyleable for
 * scaled layouts; the field cell holds the last bound cell, and the async callbacks compare
 * against it.
 */
public class CouponCardV2Cell extends EssenceCouponCardV2 implements ITangramViewLifeCycle, View.OnClickListener, IStyleable {
    // 标识是否第一次初始化Cell时，Cell自身的默认聚焦状态
    private boolean isFirstCellInited = true;
    /**
     * Scale applied on focus gain. cellInited overrides it with a parsable "scale" param, e.g.
     * "1.1"; an unparsable value keeps 1.08.
     */
    private float scaleXY = 1.08f;
    /**
     * Scale restored on focus loss.
     */
    private float bgn = 1.00f;
    private UserManagerHelper userManagerHelper = null;
    private MtopRequestHelper mtopRequestHelper = null;
    private ImageLoadV2Helper imageLoadV2Helper;
    private BusSupport busSupport;
    private BaseCell cell;
    public String typeCoupon;
    public TextView drawBtn;
    /**
     * Extras key that resetUI sets to false on logout.
     */
    private static final String KEY_IS_ALREADY_DRAW = "key_is_already_draw";
    /**
     * Largest amount text size in pixels, computed in cellInited from styleScale; getConvertedSize
     * shrinks the font down from it.
     */
    private float amountTextSizeMax;
    private float thresholdTextSizeMax;
    /**
     * Layout scale set by applyStyle; 1 means no scaling, and it feeds the dimension lookups and
     * the inflater.
     */
    private double styleScale = 1d;

    /**
     * Bus handler for the "loginOut" event, bound to this instance with the method name resetUI as
     * a string, so that string must follow any rename; it is registered in cellInited and
     * unregistered in onDetachedFromWindow.
     */
    private EventHandlerWrapper resetUIMsg = BusSupport.wrapEventHandler("loginOut", null, this, "resetUI");

    /**
     * Runs on logout: marks the bound cell as not drawn and resets the draw button label. Both
     * steps check for null, so an event that arrives before binding does nothing harmful.
     */
    public void resetUI(Event event) {
        if (cell != null) {
            try {
                cell.extras.put(KEY_IS_ALREADY_DRAW, false);
            } catch (com.zalriria.android.tvviews.json.JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            if (drawBtn != null) {
                drawBtn.setText("立即抢");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public CouponCardV2Cell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // The max text sizes depend on styleScale, so they reflect whatever scale applyStyle had
        // set before this call.
        amountTextSizeMax = ViewsUtil.getDimen(R.dimen.values_sp_36, styleScale);
        thresholdTextSizeMax = ViewsUtil.getDimen(R.dimen.values_sp_14, styleScale);
        this.setOnClickListener(this);
        String scale = cell.optStringParam("scale");
        // Focusability comes from extras only when the key is present, and a non-focusable cell
        // also loses its focus frame padding; without the key the card is focusable.
        if (null != cell.extras && cell.extras.has("focusable")) {
            boolean focusable = cell.optBoolParam("focusable");
            if (!focusable) {
                FocusLightHelper helper = (FocusLightHelper) getFocusLightHelper();
                if (null != helper) {
                    helper.setFramePadding(0);
                }
            }
            setFocusable(focusable);
        } else {
            setFocusable(true);
        }

        if (!TextUtils.isEmpty(scale)) {
            try {
                this.scaleXY = Float.parseFloat(scale);
            } catch (NumberFormatException e) {
            }
        }
        // Focus gain zooms the card to scaleXY, and focus loss returns it to bgn.
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {

            @Override
            public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect, View currentFocusedView) {
                if (hasFocus) {
                    VMUtil.startScale(CouponCardV2Cell.this, scaleXY);
                } else {
                    VMUtil.startScale(CouponCardV2Cell.this, bgn);
                }
            }
        });

        // Helpers come from the cell's service manager, and a null one turns off its feature: no
        // images without the image loader, no grab flow without the user helper, no logout reset
        // without the bus.
        if (cell.serviceManager != null) {
            imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            mtopRequestHelper = cell.serviceManager.getService(MtopRequestHelper.class);
            userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);
            busSupport = cell.serviceManager.getService(BusSupport.class);
            if (busSupport != null) {
                // Registration happens on each cellInited call; the handler is removed when the
                // view leaves the window.
                busSupport.register(resetUIMsg);
            }
        }

        // Default focus is requested only on this view's first init. The request is posted so that
        // it runs after the current message, once the view can take focus.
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

    // 0 = idle
    private int scrollState = 0;

    /**
     * Records the scroll state for postBindView. On returning to idle it renders the bound cell if
     * the placeholder is still up, which covers binds that happened mid-scroll and so posted no
     * delayed render.
     */
    @Override
    public void onScrollStateChanged(int state) {
        this.scrollState = state;
        if (state == 0) {
            if (isShowPlaceholderView()) {
                renderView(cell);
            }
        }
    }

    @Override
    protected boolean delayInit() {
        return true;
    }

    /**
     * Binds in two phases: reset to the placeholder now and render later. The pending task is
     * cancelled first, so a rebind within 100 ms cannot render the earlier cell; the runnable is
     * reused and only gets the new cell. While scrolling nothing is posted, and
     * onScrollStateChanged takes over.
     */
    @Override
    public void postBindView(BaseCell cell) {
        this.cell = cell;
        showPlaceholderView();
        renderHandler.removeCallbacks(delayShowRunnable);
        if (delayShowRunnable == null) {
            delayShowRunnable = new DelayShowRunnable(this);
        }
        delayShowRunnable.setCell(cell);
        if (scrollState == 0) {
            renderHandler.postDelayed(delayShowRunnable, 100);
        }
    }

    /**
     * Resets the card to its loading look: placeholder visible, default background, every text
     * cleared, and the corner hint and coupon image hidden, so a recycled view shows nothing from
     * its previous coupon.
     */
    private void showPlaceholderView() {
        hideContentView();

        if (getPlaceholder() != null) {
            getPlaceholder().setVisibility(View.VISIBLE);
        }
        if (getCouponRoot() != null) {
            getCouponRoot().setBackgroundResource(R.drawable.venuewares_image_card_bg);
        }
        if (getItemAmount() != null) {
            getItemAmount().setText("");
        }
        if (getItemName() != null) {
            getItemName().setText("");
        }
        if (getItemThreshold() != null) {
            getItemThreshold().setText("");
        }
        if (getItemTime() != null) {
            getItemTime().setText("");
        }
        if (getItemUnit() != null) {
            getItemUnit().setText("");
        }
        if (getTvStatus() != null) {
            getTvStatus().setText("");
        }
        if (getItemHint() != null) {
            getItemHint().setVisibility(View.GONE);
            getItemHint().setText(null);
        }
        if (getItemImg() != null) {
            getItemImg().setVisibility(View.GONE);
        }
    }

    /**
     * True when there is no placeholder view or it is still visible, meaning the content has not
     * yet been rendered for the current bind.
     */
    private boolean isShowPlaceholderView() {
        return true == (getPlaceholder() == null || getPlaceholder().getVisibility() == View.VISIBLE);
    }

    @Override
    protected void renderView(BaseCell cell) {
        // All display params are read up front; an absent param comes back empty and leaves its
        // view cleared.
        if (cell != null) {
            showContentView();
            getCouponRoot().setBackgroundResource(R.drawable.venuewares_coupon_float_item_bg);
            String exposureId = cell.optStringParam("exposureId");
            JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");

            String itemBgUrl = cell.optStringParam("itemBgurl");     //背景图
            String itemHint = cell.optStringParam("itemHint");    //角标文字
            String itemHintColor = cell.optStringParam("itemHintColor");   //角标文字色值
            String itemHintBgColor = cell.optStringParam("itemHintBackgroundColor");  //角标文字底色

            String itemName = cell.optStringParam("itemName");    //优惠券名称
            String itemNameColor = cell.optStringParam("itemNameColor");    //优惠券名称色值

            String endTime = cell.optStringParam("endTime");  //失效时间
            String endTimeColor = cell.optStringParam("endTimeColor");   //失效时间色值

            String thresh = cell.optStringParam("thresh");    //阈值
            String threshColor = cell.optStringParam("threshColor");   //阈值色值

            String amount = cell.optStringParam("amount");    //金额
            String amountColor = cell.optStringParam("amountColor");    //金额色值

            String unit = cell.optStringParam("unit");    //单位
            String unitColor = cell.optStringParam("unitColor");    //单位色值

            String imgUrl = cell.optStringParam("imgUrl");   //图片链接

            String status = cell.optStringParam("status");    //状态：>=100可用，0未使用，<-100已抢完，其余已使用

            String statusTxt = cell.optStringParam("statusTxt");    //可用文字
            String statusTxtColor = cell.optStringParam("statusTxtColor");    //可用文字色值
            String statusBgColor = cell.optStringParam("statusBgColor");    //可用背景色

            String statusUseTxt = null;
            String statusUseTxtColor = null;
            String statusUseBgColor = null;

            String statusUsedTxt = null;
            String statusUsedTxtColor = null;
            String statusUsedBgColor = null;

            String statusFinishTxt = null;
            String statusFinishTxtColor = null;
            String statusFinishBgColor = null;

            // Each text view follows the same pattern: an empty value clears the text, a color is
            // applied only when given, and a bad color string is caught and printed so the rest of
            // the card still renders.
            if (!TextUtils.isEmpty(itemHint)) {
                getItemHint().setVisibility(View.VISIBLE);
                getItemHint().setText(itemHint);
                try {
                    if (!TextUtils.isEmpty(itemHintColor)) {
                        getItemHint().setTextColor(Color.parseColor(itemHintColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                getItemHint().setVisibility(View.GONE);
                getItemHint().setText(null);
            }

            // The hint background passes the same color for both gradient ends, giving a flat
            // rounded block; an empty or unparsable color yields null, which removes the
            // background.
            GradientDrawable bgDrawable = getBgDrawable(itemHintBgColor, itemHintBgColor, ViewsUtil.getDimen(R.dimen.values_dp_2, styleScale));
            getItemHint().setBackgroundDrawable(bgDrawable);

            if (!TextUtils.isEmpty(itemName)) {
                getItemName().setText(itemName);
                try {
                    if (!TextUtils.isEmpty(itemNameColor)) {
                        getItemName().setTextColor(Color.parseColor(itemNameColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                getItemName().setText(null);
            }

            if (!TextUtils.isEmpty(endTime)) {
                getItemTime().setText(endTime);
                try {
                    if (!TextUtils.isEmpty(endTimeColor)) {
                        getItemTime().setTextColor(Color.parseColor(endTimeColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                getItemTime().setText(null);
            }

            if (!TextUtils.isEmpty(thresh)) {
                getItemThreshold().setText(thresh);
                try {
                    if (!TextUtils.isEmpty(threshColor)) {
                        getItemThreshold().setTextColor(Color.parseColor(threshColor));
                        // The size is set inside the color branch, so a threshold given without a
                        // color keeps its earlier size; a 9-character threshold gets 0.8 of
                        // thresholdTextSizeMax.
                        getItemThreshold().setTextSize(TypedValue.COMPLEX_UNIT_PX, getConvertedThreadSize(thresh.length()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                getItemThreshold().setText("");
            }

            getItemAmount().setText("");

            if (!TextUtils.isEmpty(amount)) {
                getItemAmount().setText(amount);
                // Longer amounts get a smaller font: "12.5" has 4 characters and is drawn at 0.9
                // of amountTextSizeMax.
                getItemAmount().setTextSize(TypedValue.COMPLEX_UNIT_PX, getConvertedSize(amount.length()));
                try {
                    if (!TextUtils.isEmpty(amountColor)) {
                        getItemAmount().setTextColor(Color.parseColor(amountColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                getItemAmount().setText("");
            }

            if (!TextUtils.isEmpty(unit)) {
                getItemUnit().setText(unit);
                try {
                    if (!TextUtils.isEmpty(unitColor)) {
                        getItemUnit().setTextColor(Color.parseColor(unitColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                getItemUnit().setText(null);
            }

            // A missing or non-numeric status throws on parsing and keeps 100, so the card shows
            // the available style. The bands are: 100 and up available, exactly 0 unused, -100 to
            // 99 otherwise used, and below -100 finished. For example, 50 and -100 count as used,
            // and -101 as finished.
            int statusInt = 100;
            try {
                statusInt = Integer.parseInt(status);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (statusInt >= 100) {
                getTvStatus().setText(statusTxt);
                if (!TextUtils.isEmpty(statusTxtColor)) {
                    try {
                        getTvStatus().setTextColor(Color.parseColor(statusTxtColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Status badges use a larger corner radius than the hint.
                bgDrawable = getBgDrawable(statusBgColor, statusBgColor, ViewsUtil.getDimen(R.dimen.values_dp_11, styleScale));
                getTvStatus().setBackgroundDrawable(bgDrawable);
            } else {
                if (statusInt == 0) {
                    // The text and colors for a band are read only when that band applies.
                    statusUseTxt = cell.optStringParam("statusUseTxt");
                    statusUseTxtColor = cell.optStringParam("statusUseTxtColor");
                    statusUseBgColor = cell.optStringParam("statusUseBgColor");

                    getTvStatus().setText(statusUseTxt);

                    if (!TextUtils.isEmpty(statusUseTxtColor)) {
                        try {
                            getTvStatus().setTextColor(Color.parseColor(statusUseTxtColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    bgDrawable = getBgDrawable(statusUseBgColor, statusUseBgColor, ViewsUtil.getDimen(R.dimen.values_dp_11, styleScale));
                    getTvStatus().setBackgroundDrawable(bgDrawable);

                } else if (statusInt >= -100) {
                    statusUsedTxt = cell.optStringParam("statusUsedTxt");
                    statusUsedTxtColor = cell.optStringParam("statusUsedTxtColor");
                    statusUsedBgColor = cell.optStringParam("statusUsedBgColor");

                    getTvStatus().setText(statusUsedTxt);

                    if (!TextUtils.isEmpty(statusUsedTxtColor)) {
                        try {
                            getTvStatus().setTextColor(Color.parseColor(statusUsedTxtColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    bgDrawable = getBgDrawable(statusUsedBgColor, statusUsedBgColor, ViewsUtil.getDimen(R.dimen.values_dp_11, styleScale));
                    getTvStatus().setBackgroundDrawable(bgDrawable);

                } else {
                    statusFinishTxt = cell.optStringParam("statusFinishTxt");
                    statusFinishTxtColor = cell.optStringParam("statusFinishTxtColor");
                    statusFinishBgColor = cell.optStringParam("statusFinishBgColor");

                    getTvStatus().setText(statusFinishTxt);

                    if (!TextUtils.isEmpty(statusFinishTxtColor)) {
                        try {
                            getTvStatus().setTextColor(Color.parseColor(statusFinishTxtColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    bgDrawable = getBgDrawable(statusFinishBgColor, statusFinishBgColor, ViewsUtil.getDimen(R.dimen.values_dp_11, styleScale));
                    getTvStatus().setBackgroundDrawable(bgDrawable);
                }
            }

            // Loads the background rounded when the helper supports it, otherwise plain; with no
            // image loader, neither the background nor the coupon image is touched here.
            if (imageLoadV2Helper != null) {
                // Captured so the load callbacks can tell whether this view has since been
                // rebound; a late bitmap for an earlier cell is dropped instead of painting over
                // the current coupon.
                final BaseCell boundCell = cell;
                if (imageLoadV2Helper instanceof RoundImageLoadHelper) {
                    int round = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8, styleScale);
                    ((RoundImageLoadHelper) imageLoadV2Helper).loadRoundImage(itemBgUrl, 0, 0, round, new ImageLoadV2Helper.SimpleLoadListener() {
                        @Override
                        public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
                            if (boundCell != CouponCardV2Cell.this.cell) {
                                return;
                            }
                            // Replaces the drawable set at the start of renderView; a failed load
                            // leaves that drawable in place.
                            getCouponRoot().setBackgroundDrawable(new BitmapDrawable(loadedImage));
                        }

                        @Override
                        public void onLoadingFailed(String url, View view, Bitmap loadedImage) {
                        }
                    });
                } else {
                    imageLoadV2Helper.loadImage(itemBgUrl, new ImageLoadV2Helper.SimpleLoadListener(){
                        @Override
                        public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
                            if (boundCell != CouponCardV2Cell.this.cell) {
                                return;
                            }
                            getCouponRoot().setBackgroundDrawable(new BitmapDrawable(loadedImage));
                        }

                        @Override
                        public void onLoadingFailed(String url, View view, Bitmap loadedImage) {
                        }
                    });
                }
                // Clears the previous bitmap first, so a recycled view does not show the old
                // coupon image while the new one loads. The layout params size is handed to the
                // loader as the target size.
                getItemImg().setImageBitmap(null);
                int width = getItemImg().getLayoutParams().width;
                int height = getItemImg().getLayoutParams().height;
                if (!TextUtils.isEmpty(imgUrl)) {
                    getItemImg().setVisibility(View.VISIBLE);
                    TVImage.show(TVImage.Builder.withString(getContext(), imgUrl).size(width, height), getItemImg());
                } else {
                    getItemImg().setVisibility(View.GONE);
                }
            }

            // The infoStyle padding array is ordered top, right, bottom, left, so it is rearranged
            // for setPadding's left, top, right, bottom order. For example, [4,8,12,16] gives left
            // 16, top 4, right 8 and bottom 12.
            Style style = new Style();
            JSONObject infoStyleJson = cell.optJsonObjectParam("infoStyle");
            if (infoStyleJson != null) {
                style.parseWith(infoStyleJson);
                getClInfo().setPadding(style.padding[3], style.padding[0], style.padding[1], style.padding[2]);
            }
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        // Cancels any render still pending, so an unbound view is not filled in later.
        renderHandler.removeCallbacks(delayShowRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in cellInited, so a detached card no longer reacts to
        // logout.
        if (busSupport != null) {
            busSupport.unregister(resetUIMsg);
        }
    }

    /**
     * Clicks are ignored until a cell with a service manager is bound, and click tracking is sent
     * before any branching.
     */
    @Override
    public void onClick(View v) {
        if (cell == null || cell.serviceManager == null) {
            return;
        }
        ComponentUtUtil.utClick(cell);
        JSONObject action = cell.optJsonObjectParam("action");
        // clickUri and status are taken either from params or from extras, where requestData
        // stores the server's values.
        String clickUri = "";
        if (TextUtils.isEmpty(cell.optStringParam("clickUri"))) {
            clickUri = cell.optStringParam("clickUri");
        } else {
            clickUri = cell.extras.optString("clickUri");
        }
        String status = "";
        if (TextUtils.isEmpty(cell.optStringParam("status"))) {
            status = cell.optStringParam("status");
        } else {
            status = cell.extras.optString("status");
        }
        // Uses the same fallback as renderView, so an unparsable status counts as 100. A negative
        // status means sold out, 0 means already grabbed so the link or action opens, and a
        // positive status starts a grab, logging in first if needed.
        int statusInt = 100;
        try {
            statusInt = Integer.parseInt(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (statusInt < 0) {
            UI3Toast.makeToast(getContext(), "已经抢光啦，下次早点来").show();
        } else if (statusInt == 0) {
            if (!TextUtils.isEmpty(clickUri) || action != null) {
                VenueProtocolUtil.handlerClick(getContext(), clickUri, action, this, cell);
            }
        } else {
            if (userManagerHelper != null) {
                if (userManagerHelper.isLogin()) {
                    requestData(cell, mtopRequestHelper);
                } else {
                    userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                        @Override
                        public void onSuccess() {
                            // After a successful login the request waits 500 ms on a Handler bound
                            // to the callback thread's looper. It then uses whatever cell is bound
                            // when the delay ends.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestData(cell, mtopRequestHelper);
                                }
                            }, 500);
                        }

                        @Override
                        public void onError(int msgCode, String msg) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Builds a left-to-right two-color gradient with rounded corners. It returns null when either
     * color is empty or fails to parse, and callers pass that null on to setBackgroundDrawable.
     */
    private GradientDrawable getBgDrawable(String startColor, String endColor, int radius) {
        GradientDrawable drawable = null;
        if (!TextUtils.isEmpty(startColor) && !TextUtils.isEmpty(endColor)) {
            try {
                int [] color = new int[2];
                int startColorInt = Color.parseColor(startColor);
                int endColorInt = Color.parseColor(endColor);
                color[0] = startColorInt;
                color[1] = endColorInt;
                drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
                drawable.setCornerRadius(radius);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    /**
     * Sends the grab request described by the cell's requestApi, requestApiVersion and
     * requestParams. requestParams must be a JSON object string; an empty or malformed value
     * throws JSONException, which is caught and printed, and no request is sent. Nothing is sent
     * without a request helper either.
     */
    private void requestData(BaseCell cell, MtopRequestHelper mtopRequestHelper) {
        String requestApi = cell.optStringParam("requestApi");
        String requestApiVersion = cell.optStringParam("requestApiVersion");
        String requestParams = cell.optStringParam("requestParams");

        try {
            JSONObject data = new JSONObject(requestParams);
            if (mtopRequestHelper != null) {
                mtopRequestHelper.mtopRequest(requestApi, requestApiVersion, VenueProtocolUtil.JSONtoMap(data), new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int id, JSONObject object) {
                        try {
                            // The response updates the currently bound cell, read through the
                            // outer field rather than the cell argument.
                            if (object != null && getContext() != null) {
                                String text = object.optString("text");
                                String status = object.optString("status");
                                String clickUri = object.optString("clickUri");

                                String statusUseTxt = null;
                                String statusUseTxtColor = null;
                                String statusUseBgColor = null;

                                String statusFinishTxt = null;
                                String statusFinishTxtColor = null;
                                String statusFinishBgColor = null;
                                // A server status of "0" means grabbed: the badge takes the use
                                // style, and the returned clickUri and status go into extras, so
                                // the next click takes the 0 branch and opens the link. Any other
                                // status switches the badge to the finished style.
                                if (TextUtils.equals("0",status)){
                                    statusUseTxt = CouponCardV2Cell.this.cell.optStringParam("statusUseTxt");
                                    statusUseTxtColor = CouponCardV2Cell.this.cell.optStringParam("statusUseTxtColor");
                                    statusUseBgColor = CouponCardV2Cell.this.cell.optStringParam("statusUseBgColor");

                                    getTvStatus().setText(statusUseTxt);

                                    if (!TextUtils.isEmpty(statusUseTxtColor)) {
                                        try {
                                            getTvStatus().setTextColor(Color.parseColor(statusUseTxtColor));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (!TextUtils.isEmpty(clickUri)) {
                                        CouponCardV2Cell.this.cell.extras.put("clickUri", clickUri);
                                    }
                                    CouponCardV2Cell.this.cell.extras.put("status", status);
                                    GradientDrawable bgDrawable = getBgDrawable(statusUseBgColor, statusUseBgColor, ViewsUtil.getDimen(R.dimen.values_dp_11, styleScale));
                                    getTvStatus().setBackgroundDrawable(bgDrawable);

                                }else{
                                    statusFinishTxt = CouponCardV2Cell.this.cell.optStringParam("statusFinishTxt");
                                    statusFinishTxtColor = CouponCardV2Cell.this.cell.optStringParam("statusFinishTxtColor");
                                    statusFinishBgColor = CouponCardV2Cell.this.cell.optStringParam("statusFinishBgColor");

                                    CouponCardV2Cell.this.cell.extras.put("status", status);
                                    getTvStatus().setText(statusFinishTxt);
                                    if (!TextUtils.isEmpty(statusFinishTxtColor)) {
                                        try {
                                            getTvStatus().setTextColor(Color.parseColor(statusFinishTxtColor));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    GradientDrawable bgDrawable = getBgDrawable(statusFinishBgColor, statusFinishBgColor, ViewsUtil.getDimen(R.dimen.values_dp_11, styleScale));
                                    getTvStatus().setBackgroundDrawable(bgDrawable);
                                }
                                // The server's text is shown as a success toast in both outcomes.
                                UI3Toast.makeSuccessToast(getContext(), text).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onError(int id, String errCode, String errMsg) {
                        return true;
                    }
                });
            }
        } catch (com.zalriria.android.tvviews.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shrinks the amount font by 10% per character beyond three: three or fewer characters give
     * the max, and 6 characters give 0.7 of it. Once the rate is no longer positive, e.g. at 14
     * characters, the size floors at 0.1 of the max, so it never reaches zero or goes negative.
     */
    private float getConvertedSize(int amountTextLen) {
        if (amountTextLen <= 3) {
            return amountTextSizeMax;
        }

        float rate = (1.0f - ((amountTextLen - 3) * 0.1f));
        if (rate > 0.0f) {
            return amountTextSizeMax * rate;
        }
        return amountTextSizeMax * 0.1f;
    }

    /**
     * Same rule as getConvertedSize, but shrinking starts after seven characters: 9 characters
     * give 0.8 of thresholdTextSizeMax, and 18 fall to the 0.1 floor.
     */
    private float getConvertedThreadSize(int thresholdTextLen) {
        if (thresholdTextLen <= 7) {
            return thresholdTextSizeMax;
        }

        float rate = (1.0f - ((thresholdTextLen - 7) * 0.1f));
        if (rate > 0.0f) {
            return thresholdTextSizeMax * rate;
        }
        return thresholdTextSizeMax * 0.1f;
    }

    /**
     * Kept from the last applyStyle call.
     */
    private IStyleSupport styleSupport;
    @Override
    public void applyStyle(IStyleSupport styleSupport, double scale) {
        styleScale = scale;
        this.styleSupport = styleSupport;
        initialize(getInflater());

        if (null != styleSupport) {
            styleSupport.applySupportStyle(this, styleSupport, scale);
        } else {
            DefaultStyleCompat defaultCompat = new DefaultStyleCompat();
            defaultCompat.applySupportStyle(this, styleSupport, scale);
        }
    }

    @Override
    protected View inflateContent(LayoutInflater inflater) {
        View result = super.inflateContent(inflater);
        if (null != result) {
            ScaleUtils.processDimensions(result, styleScale);
        }
        return result;
    }

    /**
     * At scale 1 the plain inflater is returned; otherwise it is cloned onto a context that
     * applies styleScale during inflation.
     */
    private LayoutInflater getInflater() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (styleScale != 1) {
            ScaleContextWrapper inflaterContext = new ScaleContextWrapper(getContext());
            inflaterContext.setScale(styleScale);
            inflater = inflater.cloneInContext(inflaterContext);
        }
        return inflater;
    }
}
