/*
 * Renders one coupon card inside a cell-based list and lets the user claim or open the coupon. A
 * bind first blanks the card to a placeholder. Once the list's scroll state reports 0 and that
 * placeholder is still showing, renderView fills text, colours, status badge, images and padding
 * from the cell's params, after 100 ms through renderHandler when one exists. cellInited must run
 * before rendering or clicking, because it sets the text-size limits and fetches the image,
 * request, user and bus services that later steps read. A click reads the coupon's status, then
 * shows a sold-out toast, opens its link, or logs in and sends a claim request whose reply
 * rewrites the cell's extras and, if this view still shows that cell, its status badge.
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
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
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
import com.zalriria.android.venuewares.essence.EssenceCouponCardV4;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.eventbus.Event;
import com.zalriria.tvtangram.tangram.eventbus.EventHandlerWrapper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

/**
 * The current cell lives in the field cell, which postBindView replaces on every bind. Deferred
 * work, such as the claim reply, compares its own cell against this field to tell whether the view
 * still shows the coupon it started from.
 */
public class CouponCardV4Cell extends EssenceCouponCardV4 implements ITangramViewLifeCycle, View.OnClickListener {
    /**
     * Extras key for the claimed flag; resetUI writes false under it when a logout event arrives.
     */
    private static final String KEY_IS_ALREADY_DRAW = "key_is_already_draw";
    private static final String TAG = "CouponCardV4Cell";
    /**
     * Pixel text sizes set in cellInited from dimension resources. getConvertedSize and
     * getConvertedSizeUnit scale down from these maxima as the amount gets longer.
     */
    private float amountTextSizeMax;
    private BusSupport busSupport;
    private BaseCell cell;
    /**
     * resetUI checks this for null before resetting its label.
     */
    public TextView drawBtn;
    private ImageLoadV2Helper imageLoadV2Helper;
    /**
     * Selects the smaller variant throughout: 36/30 sp instead of 38/32 sp amount and unit text, a
     * 12 dp instead of 22 dp badge radius, and a 6 dp instead of 8 dp item-image radius.
     */
    protected boolean isCouponCardFv;
    private float unitTextSizeMax;
    /**
     * Kept per view instance, so only the first cellInited call on this view may request default
     * focus; later rebinds of the same view skip that step.
     */
    private boolean isFirstCellInited = true;
    /**
     * Zoom factor used on focus. A "scale" param that parses as a float replaces the 1.08 default;
     * a value that fails to parse keeps whatever value was there before.
     */
    private float scaleXY = 1.08F;
    private float unfocusedScale = 1.0F;

    private UserManagerHelper userManagerHelper = null;
    private MtopRequestHelper mtopRequestHelper = null;

    /**
     * Routes "loginOut" bus events to resetUI on this view. It is registered in cellInited when a
     * BusSupport service exists and unregistered in onDetachedFromWindow.
     */
    private EventHandlerWrapper resetUIMsg = BusSupport.wrapEventHandler("loginOut", null, CouponCardV4Cell.this, "resetUI");

    /**
     * Last scroll state passed in; 0 is the state that lets a placeholder card render.
     */
    private int scrollState = 0;


    public CouponCardV4Cell(Context paramContext) {
        super(paramContext);
    }

