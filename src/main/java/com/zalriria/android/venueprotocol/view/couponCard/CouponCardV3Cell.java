/*
 * Displays a coupon card inside a Tangram-style list and defers filling it until scrolling stops.
 * cellInited sets up the card once: it reads the focus zoom factor, scales the card on focus
 * changes, fetches the image and user helpers, and may request default focus. postBindView stores
 * the new cell and blanks the card back to its placeholder look. onScrollStateChanged then calls
 * renderView when the list goes idle, either at once or after a short delay. renderView fills the
 * texts, colours, price and background image from the cell's string params. The cell field and
 * styleScale are shared by every step, and onClick sends the cell's clickUri and action to the
 * common click handler.
 */
package com.zalriria.android.venueprotocol.view.couponCard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.RoundImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.Utils;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceCouponCardV3;
import com.zalriria.tvtangram.tangram.core.protocol.IStyleable;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.styleCompat.DefaultStyleCompat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import rca.rc.zalriria.R;

public class CouponCardV3Cell extends EssenceCouponCardV3 implements ITangramViewLifeCycle, View.OnClickListener, IStyleable {
    private static final String TAG = CouponCardV3Cell.class.getSimpleName();
    /**
     * The cell currently bound to this view. It is replaced on each cellInited and postBindView,
     * and image callbacks compare against it to drop results for an earlier cell.
     */
    private BaseCell cell;
    /**
     * Makes the default-focus request happen only on the first cellInited for this view, not again
     * when the view is reused.
     */
    private boolean isFirstCellInited=true;
    /**
     * Zoom applied on focus gain. The 1.08 default can be overridden by the cell's "scale" param.
     */
    private float scaleXY=1.08f;
    /**
     * Zoom restored on focus loss.
     */
    private float bgn=1.00f;
    private ImageLoadV2Helper imageLoadV2Helper;
    private UserManagerHelper userManagerHelper = null;
    private MtopRequestHelper mtopRequestHelper = null;

    /**
     * Largest font size for the price digits, in pixels. getConvertedSize shrinks it for longer
     * prices.
     */
    private float amountTextSizeMax;

    /**
     * Created lazily on first use and then reused for every price. It uses US symbols so the
     * decimal separator is always '.', which the split in setGoodsPrice depends on.
     */
    private DecimalFormat moneyDecimalFormat;
    public CouponCardV3Cell(Context context) {
        super(context);


    }
    /**
     * Pixel size read once when the view is built. It is used as the top-right label's corner
     * radius before styleScale is applied.
     */
    private int dp6= ViewsUtil.getDimen(R.dimen.values_dp_6);

