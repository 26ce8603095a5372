/*
 * Renders one coupon card in a Tangram-style TV list from string parameters on a BaseCell, and
 * lets the user claim the coupon by clicking it. cellInited reads one-time settings and the
 * services. postBindView shows an empty placeholder and schedules a delayed runnable bound to the
 * cell, and onScrollStateChanged renders directly once scrolling reaches state 0. renderView fills
 * price, title, sold count, discount, status badge and images. onClick picks on a parsed status:
 * it shows a toast, opens the card's target, or logs in before requestData posts a claim and
 * redraws the badge from the reply.
 */
package com.zalriria.android.venueprotocol.view.couponCard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.ImageSpanCentre;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceCouponCardV6;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

public class CouponCardV6Cell extends EssenceCouponCardV6 implements ITangramViewLifeCycle, View.OnClickListener {
    private static final String TAG = "CouponCardV6Cell";

    private BaseCell cell;
    private ImageLoadV2Helper imageLoadV2Helper;
    /**
     * Instance flag, so the default-focus request in cellInited can happen only on the first
     * cellInited call for this view object, not on each rebind.
     */
    private boolean isFirstCellInited = true;
    /**
     * Scale applied while the card has focus; replaced by the "scale" cell parameter when that
     * parses as a float.
     */
    private float scaleXY = 1.08f;
    /**
     * Scale restored when focus leaves the card.
     */
    private float bgn = 1.0f;

    private UserManagerHelper userManagerHelper = null;
    private MtopRequestHelper mtopRequestHelper = null;
    /**
     * Pixel size of the discount amount for up to three characters; getConvertedSize shrinks from
     * this. It stays 0 until cellInited loads it.
     */
    private float amountTextSizeMax = 0;
    /**
     * Last value from onScrollStateChanged. Rendering is scheduled from postBindView only while
     * this is 0, and a change back to 0 triggers a deferred render.
     */
    private int scrollState = 0;
    public CouponCardV6Cell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // Loaded before any render, because renderView's text sizing reads this field through
        // getConvertedSize.
        amountTextSizeMax = getResources().getDimensionPixelSize(R.dimen.values_sp_60);
        setOnClickListener(this);
        //初始化
        final String scale = cell.optStringParam("scale");

        //处理focusable
        if (cell.extras != null && cell.extras.has("focusable")) {
            // An explicit "focusable" extra wins. When it is false, the focus frame padding is
            // also set to 0, so no highlight margin is reserved around the card.
            boolean focusable = cell.optBoolParam("focusable");
            if (!focusable) {
                FocusLightHelper focusLightHelper = (FocusLightHelper) getFocusLightHelper();
                if (focusLightHelper != null) {
                    focusLightHelper.setFramePadding(0.0f);
                }
            }
            setFocusable(focusable);
        }else {
            setFocusable(true);//默认可获焦
        }

        // A missing or unparseable "scale" leaves scaleXY at its previous value, which starts as
        // 1.08.
        if (!TextUtils.isEmpty(scale)){
            try{
                scaleXY = Float.parseFloat(scale);
            }catch(NumberFormatException ignore){
            }
        }

