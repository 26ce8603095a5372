/*
 * Renders one coupon in a tangram list and lets the user claim it. postBindView reads the bound
 * cell's params, picks the coupon_v2, promotion or default style, and fills the price, date,
 * condition, memo and tag views. The claimed state comes from a numeric status or from a flag kept
 * in cell.extras. A click either goes to VenueProtocolUtil.handlerClick or logs in if needed and
 * sends the claim request, whose success marks the card claimed. Async callbacks compare against
 * the current cell or image URL so that results from an earlier bind are dropped, and a loginOut
 * bus event resets the claimed look.
 */
package com.zalriria.android.venueprotocol.view.couponCard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.zalriria.android.venuewares.CouponCard;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.eventbus.Event;
import com.zalriria.tvtangram.tangram.eventbus.EventHandlerWrapper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

public class CouponCardCell extends CouponCard implements ITangramViewLifeCycle, View.OnClickListener, ImageLoadV2Helper.SimpleLoadListener {
    private static final String TAG = "CouponAndRedPacketCardCell";
    // 优惠券
    private static final String TYPE_COUPON = "coupon";
    // 优惠券V2
    private static final String TYPE_COUPON_V2 = "coupon_v2";
    // 活动优惠券
    private static final String TYPE_PROMOTION = "promotion";
    // 优惠券已领取标识
    private static final String KEY_IS_ALREADY_DRAW = "key_is_already_draw";
    /**
     * Holds the cell from the latest postBindView; async callbacks compare against it to tell
     * whether this view still shows the cell they started for.
     */
    private BaseCell cell;

    private BusSupport busSupport;

    /**
     * Stays true only until the first cellInited call, so the default-focus request is made at
     * most once per view instance.
     */
    private boolean isFirstCellInited = true;

    private ImageLoadV2Helper imageLoadV2Helper;

    /**
     * Holds the URL of the most recently requested background; load callbacks apply a bitmap only
     * when its URI equals this, so a slower load from an earlier bind cannot overwrite the current
     * background.
     */
    private String couponImage;
    /**
     * Subscribes this view to loginOut events; the wrapper names its handler only by the string
     * resetUI, so that method must keep that name and its single Event parameter.
     */
    private EventHandlerWrapper resetUIMsg = BusSupport.wrapEventHandler("loginOut",
            null,
            this,
            "resetUI");
    public TextView drawBtn;
    public ImageView imgAlreadyDraw;
    public String typeCoupon;

    public CouponCardCell(Context context) {
        super(context);
    }

