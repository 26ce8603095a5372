/*
 * Draws the price strip shown under a goods picture in a category grid, and hands out the sizes,
 * default image and picture-size suffix the grid needs. The constructor reads offsets and strings
 * into InfoDimension, builds the text paints and decodes the corner label, so all of these exist
 * before any drawing. onGetInfoDiaplayDrawable creates an InfoDiaplayDrawable. Its constructor
 * allocates a bitmap of infoBitmapWidth by infoBitmapHeight and calls onDrawGoodsInfoBitmap once
 * to paint the prices and the discount label into it; later draw calls only copy that bitmap. Each
 * drawable's onBoundsChange writes back into those shared size fields, so it sizes the drawables
 * made after it. onDestroyAndClear stops further painting.
 */
package com.yunos.tv.zhuanti.activity.fenlei;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.yunos.tv.core.util.DeviceUtil;
import com.yunos.tv.zhuanti.R;

import java.math.BigDecimal;

public class FenLeiImageHandle {
    protected final String TAG = "FenLeiImageHandle";

    /**
     * Layout kind the handle is built for. mOrdinal is its own number starting at 1 and is
     * separate from the built-in ordinal(), so TvCommendSin gives getOrdinal() 1 but ordinal() 0.
     */
    public enum ItemSizeType {
        TvCommendSin(1), GoodsList(2);
        int mOrdinal;

        ItemSizeType(int ordinal) {
            mOrdinal = ordinal;
        }

        public int getOrdinal() {
            return mOrdinal;
        }
    }

    protected ItemSizeType mItemSizeType;
    protected int itemWidth;
    protected int itemHeight;
    /**
     * Size of the price strip bitmap, set to 226dp by 88dp in the constructor. Every
     * InfoDiaplayDrawable reads it when allocating its bitmap and overwrites it with its own
     * bounds in onBoundsChange.
     */
    protected int infoBitmapWidth;
    protected int infoBitmapHeight;
    /**
     * The picture area above the strip, derived as item height minus strip height.
     */
    protected int goodsBitmapWidth;
    protected int goodsBitmapHeight;
    private Context mContext;
    private Resources mResources;
    private Drawable mDefultDrawable;
    private Bitmap mFenLeiLable;
    /**
     * Set by onDestroyAndClear. Once it is true, onDrawGoodsInfoBitmap paints nothing, so
     * drawables created afterwards stay plain white.
     */
    private boolean mIsDestroy;
    /**
     * The literal is only a starting value; the constructor replaces it with the
     * cytz_price_unit_text string before anything is drawn.
     */
    private String SYMBOL = "￥";
    private Paint mPaint_BLACK;
    private Paint mPaint_Price;
    private Paint mPaint_Zhe;
    private Paint mPaint_Red;
    private Paint mPaint_Line;
    private InfoDimension mInfoDimension;
    private int ItemTitleWidth;
    private int ItemTitleHeight_No;
    private int ItemTitleHeight_Selected;
    private int ItemTitle_Layout_Left;
    private int ItemTitle_Layout_Top_No;
    private int ItemTitle_Layout_Top_Selected;
    private String mGoodsPicSize;

    /**
     * Layout offsets and label strings read by onDrawGoodsInfoBitmap. Each *_y value is a distance
     * up from the bottom edge of the strip, because drawing uses the strip height minus the value.
     */
    public class InfoDimension {
        public int space_left_right;

        public int priceRate_x;
        public int priceRate_y;

        public int originalRate_x;
        public int originalRate_y;

        public int delete_line_x;
        public int delete_line_y;

        public int sold_x;
        public int sold_y;

        public int fastPostFee_x;
        public int fastPostFee_y;

        public int label_x;
        public int label_y;

        public int label_price_offset_x;
        public int label_price_offset_y;

        public String price_unit;
        public String sold_month;
        public String sold_unit;
        public String postFee;
        public String postFee_zero;
        public String postFee_free;
        public boolean showSold;

