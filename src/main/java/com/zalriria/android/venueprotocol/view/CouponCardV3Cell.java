/*
 * Renders one coupon card in a focus-driven list from a cell's string parameters and handles its
 * focus scaling and clicks. cellInited runs first to read the scale, fetch the image, request and
 * user helpers from the cell's service manager and install the focus listener. postBindView then
 * keeps the cell and fills every text, color and image slot, clearing each slot whose parameter is
 * empty. setGoodsPrice and getConvertedSize split the amount into integer and decimal parts and
 * shrink the digits as the number grows. onClick relies on the cell stored by postBindView.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.R;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceCouponCardV3;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

/**
 * 优惠券样式V3
 */
public class CouponCardV3Cell extends EssenceCouponCardV3 implements ITangramViewLifeCycle, View.OnClickListener {
    /**
     * Instance-wide flag, so the default-focus request is made at most once per view, even when
     * the view is initialised again for another cell.
     */
    private boolean isFirstCellInited = true;
    private final static String TAG = CouponCardV3Cell.class.getSimpleName();
    /**
     * Focused scale factor; a "scale" parameter replaces it, and the value stays in place for
     * later cells that supply none.
     */
    private float scaleXY = 1.08f;
    private float bgn = 1.0f;
    private UserManagerHelper userManagerHelper = null;
    private MtopRequestHelper mtopRequestHelper = null;
    /**
     * Safe to call getResources() here because field initialisers run after the View super
     * constructor has set up the context.
     */
    private int dp6 = getResources().getDimensionPixelOffset(R.dimen.values_dp_6);
    private int scrollState = 0;
    /**
     * Created lazily on the first price and then reused for every later binding.
     */
    private DecimalFormat moneyDecimalFormat;
    private float amountTextSizeMax;
    /**
     * Set by postBindView and read by onClick and by the image callback to detect that the view
     * was rebound.
     */
    private BaseCell cell;
    private ImageLoadV2Helper imageLoadV2Helper;