    /**
     * Called for the "loginOut" event. Each step catches its own exception, so a failed extras
     * write still lets the button label reset.
     */
    public void resetUI(Event event) {
        // 重置已领取controller属性
        if (cell != null) {
            try {
                cell.extras.put(KEY_IS_ALREADY_DRAW, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 还原button文本
        try {
            if (drawBtn != null) {
                drawBtn.setText("立即抢");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cellInited(BaseCell baseCell) {
        // These maxima must be set before renderView runs, since the amount and unit sizes are
        // computed from them.
        if (isCouponCardFv) {
            amountTextSizeMax = getResources().getDimensionPixelSize(R.dimen.values_sp_36);
            unitTextSizeMax = getResources().getDimensionPixelSize(R.dimen.values_sp_30);
        } else {
            amountTextSizeMax = getResources().getDimensionPixelSize(R.dimen.values_sp_38);
            unitTextSizeMax = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_sp_32);
        }
        setOnClickListener(this);

        // Read here but applied below, after the focus settings, and only when non-empty.
        String scale = baseCell.optStringParam("scale");

        // The "focusable" param decides only when extras actually holds that key; a false value
        // also drops the focus frame padding to 0. With no key the card is made focusable.
        if (baseCell.extras != null && baseCell.extras.has("focusable")) {
            boolean focusable = baseCell.optBoolParam("focusable");
            if (!focusable) {
                FocusLightHelper focusLightHelper = (FocusLightHelper) getFocusLightHelper();
                if (focusLightHelper != null) {
                    focusLightHelper.setFramePadding(0f);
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
        // Focus in zooms the card to scaleXY and focus out returns it to 1.0. The listener reads
        // scaleXY when focus changes, so it uses the value left by the latest init.
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean focused, int direction, Rect rect, View view) {
                if (focused) {
                    VMUtil.startScale(CouponCardV4Cell.this, CouponCardV4Cell.this.scaleXY);
                } else {
                    VMUtil.startScale(CouponCardV4Cell.this, CouponCardV4Cell.this.unfocusedScale);
                }
            }
        });
        // With no service manager, none of the four services is fetched, so on a first init they
        // stay null: renderView then skips both images, and a click finds no user helper and does
        // nothing.
        if (baseCell.serviceManager != null) {

            imageLoadV2Helper = baseCell.serviceManager.getService(ImageLoadV2Helper.class);
            mtopRequestHelper = baseCell.serviceManager.getService(MtopRequestHelper.class);
            userManagerHelper = baseCell.serviceManager.getService(UserManagerHelper.class);
            busSupport = baseCell.serviceManager.getService(BusSupport.class);
            // Registration happens on every init that finds a bus; onDetachedFromWindow is the
            // matching unregister.
            if (busSupport != null) {
                busSupport.register(resetUIMsg);
            }
        }
        if (isFirstCellInited) {// 设置首个item默认聚焦
            boolean defaultFocus = baseCell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED);
            if (defaultFocus) {
                // Posted so the focus request runs later from the view's message queue, after
                // cellInited has returned.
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
    public void onScrollStateChanged(int state) {
        // State 0 with the placeholder still up starts a render. Any other state, or a card
        // already showing content, cancels a pending delayed render so the runnable does not fire
        // for a card that no longer needs it.
        this.scrollState = state;
        if (state == 0 && isShowPlaceholderView()) {
            delayRender();
        } else {
            if (renderHandler != null && delayShowRunnable != null) {
                renderHandler.removeCallbacks(delayShowRunnable);
            }
        }
    }

    private void delayRender() {
        // Without a handler the card renders at once. With one, a single reusable runnable is
        // aimed at the current cell and posted 100 ms later; scrolling, unbinding and detaching
        // remove it if it has not yet run.
        if (renderHandler == null) {
            renderView(cell);
        } else {
            if (delayShowRunnable == null) {
                delayShowRunnable = new DelayShowRunnable(this);
            }
            delayShowRunnable.setCell(cell);
            renderHandler.postDelayed(delayShowRunnable, 100);
        }
    }

    @Override
    public void postBindView(BaseCell baseCell) {
        // Stores the cell and blanks the card. Nothing here draws content; in this class rendering
        // starts from onScrollStateChanged.
        cell = baseCell;
        showPlaceholderView();
    }

    /**
     * Clears every text field, hides the status badge and item image, and shows the placeholder
     * background, so a reused view does not keep showing the previous coupon. Each getter is
     * null-checked before use.
     */
    private void showPlaceholderView() {
        if (getPlaceholder() != null) {
            getPlaceholder().setBackgroundResource(R.drawable.venuewares_image_card_bg);
            getPlaceholder().setVisibility(View.VISIBLE);
        }
        if (getItemAmount() != null) {
            getItemAmount().setText("");
        }

        if (getItemName() != null) {
            getItemName().setText("");
        }

        if (getItemHint() != null) {
            getItemHint().setText("");
        }

        if (getItemHintSymbol() != null) {
            getItemHintSymbol().setText("");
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
            getTvStatus().setVisibility(View.GONE);
        }

        if (getItemImg() != null) {
            getItemImg().setVisibility(View.GONE);
        }
    }

    private boolean isShowPlaceholderView() {
        // A card without a placeholder view counts as showing one, so it still renders when
        // scrolling stops.
        return getPlaceholder() == null || getPlaceholder().getVisibility() == View.VISIBLE;
    }

    @Override
    protected void renderView(BaseCell baseCell) {
        // A null cell leaves the card exactly as it was, placeholder included.
        if (baseCell != null) {
            showContentView();
            if (getTvStatus() != null) {
                getTvStatus().setVisibility(View.VISIBLE);
            }

            String itemBgUrl = baseCell.optStringParam("itemBgurl");

            String itemHint = baseCell.optStringParam("itemHint");
            String itemHintColor = baseCell.optStringParam("itemHintColor");

            String itemName = baseCell.optStringParam("itemName");
            String itemNameColor = baseCell.optStringParam("itemNameColor");

            String endTime = baseCell.optStringParam("endTime");
            String endTimeColor = baseCell.optStringParam("endTimeColor");

            String thresh = baseCell.optStringParam("thresh");
            String threshColor = baseCell.optStringParam("threshColor");

            /** 优惠券数字 */
            String amount = baseCell.optStringParam("amount");
            String amountColor = baseCell.optStringParam("amountColor");

            String itemImgUrl = baseCell.optStringParam("imgUrl");
            String status = baseCell.optStringParam("status");
            String statusTxt = baseCell.optStringParam("statusTxt");
            String statusTxtColor = baseCell.optStringParam("statusTxtColor");
            String statusBgColor = baseCell.optStringParam("statusBgColor");


            // hint display
            if (!TextUtils.isEmpty(itemHint)) {
                // The first character goes to the symbol view and the rest to the hint, e.g.
                // "#abc" gives symbol "#" and hint "abc". A one-character hint leaves the hint
                // text empty. A colour that fails to parse is caught and keeps the old colour.
                String symbol = itemHint.substring(0, 1);
                String text = itemHint.substring(1);
                getItemHintSymbol().setText(symbol);
                getItemHintSymbol().setVisibility(View.VISIBLE);
                getItemHint().setVisibility(View.VISIBLE);
                getItemHint().setText(text);
                try {
                    if (!TextUtils.isEmpty(itemHintColor)) {
                        getItemHint().setTextColor(Color.parseColor(itemHintColor));
                        getItemHintSymbol().setTextColor(Color.parseColor(itemHintColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                getItemHint().setVisibility(View.GONE);
                getItemHintSymbol().setVisibility(View.GONE);
                getItemHint().setText(null);
            }
            // name display
            if (!TextUtils.isEmpty(itemName)) {
                // Name, end time and threshold follow one pattern: text when present, else
                // cleared; a colour applies only when given and parseable. A colour set for an
                // earlier cell stays when the new cell gives none.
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
            // time display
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
            // threshold display
            if (!TextUtils.isEmpty(thresh)) {
                getItemThreshold().setText(thresh);
                try {
                    if (!TextUtils.isEmpty(threshColor)) {
                        getItemThreshold().setTextColor(Color.parseColor(threshColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                getItemThreshold().setText("");
            }

            // amount display
            getItemAmount().setText("");
            // The first character is the unit and the rest the number, e.g. "$1234" gives unit "$"
            // and value "1234"; length 4 scales both sizes to 0.9 of their maximum. An exception
            // such as a bad colour ends the block early but keeps the texts and sizes already set.
            if (!TextUtils.isEmpty(amount)) {
                try {
                    String unit = amount.substring(0, 1);
                    String value = amount.substring(1);
                    getItemAmount().setText(value);
                    getItemUnit().setText(unit);
                    getItemUnit().setVisibility(View.VISIBLE);
                    getItemUnit().setTextSize(TypedValue.COMPLEX_UNIT_PX, getConvertedSizeUnit(value.length()));
                    getItemAmount().setTextSize(TypedValue.COMPLEX_UNIT_PX, getConvertedSize(value.length()));
                    if (!TextUtils.isEmpty(amountColor)) {
                        getItemAmount().setTextColor(Color.parseColor(amountColor));
                        getItemUnit().setTextColor(Color.parseColor(amountColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                getItemAmount().setText("");
                getItemUnit().setText("");
                getItemUnit().setVisibility(View.GONE);
            }

            // status display
            int statusInt = 100;
            // A missing or non-numeric status keeps 100 and gets the claim look. Branches are
            // tested in order: 100 or more is claim, exactly 0 is in use, -100 to 99 (except 0) is
            // used, below -100 is finished, e.g. "50" and "-3" both show the used texts.
            try {
                statusInt = Integer.parseInt(status);
            } catch (Exception e) {

            }
            if (statusInt >= 100) {//领取
                getTvStatus().setText(statusTxt);
                if (!TextUtils.isEmpty(statusTxtColor)) {
                    try {
                        getTvStatus().setTextColor(Color.parseColor(statusTxtColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both gradient stops get the same colour, giving a flat rounded badge. If the
                // colour is empty or fails to parse, getBgDrawable returns null and setting it
                // clears the badge background.
                GradientDrawable gradientDrawable;
                if (isCouponCardFv) {
                    gradientDrawable = getBgDrawable(statusBgColor, statusBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_12));
                } else {
                    gradientDrawable = getBgDrawable(statusBgColor, statusBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_22));
                }
                getTvStatus().setBackgroundDrawable(gradientDrawable);

            } else if (statusInt == 0) { // 使用中
                // Each non-claim look reads its own text and colour param set from the cell, while
                // the claim look uses the statusTxt params.
                String statusUseTxt = baseCell.optStringParam("statusUseTxt");
                String statusUseTxtColor = baseCell.optStringParam("statusUseTxtColor");
                String statusUseBgColor = baseCell.optStringParam("statusUseBgColor");

                getTvStatus().setText(statusUseTxt);
                if (!TextUtils.isEmpty(statusUseTxtColor)) {
                    try {
                        getTvStatus().setTextColor(Color.parseColor(statusUseTxtColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                GradientDrawable gradientDrawable;
                if (isCouponCardFv) {
                    gradientDrawable = getBgDrawable(statusUseBgColor, statusUseBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_12));
                } else {
                    gradientDrawable = getBgDrawable(statusUseBgColor, statusUseBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_22));
                }
                getTvStatus().setBackgroundDrawable(gradientDrawable);
            } else if (statusInt >= -100) { // 已使用
                String statusUsedTxt = baseCell.optStringParam("statusUsedTxt");
                String statusUsedTxtColor = baseCell.optStringParam("statusUsedTxtColor");
                String statusUsedBgColor = baseCell.optStringParam("statusUsedBgColor");

                getTvStatus().setText(statusUsedTxt);
                if (!TextUtils.isEmpty(statusUsedTxtColor)) {
                    try {
                        getTvStatus().setTextColor(Color.parseColor(statusUsedTxtColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                GradientDrawable gradientDrawable;
                if (isCouponCardFv) {
                    gradientDrawable = getBgDrawable(statusUsedBgColor, statusUsedBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_12));
                } else {
                    gradientDrawable = getBgDrawable(statusUsedBgColor, statusUsedBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_22));
                }
                getTvStatus().setBackgroundDrawable(gradientDrawable);
            } else { // 已结束
                String statusFinishTxt = baseCell.optStringParam("statusFinishTxt");
                String statusFinishTxtColor = baseCell.optStringParam("statusFinishTxtColor");
                String statusFinishBgColor = baseCell.optStringParam("statusFinishBgColor");

                getTvStatus().setText(statusFinishTxt);
                if (!TextUtils.isEmpty(statusFinishTxtColor)) {
                    try {
                        getTvStatus().setTextColor(Color.parseColor(statusFinishTxtColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                GradientDrawable gradientDrawable;
                if (isCouponCardFv) {
                    gradientDrawable = getBgDrawable(statusFinishBgColor, statusFinishBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_12));
                } else {
                    gradientDrawable = getBgDrawable(statusFinishBgColor, statusFinishBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_22));
                }
                getTvStatus().setBackgroundDrawable(gradientDrawable);
            }
            // Background and item image are loaded only when cellInited found an image helper;
            // otherwise this block leaves them untouched.
            if (imageLoadV2Helper != null) {
                // background image display
                if (imageLoadV2Helper instanceof RoundImageLoadHelper) {
                    // A RoundImageLoadHelper gets 8 dp corners, while any other helper loads the
                    // plain image. On either path a failed load falls back to the bundled coupon
                    // background.
                    int radiu = getContext().getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_8);
                    ((RoundImageLoadHelper) imageLoadV2Helper).loadRoundImage(itemBgUrl, 0, 0, radiu, new ImageLoadV2Helper.SimpleLoadListener() {
                        @Override
                        public void onLoadingComplete(String url, View parent, Bitmap bitmap) {
                            getCouponRoot().setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }

                        @Override
                        public void onLoadingFailed(String url, View parent, Bitmap bitmap) {
                            getCouponRoot().setBackgroundResource(R.drawable.venuewares_coupon_float_item_bg);
                        }
                    });
                } else {
                    imageLoadV2Helper.loadImage(itemBgUrl, new ImageLoadV2Helper.SimpleLoadListener() {
                        @Override
                        public void onLoadingComplete(String url, View parent, Bitmap bitmap) {
                            getCouponRoot().setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }

                        @Override
                        public void onLoadingFailed(String url, View parent, Bitmap bitmap) {
                            getCouponRoot().setBackgroundResource(R.drawable.venuewares_coupon_float_item_bg);
                        }
                    });
                }
                // imgView display
                getItemImg().setImageBitmap(null);
                // The previous bitmap is cleared first so it is not shown while the new image
                // loads. The request is sized from the image view's layout-param width and height.
                int width = getItemImg().getLayoutParams().width;
                int height = getItemImg().getLayoutParams().height;
                int radiu = getContext().getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_6);
                if (!isCouponCardFv) {
                    radiu = getContext().getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_8);
                }
                if (!TextUtils.isEmpty(itemImgUrl)) {
                    getItemImg().setVisibility(View.VISIBLE);
                    TVImage.show(TVImage.Builder.withString(getContext(), itemImgUrl).size(width, height).roundedCorners(radiu), getItemImg());
                } else {
                    getItemImg().setVisibility(View.GONE);
                }
            }
            //padding
            Style infoStyle = new Style();
            // Style.padding holds top, right, bottom, left at indices 0 to 3, reordered here for
            // setPadding's left, top, right, bottom. Without infoStyle the previous padding stays.
            JSONObject infoStyleJson = baseCell.optJsonObjectParam("infoStyle");
            if (infoStyleJson != null) {
                infoStyle.parseWith(infoStyleJson);
                getClInfo().setPadding(infoStyle.padding[3], infoStyle.padding[0], infoStyle.padding[1], infoStyle.padding[2]);
            }
        }

    }

    @Override
    public void postUnBindView(BaseCell baseCell) {
        // Removes a pending delayed render so a cell that is no longer bound is not drawn into
        // this view afterwards.
        if (renderHandler != null && delayShowRunnable != null) {
            renderHandler.removeCallbacks(delayShowRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Besides cancelling a pending render, unregisters the logout handler; a later cellInited
        // registers it again.
        super.onDetachedFromWindow();
        if (renderHandler != null && delayShowRunnable != null) {
            renderHandler.removeCallbacks(delayShowRunnable);
        }
        if (busSupport != null) {
            busSupport.unregister(resetUIMsg);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing before a bind or when the cell has no service manager. The tracking
        // call below runs before any branch, so every accepted click is recorded.
        if (cell == null || cell.serviceManager == null) {
            return;
        }
        ComponentUtUtil.utClick(cell);
        //从cell中获取专场点击和按钮点击
        JSONObject actionJson = cell.optJsonObjectParam("action");
        /** 客户端参数，用来跳转 */
        String clickUri = "";
        if (TextUtils.isEmpty(cell.optStringParam("clickUri"))) {
            clickUri = cell.optStringParam("clickUri");
        } else {
            clickUri = cell.extras.optString("clickUri");
        }

        String status = "";
        String status1 = cell.optStringParam("status");
        if (TextUtils.isEmpty(status1)) {
            status = cell.optStringParam("status");
        } else {
            status = cell.extras.optString("status");
        }
        // A missing or unparsable status leaves 100, which takes the claim branch. Negatives show
        // the sold-out toast, 0 opens the link or action, and positives claim.
        int statusInt = 100;
        try {
            statusInt = Integer.parseInt(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (statusInt < 0) { // 已抢光
            UI3Toast.makeToast(getContext(), "已经抢光啦，下次早点来").show();
        } else if (statusInt == 0) { // 跳转
            // Needs a link or an action object; with neither, the click ends after the tracking
            // call.
            if (!TextUtils.isEmpty(clickUri) || actionJson != null) {
                VenueProtocolUtil.handlerClick(getContext(), clickUri, actionJson, this, cell);
            } else {
                return;
            }
        } else { // 领取

            // Without a user helper the claim is dropped. A logged-out user is sent to login; on
            // success the claim runs 500 ms later for the cell captured at click time, even if
            // this view has been rebound since. A login error does nothing.
            if (userManagerHelper != null) {
                if (!userManagerHelper.isLogin()) {
                    final BaseCell clickedCell = cell;
                    userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                        @Override
                        public void onSuccess() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestData(clickedCell, mtopRequestHelper);
                                }
                            }, 500);
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                } else {
                    requestData(cell, mtopRequestHelper);
                }
            } else {
                return;
            }
        }
    }


    /**
     * Builds a left-to-right two-stop gradient with the given corner radius. Returns null when
     * either colour is empty or fails to parse.
     */
    private GradientDrawable getBgDrawable(String startColor, String endColor, int cornerRadius) {
        if (TextUtils.isEmpty(startColor) || TextUtils.isEmpty(endColor)) {
            return null;
        }
        try {
            int[] colors = new int[2];
            colors[0] = Color.parseColor(startColor);
            colors[1] = Color.parseColor(endColor);
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            drawable.setCornerRadius(cornerRadius);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the claim using the api name, version and JSON params stored in the given cell. Taking
     * the cell as a parameter rather than reading the field lets a late reply update the coupon it
     * was sent for.
     */
    private void requestData(final BaseCell cell, MtopRequestHelper mtopRequestHelper) {
        /** mtop submit request api */
        String requestApi = cell.optStringParam("requestApi");
        /** mtop submit request api version */
        String requestApiVerison = cell.optStringParam("requestApiVersion");
        /** mtop submit request params */
        String requestParams = cell.optStringParam("requestParams");
        JSONObject paramJsonObject;
        try {
            // If requestParams is not valid JSON, the exception is caught and no request is sent;
            // nothing is sent either when the helper is null.
            paramJsonObject = new JSONObject(requestParams);
            if (mtopRequestHelper != null) {
                mtopRequestHelper.mtopRequest(requestApi, requestApiVerison, VenueProtocolUtil.JSONtoMap(paramJsonObject), new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        try {
                            // A reply is ignored when it is null or the view has no context.
                            // Otherwise its text ends up in a success toast on both paths below.
                            if (jsonObject != null && getContext() != null) {
                                String text = jsonObject.optString("text");
                                String clickUri = jsonObject.optString("clickUri");
                                String status = jsonObject.optString("status");
                                // The result is written into the claimed cell's extras so later
                                // clicks and taps follow it. A new clickUri is kept only for status
                                // "0" and only when the response supplies one.
                                if (TextUtils.equals("0", status) && !TextUtils.isEmpty(clickUri)) {
                                    cell.extras.put("clickUri", clickUri);
                                }
                                // The status is written even when the reply omits it.
                                cell.extras.put("status", status);
                                // This view now shows another cell, so only the claimed cell's data
                                // is updated.
                                if (cell != CouponCardV4Cell.this.cell) {
                                    UI3Toast.makeSuccessToast(getContext(), text).show();
                                    return;
                                }
                                // Only status "0" switches the card to its in-use look. Any other
                                // returned status shows the finished look.
                                if (TextUtils.equals("0", status)) {
                                    String statusUseTxt = CouponCardV4Cell.this.cell.optStringParam("statusUseTxt");
                                    String statusUseTxtColor = CouponCardV4Cell.this.cell.optStringParam("statusUseTxtColor");
                                    String statusUseBgColor = CouponCardV4Cell.this.cell.optStringParam("statusUseBgColor");
                                    getTvStatus().setText(statusUseTxt);
                                    if (!TextUtils.isEmpty(statusUseTxtColor)) {
                                        try {
                                            getTvStatus().setTextColor(Color.parseColor(statusUseTxtColor));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    GradientDrawable gradientDrawable;
                                    if (isCouponCardFv) {
                                        gradientDrawable = getBgDrawable(statusUseBgColor, statusUseBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_12));
                                    } else {
                                        gradientDrawable = getBgDrawable(statusUseBgColor, statusUseBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_22));
                                    }
                                    getTvStatus().setBackgroundDrawable(gradientDrawable);
                                } else {
                                    String statusFinishTxt = CouponCardV4Cell.this.cell.optStringParam("statusFinishTxt");
                                    String statusFinishTxtColor = CouponCardV4Cell.this.cell.optStringParam("statusFinishTxtColor");
                                    String statusFinishBgColor = CouponCardV4Cell.this.cell.optStringParam("statusFinishBgColor");
                                    getTvStatus().setText(statusFinishTxt);
                                    if (!TextUtils.isEmpty(statusFinishTxtColor)) {
                                        try {
                                            getTvStatus().setTextColor(Color.parseColor(statusFinishTxtColor));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    GradientDrawable gradientDrawable;
                                    if (isCouponCardFv) {
                                        gradientDrawable = getBgDrawable(statusFinishBgColor, statusFinishBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_12));
                                    } else {
                                        gradientDrawable = getBgDrawable(statusFinishBgColor, statusFinishBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_22));
                                    }
                                    getTvStatus().setBackgroundDrawable(gradientDrawable);
                                }
                                UI3Toast.makeSuccessToast(getContext(), text).show();
                            }
                        } catch (com.zalriria.android.tvviews.json.JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors leave the card and the extras unchanged and return true to the
                    // request helper.
                    @Override
                    public boolean onError(int i, String s, String e) {
                        return true;
                    }
                });
            }
        } catch (com.zalriria.android.tvviews.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Up to 3 characters keep the full size, and each extra character takes off a tenth, e.g.
     * length 5 gives 0.8 × max. Once the factor is no longer positive, e.g. length 14 gives -0.1,
     * the size floors at a tenth of the maximum.
     */
    private float getConvertedSize(int length) {
        if (length <= 3) {
            return amountTextSizeMax;
        }
        float convertedScale = 1F - (length - 3) * 0.1F;
        if (convertedScale > 0) {
            return amountTextSizeMax * convertedScale;
        }
        return amountTextSizeMax * 0.1F;
    }

    /**
     * Same scale as getConvertedSize, applied to the unit maximum with the number's length, so the
     * unit and the number shrink together.
     */
    private float getConvertedSizeUnit(int length) {
        if (length <= 3) {
            return unitTextSizeMax;
        }
        float convertedScale = 1F - (length - 3) * 0.1F;
        if (convertedScale > 0) {
            return unitTextSizeMax * convertedScale;
        }
        return unitTextSizeMax * 0.1F;
    }
}