        public String price_zhe;
        public String price_not_zhe;
    }

    public FenLeiImageHandle(Context actContext, ItemSizeType itemType) {
        mContext = actContext;
        // The symbol is read before the null check below, so the context has to be non-null on
        // entry.
        SYMBOL = mContext.getString(R.string.cytz_price_unit_text);
        mItemSizeType = itemType;
        if (mContext != null) {
            mResources = mContext.getResources();
            // mResources is assigned first because onReadDimension and onInitPaint both read it.
            // The paints and InfoDimension must exist before the label and sizes are used for
            // drawing.
            onReadDimension();
            onInitPaint();
            mFenLeiLable = BitmapFactory.decodeResource(mResources, R.drawable.cytz_fenlei_label);
            mDefultDrawable = mResources.getDrawable(R.drawable.cytz_ui2_goodlist_item_default);
            itemWidth = mResources.getDimensionPixelSize(R.dimen.cytz_dp_226);
            itemHeight = mResources.getDimensionPixelSize(R.dimen.cytz_dp_306);
            infoBitmapWidth = mResources.getDimensionPixelSize(R.dimen.cytz_dp_226);
            infoBitmapHeight = mResources.getDimensionPixelSize(R.dimen.cytz_dp_88);
            goodsBitmapWidth = mResources.getDimensionPixelSize(R.dimen.cytz_dp_226);
            // For example, 306dp minus 88dp leaves 218dp for the goods picture.
            goodsBitmapHeight = itemHeight - infoBitmapHeight;
            ItemTitleWidth = mResources.getDimensionPixelSize(R.dimen.cytz_dp_226);
            ItemTitleHeight_No = mResources.getDimensionPixelSize(R.dimen.cytz_dp_46);
            ItemTitleHeight_Selected = mResources.getDimensionPixelSize(R.dimen.cytz_dp_64);
            ItemTitle_Layout_Left = mResources.getDimensionPixelSize(R.dimen.cytz_dp_0);
            ItemTitle_Layout_Top_No = mResources.getDimensionPixelSize(R.dimen.cytz_dp_171);
            ItemTitle_Layout_Top_Selected = mResources.getDimensionPixelSize(R.dimen.cytz_dp_154);
            mGoodsPicSize = "_230x230.jpg";
            // Devices reporting a screen scale of at least 1.2 get the 350x350 picture suffix; all
            // others keep 230x230.
            if (DeviceUtil.getScreenScaleFromDevice(mContext) >= 1.2f) {
                mGoodsPicSize = "_350x350.jpg";
            }
        }
        mIsDestroy = false;
    }

