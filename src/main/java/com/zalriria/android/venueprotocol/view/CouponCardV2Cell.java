/*
 * Renders one coupon card in a Tangram list and lets the user claim it. cellInited sets up focus
 * scaling and reads the image, request, user and event-bus services from the cell's service
 * manager. It also registers for the "loginOut" event. postBindView then shows a blank placeholder
 * and schedules renderView, which fills texts, colours and images from the cell's parameters once
 * scrolling is idle. A click either opens the cell's clickUri or action, or, when neither exists,
 * logs the user in if needed and sends the claim request. The reply updates the status badge and
 * the cell's extras, so later renders and clicks see the new state.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.R;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceCouponCardV2;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.eventbus.Event;
import com.zalriria.tvtangram.tangram.eventbus.EventHandlerWrapper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

/**
 * Acts as both the Tangram view for a coupon cell and its own click listener. The field cell holds
 * the most recently bound cell, and the image and request callbacks compare against it before
 * touching the view.
 */
public class CouponCardV2Cell extends EssenceCouponCardV2 implements ITangramViewLifeCycle, View.OnClickListener {

    /**
     * Largest text size in pixels for the amount, read in cellInited; getConvertedSize shrinks it
     * for longer amounts.
     */
    private float amountTextSizeMax;
    /**
     * Makes the default-focus request happen only on the first cellInited of this view instance,
     * not on every rebind.
     */
    private boolean isFirstCellInited = true;
    //最大Scale
    private float scaleXY = 1.08f;
    /**
     * Scale the card returns to when it loses focus, the counterpart of scaleXY.
     */
    private float bgn = 1.0f;
    private ImageLoadV2Helper imageLoadV2Helper;
    public String typeCoupon;
    public TextView drawBtn;
    private UserManagerHelper userManagerHelper = null;
    private MtopRequestHelper mtopRequestHelper = null;

    public CouponCardV2Cell(Context context) {
        super(context);
    }

    private BaseCell cell;
    /**
     * Single handler shared by every delayed render of this view, so postBindView and
     * postUnBindView can cancel a pending render before it runs.
     */
    private Handler renderHandler = new Handler();
    /**
     * Created once per view and reused. Each bind only swaps the cell it renders.
     */
    private DelayShowRunnable delayShowRunnable;
    /**
     * Last scroll state reported by onScrollStateChanged. Only a value of 0 lets postBindView
     * schedule a render; otherwise rendering waits for the next change back to 0.
     */
    private int scrollState = 0;