    @Override
    public void cellInited(BaseCell cell) {
        this.cell = cell;
        // Uses whatever styleScale holds at this moment. A later applyStyle changes styleScale but
        // does not recompute this value.
        amountTextSizeMax= ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_sp_43, styleScale);
        setOnClickListener(this);
        String scale=cell.optStringParam("scale");
        if (!TextUtils.isEmpty(scale)){
            try {
                // A string that is not a number is ignored. When "scale" is empty, scaleXY is not
                // reset, so a value parsed for an earlier cell stays in effect.
                scaleXY=Float.parseFloat(scale);
            }catch (NumberFormatException e){

            }
        }
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect, View previousView) {
                if (hasFocus) {
                    VMUtil.startScale(CouponCardV3Cell.this, scaleXY);
                } else {
                    VMUtil.startScale(CouponCardV3Cell.this, bgn);
                }
            }
        });

        // Without a serviceManager the helpers keep their earlier values, or stay null on first
        // use. renderView then skips the icon and the background image.
        if (cell.serviceManager != null) {
            imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            mtopRequestHelper = cell.serviceManager.getService(MtopRequestHelper.class);
            userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);
        }

        if (isFirstCellInited) {
            if (cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED)) {
                // Posted rather than called directly, so the focus request runs after the current
                // message, once the view is attached and laid out.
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

    /**
     * Renders now when there is no renderHandler. Otherwise it schedules the render 100 ms later,
     * reusing one DelayShowRunnable and pointing it at the current cell.
     */
    private void delayRender() {
        if(renderHandler==null){
            renderView(cell);
        }else{
            if (delayShowRunnable == null) {
                delayShowRunnable = new BaseCouponCard.DelayShowRunnable(this);
            }
            delayShowRunnable.setCell(cell);
            renderHandler.postDelayed(delayShowRunnable, 100);
        }
    }

    private int scrollState = 0;

    /**
     * Renders only when scrolling becomes idle and the placeholder is still showing, so a card is
     * filled once per bind. Any other state cancels a pending delayed render, so cards scrolled
     * past quickly are never filled.
     */
    @Override
    public void onScrollStateChanged(int newState) {
        scrollState = newState;
        // 0: scrolling is idle
        if (newState == 0 && isShowPlaceholderView()) {
            delayRender();
        } else {
            if (renderHandler != null && delayShowRunnable != null) {
                renderHandler.removeCallbacks(delayShowRunnable);
            }
        }
    }

    @Override
    public void postBindView(BaseCell cell) {
        this.cell = cell;
        showPlaceholderView();
    }


    /**
     * Clears every text and hides the status icon and the item background. It also drops the
     * top-right label's background, so no field from the previous cell can show through before
     * renderView runs. Each view is checked for null first.
     */
    private void showPlaceholderView() {
        if (getPlaceholder() != null) {
            getPlaceholder().setVisibility(View.VISIBLE);
        }
        if(getCouponRoot()!=null){
            getCouponRoot().setBackgroundResource(com.yunos.voice.R.drawable.venuewares_image_card_bg);
        }
        if (getItemThreshold() != null) {
            getItemThreshold().setText("");
        }
        if (getItemBg() != null) {
            getItemBg().setVisibility(View.GONE);
        }
        if (getItemDetail1() != null) {
            getItemDetail1().setText("");
        }
        if (getItemDetail2() != null) {
            getItemDetail2().setText("");
        }

        if (getItemThreshold() != null) {
            getItemThreshold().setText("");
        }
        if (getItemTopRight() != null) {
            getItemTopRight().setText("");
            getItemTopRight().setBackgroundDrawable(null);
        }
        if (getItemPriceDecimal() != null) {
            getItemPriceDecimal().setText("");
        }
        if (getItemPrice() != null) {
            getItemPrice().setText("");
        }
        if (getItemPriceUnit() != null) {
            getItemPriceUnit().setText("");
        }
        if (getItemStatus() != null) {
            getItemStatus().setVisibility(View.GONE);
        }
    }


    /**
     * Returns true when there is no placeholder view. Such a card is rendered again on every idle
     * scroll.
     */
    private boolean isShowPlaceholderView() {
        if (getPlaceholder() != null) {
            return getPlaceholder().getVisibility() == View.VISIBLE;
        }
        return true;
    }
    private IStyleSupport styleSupport;
    /**
     * Defaults to 1 until applyStyle stores the layout's scale. It multiplies the corner radii and
     * the price font size.
     */
    private double styleScale=1;

    @Override
    protected void renderView(BaseCell cell) {
        if(cell!=null) {
            showContentView();
            getCouponRoot().setBackgroundResource(com.yunos.voice.R.drawable.venuewares_coupon_float_item_bg);

            cell.optStringParam("exposureId");
            cell.optJsonObjectParam("sensorParameter");

            final String leftTopIcon = cell.optStringParam("leftTopIcon");
            final String bgImg = cell.optStringParam("bgImg");
            final String topRightTxt = cell.optStringParam("topRightTxt");
            final String topRightTxtColor = cell.optStringParam("topRightTxtColor");
            final String topRightBgColor = cell.optStringParam("topRightBgColor");
            final String moneyUnit = cell.optStringParam("moneyUnit");
            final String moneyValue = cell.optStringParam("moneyValue");
            final String moneyColor = cell.optStringParam("moneyColor");
            final String title = cell.optStringParam("title");
            final String detail1 = cell.optStringParam("detail1");
            final String detail2 = cell.optStringParam("detail2");
            final String rightTxtColor = cell.optStringParam("rightTxtColor");

            // The status view shows the icon only when there is both a URL and an image helper.
            // Otherwise it is hidden so an old icon does not remain.
            if (!TextUtils.isEmpty(leftTopIcon) && imageLoadV2Helper != null){//图标icon
                getItemStatus().setVisibility(View.VISIBLE);
                imageLoadV2Helper.disPlayImage(leftTopIcon, getItemStatus());
            }else {
                getItemStatus().setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(topRightTxt)) {//右上角文字
                getItemTopRight().setText(topRightTxt);
                // Color.parseColor throws on an unknown colour string. Because both colours share
                // one try block, a bad text colour also stops the background colour from being
                // applied; the label text is still set.
                try {
                    if (!TextUtils.isEmpty(topRightTxtColor)) {
                        getItemTopRight().setTextColor(Color.parseColor(topRightTxtColor));
                    }
                    if (!TextUtils.isEmpty(topRightBgColor)) {//右上角背景色
                        // The same colour is passed as both gradient ends, which gives a solid
                        // fill. For example, dp6 of 12 px at styleScale 1.5 gives a radius of 18
                        // px.
                        getItemTopRight().setBackgroundDrawable(getBgDrawable(topRightBgColor, topRightBgColor, (int) (1d * dp6*styleScale)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                getItemTopRight().setText("");
            }
            if (!TextUtils.isEmpty(title)) {
                getItemThreshold().setText(title);
                try {
                    // rightTxtColor is shared by the title and both detail lines. Each parse is
                    // separate, so a bad value only leaves that view's current colour.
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
                // An empty detail line is hidden with GONE, so it takes no space in the layout.
                getItemDetail1().setText(null);
                getItemDetail1().setVisibility(GONE);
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
                getItemDetail2().setVisibility(GONE);
            }


            if (!TextUtils.isEmpty(moneyUnit)) {//金额单位
                getItemPriceUnit().setText(moneyUnit);
                try {
                    if (!TextUtils.isEmpty(moneyColor)) {
                        getItemPriceUnit().setTextColor(Color.parseColor(moneyColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                getItemPriceUnit().setText(null);
            }
            if (!TextUtils.isEmpty(moneyValue)) {
                // Runs the value through Utils.subZeroAndDot before it reaches setGoodsPrice. An
                // empty value clears both the integer and decimal price views instead.
                setGoodsPrice(Utils.subZeroAndDot(moneyValue),moneyColor);
            } else {
                getItemPrice().setText(null);
                getItemPriceDecimal().setText(null);
            }

            // Captures the cell this request is for. The load listener applies the bitmap only if
            // the view is still bound to this same cell, so a slow load cannot paint another
            // coupon's image. A failed load leaves the coupon background set above.
            final BaseCell boundCell = cell;
            if (imageLoadV2Helper != null) {
                if(imageLoadV2Helper instanceof RoundImageLoadHelper){
                    // The corner radius comes from an 8 dp dimension scaled by styleScale. It is
                    // used only when the helper can load rounded images; otherwise the image is
                    // loaded as is.
                    int round= ViewsUtil.getDimen(R.dimen.values_dp_8,styleScale);
                    ((RoundImageLoadHelper)imageLoadV2Helper).loadRoundImage(bgImg, 0, 0, round, new ImageLoadV2Helper.SimpleLoadListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (boundCell == CouponCardV3Cell.this.cell) {
                                getCouponRoot().setBackgroundDrawable(new BitmapDrawable(loadedImage));
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, Bitmap failedBitmap) {

                        }
                    });
                }else{
                    imageLoadV2Helper.loadImage(bgImg, new ImageLoadV2Helper.SimpleLoadListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (boundCell == CouponCardV3Cell.this.cell) {
                                getCouponRoot().setBackgroundDrawable(new BitmapDrawable(loadedImage));
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, Bitmap failedBitmap) {

                        }
                    });
                }

            }

        }
    }
    /**
     * Splits the price into an integer part and a ".xx" decimal part. First the value is formatted
     * to at most two decimals, dropping trailing zeros. An empty string changes nothing, and a
     * colour that fails to parse keeps the current text colours.
     */
    public void setGoodsPrice(String priceStr,String priceColor) {
        if (TextUtils.isEmpty(priceStr)) {
            return;
        }
        if (!TextUtils.isEmpty(priceColor)) {
            try {
                int color = Color.parseColor(priceColor);
                getItemPriceUnit().setTextColor(color);
                getItemPrice().setTextColor(color);
                getItemPriceDecimal().setTextColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (moneyDecimalFormat == null) {
                moneyDecimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            }
            // For example, "12.50" becomes "12.5", giving "12" in the price view and ".5" in the
            // decimal view. "100" stays "100" with an empty decimal view.
            priceStr = moneyDecimalFormat.format(Double.parseDouble(priceStr));
            String[] priceStrArr = priceStr.split("\\.");
            if (priceStrArr.length > 1) {
                String pre = priceStrArr[0];
                String after = priceStrArr[1];
                getItemPrice().setText(pre);
                // Only the integer digits count toward the size, with 1 digit allowed at full
                // size. "12" from the example is one digit over and gets 0.69 × amountTextSizeMax.
                getItemPrice().setTextSize(getConvertedSize(pre.length(), 1));
                getItemPriceDecimal().setText("." + after);
            } else {
                // A whole number gets 2 digits at full size. "100" is one over and gets 0.69 ×
                // max.
                getItemPrice().setTextSize(getConvertedSize(priceStr.length(), 2));
                getItemPrice().setText(priceStr);
                getItemPriceDecimal().setText("");
            }
        } catch (NumberFormatException e) {
            // A string that is not a number is shown unchanged in the integer view, sized by its
            // full length, with no decimal part.
            getItemPrice().setTextSize(getConvertedSize(priceStr.length(), 2));
            getItemPrice().setText(priceStr);
            getItemPriceDecimal().setText("");
        }
    }
    /**
     * Measures the text with a 26 sp paint scaled by styleScale. The view's width is set to that
     * measured width, limited to a 68 dp maximum.
     */
    private void setGoodsPriceIntegerPrice(final AppCompatTextView itemPriceTv, String priceStr){
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_sp_26,styleScale));
        int maxW=ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_68,styleScale);
        int w = (int) textPaint.measureText(priceStr);
        itemPriceTv.setWidth(w>maxW?maxW:w);
        itemPriceTv.setText(priceStr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Font size for the price digits. Up to defaultCount characters use the full
     * amountTextSizeMax; beyond that each extra character shrinks it by 31%. With defaultCount 2,
     * "1234" has two extra characters and gets 0.38 × max, and three or more extra characters fall
     * back to 0.2 × max.
     */
    private float getConvertedSize(int count, int defaultCount) {
        if (count <= defaultCount) {
            return amountTextSizeMax;
        } else {
            int extraCount=count - defaultCount;
            float remain=(1.0f - 0.31f * extraCount);
            return remain>0.2f? amountTextSizeMax * remain :amountTextSizeMax *0.2f;
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks without a cell or serviceManager do nothing. Otherwise the click is logged first
        // and then handled with the cell's clickUri and action params.
        if (cell != null && cell.serviceManager != null) {
            ComponentUtUtil.utClick(cell);
            JSONObject action = cell.optJsonObjectParam("action");
            String uri=cell.optStringParam("clickUri");

            VenueProtocolUtil.handlerClick(getContext(), uri,action, this, cell);
        }

    }

    /**
     * Builds a left-to-right gradient between the two colours. It returns null if either colour
     * string fails to parse, and setting a null background clears the label's background.
     */
    private GradientDrawable getBgDrawable(String startColor, String endColor, int r) {
        try {
            int[] colors = new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            // setCornerRadii takes x,y radius pairs for the corners in the order top-left,
            // top-right, bottom-right, bottom-left.
            float[] rs = new float[]{0, r, 0, 0, 0, 0, r, r,};
            drawable.setCornerRadii(rs);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reads the API name, version and a JSON string of parameters from the cell. It sends them as
     * a map through the request helper, and nothing is done with the reply. A parameter string
     * that fails to parse is logged and no request is sent.
     */
    private void requestDate(BaseCell cell, MtopRequestHelper mtopRequestHelper) {
        String requestApi = cell.optStringParam("requestApi");
        String requestApiVersion = cell.optStringParam("requestApiVersion");
        String requestParams = cell.optStringParam("requestParams");
        try {
            JSONObject jsonObject = new JSONObject(requestParams);
            if (mtopRequestHelper != null) {
                mtopRequestHelper.mtopRequest(requestApi, requestApiVersion, VenueProtocolUtil.JSONtoMap(jsonObject),
                        new MtopRequestHelper.MtopRequestListener<String>() {
                            @Override
                            public void onSuccess(int id, String returnData) {

                            }

                            @Override
                            public boolean onError(int id, String ret, String returnData) {
                                return true;
                            }

                        });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void applyStyle(IStyleSupport styleSupport, double styleScale) {
        // Stores the scale before delegating, so sizes computed later in cellInited and renderView
        // use it. Without a style support the default compat style is applied instead.
        this.styleScale=styleScale;
        this.styleSupport=styleSupport;
        if(styleSupport!=null){
            styleSupport.applySupportStyle(this,styleSupport,styleScale);
        }else{
            new DefaultStyleCompat().applySupportStyle(this,styleSupport,styleScale);
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }


}