    private void onReadDimension() {
        if (mResources != null) {
            mInfoDimension = new InfoDimension();
            mInfoDimension.space_left_right = onGetDimension(mResources, R.dimen.cytz_dp_2);
            // This 22dp base is added to every y offset. On an 88dp strip, priceRate_y becomes 47,
            // putting the red price baseline at 41dp from the top. originalRate_y becomes 22, a
            // baseline at 66dp. delete_line_y becomes 28, a line at 60dp, which crosses the grey
            // digits just above their baseline.
            int _content_height_index_base = onGetDimension(mResources, R.dimen.cytz_dp_22);
            mInfoDimension.priceRate_x = onGetDimension(mResources, R.dimen.cytz_dp_0);
            mInfoDimension.priceRate_y = onGetDimension(mResources, R.dimen.cytz_dp_25) + _content_height_index_base;
            mInfoDimension.originalRate_x = onGetDimension(mResources, R.dimen.cytz_dp_0);
            mInfoDimension.originalRate_y = onGetDimension(mResources, R.dimen.cytz_dp_0) + _content_height_index_base;
            mInfoDimension.delete_line_y = onGetDimension(mResources, R.dimen.cytz_dp_6)
                + _content_height_index_base;

            mInfoDimension.sold_x = onGetDimension(mResources, R.dimen.cytz_dp_14);
            mInfoDimension.sold_y = onGetDimension(mResources, R.dimen.cytz_dp_65) + _content_height_index_base;

            mInfoDimension.fastPostFee_x = onGetDimension(mResources, R.dimen.cytz_dp_14);
            mInfoDimension.fastPostFee_y = onGetDimension(mResources, R.dimen.cytz_dp_65) + _content_height_index_base;

            mInfoDimension.label_x = onGetDimension(mResources, R.dimen.cytz_dp_159);
            mInfoDimension.label_y = onGetDimension(mResources, R.dimen.cytz_dp_0);
            // Both price texts shift 12dp right by this x offset. label_price_offset_y of 27 + 22
            // = 49dp places the discount baseline at 39dp on an 88dp strip.
            mInfoDimension.label_price_offset_x = onGetDimension(mResources, R.dimen.cytz_dp_12);
            mInfoDimension.label_price_offset_y = onGetDimension(mResources, R.dimen.cytz_dp_27) + _content_height_index_base;

            // price_unit is later passed to String.split, so it acts as a regular expression
            // rather than plain text.
            mInfoDimension.price_unit = mResources.getString(R.string.cytz_price_unit);
            mInfoDimension.sold_month = mResources.getString(R.string.cytz_sold_out);
            mInfoDimension.sold_unit = mResources.getString(R.string.cytz_sold_unit);
            mInfoDimension.postFee = mResources.getString(R.string.cytz_postfee);
            mInfoDimension.postFee_free = mResources.getString(R.string.cytz_postfee_free);
            mInfoDimension.postFee_zero = mResources.getString(R.string.cytz_postfee_zero);
            mInfoDimension.price_zhe = mResources.getString(R.string.cytz_price_zhe);
            mInfoDimension.price_not_zhe = mResources.getString(R.string.cytz_price_not_zhe);
        }
    }

    /**
     * The value comes from getDimension cast to int, so fractional pixels are truncated, whereas
     * getDimensionPixelSize would round them. Returns 0 when there are no resources.
     */
    public int onGetDimension(Resources res, int dimensRes) {
        if (res == null)
            return 0;
        return (int) res.getDimension(dimensRes);
    }

    /**
     * Both label getters return null if dimensions were never read.
     */
    public String getSoldUnit() {
        return mInfoDimension == null ? null : mInfoDimension.sold_unit;
    }

    public String getSoldOut() {
        return mInfoDimension == null ? null : mInfoDimension.sold_month;
    }

    public int getItemTitleWidth() {
        return ItemTitleWidth;
    }

    public int getItemTitleHeight_No() {
        return ItemTitleHeight_No;
    }

    public int getItemTitleHeight_Selected() {
        return ItemTitleHeight_Selected;
    }

    public int getItemTitle_Layout_Left() {
        return ItemTitle_Layout_Left;
    }

    public int getItemTitle_Layout_Top_No() {
        return ItemTitle_Layout_Top_No;
    }

    public int getItemTitle_Layout_Top_Selected() {
        return ItemTitle_Layout_Top_Selected;
    }

    /**
     * Returns false whenever dimensions were never read.
     */
    public boolean IsDisplaySold() {
        return mInfoDimension != null ? mInfoDimension.showSold : false;
    }