    public CouponCardV3Cell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // Reference size for the amount digits; getConvertedSize scales down from this value.
        amountTextSizeMax = (float) getResources().getDimensionPixelSize(R.dimen.values_sp_43);
        setOnClickListener(this);
        String scaleStr = cell.optStringParam("scale");
        if (!TextUtils.isEmpty(scaleStr)) {
            try {
                // An unparsable value is ignored, so scaleXY keeps whatever it held before.
                scaleXY = Float.parseFloat(scaleStr);
            } catch (NumberFormatException e) {
            }
        }
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean focus, int direction, Rect previouslyFocusedRect, View view) {
                if (focus) {
                    ((FocusLightHelper) getFocusLightHelper()).setShowFocus(true);
                    // Grows to scaleXY on focus and returns to bgn (1.0) on loss, so a scale of
                    // 1.08 enlarges the card by 8%.
                    VMUtil.startScale(CouponCardV3Cell.this, scaleXY);
                } else {
                    ((FocusLightHelper) getFocusLightHelper()).setShowFocus(false);
                    VMUtil.startScale(CouponCardV3Cell.this, bgn);
                }
            }
        });
        // Without a service manager the helpers stay null, so postBindView loads no images and
        // requestDate sends nothing.
        if (cell.serviceManager != null) {
            imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            mtopRequestHelper = cell.serviceManager.getService(MtopRequestHelper.class);
            userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);
        }
        if (isFirstCellInited) {
            boolean defaultFocused = cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED);
            if (defaultFocused) {
                // Posted rather than called directly so focus is requested after the current
                // layout pass, when the view can take it.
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
        scrollState = state;
    }

    @Override
    public void postBindView(BaseCell cell) {
        // Stored even when null, which makes onClick do nothing for an unbound view.
        this.cell = cell;
        if (cell != null) {
            // Default background; replaced by the translucent placeholder below whenever an image
            // helper is present.
            getCouponRoot().setBackgroundResource(R.drawable.venuewares_coupon_float_item_bg);
            String exposureId = cell.optStringParam("exposureId");
            JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");
            String leftTopIcon = cell.optStringParam("leftTopIcon");
            String itemBgurl = cell.optStringParam("bgImg");
            String topRightTxt = cell.optStringParam("topRightTxt");
            String topRightTxtColor = cell.optStringParam("topRightTxtColor");
            String topRightBgColor = cell.optStringParam("topRightBgColor");
            String moneyUnit = cell.optStringParam("moneyUnit");
            String moneyValue = cell.optStringParam("moneyValue");
            String moneyColor = cell.optStringParam("moneyColor");
            String title = cell.optStringParam("title");
            String detail1 = cell.optStringParam("detail1");
            String detail2 = cell.optStringParam("detail2");
            String rightTxtColor = cell.optStringParam("rightTxtColor");
            if (!TextUtils.isEmpty(leftTopIcon)) {
                getItemStatus().setVisibility(VISIBLE);
                if (imageLoadV2Helper != null) {
                    imageLoadV2Helper.disPlayImage(leftTopIcon, getItemStatus());
                }
            } else {
                getItemStatus().setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(topRightTxt)) {
                getItemTopRight().setText(topRightTxt);
                // Both colors share one try, so an unparsable text color also skips setting the
                // background.
                try {
                    if (!TextUtils.isEmpty(topRightTxtColor)) {
                        getItemTopRight().setTextColor(Color.parseColor(topRightTxtColor));
                    }
                    if (!TextUtils.isEmpty(topRightBgColor)) {
                        GradientDrawable itemHintBg = getBgDrawable(topRightBgColor, topRightBgColor, dp6);
                        getItemTopRight().setBackgroundDrawable(itemHintBg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Clearing the text and background prevents a recycled view from showing the
                // previous coupon's tag.
                getItemTopRight().setText("");
                getItemTopRight().setBackgroundDrawable(null);
            }
            if (!TextUtils.isEmpty(title)) {
                getItemThreshold().setText(title);
                try {
                    if (!TextUtils.isEmpty(rightTxtColor)) {
                        getItemThreshold().setTextColor(Color.parseColor(rightTxtColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                getItemThreshold().setText("");
            }
            if (!TextUtils.isEmpty(detail1)) {
                getItemDetail1().setVisibility(VISIBLE);
                getItemDetail1().setText(detail1);
                try {
                    if (!TextUtils.isEmpty(rightTxtColor)) {
                        getItemDetail1().setTextColor(Color.parseColor(rightTxtColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Detail lines are hidden entirely when empty, while title and unit are only
                // blanked and keep their space.
                getItemDetail1().setText(null);
                getItemDetail1().setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(detail2)) {
                getItemDetail2().setVisibility(VISIBLE);
                getItemDetail2().setText(detail2);
                try {
                    if (!TextUtils.isEmpty(rightTxtColor)) {
                        getItemDetail2().setTextColor(Color.parseColor(rightTxtColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                getItemDetail2().setText(null);
                getItemDetail2().setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(moneyUnit)) {
                getItemPriceUnit().setText(moneyUnit);
                try {
                    if (!TextUtils.isEmpty(moneyColor)) {
                        getItemPriceUnit().setTextColor(Color.parseColor(moneyColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // moneyColor is applied to the unit here and applied again to all three price
                // views inside setGoodsPrice.
                getItemPriceUnit().setText(null);
            }

            if (!TextUtils.isEmpty(moneyValue)) {
                // The raw value passes through Utils.subZeroAndDot before formatting; an empty
                // value blanks both price views.
                setGoodsPrice(Utils.subZeroAndDot(moneyValue), moneyColor);
            } else {
                getItemPrice().setText(null);
                getItemPriceDecimal().setText(null);
            }
            if (imageLoadV2Helper != null) {
                // Translucent white placeholder shown until the background image arrives.
                getCouponRoot().setBackgroundColor(Color.parseColor("#1affffff"));
                // Captures the cell for this binding so the asynchronous result can be matched
                // against it.
                final BaseCell boundCell = cell;
                imageLoadV2Helper.loadImage(itemBgurl, new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // If the view was rebound before the image loaded, the late bitmap belongs
                        // to an earlier coupon and is dropped.
                        if (CouponCardV3Cell.this.cell != boundCell) {
                            return;
                        }
                        getCouponRoot().setBackgroundDrawable(new BitmapDrawable(loadedImage));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {
                    }
                });
            }
        }
    }

    /**
     * Does nothing for an empty price, which leaves any previously shown amount in place.
     */
    public void setGoodsPrice(String price, String color) {
        if (!TextUtils.isEmpty(price)) {
            if (!TextUtils.isEmpty(color)) {
                try {
                    int txtColor = Color.parseColor(color);
                    getItemPriceUnit().setTextColor(txtColor);
                    getItemPrice().setTextColor(txtColor);
                    getItemPriceDecimal().setTextColor(txtColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (moneyDecimalFormat == null) {
                    // US symbols force '.' as the separator so the split below works in any device
                    // locale; "#.##" keeps at most two decimals and drops trailing zeros.
                    moneyDecimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                }
                // For example, "12.50" becomes "12.5", and "3.999" rounds to "4" with no decimal
                // part.
                price = moneyDecimalFormat.format(Double.parseDouble(price));
                String[] priceTemp = price.split("\\.");
                if (priceTemp != null && priceTemp.length > 1) {
                    String integerPrice = priceTemp[0];
                    String decimalPrice = priceTemp[1];
                    getItemPrice().setText(integerPrice);
                    // Uses position 1, so "12" with ".5" is drawn at 75% of the maximum size,
                    // while a single integer digit keeps the full size.
                    getItemPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, getConvertedSize(integerPrice.length(), 1));
                    getItemPriceDecimal().setText("." + decimalPrice);
                } else {
                    // Whole numbers get position 2, so "100" is drawn at 75% and "10" at full
                    // size.
                    getItemPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, getConvertedSize(price.length(), 2));
                    getItemPrice().setText(price);
                    getItemPriceDecimal().setText("");
                }
            } catch (NumberFormatException e) {
                // A value that isn't a number is shown unformatted and sized by its raw length.
                getItemPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, getConvertedSize(price.length(), 2));
                getItemPrice().setText(price);
                getItemPriceDecimal().setText("");
            }
        }
    }

    /**
     * Measures the integer part at the sp_26 size and fixes the view width to that measurement,
     * capped at the dp_68 width.
     */
    private void setGoodsPriceIntegerPrice(AppCompatTextView goodsPrice, String integerPrice) {
        TextPaint tp = new TextPaint();
        tp.setTextSize(getResources().getDimensionPixelSize(R.dimen.values_sp_26));
        int maxTextWidth = getResources().getDimensionPixelSize(R.dimen.values_dp_68);
        int textWidth = (int) tp.measureText(integerPrice);
        if (textWidth > maxTextWidth) {
            textWidth = maxTextWidth;
        }
        goodsPrice.setWidth(textWidth);
        goodsPrice.setText(integerPrice);
    }

    @Override
    public void postUnBindView(BaseCell cell) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a cell with a service manager is bound.
        if (cell != null && cell.serviceManager != null) {
            ComponentUtUtil.utClick(cell);
            JSONObject action = cell.optJsonObjectParam("action");
            String clickUri = cell.optStringParam("clickUri");
            // Navigation is delegated with both the clickUri string and the action object, after
            // the click is reported through ComponentUtUtil.
            VenueProtocolUtil.handlerClick(getContext(), clickUri, action, this, cell);
        }
    }

    /**
     * Returns null if either color fails to parse; postBindView passes that null on, which removes
     * the tag background.
     */
    private GradientDrawable getBgDrawable(String startBgColor, String endBgColor, int cornerRadius) {
        GradientDrawable drawable = null;
        try {
            int[] colors = new int[]{Color.parseColor(startBgColor), Color.parseColor(endBgColor)};//分别为开始颜色，结束颜色
            drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);//创建drawable
            // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left; only
            // the bottom-left pair has both radii set, and the top-left pair has an x radius of 0.
            drawable.setCornerRadii(new float[]{0, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Reads the API name, version and parameters from the cell; if requestParams isn't valid JSON,
     * the JSONException is printed and no request is sent.
     */
    private void requestDate(BaseCell baseCell, MtopRequestHelper mtopRequestHelper) {
        String api = baseCell.optStringParam("requestApi");
        String apiVersion = baseCell.optStringParam("requestApiVersion");
        String requestParams = baseCell.optStringParam("requestParams");
        try {
            JSONObject requestParamsJson = new JSONObject(requestParams);
            if (mtopRequestHelper != null) {
                // The parsed parameters are converted to a map for the request; the success
                // callback does nothing with the response and onError returns true.
                mtopRequestHelper.mtopRequest(api, apiVersion, VenueProtocolUtil.JSONtoMap(requestParamsJson), new MtopRequestHelper.MtopRequestListener<String>() {
                    @Override
                    public void onSuccess(int requestType, String obj) {

                    }

                    @Override
                    public boolean onError(int requestType, String error, String errorMsg) {
                        return true;
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数字位数超过 position 时，每多一位字号缩小 25%，最小为最大字号的 20%
     */
    private float getConvertedSize(int length, int position) {
        float textSize;
        // Lengths up to position keep the maximum size; position is 1 for an integer part shown
        // with decimals and 2 for a whole-number amount.
        if (length <= position) {
            textSize = amountTextSizeMax;
        } else {
            int lengthTemp = length - position;
            // Each extra digit removes 25%; with position 2, five digits give 1 - 3*0.25 = 0.25 of
            // the maximum.
            double scaleSize = 1 - lengthTemp * 0.25;
            if (scaleSize > 0) {
                textSize = amountTextSizeMax * (1 - lengthTemp * 0.25f);
            } else {
                // Once the factor reaches zero or below (four or more extra digits), the size
                // stays at 20% of the maximum.
                textSize = amountTextSizeMax * 0.20f;
            }
        }
        return textSize;
    }
}