        //获焦处理
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus, int direction, Rect rect, View view) {

                // Gaining focus scales the whole card up to scaleXY, and losing it scales back to
                // bgn.
                if (hasFocus) {
                    VMUtil.startScale(CouponCardV6Cell.this, scaleXY);
                }
                else {
                    VMUtil.startScale(CouponCardV6Cell.this, bgn);
                }
            }
        });

        if (null != cell.serviceManager) {
            // Any of the three helpers may stay null when there is no serviceManager; image
            // loading and the login/claim path check for null before use.
            imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            mtopRequestHelper = cell.serviceManager.getService(MtopRequestHelper.class);
            userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);
        }

        //第一个cell初始化支持获得焦点
        if (isFirstCellInited) {
            if (cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED)) {
                // Posted rather than called directly, so the focus request runs from the message
                // queue after the current initialisation pass finishes.
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestFocus();
                    }
                });
            }
            // Cleared even when the cell does not ask for default focus, so later cells bound to
            // this view never request it.
            isFirstCellInited = false;
        }

    }

    @Override
    public void onScrollStateChanged(int state) {
        // In state 0, a card still showing its placeholder is rendered at once from the stored
        // cell. This covers binds that skipped scheduling because the list was scrolling.
        this.scrollState = state;
        if(state == 0) {
            if(isShowPlaceholderView()) {
                renderView(cell);
            }
        }
    }

    @Override
    public void postBindView(BaseCell cell) {
        // Stores the cell for onClick and for the scroll callback, and blanks the view so stale
        // content from a recycled cell never shows. Any render still pending from an earlier bind
        // is cancelled before the runnable is reused with the new cell. The runnable is only
        // posted, with a 100 ms delay, when scrollState is 0.
        this.cell = cell;
        showPlaceholderView();
        renderHandler.removeCallbacks(delayShowRunnable);
        if (delayShowRunnable == null) {
            delayShowRunnable = new DelayShowRunnable(this);
        }
        delayShowRunnable.setCell(cell);
        if(scrollState == 0){
            renderHandler.postDelayed(delayShowRunnable, 100);
        }
    }

    /**
     * Swaps the content group for the placeholder and empties every text field. Each view is
     * null-checked because this runs before any render.
     */
    private void showPlaceholderView(){
        if(getGroupContent() != null) {
            getGroupContent().setVisibility(View.GONE);
        }
        if(getPlaceholder() != null) {
            getPlaceholder().setVisibility(View.VISIBLE);
        }
        if(getCouponRoot() != null) {
            // Placeholder background; renderView replaces it with the card background and possibly
            // a loaded coupon image.
            getCouponRoot().setBackgroundResource(R.drawable.venuewares_image_card_bg);
        }
        if(getItemAmount() != null) {
            getItemAmount().setText("");
        }
        if(getItemName() != null) {
            getItemName().setText("");
        }
        if(getItemHint() != null) {
            getItemHint().setText("");
        }
        if(getItemHintSymbol() != null) {
            getItemHintSymbol().setText("");
        }
        if(getItemThreshold() != null) {
            getItemThreshold().setText("");
        }
        if(getItemPriceDesc() != null) {
            getItemPriceDesc().setText("");
        }
        if(getItemUnit() != null) {
            getItemUnit().setText("");
        }
        if(getTvStatus() != null) {
            getTvStatus().setText("");
        }
        if(getItemImg() != null) {
            // The item image stays hidden until its picture loads in renderView.
            getItemImg().setVisibility(View.GONE);
        }

    }
    /**
     * Also true when there is no placeholder view, so onScrollStateChanged(0) then always
     * re-renders.
     */
    private boolean isShowPlaceholderView(){
        return getPlaceholder() == null || getPlaceholder().getVisibility() == View.VISIBLE;
    }

    @Override
    protected void renderView(BaseCell cell) {
        // A null cell leaves the placeholder state untouched.
        if(null == cell){
            return;
        }

        showContentView();

        // Default card background set first; the couponBg image, if it loads, overrides it
        // asynchronously.
        getCouponRoot().setBackgroundResource(R.drawable.venuewares_coupon_float_item_bg);

        String couponBg = cell.optStringParam("couponBg");
        String displayPrice = cell.optStringParam("displayPrice");
        String displayPriceTxtColor = cell.optStringParam("displayPriceTxtColor");
        String displayPriceDesc = cell.optStringParam("displayPriceDesc");
        final String titleTagPicUrl = cell.optStringParam("titleTagPicUrl");
        final String itemName = cell.optStringParam("title");

        String titleColor = cell.optStringParam("titleColor");
        String couponDiscountDesc = cell.optStringParam("couponDiscountDesc");

        String totalSold = cell.optStringParam("totalSold");
        String totalSoldColor = cell.optStringParam("totalSoldColor");
        String couponDiscount = cell.optStringParam("couponDiscount");
        String couponDiscountColor = cell.optStringParam("couponDiscountColor");

        String couponDiscountUnit = cell.optStringParam("couponDiscountUnit");

        String pictureUrl = cell.optStringParam("pictureUrl");

        String statusStr = cell.optStringParam("status");

        String statusTxt = cell.optStringParam("statusTxt");
        String statusTxtColor = cell.optStringParam("statusTxtColor");

        String statusBgColor = cell.optStringParam("statusBgColor");

        if(!TextUtils.isEmpty(displayPrice)) {
            // Splits at the first dot and keeps the dot in the decimal part. For example, "19.90"
            // gives "19" in the main field and ".90" in the decimal field, while "20" hides the
            // decimal field.
            int indexOf = displayPrice.indexOf(".");
            getItemHint().setVisibility(VISIBLE);
            getItemHintSymbol().setVisibility(VISIBLE);
            getItemHintSymbol().setText("¥");
            if(indexOf >= 0){
                String p1 = displayPrice.substring(0, indexOf);
                String p2 = displayPrice.substring(indexOf);
                getItemHint().setText(p1);

                getItemHintDecimal().setText(p2);
                getItemHintDecimal().setVisibility(VISIBLE);
            } else {
                getItemHint().setText(displayPrice);
                getItemHintDecimal().setVisibility(GONE);
            }

            // Color.parseColor throws on an unrecognised colour string; the exception is caught
            // and the text keeps its current colour.
            try {
                if(!TextUtils.isEmpty(displayPriceTxtColor)) {
                    getItemHint().setTextColor(Color.parseColor(displayPriceTxtColor));
                    getItemHintSymbol().setTextColor(Color.parseColor(displayPriceTxtColor));
                    getItemHintDecimal().setTextColor(Color.parseColor(displayPriceTxtColor));
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        } else {
            // An empty price hides the currency symbol, the integer part and the decimal part
            // together.
            getItemHint().setVisibility(GONE);
            getItemHintSymbol().setVisibility(GONE);
            getItemHintDecimal().setVisibility(GONE);
            getItemHint().setText(null);
        }
        if(!TextUtils.isEmpty(itemName)) {
            // The tag image is drawn inline before the title only when both a URL and the image
            // helper exist; otherwise plain text is used at once.
            if(!TextUtils.isEmpty(titleTagPicUrl) && imageLoadV2Helper != null) {
                imageLoadV2Helper.loadImage(titleTagPicUrl, new ImageLoadV2Helper.SimpleLoadListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if(loadedImage != null && !TextUtils.isEmpty(itemName)){
                            int w = loadedImage.getWidth();
                            int h = loadedImage.getHeight();
                            // Scales the tag to a fixed height and keeps its aspect ratio with
                            // integer maths. For example, a 120×60 bitmap with newH 36 gives
                            // newWidth 120*36/60 = 72.
                            int newH = getResources().getDimensionPixelOffset(R.dimen.values_dp_18);
                            int newWidth = w * newH / h;
                            // Two leading spaces: the span covers only index 0, so the image
                            // replaces the first space and the second separates it from the title.
                            String text = "  " + itemName;
                            SpannableString spannableString = new SpannableString(text);
                            Drawable drawable = new BitmapDrawable(loadedImage);
                            drawable.setBounds(0, 0, newWidth, newH);
                            // 2: vertically centred alignment
                            ImageSpanCentre span = new ImageSpanCentre(drawable, 2);
                            spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            getItemName().setText(spannableString);
                        }
                        else {
                            // A completed load with no bitmap clears the title instead of showing
                            // it plain.
                            getItemName().setText("");
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {
                        // Falls back to the plain title when the tag image fails.
                        getItemName().setText(itemName);
                    }
                });

            }
            else {
                getItemName().setText(itemName);
            }
            try {
                if(!TextUtils.isEmpty(titleColor)) {
                    getItemName().setTextColor(Color.parseColor(titleColor));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        } else {
            getItemName().setText(null);
        }
        if(!TextUtils.isEmpty(displayPriceDesc)) {
            getItemPriceDesc().setText(displayPriceDesc);
            try {
                if(!TextUtils.isEmpty(displayPriceTxtColor)) {
                    getItemPriceDesc().setTextColor(Color.parseColor(displayPriceTxtColor));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        if(!TextUtils.isEmpty(totalSold)) {
            getItemSoldNum().setText(totalSold);
            try {
                if(!TextUtils.isEmpty(totalSoldColor)) {
                    getItemSoldNum().setTextColor(Color.parseColor(totalSoldColor));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        } else {
            getItemSoldNum().setText(null);
        }

        // The threshold text uses couponDiscountColor, the same colour as the amount.
        if(!TextUtils.isEmpty(couponDiscountDesc)) {
            getItemThreshold().setText(couponDiscountDesc);
            try {
                if(!TextUtils.isEmpty(couponDiscountColor)) {
                    getItemThreshold().setTextColor(Color.parseColor(couponDiscountColor));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        } else {
            getItemThreshold().setText("");
        }
        // Cleared first, so a failure inside the try below still leaves no stale amount.
        getItemAmount().setText("");
        if(!TextUtils.isEmpty(couponDiscount)){
            try {
                getItemAmount().setText(couponDiscount);
                getItemUnit().setText(couponDiscountUnit);
                getItemUnit().setVisibility(VISIBLE);
                // Font size drops as the discount string grows. For example, "1000" (4 characters)
                // gets 0.9 of amountTextSizeMax.
                getItemAmount().setTextSize(TypedValue.COMPLEX_UNIT_PX, getConvertedSize(couponDiscount.length()));
                if(!TextUtils.isEmpty(couponDiscountColor)) {
                    getItemAmount().setTextColor(Color.parseColor(couponDiscountColor));
                    getItemUnit().setTextColor(Color.parseColor(couponDiscountColor));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        } else {
            getItemAmount().setText("");
            getItemUnit().setText("");
            getItemUnit().setVisibility(GONE);
        }
        // A missing or non-integer "status" falls back to 100, the default badge.
        int status = 100;
        try{
            if(!TextUtils.isEmpty(statusStr)){
                status = Integer.parseInt(statusStr);
            }
        }catch(Exception e){
            status = 100;
            e.printStackTrace();
        }
        // Badge branches by range: 100 and above use status*, exactly 0 uses statusUse*, -100 to
        // 99 (other than 0) use statusUsed*, and anything below -100 uses statusFinish*. For
        // example, "42" and "-50" both pick statusUsed*, while "-200" picks statusFinish*.
        if(status >= 100) {
            getTvStatus().setText(statusTxt);
            if(!TextUtils.isEmpty(statusTxtColor)) {
                try {
                    getTvStatus().setTextColor(Color.parseColor(statusTxtColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Start and end colours are equal, so the rounded gradient is a solid fill. A null
            // result from an empty or bad colour clears the badge background.
            GradientDrawable bgDrawable = getBgDrawable(statusBgColor, statusBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_12));
            getTvStatus().setBackgroundDrawable(bgDrawable);
        }else if(status == 0){
            String statusUseTxt = cell.optStringParam("statusUseTxt");
            String statusUseTxtColor = cell.optStringParam("statusUseTxtColor");
            String statusUseBgColor = cell.optStringParam("statusUseBgColor");

            getTvStatus().setText(statusUseTxt);
            if(!TextUtils.isEmpty(statusUseTxtColor)) {
                try {
                    getTvStatus().setTextColor(Color.parseColor(statusUseTxtColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            GradientDrawable bgDrawable = getBgDrawable(statusUseBgColor, statusUseBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_12));
            getTvStatus().setBackgroundDrawable(bgDrawable);
        }else if(status >= -100){
            String statusUsedTxt = cell.optStringParam("statusUsedTxt");
            String statusUsedTxtColor = cell.optStringParam("statusUsedTxtColor");
            String statusUsedBgColor = cell.optStringParam("statusUsedBgColor");

            getTvStatus().setText(statusUsedTxt);
            if(!TextUtils.isEmpty(statusUsedTxtColor)) {
                try {
                    getTvStatus().setTextColor(Color.parseColor(statusUsedTxtColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            GradientDrawable bgDrawable = getBgDrawable(statusUsedBgColor, statusUsedBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_12));
            getTvStatus().setBackgroundDrawable(bgDrawable);
        }else{
            String statusFinishTxt = cell.optStringParam("statusFinishTxt");
            String statusFinishTxtColor = cell.optStringParam("statusFinishTxtColor");
            String statusFinishBgColor = cell.optStringParam("statusFinishBgColor");

            getTvStatus().setText(statusFinishTxt);
            if(!TextUtils.isEmpty(statusFinishTxtColor)) {
                try {
                    getTvStatus().setTextColor(Color.parseColor(statusFinishTxtColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            GradientDrawable bgDrawable = getBgDrawable(statusFinishBgColor, statusFinishBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_12));
            getTvStatus().setBackgroundDrawable(bgDrawable);
        }

        // All image loads need the helper; without it the default background stays and the item
        // image stays hidden from the placeholder step.
        if(imageLoadV2Helper != null) {
            imageLoadV2Helper.loadImage(couponBg, new ImageLoadV2Helper.SimpleLoadListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A loaded coupon background replaces the whole card background; a failed load
                    // keeps the default.
                    getCouponRoot().setBackgroundDrawable(new BitmapDrawable(loadedImage));
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {
                }
            });
            // Clears the old bitmap before loading, and requests the picture at the view's
            // layout-param width and height. The view only becomes visible when a bitmap arrives.
            getItemImg().setImageBitmap(null);
            int w = getItemImg().getLayoutParams().width;
            int h = getItemImg().getLayoutParams().height;
            if(!TextUtils.isEmpty(pictureUrl)) {
                imageLoadV2Helper.loadImage(pictureUrl, w, h, new ImageLoadV2Helper.SimpleLoadListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        getItemImg().setVisibility(VISIBLE);
                        getItemImg().setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {
                    }
                });
            }else {
                getItemImg().setVisibility(GONE);
            }
        }
        // The Style padding array is read as indices 0..3 in the order top, right, bottom, left,
        // and reordered into setPadding's left, top, right, bottom. Without "infoStyle", the info
        // padding is left unchanged.
        Style style = new Style();
        JSONObject infoStyle = cell.optJsonObjectParam("infoStyle");
        if(infoStyle != null) {
            style.parseWith(infoStyle);
            getClInfo().setPadding(style.padding[3], style.padding[0], style.padding[1], style.padding[2]);
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        // Stops a scheduled render from running after the cell is unbound.
        renderHandler.removeCallbacks(delayShowRunnable);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Clicks before any bind, or on a cell without services, do nothing.
        if(cell != null && cell.serviceManager != null) {

            // Reports the click through ComponentUtUtil before any status-based branching, so
            // every handled click is recorded.
            ComponentUtUtil.utClick(cell);

            JSONObject action = cell.optJsonObjectParam("action");
            String clickUri;
            if (TextUtils.isEmpty(cell.optStringParam("clickUri"))){
                clickUri = cell.optStringParam("clickUri");
            }else {
                clickUri = cell.extras.optString("clickUri");
            }
            String statusStr;
            if (TextUtils.isEmpty(cell.optStringParam("status"))){
                statusStr = cell.optStringParam("status");
            }else {
                statusStr = cell.extras.optString("status");
            }

            // An empty or non-numeric status throws on parsing and keeps 100, so such cards take
            // the login-and-claim path.
            int status = 100;
            try{
                status = Integer.parseInt(statusStr);
            }catch(Exception e){
                e.printStackTrace();
            }
            // Any negative status only shows a toast and never sends a request.
            if(status < 0){
                UI3Toast.makeToast(getContext(),"已经抢光啦，下次早点来").show();
                return;
            }

            // Status 0 opens the card's target through VenueProtocolUtil when there is a URI or an
            // action object; otherwise the click does nothing further.
            if(status == 0) {
                if (!TextUtils.isEmpty(clickUri) || action != null) {
                    VenueProtocolUtil.handlerClick(getContext(), clickUri, action, this, cell);
                }
                return;
            }
            // Any positive status, including the default 100, claims the coupon, logging in first
            // if needed. Nothing happens without a user helper.
            if(userManagerHelper != null) {
                if(userManagerHelper.isLogin()) {
                    // 调用接口
                    requestData(cell,mtopRequestHelper);
                }else{
                    //去登录
                    final BaseCell clickedCell = cell;
                    // The cell is captured before login, because the cell field may be rebound to
                    // another cell while login is in progress.
                    userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                        @Override
                        public void onSuccess() {
                            // After a successful login, the claim is sent 500 ms later from a
                            // Handler on the current thread's looper. A login error sends nothing.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 调用接口
                                    requestData(clickedCell,mtopRequestHelper);
                                }
                            },500);
                        }

                        @Override
                        public void onError(int loginCode, String message) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds a left-to-right two-colour gradient with the given corner radius. It returns null
     * when either colour is empty or fails to parse, so callers can pass the result straight to
     * setBackgroundDrawable.
     */
    private GradientDrawable getBgDrawable(String startColor, String endColor, int radius) {
        if (TextUtils.isEmpty(startColor) || TextUtils.isEmpty(endColor)) {
            return null;
        }
        try {
            int[] colors = new int[2];
            colors[0] = Color.parseColor(startColor);
            colors[1] = Color.parseColor(endColor);
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            drawable.setCornerRadius(radius);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the claim named by the cell's requestApi, requestApiVersion and requestParams.
     * requestParams must be a JSON object string, which is converted to a map. When parsing throws
     * JSONException, or there is no request helper, nothing is sent.
     */
    private void requestData(final BaseCell baseCell, MtopRequestHelper mtopRequestHelper) {
        String apiName = baseCell.optStringParam("requestApi");
        String apiVersion = baseCell.optStringParam("requestApiVersion");
        String requestParams = baseCell.optStringParam("requestParams");
        try {
            JSONObject jsonObject = new JSONObject(requestParams);
            if (mtopRequestHelper != null) {
                mtopRequestHelper.mtopRequest(apiName, apiVersion, VenueProtocolUtil.JSONtoMap(jsonObject), new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public boolean onError(int i, String s, String s1) {
                        return true;
                    }

                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        try {
                            // The reply's "text" becomes the success toast, and "status" decides
                            // the badge. A missing field reads as an empty string, which takes the
                            // non-"0" branch.
                            if (jsonObject != null && getContext() != null) {
                                String text = jsonObject.optString("text");
                                String clickUri = jsonObject.optString("clickUri");
                                String status = jsonObject.optString("status");
                                // Records the new state in the claimed cell's extras so later
                                // clicks on it can see it. clickUri is only overwritten for status
                                // "0" when the response has a non-empty one.
                                if (TextUtils.equals("0",status) && !TextUtils.isEmpty(clickUri)){
                                    baseCell.extras.put("clickUri",clickUri);
                                }
                                baseCell.extras.put("status",status);
                                // When the view has since been rebound to a different cell, only
                                // the toast is shown. The badge now belongs to that other cell and
                                // must not be redrawn.
                                if (baseCell != cell) {
                                    UI3Toast.makeSuccessToast(getContext(), text).show();
                                    return;
                                }
                                // Status "0" shows the statusUse* badge; any other reply status
                                // shows the statusFinish* badge, both taken from the current
                                // cell's parameters.
                                if (TextUtils.equals("0",status)){
                                    String statusUseTxt = cell.optStringParam("statusUseTxt");
                                    String statusUseTxtColor = cell.optStringParam("statusUseTxtColor");
                                    String statusUseBgColor = cell.optStringParam("statusUseBgColor");
                                    getTvStatus().setText(statusUseTxt);
                                    if(!TextUtils.isEmpty(statusUseTxtColor)) {
                                        try {
                                            getTvStatus().setTextColor(Color.parseColor(statusUseTxtColor));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    GradientDrawable bgDrawable = getBgDrawable(statusUseBgColor, statusUseBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_12));
                                    getTvStatus().setBackgroundDrawable(bgDrawable);
                                }else {
                                    String statusFinishTxt = cell.optStringParam("statusFinishTxt");
                                    String statusFinishTxtColor = cell.optStringParam("statusFinishTxtColor");
                                    String statusFinishBgColor = cell.optStringParam("statusFinishBgColor");
                                    getTvStatus().setText(statusFinishTxt);
                                    if(!TextUtils.isEmpty(statusFinishTxtColor)) {
                                        try {
                                            getTvStatus().setTextColor(Color.parseColor(statusFinishTxtColor));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    GradientDrawable bgDrawable = getBgDrawable(statusFinishBgColor, statusFinishBgColor, getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_12));
                                    getTvStatus().setBackgroundDrawable(bgDrawable);
                                }
                                // Shown after the badge update, whatever the reply status.
                                UI3Toast.makeSuccessToast(getContext(), text).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps amountTextSizeMax for up to three characters, then removes 10% per extra character,
     * with 10% of the maximum as the floor.
     */
    private float getConvertedSize(int charactersCount){
        if(charactersCount <= 3){
            return amountTextSizeMax;
        }
        // For example, 5 characters gives 1 - 2*0.1 = 0.8 of the maximum, while 14 characters
        // gives -0.1, which is not above 0, so the 0.1 floor applies.
        float textSizeChanged = (1 - (charactersCount - 3) * 0.1f);
        if(textSizeChanged > 0) {
            return amountTextSizeMax * textSizeChanged;
        }else{
            return amountTextSizeMax * 0.1f;
        }
    }
}