    /**
     * Paints one item's strip: the discounted price in red, the original price in grey with a
     * strike line, then the corner label with either a centered discount figure or the no-discount
     * text. It does nothing after onDestroyAndClear or for a null item.
     */
    public void onDrawGoodsInfoBitmap(Canvas canvas, int infoBitmapWidth, int infoBitmapHeight, GoodsShoppingItem info) {
        if (!mIsDestroy && mInfoDimension != null) {
            if (info != null) {
                boolean originalDisplay = false;
                String priceRateTemp = info.getPriceWithRate();
                String priceOriginalTemp = info.getPrice();
                String soldTemp = info.getSold();
                String fastPostFeeTemp = info.getFastPostFee();
                // When no discounted price exists, the original is used for both. The two then
                // compare equal and the label shows the no-discount text.
                if (TextUtils.isEmpty(priceRateTemp)) {
                    priceRateTemp = priceOriginalTemp;
                }

                //计算折扣
                float mPriceWithRateSaleTemp = 1.0f;
                // Both strings are parsed before the unit is stripped, so they must parse as
                // floats or NumberFormatException escapes. The ratio is truncated to tenths: 80
                // over 100 gives 0.8, times 100 is 80, divided by 10 is 8.0, shown as "8.0". Equal
                // prices keep 1.0. An original price of 0 with a different rate also keeps 1.0 and
                // yields "10.0".
                if (priceRateTemp != null && priceOriginalTemp != null && !TextUtils.isEmpty(priceOriginalTemp) && !TextUtils.isEmpty(priceRateTemp)) {
                    float mPriceTemp = Float.parseFloat(priceOriginalTemp);
                    float mPriceWithRateTemp = Float.parseFloat(priceRateTemp);
                    if (mPriceTemp != mPriceWithRateTemp) {
                        if (mPriceTemp != 0) {
                            mPriceWithRateSaleTemp = (mPriceWithRateTemp) / mPriceTemp;
                        }
                        int temp = (int) (mPriceWithRateSaleTemp * 100);
                        mPriceWithRateSaleTemp = temp / (float) 10.0;
                    }
                }
                String mPriceWithRateSale = String.valueOf(mPriceWithRateSaleTemp);

                //格式化
                if (priceOriginalTemp != null) {
                    // split keeps only the text before the first match of the unit.
                    priceOriginalTemp = priceOriginalTemp.split(mInfoDimension.price_unit)[0];
                }
                if (priceRateTemp != null) {
                    priceRateTemp = priceRateTemp.split(mInfoDimension.price_unit)[0];

                    // Length counts every character including the decimal point. "1234.56" (7)
                    // still shows the original price; "12345.67" (8) hides it. If both prices are
                    // null, this flag stays false.
                    if (priceRateTemp.length() <= 7) {//超过7位的金额不显示原价
                        originalDisplay = true;
                    }
                }

                if (!TextUtils.isEmpty(soldTemp)) {
                    int soldInt = Integer.parseInt(soldTemp);
                    if (soldInt >= 10000) {
                        double soldFloat = soldInt / 10000f;
                        BigDecimal soldf1 = new BigDecimal(soldFloat);
                        double f3 = soldf1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        String s = String.valueOf(f3) + mInfoDimension.sold_unit;
                    }
                }
                // Both display strings get the currency prefix. Each is drawn only when its source
                // text is non-empty.
                String priceRateStr = SYMBOL + priceRateTemp;//需要显示的文案
                String priceOriginalStr = SYMBOL + priceOriginalTemp;
                if (fastPostFeeTemp != null && fastPostFeeTemp.equals(mInfoDimension.postFee_zero)) {
                    String postFee_free = mInfoDimension.postFee_free;
                } else if (fastPostFeeTemp != null) {
                    String s = mInfoDimension.postFee + fastPostFeeTemp;
                }

                //画图形
                int bitmapHeiht = infoBitmapHeight;

                //文案左侧

                boolean isSamePrice = false;
                float x;
                float y;
                if (!TextUtils.isEmpty(priceRateTemp)) {
                    // With the offsets read above, the red price starts 12dp from the left edge.
                    x = (float) (mInfoDimension.priceRate_x + mInfoDimension.label_price_offset_x);
                    y = (float) (bitmapHeiht - mInfoDimension.priceRate_y);
                    canvas.drawText(priceRateStr, x, y, mPaint_Red);//打折价格和(原价比例)
                    // Equality is tested on the unit-stripped strings, not on the parsed numbers.
                    if (priceRateTemp.equals(priceOriginalTemp)) {
                        isSamePrice = true;//价格一样折扣显示
                    }
                }
                if (originalDisplay && !TextUtils.isEmpty(priceOriginalTemp)) {//超过7位的金额不显示原价
                    // The grey original price starts 2dp further right than the red price, at
                    // 14dp.
                    x = (float) (mInfoDimension.originalRate_x + mInfoDimension.space_left_right + mInfoDimension.label_price_offset_x);
                    y = (float) (bitmapHeiht - mInfoDimension.originalRate_y);
                    canvas.drawText(priceOriginalStr, x, y, mPaint_BLACK);//原价
                    // The line starts after the currency symbol. stopX adds the full text width
                    // and subtracts the symbol width again, so it ends at the text's right edge
                    // and only the digits are struck. For example, a start of 14, a symbol of 10
                    // and text of 50 give a line from 24 to 64.
                    x += mPaint_BLACK.measureText(SYMBOL);//处理那符号的位置
                    y = (float) (bitmapHeiht - mInfoDimension.delete_line_y);
                    int stopX = (int) ((int) mPaint_BLACK.measureText(priceOriginalStr) + x - mPaint_BLACK.measureText(SYMBOL)); //计算删除线的位置
                    canvas.drawLine(x, y, stopX, y, mPaint_Line);
                }

                int lable_Width = 0;
                // The label is drawn at (159dp, 0) after the prices, so it covers any long price
                // text that reaches it. If the label is recycled, lable_Width stays 0 and the
                // figures below end up centered on label_x itself.
                if (mFenLeiLable != null && !mFenLeiLable.isRecycled()) {
                    x = (float) (mInfoDimension.label_x);
                    y = (float) (mInfoDimension.label_y);
                    canvas.drawBitmap(mFenLeiLable, x, y, null);
                    lable_Width = mFenLeiLable.getWidth();
                }

                if (!isSamePrice) {
                    // This string comes from String.valueOf of a float, so it is never empty here.
                    // The centering offset uses integer division: a label of 60, a figure of 30
                    // and a unit of 10 give x = label_x + 10.
                    if (!TextUtils.isEmpty(mPriceWithRateSale)) {
                        int ratesale_w = (int) mPaint_Price.measureText(mPriceWithRateSale);
                        int zhe_w = (int) mPaint_Zhe.measureText(mInfoDimension.price_zhe);
                        x = (float) (mInfoDimension.label_x + (lable_Width - (ratesale_w + zhe_w)) / 2);//调整折扣数字的位置
                        y = (float) (bitmapHeiht - mInfoDimension.label_price_offset_y);
                        canvas.drawText(mPriceWithRateSale, x, y, mPaint_Price);//后面的8折
                        x += ratesale_w;
                        canvas.drawText(mInfoDimension.price_zhe, x, y, mPaint_Zhe);//后面的折
                    }
                } else {
                    // Without a discount, the whole no-discount text uses the small 10dp paint and
                    // is centered in the label the same way.
                    mPriceWithRateSale = mInfoDimension.price_not_zhe;
                    int ratesale_w = (int) mPaint_Zhe.measureText(mPriceWithRateSale);
                    float x1 = (float) (mInfoDimension.label_x + (lable_Width - ratesale_w) / 2);//调整折扣数字的位置
                    float y1 = (float) (bitmapHeiht - mInfoDimension.label_price_offset_y);
                    canvas.drawText(mPriceWithRateSale, x1, y1, mPaint_Zhe);//不打折
                }

            }
        }
    }

