/*
 * Builds one menu row entirely in code: a fixed-size picture with a caption strip laid over its
 * bottom, a column of single-line texts that takes the leftover width, and the cart stepper at the
 * right end. The view keeps no data of its own. Callers reach each child through the getters and
 * set text, images and visibility there, so every state change happens on those children.
 */
package com.zalriria.android.takeoutwares;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One good of the takeout shop's menu: its picture (with a toast over it, e.g. sold out), name,
 * description, monthly sales, price and original price, limits and tips, and the cart stepper.
 */
public class GoodItemView extends LinearLayout {

    private final ImageView goodPic;
    private final TextView goodPicToast;
    private final TextView goodName;
    private final TextView goodMake;
    private final TextView goodSellCount;
    private final TextView goodRealPrice;
    private final TextView goodPrice;
    private final TextView goodItemNum;
    private final TextView goodNumLimit;
    private final TextView saleTips;
    private final AddAndReduceView addAndReduce;

    public GoodItemView(Context context) {
        this(context, null);
    }

    public GoodItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same 10 dp pad serves the row edges here and, horizontally, the text column below.
        int pad = dp(10);
        setPadding(pad, pad, pad, pad);

        FrameLayout picBox = new FrameLayout(context);
        goodPic = new ImageView(context);
        goodPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        goodPic.setBackgroundColor(Color.parseColor("#444444"));
        picBox.addView(goodPic, new FrameLayout.LayoutParams(dp(100), dp(100)));
        goodPicToast = text(14, Color.WHITE);
        goodPicToast.setBackgroundColor(Color.parseColor("#99000000"));
        goodPicToast.setGravity(Gravity.CENTER);
        // INVISIBLE keeps the caption hidden until a caller shows it through getGoodPicToast().
        goodPicToast.setVisibility(INVISIBLE);
        // Gravity.BOTTOM pins the 28 dp strip to the lower edge of the 100 dp picture. Both share
        // the FrameLayout, so the strip covers the picture's bottom part.
        picBox.addView(goodPicToast, new FrameLayout.LayoutParams(dp(100), dp(28), Gravity.BOTTOM));
        addView(picBox);

        LinearLayout info = new LinearLayout(context);
        info.setOrientation(VERTICAL);
        info.setPadding(pad, 0, pad, 0);
        goodName = text(20, Color.WHITE);
        goodMake = text(14, Color.parseColor("#aaaaaa"));
        goodSellCount = text(14, Color.parseColor("#aaaaaa"));
        goodNumLimit = text(14, Color.parseColor("#ff6000"));
        saleTips = text(14, Color.parseColor("#ff6000"));
        // The default horizontal orientation puts the price, original price and count texts side
        // by side, and the 6 dp right padding from text() keeps them apart.
        LinearLayout prices = new LinearLayout(context);
        goodRealPrice = text(20, Color.parseColor("#ff6000"));
        goodPrice = text(14, Color.parseColor("#aaaaaa"));
        goodItemNum = text(14, Color.parseColor("#aaaaaa"));
        prices.addView(goodRealPrice);
        prices.addView(goodPrice);
        prices.addView(goodItemNum);
        info.addView(goodName);
        info.addView(goodMake);
        info.addView(goodSellCount);
        info.addView(prices);
        info.addView(goodNumLimit);
        info.addView(saleTips);
        // Zero width with weight 1 gives this column all the width the picture and the stepper
        // leave, so a long name is cut at the row's end and does not push the stepper off.
        addView(info, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        addAndReduce = new AddAndReduceView(context);
        addView(addAndReduce);
    }

    private TextView text(int sp, int color) {
        TextView t = new TextView(getContext());
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        // A single line keeps every row the same height, whatever the text length.
        t.setSingleLine(true);
        t.setPadding(0, 0, dp(6), 0);
        return t;
    }

    private int dp(int v) {
        // Rounds dp to the nearest pixel. At density 1.5, dp(10) gives 10 * 1.5 + 0.5 = 15.5, cut
        // to 15; at density 2, dp(100) gives 200.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public ImageView getGoodPic() {
        return goodPic;
    }

    public TextView getGoodPicToast() {
        return goodPicToast;
    }

    public TextView getGoodName() {
        return goodName;
    }

    public TextView getGoodMake() {
        return goodMake;
    }

    public TextView getGoodSellCount() {
        return goodSellCount;
    }

    public TextView getGoodRealPrice() {
        return goodRealPrice;
    }

    public TextView getGoodPrice() {
        return goodPrice;
    }

    public TextView getGoodItemNum() {
        return goodItemNum;
    }

    public TextView getGoodNumLimit() {
        return goodNumLimit;
    }

    public TextView getSaleTips() {
        return saleTips;
    }

    public AddAndReduceView getAddAndReduce() {
        return addAndReduce;
    }
}
