/*
 * Draws a price as three text runs on one baseline: a symbol, the integer part and the decimal
 * part, each with its own Paint, with symbolGap after the symbol and priceGap after the integer.
 * renderSelfAttr, given a TVAPriceViewAttr, splits and pads the price text and applies colors and
 * styles through TVALifeData. It then steps font sizes down until the text fits the
 * ConstraintLayout maximum or the minimums are reached, and stores the size in measureWidth and
 * measureHeight. onMeasure reports that size unless the parent fixes a dimension, and onDraw
 * places the runs using widths cached by measureRealSize.
 */
package com.zalriria.android.tvviews.atoms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvviews.atoms.TVAAttr;
import com.zalriria.android.tvviews.atoms.TVAState;
import com.zalriria.android.tvviews.atoms.life.ITVALife;
import com.zalriria.android.tvviews.atoms.life.ITVARender;
import com.zalriria.android.tvviews.atoms.life.TVALifeData;
import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVAPriceView extends View implements ITVALife<TVAState<TVAAttr>>, ITVARender {


  /**
   * Null before onCreate and after onDestroy; while it is null, renderSelfAttr and the lifecycle
   * calls do nothing.
   */
  private TVALifeData lifeData;

  private Paint symbolPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//符号样式
  private Paint integerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//整数部分样式
  private Paint decimalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//小数部分样式

  private String symbolPart = "";
  private String integerPart = "";
  private String decimalPart = "";

  /**
   * Both defaults are only read in renderSelfAttr as fallbacks, so their setters take effect on
   * the next render.
   */
  private int defaultTxtColor = Color.BLACK;
  private int defaultTxtSize = 16;
  private float symbolGap = 0f;//符号与数字的间距
  private float priceGap = 0f;//金额与价格符号的间距
  /**
   * -1 until the first render; onMeasure clamps it to 0.
   */
  private float measureWidth = -1f;
  private float measureHeight = -1f;

  /**
   * Set by measureRealSize and read by onDraw to advance x; a width is refreshed only when its
   * part is non-empty.
   */
  private float symbolTextWidth = 0f;
  private float integerTextWidth = 0f;
  private float decimalTextWidth = 0f;
  /**
   * A nonzero value is a baseline offset worked out in renderSelfAttr; at 0, onDraw works it out
   * from integerPaint.
   */
  private int textBaseLine = 0;

  public TVAPriceView(Context context) {
    super(context);
  }

  public TVAPriceView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TVAPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setDefaultTxtColor(int defaultTxtColor) {
    this.defaultTxtColor = defaultTxtColor;
  }

  public void setDefaultTxtSize(int defaultTxtSize) {
    this.defaultTxtSize = defaultTxtSize;
  }

  @Override
  public void onCreate(TVAState<TVAAttr> tvaStateTVAAttr) {
    if (lifeData == null) {
      lifeData = new TVALifeData(this);
    }
    lifeData.onCreate(tvaStateTVAAttr);
  }

  @Override
  public void onShow() {
    if (lifeData == null) {
      return;
    }
    lifeData.onShow();
  }

  @Override
  public void onStateChanged(int stateId) {
    if (lifeData == null) {
      return;
    }
    lifeData.onStateChanged(stateId);
  }

  @Override
  public TVAState<TVAAttr> getData() {
    return lifeData == null ? null : lifeData.getData();
  }

  @Override
  public void onDestroy() {
    if (lifeData == null) {
      return;
    }
    // With all parts empty, a later onDraw draws no text.
    symbolPart = "";
    integerPart = "";
    decimalPart = "";
    lifeData.onDestroy();
    lifeData = null;
  }

  @Override
  public void renderSelfAttr(TVAAttr tvaAttr) {
    if (lifeData == null) {
      return;
    }
    if (!(tvaAttr instanceof TVAPriceViewAttr)) {
      return;
    }
    String colorTxt;
    TVAPriceViewAttr attr = (TVAPriceViewAttr) tvaAttr;
    symbolPart = attr.getSymbol();
    //计算价格：按小数点分割，前面是整数部分，后面是小数部分，小数部分按 decimalFill 补 0    1.5 =->  1|.50
    String priceTxt = attr.getPrice();
    if (!TextUtils.isEmpty(priceTxt)) {
      String[] splitNum = priceTxt.split("\\.");
      integerPart = splitNum[0];
      // "12.0" counts as having no decimals, and so does "1.", because split drops the trailing
      // empty piece; "1.2.3" gives three pieces, so only "1" is kept.
      boolean hasDecimal = splitNum.length == 2 && !TextUtils.isEmpty(splitNum[1]) && !(splitNum[1].length() == 1 && "0".equalsIgnoreCase(splitNum[1]));
      int decimalBegin = 0;
      if (hasDecimal) {
        decimalPart = "." + splitNum[1];
        // Counts the digits already present; the loop pads up to decimalFill digits, so ".5" with
        // fill 2 becomes ".50" and ".125" with fill 2 stays as it is.
        decimalBegin = decimalPart.length() - 1;
      } else {
        decimalPart = "";
      }
      if (!TextUtils.isEmpty(decimalPart)) {
        int decimalLength = ViewsUtil.parseInt(attr.getDecimalFill(), 0);
        for (int i = decimalBegin; i < decimalLength; i++) {
          decimalPart += "0";
        }
      }
    } else {
      integerPart = "";
      decimalPart = "";
    }
    symbolGap = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseFloat(attr.getSymbolGap()));
    priceGap = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseFloat(attr.getPriceGap()));
    //段落一
    colorTxt = attr.getSymbolColor();
    symbolPaint.setColor(ViewsUtil.parseColor(colorTxt, defaultTxtColor));
    lifeData.configPaintStyle(symbolPaint, attr.getSymbolStyle());
    //段落二
    colorTxt = attr.getPriceColor();
    integerPaint.setColor(ViewsUtil.parseColor(colorTxt, defaultTxtColor));
    lifeData.configPaintStyle(integerPaint, attr.getPriceStyle());
    //段落三
    colorTxt = attr.getDecimalColor();
    decimalPaint.setColor(ViewsUtil.parseColor(colorTxt, defaultTxtColor));
    lifeData.configPaintStyle(decimalPaint, attr.getDecimalStyle());


    // Kept to choose between a plain redraw and a relayout at the end.
    float oldWidth = measureWidth;
    float oldHeight =  measureHeight;
    int symbolSize = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseFloat(attr.getSymbolSize(), defaultTxtSize));
    int symbolSizeMin = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseFloat(attr.getSymbolSizeMin()));
    int priceSize = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseFloat(attr.getPriceSize(), defaultTxtSize));
    int priceSizeMin = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseFloat(attr.getPriceSizeMin()));
    int decimalSize = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseFloat(attr.getDecimalSize(), defaultTxtSize));
    int decimalSizeMin = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseFloat(attr.getDecimalSizeMin()));

    int maxWidth = 0;
    int maxHeight = 0;
    // Only ConstraintLayout max sizes act as limits; negative values clamp to 0, which means no
    // limit.
    if (getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
      maxWidth = Math.max(layoutParams.matchConstraintMaxWidth, 0);
      maxHeight = Math.max(layoutParams.matchConstraintMaxHeight, 0);
    }
    integerPaint.setTextSize(priceSize);
    Paint.FontMetricsInt fontMetricsInt = integerPaint.getFontMetricsInt();
    // Offset taken at the starting price size, before any shrinking; for fonts with top above and
    // bottom below the baseline it is usually negative.
    textBaseLine = (fontMetricsInt.bottom + fontMetricsInt.top) / 2;

    //超出最大宽高时逐步缩小字号，直到放得下或到达最小字号
    float[] originSize;
    while (true) {
      originSize = measureRealSize(symbolSize, attr.getSymbolStyle(), priceSize, attr.getPriceStyle(), decimalSize, attr.getDecimalStyle());

      // A size without a positive minimum never shrinks.
      if (symbolSizeMin > 0) {
        symbolSize = Math.max(symbolSize - 1, symbolSizeMin);
      }
      if (priceSizeMin > 0) {
        priceSize = Math.max(priceSize - 1, priceSizeMin);
      }
      if (decimalSizeMin > 0) {
        decimalSize = Math.max(decimalSize - 1, decimalSizeMin);
      }

      // Checked before the fit test, so with no minimums the loop runs once. Price 20 with minimum
      // 18 that never fits: it measures at 20, then 19, reaches 18 and stops, keeping the 19
      // measurement and the paints at 19.
      if ((symbolSizeMin <= 0 || symbolSize <= symbolSizeMin)
              && (priceSizeMin <= 0 || priceSize <= priceSizeMin)
              && (decimalSizeMin <= 0 || decimalSize <= decimalSizeMin)) {
        break;
      }
      // A limit of 0 on either side means that side always fits.
      if (maxWidth <= 0 || originSize[0] <= maxWidth) {
        if (maxHeight <= 0 || originSize[1] <= maxHeight){
          break;
        }
      }
    }
    this.measureWidth = originSize[0];
    this.measureHeight = originSize[1];
    // Same size needs only a redraw; a new size needs a layout pass so onMeasure reports it.
    if (oldWidth == measureWidth && oldHeight == measureHeight) {
      postInvalidate();
    } else {
      requestLayout();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
    int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

    // Any mode other than EXACTLY takes the size stored by renderSelfAttr.
    float width = measureWidth;
    float height = measureHeight;
    if (modeWidth == MeasureSpec.EXACTLY) {
      width = MeasureSpec.getSize(widthMeasureSpec);
    }
    if (modeHeight == MeasureSpec.EXACTLY) {
      height = MeasureSpec.getSize(heightMeasureSpec);
    } else {
      // Without a fixed height, onDraw centers using integerPaint's final, possibly shrunk, size.
      textBaseLine = 0;
    }

    setMeasuredDimension(Math.max((int) width, 0), Math.max((int) height, 0));
  }

  private float[] measureRealSize(int symbolSize, String symbolStyle,
                                int priceSize, String priceStyle,
                                int decimalSize, String decimalStyle) {
    // The sizes stay on the paints, so the last call decides what onDraw uses.
    symbolPaint.setTextSize(symbolSize);
    integerPaint.setTextSize(priceSize);
    decimalPaint.setTextSize(decimalSize);

    float textWidth = 0f;
    float textHeight = 0f;
    if (!TextUtils.isEmpty(symbolPart)) {
      symbolTextWidth = symbolPaint.measureText(symbolPart);
      textWidth = textWidth + symbolTextWidth;
      if (!TextUtils.isEmpty(symbolStyle) && symbolStyle.contains("italic")) {
        // Italic text gets 0.3 of the average character width added for the slant overhang.
        textWidth = textWidth + 0.3f * (symbolTextWidth / symbolPart.length());
      }
    }
    // Gaps are added even when the neighbouring part is empty, and onDraw does the same.
    textWidth = textWidth + symbolGap;
    if (!TextUtils.isEmpty(integerPart)) {
      integerTextWidth = integerPaint.measureText(integerPart);
      textWidth = textWidth + integerTextWidth;
      if (!TextUtils.isEmpty(priceStyle) && priceStyle.contains("italic")) {
        textWidth = textWidth + 0.3f * (integerTextWidth / integerPart.length());
      }
    }
    textWidth = textWidth + priceGap;
    if (!TextUtils.isEmpty(decimalPart)) {
      decimalTextWidth = decimalPaint.measureText(decimalPart);
      textWidth = textWidth + decimalTextWidth;
      if (!TextUtils.isEmpty(decimalStyle) && decimalStyle.contains("italic")) {
        textWidth = textWidth + 0.3f * (decimalTextWidth / decimalPart.length());
      }
    }
    if (!TextUtils.isEmpty(symbolPart)) {
      // Height is the tallest bottom-minus-top among non-empty parts; an empty price and symbol
      // give height 0.
      textHeight = Math.max(textHeight, symbolPaint.getFontMetrics().bottom - symbolPaint.getFontMetrics().top);
    }
    if (!TextUtils.isEmpty(integerPart)) {
      textHeight = Math.max(textHeight, integerPaint.getFontMetrics().bottom - integerPaint.getFontMetrics().top);
    }
    if (!TextUtils.isEmpty(decimalPart)) {
      textHeight = Math.max(textHeight, decimalPaint.getFontMetrics().bottom - decimalPaint.getFontMetrics().top);
    }
    return new float[]{textWidth, textHeight};
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float startX = 0f;
    int fontBase;
    if (textBaseLine == 0) {
      Paint.FontMetricsInt fontMetricsInt = integerPaint.getFontMetricsInt();
      // Shifts the baseline so the middle of the font box sits at the view's vertical center.
      fontBase = (getHeight() / 2) - (fontMetricsInt.bottom + fontMetricsInt.top) / 2;
    } else {
      fontBase = (getHeight() / 2) - textBaseLine;
    }
    if (!TextUtils.isEmpty(symbolPart)) {
      canvas.drawText(symbolPart, startX, fontBase, symbolPaint);
      startX = startX + symbolTextWidth;
    }
    // Advances match measureRealSize except for the italic allowance, which is only added to the
    // total width.
    startX = startX + symbolGap;
    if (!TextUtils.isEmpty(integerPart)) {
      canvas.drawText(integerPart, startX, fontBase, integerPaint);
      startX = startX + integerTextWidth;
    }
    startX = startX + priceGap;
    if (!TextUtils.isEmpty(decimalPart)) {
      canvas.drawText(decimalPart, startX, fontBase, decimalPaint);
    }
  }

  private void showBaseLine(Canvas canvas, int lineY) {
    // Borrows integerPaint: fills the view with translucent red, draws a line at lineY, then
    // restores the color so text keeps its own.
    int color = integerPaint.getColor();
    integerPaint.setColor(Color.parseColor("#80FF0000"));
    canvas.drawRect(0, 0, getWidth(), getHeight(), integerPaint);
    canvas.drawLine(0, lineY, getWidth(), lineY, integerPaint);
    integerPaint.setColor(color);
  }

}
