/*
 * Renders a price as one styled line: an optional prefix text, an optional "¥" symbol, the price
 * split into integer and decimal parts, and an optional suffix, each with its own size, weight and
 * color, plus configurable gaps between them. A caller fills a Data with chained setters and
 * passes it to onBindData, which stores it, builds the spans through showPrice and then applies
 * the price color for the data's default status. The span builder is filled in an AsyncCallback's
 * onBackground and finished with create() in onResult. onStatus later recolors only the whole
 * view, and prefix or suffix colors set as spans stay on top of that.
 */
package com.zalriria.android.tvviews.each;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.SpanUtils;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.tools.async.AsyncCallback;
import com.zalriria.android.tvviews.tools.async.AsyncViewUtil;

public class TVPriceView extends TextView implements IViewsLife {

    /**
     * Last data accepted by updateData; onStatus reads its per-status price color and getData
     * returns it.
     */
    private Data data;

    public TVPriceView(Context context) {
        super(context);
        initView();
    }


    public TVPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Drops the font's extra top and bottom padding so the mixed-size spans are not pushed
        // apart by it.
        setIncludeFontPadding(false);
    }


    @Override
    public void onAttach() {

    }

    @Override
    public void onBindData(ViewsData data) {
        // Data of any other type is ignored, leaving the previous price and color on screen.
        if (data instanceof Data) {
            updateData(data);
            onStatus(data.getDefaultStatusType());
        }
    }

    /**
     * Can be called alone to change the price without reapplying the status color; only a Data
     * instance is accepted.
     */
    public void updateData(ViewsData data) {
        if (data instanceof Data) {
            this.data = (Data) data;
            showPrice(this.data);
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onStatus(int status) {
        // The status color goes to the whole text; prefix and suffix keep their own span colors
        // when prefixTextColor or suffixTextColor is set. Nothing changes when priceColor was set
        // to null.
        if (data != null && data.priceColor != null) {
            setTextColor(ViewsUtil.parseColor(data.priceColor.getData(status)));
        }
    }

    @Override
    public void onDetach() {
        // Only the text is cleared; the data stays, so getData still returns it after detaching.
        setText("");
    }

    private void showPrice(final Data data) {
        // The Data fields are read when onBackground runs, not when showPrice is called, so
        // setters called in between change what is drawn.
        AsyncViewUtil.get().runAsync(new AsyncCallback<SpanUtils>() {
            @Override
            public SpanUtils onBackground() {


                SpanUtils spanUtils = SpanUtils.with(TVPriceView.this);
                // Pieces are appended in this order: prefix text, its gap, symbol, its gap,
                // integer part, decimal part, suffix gap, suffix. An empty or null prefixText
                // skips both the prefix and prefixTextPlaceholderSize.
                if (!TextUtils.isEmpty(data.prefixText)) {
                    if (!TextUtils.isEmpty(data.prefixTextColor)) {
                        spanUtils.append(data.prefixText).setFontSize(data.prefixTextSize).setForegroundColor(ViewsUtil.parseColor(data.prefixTextColor))
                                .setTypeface(data.prefixBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                    } else {
                        spanUtils.append(data.prefixText).setFontSize(data.prefixTextSize)
                                .setTypeface(data.prefixBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                    }

                    // A zero size adds no gap.
                    if (data.prefixTextPlaceholderSize != 0) {
                        spanUtils.appendSpace(data.prefixTextPlaceholderSize);
                    }
                }

                // The symbol has no color or weight of its own, so it takes the view's text color;
                // prefixPlaceholderSize is the gap after the symbol, not after the prefix text.
                if (data.hasSymbol) {
                    spanUtils.append("¥").setFontSize(data.symbolSize);
                    if (data.prefixPlaceholderSize != 0) {
                        spanUtils.appendSpace(data.prefixPlaceholderSize);
                    }
                }

                if (!TextUtils.isEmpty(data.price)) {
                    // Only the part before the first dot is appended here; for "12.50" this
                    // appends "12" at priceSize.
                    spanUtils.append(data.price.contains(".") ? data.price.substring(0, data.price.indexOf(".")) : data.price)//可能有小数点
                            .setFontSize(data.priceSize);//价格主要字大小

                    if (data.priceBold) {
                        spanUtils.setBold();
                    }

                    // For "12.50" with hasDecimal true, ".50" follows at decimalSize; with
                    // hasDecimal false the fraction is not shown, so the view reads "12". A price
                    // without a dot, such as "12", takes neither branch.
                    if (data.hasDecimal && data.price.contains(".")) {
                        spanUtils.append(data.price.substring(data.price.indexOf("."))).setFontSize(data.decimalSize);//小数点
                        if (data.priceBold) {
                            spanUtils.setBold();
                        }
                    }
                }

                // suffixPlaceholderSize only counts when there is a suffix, and the gap goes
                // before the suffix text.
                if (!TextUtils.isEmpty(data.suffixText)) {

                    if (data.suffixPlaceholderSize != 0) {
                        spanUtils.appendSpace(data.suffixPlaceholderSize);
                    }

                    if (!TextUtils.isEmpty(data.suffixTextColor)) {
                        spanUtils.append(data.suffixText).setFontSize(data.suffixTextSize).setForegroundColor(ViewsUtil.parseColor(data.suffixTextColor))
                                .setTypeface(data.suffixBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                    } else {
                        spanUtils.append(data.suffixText).setFontSize(data.suffixTextSize)
                                .setTypeface(data.suffixBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                    }

                    // Shifts only the suffix span vertically, by suffixTranY.
                    if (data.isSuffixMoving) {
                        spanUtils.setTranslation(0, data.suffixTranY);
                    }
                }
                return spanUtils;
            }

            @Override
            public void onResult(SpanUtils spanUtils) {
                // create() finishes the builder that SpanUtils.with bound to this view in
                // onBackground.
                if (spanUtils != null) {
                    spanUtils.create();
                }
            }
        });
    }

    /**
     * Holds every setting for one price; each setter returns this for chaining. Numbers default to
     * 0, strings to null and flags to false, so an untouched Data appends nothing.
     */
    public static class Data extends ViewsData {
        private boolean hasSymbol;
        private String price;
        private boolean hasDecimal;//有小数点
        /**
         * The only setting here that varies by status; it is read by onStatus, while the rest are
         * fixed.
         */
        private StatusData<String> priceColor = StatusData.DEFAULT();

        private int priceSize;

        private String prefixText;
        private String prefixTextColor;
        /**
         * Gap after the prefix text, unlike prefixPlaceholderSize, which is the gap after the
         * symbol.
         */
        private int prefixTextPlaceholderSize;
        private int prefixTextSize;
        private boolean prefixBold;

        private String suffixText;
        private String suffixTextColor;
        private int suffixTextSize;

        private boolean priceBold;

        private int prefixPlaceholderSize;
        private int symbolSize;
        private int decimalSize;

        private boolean suffixBold;
        private int suffixPlaceholderSize;

        /**
         * Set only by setSuffixTranY; once true it stays true for this Data.
         */
        private boolean isSuffixMoving;
        private int suffixTranY;

        public Data() {
            super(10008);
        }


        /**
         * 前缀
         */
        public Data setPrefixText(String prefixText) {
            this.prefixText = prefixText;
            return this;
        }

        public Data setPrefixTextColor(String prefixTextColor) {
            this.prefixTextColor = prefixTextColor;
            return this;
        }

        public Data setPrefixTextPlaceholderSize(int prefixTextPlaceholderSize) {
            this.prefixTextPlaceholderSize = prefixTextPlaceholderSize;
            return this;
        }

        public Data setPrefixTextSize(int prefixTextSize) {
            this.prefixTextSize = prefixTextSize;
            return this;
        }

        public Data setPrefixBold(boolean prefixBold) {
            this.prefixBold = prefixBold;
            return this;
        }

        /**
         * 标识（有就展示¥，没有就不展示）
         */
        public Data setHasSymbol(boolean hasSymbol) {
            this.hasSymbol = hasSymbol;
            return this;
        }

        public Data setSymbolSize(int symbolSize) {
            this.symbolSize = symbolSize;
            return this;
        }


        /**
         * 价格字段：有小数点还是没有小数点
         */
        public Data setPrice(String price) {
            this.price = price;
            return this;
        }

        public Data setHasDecimal(boolean hasDecimal) {
            this.hasDecimal = hasDecimal;
            return this;
        }

        public Data setPriceColor(StatusData<String> priceColor) {
            this.priceColor = priceColor;
            return this;
        }

        public Data setPriceSize(int priceSize) {
            this.priceSize = priceSize;
            return this;
        }

        public Data setDecimalSize(int decimalSize) {
            this.decimalSize = decimalSize;
            return this;
        }

        /**
         * 后缀
         */
        public Data setSuffixText(String suffixText) {
            this.suffixText = suffixText;
            return this;
        }

        public Data setSuffixTextSize(int suffixTextSize) {
            this.suffixTextSize = suffixTextSize;
            return this;
        }


        /**
         * 价格是否加粗
         */

        public Data setPriceBold(boolean priceBold) {
            this.priceBold = priceBold;
            return this;
        }


        /**
         * 标识符后的占位大小
         */
        public Data setPrefixPlaceholderSize(int prefixPlaceholderSize) {
            this.prefixPlaceholderSize = prefixPlaceholderSize;
            return this;
        }


        /**
         * 后缀前的占位大小
         */
        public Data setSuffixPlaceholderSize(int suffixPlaceholderSize) {
            this.suffixPlaceholderSize = suffixPlaceholderSize;
            return this;
        }

        public Data setSuffixBold(boolean suffixBold) {
            this.suffixBold = suffixBold;
            return this;
        }

        public Data setSuffixTextColor(String suffixTextColor) {
            this.suffixTextColor = suffixTextColor;
            return this;
        }


        public Data setSuffixTranY(int suffixTranY) {
            // Any call enables the shift, even with 0, and no setter turns it off again.
            this.isSuffixMoving = true;
            this.suffixTranY = suffixTranY;
            return this;
        }
    }
}