    /**
     * Returns the card to the unclaimed look and clears the claimed flag in the bound cell's
     * extras. postBindView also calls it with null, so the event argument is never read.
     */
    public void resetUI(Event event) {
        if (cell != null) {
            try {
                cell.extras.put(KEY_IS_ALREADY_DRAW, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            if (drawBtn != null) {
                drawBtn.setText("立即\n领取");
            }
            if (imgAlreadyDraw != null) {
                imgAlreadyDraw.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For coupon_v2 the claimed state is the image, so the text is blanked. Other types show "已领取"
     * and hide imgAlreadyDraw.
     */
    public void showAlreadyDraw(){
        // Keeping the flag in extras lets postBindView restore the claimed look when the same cell
        // is bound again, for example after it scrolls off and back.
        if (cell != null) {
            try {
                cell.extras.put(KEY_IS_ALREADY_DRAW, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (TYPE_COUPON_V2.equals(typeCoupon)) {
            if (drawBtn != null) {
                drawBtn.setText("");
            }
            if (imgAlreadyDraw != null) {
                imgAlreadyDraw.setVisibility(View.VISIBLE);
            }
        } else {
            if (drawBtn != null) {
                drawBtn.setText("已领取");
            }
            if (imgAlreadyDraw != null) {
                imgAlreadyDraw.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void cellInited(BaseCell cell) {
        // Wires click handling, then fetches the bus and image helper from the cell's service
        // manager; without a service manager both stay null, so no images load and no logout reset
        // is received.
        setOnClickListener(this);
        if (cell.serviceManager != null) {
            busSupport = cell.serviceManager.getService(BusSupport.class);
            imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            if (busSupport != null) {
                busSupport.register(resetUIMsg);
            }
        }
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect, View combinatorFocusChangeView) {

                // Grows the card by 8% while it has focus and scales it back to its normal size
                // when focus leaves.
                if (hasFocus) {
                    VMUtil.startScale(CouponCardCell.this, 1.08f);
                } else {
                    VMUtil.startScale(CouponCardCell.this, 1.0f);
                }

            }
        });

        if (isFirstCellInited) {
            if (cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED)) {
                // Posted rather than called directly, so the focus request runs from the view's
                // message queue after cellInited returns.
                post(new Runnable() {
                    @Override
                    public void run() {
                        CouponCardCell.this.requestFocus();
                    }
                });
            }
            isFirstCellInited = false;
        }
    }

    private int scrollState = 0;

    @Override
    public void onScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public void postBindView(BaseCell cell) {
        this.cell = cell;
        if (cell != null) {
            String applyTips;
            int couponStatus;

            cell.optStringParam("exposureId");
            cell.optJsonObjectParam("sensorParameter");
            cell.optStringParam("title");
            applyTips = cell.optStringParam("applyTips");
            typeCoupon = cell.optStringParam("couponType");

            String status = cell.optStringParam("status");
            // 状态值在 0~100 之间视为已领取
            boolean alreadyTaken = false;
            // Only a parseable integer in [0, 100) counts as taken: "0" and "5" do, while "100"
            // and "-1" do not. A non-numeric value such as "abc" throws, is caught and leaves it
            // false.
            if (!TextUtils.isEmpty(status)) {
                try {
                    couponStatus = Integer.parseInt(status);
                    if (couponStatus >= 0 && couponStatus < 100) {
                        alreadyTaken = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Fetches these views on every bind and caches them in the fields that showAlreadyDraw
            // and resetUI update.
            drawBtn = getCouponDraw();
            imgAlreadyDraw = getImgAlreadyDraw();
            // showAlreadyDraw and a successful claim set this extras flag, and resetUI clears it;
            // either the flag or the status is enough to show the card as claimed.
            boolean isAlreadyDraw = cell.optBoolParam(KEY_IS_ALREADY_DRAW);
            // 优惠券是否已领取
            if (isAlreadyDraw || alreadyTaken) {
                showAlreadyDraw();
            } else {
                resetUI(null);
            }

            // The cast needs the use-condition view to sit in a ConstraintLayout; the branches
            // below change the top margin on this params object.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getTvCouponUseCondition().getLayoutParams();

            if (TYPE_COUPON_V2.equals(typeCoupon)) {
                // An alpha of 0x1a over white gives a faint fill, which stays until the rounded
                // image from loadCouponBgImg is set as the background in its place.
                getClCouponLayout().setBackgroundColor(0x1affffff);
                loadCouponBgImg();
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.values_dp_0);
                // 字体为白色
                drawBtn.setTextColor(Color.parseColor("#ffffff"));
                // 优惠券是否已领取
                if (!isAlreadyDraw && !alreadyTaken) {
                    // Overrides the label that resetUI just set: applyTips when present, otherwise
                    // the default two-line claim text.
                    if (TextUtils.isEmpty(applyTips)) {
                        drawBtn.setText("立即\n领取");
                    } else {
                        drawBtn.setText(applyTips);
                    }
                } else {
                    // A claimed coupon_v2 card shows only the claimed image, as showAlreadyDraw
                    // does.
                    drawBtn.setText("");
                }

                getCouponMemo().setVisibility(View.GONE);
            } else if (TYPE_PROMOTION.equals(typeCoupon)) {
                // The promotion and default styles use fixed background images through
                // loadCouponBgImage, which loads nothing if cellInited found no image helper.
                loadCouponBgImage("https://alibaba-garvotra.oss-cn-hangzhou.aliyuncs.com/product/attachFile/202408/26/77eec5a783dc4bf842da25b27ad49bb8.png");
                // 字体为白色
                drawBtn.setTextColor(Color.parseColor("#ffffff"));
                layoutParams.topMargin = getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_4);
                getTvCouponUseCondition().setMaxWidth(getResources().getDimensionPixelSize(R.dimen.values_dp_150));
                getCouponMemo().setVisibility(View.VISIBLE);
                getCouponMemo().setTextColor(Color.parseColor("#f81131"));
            } else {
                // 优惠券背景底框
                loadCouponBgImage("https://alibaba-garvotra.oss-cn-hangzhou.aliyuncs.com/product/attachFile/202408/26/d0a6e65100434e31a523378b5060bc30.png");
                // Every type other than coupon_v2 and promotion gets this orange style, including
                // coupon, null and unknown values.
                layoutParams.topMargin = getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_4);
                // 字体为橙色
                drawBtn.setTextColor(Color.parseColor("#f16a1b"));
                getCouponMemo().setVisibility(View.VISIBLE);
                getTvCouponUseCondition().setMaxWidth(getResources().getDimensionPixelSize(R.dimen.values_dp_150));
                getCouponMemo().setTextColor(Color.parseColor("#b56926"));
            }
            // 时间
            String endDayShow = cell.optStringParam("endDayShow");
            getTvCouponTime().setText(endDayShow);

            // 设置优惠券金额
            String amountShow = cell.optStringParam("amountShow");
            // Strips every yen sign so the price view shows only the number, e.g. "¥20" becomes
            // "20"; a null amount reaches setText unchanged.
            if (amountShow != null && amountShow.contains("¥")) {
                amountShow = amountShow.replaceAll("¥", "");
            }
            getTvCouponPrice().setText(amountShow);

            // 设置优惠券使用条件
            String useCondition = cell.optStringParam("useCondition");
            getTvCouponUseCondition().setText(useCondition);

            // 设置备注信息
            String memo = cell.optStringParam("memo");
            // Runs after the type branch and overrides its memo visibility: an empty memo hides
            // the memo for every type, and a non-empty one shows it even for coupon_v2.
            if (TextUtils.isEmpty(memo)) {
                getCouponMemo().setVisibility(View.GONE);
            } else {
                getCouponMemo().setVisibility(View.VISIBLE);
                getTvCouponUseCondition().setMaxWidth(getResources().getDimensionPixelSize(R.dimen.values_dp_150));
                getCouponMemo().setText(memo);
            }

            String couponTag = cell.optStringParam("couponTag");
            if (TextUtils.isEmpty(couponTag)) {
                getImgCouponTag().setVisibility(GONE);
            } else {
                if (imageLoadV2Helper != null) {
                    getImgCouponTag().setVisibility(VISIBLE);
                    imageLoadV2Helper.loadImage(couponTag, new ImageLoadV2Helper.SimpleLoadListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Compares against the captured cell, so a tag that finishes loading
                            // after the view was rebound to another cell is dropped.
                            if (CouponCardCell.this.cell == cell) {
                                getImgCouponTag().setImageDrawable(new BitmapDrawable(loadedImage));
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {
                        }
                    });
                }
            }

        }

    }

    /**
     * Records the URL before loading so that the completion check can tell the latest request from
     * earlier ones.
     */
    private void loadCouponBgImage(String couponImage) {
        if (imageLoadV2Helper != null) {
            this.couponImage = couponImage;
            imageLoadV2Helper.loadImage(couponImage, new ImageLoadV2Helper.SimpleLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (imageUri != null && imageUri.equals(CouponCardCell.this.couponImage)) {
                        getClCouponLayout().setBackgroundDrawable(new BitmapDrawable(loadedImage));
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

                }
            });
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    /**
     * Loads the coupon_v2 background from the cell's couponImage param or a built-in default. It
     * uses 8dp rounded corners when the helper is a RoundImageLoadHelper, and the result comes
     * back through this class's own onLoadingComplete.
     */
    private void loadCouponBgImg() {
        if (cell != null && cell.serviceManager != null) {
            couponImage = cell.optStringParam("couponImage");
            if (TextUtils.isEmpty(couponImage)) {
                couponImage = "https://alibaba-garvotra.oss-cn-hangzhou.aliyuncs.com/product/attachFile/202408/26/a369f3bafe2abe589446b3d1fda462c7.png";
            }
            ImageLoadV2Helper imageLoadHelper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            if (imageLoadHelper != null) {
                if (imageLoadHelper instanceof RoundImageLoadHelper) {
                    int radius = getContext().getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_8);
                    ((RoundImageLoadHelper) imageLoadHelper).loadRoundImage(couponImage, 0, 0, radius, this);
                } else {
                    imageLoadHelper.loadImage(couponImage, this);
                }
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in cellInited, so a detached view no longer receives
        // loginOut events.
        if (busSupport != null) {
            busSupport.unregister(resetUIMsg);
        }
    }

    @Override
    public void onClick(View v) {
        if (cell != null) {

            if (cell.serviceManager != null) {

                JSONObject action = cell.optJsonObjectParam("action");

                String clickUri = cell.optStringParam("clickUri");
                JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");
                if (sensorParameter != null) {
                    try {
                        // Writes the 1-based position into the sensor parameters before utClick,
                        // so pos 0 is reported as 1.
                        sensorParameter.put("P", cell.pos + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ComponentUtUtil.utClick(cell);
                // A configured action or clickUri takes precedence; only a card with neither sends
                // the claim request.
                if (action != null || !TextUtils.isEmpty(clickUri)) {
                    VenueProtocolUtil.handlerClick(getContext(), clickUri, action, this, cell);
                } else {

                    UserManagerHelper userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);
                    MtopRequestHelper mtopRequestHelper = cell.serviceManager.getService(MtopRequestHelper.class);
                    // Nothing happens if there is no user helper. A logged-out user is sent to
                    // login, and the claim is sent 500 ms after login succeeds; a login error does
                    // nothing.
                    if (userManagerHelper != null) {
                        if (userManagerHelper.isLogin()) {
                            requestDate(cell, mtopRequestHelper);
                        } else {
                            userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                                @Override
                                public void onSuccess() {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestDate(cell, mtopRequestHelper);
                                        }
                                    }, 500L);
                                }

                                @Override
                                public void onError(int errorCode, String errorMessage) {
                                }
                            });
                        }
                    }
                }

            }
        }

    }

    /**
     * Sends the claim request built from requestApi, requestApiVersion and the requestParams JSON
     * string. If that string fails to parse, the JSONException is caught and no request is sent.
     */
    private void requestDate(BaseCell cell, MtopRequestHelper mtopRequestHelper) {
        String requestApi = cell.optStringParam("requestApi");
        String requestApiVersion = cell.optStringParam("requestApiVersion");
        String requestParams = cell.optStringParam("requestParams");
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(requestParams);
            if (mtopRequestHelper != null) {
                mtopRequestHelper.mtopRequest(requestApi, requestApiVersion, VenueProtocolUtil.JSONtoMap(jsonObject), new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject data) {
                        try {
                            if (data != null && getContext() != null) {
                                // If the view was rebound while the request ran, only the original
                                // cell's extras are flagged, so that cell shows as claimed when it
                                // is bound again and the current display is left alone.
                                if (cell == CouponCardCell.this.cell) {
                                    showAlreadyDraw();
                                } else {
                                    cell.extras.put(KEY_IS_ALREADY_DRAW, true);
                                }

                                // Shows the response's txt field as a success toast.
                                final String errorMsg = data.optString("txt");
                                UI3Toast.makeSuccessToast(getContext(), errorMsg).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onError(int statusCode, String errorCode, String errorMessage) {
                        // A login-cancel error shows no toast, other errors toast their message,
                        // and every error returns true.
                        if (!"ANDROID_SYS_LOGIN_CANCEL".equals(errorCode) && getContext() != null)
                            UI3Toast.makeToast(getContext(), errorMessage).show();
                        return true;
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Receives the coupon_v2 background requested by loadCouponBgImg and applies it only if it
        // is still the latest requested URL.
        if (imageUri.equals(couponImage)) {
            getClCouponLayout().setBackgroundDrawable(new BitmapDrawable(loadedImage));
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

    }
}