    /**
     * Each call allocates a new ARGB_8888 bitmap, which onDestroyInfoDiaplayDrawable recycles.
     */
    public InfoDiaplayDrawable onGetInfoDiaplayDrawable(GoodsShoppingItem info) {
        return new InfoDiaplayDrawable(0, info);
    }

    public Drawable getDefultDrawable() {
        return mDefultDrawable;
    }

    public Bitmap getFenLeiLableBitmap() {
        return mFenLeiLable;
    }

    public String onGetGoodsPicSize() {
        return mGoodsPicSize;
    }

    /**
     * The bitmap must be non-null. An already recycled bitmap is left alone, so repeating the call
     * is harmless.
     */
    public void OnRecycled(Bitmap bitmap) {
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Builds five paints sharing a stroke width of 1dp: red 25dp text for the discounted price,
     * grey 16dp text for the original price, a grey stroke for the strike line, white 20dp text
     * for the discount figure and white 10dp text for the unit and no-discount label. Sizes fall
     * to 0 without resources.
     */
    public void onInitPaint() {
        int strokewidth = onGetDimension(mResources, R.dimen.cytz_dp_1);//笔的宽度
        int redTextSize = onGetDimension(mResources, R.dimen.cytz_dp_25);
        int blackTextSize = onGetDimension(mResources, R.dimen.cytz_dp_16);
        int pricezheTextSize = onGetDimension(mResources, R.dimen.cytz_dp_20);//价格文字的大小
        int zheTextSize = onGetDimension(mResources, R.dimen.cytz_dp_10);//折扣文字的大小
        mPaint_Red = new Paint();
        mPaint_Red.setColor(ColorConfig.mPriceWithRate);
        mPaint_Red.setStyle(Paint.Style.FILL);//空心还是实心
        mPaint_Red.setStrokeJoin(Paint.Join.ROUND);
        mPaint_Red.setStrokeCap(Paint.Cap.ROUND);
        mPaint_Red.setDither(true);
        mPaint_Red.setStrokeWidth(strokewidth);//笔的宽度
        mPaint_Red.setTextSize(redTextSize);
        mPaint_Red.setAntiAlias(true);
        mPaint_Red.setFakeBoldText(false);
        mPaint_Red.setSubpixelText(true);

        mPaint_BLACK = new Paint();
        mPaint_BLACK.setColor(ColorConfig.mPriceWithOriginal);
        mPaint_BLACK.setStyle(Paint.Style.FILL);
        mPaint_BLACK.setStrokeJoin(Paint.Join.ROUND);
        mPaint_BLACK.setStrokeCap(Paint.Cap.ROUND);
        mPaint_BLACK.setDither(true);
        mPaint_BLACK.setStrokeWidth(strokewidth);
        mPaint_BLACK.setTextSize(blackTextSize);
        mPaint_BLACK.setAntiAlias(true);
        mPaint_BLACK.setFakeBoldText(false);
        mPaint_BLACK.setSubpixelText(true);


        mPaint_Line = new Paint();
        mPaint_Line.setColor(ColorConfig.mPriceWithOriginal);
        mPaint_Line.setStyle(Paint.Style.STROKE);
        mPaint_Line.setStrokeJoin(Paint.Join.ROUND);
        mPaint_Line.setStrokeCap(Paint.Cap.ROUND);
        mPaint_Line.setDither(true);
        mPaint_Line.setStrokeWidth(strokewidth);
        mPaint_Line.setAntiAlias(true);
        mPaint_Line.setFakeBoldText(false);
        mPaint_Line.setSubpixelText(true);

        mPaint_Price = new Paint();
        mPaint_Price.setColor(Color.WHITE);
        mPaint_Price.setStyle(Paint.Style.FILL);
        mPaint_Price.setStrokeJoin(Paint.Join.ROUND);
        mPaint_Price.setStrokeCap(Paint.Cap.ROUND);
        mPaint_Price.setDither(true);
        mPaint_Price.setStrokeWidth(strokewidth);
        mPaint_Price.setTextSize(pricezheTextSize);
        mPaint_Price.setAntiAlias(true);
        mPaint_Price.setFakeBoldText(false);
        mPaint_Price.setSubpixelText(true);


        mPaint_Zhe = new Paint();
        mPaint_Zhe.setColor(Color.WHITE);
        mPaint_Zhe.setStyle(Paint.Style.FILL);
        mPaint_Zhe.setStrokeJoin(Paint.Join.ROUND);
        mPaint_Zhe.setStrokeCap(Paint.Cap.ROUND);
        mPaint_Zhe.setDither(true);
        mPaint_Zhe.setStrokeWidth(strokewidth);
        mPaint_Zhe.setTextSize(zheTextSize);
        mPaint_Zhe.setAntiAlias(true);
        mPaint_Zhe.setFakeBoldText(false);
        mPaint_Zhe.setSubpixelText(true);
    }

    /**
     * Neither mFenLeiLable nor drawables already handed out are recycled here; those keep their
     * bitmaps until onDestroyInfoDiaplayDrawable. Clearing the callback drops the default
     * drawable's reference to the view it was attached to.
     */
    public void onDestroyAndClear() {
        mIsDestroy = true;
        if (mDefultDrawable != null) {
            mDefultDrawable.setCallback(null);
        }
    }

    /**
     * ARGB colors with a full alpha byte. The first feeds the red price paint; the second feeds
     * the grey original price text and its strike line.
     */
    private class ColorConfig {
        /**
         * 价格*折扣
         */
        public static final int mPriceWithRate = 0xffff4b17;
        /**
         * 原价
         */
        public static final int mPriceWithOriginal = 0xff666666;
    }

    /**
     * Paints an item's strip once into its own bitmap at construction and afterwards only copies
     * that bitmap, so later changes to the item are not shown.
     */
    public class InfoDiaplayDrawable extends Drawable {
        protected GoodsShoppingItem mInfo;
        protected Canvas mInfoDisplayCanvas;
        protected Bitmap mInfoBitmap;
        private boolean mRecycle;

        public InfoDiaplayDrawable(int gravity, GoodsShoppingItem info) {
            mInfo = info;
            mRecycle = false;
            mInfoBitmap = null;
            // The size comes from the outer fields as they stand now: the bounds last given to an
            // earlier drawable, or 226dp by 88dp if there were none. A zero size from empty bounds
            // makes createBitmap throw IllegalArgumentException. The white fill goes in before the
            // prices are drawn over it.
            mInfoBitmap = Bitmap.createBitmap(infoBitmapWidth, infoBitmapHeight, Bitmap.Config.ARGB_8888);
            mInfoDisplayCanvas = new Canvas(mInfoBitmap);
            mInfoDisplayCanvas.drawColor(Color.WHITE);
            FenLeiImageHandle.this.onDrawGoodsInfoBitmap(mInfoDisplayCanvas, infoBitmapWidth, infoBitmapHeight, mInfo);
        }

        /**
         * mRecycle is set first so draw stops touching the bitmap, and the canvas is detached
         * before the bitmap is recycled. Because mInfoBitmap is then nulled, a second call skips
         * the recycle.
         */
        public void onDestroyInfoDiaplayDrawable() {
            mRecycle = true;
            mInfoDisplayCanvas.setBitmap(null);
            if (mInfoBitmap != null) {
                if (!mInfoBitmap.isRecycled()) {
                    mInfoBitmap.recycle();
                    mInfoBitmap = null;
                }
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            infoBitmapWidth = bounds.width();
            infoBitmapHeight = bounds.height();
        }

        @Override
        public void draw(Canvas canvas) {
            if (!mRecycle) {
                if (mInfoBitmap != null) {
                    canvas.drawBitmap(mInfoBitmap, 0, 0, null);
                }
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

    }

    /**
     * A NinePatch is built from the bitmap's own chunk on every call and stretched into r1.
     * getNinePatchChunk is non-null only for bitmaps decoded from nine-patch resources.
     */
    public void drawNinepath(Canvas c, Bitmap patch, RectF r1) {
        NinePatch np = new NinePatch(patch, patch.getNinePatchChunk(), null);
        np.draw(c, r1);
    }

}