    @Override
    public void cellInited(final BaseCell cell) {
        // Stored in pixels, which is why renderView later applies the size with COMPLEX_UNIT_PX.
        amountTextSizeMax = getResources().getDimensionPixelSize(R.dimen.values_sp_36);
        setOnClickListener(this);
        // Read before the focus setup, but only applied further down, after focusability is
        // settled.
        String scaleStr = cell.optStringParam("scale");
        // 聚焦背景框的间距
        if (cell.extras != null && cell.extras.has("focusable")) {
            boolean focusable = cell.optBoolParam("focusable");
            if (!focusable) {
                ((FocusLightHelper) getFocusLightHelper()).setFramePadding(0);
            }
            setFocusable(focusable);
        } else {
            setFocusable(true);
        }
        if (!TextUtils.isEmpty(scaleStr)) {
            // A value that does not parse is ignored, so scaleXY keeps its current value: the 1.08
            // default, or the last value that parsed.
            try {
                scaleXY = Float.parseFloat(scaleStr);
            } catch (NumberFormatException e) {
            }
        }
        // Scales the card up to scaleXY on gaining focus and back to bgn on losing it, so a
        // "scale" of 1.2 grows the focused card by 20 percent.
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus, int orientation, Rect oldFocusedRect, View oldFocusedView) {
                if (hasFocus) {
                    VMUtil.startScale(CouponCardV2Cell.this, scaleXY);
                } else {
                    VMUtil.startScale(CouponCardV2Cell.this, bgn);
                }
            }
        });
        // Without a service manager all four helpers stay null. Images are then not loaded, clicks
        // do nothing, and the logout reset never arrives.
        if (cell.serviceManager != null) {
            this.imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            this.mtopRequestHelper = cell.serviceManager.getService(MtopRequestHelper.class);
            userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);
            this.busSupport = cell.serviceManager.getService(BusSupport.class);
            if (busSupport != null) {
                // Paired with the unregister in onDetachedFromWindow, so the view stops receiving
                // "loginOut" events once it leaves the window.
                busSupport.register(this.resetUIMsg);
            }
        }
        if (this.isFirstCellInited) {
            boolean mDefaultFocused = cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED);
            if (mDefaultFocused) {
                // Posted rather than called directly, so the focus request runs after the current
                // pass on the UI thread has finished.
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        requestFocus();
                    }
                });
            }
            this.isFirstCellInited = false;
        }
    }


    @Override
    public void onScrollStateChanged(int scrollState) {
        this.scrollState = scrollState;
        // Renders only if the placeholder is still showing, so a card already drawn by the delayed
        // runnable is not drawn again when scrolling stops.
        if (scrollState == 0 && isShowPlaceholderView()) {
            renderView(cell);
        }
    }

    @Override
    public void postBindView(BaseCell cell) {
        
        this.cell = cell;
        // Blanks every field first, so a recycled view never shows the previous coupon's data
        // while the new render is pending.
        this.showPlaceholderView();
        // Cancels any render still queued for the previous cell before the shared runnable is
        // pointed at the new one.
        renderHandler.removeCallbacks(delayShowRunnable);
        if (delayShowRunnable == null) {
            delayShowRunnable = new DelayShowRunnable(this);
        }
        delayShowRunnable.setCell(cell);
        if (scrollState == 0) {
            // Waits 100 ms so that fast binds during a fling can replace each other before any
            // costly render runs.
            renderHandler.postDelayed(delayShowRunnable, 100);
        }
    }

    private void showPlaceholderView() {
        // 显示占位符，隐藏内容部分
        hideContentView();
        if (this.getPlaceholder() != null) {
            this.getPlaceholder().setVisibility(View.VISIBLE);
        }
        // 重置绑定过的状态
        if (this.getCouponRoot() != null)
            this.getCouponRoot().setBackgroundColor(Color.parseColor("#1affffff"));
        if (this.getItemAmount() != null) this.getItemAmount().setText("");
        if (this.getItemName() != null) this.getItemName().setText("");
        if (this.getItemThreshold() != null) this.getItemThreshold().setText("");
        if (this.getItemTime() != null) this.getItemTime().setText("");
        if (this.getItemUnit() != null) this.getItemUnit().setText("");
        if (this.getTvStatus() != null) this.getTvStatus().setText("");
        if (this.getItemHint() != null) {
            this.getItemHint().setVisibility(GONE);
            this.getItemHint().setText(null);
        }
        if (this.getItemImg() != null) this.getItemImg().setVisibility(GONE);
    }

    private boolean isShowPlaceholderView() {
        // Treats a missing placeholder as "still showing", so onScrollStateChanged always
        // re-renders in that case.
        return this.getPlaceholder() == null || this.getPlaceholder().getVisibility() == VISIBLE;
    }

    protected void renderView(BaseCell cell) {
        if (cell != null) {
            // 显示内容，隐藏占位块部分
           this.showContentView();
            // Replaces the placeholder tint with the default card background. This holds until the
            // itemBgurl bitmap arrives.
            this.getCouponRoot().setBackgroundResource(R.drawable.venuewares_coupon_float_item_bg);
            // 数据解析部分
            cell.optStringParam("exposureId");
            cell.optJsonObjectParam("sensorParameter");
            String itemBgurl = cell.optStringParam("itemBgurl");
            String itemHint = cell.optStringParam("itemHint");
            String itemHintColor = cell.optStringParam("itemHintColor");
            String itemHintBackgroundColor = cell.optStringParam("itemHintBackgroundColor");
            String itemName = cell.optStringParam("itemName");
            String itemNameColor = cell.optStringParam("itemNameColor");
            String endTime = cell.optStringParam("endTime");
            String endTimeColor = cell.optStringParam("endTimeColor");
            String thresh = cell.optStringParam("thresh");
            String threshColor = cell.optStringParam("threshColor");
            String amount = cell.optStringParam("amount");
            String amountColor = cell.optStringParam("amountColor");
            String unit = cell.optStringParam("unit");
            String unitColor = cell.optStringParam("unitColor");
            String imgUrl = cell.optStringParam("imgUrl");
            String statusTxt = cell.optStringParam("statusTxt");
            String statusTxtColor = cell.optStringParam("statusTxtColor");
            String statusBgColor = cell.optStringParam("statusBgColor");

            // 数据设置部分
            if (!TextUtils.isEmpty(itemHint)) {
                this.getItemHint().setVisibility(VISIBLE);
                this.getItemHint().setText(itemHint);
                try {
                    if (!TextUtils.isEmpty(itemHintColor)) {
                        this.getItemHint().setTextColor(Color.parseColor(itemHintColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.getItemHint().setVisibility(GONE);
                this.getItemHint().setText(null);
            }
            // Both gradient ends use the same colour, giving a solid rounded fill. A missing
            // colour yields null, which removes the hint's background.
            GradientDrawable itemHintBg = this.getBgDrawable(itemHintBackgroundColor, itemHintBackgroundColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_2));
            this.getItemHint().setBackgroundDrawable(itemHintBg);
            if (!TextUtils.isEmpty(itemName)) {
                this.getItemName().setText(itemName);
                try {
                    if (!TextUtils.isEmpty(itemNameColor)) {
                        this.getItemName().setTextColor(Color.parseColor(itemNameColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.getItemName().setText(null);
            }
            if (!TextUtils.isEmpty(endTime)) {
                this.getItemTime().setText(endTime);
                try {
                    if (!TextUtils.isEmpty(endTimeColor)) {
                        this.getItemTime().setTextColor(Color.parseColor(endTimeColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.getItemTime().setText(null);
            }
            if (!TextUtils.isEmpty(thresh)) {
                this.getItemThreshold().setText(thresh);
                try {
                    if (!TextUtils.isEmpty(threshColor)) {
                        this.getItemThreshold().setTextColor(Color.parseColor(threshColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.getItemThreshold().setText("");
            }
            // Clears the amount before it is set again, so an empty amount leaves the field blank.
            this.getItemAmount().setText("");
            if (!TextUtils.isEmpty(amount)) {
                this.getItemAmount().setText(amount);

                // Size depends on character count. For example "12.5" has 4 characters and gets
                // 0.9 of the maximum, while "8" keeps the full size.
                this.getItemAmount().setTextSize(TypedValue.COMPLEX_UNIT_PX, getConvertedSize(amount.length()));
                try {
                    if (!TextUtils.isEmpty(amountColor)) {
                        this.getItemAmount().setTextColor(Color.parseColor(amountColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.getItemAmount().setText("");
            }
            if (!TextUtils.isEmpty(unit)) {
                this.getItemUnit().setText(unit);
                try {
                    if (!TextUtils.isEmpty(unitColor)) {
                        this.getItemUnit().setTextColor(Color.parseColor(unitColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.getItemUnit().setText(null);
            }
            // Default status text. It is overwritten below when the cell is already claimed
            // (clickUri set) or expired (notclickable set).
            this.getTvStatus().setText(statusTxt);
            if (!TextUtils.isEmpty(statusTxtColor)) {
                try {
                    this.getTvStatus().setTextColor(Color.parseColor(statusTxtColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            GradientDrawable tvStatusBg = this.getBgDrawable(statusBgColor, statusBgColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_11));
            this.getTvStatus().setBackgroundDrawable(tvStatusBg);
            // Captured so the image callbacks can tell whether this view has since been bound to
            // another cell and drop a stale bitmap.
            final BaseCell renderedCell = cell;
            if (imageLoadV2Helper != null) {
                // On success the bitmap replaces the default card background. Nothing changes on
                // failure.
                imageLoadV2Helper.loadImage(itemBgurl, new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Drops the result when the view has been rebound, so a slow load cannot
                        // paint one coupon's background onto another.
                        if (CouponCardV2Cell.this.cell != renderedCell) return;
                        CouponCardV2Cell.this.getCouponRoot().setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, Bitmap bitmap) {
                    }
                });
                // The product image is made visible only when its load succeeds for the
                // still-bound cell. With no URL it stays hidden.
                if (!TextUtils.isEmpty(imgUrl)) {
                    imageLoadV2Helper.loadImage(imgUrl, new ImageLoadV2Helper.SimpleLoadListener() {
                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (CouponCardV2Cell.this.cell != renderedCell) return;
                            getItemImg().setImageBitmap(bitmap);
                            getItemImg().setVisibility(VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, Bitmap bitmap) {
                        }
                    });
                } else {
                    this.getItemImg().setVisibility(GONE);
                }
                this.getItemImg().setImageBitmap(null);
            }
            Style infoStyle = new Style();
            JSONObject infoStyleObject = cell.optJsonObjectParam("infoStyle");
            if (infoStyleObject != null) {
                infoStyle.parseWith(infoStyleObject);
                // Style padding is read in the order top, right, bottom, left and reordered here
                // into setPadding's left, top, right, bottom order.
                this.getClInfo().setPadding(infoStyle.padding[3], infoStyle.padding[0], infoStyle.padding[1], infoStyle.padding[2]);
            }

            // Set when a claim request reports failure, either by requestData or from the incoming
            // data.
            boolean notclickable = cell.extras.optBoolean("notclickable", false);
            // A stored clickUri means the coupon has been claimed, so the "in use" status wins
            // even when notclickable is also set.
            if (!TextUtils.isEmpty(cell.extras.optString("clickUri"))) {
                // 使用中
                String statusUseTxt = cell.optStringParam("statusUseTxt");
                String statusUseTxtColor = cell.optStringParam("statusUseTxtColor");
                String statusUseBgColor = cell.optStringParam("statusUseBgColor");
                this.getTvStatus().setText(statusUseTxt);
                if (!TextUtils.isEmpty(statusUseTxtColor)) {
                    try {
                        this.getTvStatus().setTextColor(Color.parseColor(statusUseTxtColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tvStatusBg = this.getBgDrawable(statusUseBgColor, statusUseBgColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_11));
                this.getTvStatus().setBackgroundDrawable(tvStatusBg);
            } else if (notclickable) {
                // 已失效
                String statusFinishTxt = cell.optStringParam("statusFinishTxt");
                String statusFinishTxtColor = cell.optStringParam("statusFinishTxtColor");
                String statusFinishBgColor = cell.optStringParam("statusFinishBgColor");
                this.getTvStatus().setText(statusFinishTxt);
                if (!TextUtils.isEmpty(statusFinishTxtColor)) {
                    try {
                        this.getTvStatus().setTextColor(Color.parseColor(statusFinishTxtColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tvStatusBg = this.getBgDrawable(statusFinishBgColor, statusFinishBgColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_11));
                this.getTvStatus().setBackgroundDrawable(tvStatusBg);
            }
        }
    }

    /**
     * Extras key cleared by resetUI when the user logs out.
     */
    private static final String KEY_IS_ALREADY_DRAW = "key_is_already_draw";

    @Override
    public void postUnBindView(BaseCell cell) {
        // Only cancels a pending delayed render. The view keeps its current content and its cell
        // reference.
        renderHandler.removeCallbacks(delayShowRunnable);
    }

    private BusSupport busSupport;
    /**
     * Calls resetUI by name whenever a "loginOut" event is posted on the bus.
     */
    private EventHandlerWrapper resetUIMsg = BusSupport.wrapEventHandler("loginOut", null, this, "resetUI");

    /**
     * Kept from shrinking and renaming because the bus calls it only by the name given in
     * resetUIMsg.
     */
    @Keep
    public void resetUI(Event event) {
        if (cell != null) {
            try {
                // Marks the bound cell as not yet claimed after logout. drawBtn is reset to its
                // claim label only if it has been set.
                cell.extras.put(KEY_IS_ALREADY_DRAW, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            if (drawBtn != null) drawBtn.setText("立即抢");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (busSupport != null) {
            busSupport.unregister(resetUIMsg);
        }
    }

    
    @Override
    public void onClick(View v) {
        if (cell != null && cell.serviceManager != null) {
            ComponentUtUtil.utClick(cell);
            JSONObject action = cell.optJsonObjectParam("action");
            String clickUri = cell.optStringParam("clickUri");
            boolean notClickable = cell.extras.optBoolean("notclickable", false);
            // Expired coupons ignore clicks. Click tracking has already been sent above.
            if (notClickable) return;
            // With no link and no action the click means "claim". A logged-in user claims at once;
            // otherwise the request is sent 500 ms after a successful login.
            if (TextUtils.isEmpty(clickUri) && action == null) {
                if (userManagerHelper != null) {
                    if (userManagerHelper.isLogin()) {
                        requestData(cell, mtopRequestHelper);
                    } else {
                        userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                            @Override
                            public void onSuccess() {
                                // 登录成功后延迟发起请求
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reads the field cell when the delay fires, so the
                                        // request goes to whichever cell the view holds at that
                                        // moment.
                                        requestData(cell, mtopRequestHelper);
                                    }
                                }, 500);
                            }

                            @Override
                            public void onError(int code, String errorMsg) {
                            }
                        });
                    }
                }
            } else {
                // A link or action exists, so the click is handed to the shared click handler
                // instead of claiming.
                VenueProtocolUtil.handlerClick(getContext(), clickUri, action, this, cell);
            }
        }
    }

    /**
     * Builds a left-to-right two-colour gradient with rounded corners. It returns null when either
     * colour is empty or fails to parse, so callers clear the background in that case.
     */
    private GradientDrawable getBgDrawable(String startBgColor, String endBgColor, int radius) {
        GradientDrawable bgDrawable = null;
        if (!TextUtils.isEmpty(startBgColor) && !TextUtils.isEmpty(endBgColor)) {
            try {
                int[] colors = {Color.parseColor(startBgColor), Color.parseColor(endBgColor)};
                bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                bgDrawable.setCornerRadius(radius);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bgDrawable;
    }

    /**
     * Amounts of up to 3 characters keep the maximum size. Each extra character removes a tenth: 5
     * characters give 0.8 of the maximum. Once the factor would reach 0, as at 13 characters, the
     * size is fixed at a tenth.
     */
    private float getConvertedSize(int length) {
        if (length <= 3) {
            return this.amountTextSizeMax;
        }
        int diff = length - 3;
        float per = 1 - (diff * 0.1f);
        if (per > 0) {
            return this.amountTextSizeMax * (1 - (diff * 0.1f));
        } else {
            return this.amountTextSizeMax * 0.1f;
        }
    }

    /**
     * Sends the claim request defined by the cell's requestApi, requestApiVersion and
     * requestParams. Params that are not valid JSON are logged and no request is sent.
     */
    private void requestData(final BaseCell baseCell, final MtopRequestHelper mtopRequestHelper) {
        String api = baseCell.optStringParam("requestApi");
        String apiVersion = baseCell.optStringParam("requestApiVersion");
        String paramsStr = baseCell.optStringParam("requestParams");
        try {
            JSONObject paramsJSONObject = new JSONObject(paramsStr);
            if (mtopRequestHelper != null) {
                mtopRequestHelper.mtopRequest(api, apiVersion, VenueProtocolUtil.JSONtoMap(paramsJSONObject), new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int type, JSONObject obj) {
                        try {
                            boolean result = obj.optBoolean("result");
                            String text = obj.optString("text");
                            String clickUri = obj.optString("clickUri");
                            // The view was rebound while the request ran. Only the original cell's
                            // extras are updated, so its next render and clicks reflect the reply,
                            // and the toast is still shown.
                            if (cell != baseCell) {
                                if (result && !TextUtils.isEmpty(clickUri)) {
                                    baseCell.extras.put("clickUri", clickUri);
                                } else if (!result) {
                                    baseCell.extras.put("notclickable", true);
                                }
                                UI3Toast.makeSuccessToast(getContext(), text).show();
                                return;
                            }
                            // A true result shows the "in use" status and stores the returned
                            // clickUri, so the next click opens it instead of claiming again.
                            if (result) {
                                // 使用中
                                String statusUseTxt = cell.optStringParam("statusUseTxt");
                                String statusUseTxtColor = cell.optStringParam("statusUseTxtColor");
                                String statusUseBgColor = cell.optStringParam("statusUseBgColor");
                                getTvStatus().setText(statusUseTxt);
                                if (!TextUtils.isEmpty(statusUseTxtColor)) {
                                    try {
                                        getTvStatus().setTextColor(Color.parseColor(statusUseTxtColor));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (!TextUtils.isEmpty(clickUri))
                                    cell.extras.put("clickUri", clickUri);
                                GradientDrawable tvStatusBg = getBgDrawable(statusUseBgColor, statusUseBgColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_11));
                                getTvStatus().setBackgroundDrawable(tvStatusBg);
                            } else {
                                // 已失效
                                String statusFinishTxt = cell.optStringParam("statusFinishTxt");
                                String statusFinishTxtColor = cell.optStringParam("statusFinishTxtColor");
                                String statusFinishBgColor = cell.optStringParam("statusFinishBgColor");
                                // Storing notclickable makes later clicks return early and later
                                // renders show the expired status.
                                cell.extras.put("notclickable", true);
                                getTvStatus().setText(statusFinishTxt);
                                if (!TextUtils.isEmpty(statusFinishTxtColor)) {
                                    try {
                                        getTvStatus().setTextColor(Color.parseColor(statusFinishTxtColor));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                GradientDrawable tvStatusBg = getBgDrawable(statusFinishBgColor, statusFinishBgColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_11));
                                getTvStatus().setBackgroundDrawable(tvStatusBg);
                            }
                            UI3Toast.makeSuccessToast(getContext(),text).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onError(int type, String code, String msg) {
                        // Returns true and leaves the card and extras unchanged, so the user may
                        // click to try again.
                        return true;
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static class that holds the view and the cell to draw, so the delayed render draws the cell
     * set at the last bind.
     */
    static class DelayShowRunnable implements Runnable {
        private CouponCardV2Cell couponCardV2Cell;
        private BaseCell cell;

        public DelayShowRunnable(CouponCardV2Cell couponCardV2Cell) {
            this.couponCardV2Cell = couponCardV2Cell;
        }

        public void setCell(BaseCell cell) {

            this.cell = cell;
        }

        @Override
        public void run() {
            // Renders the cell most recently passed to setCell. renderView itself ignores a null
            // cell.
            if (couponCardV2Cell != null) {
                couponCardV2Cell.renderView(cell);
            }
        }
    }
}
