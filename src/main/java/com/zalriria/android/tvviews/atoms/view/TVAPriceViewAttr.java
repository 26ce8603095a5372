/*
 * Holds the configuration for a price display as plain strings, in three groups: the main price,
 * the currency symbol and the decimal part. Each group has its own color, size, minimum size and
 * style, plus a gap (price, symbol) or a fill value (decimal). Every setter returns the same
 * instance, so a configuration can be built in one chain starting from build(). Nothing is parsed
 * or checked here, and fields without a default stay null until set.
 */
package com.zalriria.android.tvviews.atoms.view;

import com.zalriria.android.tvviews.atoms.TVAAttr;

/**
 * All values stay as strings, so a malformed color or size is only noticed by whatever parses them
 * later.
 */
public class TVAPriceViewAttr extends TVAAttr {

    /**
     * The amount as text; it has no default, so it is null until setPrice is called.
     */
    private String price;
    private String priceColor;
    private String priceSize;
    private String priceSizeMin;
    /**
     * Each of the three style fields starts as "normal" rather than null, so readers always get a
     * value.
     */
    private String priceStyle = "normal";
    /**
     * Both gap fields default to "0" instead of null.
     */
    private String priceGap = "0";

    /**
     * The currency mark defaults to the yen/yuan sign; passing null or "" to setSymbol replaces
     * it, because the setter does not check its argument.
     */
    private String symbol = "¥";
    private String symbolColor;
    private String symbolSize;
    private String symbolSizeMin;
    private String symbolStyle = "normal";
    private String symbolGap = "0";

    private String decimalColor;
    private String decimalSize;
    private String decimalSizeMin;
    /**
     * Defaults to "0"; like every other field here it is stored unparsed.
     */
    private String decimalFill = "0";
    private String decimalStyle = "normal";

    /**
     * Static factory equal to the no-arg constructor, used as the first link of a setter chain.
     */
    public static TVAPriceViewAttr build() {
        return new TVAPriceViewAttr();
    }

    public String getSymbolGap() {
        return symbolGap;
    }

    /**
     * Like every setter in this class, it stores the argument as given, including null, and
     * returns this for chaining.
     */
    public TVAPriceViewAttr setSymbolGap(String symbolGap) {
        this.symbolGap = symbolGap;
        return this;
    }

    public String getPriceGap() {
        return priceGap;
    }

    public TVAPriceViewAttr setPriceGap(String priceGap) {
        this.priceGap = priceGap;
        return this;
    }

    public String getSymbol() {
        return symbol;
    }

    public TVAPriceViewAttr setSymbol(String symbol) {
        this.symbol = symbol;
        return this;
    }

    public String getSymbolSize() {
        return symbolSize;
    }

    public TVAPriceViewAttr setSymbolSize(String symbolSize) {
        this.symbolSize = symbolSize;
        return this;
    }

    public String getSymbolColor() {
        return symbolColor;
    }

    public TVAPriceViewAttr setSymbolColor(String symbolColor) {
        this.symbolColor = symbolColor;
        return this;
    }

    public String getSymbolStyle() {
        return symbolStyle;
    }

    public TVAPriceViewAttr setSymbolStyle(String symbolStyle) {
        this.symbolStyle = symbolStyle;
        return this;
    }

    public String getPrice() {
        return price;
    }

    public TVAPriceViewAttr setPrice(String price) {
        this.price = price;
        return this;
    }

    public String getPriceSize() {
        return priceSize;
    }

    public TVAPriceViewAttr setPriceSize(String priceSize) {
        this.priceSize = priceSize;
        return this;
    }

    public String getPriceColor() {
        return priceColor;
    }

    public TVAPriceViewAttr setPriceColor(String priceColor) {
        this.priceColor = priceColor;
        return this;
    }

    public String getPriceStyle() {
        return priceStyle;
    }

    public TVAPriceViewAttr setPriceStyle(String priceStyle) {
        this.priceStyle = priceStyle;
        return this;
    }

    public String getDecimalFill() {
        return decimalFill;
    }

    public TVAPriceViewAttr setDecimalFill(String decimalFill) {
        this.decimalFill = decimalFill;
        return this;
    }

    public String getDecimalSize() {
        return decimalSize;
    }

    public TVAPriceViewAttr setDecimalSize(String decimalSize) {
        this.decimalSize = decimalSize;
        return this;
    }

    public String getDecimalColor() {
        return decimalColor;
    }

    public TVAPriceViewAttr setDecimalColor(String decimalColor) {
        this.decimalColor = decimalColor;
        return this;
    }

    public String getDecimalStyle() {
        return decimalStyle;
    }

    public TVAPriceViewAttr setDecimalStyle(String decimalStyle) {
        this.decimalStyle = decimalStyle;
        return this;
    }

    public String getSymbolSizeMin() {
        return symbolSizeMin;
    }

    public TVAPriceViewAttr setSymbolSizeMin(String symbolSizeMin) {
        this.symbolSizeMin = symbolSizeMin;
        return this;
    }

    public String getDecimalSizeMin() {
        return decimalSizeMin;
    }

    public TVAPriceViewAttr setDecimalSizeMin(String decimalSizeMin) {
        this.decimalSizeMin = decimalSizeMin;
        return this;
    }

    public String getPriceSizeMin() {
        return priceSizeMin;
    }

    public TVAPriceViewAttr setPriceSizeMin(String priceSizeMin) {
        this.priceSizeMin = priceSizeMin;
        return this;
    }
}
